/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): its list view, here Android's
 * ListView with the host's listener types and an HtcHeaderViewListAdapter around its adapter when
 * it has headers or footers. See README.
 */
package com.htc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HtcListView extends ListView implements HtcAdapterView<ListAdapter>, HtcAbsListView {

    public HtcListView(Context context) {
        super(context);
    }

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected HeaderViewListAdapter wrapHeaderListAdapterInternal(
            ArrayList<ListView.FixedViewInfo> headerViewInfos,
            ArrayList<ListView.FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        return new HtcHeaderViewListAdapter(headerViewInfos, footerViewInfos, adapter);
    }

    public void setOnItemClickListener(final HtcAdapterView.OnItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(HtcListView.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final HtcAdapterView.OnItemLongClickListener listener) {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(HtcListView.this, view, position, id);
            }
        });
    }

    public void onScrollStateChanged(HtcAbsListView view, int scrollState) {
    }

    /** The host's list fills the space below its rows; Android's list leaves it empty. */
    public void setFillEmpty(boolean fillEmpty) {
    }

    public void setMiddleDivider(Drawable divider) {
    }

    public void setBottomDivider(Drawable divider) {
    }

    public void setTopBorderHeight(int height) {
    }
}
