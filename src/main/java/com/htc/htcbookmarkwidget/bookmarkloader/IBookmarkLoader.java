/*
 * Lifecycle and loading contract shared by bookmark loaders; startLoadBookmark takes an
 * implementation-specific argument object.
 */
package com.htc.htcbookmarkwidget.bookmarkloader;

public interface IBookmarkLoader
{
    public void onCreate();
    
    public void onDestroy();

    public boolean isLoading();

    public void startLoadBookmark(Object obj);

    public void setLoaderCallback(IBookmarkLoaderCallback loaderCallback);
}
