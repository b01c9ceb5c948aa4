/*
 * One-method callback that performs a long press and returns a boolean.
 */
package com.htc.htcbookmarkwidget;

public interface ILongPressCallback {
    public boolean performLongPress();
}
