/*
 * Builds one grid cell as a FrameLayout stacking a stretched ImageView at the fixed cell size and
 * a single-line title pinned to the bottom over it. setBookmarkItem stores the title and URL, then
 * installs a new ThumbnailDrawable wrapped in a SelectorWrapper. That drawable is a ProxyDrawable
 * whose loader asks Utilities.loadDrawable for the small thumbnail at mItemWidth by mItemHeight.
 * Its callback invalidates the ImageView, so the loaded image gets drawn. getTitle and getUrl turn
 * an empty or null value into "".
 */
package com.htc.htcbookmarkwidget.gridmode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.IListItem;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.ShadowTextView;
import com.htc.htcbookmarkwidget.Utilities;
import com.htc.htcbookmarkwidget.proxydrawable.ProxyDrawable;
import com.htc.htcbookmarkwidget.proxydrawable.SelectorWrapper;

/**
 * Cell of WidgetGridView: the bookmark's thumbnail with its title drawn over the bottom edge.
 */
public class GridViewItem extends FrameLayout implements IListItem {
	private ImageView mThumbnail = null;
	private ShadowTextView mTitle = null;
	private String mUrl = null;
	/**
	 * Cell size in pixels, read once in the constructor. It is shared by the layout params and by
	 * the thumbnail loader, so thumbnails are loaded at the size they are drawn.
	 */
	private int mItemWidth = 0;
	private int mItemHeight = 0;

	public GridViewItem(Context context) {
		super(context);
		mItemWidth = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_width);
		mItemHeight = (int) mContext.getResources().getDimension(R.dimen.grid_item_layout_height);

		mThumbnail = new ImageView(mContext);
		// FIT_XY stretches whatever drawable is set to the full cell bounds, ignoring its aspect
		// ratio.
		mThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mThumbnail, new LayoutParams(mItemWidth, mItemHeight));

		mTitle = new ShadowTextView(mContext);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.grid_item_textSize));
		mTitle.setTextColor(mContext.getResources().getColor(R.color.grid_item_title_text_color));
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Padding is in raw pixels, not density-scaled.
		mTitle.setPadding(4, 0, 4, 2);
		// FrameLayout draws children in the order added, so the title is drawn over the
		// thumbnail's bottom edge.
		addView(mTitle, new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setDefaultThumbnail(Drawable drawable) {
		mThumbnail.setImageDrawable(drawable);
	}

	/**
	 * The thumbnail is a placeholder until its file is loaded for the url, cropped to the cell.
	 */
	@Override
	public void setBookmarkItem(BookmarkItem bookmark) {
		// A null bookmark leaves the previous title, URL and thumbnail in place.
		if (bookmark == null) {
			return;
		}
		setTitle(bookmark.getTitle());
		setUrl(bookmark.getUrl());
		// Each bind creates a fresh proxy keyed by the URL. Its callback redraws mThumbnail when
		// the proxy reports a change, such as a finished load.
		ProxyDrawable thumbnail = new ThumbnailDrawable(mContext, bookmark.getUrl());
		thumbnail.setProxyDrawableCallback(new ProxyDrawable.ProxyDrawableCallback() {
			public void invalidateProxyDrawable() {
				mThumbnail.invalidate();
			}
		});
		setDefaultThumbnail(new SelectorWrapper(mContext, thumbnail));
	}

	@Override
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public String getTitle() {
		// Empty or missing text yields "" rather than null.
		return TextUtils.isEmpty(mTitle.getText()) ? "" : mTitle.getText().toString();
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public String getUrl() {
		return TextUtils.isEmpty(mUrl) ? "" : mUrl;
	}

	/**
	 * Non-static so the loader can read the outer cell's mItemWidth and mItemHeight.
	 */
	private class ThumbnailDrawable extends ProxyDrawable {
		public ThumbnailDrawable(Context context, String url) {
			super(context, url);
			setProxyDrawableLoader(new ProxyDrawableLoader() {
				@Override
				protected Drawable onLoadSubject(String url) {
					return Utilities.loadDrawable(mContext, url, Utilities.THUMBNAIL_PREFIX_SMALL,
							mItemWidth, mItemHeight, true);
				}
			});
		}
	}
}
