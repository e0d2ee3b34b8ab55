/*
 * Paints a sort tab as a flat block: initUI hands the four colors to the base class and styles a
 * single-line, centered title, and refreshItemColor swaps the background and text between the on
 * and off color pairs.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.lgm2016.R;

public class SortingTabBlockItem extends SortingTabItem {

    public SortingTabBlockItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SortingTabBlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabBlockItem(Context context) {
        super(context);
    }

    public void initUI(String title, int backgroundOnColor, int backgroundOffColor, int titleOnColor, int titleOffColor, int fontSize, Typeface typeface){

        super.initUI(backgroundOnColor, backgroundOffColor, titleOnColor, titleOffColor);

        setText(title);
        setTypeface(typeface);
        setTextSize(fontSize);
        setLines(1);
        setGravity(Gravity.CENTER);

        // The same common_padding on all four sides keeps the title centered inside the block.
        int padding = this.getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refreshItemColor(boolean isActived) {
        // For example, refreshItemColor(true) paints backgroundOnColor behind titleOnColor text,
        // while false paints the off pair.
        setBackgroundColor(isActived ? mBackgroundOnColor : mBackgroundOffColor);
        setTextColor(isActived ? mTitleOnColor : mTitleOffColor);
    }
}
