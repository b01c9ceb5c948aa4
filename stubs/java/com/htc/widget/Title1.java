/*
 * Stand-in for the home-screen host's widget set (com.htc.widget): a screen's title bar. See
 * README.
 */
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Title1 extends TextView {
    public Title1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle1(CharSequence title) {
        setText(title);
    }
}
