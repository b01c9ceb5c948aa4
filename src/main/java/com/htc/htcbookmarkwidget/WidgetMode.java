/*
 * Two-valued mode selector with the constants LIST and GRID.
 */
package com.htc.htcbookmarkwidget;

public enum WidgetMode { LIST, GRID }
