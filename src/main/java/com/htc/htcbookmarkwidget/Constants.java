/*
 * Shared constants: resource-name pieces, a list tag, thumbnail file settings, and browser content
 * URIs with the tag projection.
 */
package com.htc.htcbookmarkwidget;

import android.net.Uri;

public class Constants {
    public static final String LOGTAG = Constants.class.getSimpleName();

    public static final String RES_FIRST_SPLIT = "@";
    public static final String RES_DRAWABLE_TYPE = "drawable/";
    public static final String TAG_ITEM_ADDBOOKMARK = "item_addbookmark";
    public static final int ID_WIDGET_ICON_DRAWABLE = 13056;

    /**
     * FLAG For Thumbnail
     *
     */
    public static final String THUMBNAIL_PATH = "/sdcard/.bookmark_thumb1/";
    /**
     * Small thumbnails use prefix "s" and extension "jpg" under THUMBNAIL_PATH.
     */
    public static final String THUMBNAIL_PREFIX_SMALL = "s";
    public static final String THUMBNAIL_EXTENSION_SMALL = "jpg";
    public static final int DEFAULT_THUMB_SIZE = 90;

    /**
     * The browser's tag tables. A query on RAWCONTENT_URI takes a whole SQL statement as its
     * selection.
     */
    public static final Uri TAGS_URI = Uri.parse("content://browser/tags");
    public static final Uri RAWCONTENT_URI = Uri.parse("content://browser/rawcontent");
    /**
     * As a projection, this gives cursor column 0 for _id and column 1 for name.
     */
    public static final String[] TAG_PROJECTION = { "_id", "name" };
}
