/*
 * A bookmark list view that sets its own look, appends an "add bookmark" footer row and binds a
 * ListViewAdapter, then layers a delayed long-press check over normal touch handling.
 * setBookmarkList passes data to the adapter, and setLongPressCallback supplies the callback that
 * CheckForLongPress invokes. On ACTION_DOWN the check is posted for the system long-press timeout
 * plus 50 ms; ACTION_UP or ACTION_CANCEL clears mCatchLeakedLongPress and removes it. The check
 * therefore fires only while the finger stays down and the window keeps focus and its attach
 * count.
 */
package com.htc.htcbookmarkwidget.listmode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.htcbookmarkwidget.BookmarkItem;
import com.htc.htcbookmarkwidget.BookmarksAdapter;
import com.htc.htcbookmarkwidget.Constants;
import com.htc.htcbookmarkwidget.IListItem;
import com.htc.htcbookmarkwidget.ILongPressCallback;
import com.htc.htcbookmarkwidget.R;
import com.htc.widget.HtcAbsListView;
import com.htc.widget.HtcListView;

import java.util.ArrayList;

public class WidgetListView extends HtcListView {

    private final static String LOGTAG = WidgetListView.class.getSimpleName();
    
    private BookmarksAdapter mAdapter = null;
    private ILongPressCallback mCallback = null;
    /**
     * Created on first touch and reused for every gesture, so removeCallbacks always targets the
     * same instance that was posted.
     */
    private WidgetListView.CheckForLongPress mCheckForLongPress;
    /**
     * True from a down event until up or cancel; run() checks it, so a check that still runs after
     * the gesture ended does nothing.
     */
    private Boolean mCatchLeakedLongPress;
    private boolean mScrollBarEnabled = false;

    public WidgetListView(Context context) {
        super(context);
        initialViewComponent();
    }
    
