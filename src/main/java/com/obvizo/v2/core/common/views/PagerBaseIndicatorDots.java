package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a row of page dots; subclasses supply the item count and the first visible position.
 */
public abstract class PagerBaseIndicatorDots extends FrameLayout {

    /**
     * Default animation type used for the indicator.
     */
    public static final IndicatorDotAnimationType DEFAULT_ANIMATION_TYPE = IndicatorDotAnimationType.SCALE_ANIM;

    /**
     * Liste of dots used as indicator.
     * <p/>
     */
    private List<PagerDotView> mListPagerDots;

    /**
     * Drawable used for each selected dots indicator.
     */
    private Drawable mOnPagerDrawable;

    /**
     * Drawable used for each not selected dots indicator.
     */
    private Drawable mOffPagerDrawable;

    private IndicatorDotAnimationType mIndicatorDotAnimationType;

    /**
     * The size (width, height) of each dots in the indicator
     */
    private int mDotsSize;

    /**
     * Container of the dots used as pager indicator.
     */
    private LinearLayout mLinearDotsContainer;

    /**
     * Contains the position of the currently dot selected.
     */
    protected int mCurrentDotSelectionPosition;

    /**
     * Interface used for the callback of when the current selected dot changed.
     */
    private OnPageChanged mOnPageChanged;

    /**
     * Simple interface used to reply to the listener that the current selected
     * dot changed.
     */
    public interface OnPageChanged {
        void onPageChanged(int newItem);
    }

    /**
     * The color applied to the dots.
     */
    private int mPagerColor;

    public PagerBaseIndicatorDots(Context context) {
        super(context);
        initUI(context);
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    /**
     * Initialize the UI
     *
     * @param context The context
     */
    protected void initUI(Context context) {
        // The inflated layout must contain the dots container looked up below.
        LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true);
        mListPagerDots = new ArrayList<PagerDotView>();

        mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_on_size);

        mLinearDotsContainer = (LinearLayout) findViewById(R.id.linearPagerIndicatorDotsContainer);

        // -1 means no dot is selected; the listener, if any, is notified of it.
        setCurrentDotSelectionPosition(-1);
        mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;

