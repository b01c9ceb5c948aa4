/*
 * Lays out one bookmark row in code: an optional favicon on the left, a single-line title at the
 * top and a single-line URL below it, placed by RelativeLayout rules that point at the ids set on
 * the favicon and title. Every constructor calls initialViewComponent, so the children exist
 * before setBookmarkItem, setTitle or setUrl write to them. The static sbFaviconEnabled decides
 * whether the favicon is created; when it is false, mFavicon stays null and the text views get no
 * RIGHT_OF rule.
 */
package com.htc.htcbookmarkwidget.listmode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.IListItem;
import com.htc.htcbookmarkwidget.R;

/**
 * Item layout of WidgetListView
 */
public class ListViewItem extends RelativeLayout implements IListItem {

    private final static String LOGTAG = ListViewItem.class.getSimpleName();

	/**
	 * Static and read only while children are built, so a change affects rows built afterwards,
	 * not rows that already exist.
	 */
	private static boolean sbFaviconEnabled = true;
	/**
	 * Fixed ids let the title and URL rules refer to the favicon and title views; RelativeLayout
	 * resolves them among this row's children.
	 */
	private int mFaviconId = 0x4000;
	private ImageView mFavicon = null;

	private int mTitleId = 0x4001;
	private TextView mTitle = null;
	private TextView mUrl = null;

	public ListViewItem(Context context) {
		super(context);
		initialViewComponent();
	}
	
	public ListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialViewComponent();
	}

	public ListViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialViewComponent();
	}

	private void initialViewComponent() {
		// Padding comes from dimension resources in pixels, truncated to int by the cast.
		setPadding(
				(int) mContext.getResources().getDimension(R.dimen.list_item_paddingLeft), 
				(int) mContext.getResources().getDimension(R.dimen.list_item_paddingTop),
				(int) mContext.getResources().getDimension(R.dimen.list_item_paddingRight), 
				(int) mContext.getResources().getDimension(R.dimen.list_item_paddingBottom));
		
		if(sbFaviconEnabled){	
			mFavicon = new ImageView(mContext);
			mFavicon.setId(mFaviconId);
			mFavicon.setImageResource(R.drawable.favicon_default);
			
			// The favicon is a square of list_item_favicon_size, pinned to the top-left edge, with
			// a right margin that separates it from the text.
			LayoutParams flp = new LayoutParams(
					(int)mContext.getResources().getDimension(R.dimen.list_item_favicon_size),
					(int)mContext.getResources().getDimension(R.dimen.list_item_favicon_size));
			flp.addRule(ALIGN_LEFT);
			flp.addRule(ALIGN_TOP);
			
			flp.setMargins(
					0,
					(int) mContext.getResources().getDimension(R.dimen.list_item_favicon_marginTop),
					mContext.getResources().getDimensionPixelOffset(R.dimen.list_item_favicon_marginRight),
					0);
			
			addView(mFavicon, flp);	
		}
			
		mTitle = new TextView(mContext);
		mTitle.setId(mTitleId);
		// The size is given in raw pixels, so the dimension resource's pixel value is used without
		// further scaling.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimension(R.dimen.list_item_title_textSize));
		mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.list_item_title_color));
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);

		// The title fills the width, so a long title is cut at the row's right edge and ends with
		// an ellipsis.
		LayoutParams tlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if(sbFaviconEnabled){
			tlp.addRule(RIGHT_OF, mFaviconId);
		}
		tlp.addRule(ALIGN_PARENT_TOP);
		addView(mTitle, tlp);

		// URL
		mUrl = new TextView(mContext);
		mUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimension(R.dimen.list_item_url_textSize));
		mUrl.setTextColor(
				mContext.getResources().getColorStateList(R.color.list_item_url_color));
		mUrl.setSingleLine(true);
		// A long URL stays on one line and is shown with a 20-pixel fading edge instead of
		// wrapping.
		mUrl.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mUrl.setFadingEdgeLength(20);

		LayoutParams ulp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		if(sbFaviconEnabled){
			ulp.addRule(RIGHT_OF, mFaviconId);
		}
		// Placing the URL BELOW the title's id, plus the top margin, stacks it under the title in
		// the same column.
		ulp.addRule(BELOW, mTitleId);
		ulp.setMargins(0,(int) mContext.getResources().getDimension(R.dimen.list_item_url_marginTop),0,0);
				
		addView(mUrl, ulp);
	}

    @Override
    public void setBookmarkItem(BookmarkItem item) {
        // A null item leaves the row showing whatever it held before and is logged only at verbose
        // level.
        if (item == null) {
            Log.v(LOGTAG, "Null item");
            return;
        } else {
            // When the bookmark has no bitmap, the default icon is set again, so a reused row
            // doesn't keep the previous bookmark's favicon.
            if (mFavicon!=null){
            	if(item.getFavicon()!=null)
            		mFavicon.setImageBitmap(item.getFavicon());
            	else
            		mFavicon.setImageResource(R.drawable.favicon_default);
            }
            
            mTitle.setText(item.getTitle());
            mUrl.setText(item.getUrl());
        }
    }
    
	@Override
	public String getTitle() {		
		// Empty or unset text is returned as an empty string rather than null.
		return (TextUtils.isEmpty(mTitle.getText()) ?
					"" : (String)mTitle.getText());
	}

	@Override
	public String getUrl() {
		return (TextUtils.isEmpty(mUrl.getText()) ?
					"" : (String)mUrl.getText());
	}
	
	@Override
	public void setTitle(String title) {
	    mTitle.setText(title);
	}

    @Override
    public void setUrl(String url) {
        mUrl.setText(url);
    }
}
