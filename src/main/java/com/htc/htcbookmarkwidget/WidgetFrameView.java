/*
 * Builds a framed widget layout entirely in code: a header bar with a title over a shadow copy, a
 * footer bar pinned to the bottom, a content frame stretched between the two, and an icon at the
 * top-right corner. Callers put their own view into the frame with setWidgetContentView, which
 * keeps a header-shadow strip layered above it. Clicks on the header or the icon open the
 * browser's main activity, and a long-click listener set on the frame is forwarded to both.
 * resetLayout reapplies the dimension-based sizes and margins after construction.
 */
package com.htc.htcbookmarkwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WidgetFrameView extends RelativeLayout
{
    /* Constant */
    private static final String LOGTAG = "WidgetFrameView";
    
    /* Variable */
    private ImageView mImageItem = null;
    private int mImageItemId = Constants.ID_WIDGET_ICON_DRAWABLE;
    
    private RelativeLayout mHeaderBar = null;
    /**
     * The header and footer need ids because the content frame's BELOW and ABOVE rules refer to
     * them by id.
     */
    private int mHeaderBarId = 0x7001;
    
    private TextView mTitleText = null;
    private TextView mTitleTextShadow = null;
    
    private View mFooterBar = null;
    private int mFooterBarId = 0x7002;
    
    private FrameLayout mWidgetContentView = null;
    
    private View mHeaderShadow = null;
    
    /**
     * One listener instance is shared by the header bar and the icon, so a click on either leads
     * to the same browser launch.
     */
    private OnHeaderClickListener mOnClickListener = null;
    
    /**
     * Every constructor ends in initialViewComponent, so the child views exist however the view is
     * created.
     */
    public WidgetFrameView(Context context)
    {
        super(context);
        initialViewComponent();
    }
    
    public WidgetFrameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialViewComponent();
    }
    
    public WidgetFrameView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialViewComponent();
    }
    
    /**
     * Children are attached in a fixed order that also sets drawing order: header, footer, content
     * frame, then the icon, so the icon draws over the header. The header shadow is created last
     * and placed by the final setWidgetContentView(null) call, which needs it to exist already.
     */
    private void initialViewComponent()
    {
        mOnClickListener = new OnHeaderClickListener();
        
        /*
         * Set header bar
         */
        mHeaderBar = new RelativeLayout(mContext);
        mHeaderBar.setId(mHeaderBarId);
        mHeaderBar.setBackgroundResource(R.drawable.internet_header);
        mHeaderBar.setGravity(Gravity.CENTER_VERTICAL);
        
        // LayoutParams here is RelativeLayout's nested class, inherited by this subclass; height
        // and top margin come from dimension resources.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_headerbar_height));
        layoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.widget_frame_headerbar_marginTop), 0, 0);
        
        // Shadow text drawn one pixel up-left of the title text
        mTitleTextShadow = new TextView(mContext);
        mTitleTextShadow.setText(R.string.default_label);
        mTitleTextShadow.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimension(R.dimen.widget_frame_title_textSize));
        mTitleTextShadow.setTextColor(mContext.getResources().getColor(R.color.widget_frame_title_shadow_color));
        
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(0, 0, 0, (int) mContext.getResources().getDimension(
                R.dimen.widget_frame_title_marginBottom));
        mTitleTextShadow.setPadding((int) mContext.getResources().getDimension(R.dimen.widget_frame_title_marginLeft)
                - 1, -1, 0, 0);
        
        // Neither title view has position rules, so both sit at the same spot, centred vertically
        // by the header's gravity; the title, added after its shadow, draws on top of it.
        mHeaderBar.addView(mTitleTextShadow, titleLayoutParams);
        
        mTitleText = new TextView(mContext);
        mTitleText.setText(R.string.default_label);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.widget_frame_title_textSize));
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.widget_frame_title_text_color));
        
        titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams
                .setMargins(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.widget_frame_title_marginBottom));
        
        mTitleText.setPadding((int) mContext.getResources().getDimension(R.dimen.widget_frame_title_marginLeft), 0, 0, 0);
        mHeaderBar.addView(mTitleText, titleLayoutParams);
        
        addView(mHeaderBar, layoutParams);
        mHeaderBar.setOnClickListener(mOnClickListener);
        
        /*
         * Set footer
         */
        mFooterBar = new View(mContext);
        mFooterBar.setId(mFooterBarId);
        mFooterBar.setBackgroundResource(R.drawable.internet_footer);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(
                R.dimen.widget_frame_footerbar_layoutHeight));
        // Pinned to the bottom edge and raised by the footer bottom-margin dimension.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0,
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_footerbar_marginBottom));
        addView(mFooterBar, layoutParams);
        
        /*
         * Set widget content view
         */
        mWidgetContentView = new FrameLayout(mContext);
        mWidgetContentView.setBackgroundResource(R.drawable.common_panel);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // MATCH_PARENT together with BELOW and ABOVE makes the frame fill exactly the gap between
        // header and footer.
        layoutParams.addRule(BELOW, mHeaderBar.getId());
        layoutParams.addRule(ABOVE, mFooterBar.getId());
        addView(mWidgetContentView, layoutParams);
        
        /*
         * Set image laucher
         */
        mImageItem = new ImageView(mContext);
        mImageItem.setId(mImageItemId);
        mImageItem.setImageResource(R.drawable.icon_widget_anim);
        
        layoutParams = new LayoutParams((int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_width),
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_height));
        // Fixed-size icon anchored to the top-right corner; added after the header, it is drawn
        // over the header bar where they overlap.
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        
        layoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_marginTop),
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_marginRight), 0);
        
        addView(mImageItem, layoutParams);
        mImageItem.setOnClickListener(mOnClickListener);
        
        /*
         * Set header bar shadow
         */
        mHeaderShadow = new View(mContext);
        mHeaderShadow.setBackgroundResource(R.drawable.header_shadow);
        
        // The strip is as tall as its drawable's intrinsic height and uses FrameLayout params
        // because its parent is the content frame, where it sits at the top edge just under the
        // header.
        mHeaderShadow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderShadow
                .getBackground().getIntrinsicHeight()));
        
        /*
         * Set blank view
         */
        setWidgetContentView(null);
    }
    
    /**
     * Clearing first is required because the shadow view is re-added on every call and a view can
     * have only one parent. The shadow goes in after the content so it draws above it; a null view
     * leaves the frame holding only the shadow and logs a warning.
     */
    public void setWidgetContentView(View view)
    {
        mWidgetContentView.removeAllViews();
        if (view == null)
        {
            Log.w(LOGTAG, "Null content view");
            mWidgetContentView.addView(mHeaderShadow);
        }
        else
        {
            mWidgetContentView.addView(view);
            mWidgetContentView.addView(mHeaderShadow);
        }
    }
    
    /**
     * Re-reads the dimensions and reapplies them: the header and footer keep their existing params
     * objects with new margins, while the icon gets fresh params with the same top-right rules.
     * Each setLayoutParams call makes that view request a new layout.
     */
    public void resetLayout()
    {
        LayoutParams layoutParams = (LayoutParams) mHeaderBar.getLayoutParams();
        layoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.widget_frame_headerbar_marginTop), 0, 0);
        mHeaderBar.setLayoutParams(layoutParams);
        
        layoutParams = (LayoutParams) mFooterBar.getLayoutParams();
        layoutParams.setMargins(0, 0, 0,
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_footerbar_marginBottom));
        mFooterBar.setLayoutParams(layoutParams);
        
        layoutParams = new LayoutParams((int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_width),
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_height));
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        
        layoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_marginTop),
                (int) mContext.getResources().getDimension(R.dimen.widget_frame_imageitem_marginRight), 0);
        mImageItem.setLayoutParams(layoutParams);
    }
    
    /**
     * The header and icon have their own click listeners and so take touches themselves;
     * forwarding the long-click listener to them lets a long press there reach the same listener
     * as the rest of the frame.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l)
    {
        super.setOnLongClickListener(l);
        mHeaderBar.setOnLongClickListener(l);
        mImageItem.setOnLongClickListener(l);
    }
    
    private class OnHeaderClickListener implements android.view.View.OnClickListener
    {
        public void onClick(View v)
        {
            // Starts the browser activity by explicit component name. FLAG_ACTIVITY_NEW_TASK is
            // needed because mContext need not be an Activity, and RESET_TASK_IF_NEEDED brings an
            // existing browser task forward in its reset state.
            Intent switchIntent = new Intent(Intent.ACTION_MAIN);
            switchIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    	switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            switchIntent.setComponent(new ComponentName("com.android.browser",
                    "com.android.browser.BrowserActivity"));
            mContext.startActivity(switchIntent);
        }
    }
}
