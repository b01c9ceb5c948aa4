/*
 * Stand-in for the home-screen host's plug-in API (com.htc.home): the base of a widget view. It
 * records what the host hands over on inflation; the lifecycle notices do nothing here. See
 * README.
 */
package com.htc.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

public abstract class AbstractWidgetView implements WidgetViewInterface {
    protected HostActivity mHostActivity = null;
    protected View mHostView = null;
    protected int mWidgetId = 0;

    @Override
    public void onLayoutInflated(View view, int widgetId, Intent intent) {
        mHostView = view;
        mWidgetId = widgetId;
        if (view.getContext() instanceof HostActivity) {
            mHostActivity = (HostActivity) view.getContext();
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    protected void onNotifyWidgetPause(int notifyCause) {
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public void onLayoutRemoved() {
    }

    @Override
    public void onActivityDestroy() {
    }
}
