/*
 * Zoom and pan for an ImageView drawn through a matrix. A ScaleGestureDetector handles pinches,
 * and a GestureDetector handles taps, long presses, double taps and drags. Both change mMatrix,
 * through zoomBy or a translation, and fixTranslation then keeps the image centered or covering
 * the view. refresh fits the whole image on each new drawable and each size change, so
 * mCurrentZoom is always relative to that fitted size.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing its whole image, which can be zoomed (pinch or double tap) and moved. Taps
 * and long presses go to the ImageTouchListener; a listener set with setOnTouchListener also gets
 * every touch event.
 */
public class TouchImageView extends ImageView {

    public interface ImageTouchListener {
        void setOnClick();

        void setOnLongPress();
    }

    /**
     * Zoom is kept between 1, the fitted size, and 4 times that size.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix mMatrix = new Matrix();
    private float mCurrentZoom = 1f;
    private ImageTouchListener mListener;
    private OnTouchListener mUserTouchListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) mListener.setOnClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) mListener.setOnLongPress();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles the zoom around the tapped point: at zoom 1 the factor is
                // 2.5, landing on 2.5; at zoom 3 the factor is 1/3, landing back on 1.
                zoomBy((mCurrentZoom > 1f ? 1f : DOUBLE_TAP_ZOOM) / mCurrentZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 the image already fits, so a drag moves nothing, and the parent is
                // also allowed to take the gesture.
                if (mCurrentZoom > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }
        });
    }

    public void setListener(ImageTouchListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener is stored here instead of being handed to View, so onTouchEvent always runs
        // and forwards every event to it afterwards; the listener's return value is ignored.
        mUserTouchListener = listener;
    }

    /**
     * 1 when the image is shown whole.
     */
    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    /**
     * Shows the whole image again, centered.
     */
    public void refresh() {
        mCurrentZoom = 1f;
        Drawable drawable = getDrawable();
        mMatrix.reset();
        // With no drawable width, or before layout gives the view a width, the matrix stays the
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // mMatrix is still null when the ImageView constructor sets a drawable from attributes,
        // because field initializers run after the superclass constructor.
        if (mMatrix != null) refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Taps and drags are not fed to the gesture detector during a pinch, so a pinch is not
        // also read as a scroll.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Only a moved image keeps its parent (a pager) from taking the gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mCurrentZoom > 1f);
        }
        if (mUserTouchListener != null) {
            mUserTouchListener.onTouch(this, event);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The target zoom is clamped before scaling: at zoom 3 with a factor of 2 the target is 4,
        // so the matrix scales by 4/3 around the focus point.
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, mCurrentZoom * factor));
        mMatrix.postScale(zoom / mCurrentZoom, zoom / mCurrentZoom, focusX, focusY);
        mCurrentZoom = zoom;
        fixTranslation();
    }

    /**
     * Keeps the image centered when smaller than the view, and the view covered otherwise.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            mMatrix.postTranslate(fixDelta(rect.left, rect.right, getWidth()), fixDelta(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Returns the shift along one axis. A 200-pixel image starting at 10 in a 300-pixel view moves
     * by 40, which centers it. A 400-pixel image running from -150 to 250 moves by 50, so its end
     * meets the view's edge.
     */
    private static float fixDelta(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < viewSize ? viewSize - end : 0;
    }
}
