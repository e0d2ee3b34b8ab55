/*
 * Holds a tab's four colors for its active and inactive states. initUI must run before
 * refreshItemColor, which each subclass implements to paint the tab from these fields.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One tab of a sorting tab bar, drawn on or off by refreshItemColor with the colors given to
 * initUI.
 */
public abstract class SortingTabItem extends TextView {

    protected int mBackgroundOnColor;
    protected int mBackgroundOffColor;
    protected int mTitleOnColor;
    protected int mTitleOffColor;

    public SortingTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SortingTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabItem(Context context) {
        super(context);
    }

    public void initUI(int backgroundOnColor, int backgroundOffColor, int titleOnColor, int titleOffColor) {
        mBackgroundOnColor = backgroundOnColor;
        mBackgroundOffColor = backgroundOffColor;
        mTitleOnColor = titleOnColor;
        mTitleOffColor = titleOffColor;
    }

    /**
     * Subclasses read the four color fields here, so before initUI every color is 0. The flag says
     * whether this tab is the selected one.
     */
    public abstract void refreshItemColor(boolean isActived);
}
