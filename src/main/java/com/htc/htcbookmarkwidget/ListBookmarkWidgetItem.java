/*
 * List entry of the widget group: each createWidgetView call returns a new BookmarkWidgetView in
 * LIST mode, shown with the list bookmark icon and the add_widget text it shares with the grid
 * entry.
 */
package com.htc.htcbookmarkwidget;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class ListBookmarkWidgetItem implements WidgetItemInterface {

    @Override
    public WidgetViewInterface createWidgetView(){
        // A new view on every call, so each placed widget gets its own instance.
        return new BookmarkWidgetView(WidgetMode.LIST);
    }

    @Override
    public int getIconResource(){
        return R.drawable.internet_bookmark_list;
    }

    @Override
    public String getName() {
        return ListBookmarkWidgetItem.class.getSimpleName();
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
