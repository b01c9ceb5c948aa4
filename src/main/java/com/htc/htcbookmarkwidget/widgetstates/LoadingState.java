/*
 * Placeholder state shown while bookmarks load: an inflated loading layout that reacts only to
 * long presses, which go to performLongPress. Any call to setContent ends this state. Non-empty
 * content goes to a list state when the host's mode is LIST and to a grid state otherwise, filled
 * before it is handed to the host. Null or empty content turns it into an EmptyState.
 */
package com.htc.htcbookmarkwidget.widgetstates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.WidgetMode;

import java.util.ArrayList;

public class LoadingState extends WidgetState {
    private final static String LOGTAG = LoadingState.class.getSimpleName();
    
    public LoadingState(HostActivity activity, IStateHost stateHost) {
        super(activity, stateHost);
    }
    
    @Override
    public void initContentView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.loading_view, null);
        
        mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return LoadingState.this.performLongPress();
            }
        });
    }

    @Override
    public void setContent(Object content) {
        // Unlike EmptyState, the null-or-empty case also switches states; content must be an
        // ArrayList or the cast throws.
        if (content != null && ((ArrayList) content).size() > 0) {
            WidgetState replacingState = null;
            if (mStateHost.getWidgetMode() == WidgetMode.LIST) {
                replacingState = new ListModeState(mHostActivity, mStateHost);
            }
            else {
                replacingState = new GridModeState(mHostActivity, mStateHost);
            }
            replacingState.setContent(content);
            mStateHost.setState(replacingState);
        }
        else {
            // empty state
            mStateHost.setState(new EmptyState(mHostActivity, mStateHost));
        }
    }
}
