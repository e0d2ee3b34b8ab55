/*
 * FrameLayout that can take its height from its width.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout as high as it is wide, unless the square size is disabled.
 */
public class SquareFrameLayout extends FrameLayout {

    private boolean mSquareSizeEnabled = true;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * requestLayout is needed because the switch only affects the next measure pass.
     */
    public void setSquareSizeEnabled(boolean squareSizeEnabled) {
        mSquareSizeEnabled = squareSizeEnabled;
        requestLayout();
    }

    /**
     * Passing the width spec as the height spec turns an exact 400-pixel width from the parent
     * into an exact 400-pixel height as well; when disabled, the real height spec is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured with the width as height too.
        super.onMeasure(widthMeasureSpec, mSquareSizeEnabled ? widthMeasureSpec : heightMeasureSpec);
    }
}
