/*
 * Supplies SortingTabBlock with SortingTabMaterialItem tabs. When the block calls newItem, it
 * creates one tab and passes it the title, the on and off colors, the font size and the typeface.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Material sorting tab row: the selected tab is underlined.
 */
public class SortingTabMaterial extends SortingTabBlock {

    public SortingTabMaterial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SortingTabMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabMaterial(Context context) {
        super(context);
    }

    /**
     * The factory the block uses for each tab. The item's own seven-argument initUI also receives
     * the title and font, which the four-color SortingTabItem.initUI does not take.
     */
    @Override
    protected SortingTabItem newItem(Context context, String title, int backgroundOnColor, int backgroundOffColor, int titleOnColor, int titleOffColor, int fontSize, Typeface typeface) {
        SortingTabMaterialItem item = new SortingTabMaterialItem(context);
        item.initUI(title, backgroundOnColor, backgroundOffColor, titleOnColor, titleOffColor, fontSize, typeface);
        return item;
    }
}
