/*
 * Base for the bookmark widget's display states, each owning one content view that the host swaps
 * in through setState. The constructor takes the host's context, widget view and host view, and
 * finds the widget icon if it is an AnimationDrawable. It then creates the shared item-click
 * listener and message handler, and calls the subclass's initContentView. onResume and onPause
 * start and cancel a delayed icon animation through the handler. Long presses go to the host
 * activity's onLongClick with the host view.
 */
package com.htc.htcbookmarkwidget.widgetstates;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.Constants;
import com.htc.htcbookmarkwidget.IListItem;
import com.htc.htcbookmarkwidget.ILongPressCallback;
import com.htc.htcbookmarkwidget.Utilities;
import com.htc.widget.HtcAdapterView;

public abstract class WidgetState implements ILongPressCallback {
    private final static String LOGTAG = WidgetState.class.getSimpleName();

    protected HostActivity mHostActivity = null;
    protected Context mContext = null;
    protected IStateHost mStateHost = null;
    protected View mWidgetView = null;
    protected RelativeLayout mHostView = null;
    protected View mContentView = null;

    protected OnWidgetItemClickListener mOnItemClickListener = null;
    protected EventHandler mHandler = null;
    protected AnimationDrawable mWidgetIcon = null;

    public WidgetState(HostActivity activity, IStateHost stateHost) {
        mHostActivity = activity;
        // stateHost.getWidgetView() must be non-null, since the context is taken from it.
        mContext = stateHost.getWidgetView().getContext();
        mStateHost = stateHost;
        mWidgetView = mStateHost.getWidgetView();
        mHostView = mStateHost.getHostView();

        // The icon is tracked only when the view with that id holds an AnimationDrawable.
        // setOneShot makes each start play the frames once instead of looping.
        if (mWidgetView.findViewById(Constants.ID_WIDGET_ICON_DRAWABLE) != null
                && ((ImageView) mWidgetView.findViewById(Constants.ID_WIDGET_ICON_DRAWABLE)).getDrawable() instanceof AnimationDrawable) {
            mWidgetIcon = (AnimationDrawable) ((ImageView) mWidgetView.findViewById(Constants.ID_WIDGET_ICON_DRAWABLE)).getDrawable();
            mWidgetIcon.setOneShot(true);
        }

        mOnItemClickListener = new OnWidgetItemClickListener();
        mHandler = new EventHandler();

        // This call must stay last, because subclasses build their view from mContext and attach
        // mOnItemClickListener, so both must be set first.
        initContentView();
    }
    
    public View getContentView() {
        return mContentView;
    }

    protected final static int MSG_START_ANIMATION = 0x5000;
    protected final static int MSG_REFRESH_CONTENT_VIEW = 0x5001;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the state.
     */
    protected class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_START_ANIMATION:
                    if (mWidgetIcon != null) mWidgetIcon.start();
                    break;
                    
                case MSG_REFRESH_CONTENT_VIEW:
                    if (mContentView != null) mContentView.invalidate();
                    break;
                    
                default:
                    super.handleMessage(msg);
            
            }
        }
    }

    /**
     * A tapped cell that has no bookmark item child, or that is tagged as the add-bookmark tile,
     * opens the save flow through Utilities.saveBookmark. Any other item is cast to IListItem, and
     * its URL is opened with an ACTION_VIEW intent in a new task.
     */
    class OnWidgetItemClickListener implements HtcAdapterView.OnItemClickListener {
        @Override
        public void onItemClick(HtcAdapterView<?> parent, View view, int position, long id) {
            if (view == null) {
                Log.v(LOGTAG, "Null view, abort performing item click.");
                return;
            }

            View itemView = view.findViewById(IListItem.BOOKMARK_LIST_ITEM);
            if (itemView == null) {
                Log.v(LOGTAG, "Null item view, abort performing item click.");

                if (view != null) {
                    Utilities.saveBookmark(mHostActivity, null, null);
                }
                return;
            }

            if (itemView.getTag() != null && itemView.getTag() instanceof String
                    && ((String) itemView.getTag()).equals(Constants.TAG_ITEM_ADDBOOKMARK)) {
                Utilities.saveBookmark(mHostActivity, null, null);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((IListItem) itemView)
                    .getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mHostActivity.getClass().getName());
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.htc.htcinternetwidget");

            mHostActivity.startActivity(intent);
        }

    }
    
    public abstract void initContentView();

    public void onContentChanged() {
    }
    
    public abstract void setContent(Object content);
    
    public void onEnter() {
    }

    /**
     * True between onResume and onPause.
     */
    protected boolean bIsWidgetActivated = false;
    /**
     * Schedules the icon animation 1000 ms later and drops any earlier pending start, so repeated
     * resumes queue only one.
     */
    public void onResume() {
        bIsWidgetActivated = true;
        if (mWidgetIcon != null) {
            mHandler.removeMessages(MSG_START_ANIMATION);
            mHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 1000);
        }
    }

    /**
     * Stops the icon and clears both message types, so nothing fires on the handler while the
     * widget is inactive.
     */
    public void onPause() {
        if (mWidgetIcon != null) mWidgetIcon.stop();
        mHandler.removeMessages(MSG_START_ANIMATION);
        mHandler.removeMessages(MSG_REFRESH_CONTENT_VIEW);
        bIsWidgetActivated = false;
    }

    public void onExit() {
        
    }

    public void onOrientationChanged(int orientation) {
    }

    @Override
    public boolean performLongPress() {
        boolean result = false;
        if (mHostActivity != null && mHostView != null) {
            result = mHostActivity.onLongClick(mHostView);
        } else
            Log.v(LOGTAG, "Null host activity or widget view");
        
        return result;
    }
}
