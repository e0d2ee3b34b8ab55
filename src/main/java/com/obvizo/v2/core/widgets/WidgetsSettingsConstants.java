/*
 * Holds the horizontal alignment values that are read from widget settings.
 */
package com.obvizo.v2.core.widgets;

/**
 * Constants of the widgets settings.
 */
public class WidgetsSettingsConstants {

    public enum HorizontalAlign { LEFT, CENTER, RIGHT }
}
