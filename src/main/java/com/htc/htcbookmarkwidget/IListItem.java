/*
 * Contract for list rows that show a bookmark's title and URL and can be bound to a whole
 * BookmarkItem.
 */
package com.htc.htcbookmarkwidget;

public interface IListItem {
    public final static int BOOKMARK_LIST_ITEM = 0x1010;

    public abstract void setTitle(String title);

    public abstract String getTitle();

    public abstract void setUrl(String url);

    public abstract String getUrl();

    public abstract void setBookmarkItem(BookmarkItem bookmark);

}
