/*
 * Hosts the bookmark widget. On layout inflation it adds a frame view, creates a database loader,
 * enters a loading state and, in grid mode, listens for media mount and eject broadcasts. Host
 * messages and pause notices become EventHandler messages: MSG_ON_RESUME marks the widget on
 * screen and starts a reload if one is pending, and MSG_ON_CONTENT_CHANGED clears the pending flag
 * and starts the loader, whose results go to the current WidgetState. The receiver, loader
 * callback and handler share bIsWidgetOnScreen and bShouldRefresh, so changes seen while off
 * screen wait for the next resume.
 */
package com.htc.htcbookmarkwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.htc.home.AbstractWidgetView;
import com.htc.htcbookmarkwidget.bookmarkloader.BookmarkDatabaseLoader;
import com.htc.htcbookmarkwidget.bookmarkloader.IBookmarkLoader;
import com.htc.htcbookmarkwidget.bookmarkloader.IBookmarkLoaderCallback;
import com.htc.htcbookmarkwidget.proxydrawable.DrawableCache;
import com.htc.htcbookmarkwidget.proxydrawable.StorageStateDrawable;
import com.htc.htcbookmarkwidget.widgetstates.IStateHost;
import com.htc.htcbookmarkwidget.widgetstates.LoadingState;
import com.htc.htcbookmarkwidget.widgetstates.WidgetState;

import java.util.ArrayList;

