/*
 * Bookmark state that shows the list in a WidgetListView filling its parent. Item taps go to the
 * shared item-click listener from WidgetState. Long presses on an item, on the list itself, or
 * through the list's long-press callback all end in performLongPress. A null or empty list in
 * setContent makes the host swap in an EmptyState. On entry it schedules the icon animation, and
 * on pause it hides the scroll bar.
 */
package com.htc.htcbookmarkwidget.widgetstates;

import android.view.View;
import android.view.ViewGroup;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.listmode.WidgetListView;
import com.htc.widget.HtcAdapterView;

import java.util.ArrayList;

public class ListModeState extends WidgetState {
    private final static String LOGTAG = ListModeState.class.getSimpleName();

    public ListModeState(HostActivity activity, IStateHost stateHost) {
        super(activity, stateHost);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        
        // Queues a start of the one-shot icon animation 1000 ms later unless it is already
        // running. Removing earlier start messages first keeps a single start pending.
        if (mWidgetIcon != null && !mWidgetIcon.isRunning()) {
            mHandler.removeMessages(MSG_START_ANIMATION);
            mHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Hides the list's vertical scroll bar while paused.
        if (mContentView != null && (mContentView instanceof WidgetListView)) {
            ((WidgetListView) mContentView).setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public void initContentView() {
        mContentView = new WidgetListView(mContext);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((WidgetListView) mContentView).setLongPressCallback(this);

        ((WidgetListView) mContentView).setOnItemLongClickListener(new HtcAdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(HtcAdapterView<?> parent, View view, int position, long id) {
                return ListModeState.this.performLongPress();
            }
        });
        
        mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return ListModeState.this.performLongPress();
            }
        });

        ((WidgetListView) mContentView).setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void setContent(Object content) {
        // Content must be null or an ArrayList. A non-empty list replaces what the list view
        // shows, and anything else hands control to a new EmptyState.
        if (content != null && ((ArrayList) content).size() > 0) {
            ((WidgetListView) mContentView).setBookmarkList((ArrayList) content);
        }
        else {
            // empty state
            mStateHost.setState(new EmptyState(mHostActivity, mStateHost));
        }
    }
}
