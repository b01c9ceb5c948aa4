package com.htc.htcbookmarkwidget.bookmarkloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Browser;

import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.start.Device;
import com.htc.htcbookmarkwidget.tags.BookmarkTag;
import com.htc.htcbookmarkwidget.tags.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tests the bookmark loaders against a database seeded in setUp with four bookmarks of increasing
 * creation value, and one history row with bookmark 0 that no result includes. Tags are
 * space-separated strings, and only "News" has a PNG favicon. load attaches a Recorder, starts the
 * loader and settles, and titles turns a tag-filter result into its titles or null. Special tag
 * names select untagged or all bookmarks. Queued requests collapse to the newest one, a null
 * request still watches for changes, and the array resource loader builds items from title and URL
 * pairs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoaderTest {
    /**
     * Keeps the last posted result and counts change notifications; the other callbacks do
     * nothing.
     */
    private static class Recorder implements IBookmarkLoaderCallback {
        boolean mPosted;
        ArrayList<BookmarkItem> mResult;
        int mChanges;

        public void onPreLoading() {}

        public void onLoading() {}

        public void onPostLoading(ArrayList<BookmarkItem> result) {
            mPosted = true;
            mResult = result;
        }

        public void onCancelLoading() {}

        public void onObservedChanges() {
            mChanges++;
        }
    }

    private Context mContext;
    private ContentResolver mResolver;
    private long mNewsId;

    @Before
    public void setUp() {
        mContext = Device.start();
        mResolver = mContext.getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Device.addBookmark(mResolver, "Plain", "http://plain.test/", 1, null, null);
        mNewsId = Device.addBookmark(mResolver, "News", "http://news.test/", 2, "news", png.toByteArray());
        Device.addBookmark(mResolver, "Both", "http://both.test/", 3, "news dev", null);
        Device.addBookmark(mResolver, "Ref", "http://ref.test/", 4, "ref", null);
        ContentValues history = new ContentValues();
        history.put("title", "Visited");
        history.put("url", "http://visited.test/");
        // bookmark 0 marks a plain history entry, which never appears in any result below.
        history.put("bookmark", 0);
        history.put("created", 5);
        mResolver.insert(Browser.BOOKMARKS_URI, history);
    }

    private Recorder load(IBookmarkLoader loader, Object param) {
        Recorder recorder = new Recorder();
        loader.setLoaderCallback(recorder);
        loader.startLoadBookmark(param);
        Device.settle();
        return recorder;
    }

    private List<String> titles(String... tagNames) {
        Tag[] tags = new Tag[tagNames.length];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new BookmarkTag(tagNames[i]);
        }
        Recorder recorder = load(new BookmarkWithTagFilterDatabaseLoader(mContext), tags);
        // A tag request always posts, even when its result is null.
        assertTrue(recorder.mPosted);
        if (recorder.mResult == null) {
            return null;
        }
        List<String> titles = new ArrayList<String>();
        for (BookmarkItem item : recorder.mResult) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void tagFilterReportsTheBookmarksCarryingTheTags() {
        Recorder recorder = load(new BookmarkWithTagFilterDatabaseLoader(mContext),
                new Tag[] { new BookmarkTag("news") });
        // "news" matches "News" and "Both" ("news dev"); "Both", created later, comes first.
        assertEquals(2, recorder.mResult.size());
        BookmarkItem both = recorder.mResult.get(0);
        assertEquals("Both", both.getTitle());
        assertEquals("http://both.test/", both.getUrl());
        assertNull(both.getFavicon());
        BookmarkItem news = recorder.mResult.get(1);
        assertEquals(mNewsId, news.getId());
        assertEquals("http://news.test/", news.getUrl());
        // The stored 3x3 PNG is decoded into a 3-pixel-wide favicon.
        assertEquals(3, news.getFavicon().getWidth());
    }

    @Test
    public void tagFilterBranches() {
        assertEquals(Arrays.asList("Ref", "Both", "News"), titles("news", "dev", "ref"));
        // This special name selects the only bookmark without tags. Combined with "ref", it adds
        // "Plain" after "Ref".
        assertEquals(Arrays.asList("Plain"), titles("tag_name_of_bookmarks_without_tags"));
        assertEquals(Arrays.asList("Ref", "Plain"), titles("ref", "tag_name_of_bookmarks_without_tags"));
        // The all-bookmarks name returns every bookmark, ordered here by creation from "Plain" to
        // "Ref".
        assertEquals(Arrays.asList("Plain", "News", "Both", "Ref"), titles("dev", "tag_name_of_all_bookmarks"));
        // A tag with no matches and an empty tag array both post a null result.
        assertNull(titles("nothing"));
        assertNull(titles());
    }

    @Test
    public void theNewestQueuedTagRequestIsLoaded() {
        BookmarkWithTagFilterDatabaseLoader loader = new BookmarkWithTagFilterDatabaseLoader(mContext);
        Recorder recorder = new Recorder();
        loader.setLoaderCallback(recorder);
        loader.startLoadBookmark(new Tag[] { new BookmarkTag("news") });
        // The second request replaces the first before it runs, so only the "ref" result is
        // posted.
        loader.startLoadBookmark(new Tag[] { new BookmarkTag("ref") });
        Device.settle();
        assertEquals(1, recorder.mResult.size());
        assertEquals("Ref", recorder.mResult.get(0).getTitle());
    }

    @Test
    public void allBookmarksCarryIdUrlTitleAndFavicon() {
        Recorder recorder = load(new BookmarkWithTagFilterDatabaseLoader(mContext),
                new Tag[] { new BookmarkTag("tag_name_of_all_bookmarks") });
        BookmarkItem news = recorder.mResult.get(1);
        assertEquals(mNewsId, news.getId());
        assertEquals("News", news.getTitle());
        assertEquals("http://news.test/", news.getUrl());
        assertNotNull(news.getFavicon());
    }

    @Test
    public void contentChangesAreReported() {
        // A null parameter posts null but still registers for content changes, so the later insert
        // is reported.
        Recorder recorder = load(new BookmarkWithTagFilterDatabaseLoader(mContext), null);
        assertNull(recorder.mResult);
        Device.addBookmark(mResolver, "New", "http://new.test/", 9, null, null);
        Device.settle();
        assertTrue(recorder.mChanges > 0);
    }

    @Test
    public void arrayLoaderReportsTheTitleUrlPairs() {
        ArrayResourceLoader loader = new ArrayResourceLoader(mContext);
        // Two items built from the array's title and URL pairs, with ids 0 and 2.
        ArrayList<BookmarkItem> items = load(loader, R.array.default_bookmarks).mResult;
        assertEquals(2, items.size());
        assertEquals(0, items.get(0).getId());
        assertEquals("Android", items.get(0).getTitle());
        assertEquals("http://www.android.com/", items.get(0).getUrl());
        assertEquals(2, items.get(1).getId());
        assertEquals("http://www.example.com/", items.get(1).getUrl());

        // A string parameter is not a resource id, so nothing is posted.
        assertTrue(!load(loader, "default_bookmarks").mPosted);
    }
}