public class BookmarkWidgetView extends AbstractWidgetView
                                implements IStateHost {
    private static final String LOGTAG = BookmarkWidgetView.class.getSimpleName();

    /**
     * Codes for EventHandler only; each kind can be dropped with removeMessages before it is sent
     * again.
     */
    private static final int MSG_ON_PAUSE = 0x8000;
    private static final int MSG_ON_RESUME = 0x8001;
    private static final int MSG_ON_CONTENT_CHANGED = 0x8002;

    /**
     * The constructor always overwrites this default with the mode it is given.
     */
    private WidgetMode mWidgetMode = WidgetMode.GRID;
    private Context mWidgetContext = null;
    private RelativeLayout mWidgetView = null;
    private WidgetFrameView mWidgetFrameView = null;
    private WidgetState mState = null;
    private EventHandler mEventHandler = null;
    private IBookmarkLoader mLoader = null;
    /**
     * Holds the last list the loader delivered, which is also passed to the current state.
     */
    private ArrayList<BookmarkItem> mBookmarkItemList = null;
    /**
     * bIsWidgetOnScreen decides whether a change reloads now. bShouldRefresh remembers that a
     * reload is pending until a load starts.
     */
    private boolean bIsWidgetOnScreen = false;
    private boolean bShouldRefresh = false;
    /**
     * The same object is given to the loader and called by the media receiver, so both paths go
     * through onObservedChanges.
     */
    private IBookmarkLoaderCallback mLoaderCallback = null;
    private BroadcastReceiver mReceiver = null;

    public BookmarkWidgetView(WidgetMode mode){
        this.mWidgetMode = mode;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.bookmark_widget;
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onLayoutInflated(View view, int widgetId, Intent intent) {
        super.onLayoutInflated(view, widgetId, intent);
        if(view instanceof RelativeLayout) {
            this.mWidgetView = (RelativeLayout) view;
            this.mWidgetContext = view.getContext();
            // mWidgetId is inherited from AbstractWidgetView.
            this.mWidgetId = widgetId;

            this.mLoader = new BookmarkDatabaseLoader(this.mWidgetContext);
            this.mLoaderCallback = new LoaderCallback();
            this.mLoader.setLoaderCallback(this.mLoaderCallback);

            this.mEventHandler = new EventHandler();

            this.mWidgetFrameView = new WidgetFrameView(this.mWidgetContext);

            // The width comes from a dimen resource and the height fills the parent; resetLayout
            // reapplies the width after an orientation change.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int)(this.mWidgetContext.getResources().
                                            getDimension(R.dimen.widget_frame_layout_width)),
                                            RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.mWidgetView.addView(mWidgetFrameView, layoutParams);

            // A long press on the frame is forwarded to the host activity, passing the outer
            // RelativeLayout rather than the frame.
            this.mWidgetFrameView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mHostActivity.onLongClick(mWidgetView);
                }
            });

            LoadingState loadingState = new LoadingState(this.mHostActivity, this);
            this.setState(loadingState);

            if(this.mWidgetMode == WidgetMode.GRID) {
                this.mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The flag is set before the on-screen check, so a card change while
                        // paused still reloads on the next resume.
                        bShouldRefresh = true;
                        StorageStateDrawable.updateState();
                        if(bIsWidgetOnScreen) {
                            // Card state changed, clear the icon cache
                            DrawableCache.getInstance().clear();
                            if(mLoaderCallback != null) {
                                mLoaderCallback.onObservedChanges();
                            }
                        }
                    }
                };
            }

            // Media broadcasts carry a file URI as data, and a filter without a data scheme does
            // not match intents that have data, so the scheme is added.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            this.mWidgetContext.registerReceiver(this.mReceiver, filter);

            // The first resume after inflation therefore starts a load.
            bShouldRefresh = true;
        }else{
            Log.v(LOGTAG, "Unknow view type, abort inflating layout.");
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // What 1 is the resume notice that the host activities send from onResume.
        switch (msg.what) {
            case 1:
                //Avoiding repeat message to improve the performance
                mEventHandler.removeMessages(MSG_ON_RESUME);
                // Each notice drops any pending resume and reschedules it 1500 ms later, so three
                // notices 0.5 s apart give a single resume 1.5 s after the last one.
                mEventHandler.sendEmptyMessageDelayed(MSG_ON_RESUME, 1500);
                break;

            // What 2 is consumed and ignored, so it never reaches the superclass.
            case 2:
                break;

            default:
                // All other codes go to AbstractWidgetView.
                super.handleMessage(msg);
                break;
        }
    }

    private class LoaderCallback implements IBookmarkLoaderCallback {

        @Override
        public void onLoading() {}

        @Override
        public void onCancelLoading() {}

        @Override
        public void onPostLoading(ArrayList<BookmarkItem> newBookmarkList) {
            // Stores the new list and passes it to the current state's setContent.
            mBookmarkItemList = newBookmarkList;
            mState.setContent(mBookmarkItemList);
        }

        @Override
        public void onPreLoading() {}

        @Override
        public void onObservedChanges() {
            // The flag is set first: off screen, the next MSG_ON_RESUME starts the load; on
            // screen, one MSG_ON_CONTENT_CHANGED replaces any pending one.
            bShouldRefresh = true;
            if(bIsWidgetOnScreen) {
                mEventHandler.removeMessages(MSG_ON_CONTENT_CHANGED);
                mEventHandler.sendEmptyMessage(MSG_ON_CONTENT_CHANGED);
            }
        }

    }


    /**
     * Created in onLayoutInflated, so as a Handler it binds to that thread's looper and runs these
     * steps there one at a time.
     */
    private class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_PAUSE:

                // All three kinds are dropped, so a delayed resume queued just before the pause
                // cannot mark the widget on screen afterwards.
                if(mEventHandler != null){
                    mEventHandler.removeMessages(MSG_ON_PAUSE);
                    mEventHandler.removeMessages(MSG_ON_RESUME);
                    mEventHandler.removeMessages(MSG_ON_CONTENT_CHANGED);
                }
                bIsWidgetOnScreen = false;
                // Cached drawables are released while the widget is off screen.
                DrawableCache.getInstance().clear();

                if(mState != null) {
                    mState.onPause();
                }
                break;

                case MSG_ON_RESUME:

                if(mEventHandler != null){
                    mEventHandler.removeMessages(MSG_ON_RESUME);
                }

                bIsWidgetOnScreen = true;
                // A load is queued only when a change was flagged, for example after inflation or
                // after a media broadcast while paused.
                if(bShouldRefresh && mEventHandler != null){
                    mEventHandler.sendEmptyMessage(MSG_ON_CONTENT_CHANGED);
                }

                if(mState != null) {
                    mState.onResume();
                }
                break;

                case MSG_ON_CONTENT_CHANGED:
                if(mEventHandler != null){
                    mEventHandler.removeMessages(MSG_ON_CONTENT_CHANGED);
                }

                if (mLoader != null) {
                    // Cleared as the load starts, so a change observed while it runs still sets it
                    // again.
                    bShouldRefresh = false;
                    mLoader.startLoadBookmark(null);
                }
                break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public int getNotifyType() {
        return 20;
    }

    @Override
    protected void onNotifyWidgetPause(int notifyCause){
        super.onNotifyWidgetPause(notifyCause);
        // The pause is queued rather than run inline, so it runs in order with pending resume and
        // load messages on the same handler.
        this.mEventHandler.sendEmptyMessage(MSG_ON_PAUSE);
    }

    @Override
    public void onLayoutRemoved() {
        releaseResources();
        super.onLayoutRemoved();
    }

    @Override
    public void onActivityDestroy() {
        releaseResources();
        super.onActivityDestroy();
    }

    /**
     * Called from both onLayoutRemoved and onActivityDestroy. The receiver goes first so no
     * broadcast reaches the callback, then the state is exited while the frame view still exists,
     * and then the loader is detached and destroyed.
     */
    private void releaseResources() {
        if(this.mReceiver != null) {
            mWidgetContext.unregisterReceiver(this.mReceiver);
            // Nulled so that a later call skips unregistering the same receiver.
            this.mReceiver = null;
        }
        this.mHostView.destroyDrawingCache();
        // Must run before mWidgetFrameView is nulled, because setState clears the frame's content
        // view.
        this.setState(null);
        // The callback is detached before the loader is destroyed and the reference is dropped.
        this.mLoader.setLoaderCallback(null);
        this.mLoader.onDestroy();
        this.mLoader = null;

        this.mWidgetFrameView = null;

        DrawableCache.getInstance().clear();

        this.mEventHandler = null;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // The frame width is read again from resources, since the dimen may differ by orientation,
        // before the state is told of the change.
        this.resetLayout();
        if(this.mState != null) {
            this.mState.onOrientationChanged(orientation);
        }
    }

    private void resetLayout() {
        // Reuses the existing params, keeping the CENTER_HORIZONTAL rule, and changes only the
        // width.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)this.mWidgetFrameView.getLayoutParams();
        layoutParams.width = (int)(this.mWidgetContext.getResources().
                                    getDimension(R.dimen.widget_frame_layout_width));
        this.mWidgetFrameView.setLayoutParams(layoutParams);
        this.mWidgetFrameView.resetLayout();
    }

    @Override
    public RelativeLayout getHostView() {
        return this.mWidgetView;
    }

    @Override
    public View getWidgetView() {
        return this.mWidgetFrameView;
    }

    @Override
    public void setState(WidgetState state) {
        if(state == null) {
            Log.w(LOGTAG, "Null state, clear current state.");
        }
        // The old state is paused and then exited before the new one enters. The new state then
        // gets the current configuration orientation, and its content view replaces the frame's
        // content. In onLayoutInflated there is no old state, so LoadingState just enters and its
        // view is shown.
        if(this.mState != null) {
            this.mState.onPause();
            this.mState.onExit();
        }
        this.mState = state;
        if(this.mState != null) {
            this.mState.onEnter();
            this.mState.onOrientationChanged(this.mWidgetContext.getResources().
                    getConfiguration().orientation);
        }

        if(this.mState != null) {
            this.mWidgetFrameView.setWidgetContentView(this.mState.getContentView());
        }else{
            // A null state leaves the frame with no content view.
            this.mWidgetFrameView.setWidgetContentView(null);
        }

    }

    @Override
    public WidgetMode getWidgetMode() {
        return this.mWidgetMode;
    }

}
