/*
 * Draws a sort tab as one segment of an outlined capsule. initUI builds an off drawable with a
 * transparent fill and an on drawable filled with backgroundOnColor, both with rounded corners,
 * and refreshItemColor swaps between them along with the two text colors. Negative side insets
 * push the rounded ends of inner segments past the item's edges, so adjacent tabs read as one
 * continuous strip.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.lgm2016.R;

public class SortingTabCapsuleItem extends SortingTabItem {


    /**
     * Neither drawable is shown until refreshItemColor is first called, because initUI itself sets
     * no background.
     */
    LayerDrawable mOffDrawable;
    LayerDrawable mOnDrawable;


    public SortingTabCapsuleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SortingTabCapsuleItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SortingTabCapsuleItem(Context context) {
        super(context);
    }



    public void initUI(String title, int backgroundOnColor, int backgroundOffColor, int titleOnColor, int titleOffColor, int fontSize, Typeface typeface, boolean isFirst, boolean isLast){

        super.initUI(backgroundOnColor, backgroundOffColor, titleOnColor, titleOffColor);

        setText(title);
        setTypeface(typeface);
        setTextSize(fontSize);
        setLines(1);

        int strokeSize = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_stroke_size);
        int radius = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_rectangle_radius);
        // Pushing a side out by the stroke plus the radius moves both the side stroke and the
        // corner curve past the edge. For example, a 2 px stroke and a 10 px radius give -12, so a
        // middle item's rectangle spans 12 px beyond each side.
        int inset = -(strokeSize + radius);
        int rightLeftInset;

        GradientDrawable offRect = new GradientDrawable();
        offRect.setShape(GradientDrawable.RECTANGLE);
        offRect.setCornerRadius(radius);
        offRect.setStroke(strokeSize, titleOffColor);
        offRect.setColor(Color.TRANSPARENT);

        Drawable[] offLayers = new Drawable[1];
        offLayers[0] = offRect;

        mOffDrawable = new LayerDrawable(offLayers);
        //Rule to allow enought Inset
        //if FIRST left inset = 0, other inset = -(strokeSize + radius)
        if(isFirst)
            rightLeftInset = 0;
        else
            rightLeftInset = inset;

        // The left edge stays flush only for the first item and the right edge only for the last,
        // so a single item keeps both edges and shows a full rounded capsule.
        mOffDrawable.setLayerInset(0, rightLeftInset, 0, (isLast ? 0 : inset), 0);


        GradientDrawable onRect = new GradientDrawable();
        onRect.setShape(GradientDrawable.RECTANGLE);
        onRect.setCornerRadius(radius);
        // Both states are outlined in the off title color, so the border stays the same and only
        // the fill and text change.
        onRect.setStroke(strokeSize, titleOffColor);
        onRect.setColor(backgroundOnColor);

        Drawable[] onLayers = new Drawable[1];
        onLayers[0] = onRect;

        mOnDrawable = new LayerDrawable(onLayers);
        if(isFirst)
            rightLeftInset = 0;
        else
            rightLeftInset = inset;
        mOnDrawable.setLayerInset(0, rightLeftInset, 0, (!isLast ? inset : 0), 0);

        //Centering the text
        setGravity(Gravity.CENTER);

        int padding = this.getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refreshItemColor(boolean isActived) {

        setBackground(isActived ? mOnDrawable : mOffDrawable);

        setTextColor(isActived ? mTitleOnColor : mTitleOffColor);
    }
}
