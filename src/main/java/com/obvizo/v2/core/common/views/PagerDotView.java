package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Stacks an unselected and a selected image and blends between them by a percentage.
 */
public class PagerDotView extends RelativeLayout {
    private ImageView mIVUnselectedDot, mIVSelectedDot;

    private PagerBaseIndicatorDots.IndicatorDotAnimationType lastIndicatorDotAnimationType;

    public PagerDotView(Context context) {
        super(context);
        initUI();
    }

    public PagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PagerDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    /**
     * Initialize the UI
     */
    private void initUI() {
        lastIndicatorDotAnimationType = PagerBaseIndicatorDots.IndicatorDotAnimationType.NONE;
        mIVSelectedDot = new ImageView(getContext());

        mIVUnselectedDot = new ImageView(getContext());

        // The selected image is added last so it draws on top of the unselected one.
        addView(mIVUnselectedDot);
        addView(mIVSelectedDot);

        // Starts unselected with no animation.
        setSelectionPercentage(0, lastIndicatorDotAnimationType);
    }

    /**
     * Setup the dot.
     *
     * @param selectedDrawable   Drawable that will be used for each selected dots indicator.
     * @param unselectedDrawable Drawable that will be used for each not selected dots indicator.
     * @param dotsSize           The size (width, height) of each dots in the indicator
     */
    public void setupDot(Drawable selectedDrawable, Drawable unselectedDrawable, int dotsSize) {
        mIVSelectedDot.setImageDrawable(selectedDrawable);

        mIVUnselectedDot.setImageDrawable(unselectedDrawable);

        //Update the layout params and take them
        ViewGroup.LayoutParams params = mIVSelectedDot.getLayoutParams();
        params.height = dotsSize;
        params.width = dotsSize;
        mIVSelectedDot.setLayoutParams(params);
        params = mIVUnselectedDot.getLayoutParams();
        params.height = dotsSize;
        params.width = dotsSize;
        mIVUnselectedDot.setLayoutParams(params);
    }

    /**
     * Used to make a transition between the two dots images (or not) or
     * animate the dot.
     *
     * @param transitionPercentage The percentage used to fade between dots or animate (0% means
     * unselected dot and 100% means selected dot)
     * @param animType The type of animation to use on the percentage change.
     */
    public void setSelectionPercentage(float transitionPercentage,
                                       PagerBaseIndicatorDots.IndicatorDotAnimationType animType) {
        // Both images are made visible first so a switch away from NONE does not leave one hidden.
        mIVSelectedDot.setVisibility(View.VISIBLE);
        mIVUnselectedDot.setVisibility(View.VISIBLE);

        lastIndicatorDotAnimationType = animType;
        switch (animType) {
            case NONE:
                // Above 0.5 the dot snaps to selected; exactly 0.5 still shows the unselected dot.
                if (transitionPercentage > 0.5)//Show the selected dot
                {
                    mIVSelectedDot.setVisibility(View.VISIBLE);
                    mIVUnselectedDot.setVisibility(View.GONE);
                } else
                //Show the unselected dot
                {
                    mIVSelectedDot.setVisibility(View.GONE);
                    mIVUnselectedDot.setVisibility(View.VISIBLE);
                }
                break;
            case CROSSFADING:
                // The two alphas always add up to 1, e.g. 0.3 and 0.7.
                mIVSelectedDot.setAlpha(transitionPercentage);
                mIVUnselectedDot.setAlpha(1 - transitionPercentage);
                break;
            case SCALE_ANIM:
                // The selected image grows from 0 to full size over the unselected one, which
                // stays visible beneath it.
                mIVSelectedDot.setScaleX(transitionPercentage);
                mIVSelectedDot.setScaleY(transitionPercentage);
                mIVUnselectedDot.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Reuses the last animation type so a selection change looks the same as the pager-driven
        // one.
        setSelectionPercentage(selected ? 1 : 0, lastIndicatorDotAnimationType);
    }
}
