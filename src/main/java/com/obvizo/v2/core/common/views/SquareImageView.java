/*
 * GBImageView that can force its height to match its measured width.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GBImageView as high as it is wide, unless the square size is disabled.
 */
public class SquareImageView extends GBImageView {

    private boolean mSquareSizeEnabled = true;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * requestLayout applies the switch on the next measure pass.
     */
    public void setSquareSizeEnabled(boolean squareSizeEnabled) {
        mSquareSizeEnabled = squareSizeEnabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The normal measure runs first and only its result is overwritten: 300 by 120 becomes 300
        // by 300, whatever the height spec allowed.
        if (mSquareSizeEnabled) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
