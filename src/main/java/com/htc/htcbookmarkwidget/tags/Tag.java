package com.htc.htcbookmarkwidget.tags;

/**
 * A tag attached to bookmarks, known by its name.
 */
public interface Tag {
    public String getName();
}
