/*
 * Stand-in for the home-screen host's plug-in API (com.htc.home): what a widget view offers the
 * host, with just the members the widget implements. See README.
 */
package com.htc.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

public interface WidgetViewInterface {
    int getLayoutResource();

    int getSpanX();

    int getSpanY();

    int getNotifyType();

    void onLayoutInflated(View view, int widgetId, Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleMessage(Message msg);

    void onOrientationChanged(int orientation);

    void onLayoutRemoved();

    void onActivityDestroy();
}
