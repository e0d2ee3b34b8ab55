/*
 * An ImageView that draws its image (the spinner drawable) on an oval ShapeDrawable background in
 * a given color. It is sized as a circle of the given radius and raised by a 4 dp elevation. It
 * forwards its own view animation start and end to an optional AnimationListener.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

/**
 * The round, raised view holding a refresh spinner, reporting its animations to a listener.
 */
public class RefreshView extends ImageView {

    private static final float ELEVATION_DP = 4;

    private final ShapeDrawable mCircle = new ShapeDrawable(new OvalShape());
    private Animation.AnimationListener mListener;

    /**
     * @param radius the radius of the circle, in dp
     */
    public RefreshView(Context context, int color, float radius) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mCircle.getPaint().setColor(color);
        setBackground(mCircle);
        // The diameter in dp is turned into pixels and truncated: a radius of 20 dp at density 2
        // gives a minimum of 80 px on each side.
        setMinimumWidth((int) (radius * 2 * density));
        setMinimumHeight((int) (radius * 2 * density));
        ViewCompat.setElevation(this, ELEVATION_DP * density);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null) {
            // getAnimation() is the view animation currently set on this view, and it is passed on
            // as-is.
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors the oval instead of calling the inherited method, which would replace the round
        // background with a plain ColorDrawable.
        mCircle.getPaint().setColor(color);
        invalidate();
    }
}
