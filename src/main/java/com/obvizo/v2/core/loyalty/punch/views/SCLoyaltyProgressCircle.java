/*
 * Custom view that draws a ring in the largest centred square of its bounds, with a second arc
 * over it whose sweep is the progress share of a full turn. initUI sets the colours and one stroke
 * width for both paints. refreshProgress stores a clamped value, and onDraw reads it.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress bar of the progress punch card: a full ring in the background color with the
 * part done drawn over it, clockwise from the top.
 */
public class SCLoyaltyProgressCircle extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;

    public SCLoyaltyProgressCircle(Context context) {
        super(context);
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(int backgroundColor, int progressColor, int barWidth) {
        mBackgroundPaint.setColor(backgroundColor);
        mProgressPaint.setColor(progressColor);
        for (Paint paint : new Paint[]{mBackgroundPaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(barWidth);
        }
        // Only the progress arc gets round ends; the background ring is a closed circle, so it has
        // no ends to show.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    /**
     * @param progress the part done, from 0 to 1
     */
    public void refreshProgress(float progress) {
        // Out-of-range values are clamped: 1.4 draws a full ring and -0.2 draws no progress.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mBackgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // For a 300x200 view with a 20 px stroke, size is 200 and the bounds run from 10,10 to
        // 190,190. The offset below then shifts them by 50,0 to centre them.
        mBounds.set(inset, inset, size - inset, size - inset);
        mBounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(mBounds, 0, 360, false, mBackgroundPaint);
        if (mProgress > 0) {
            // Starting at -90 puts zero at the top, so a progress of 0.25 sweeps 90 degrees
            // clockwise to the right side.
            canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
        }
    }
}
