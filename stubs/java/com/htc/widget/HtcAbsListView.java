/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): the scroll listener of its
 * list and grid views. See README.
 */
package com.htc.widget;

public interface HtcAbsListView {
    interface OnScrollListener {
        void onScrollStateChanged(HtcAbsListView view, int scrollState);

        void onScroll(HtcAbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }
}
