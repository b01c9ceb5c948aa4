/*
 * Binds bookmarks to grid cells and warms the thumbnail cache whenever the list changes. getView
 * reuses a recycled GridViewItem or creates one, then binds the bookmark at the position. A
 * position outside 0..getCount() logs a warning and returns null. onBookmarkListChanged reads up
 * to PRELOAD_COUNT URLs, starting at mPreloadPosition, and queues one background task that loads
 * their small thumbnails at the cell size. Call setPreloadPosition before the list changes,
 * because the value is read only in onBookmarkListChanged.
 */
package com.htc.htcbookmarkwidget.gridmode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.BookmarksAdapter;
import com.htc.htcbookmarkwidget.IListItem;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.Utilities;

import java.util.ArrayList;

public class GridViewAdapter extends BookmarksAdapter {

	private final static String LOGTAG = GridViewAdapter.class.getSimpleName();

	/**
	 * Thumbnails of one screen of cells are loaded ahead.
	 */
	private final static int PRELOAD_COUNT = 6;

	/**
	 * First index whose thumbnail is preloaded. A negative value is clamped to 0 by the loop.
	 */
	private int mPreloadPosition = 0;

	public GridViewAdapter(Context context) {
		super(context);
	}

	public void setPreloadPosition(int position) {
		mPreloadPosition = position;
	}

	/**
	 * A new list loads the thumbnails from the preload position on into the drawable cache.
	 */
	@Override
	public void onBookmarkListChanged() {
		final ArrayList<String> urls = new ArrayList<String>();
		// Stops at the end of the list or after six URLs. For example, a preload position of 10
		// with getCount() of 13 gathers indices 10, 11 and 12.
		for (int i = Math.max(0, mPreloadPosition); i < getCount() && urls.size() < PRELOAD_COUNT; i++) {
			urls.add(mBookmarkList.get(i).getUrl());
		}
		// The same dimensions GridViewItem gives its ImageView, so the preloaded thumbnails match
		// what the cells later request. Reading them here keeps resource access off the background
		// task.
		final int width = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_width);
		final int height = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_height);
		// Queued on the executor that the cells' thumbnail loaders run on.
		AsyncTask.execute(new Runnable() {
			public void run() {
				for (String url : urls) {
					Utilities.loadDrawable(mContext, url, Utilities.THUMBNAIL_PREFIX_SMALL, width, height, true);
				}
			}
		});
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GridViewItem item = null;
		// A recycled view is reused only when it is a GridViewItem; a null view fails the
		// instanceof test anyway.
		if (view != null && view instanceof GridViewItem) {
			item = (GridViewItem) view;
		} else {
			item = new GridViewItem(mContext);
		}

		// The id and bookmark are set only for valid positions; callers must cope with a null view
		// otherwise.
		if (position >= 0 && position < getCount()) {
			item.setId(IListItem.BOOKMARK_LIST_ITEM);
			item.setBookmarkItem((BookmarkItem) getItem(position));
		} else {
			Log.w(LOGTAG, "Position out of index");
			return null;
		}
		return item;
	}
}
