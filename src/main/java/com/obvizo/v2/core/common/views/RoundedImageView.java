package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * GBImageView with rounded corners: the radius is a ratio of half the smallest side, 0 for square
 * corners and 1 for a round image.
 */
public class RoundedImageView extends GBImageView {

    private final Path mClipPath = new Path();
    private float mImageRadius = 1f;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageRadius(float imageRadius) {
        mImageRadius = imageRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mImageRadius * Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
