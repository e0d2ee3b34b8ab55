/*
 * Draws a spinner arc, an arrow head at the arc's end and a fading cover circle, all centred in
 * the bounds. The setters store trim, rotation, arrow and alpha, then invalidate, and draw reads
 * them on every frame. start() overrides those values with a looping ValueAnimator that turns the
 * arc and grows and shrinks it. stop() cancels the animator and resets rotation and trims to zero,
 * which leaves an empty arc.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Material spinner: an arc, with an optional arrow at its end, drawn between a start and an end
 * trim (fractions of a turn) and turned by a rotation (in turns); start() spins it.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    /**
     * Length in milliseconds of one animator cycle, which is one full turn of the arc.
     */
    private static final long SPIN_DURATION = 1332;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final RectF mArcBounds = new RectF();
    /**
     * Arrow size in pixels at scale 1, taken from the 10 and 5 dp computed in the constructor.
     */
    private final float mArrowWidth;
    private final float mArrowHeight;
    private int mAlpha = 255;
    private int mBackgroundColor;
    private float mStartTrim;
    private float mEndTrim;
    private float mRotation;
    private float mArrowScale;
    private boolean mShowArrow;
    private ValueAnimator mAnimator;

    /**
     * Sizes are multiplied by the screen density, so the stroke is 2.5 dp wide. The paint stays
     * black until setColorSchemeColors is called.
     */
    public MaterialProgressDrawable(Context context, View parent) {
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(2.5f * density);
        mPaint.setColor(Color.BLACK);
        mArrowWidth = 10 * density;
        mArrowHeight = 5 * density;
    }

    /**
     * colors[0] is read, so at least one color must be passed; any further colors are ignored.
     */
    public void setColorSchemeColors(int... colors) {
        mPaint.setColor(colors[0]);
        invalidateSelf();
    }

    /**
     * Color of the circle behind the spinner, used to fade it.
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setStartEndTrim(float startAngle, float endAngle) {
        mStartTrim = startAngle;
        mEndTrim = endAngle;
        invalidateSelf();
    }

    public void setProgressRotation(float rotation) {
        mRotation = rotation;
        invalidateSelf();
    }

    public void showArrow(boolean show) {
        mShowArrow = show;
        invalidateSelf();
    }

    public void setArrowScale(float scale) {
        mArrowScale = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The arc's radius is 22% of the shorter side of the bounds: 40 x 40 px bounds give 8.8
        // px.
        float radius = Math.min(bounds.width(), bounds.height()) * 0.22f;
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        mArcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Trims and rotation are fractions of a turn, so multiplying by 360 gives degrees.
        // Subtracting 90 moves zero from Canvas's 3 o'clock to 12 o'clock. For example, trim 0
        // with rotation 0.25 gives 0°, which is 3 o'clock.
        float startAngle = (mStartTrim + mRotation) * 360 - 90;
        float sweepAngle = (mEndTrim - mStartTrim) * 360;
        mPaint.setAlpha(mAlpha);
        canvas.drawArc(mArcBounds, startAngle, sweepAngle, false, mPaint);
        // The arrow is skipped when hidden, when scaled to nothing, or when the arc is empty,
        // since an empty arc has no end to point from.
        if (mShowArrow && mArrowScale > 0 && sweepAngle != 0) {
            float halfWidth = mArrowWidth * mArrowScale / 2;
            mArrow.reset();
            // The triangle is built around the point (radius, 0) relative to the centre, with its
            // base across the stroke and its tip toward positive y. The rotation below then moves
            // it to the arc's end.
            mArrow.moveTo(radius - halfWidth, 0);
            mArrow.lineTo(radius + halfWidth, 0);
            mArrow.lineTo(radius, mArrowHeight * mArrowScale);
            mArrow.close();
            // The arrow shares mPaint, so the paint switches to fill for the triangle and back to
            // stroke afterwards; otherwise the next arc would be drawn as a filled wedge.
            mPaint.setStyle(Paint.Style.FILL);
            canvas.save();
            // Rotating about the centre and then translating to it places the path's origin at the
            // centre, turned by the end angle. The point (radius, 0) therefore lands on the end of
            // the arc.
            canvas.rotate(startAngle + sweepAngle, centerX, centerY);
            canvas.translate(centerX, centerY);
            canvas.drawPath(mArrow, mPaint);
            canvas.restore();
            mPaint.setStyle(Paint.Style.STROKE);
        }
        // A faded spinner is covered by the background color, the more the lower its alpha.
        if (mAlpha < 255) {
            mCirclePaint.setColor(mBackgroundColor);
            mCirclePaint.setAlpha(255 - mAlpha);
            // The cover circle reaches one stroke width past the radius so it covers the whole
            // arc. At alpha 76 the cover is drawn at 255 - 76 = 179.
            canvas.drawCircle(centerX, centerY, radius + mPaint.getStrokeWidth(), mCirclePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because most of the bounds are left transparent around the arc.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Calling stop first means a second start() never leaves an earlier animator running
        // alongside the new one.
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SPIN_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The arc turns while it grows and shrinks.
            mRotation = fraction;
            mStartTrim = 0;
            // Over one cycle the arc length goes from 0.1 to 0.75 at fraction 0.5, then back to
            // 0.1. That is 36° to 270° and back, while the rotation makes one full turn.
            mEndTrim = 0.1f + 0.65f * (float) Math.sin(Math.PI * fraction);
            invalidateSelf();
        });
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRotation = 0;
        // Going through setStartEndTrim invalidates, so the now empty arc is redrawn.
        setStartEndTrim(0, 0);
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }
}
