/*
 * Shows bookmark items in a two-column bouncing grid and appends an "add bookmark" cell after them
 * by wrapping the bookmark adapter together with a shared footer list. On each change of the
 * visible range, scroll callbacks queue thumbnail loads for the two items just past the range in
 * the scroll direction. A handler receives these and starts one thread per load. Touches post a
 * delayed long-press check that calls an outside callback. Rotation reloads sizes, default
 * thumbnails and the footer cell, then clears the drawable cache and invalidates the data.
 */
package com.htc.htcbookmarkwidget.gridmode;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.google.android.collect.Lists;
import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.Constants;
import com.htc.htcbookmarkwidget.ILongPressCallback;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.Utilities;
import com.htc.htcbookmarkwidget.proxydrawable.DrawableCache;
import com.htc.htcbookmarkwidget.proxydrawable.ProxyDrawable;
import com.htc.htcbookmarkwidget.proxydrawable.SelectorWrapper;
import com.htc.htcbookmarkwidget.proxydrawable.StorageStateDrawable;
import com.htc.widget.BouncingGridView;
import com.htc.widget.HtcAbsListView;

import java.util.ArrayList;

public class WidgetGridView extends BouncingGridView {
	private static final String LOGTAG = WidgetGridView.class.getSimpleName();

	/**
	 * The `what` code of messages handled by `LoadingHandler`; `msg.obj` must be the URL `String`.
	 */
	private static final int START_LOAD = 0x5000;

	private GridViewAdapter mAdapter = null;
	private ILongPressCallback mLongPressCallback = null;
	private CheckForLongPress mCheckForLongPress;
	/**
	 * Set true on ACTION_DOWN before the check is posted, so it is non-null whenever
	 * `CheckForLongPress` reads it. ACTION_UP or ACTION_CANCEL sets it false, which stops a check
	 * already running.
	 */
	private Boolean mCatchLeakedLongPress;
	/**
	 * The wrapper adapter stores this same list, not a copy. Replacing a view in it, as
	 * `onOrientationChanged` does, changes what the wrapper returns.
	 */
	private ArrayList<FixedViewInfo> mFooterViewInfos = Lists.newArrayList();
	/**
	 * Grid item size in pixels (truncated from the dimension). Used as the target size of
	 * background thumbnail loads.
	 */
	private int mGridItemWidth = 0;
	private int mGridItemHeight = 0;
	private GridViewItem mFooterView = null;
	/**
	 * When true, the vertical scroll bar is shown only while a scroll is in progress.
	 */
	private boolean mScrollBarEnabled = false;
	private LoadingHandler mLoadingHandler = null;
	
	public WidgetGridView(Context context) {
		super(context);
		initialViewComponent();
	}

