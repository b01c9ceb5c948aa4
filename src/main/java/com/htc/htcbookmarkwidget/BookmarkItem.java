/*
 * Holds one bookmark's id, title, URL and optional favicon bitmap; the constructor sets every
 * field and no shown method changes them later.
 */
package com.htc.htcbookmarkwidget;

import android.graphics.Bitmap;

public class BookmarkItem {
    private String mTitle;
    private String mUrl;
    private Bitmap mFavicon;
    private int mId;

    public BookmarkItem(int id,String title,String url,Bitmap favicon){
        this.mId = id;
        this.mTitle = title;
        this.mUrl = url;
        this.mFavicon = favicon;
    }

    public int getId() {
        return this.mId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public Bitmap getFavicon() {
        return this.mFavicon;
    }

    /**
     * Only the ending depends on the favicon: with id 3, title News and no favicon the text ends
     * "Url: ... without favicon", and with a bitmap it ends "with favicon".
     */
    public String toString() {
        return (this.mFavicon != null ? "Id: " + this.mId +
                        ", Title: " + this.mTitle + ", Url: " + this.mUrl +
                        " with favicon" : "Id: " + this.mId + ", Title: " +
                        this.mTitle + ", Url: " + this.mUrl + " without favicon");
    }
}
