package com.htc.htcbookmarkwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.home.HostActivity;
import com.htc.home.WidgetItemInterface;
import com.htc.htcbookmarkwidget.gridmode.WidgetGridView;
import com.htc.htcbookmarkwidget.listmode.WidgetListView;
import com.htc.htcbookmarkwidget.start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the bookmark widget through a RecordingHost activity and the grid and list application
 * activities. It checks the catalogue, ordering, clicks and intents, text sizes, the empty state,
 * cell rebinding and pressed state, long-press forwarding, reload rules while paused, orientation
 * changes and removal. showWidget does the host's steps in order: inflate, set content, hand over
 * the layout, send load message 1, then settle. content returns the texts of the newest frame
 * child without its two header texts. find is a depth-first search, and click translates an
 * adapter position into a visible child.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /** A home screen that records the long presses it is handed. */
    public static class RecordingHost extends HostActivity {
        View mLongPressed;

        @Override
        public boolean onLongClick(View view) {
            mLongPressed = view;
            return true;
        }
    }

    private ContentResolver mResolver;
    private RecordingHost mHost;
    private RelativeLayout mLayout;
    private BookmarkWidgetView mWidget;

    @Before
    public void setUp() {
        mResolver = Device.start().getContentResolver();
        mHost = Robolectric.buildActivity(RecordingHost.class).setup().get();
    }

    private void addBookmarks(String... titles) {
        for (String title : titles) {
            // System.nanoTime as the creation value makes each later bookmark newer than the ones
            // before.
            Device.addBookmark(mResolver, title, "http://" + title.toLowerCase() + ".test/",
                    System.nanoTime(), null, null);
        }
    }

    /** Does the host's part: inflates the widget's layout, hands it over and resumes it. */
    private void showWidget(WidgetMode mode) {
        mWidget = new BookmarkWidgetView(mode);
        mLayout = (RelativeLayout) LayoutInflater.from(mHost).inflate(mWidget.getLayoutResource(), null);
        mHost.setContentView(mLayout);
        mWidget.onLayoutInflated(mLayout, 7, null);
        mWidget.handleMessage(Message.obtain(null, 1));
        Device.settle();
    }

    /** The texts of the newest frame below its header. */
    private static List<String> content(ViewGroup widgetFrame) {
        // The last child is the newest frame. Its first two texts belong to the header, so they
        // are dropped.
        List<String> texts = Device.visibleTexts(widgetFrame.getChildAt(widgetFrame.getChildCount() - 1));
        return texts.subList(2, texts.size());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Pre-order depth-first search that returns the first view of the type, the root included,
        // or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(AbsListView list, int position) {
        // Child indices count from the first visible position. For example, position 3 with first
        // visible 0 uses child 3.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void catalogueGivesGridAndListWidgets() {
        WidgetItemInterface[] items = new BookmarkWidgetGroup().listSubItems();
        assertEquals(2, items.length);
        assertEquals(WidgetMode.GRID, ((BookmarkWidgetView) items[0].createWidgetView()).getWidgetMode());
        assertEquals(WidgetMode.LIST, ((BookmarkWidgetView) items[1].createWidgetView()).getWidgetMode());
    }

    @Test
    public void gridAppShowsBookmarksNewestFirstThenAddBookmark() {
        addBookmarks("Oldest", "Middle", "Newest");
        GridBookmarkWidgetApplication app = Robolectric.buildActivity(GridBookmarkWidgetApplication.class).setup().get();
        Device.settle();
        ViewGroup frame = app.findViewById(R.id.widget_frame);
        // Bookmarks appear newest first, followed by the footer.
        assertEquals(Arrays.asList("Newest", "Middle", "Oldest", "Add bookmark"), content(frame));

        WidgetGridView grid = find(frame.getChildAt(frame.getChildCount() - 1), WidgetGridView.class);
        click(grid, 0);
        Intent view = nextStarted(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://newest.test/", view.getDataString());
        // With three bookmarks, position 3 is the footer, which starts an insert instead of a
        // view.
        click(grid, 3);
        assertEquals(Intent.ACTION_INSERT, nextStarted(app).getAction());
    }

    @Test
    public void listAppShowsRowsWithFaviconThenAddBookmark() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Device.addBookmark(mResolver, "Plain", "http://plain.test/", 1, null, null);
        Device.addBookmark(mResolver, "Red", "http://red.test/", 2, null, png.toByteArray());

        ListBookmarkWidgetApplication app = Robolectric.buildActivity(ListBookmarkWidgetApplication.class).setup().get();
        Device.settle();
        ViewGroup frame = app.findViewById(R.id.widget_frame);
        assertEquals(Arrays.asList("Red", "http://red.test/", "Plain", "http://plain.test/", "Add bookmark"),
                content(frame));

        WidgetListView list = find(frame.getChildAt(frame.getChildCount() - 1), WidgetListView.class);
        // Row 0 is "Red", whose stored PNG becomes the favicon bitmap.
        Bitmap favicon = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(0x4000)).getDrawable()).getBitmap();
        assertEquals(Color.RED, favicon.getPixel(0, 0));
        // The row without a favicon gets a fallback bitmap of a fixed colour.
        Bitmap fallback = ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(0x4000)).getDrawable()).getBitmap();
        assertEquals(0xffe08020, fallback.getPixel(0, 0));

        // Position 1 is "Plain" because rows run newest first; position 2 is the footer.
        click(list, 1);
        assertEquals("http://plain.test/", nextStarted(app).getDataString());
        click(list, 2);
        Intent add = nextStarted(app);
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(Browser.BOOKMARKS_URI, add.getData());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void listTextSizesAreTheDimensionsOnDenseScreens() {
        addBookmarks("One");
        showWidget(WidgetMode.LIST);
        ViewGroup list = find(mLayout, WidgetListView.class);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The title size is expected as the truncated integer of the dimension, while the URL size
        // uses the exact dimension. The footer text is compared with the title size too.
        float title = (int) mHost.getResources().getDimension(R.dimen.list_item_title_textSize);
        assertEquals(title, ((TextView) row.findViewById(0x4001)).getTextSize(), 0.01);
        assertEquals(mHost.getResources().getDimension(R.dimen.list_item_url_textSize),
                ((TextView) row.getChildAt(row.getChildCount() - 1)).getTextSize(), 0.01);
        assertEquals(title, find(list.getChildAt(1), TextView.class).getTextSize(), 0.01);
    }

    @Test
    public void emptyStateShowsMessageAndTapAddsBookmark() {
        showWidget(WidgetMode.LIST);
        assertEquals(Arrays.asList("No bookmarks. Tap here to add one."), content(mLayout));

        // With no bookmarks, the first child of frame child 2 is the clickable empty view.
        View empty = ((ViewGroup) ((ViewGroup) mLayout.getChildAt(0)).getChildAt(2)).getChildAt(0);
        empty.performClick();
        Intent add = nextStarted(mHost);
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(Browser.BOOKMARKS_URI, add.getData());
        assertTrue(add.getBooleanExtra(Utilities.INTENT_WIDGET, false));

        // saveBookmark passes the title and URL as "title" and "url" extras.
        Utilities.saveBookmark(mHost, "Title", "http://title.test/");
        add = nextStarted(mHost);
        assertEquals("Title", add.getStringExtra("title"));
        assertEquals("http://title.test/", add.getStringExtra("url"));
    }

    @Test
    public void headerAndIconStartTheBrowser() {
        showWidget(WidgetMode.GRID);
        ViewGroup frame = (ViewGroup) mLayout.getChildAt(0);
        frame.getChildAt(0).performClick();
        // The header starts the browser's activity class, and the view with id 0x3300 starts an
        // activity from the browser package.
        assertEquals("com.android.browser.BrowserActivity", nextStarted(mHost).getComponent().getClassName());
        frame.findViewById(0x3300).performClick();
        assertEquals("com.android.browser", nextStarted(mHost).getComponent().getPackageName());
    }

    @Test
    public void gridCellsRedrawRebindsShowPressesAndKeepTheFooter() {
        // Fourteen bookmarks, then a fifteenth, so cell 0 is rebound from "Site14" to "Fresh".
        for (int i = 1; i <= 14; i++) {
            addBookmarks("Site" + i);
        }
        showWidget(WidgetMode.GRID);
        WidgetGridView grid = find(mLayout, WidgetGridView.class);
        View title = find(grid.getChildAt(0), ShadowTextView.class);
        Bitmap before = ThumbnailTest.draw(title);
        addBookmarks("Fresh");
        Device.settle();
        // The same title view is reused for the new bookmark, but its drawing changes.
        assertSame(title, find(grid.getChildAt(0), ShadowTextView.class));
        assertFalse(before.sameAs(ThumbnailTest.draw(title)));

        View thumbnail = find(grid.getChildAt(0), ImageView.class);
        int plain = ThumbnailTest.draw(thumbnail).getPixel(10, 10);
        // The selector wrapper draws the thumbnail differently while the cell is pressed.
        grid.getChildAt(0).setPressed(true);
        assertTrue(plain != ThumbnailTest.draw(thumbnail).getPixel(10, 10));

        // With 15 bookmarks the footer is at position 15. After "Later" is added there are 16, so
        // the footer moves to 16 and the oldest bookmark, "Site1", sits just before it.
        grid.setSelection(15);
        Device.settle();
        addBookmarks("Later");
        Device.settle();
        grid.setSelection(16);
        Device.settle();
        List<String> texts = content(mLayout);
        assertEquals(Arrays.asList("Site1", "Add bookmark"), texts.subList(texts.size() - 2, texts.size()));
    }

    @Test
    public void longPressesGoToTheHost() {
        // No load is requested, so long presses are tested on the frame's initial content and on
        // the frame itself.
        mWidget = new BookmarkWidgetView(WidgetMode.GRID);
        mLayout = (RelativeLayout) LayoutInflater.from(mHost).inflate(mWidget.getLayoutResource(), null);
        mHost.setContentView(mLayout);
        mWidget.onLayoutInflated(mLayout, 7, null);
        View frame = mLayout.getChildAt(0);
        ((ViewGroup) ((ViewGroup) frame).getChildAt(2)).getChildAt(0).performLongClick();
        assertSame(mLayout, mHost.mLongPressed);

        mHost.mLongPressed = null;
        frame.performLongClick();
        assertSame(mLayout, mHost.mLongPressed);

        addBookmarks("One");
        mWidget.handleMessage(Message.obtain(null, 1));
        Device.settle();
        mHost.mLongPressed = null;
        WidgetGridView grid = find(mLayout, WidgetGridView.class);
        // The listener is called directly, and it too hands the whole layout to the host.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertSame(mLayout, mHost.mLongPressed);
    }

    @Test
    public void changesReloadOnScreenAndAfterResumeWhenPaused() {
        addBookmarks("First");
        showWidget(WidgetMode.LIST);
        addBookmarks("Second");
        Device.settle();
        assertEquals("Second", content(mLayout).get(0));

        // While paused, a content change does not reload the list; the next message 1 does.
        mWidget.onNotifyWidgetPause(0);
        addBookmarks("Third");
        Device.settle();
        assertEquals("Second", content(mLayout).get(0));

        mWidget.handleMessage(Message.obtain(null, 1));
        Device.settle();
        assertEquals("Third", content(mLayout).get(0));
    }

    @Test
    public void orientationChangeKeepsTheGridAndRemovalClearsTheFrame() {
        addBookmarks("One");
        showWidget(WidgetMode.GRID);
        mWidget.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        Device.settle();
        assertEquals(Arrays.asList("One", "Add bookmark"), content(mLayout));

        // After removal the frame has no content, getWidgetView is null, and later changes are not
        // shown.
        mWidget.onLayoutRemoved();
        assertEquals(Arrays.asList(), content(mLayout));
        assertNull(mWidget.getWidgetView());
        addBookmarks("Two");
        Device.settle();
        assertFalse(content(mLayout).contains("Two"));
    }
}
