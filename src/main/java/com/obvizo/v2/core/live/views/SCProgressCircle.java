/*
 * Custom view that draws a filled disc with a rim in the largest centred square of its bounds.
 * While spinning, it also draws a fixed-length arc that advances a few degrees on every frame.
 * initUI sets the colours and the stroke width and should run before the first draw; spin and
 * stopSpinning only toggle the state that onDraw reads.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring drawn around the live player: a filled circle, a rim, and, while the live plays, a bar
 * turning on the rim.
 */
public class SCProgressCircle extends View {

    /**
     * Length of the moving arc, in degrees of sweep.
     */
    private static final int BAR_LENGTH = 90;
    /**
     * Degrees the arc advances per drawn frame.
     */
    private static final int SPIN_SPEED = 4;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mIsSpinning;
    private int mAngle;

    public SCProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(int circleColor, int rimColor, int barColor, int barWidth) {
        mCirclePaint.setColor(circleColor);
        mRimPaint.setColor(rimColor);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(barWidth);
        mBarPaint.setColor(barColor);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    public boolean isSpinning() {
        return mIsSpinning;
    }

    public void spin() {
        mIsSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mIsSpinning = false;
        mAngle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the rim inside the view. For a 200x100 view with a 10
        // px stroke, size is 100 and the bounds run from 55,5 to 145,95.
        float inset = mRimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(mBounds, mCirclePaint);
        canvas.drawOval(mBounds, mRimPaint);
        if (mIsSpinning) {
            canvas.drawArc(mBounds, mAngle - 90, BAR_LENGTH, false, mBarPaint);
            // Wrapping modulo 360 keeps the angle in 0..359. The arc starts at -90 degrees, which
            // is the top of the circle.
            mAngle = (mAngle + SPIN_SPEED) % 360;
            // Requesting another frame from inside onDraw keeps the animation running until
            // stopSpinning clears the flag; after that, the next draw posts nothing.
            postInvalidateOnAnimation();
        }
    }
}
