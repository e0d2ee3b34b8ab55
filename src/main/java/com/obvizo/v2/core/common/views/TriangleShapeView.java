/*
 * View that fills a triangle in one paint color and rebuilds its path from the current size on
 * every draw.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A right triangle filling the bottom of the view, its slope rising toward the end side (mirrored
 * in right to left).
 */
public class TriangleShapeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mIsRtl;

    public TriangleShapeView(Context context) {
        super(context);
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setIsRtl(boolean isRtl) {
        mIsRtl = isRtl;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        // Left to right, the points are bottom-left, top-right and bottom-right, so the right
        // angle is at the bottom right. In right to left the top point moves to the top left,
        // which gives a vertical left side and puts the right angle at the bottom left.
        mPath.moveTo(0, h);
        mPath.lineTo(mIsRtl ? 0 : w, 0);
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
