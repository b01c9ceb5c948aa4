/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): the item listeners of its
 * list and grid views, which HtcListView and BouncingGridView adapt to Android's. See README.
 */
package com.htc.widget;

import android.view.View;
import android.widget.Adapter;

public interface HtcAdapterView<T extends Adapter> {
    interface OnItemClickListener {
        void onItemClick(HtcAdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemLongClickListener {
        boolean onItemLongClick(HtcAdapterView<?> parent, View view, int position, long id);
    }
}
