/*
 * Shown when there are no bookmarks: it inflates an empty layout. A tap on it opens the
 * bookmark-saving flow, and a long press goes to performLongPress. When non-empty content arrives,
 * it builds a list or grid state according to the host's widget mode, fills that state, and hands
 * it to the host as the replacement. Null or empty content leaves this state in place.
 */
package com.htc.htcbookmarkwidget.widgetstates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.htc.home.HostActivity;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.Utilities;
import com.htc.htcbookmarkwidget.WidgetMode;

import java.util.ArrayList;

public class EmptyState extends WidgetState {
    private final static String LOGTAG = EmptyState.class.getSimpleName();
    
    public EmptyState(HostActivity activity, IStateHost stateHost) {
        super(activity, stateHost);
    }

    @Override
    public void initContentView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.empty_view, null);

        mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return EmptyState.this.performLongPress();
            }
        });
        
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same call the add-bookmark tile makes in WidgetState, passing null
                // for both arguments.
                Utilities.saveBookmark(mHostActivity, null, null);
            }
            
        });
    }

    @Override
    public void setContent(Object content) {
        // Content must be null or an ArrayList, or the cast throws; any mode other than LIST gets
        // a grid.
        if (content != null && ((ArrayList) content).size() > 0) {
            WidgetState replacingState = null;
            if (mStateHost.getWidgetMode() == WidgetMode.LIST) {
                replacingState = new ListModeState(mHostActivity, mStateHost);
            }
            else {
                replacingState = new GridModeState(mHostActivity, mStateHost);
            }
            // The new state is filled before the switch. Its constructor has already built its
            // view, and the list is non-empty, so it does not bounce back to EmptyState.
            replacingState.setContent(content);
            mStateHost.setState(replacingState);
        }
    }
}
