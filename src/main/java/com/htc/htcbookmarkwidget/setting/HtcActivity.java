/*
 * Activity base class that places each content view inside a shared screen layout holding a title
 * bar, a content group and a command bar stub. ensureScreenLayout inflates that layout once. Each
 * setContentView variant fills the content group and installs the whole layout as the window
 * content. onCreate must run before any of them, because it sets the inflater they use.
 */
package com.htc.htcbookmarkwidget.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;

import com.htc.htcbookmarkwidget.R;
import com.htc.widget.Title1;

public class HtcActivity extends Activity {
    private static final String LOGTAG = "HtcBookmarkWidget";
    LayoutInflater mLayoutInflater = null;
    ViewGroup mScreenLayout = null;
    Title1 mTitleBar = null;
    ViewGroup mContentView = null;
    View mCommandBar = null;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(getApplicationContext());
        // requestWindowFeature must be called before content is added, so subclasses have to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    }
    
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Views go into the content group, not the window, so they only become visible once a
        // setContentView call has installed the screen layout.
        this.ensureScreenLayout();
        mContentView.addView(view, params);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        this.ensureScreenLayout();
        // Clearing first makes repeated calls swap the content instead of stacking it.
        mContentView.removeAllViews();
        mLayoutInflater.inflate(layoutResID, mContentView);
        super.setContentView(mScreenLayout);
    }
    
    @Override
    public void setContentView(View view) {
       this.setContentView(view, new ViewGroup.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if(view == null){
            Log.w(LOGTAG, "null view, abort setContentView");
        }else{
            this.ensureScreenLayout();
            mContentView.removeAllViews();
            if(view != null){
                mContentView.addView(view, params);
            }
            super.setContentView(mScreenLayout);
        }
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Ensuring the layout here lets the title reach the bar even before any content view is
        // set.
        this.ensureScreenLayout();
        if(mTitleBar != null){
            mTitleBar.setTitle1(title);
        }
        super.setTitle(title);
    }
    
    @Override
    public void setTitle(int titleId) {
        this.setTitle(this.getString(titleId));
    }
    
    protected View getCommandBar(){
        // ViewStub.inflate removes the stub from the hierarchy, so on a second call findViewById
        // returns null, a warning is logged and the bar from the first call is returned.
        ViewStub cmdStub = (ViewStub)mScreenLayout.findViewById(R.id.command_bar_2_stub);
        if (cmdStub != null){
            mCommandBar = cmdStub.inflate();
            mCommandBar.setVisibility(View.INVISIBLE);
        } else { // no such widget
            Log.w(LOGTAG, "No command bar view stub found");
        }
        return mCommandBar;
    }
    
    private void ensureScreenLayout() {
        if (mScreenLayout == null) {
            // inflate screen layout
            mScreenLayout = (ViewGroup) mLayoutInflater.inflate(
                    R.layout.screen_layout, null);
            // initialise Title1
            mTitleBar = (Title1) mScreenLayout.findViewById(R.id.title1);
            // user provided content view should be put into this view group
            mContentView = (ViewGroup) mScreenLayout.findViewById(R.id.content);
        }
    }

}
