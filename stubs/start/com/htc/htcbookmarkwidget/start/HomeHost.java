/*
 * The home screen's part, as a short example of a host of the plug-in: it takes a sub item of the
 * widget group, creates its widget view, inflates the view's layout, hands it over and sends the
 * resume notice.
 */
package com.htc.htcbookmarkwidget.start;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.htc.home.HostActivity;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetViewInterface;
import com.htc.htcbookmarkwidget.BookmarkWidgetGroup;

public class HomeHost extends HostActivity {
    /** Index of the sub item: 0 grid, 1 list. */
    public static final String EXTRA_ITEM = "item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetItemInterface item = new BookmarkWidgetGroup().listSubItems()[getIntent().getIntExtra(EXTRA_ITEM, 0)];
        WidgetViewInterface widget = item.createWidgetView();
        View view = getLayoutInflater().inflate(widget.getLayoutResource(), null);
        setContentView(view);
        widget.onLayoutInflated(view, 1, getIntent());
        widget.handleMessage(Message.obtain(null, 1));
    }
}
