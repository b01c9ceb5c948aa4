/*
 * Offers the bookmark widget to the home screen as a group with two choices, grid first and list
 * second. Each sub item builds its own BookmarkWidgetView, so the group creates no view and
 * handles no selection itself. Its icon and text resources only describe the group entry.
 */
package com.htc.htcbookmarkwidget;

import android.app.Activity;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class BookmarkWidgetGroup implements WidgetGroupItemInterface {

    public static final String LOGTAG = BookmarkWidgetGroup.class.getSimpleName();

    /**
     * Create a array with 2 sub items,one is grid type, one is list type
     * */
    private WidgetItemInterface[] items = new WidgetItemInterface[]
    {
        new GridBookmarkWidgetItem(),
        new ListBookmarkWidgetItem()
    };

    @Override
    public WidgetItemInterface[] listSubItems() {
        // Returns the same array instance on every call, so a caller that replaces an entry
        // changes it for all later callers.
        return this.items;
    }

    @Override
    public boolean onSelectedAt(int index, Activity context) {
        // Returns false for every index and ignores the activity.
        return false;
    }

    @Override
    public WidgetViewInterface createWidgetView() {
        // No view of its own; views come from the sub items' createWidgetView.
        return null;
    }

    @Override
    public int getIconResource() {
        return R.drawable.icon;
    }

    @Override
    public String getName() {
        return BookmarkWidgetGroup.class.getSimpleName();
    }

    @Override
    public int getTextResource() {
        return R.string.add_widget;
    }

    @Override
    public WidgetItemProperties getExtraProperties() {
        return new WidgetItemProperties();
    }

}
