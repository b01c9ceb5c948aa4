/*
 * Stand-in for the home-screen host's plug-in API (com.htc.home): the home screen's activity,
 * which takes a widget's long press (to move the widget). See README.
 */
package com.htc.home;

import android.app.Activity;
import android.view.View;

public class HostActivity extends Activity {
    public boolean onLongClick(View view) {
        return true;
    }
}
