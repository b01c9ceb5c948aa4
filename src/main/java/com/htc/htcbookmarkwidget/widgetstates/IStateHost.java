/*
 * Callbacks a state uses to reach its host: the widget and host views, the display mode, and state
 * replacement.
 */
package com.htc.htcbookmarkwidget.widgetstates;

import android.view.View;
import android.widget.RelativeLayout;

import com.htc.htcbookmarkwidget.WidgetMode;

public interface IStateHost {

    public View getWidgetView();
    
    public RelativeLayout getHostView();
    
    public void setState(WidgetState state);
    
    public WidgetMode getWidgetMode();
}
