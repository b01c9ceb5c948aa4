/*
 * Stand-in for the home-screen host's plug-in API (com.htc.home): extra properties of a catalogue
 * entry; the widget gives none. See README.
 */
package com.htc.home;

public class WidgetItemProperties {
}
