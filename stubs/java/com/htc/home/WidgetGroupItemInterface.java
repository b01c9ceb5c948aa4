/*
 * Stand-in for the home-screen host's plug-in API (com.htc.home): a catalogue entry that groups
 * sub items. See README.
 */
package com.htc.home;

import android.app.Activity;

public interface WidgetGroupItemInterface extends WidgetItemInterface {
    WidgetItemInterface[] listSubItems();

    boolean onSelectedAt(int index, Activity context);
}