    public WidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialViewComponent();
    }

    public WidgetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialViewComponent();
    }
    
    private void initialViewComponent() {
        // The scroll bar starts hidden; onScrollStateChanged may show it while scrolling when
        // mScrollBarEnabled is set.
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(true);
        setCacheColorHint(Color.TRANSPARENT);
        setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        setFillEmpty(false);
        setMiddleDivider(null);
        setBottomDivider(null);
        setTopBorderHeight(0);
        setClickable(true);
        setFocusable(false);
        
        RelativeLayout v = new ListFooterView(mContext);
        // The tag marks this footer as the add-bookmark row.
        v.setTag(Constants.TAG_ITEM_ADDBOOKMARK);
        addFooterView(v);
        
        mAdapter = new ListViewAdapter(mContext);
        setAdapter(mAdapter);
    }
    
    @Override
    public void addFooterView(View v, Object data, boolean isSelectable ){
    	// Every footer gets the same id as bookmark rows, matching the id ListViewAdapter sets on
    	// each ListViewItem.
    	v.setId(IListItem.BOOKMARK_LIST_ITEM);
    	super.addFooterView(v, data, isSelectable);
    }
    
    public void setBookmarkList(ArrayList<BookmarkItem> list) {
        // The list is handed straight to the adapter; this view keeps no reference of its own.
        mAdapter.setBookmarkList(list);
    }
        
    public void setLongPressCallback(ILongPressCallback callback) {
        mCallback = callback;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCheckForLongPress == null) {
			mCheckForLongPress = new CheckForLongPress();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCatchLeakedLongPress = true;
			// With a 500 ms system timeout, for example, the check runs 550 ms after the finger
			// goes down.
			int delay = ViewConfiguration.getLongPressTimeout();
			// Records the attach count at touch-down, so run() can tell whether the view was
			// detached and reattached before it fires.
			mCheckForLongPress.rememberWindowAttachCount();

			// Try to catch a leaked long press runnable as delayed by 50ms.
			postDelayed(mCheckForLongPress, delay+50 );
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mCatchLeakedLongPress = false;
			removeCallbacks(mCheckForLongPress);
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement does not cancel the pending check; only up or cancel remove it.
			break;
		default:
			break;
		}
		// The event always goes on to the base list, so normal scrolling and item clicks still
		// happen alongside the long-press check.
		return super.onTouchEvent(ev);
	}

	/**
	 * Calls the callback only if the window is unchanged and the finger is still down; a missing
	 * callback counts as false. Only a true result triggers haptic feedback and clears the pressed
	 * state.
	 */
	private class CheckForLongPress extends WindowRunnable implements Runnable {
		@Override
		public void run() {
			boolean ret = false;
			if (sameWindow() && mCatchLeakedLongPress) {
                ret = (mCallback == null) ? false : mCallback.performLongPress();
			}
			if (ret){
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				setPressed(false);
			}
		}
	}

	private class WindowRunnable {
		private int mOriginalAttachCount;

		public void rememberWindowAttachCount() { 
			mOriginalAttachCount = getWindowAttachCount(); 
		}

		public boolean sameWindow() {
			// Both conditions must hold: the window still has focus, and the attach count equals
			// the one recorded at touch-down, which changes after a detach and reattach.
			return hasWindowFocus() && getWindowAttachCount() == mOriginalAttachCount; 
		}
	}

	@Override
	public void onScrollStateChanged(HtcAbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if(mScrollBarEnabled){
			// State 0 hides the scroll bar and any other state shows it, so it appears only while
			// the list is scrolling.
			setVerticalScrollBarEnabled(scrollState==0 ? false : true);
		}
	}
	
	/**
	 * The last row of the list, an icon followed by an "add new bookmark" label, built in code
	 * like ListViewItem.
	 */
	private class  ListFooterView extends RelativeLayout{
		private  static final String LOGTAG = "ListFooterView";
		
		private int mAddIconId = 0x6900;
		private ImageView mAddIcon = null;
		private TextView mAddText = null;
			
		public ListFooterView(Context context) {
			super(context);
			initialViewComponent();
		}

		public ListFooterView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initialViewComponent();
		}

		public ListFooterView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initialViewComponent();
		}

		private void initialViewComponent() {
			setPadding(
					(int) mContext.getResources().getDimension(R.dimen.list_footer_marginLeft), 
					(int) mContext.getResources().getDimension(R.dimen.list_footer_marginTop),
					(int) mContext.getResources().getDimension(R.dimen.list_footer_marginRight), 
					(int) mContext.getResources().getDimension(R.dimen.list_footer_marginBottom));
			
			mAddIcon = new ImageView(mContext);
			// The fixed id lets the label be placed RIGHT_OF the icon.
			mAddIcon.setId(mAddIconId);
			mAddIcon.setBackgroundResource(33685699);
			
			// The icon uses the favicon size and the label uses the title size and color, so the
			// footer lines up with bookmark rows in size and style.
			LayoutParams imlp = new LayoutParams(
					(int)mContext.getResources().getDimension(R.dimen.list_item_favicon_size),
					(int)mContext.getResources().getDimension(R.dimen.list_item_favicon_size));
			imlp.addRule(CENTER_VERTICAL);
			imlp.addRule(ALIGN_PARENT_LEFT);
			
			imlp.setMargins(
					0,
					0,
					(int) mContext.getResources().getDimension(R.dimen.list_footer_addIcon_marginRight),
					0);
			
			addView(mAddIcon, imlp);	
					
			mAddText = new TextView(mContext);
			mAddText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimension(R.dimen.list_item_title_textSize));
			mAddText.setTextColor(mContext.getResources().getColorStateList(R.color.list_item_title_color));
	
			LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The label is centered vertically, like the icon, so the two stay level however tall
			// the footer's padding makes it.
			tlp.addRule(CENTER_VERTICAL);
			tlp.addRule(RIGHT_OF, mAddIconId);
			mAddText.setText(mContext.getText(R.string.add_new_bookmark));		
			addView(mAddText, tlp);
		}
	}
	
}
