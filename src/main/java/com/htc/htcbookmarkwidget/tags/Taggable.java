package com.htc.htcbookmarkwidget.tags;

import java.util.Set;

/**
 * An object carrying a set of tags.
 */
public interface Taggable {

    /**
     * Adds a tag to the Taggable object.
     * @param tag The tag which can be add to this Taggable item.
     */
    public abstract void addTag(Tag tag);

    /**
     * To check if this Taggable object contains tag.
     * @param tag The tag which is going to be check.
     * @return boolean If this Taggable contains tag.
     **/
    public abstract boolean containsTag(Tag tag);

    /**
     * @return int returns how many tags this Taggable object had.
     **/
    public abstract int count();

    /**
     * To convert all tags which this Taggable object had to array.
     * @param arg Result array which returns all tags.the runtime type of
     *            the returned array is that of the specified arg array.
     * @return Tag[] All tags of this Taggable object.
     **/
    public abstract Tag[] toTagsArray(Tag[] arg);

    /**
     * Callers may add or remove all of these in another set at once, for example to mark a row's
     * tags as checked.
     */
    public abstract Set<Tag> getTagsSet();

    public abstract boolean removeTag(Tag tag);
}
