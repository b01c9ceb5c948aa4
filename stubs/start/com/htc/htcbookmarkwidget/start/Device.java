/*
 * Plays the device for the start and the tests: loads the host's resource package
 * (stubs/res-htc), registers the browser's bookmarks provider stand-in, marks external storage
 * mounted, fills the provider and lets the main looper and background work settle.
 */
package com.htc.htcbookmarkwidget.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.browser.BrowserProvider;
import com.htc.htcbookmarkwidget.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Device {
    public static final Uri BOOKMARK_TAG_URI = Uri.parse("content://browser/bookmark_tag");

    public static Context start() {
        Context context = RuntimeEnvironment.getApplication();
        context.getResources().getAssets().addAssetPath(System.getProperty("htc.res.apk", "target/htc-res.apk"));
        Robolectric.setupContentProvider(BrowserProvider.class, BrowserProvider.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return context;
    }

    /** Adds a bookmark with its space-separated tags (or null) and favicon (or null). */
    public static long addBookmark(ContentResolver resolver, String title, String url, long created,
            String tags, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("bookmark", 1);
        values.put("created", created);
        values.put("favicon", favicon);
        long id = Long.parseLong(resolver.insert(Browser.BOOKMARKS_URI, values).getLastPathSegment());
        if (tags != null && tags.trim().length() > 0) {
            for (String tag : tags.trim().split(" +")) {
                ContentValues link = new ContentValues();
                link.put("b_id", id);
                link.put("t_id", tagId(resolver, tag));
                resolver.insert(BOOKMARK_TAG_URI, link);
            }
        }
        return id;
    }

    private static long tagId(ContentResolver resolver, String name) {
        try (Cursor c = resolver.query(Constants.TAGS_URI, new String[] { "_id" }, "name = ?",
                new String[] { name }, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        return Long.parseLong(resolver.insert(Constants.TAGS_URI, values).getLastPathSegment());
    }

    /** Runs the main looper, clock included, while background threads finish their work. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts of the shown TextViews under root, in drawing order; check boxes as [x] or [ ]. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof CompoundButton) {
            texts.add(((CompoundButton) root).isChecked() ? "[x]" : "[ ]");
        } else if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText() + (root.isEnabled() ? "" : " (disabled)"));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
