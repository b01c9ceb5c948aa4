/*
 * Checks under Robolectric that the widget's views can be built. In each WidgetMode, the inflated
 * bookmark_widget layout gains a WidgetFrameView that shows the header texts and a loading message
 * before any load is requested. With an empty database, the list and grid views each hold only the
 * "Add bookmark" footer. setUp starts Device before building the HostActivity that serves as the
 * context.
 */
package com.htc.htcbookmarkwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.gridmode.GridViewItem;
import com.htc.htcbookmarkwidget.gridmode.WidgetGridView;
import com.htc.htcbookmarkwidget.listmode.WidgetListView;
import com.htc.htcbookmarkwidget.start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    private HostActivity mHost;

    @Before
    public void setUp() {
        Device.start();
        mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void widgetViewInEachModeShowsFrameWithLoadingView() {
        for (WidgetMode mode : WidgetMode.values()) {
            // Each mode gets a freshly inflated layout, so views from one mode cannot leak into
            // the next assertion.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mHost)
                    .inflate(R.layout.bookmark_widget, null);
            BookmarkWidgetView view = new BookmarkWidgetView(mode);
            // No load message is sent, so the frame is checked in its initial loading state.
            view.onLayoutInflated(layout, 1, null);

            assertTrue(layout.getChildAt(0) instanceof WidgetFrameView);
            // The first two texts come from the header; the loading text is all the content shown.
            assertEquals(Arrays.asList("Bookmarks", "Bookmarks", "Loading…"),
                    Device.visibleTexts(layout));
        }
    }

    @Test
    public void listAndGridViewsHaveTheAddBookmarkFooter() {
        WidgetListView list = new WidgetListView(mHost);
        assertEquals(1, list.getFooterViewsCount());
        // No bookmarks exist, so the single entry is the footer row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Add bookmark"),
                Device.visibleTexts(list.getAdapter().getView(0, null, list)));

        WidgetGridView grid = new WidgetGridView(mHost);
        assertEquals(1, grid.getAdapter().getCount());
        // The grid's footer is a GridViewItem whose title carries the add-bookmark label.
        GridViewItem footer = (GridViewItem) grid.getAdapter().getView(0, null, grid);
        assertEquals("Add bookmark", footer.getTitle());
        assertNotNull(footer);
    }
}
