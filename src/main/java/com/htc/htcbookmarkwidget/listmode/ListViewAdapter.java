/*
 * Builds the bookmark list's rows by reusing or creating a ListViewItem for each position and
 * filling it from the inherited mBookmarkList, one bookmark per position.
 */
package com.htc.htcbookmarkwidget.listmode;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.htc.htcbookmarkwidget.BookmarksAdapter;
import com.htc.htcbookmarkwidget.IListItem;

public class ListViewAdapter extends BookmarksAdapter {

    private final static String LOGTAG = ListViewAdapter.class.getSimpleName();

    public ListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListViewItem item = null;
        // A recycled view is reused only if it is a ListViewItem with no tag; any tagged view is
        // replaced with a new row.
        if(view!=null&&view instanceof ListViewItem&&view.getTag()==null){
            
            item = (ListViewItem) view;
        }else{
            
            item = new ListViewItem(mContext);
        }
        
        // Only positions 0 to size-1 are filled: with three bookmarks, position 3 logs a warning
        // and returns null.
        if (position >= 0&&position<mBookmarkList.size()) {
            item.setId(IListItem.BOOKMARK_LIST_ITEM);
            item.setBookmarkItem(mBookmarkList.get(position));
        } else {
            Log.w(LOGTAG, "Position out of index");
            return null;
        }

        return item;
    }    
}
