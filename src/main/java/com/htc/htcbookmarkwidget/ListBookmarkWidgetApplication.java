/*
 * Activity that hosts one list-mode BookmarkWidgetView on its own. The widget's layout becomes the
 * activity content, and its widget_frame view is passed to the widget as the inflated layout. Each
 * resume forwards the host's resume notice, and destroy removes the widget layout before the
 * references are cleared.
 */
package com.htc.htcbookmarkwidget;

import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import com.htc.home.HostActivity;

public class ListBookmarkWidgetApplication extends HostActivity {

    private static final String LOGTAG = ListBookmarkWidgetApplication.class.getSimpleName();

    /**
     * Built with the activity, so getLayoutResource is usable in onCreate.
     */
    private BookmarkWidgetView mWidgetView = new BookmarkWidgetView(WidgetMode.LIST);
    private RelativeLayout mWidgetFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.mWidgetView.getLayoutResource());
        this.initPanel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // initPanel runs here as well as in onCreate, so each resume passes the frame to
        // onLayoutInflated again before the resume notice is sent.
        this.initPanel();
        // This activity is the widget's host: it sends the host's resume notice.
        this.mWidgetView.handleMessage(Message.obtain(null, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // onLayoutRemoved releases the receiver, state and loader before the references are
        // dropped.
        this.mWidgetView.onLayoutRemoved();
        this.mWidgetFrame = null;
        this.mWidgetView = null;
        super.onDestroy();
    }

    private void initPanel() {
        this.mWidgetFrame = (RelativeLayout) this.findViewById(R.id.widget_frame);
        // The frame is passed with a fixed widget id and no intent.
        this.mWidgetView.onLayoutInflated(this.mWidgetFrame, 1000, null);
    }

}
