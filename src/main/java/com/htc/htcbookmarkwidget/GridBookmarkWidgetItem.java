/*
 * Grid entry of the widget group: each createWidgetView call returns a new BookmarkWidgetView in
 * GRID mode, shown with the visual bookmark icon and the add_widget text it shares with the list
 * entry.
 */
package com.htc.htcbookmarkwidget;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class GridBookmarkWidgetItem implements WidgetItemInterface{

    @Override
    public WidgetViewInterface createWidgetView() {
        // A new view on every call, so each placed widget gets its own instance.
        return new BookmarkWidgetView(WidgetMode.GRID);
    }

    @Override
    public int getIconResource() {
        return R.drawable.internet_bookmark_visual;
    }

    @Override
    public String getName() {
        return GridBookmarkWidgetItem.class.getSimpleName();
    }

    @Override
    public int getTextResource(){
        return R.string.add_widget;
    }

    @Override
    public WidgetItemProperties getExtraProperties() {
        return new WidgetItemProperties();
    }

}
