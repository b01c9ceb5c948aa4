/*
 * Base list adapter over a BookmarkItem list. Subclasses supply row views through getView and may
 * react to each new list through onBookmarkListChanged. A null list counts as empty for getCount
 * and getItem.
 */
package com.htc.htcbookmarkwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

abstract public class BookmarksAdapter extends BaseAdapter {

    private static final String LOGTAG = BookmarksAdapter.class.getSimpleName();

    protected Context mContext = null;
    protected ArrayList<BookmarkItem> mBookmarkList = null;

    public BookmarksAdapter(Context context){
        this.mContext = context;
    }

    public void setBookmarkList(ArrayList<BookmarkItem> bookmarkList){
        // The list is held, not copied. The hook runs before notifyDataSetInvalidated, so subclass
        // data is updated before views rebuild.
        this.mBookmarkList = bookmarkList;
        this.onBookmarkListChanged();
        this.notifyDataSetInvalidated();
    }

    // Hook for subclasses that need to react to a new bookmark list
    public void onBookmarkListChanged(){
    }

    @Override
    public int getCount() {
        return (this.mBookmarkList == null) ? 0 : this.mBookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a size-3 list, positions 0 to 2 return items, while -1, 3 or a null list return
        // null.
        return (this.mBookmarkList != null && position>=0 && position <= this.mBookmarkList.size()-1) ?
                this.mBookmarkList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    abstract public View getView(int position, View convertView, ViewGroup parent);

}