        // Must run last, because it builds the dots and depends on the container and list created
        // above.
        setupDotsColors(Color.WHITE);
    }

    /**
     * Select the on dot from current selected position -1 and on the specified
     * position and set the indicator alpha of transition to 1f (on the dot).
     *
     * @param onScreenPosition the position to select on dot
     */
    public void selectOnDotPageSelected(int onScreenPosition) {
        // -1 as the left position makes every dot unselected before the given one is selected.
        selectOnDotPageSelected(-1, onScreenPosition, 1f);
    }

    /**
     * Select the dot to the specified position with the specified percentage of
     * transition.
     *
     * @param leftPointPosition  the page position on the left
     * @param rightPointPosition the page position on the right
     * @param pageOffsetPercentage The value of the percentage slider to set the animation to the
     *            point.
     */
    public void selectOnDotPageSelected(int leftPointPosition, int rightPointPosition,
                                        float pageOffsetPercentage) {
        // With one item or none there are no dots, so nothing is selected and no change is
        // reported.
        if (mListPagerDots.size() > 0) {
            // Only the left dot is updated here, so other dots keep their previous state during a
            // swipe.
            if ((leftPointPosition >= 0) && (leftPointPosition < mListPagerDots.size())) {
                mListPagerDots.get(leftPointPosition).setSelectionPercentage(
                        1 - pageOffsetPercentage, mIndicatorDotAnimationType);

            } else {
                // An out-of-range left position resets every dot, including the right one, which
                // is then set again below.
                for (int i = 0; i < mListPagerDots.size(); i++) {
                    mListPagerDots.get(i).setSelectionPercentage(0, mIndicatorDotAnimationType);
                }
            }

            if ((rightPointPosition >= 0) && (rightPointPosition < mListPagerDots.size())) {
                PagerDotView pagerDotView = mListPagerDots.get(rightPointPosition);
                pagerDotView.setSelectionPercentage(pageOffsetPercentage,
                        mIndicatorDotAnimationType);
                pagerDotView.findFocus();
            }

            // The selection follows whichever page is more than half shown; at exactly 0.5 the
            // right one wins.
            if ((pageOffsetPercentage >= 0.5) || (leftPointPosition < 0))
                setCurrentDotSelectionPosition(rightPointPosition);
            else
                setCurrentDotSelectionPosition(leftPointPosition);
        }
    }

    /**
     * Setup the dots colors.
     *
     * @param colorOnDot The color applied to both the on and the off dots.
     */
    protected void setupDotsColors(int colorOnDot) {

    	// Drawables are reloaded on each call so every color change starts from fresh drawables.
    	mOnPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_classic_dot);
    	mOffPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);
        
        mPagerColor = colorOnDot;
        
        // MULTIPLY tints the drawables' own colors, so the same color is applied to both dot
        // states.
        mOnPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);
        mOffPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);
        
        updateUIDotsContainer();
    }

    /**
     * Rebuilds all dots and reselects the first visible item; called on color change and when
     * adapter data changes.
     */
    protected void updateUIDotsContainer() {
        setupDotsContainer(getTotalItems());

        selectOnDotPageSelected(getFirstVisibleItemPosition());
    }

    /**
     * This method set the container size (width and height) which will take
     * each indicator dots.
     *
     * @param dotsSizeInPx The size in px of the each dots (width and height)
     */
    public void setDotsSize(int dotsSizeInPx) {
        mDotsSize = dotsSizeInPx;
    }

    /**
     * This method set the background color of the container which take each
     * dots.
     *
     * @param backgroundColor The background color
     * @param alphaPercentage Use for the lightness/darkness of the set background color
     */
    public void setBackgroundColor(int backgroundColor, float alphaPercentage) {
        setBackgroundColor(UiUtils.addOpacity(backgroundColor, alphaPercentage));
    }

    /**
     * Setup the dots container
     *
     * @param totalNbOfDots The total number of dots to add to the indicator
     */
    protected void setupDotsContainer(int totalNbOfDots) {
        //Get the size and margin for the dot
        int sizeOfDot = mDotsSize;
        // The same margin is used on all four sides, so dots are spaced two margins apart.
        int marginsOfDot = getResources().getDimensionPixelOffset(
                R.dimen.pager_dot_indicator_margin);

        //Remove each views and clear the array list before adding new dots
        mLinearDotsContainer.removeAllViews();
        mListPagerDots.clear();

        // A single page needs no indicator, so the whole view is hidden.
        if (totalNbOfDots > 1) {
            //For each dots of the initial number of items
            for (int i = 0; i < totalNbOfDots; i++) {
                //Create a new pager dot view
                PagerDotView pagerDotView = new PagerDotView(getContext());
                pagerDotView.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);

                //Add the newly created view to the container
                mLinearDotsContainer.addView(pagerDotView);
                mListPagerDots.add(pagerDotView);
                // The params exist only after the dot has been added to the LinearLayout, so this
                // cast must follow addView.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerDotView.getLayoutParams();
                params.height = sizeOfDot;
                params.width = sizeOfDot;
                params.setMargins(marginsOfDot, marginsOfDot, marginsOfDot, marginsOfDot);
                pagerDotView.setLayoutParams(params);
            }

            //Call for an invalidation and update
            mLinearDotsContainer.invalidate();

            //Set the visibility for the container to visible
            setVisibility(VISIBLE);
        } else {
            //The container should be GONE since there is no more than 1 item
            setVisibility(GONE);
        }

        // Rebuilding drops the old selection; callers select again afterwards.
        setCurrentDotSelectionPosition(-1);
    }

    protected abstract int getTotalItems();

    protected abstract int getFirstVisibleItemPosition();

    /**
     * Set the indicator animation type.
     *
     * @param indicatorDotAnimationType the animation type.
     */
    public void setIndicatorDotAnimationType(IndicatorDotAnimationType indicatorDotAnimationType) {
        mIndicatorDotAnimationType = indicatorDotAnimationType;
    }

    /**
     * This method returns the position of the currently selected dot.
     *
     * @return Return the position of the currently selected dot.
     */
    public int getCurrentDotSelectionPosition() {
        return mCurrentDotSelectionPosition;
    }

    /**
     * This method allow the setup of the position of the dot currently
     * selected. It do not update the indicator if it is only used to set it.
     *
     * @param currentDotSelectionPosition The position of the currently displayed dot
     */
    private void setCurrentDotSelectionPosition(int currentDotSelectionPosition) {
        this.mCurrentDotSelectionPosition = currentDotSelectionPosition;
        if (mOnPageChanged != null) {
            mOnPageChanged.onPageChanged(currentDotSelectionPosition);
        }
    }

    /**
     * Set the callback listener of when the currently selected dots of the
     * indicator is changed.
     *
     * @param onPageChanged The listener
     */
    public void setOnPageChanged(OnPageChanged onPageChanged) {
        mOnPageChanged = onPageChanged;
    }

    public static enum IndicatorDotAnimationType {
        /**
         * No animation
         */
        NONE,

        /**
         * Crossfading animation from one dot to another
         */
        CROSSFADING,

        /**
         * Scale up / down animation on the selected dot
         */
        SCALE_ANIM;
    }
}
