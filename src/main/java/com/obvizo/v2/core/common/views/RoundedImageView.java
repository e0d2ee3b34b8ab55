/*
 * GBImageView that clips both an optional background drawable and its image to one rounded
 * rectangle. The radius is recomputed on every draw from the ratio and the current size, so both
 * setters only store a value and invalidate.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * GBImageView with rounded corners: the radius is a ratio of half the smallest side, 0 for square
 * corners and 1 for a round image.
 */
public class RoundedImageView extends GBImageView {

    private final Path mClipPath = new Path();
    /**
     * The default of 1 gives a full circle on a square view.
     */
    private float mImageRadius = 1f;
    private Drawable mCustomBackground;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getImageRadius() {
        return mImageRadius;
    }

    public void setImageRadius(float imageRadius) {
        mImageRadius = imageRadius;
        invalidate();
    }

    public Drawable getCustomBackground() {
        return mCustomBackground;
    }

    /** Drawn behind the image, inside the same rounded clip; null for none. */
    public void setCustomBackground(Drawable customBackground) {
        mCustomBackground = customBackground;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 100 view, a ratio of 1 gives a radius of 50, so the short ends are fully
        // round; a ratio of 0.5 gives 25.
        float radius = mImageRadius * Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        if (mCustomBackground != null) {
            // The bounds are set on every draw, so the background fills the current size before
            // the image is drawn over it.
            mCustomBackground.setBounds(0, 0, getWidth(), getHeight());
            mCustomBackground.draw(canvas);
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