	public WidgetGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialViewComponent();
	}

	public WidgetGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialViewComponent();
	}

	/**
	 * Shared by all three constructors. The footer must be registered before `setAdapter`, because
	 * the override wraps the adapter only when footers already exist.
	 */
	private void initialViewComponent() {
		mGridItemWidth = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_width);
		mGridItemHeight = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_height);
		
		setVerticalScrollBarEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setCacheColorHint(0);
		setVerticalSpacing((int) mContext.getResources().getDimension(R.dimen.widget_gridView_verticalSpacing));
		setHorizontalSpacing((int) mContext.getResources().getDimension(R.dimen.widget_gridView_horizontalSpacing));
		setPadding((int) mContext.getResources().getDimension(R.dimen.widget_gridView_paddingLeft),
				0,
				(int) mContext.getResources().getDimension(R.dimen.widget_gridView_paddingRight),
				0);
		// Two columns is the portrait layout; `onOrientationChanged` resets it only when not
		// landscape.
		setNumColumns(2);
		setClickable(true);
		setFocusable(false);
		setScrollingCacheEnabled(false);
		
		// These are static setters, so the default thumbnail and selector color apply at class
		// level, not only to this view.
		ProxyDrawable.setDefaultDrawable(new StorageStateDrawable(mContext));
		SelectorWrapper.setSelectorColor(mContext.getResources().getColor(R.color.widget_frame_title_text_color));
		
		mFooterView = new GridViewItem(mContext);
		mFooterView.setDefaultThumbnail(new SelectorWrapper(mContext, mContext.getResources().getDrawable(R.drawable.default_thumbnail_addbookmark)));
		mFooterView.setTitle(mContext.getString(R.string.add_new_bookmark));
		mFooterView.setTag(Constants.TAG_ITEM_ADDBOOKMARK);
		addFooterView(mFooterView);


		// `mAdapter` keeps the bookmark adapter itself, not the wrapper. The scroll listener and
		// `setBookmarkList` query it directly, and with no headers its positions match the grid's
		// for bookmark cells.
		mAdapter = new GridViewAdapter(mContext);
		setAdapter(mAdapter);
		
		mLoadingHandler = new LoadingHandler();

		//lazy loading
		setOnScrollListener(new HtcAbsListView.OnScrollListener() {
			// Bounds from the previous callback. Starting at -1 makes the first callback count as
			// a change.
			int lastNextPos = -1;
			int lastPrevPos = -1;
			
			public void onScrollStateChanged(HtcAbsListView view,
					int scrollState) {

            	if (mScrollBarEnabled) {
            		// show the scroll bar only while scrolling (0 = idle)
            		setVerticalScrollBarEnabled(scrollState != 0);
            	}
			}
			
			public void onScroll(HtcAbsListView view,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: if `firstVisibleItem` is 4 and 6 items are visible, `nextPosition` is
				// 10 and `prevPosition` is 3.
				int nextPosition = firstVisibleItem + visibleItemCount;
				int prevPosition = firstVisibleItem - 1;
				boolean moveForward = true;
				// The direction is backward if either bound dropped since the last callback. Going
				// from 10/3 to 9/2 is backward; going to 11/4 is forward.
				if (nextPosition < lastNextPos || prevPosition < lastPrevPos) {
					moveForward = false;
				}
				
				// Repeated callbacks with an unchanged range queue no loads.
				if (nextPosition != lastNextPos || prevPosition != lastPrevPos) {
					// Forward: queue the item at `nextPosition` and the one after it. Items that
					// are not bookmarks, or that have an empty or null URL, are skipped.
					if (moveForward && nextPosition < totalItemCount) {
						Object firstItem = mAdapter.getItem(nextPosition);
						if (null != firstItem && firstItem instanceof BookmarkItem) {
							String firstUrl = ((BookmarkItem)firstItem).getUrl();
							if (null != firstUrl && firstUrl.length() > 0) {
								// A START_LOAD message loads the thumbnail on a separate thread.
								mLoadingHandler.obtainMessage(START_LOAD, firstUrl).sendToTarget();
							}
						}
						Object secondItem = mAdapter.getItem(nextPosition + 1);
						if (null != secondItem && secondItem instanceof BookmarkItem) {
							String secondUrl = ((BookmarkItem)secondItem).getUrl();
							if (null != secondUrl && secondUrl.length() > 0) {
								mLoadingHandler.obtainMessage(START_LOAD, secondUrl).sendToTarget();
							}
						}
					}
					// Backward: queue `prevPosition` and the item before it, the next two to
					// scroll into view from above.
					if (!moveForward && prevPosition >= 0) {
						Object firstItem = mAdapter.getItem(prevPosition);
						if (null != firstItem && firstItem instanceof BookmarkItem) {
							String firstUrl = ((BookmarkItem)mAdapter.getItem(prevPosition)).getUrl();
							if (null != firstUrl && firstUrl.length() > 0) {
								mLoadingHandler.obtainMessage(START_LOAD, firstUrl).sendToTarget();
							}
						}
						Object secondItem = mAdapter.getItem(prevPosition - 1);
						if (null != secondItem && secondItem instanceof BookmarkItem) {
							String secondUrl = ((BookmarkItem)mAdapter.getItem(prevPosition - 1)).getUrl();
							if (null != secondUrl && secondUrl.length() > 0) {
								mLoadingHandler.obtainMessage(START_LOAD, secondUrl).sendToTarget();
							}
						}
					}

					// Saved only when the range changed, so the direction is always compared with
					// the last distinct range.
					lastNextPos = nextPosition;
					lastPrevPos = prevPosition;
				}
			}
		});
	}
	
	/**
	 * Wrapping is decided once, at call time. With no footers registered, the adapter is set
	 * unwrapped. With a wrapper, footers added later join its shared list and are counted by it.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mFooterViewInfos.size() > 0) {
			// Headers are passed as null, so the wrapper's header count is always 0.
			WidgetGridViewAdapter widgetAdapter = new WidgetGridViewAdapter(null, mFooterViewInfos, adapter);
			super.setAdapter(widgetAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	/**
	 * Replaces the bookmarks shown. A null list is logged and ignored, leaving the current items
	 * in place.
	 */
	public void setBookmarkList(ArrayList<BookmarkItem> list) {
		if (list == null) {
			Log.w(LOGTAG, "Null list");
			return;
		}

		boolean shouldScrollToTop = false;

		// The count compared excludes the footer, because `mAdapter` is the bookmark adapter. Any
		// change in the number of bookmarks sends the grid back to the top.
		if (mAdapter.getCount() != list.size()) {
			shouldScrollToTop = true;
		}

		// preload item
		mAdapter.setPreloadPosition(this.getFirstVisiblePosition());
		// The preload position is taken from the current first visible cell before the list is
		// swapped.
		mAdapter.setBookmarkList(list);
		
		// scroll to first item position 
		if (shouldScrollToTop) {
			setSelection(0);
		}		
	}
	
	/**
	 * The footer gets no data, so the wrapper's `getItem` returns null for its cell, and it is
	 * selectable.
	 */
	public void addFooterView(View footerView) {
		addFooterView(footerView, null, true);
	}
	
	public void addFooterView(View footerView, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		info.view = footerView;
		info.data = data;
		info.isSelectable = isSelectable;
		mFooterViewInfos.add(info);
	}
	
	/**
	 * Reapplies layout values after a rotation. In landscape the column count is left as it is.
	 */
	public void onOrientationChanged(int orientation) {
		mGridItemWidth = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_width);
		mGridItemHeight = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_height);
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			setNumColumns(2);
		}
		setVerticalSpacing((int) mContext.getResources().getDimension(R.dimen.widget_gridView_verticalSpacing));
		setHorizontalSpacing((int) mContext.getResources().getDimension(R.dimen.widget_gridView_horizontalSpacing));
		setPadding((int) mContext.getResources().getDimension(R.dimen.widget_gridView_paddingLeft),
				0,
				(int) mContext.getResources().getDimension(R.dimen.widget_gridView_paddingRight),
				0);

		// Resources may differ after rotation, so the default thumbnails for both storage states
		// are reloaded before the default drawable is rebuilt.
		StorageStateDrawable.setDrawableForState(mContext.getResources().getDrawable(R.drawable.default_thumbnail),
				StorageStateDrawable.FLAG_EXTERNAL_STORAGE_MOUNTED);
		StorageStateDrawable.setDrawableForState(mContext.getResources().getDrawable(R.drawable.default_thumbnail_nosdcard),
				StorageStateDrawable.FLAG_EXTERNAL_STORAGE_UNMOUNTED);
		ProxyDrawable.setDefaultDrawable(new StorageStateDrawable(mContext));
		
		// refresh gridView view item
		for (int i = 0; i < mFooterViewInfos.size(); i++) {
			if (null != mFooterViewInfos.get(i)) {
				// Each footer view here must carry a non-null `String` tag. Only the add-bookmark
				// footer is replaced, with a fresh view built the same way as in the constructor.
				if (((String)mFooterViewInfos.get(i).view.getTag()).equals(Constants.TAG_ITEM_ADDBOOKMARK)) {
					// reinitial new instance cuz sames as adapter's view
					mFooterViewInfos.get(i).view = new GridViewItem(mContext);
					((GridViewItem)mFooterViewInfos.get(i).view).setDefaultThumbnail(new SelectorWrapper(mContext, mContext.getResources().getDrawable(R.drawable.default_thumbnail_addbookmark)));
					((GridViewItem)mFooterViewInfos.get(i).view).setTitle(mContext.getString(R.string.add_new_bookmark));
					((GridViewItem)mFooterViewInfos.get(i).view).setTag(Constants.TAG_ITEM_ADDBOOKMARK);	
				}
			}
		}
		
		// cleanup drawable cache
		DrawableCache.getInstance().clear();
		
		// resetting
		mAdapter.setPreloadPosition(0);
		// The wrapper registers its observers on `mAdapter`, so invalidating it makes the grid
		// rebuild every cell, including the replaced footer.
		mAdapter.notifyDataSetInvalidated();
	}

	public void setLongPressCallback(ILongPressCallback callback) {
		mLongPressCallback = callback;
	}

	/**
	 * The long-press runnable is created on first use and then reused. `super.onTouchEvent` always
	 * runs, and its result is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCheckForLongPress == null) {
			mCheckForLongPress = new CheckForLongPress();
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCatchLeakedLongPress = true;
			// Example: with a 500 ms system timeout, the check runs 550 ms after ACTION_DOWN
			// unless an up or cancel removes it first.
			int longPressTimeout = ViewConfiguration.getLongPressTimeout();
			// The attach count is recorded at post time so `sameWindow` can tell whether the view
			// was detached and reattached before the check ran.
			mCheckForLongPress.rememberWindowAttachCount();
			postDelayed(mCheckForLongPress, (longPressTimeout + 50));
			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCatchLeakedLongPress = false;
			removeCallbacks(mCheckForLongPress);
			break;
		}

		return super.onTouchEvent(event);
	}
		
	/**
	 * A base class for Runnables that will check that their view is still attached to the original window as when the Runnable was created.
	 */
	private class WindowRunnable {
		private int mOriginalAttachCount;
		
		public void rememberWindowAttachCount() {
			mOriginalAttachCount = getWindowAttachCount();
		}
		
		public boolean sameWindow() {
			// False when the window lost focus or the view's attach count changed since
			// `rememberWindowAttachCount`.
			return hasWindowFocus() && getWindowAttachCount() == mOriginalAttachCount;
		}	
	}
	
	private class CheckForLongPress extends WindowRunnable implements Runnable {
		private CheckForLongPress() {
			super();
		}

		/**
		 * The callback is called only while the same press is still down in the same window.
		 * Haptic feedback and clearing the pressed state happen only when the callback reports it
		 * handled the press.
		 */
		public void run() {
			if (sameWindow() && mCatchLeakedLongPress) {
				boolean handled = false;
				if (mLongPressCallback == null) {
					handled = false;
				} else {
					handled = mLongPressCallback.performLongPress();
				}
				
				if (handled) {
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					setPressed(false);
				}
			}
		}
	}

	/**
	 * Created with the no-argument `Handler` constructor, so it is bound to the Looper of the
	 * thread that builds the view. Messages are handled there, and each load then runs off that
	 * thread.
	 */
	private class LoadingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_LOAD:
				if (null != msg.obj && msg.obj instanceof String) {
					// A new thread is started per message, with no pooling or de-duplication of
					// repeated URLs.
					Thread loadingThread = new Thread(new LoadingRunnable((String)msg.obj));
					loadingThread.start();
				} else {
					Log.w(LOGTAG, "invalid message obj, abort loading");
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	private class LoadingRunnable implements Runnable {
		private String mUrl = null;
		public LoadingRunnable(String url) {
			// A null or empty URL is stored as an empty string.
			if (TextUtils.isEmpty(url)) {
				mUrl = "";
			} else {
				this.mUrl = url;
			}
		}
		
		public void run() {
			// Loads the small-prefix thumbnail at the current grid item size.
			Utilities.loadDrawable(mContext, mUrl, Utilities.THUMBNAIL_PREFIX_SMALL, mGridItemWidth, mGridItemHeight, true);
		}
	}
	
	/**
	 * One fixed cell. `getView` returns `view` as it is, `getItem` returns `data`, and
	 * `isSelectable` is only recorded here.
	 */
	public class FixedViewInfo {
		public View view;
		public Object data;
		public boolean isSelectable;
	}
	
	/**
	 * Positions run as headers, then adapter items, then footers. Example: with 0 headers, 5
	 * bookmarks and 1 footer, the count is 6, and position 5 maps to footer 0 because 5 - 0 - 5 =
	 * 0.
	 */
	private class WidgetGridViewAdapter extends BaseAdapter {
        // This ListAdapter is used only if header or footer exist

        private ArrayList<FixedViewInfo> mHeaderViewInfos;
        private ArrayList<FixedViewInfo> mFooterViewInfos;
        private ListAdapter mAdapter;
        
        public WidgetGridViewAdapter(ArrayList<FixedViewInfo> headerViewInfos, ArrayList<FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        	mAdapter = adapter;
        	mHeaderViewInfos = headerViewInfos;
        	mFooterViewInfos = footerViewInfos;
        }
        
        public int getHeadersCount() {
            return mHeaderViewInfos == null ? 0 : mHeaderViewInfos.size();
        }
        
        public int getFootersCount() {
            return mFooterViewInfos == null ? 0 : mFooterViewInfos.size();
        }
        
        public int getCount() {
            if (mAdapter != null) {
                return getFootersCount() + getHeadersCount() + mAdapter.getCount();
            } else {
                return getFootersCount() + getHeadersCount();
            }
        }

        public Object getItem(int position) {
        	Object item = null;
        	
        	int numHeaders = getHeadersCount();
			// When the inner adapter is null, positions at or past the headers return null.
			if (mAdapter != null && position >= numHeaders) {
        		position -= numHeaders;
        		
                int adapterCount = mAdapter.getCount();
                if (position >= adapterCount && mFooterViewInfos != null) {
                	item = mFooterViewInfos.get(position - adapterCount).data;
                } else {
                    item = mAdapter.getItem(position);
                }
        	} else if (position < numHeaders && mHeaderViewInfos != null) {
        		item = mHeaderViewInfos.get(position).data;
        	}
        	
        	return item;
        }

        public long getItemId(int position) {
			int numHeaders = getHeadersCount();
			if (mAdapter != null && position >= numHeaders) {
        		position -= numHeaders;
                int adapterCount = mAdapter.getCount();
                if (position < adapterCount) {
                    return mAdapter.getItemId(position);
                }
			}
			// Header and footer cells, and every position when the inner adapter is null, report
			// id -1.
			return -1;
        }

        /**
         * Fixed views get a type of their own, so they are never handed back as a recycled cell.
         */
        public int getItemViewType(int position) {
            int numHeaders = getHeadersCount();
            // Only positions inside the inner adapter's range take its view types, so a fixed view
            // is never passed in as `convertView` for a bookmark cell.
            if (mAdapter != null && position >= numHeaders && position - numHeaders < mAdapter.getCount()) {
                return mAdapter.getItemViewType(position - numHeaders);
            }
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = null;
        	
			int numHeaders = getHeadersCount();
			if (mAdapter != null && position >= numHeaders) {
        		position -= numHeaders;
                int adapterCount = mAdapter.getCount();
                if (position < adapterCount) {
                    view =  mAdapter.getView(position, convertView, parent);
                } else if (mFooterViewInfos != null) {
                	// A footer ignores `convertView` and always returns its own stored view
                	// instance.
                	view = mFooterViewInfos.get(position - adapterCount).view;
                }
			} else if (position < numHeaders) {
				view = mHeaderViewInfos.get(position).view;
			}
			
			return view;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the inner adapter, so its notify calls reach the grid even
            // though the wrapper never notifies on its own.
            mAdapter.registerDataSetObserver(observer);
        }
        
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }  
	}
}
