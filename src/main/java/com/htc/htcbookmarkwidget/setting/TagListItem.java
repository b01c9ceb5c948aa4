/*
 * List row view with a text label and a checkbox that also carries a set of tags identifying what
 * the row stands for. Checkbox state changes, whether from a tap or from setChecked, are forwarded
 * to an OnTaggableItemCheckedChangeListener with the row itself as the Taggable. The Checkable
 * methods all delegate to the checkbox, and the tag methods all work on a set that getTagsSet
 * creates lazily.
 */
package com.htc.htcbookmarkwidget.setting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.tags.Tag;
import com.htc.htcbookmarkwidget.tags.Taggable;

import java.util.HashSet;
import java.util.Set;

public class TagListItem extends LinearLayout implements Checkable,
        Taggable {
    private static final String LOGTAG = "HtcBookmarkWidget";
    private TextView mText;
    private CheckBox mCheckBox;
    private Set<Tag> mTags;
    private OnTaggableItemCheckedChangeListener mCheckedChangeListener;

    /**
     * The callback interface used to indicate the item has been checked or unchecked.
     */
    public interface OnTaggableItemCheckedChangeListener {
        /**
         * Called when the checked state of a list item has changed.
         * 
         * @param item The list item view whose state has changed.
         * @param isChecked The new checked state of item.
         */
        void onCheckedChanged(Taggable item, boolean isChecked);
    }

    public TagListItem(Context context) {
        super(context);
        // Inflates the row layout into this LinearLayout, so the layout must contain text and
        // chk_1x1 for the lookups below.
        LayoutInflater.from(context).inflate(R.layout.tag_list_item, this);

        mText = (TextView) findViewById(R.id.text);
        mCheckBox = (CheckBox) findViewById(R.id.chk_1x1);
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                   // we use the check box to handle event, not here.
            }
        });
        // CompoundButton reports only real state changes, so a setChecked call with the current
        // state triggers no callback, while one that changes it does.
        mCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        // The listener is read at event time, so one set after construction still
                        // receives events.
                        final OnTaggableItemCheckedChangeListener listener = getOnTaggableItemCheckedChangeListener();
                        if (listener != null) {
                            listener.onCheckedChanged(TagListItem.this, isChecked);
                        }
                    }
                });
        

    }

    public void setOnTaggableItemCheckedChangeListener(OnTaggableItemCheckedChangeListener l) {
        mCheckedChangeListener = l;
    }
    
    public OnTaggableItemCheckedChangeListener getOnTaggableItemCheckedChangeListener() {
        return mCheckedChangeListener;
    }

    public void setText(CharSequence words) {
        mText.setText(words);
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void toggle() {
        mCheckBox.toggle();
    }

    @Override
    public void addTag(Tag tag) {
        // Null tags are logged and ignored, and the set ignores a tag equal to one it already
        // holds.
        if (tag == null) {
            Log.w(LOGTAG, "Null tag");
        } else {
            final Set<Tag> tagSet = getTagsSet();
            tagSet.add(tag);
        }
    }

    @Override
    public boolean containsTag(Tag tag) {
        boolean ret = false;
        if (tag == null) {
            Log.w(LOGTAG, "Null tag");
        } else {
            final Set<Tag> tagSet = getTagsSet();
            ret = tagSet.contains(tag);
        }
        return ret;
    }

    @Override
    public int count() {
        final Set<Tag> tagSet = getTagsSet();
        return tagSet.size();
    }

    @Override
    public Tag[] toTagsArray(Tag[] tags) {
        final Set<Tag> tagSet = getTagsSet();
        return tagSet.toArray(tags);
    }

    @Override
    public boolean removeTag(Tag tag) {
        final Set<Tag> tagSet = getTagsSet();
        boolean ret = false;
        // Passing null clears every tag and returns true, which is how TagAdapter resets a
        // recycled row before adding its new tag.
        if (tag == null) {
            tagSet.clear();
            ret = true;
        } else {
            ret = tagSet.remove(tag);
        }
        return ret;
    }

    @Override
    public Set<Tag> getTagsSet() {
        if (mTags == null) {
            mTags = new HashSet<Tag>();
        }
        return mTags;
    }

}
