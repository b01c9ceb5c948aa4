/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): a list item's tag that tells
 * whether a section ends after it. See README.
 */
package com.htc.widget;

public interface HtcListItemSeparable {
    boolean shouldSeparate(Object listitem);

    boolean shouldDrawOnThis();
}
