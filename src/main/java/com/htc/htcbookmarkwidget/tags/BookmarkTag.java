/*
 * A tag identified only by its name, which is cut to at most 128 characters; null or empty input
 * is stored as an empty string. Equality compares names against any Tag, and hashing uses the
 * name, so newly built tags match existing ones in hash sets.
 */
package com.htc.htcbookmarkwidget.tags;

import android.text.TextUtils;

public class BookmarkTag implements Tag {

    private static final String LOGTAG = "HtcBookmarkWidget";
    private String mTagName;

    public int MAX_TAGNAME_LEN = 128;

    public BookmarkTag(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > MAX_TAGNAME_LEN) {
                mTagName = name.substring(0, MAX_TAGNAME_LEN);
            } else {
                mTagName = name;
            }
        } else {
            mTagName = "";
        }
    }

    @Override
    public String getName() {
        return mTagName;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Tag)) {
            return false;
        } else {
            Tag tag = (Tag) object;
            return mTagName.equals(tag.getName());
        }
    }

    @Override
    public int hashCode() {
        return mTagName.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
