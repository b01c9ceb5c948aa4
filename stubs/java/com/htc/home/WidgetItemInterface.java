/*
 * Stand-in for the home-screen host's plug-in API (com.htc.home): an entry of the widget
 * catalogue, which creates the widget's view. See README.
 */
package com.htc.home;

public interface WidgetItemInterface {
    WidgetViewInterface createWidgetView();

    int getIconResource();

    String getName();

    int getTextResource();

    WidgetItemProperties getExtraProperties();
}
