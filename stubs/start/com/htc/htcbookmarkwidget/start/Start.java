/*
 * Starts a program of the project under Robolectric, which plays the device:
 *   <grid|list|home-grid|home-list|setting> [bookmarks file] [selected tags]
 * The bookmarks file has a bookmark a line, tab-separated: title, URL, then optionally
 * space-separated tags and the path of a favicon image; later lines are newer. It prints the
 * texts shown on screen and writes a screenshot to target/screen.png.
 */
package com.htc.htcbookmarkwidget.start;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.htc.htcbookmarkwidget.GridBookmarkWidgetApplication;
import com.htc.htcbookmarkwidget.ListBookmarkWidgetApplication;
import com.htc.htcbookmarkwidget.setting.WidgetSetting;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Hands the command-line arguments from main to a Robolectric test and lets that test act as the
 * program. main joins the arguments with tabs into the start.args system property and runs this
 * class through JUnitCore, so run() executes inside Robolectric's sandbox. run() splits the
 * property, prepares the device through Device, optionally fills the bookmarks provider from the
 * file, and builds and sets up the chosen activity. After Device.settle it prints the visible
 * texts of the activity's window and draws the decor view into a PNG. The process exit code is 2
 * for no arguments, 1 if the test failed and 0 otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // With no program name there is nothing to start, so the usage line goes to stderr and the
        // exit code is 2, kept apart from a test failure's 1.
        if (args.length == 0) {
            System.err.println("usage: <grid|list|home-grid|home-list|setting> [bookmarks file] [selected tags]");
            System.exit(2);
        }
        // The test runs in Robolectric's own class loader: the arguments go through a property.
        System.setProperty("start.args", String.join("\t", args));
        // Any exception thrown inside run(), an unknown program name included, shows up here as a
        // failure whose trace is printed before exiting with 1.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        // Splitting on tabs undoes the join in main; args[0] is the program name, args[1] the
        // optional bookmarks file and args[2] the optional selected tags.
        String[] args = System.getProperty("start.args").split("\t");
        // Device.start registers the bookmarks provider, so it has to come before loadBookmarks
        // inserts anything.
        Context context = Device.start();
        if (args.length > 1) {
            loadBookmarks(context.getContentResolver(), new File(args[1]));
        }
        Activity activity;
        switch (args[0]) {
            case "grid":
                activity = Robolectric.buildActivity(GridBookmarkWidgetApplication.class).setup().get();
                break;
            case "list":
                activity = Robolectric.buildActivity(ListBookmarkWidgetApplication.class).setup().get();
                break;
            case "home-grid":
            case "home-list":
                Intent home = new Intent(context, HomeHost.class)
                        .putExtra(HomeHost.EXTRA_ITEM, args[0].equals("home-grid") ? 0 : 1);
                activity = Robolectric.buildActivity(HomeHost.class, home).setup().get();
                break;
            case "setting":
                Intent setting = new Intent(context, WidgetSetting.class);
                // Only the setting program uses the third argument, passed on unchanged as the
                // selected_tags string extra.
                if (args.length > 2) {
                    setting.putExtra("selected_tags", args[2]);
                }
                activity = Robolectric.buildActivity(WidgetSetting.class, setting).setup().get();
                break;
            default:
                throw new IllegalArgumentException("unknown program " + args[0]);
        }
        // Lets the main looper and background loads finish, so the texts and screenshot show the
        // loaded bookmarks rather than an empty first layout.
        Device.settle();

        View root = activity.getWindow().getDecorView();
        for (String text : Device.visibleTexts(root)) {
            System.out.println(text);
        }
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target folder must already exist, or opening the stream throws and the run fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void loadBookmarks(ContentResolver resolver, File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().isEmpty()) {
                continue;
            }
            // A non-blank line needs at least a title and a URL separated by a tab.
            String[] fields = lines.get(i).split("\t");
            String tags = fields.length > 2 ? fields[2] : null;
            // An empty fourth field means no favicon, the same as leaving it out; otherwise the
            // path is read relative to the working directory.
            byte[] favicon = fields.length > 3 && !fields[3].isEmpty()
                    ? Files.readAllBytes(new File(fields[3]).toPath()) : null;
            Device.addBookmark(resolver, fields[0], fields[1], i, tags, favicon);
        }
    }
}
