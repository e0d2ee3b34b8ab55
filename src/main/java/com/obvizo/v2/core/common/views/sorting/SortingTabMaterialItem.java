/*
 * Draws a sort tab in an underline style. When unselected it is a plain backgroundOffColor block,
 * and when selected it shows a LayerDrawable whose outline is pushed off the left, top and right,
 * leaving a bottom bar in titleOnColor. refreshItemColor switches between these two looks along
 * with the title colors.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.lgm2016.R;

public class SortingTabMaterialItem extends SortingTabItem {


    LayerDrawable mSelectedDrawable;


    public SortingTabMaterialItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SortingTabMaterialItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SortingTabMaterialItem(Context context) {
        super(context);
    }



    public void initUI(String title, int backgroundOnColor, int backgroundOffColor, int titleOnColor, int titleOffColor, int fontSize, Typeface typeface){

        super.initUI(backgroundOnColor, backgroundOffColor, titleOnColor, titleOffColor);

        setText(title);
        setTypeface(typeface);
        setTextSize(fontSize);
        setLines(1);

        // Gives the off look right away, before any refreshItemColor call.
        setBackgroundColor(backgroundOffColor);

        int strokeSize = getResources().getDimensionPixelSize(R.dimen.sorting_tab_material_selected_stroke_size);
        // The extra pixel moves the stroke fully past the edge. For example, a 3 px stroke gives
        // -4, so the left, top and right lines lie 4 px outside the view's bounds, while the 3 px
        // bottom line stays inside.
        int inset = -(strokeSize + 1);

        GradientDrawable onRect = new GradientDrawable();
        onRect.setShape(GradientDrawable.RECTANGLE);
        onRect.setStroke(strokeSize, titleOnColor);
        // The fill matches the off background, so selecting a tab changes only the bottom bar and
        // the text color.
        onRect.setColor(backgroundOffColor);

        Drawable[] offLayers = new Drawable[1];
        offLayers[0] = onRect;

        mSelectedDrawable = new LayerDrawable(offLayers);

        mSelectedDrawable.setLayerInset(0, inset, inset, inset, 0);


        //Centering the text
        setGravity(Gravity.CENTER);

        int padding = this.getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refreshItemColor(boolean isActived) {

        if(isActived) {
            setBackground(mSelectedDrawable);
        }
        else {
            setBackgroundColor(mBackgroundOffColor);
        }

        setTextColor(isActived ? mTitleOnColor : mTitleOffColor);
    }
}
