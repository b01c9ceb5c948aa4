/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): its grid view, here Android's
 * GridView (without the bounce) with the host's listener types. See README.
 */
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class BouncingGridView extends GridView implements HtcAdapterView<ListAdapter>, HtcAbsListView {

    public BouncingGridView(Context context) {
        super(context);
    }

    public BouncingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BouncingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final HtcAdapterView.OnItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(BouncingGridView.this, view, position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final HtcAdapterView.OnItemLongClickListener listener) {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(BouncingGridView.this, view, position, id);
            }
        });
    }

    public void setOnScrollListener(final HtcAbsListView.OnScrollListener listener) {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(BouncingGridView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                listener.onScroll(BouncingGridView.this, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
    }
}
