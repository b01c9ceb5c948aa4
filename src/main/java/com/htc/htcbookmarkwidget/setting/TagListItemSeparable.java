/*
 * Decides whether a list row starts a new section by comparing its section id with the next row's;
 * rows with equal non-empty ids share a section, and shouldDrawOnThis reports the flag given at
 * construction.
 */
package com.htc.htcbookmarkwidget.setting;

import android.text.TextUtils;

import com.htc.widget.HtcListItemSeparable;

/**
 * This class is an implementation for TagListItem to separate them into sections
 */
public class TagListItemSeparable implements HtcListItemSeparable {
    private String mSeparateId;
    private boolean bShouldDrawOnThis = false;

    public TagListItemSeparable(String id, boolean bShouldDrawOnThis) {
        mSeparateId = id;
        this.bShouldDrawOnThis = bShouldDrawOnThis;
    }

    public String getSeparateId() {
        return this.mSeparateId;
    }

    public boolean shouldSeparate(Object listitem) {
        boolean bSeparate = false;

        if (listitem == null) {
            bSeparate = true;
        } else if (listitem instanceof TagListItemSeparable) {
            String separateIdNext = ((TagListItemSeparable) listitem)
                    .getSeparateId();
            String separateIdMine = getSeparateId();
            // An empty id on either side means no separation; two rows both using list_item, as
            // TagAdapter sets them, match and get no separator between them.
            if (TextUtils.isEmpty(separateIdMine)
                    || TextUtils.isEmpty(separateIdNext)) {
                bSeparate = false;
            } else {
                bSeparate = !separateIdMine.equals(separateIdNext);
            }
        } else {
            bSeparate = true;
        }

        return bSeparate;
    }

    public boolean shouldDrawOnThis() {
        return bShouldDrawOnThis;
    }

}
