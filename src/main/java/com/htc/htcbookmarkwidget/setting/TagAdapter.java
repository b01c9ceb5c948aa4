package com.htc.htcbookmarkwidget.setting;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.htc.htcbookmarkwidget.tags.BookmarkTag;
import com.htc.htcbookmarkwidget.tags.Tag;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds tag rows from column 1 of the cursor. Checked state lives in a set of Tag objects, tested
 * against newly created BookmarkTag instances, so it relies on Tag equality rather than identity.
 */
public class TagAdapter extends CursorAdapter {
    private Set<Tag> mCheckedTagList;
    private  TagListItem.OnTaggableItemCheckedChangeListener mCheckedListener;
    /**
     * The given set is stored, not copied, so the caller sees checks made through this adapter.
     */
    public TagAdapter(Context context, Cursor c, boolean autoRequery, Set<Tag> checkedTagList) {
        super(context, c, autoRequery);
        this.setCheckedTagList(checkedTagList);
    }
    
    public TagAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
      }

    /**
     * Returns null when there is no cursor or the position cannot be reached.
     */
    public Object getItem(int position) {
        Tag ret = null;
        Cursor cursor = getCursor();
        if (cursor != null) {
            if (cursor.moveToPosition(position)) {
                ret = new BookmarkTag(cursor.getString(1));
            }
        }
        return ret;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Only views made by newView are accepted. A recycled row is reset before it is bound.
        if (!(view instanceof TagListItem)) {
            throw new IllegalStateException("The view is not a TagListItem");
        }
        TagListItem chkTagItem = (TagListItem) view;
        // Passing null clears every tag, so a recycled row carries only the current tag.
        chkTagItem.removeTag(null);
        Tag anotherTag = null;

        String tagName = cursor.getString(1);

        anotherTag = new BookmarkTag(tagName);
        chkTagItem.addTag(anotherTag);
        // set item name
        chkTagItem.setText(tagName);
        Set<Tag> checkedTagList = getCheckedTagList();
        if (checkedTagList.contains(anotherTag)) {
            // setChecked on the checkbox calls its change listener when the state changes, so
            // binding can fire the item listener.
            chkTagItem.setChecked(true);
        } else {
            chkTagItem.setChecked(false);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        TagListItem ret = new TagListItem(context);
        final TagListItem.OnTaggableItemCheckedChangeListener listener = getOnTagListItemCheckedChangeListener();
        ret.setOnTaggableItemCheckedChangeListener(listener);
        // add a separable object to tag for making the item has its own separate section
        ret.setTag(new TagListItemSeparable("list_item", true));
        return ret;
    }

    /**
     * get the list that stores the checked tags
     * 
     * @return The set of checked tags, created empty if not set yet
     */
    public Set<Tag> getCheckedTagList() {
        if (mCheckedTagList == null) {
            mCheckedTagList = new HashSet<Tag>();
        }
        return mCheckedTagList;
    }

    /**
     * Set the list that stores the checked tags
     * 
     * @param checkedTagList The set of checked tags
     */
    private void setCheckedTagList(Set<Tag> checkedTagList) {
        mCheckedTagList = checkedTagList;
    }

    /**
     * Changes only the set. Visible rows show the change on their next bind.
     */
    public void setItemChecked(int position, boolean checked) {
        final Tag tag = (Tag) getItem(position);
        if (checked) {
            getCheckedTagList().add(tag);
        } else {
            getCheckedTagList().remove(tag);
        }
    }
    
    
    public void setOnTagListItemCheckedListener(TagListItem.OnTaggableItemCheckedChangeListener l) {
        mCheckedListener = l;
    }
    
    /**
     * Get a OnTagListItemCheckedChangeListener for setting into TagListItem to indicate which item should be checked or not
     * @return The listener to be set into TagListItem
     */
    private TagListItem.OnTaggableItemCheckedChangeListener getOnTagListItemCheckedChangeListener() {
        return mCheckedListener;
    }

}
