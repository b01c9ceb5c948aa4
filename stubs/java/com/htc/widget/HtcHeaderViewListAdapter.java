/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): the adapter HtcListView wraps
 * its adapter in when it has headers or footers. See README.
 */
package com.htc.widget;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HtcHeaderViewListAdapter extends HeaderViewListAdapter {
    public HtcHeaderViewListAdapter(ArrayList<ListView.FixedViewInfo> headerViewInfos,
            ArrayList<ListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        super(headerViewInfos, footerViewInfos, adapter);
    }
}
