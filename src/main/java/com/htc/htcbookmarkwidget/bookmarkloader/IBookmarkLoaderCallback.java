/*
 * Callbacks a loader invokes before, during and after a load, on cancellation, and when its
 * observed source changes.
 */
package com.htc.htcbookmarkwidget.bookmarkloader;

import com.htc.htcbookmarkwidget.BookmarkItem;

import java.util.ArrayList;

public interface IBookmarkLoaderCallback
{
    public void onPreLoading();

    public void onLoading();

    public void onPostLoading(ArrayList<BookmarkItem> result);

    public void onCancelLoading();
    
    public void onObservedChanges();
}
