/*
 * Bookmark state that shows the list in a WidgetGridView filling its parent. Item taps go to the
 * shared item-click listener from WidgetState. Long presses on an item, on the grid itself, or
 * through the grid's long-press callback all end in performLongPress. A null or empty list in
 * setContent makes the host swap in an EmptyState. It also schedules the icon animation on entry,
 * hides the scroll bar on pause and forwards orientation changes to the grid.
 */
package com.htc.htcbookmarkwidget.widgetstates;

import android.view.View;
import android.view.ViewGroup;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.gridmode.WidgetGridView;
import com.htc.widget.HtcAdapterView;

import java.util.ArrayList;

public class GridModeState extends WidgetState {
    private final static String LOGTAG = GridModeState.class.getSimpleName();
    
    public GridModeState(HostActivity activity, IStateHost stateHost) {
        super(activity, stateHost);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // Starts the one-shot icon animation after 1000 ms unless it is already playing. Clearing
        // pending starts first keeps only one start message queued, even if onResume also
        // scheduled one.
        if (mWidgetIcon != null && !mWidgetIcon.isRunning()) {
            mHandler.removeMessages(MSG_START_ANIMATION);
            mHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Hides the grid's vertical scroll bar while the widget is paused.
        if (mContentView != null && (mContentView instanceof WidgetGridView)) {
            ((WidgetGridView) mContentView).setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public void initContentView() {
        mContentView = new WidgetGridView(mContext);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((WidgetGridView) mContentView).setLongPressCallback(this);

        ((WidgetGridView) mContentView).setOnItemLongClickListener(new HtcAdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(HtcAdapterView<?> parent, View view, int position, long id) {
                return GridModeState.this.performLongPress();
            }
        });
        
        mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return GridModeState.this.performLongPress();
            }
        });
        
        ((WidgetGridView) mContentView).setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void setContent(Object content) {
        if (content != null && ((ArrayList) content).size() > 0) {
            ((WidgetGridView) mContentView).setBookmarkList((ArrayList) content);
        }
        else {
            // empty state
            mStateHost.setState(new EmptyState(mHostActivity, mStateHost));
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        ((WidgetGridView) mContentView).onOrientationChanged(orientation);
    }
}
