/*
 * A horizontal pull-to-refresh container that wraps one scrollable content child and adds two
 * circular spinner views, one sliding in from the left edge for refresh and one from the right
 * edge for load more. Touch events are intercepted only once the content is at one end, cannot
 * scroll further that way, and the finger has moved past the touch slop toward that end. The drag
 * distance then positions and styles the matching spinner. On release, a pull past the trigger
 * distance animates the spinner to its rest spot, starts it spinning and calls Callbacks; a
 * shorter pull slides it back and shrinks it. Both spinners share the drag distance, the trigger
 * offset and the mFrom animation start, and initUI must run before layout so the spinners are
 * centred below the top containers.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The HorizontalSwipeRefreshLayout adds swipe to refresh/load-more actions to a horizontally scrollable child.
 * <p>
 * A pull from the left edge triggers a refresh, a pull from the right edge triggers a load more.
 * <p>
 * you will also need to initialize the UI with {@link #initUI(String, SettingsConstants.CategoryTemplate, int, int)} because of the category-template-related top containers heights.
 */
public class HorizontalSwipeRefreshLayout extends ViewGroup {

    /**
     * Finger travel is halved before it drives a spinner, so a 100px drag counts as 50px of
     * overscroll.
     */
    private static final float DRAG_RATE = .5f;
    private static final float MAX_PROGRESS_ANGLE = .8f;
    /**
     * In dp; sets both the width and the height of each spinner circle, e.g. 120px on a density-3
     * screen.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 40;
    /**
     * In dp; used both as the overscroll a pull needs to trigger and as the slingshot distance
     * that shapes the spinner's travel.
     */
    private static final float DISTANCE_TRIGGER = 80;
    private static final long SHRINK_ICONDURATION = 150;
    private static final long ALPHA_DURATION = 300;
    private static final long ANIMATE_TO_TRIGGER_DURATION = 200;
    private static final long ANIMATE_TO_START_DURATION = 200;
    private static final int MAX_ALPHA = 255;
    /**
     * Roughly 30% of MAX_ALPHA; the dimmed level a spinner fades to while the pull is still short
     * of the trigger.
     */
    private static final int STARTING_PROGRESS_ALPHA = 76;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Marks that no pointer is being tracked, set after ACTION_UP or ACTION_CANCEL so later MOVE
     * events are ignored by onInterceptTouchEvent.
     */
    private static final int INVALID_POINTER_ID = -1;

    // Height of the category/sorting containers displayed below the navbar
    private int mAdditionalToolbarHeight;
    // Navbar height, the spinners are centered in the space left below the top containers
    private int mToolbarHeight;

    //region Refresh/Load-more and misc variables declaration

    private View mTarget; // the scrollable content
    /**
     * Scaled system touch slop; horizontal travel must exceed it before a drag is claimed, and it
     * is also subtracted from the drag origin.
     */
    private int mRefreshTouchSlop;

    /**
     * Read only through canRefresh, so turning it off stops new refresh gestures but not a refresh
     * already running.
     */
    private boolean mRefreshEnabled = true;

    private boolean mLoadMoreEnabled = true;

    private RefreshView mRefreshView;

    /**
     * True from a trigger until setRefreshing(false); while it or mLoadingMore is set,
     * onInterceptTouchEvent declines every event.
     */
    private boolean mRefreshing;

    private Callbacks mCallbacks;
    private MaterialProgressDrawable mRefreshProgress;
    /**
     * Current left edge of the refresh spinner in px, kept equal to mRefreshView.getLeft() after
     * every shift so onLayout can re-place it where the gesture left it.
     */
    private int mRefreshCurrentTargetOffset;
    /**
     * Rest position for the refresh spinner: minus its own width, which puts it just outside the
     * left edge.
     */
    private int mRefreshOriginalOffset;
    /**
     * Trigger distance in px (DISTANCE_TRIGGER times density); also the slingshot distance used by
     * both move methods.
     */
    private float mRefreshSpinnerFinalOffset;
    private int mRefreshWidth;
    private int mRefreshHeight;
    /**
     * Only a gesture-triggered start sets this, so mRefreshListener calls onRefresh for swipes and
     * not for programmatic setRefreshing(true).
     */
    private boolean mNotifyRefresh;
    /**
     * Position of the refresh view in the child list, recomputed each measure because bringToFront
     * moves it; -1 until found.
     */
    private int mRefreshViewIndex = -1;

    private RefreshView mLoadMoreView;

    private boolean mLoadingMore;

    private MaterialProgressDrawable mLoadMoreProgress;
    /**
     * Left edge of the load-more spinner in px; its rest value is the layout width, just outside
     * the right edge.
     */
    private int mLoadMoreCurrentTargetOffset;
    private int mLoadMoreOriginalOffset;
    /**
     * Mirrors the refresh trigger offset from the right. With width 1080, density 3 and a 120px
     * spinner: 1080 - 240 - 120 = 720.
     */
    private float mLoadMoreSpinnerFinalOffset;
    private boolean mNotifyLoadMore;
    private int mLoadMoreViewIndex = -1;

    /**
     * Guards the offset setup in onMeasure so it runs only on the first measure pass; later passes
     * leave the rest and trigger offsets as they were.
     */
    private boolean mOriginalOffsetCalculated = false;

    /**
     * Drag origin for onTouchEvent: the down X moved one touch slop toward the drag, so overscroll
     * starts near zero at the moment the drag is claimed.
     */
    private float mInitialMotionX;
    private float mInitialDownX;
    /**
     * Overscroll in px a pull must exceed to trigger, shared by refresh and load more; e.g. 240 at
     * density 3.
     */
    private float mRefreshTotalDragDistance;

    private boolean mIsBeingDragged;
    private int mActivePointerId;

    /**
     * Set once the refresh side has moved; ACTION_UP finishes the refresh spinner only if this is
     * set, and checks it before the load-more flag.
     */
    private boolean mRefreshStarted;
    private boolean mLoadMoreStarted;

    /**
     * Starting left edge for whichever offset animation was started last; all four offset
     * animations read this one field.
     */
    private int mFrom;
    private DecelerateInterpolator mDecelerateInterpolator;

    private int mMediumAnimationDuration;

    private Animation mRefreshScaleAnimation;
    private Animation mLoadMoreScaleAnimation;

    private Animation mRefreshScaleDownAnimation;
    private Animation mLoadMoreScaleDownAnimation;
    private Animation mRefreshAlphaStartAnimation;
    private Animation mLoadMoreAlphaStartAnimation;
    private Animation mRefreshAlphaMaxAnimation;
    private Animation mLoadMoreAlphaMaxAnimation;

    /**
     * Each frame interpolates the left edge from mFrom to the resting spot and shifts by the
     * difference from the current left. With trigger offset 240 and rest offset -120 the target is
     * 240 - 120 = 120, and the arrow shrinks to nothing by the end.
     */
    private final Animation mRefreshAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetLeft = (int) mRefreshSpinnerFinalOffset - Math.abs(mRefreshOriginalOffset);
            int endTarget = targetLeft;
            int startTarget = mFrom;
            int targetPosition = startTarget + (int) ((endTarget - startTarget) * interpolatedTime);
            int offset = targetPosition - mRefreshView.getLeft();
            setRefreshTargetOffsetLeftAndRight(offset);
            mRefreshProgress.setArrowScale(1 - interpolatedTime);
        }
    };

    private final Animation mLoadMoreAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Uses the refresh view's rest offset as the spinner width, which holds because both
            // spinners are measured the same size. With load-more offset 720 and width 120 the
            // target left is 840, leaving the spinner 120px from the right edge, the mirror of the
            // refresh spinner.
            int targetRight = (int) mLoadMoreSpinnerFinalOffset + Math.abs(mRefreshOriginalOffset);
            int endTarget = targetRight;
            int startTarget = mFrom;
            int targetPosition = startTarget + (int) ((endTarget - startTarget) * interpolatedTime);
            int offset = targetPosition - mLoadMoreView.getLeft();
            setLoadMoreTargetOffsetLeftAndRight(offset);
            mLoadMoreProgress.setArrowScale(1 - interpolatedTime);
        }
    };

    /**
     * Slides the refresh spinner from mFrom back to its off-screen rest offset.
     */
    private final Animation mRefreshAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveRefreshToStart(interpolatedTime);
        }
    };

    private final Animation mLoadMoreAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveLoadMoreToStart(interpolatedTime);
        }
    };

    /**
     * Shared end handler for the refresh spinner's trigger, scale-up and scale-down animations. It
     * starts the spinning when refreshing is on, otherwise it hides and resets the spinner.
     */
    private final Animation.AnimationListener mRefreshListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRefreshing) {
                // Make sure the progress view is fully visible
                mRefreshProgress.setAlpha(MAX_ALPHA);
                mRefreshProgress.start();
                // mNotifyRefresh is false for programmatic starts, so only a swipe reaches
                // onRefresh.
                if (mNotifyRefresh && mCallbacks != null) {
                    mCallbacks.onRefresh();
                }
            } else {
                mRefreshProgress.stop();
                mRefreshView.setVisibility(View.GONE);
                setRefreshColorViewAlpha(MAX_ALPHA);
                // Return the circle to its start position
                setRefreshTargetOffsetLeftAndRight(mRefreshOriginalOffset - mRefreshCurrentTargetOffset);
            }
            // Keeps the cached offset equal to the real left edge after either branch so the next
            // layout pass does not move the view.
            mRefreshCurrentTargetOffset = mRefreshView.getLeft();
        }
    };

    /**
     * Load-more counterpart of mRefreshListener with the same start, notify and reset rules.
     */
    private final Animation.AnimationListener mLoadMoreListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mLoadingMore) {
                // Make sure the progress view is fully visible
                mLoadMoreProgress.setAlpha(MAX_ALPHA);
                mLoadMoreProgress.start();
                if (mNotifyLoadMore && mCallbacks != null) {
                    mCallbacks.onLoadMore();
                }
            } else {
                mLoadMoreProgress.stop();
                mLoadMoreView.setVisibility(View.GONE);
                setLoadMoreColorViewAlpha(MAX_ALPHA);
                // Return the circle to its start position
                setLoadMoreTargetOffsetLeftAndRight(mLoadMoreOriginalOffset - mLoadMoreCurrentTargetOffset);
            }
            mLoadMoreCurrentTargetOffset = mLoadMoreView.getLeft();
        }
    };

    /**
     * Invoked from the animation end listeners, not at the moment of release, and only for states
     * entered by a swipe.
     */
    public interface Callbacks {
        /**
         * Called when a swipe gesture triggers a refresh.
         */
        void onRefresh();

        /**
         * Called when a swipe gesture triggers a Load More.
         */
        void onLoadMore();
    }

    //endregion

    public HorizontalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the touch slop is taken from the system configuration; the other gesture sizes are
        // derived from the display density below.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mRefreshTouchSlop = configuration.getScaledTouchSlop();

        final Resources resources = getResources();
        mMediumAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);

        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

        // The two spinner views are added as children here; ensureTarget skips them when looking
        // for the content view.
        createRefreshView();
        createLoadMoreView();

        final DisplayMetrics metrics = resources.getDisplayMetrics();
        mRefreshWidth = (int) (REFRESH_TRIGGER_DISTANCE * metrics.density);
        mRefreshHeight = (int) (REFRESH_TRIGGER_DISTANCE * metrics.density);
        // Trigger distance in px, e.g. 80dp at density 3 gives 240.
        mRefreshTotalDragDistance = DISTANCE_TRIGGER * metrics.density;

        setWillNotDraw(false);
        // Lets getChildDrawingOrder decide the draw order so the spinners paint over the content.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With no content child, nothing else is measured, and the offsets and view indices are
        // left unset.
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }

        // The content fills the layout minus padding; the spinners get a fixed square of
        // mRefreshWidth by mRefreshHeight.
        mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));

        mRefreshView.measure(MeasureSpec.makeMeasureSpec(mRefreshWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));

        mLoadMoreView.measure(MeasureSpec.makeMeasureSpec(mRefreshWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));

        if (!mOriginalOffsetCalculated) {
            mOriginalOffsetCalculated = true;
            // Both current and rest offsets start at minus the spinner width, so the refresh
            // spinner starts fully outside the left edge.
            mRefreshCurrentTargetOffset = mRefreshOriginalOffset = -mRefreshView.getMeasuredWidth();
            mRefreshSpinnerFinalOffset = getResources().getDisplayMetrics().density * DISTANCE_TRIGGER;
            // The load-more spinner starts at the layout width, just past the right edge.
            mLoadMoreCurrentTargetOffset = mLoadMoreOriginalOffset = getMeasuredWidth();
            mLoadMoreSpinnerFinalOffset = getMeasuredWidth() - mRefreshSpinnerFinalOffset - mRefreshView.getMeasuredWidth();
        }
        // Get the index of the views and cache it.
        mRefreshViewIndex = -1;
        // The indices are searched afresh each pass because bringToFront reorders children while
        // the spinners move.
        mLoadMoreViewIndex = -1;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child == mRefreshView) {
                mRefreshViewIndex = i;
            } else if (child == mLoadMoreView) {
                mLoadMoreViewIndex = i;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }

        // The content is laid out inside the padding; the spinners are placed using offsets
        // tracked by the gesture code, not the padding.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        mTarget.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        int refreshViewWidth = mRefreshView.getMeasuredWidth();
        int refreshViewHeight = mRefreshView.getMeasuredHeight();

        final int fullTopContainersHeight = mToolbarHeight + mAdditionalToolbarHeight;
        // Spinners are centred vertically in the space below the navbar and top containers. With
        // height 1000, containers 200 and spinner 120, the spinner spans 200 + 680/2 = 540 to 200
        // + 920/2 = 660.
        final int centerHeight = height - fullTopContainersHeight;
        mRefreshView.layout(mRefreshCurrentTargetOffset, fullTopContainersHeight + (centerHeight - refreshViewHeight) / 2, mRefreshCurrentTargetOffset + refreshViewWidth, fullTopContainersHeight
                + (centerHeight + refreshViewHeight) / 2);
        mLoadMoreView.layout(mLoadMoreCurrentTargetOffset, fullTopContainersHeight + (centerHeight - refreshViewHeight) / 2, mLoadMoreCurrentTargetOffset + refreshViewWidth, fullTopContainersHeight
                + (centerHeight + refreshViewHeight) / 2);

    }

    /**
     * Builds the refresh spinner as a hidden circle with its own progress drawable; it stays GONE
     * until a drag or setRefreshing shows it.
     */
    private void createRefreshView() {
        mRefreshView = new RefreshView(getContext(), CIRCLE_BG_LIGHT, 20f);
        mRefreshProgress = new MaterialProgressDrawable(getContext(), this);
        mRefreshProgress.setBackgroundColor(CIRCLE_BG_LIGHT);
        mRefreshView.setImageDrawable(mRefreshProgress);
        mRefreshView.setVisibility(View.GONE);
        addView(mRefreshView);
    }

    private void createLoadMoreView() {
        mLoadMoreView = new RefreshView(getContext(), CIRCLE_BG_LIGHT, 20f);
        mLoadMoreProgress = new MaterialProgressDrawable(getContext(), this);
        mLoadMoreProgress.setBackgroundColor(CIRCLE_BG_LIGHT);
        mLoadMoreView.setImageDrawable(mLoadMoreProgress);
        mLoadMoreView.setVisibility(View.GONE);
        addView(mLoadMoreView);
    }

    /**
     * Sums the navbar, category-template and sorting-tab heights so onLayout can centre the
     * spinners below them. A template other than the three listed leaves mAdditionalToolbarHeight
     * unchanged. The second color is applied as the load-more spinner's progress color.
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int colorProgresss, int colorBackgroundProgress) {

        Resources res = getResources();
        if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            mAdditionalToolbarHeight = res.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        }

        // The sorting tab height is added only when the section has more than one enabled sorting
        // target.
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() > 1) {
            mAdditionalToolbarHeight = mAdditionalToolbarHeight + res.getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }

        mToolbarHeight = NavbarUtils.getNavbarHeight(sectionId);

        setRefreshProgressColor(colorProgresss);
        setLoadMoreProgressColor(colorBackgroundProgress);
    }

    /**
     * Customize the refresh progress color.
     */
    public void setRefreshProgressColor(int color) {
        mRefreshProgress.setColorSchemeColors(color);
    }

    /**
     * Customize the refresh background color.
     */
    public void setRefreshBackgroundColor(int color) {
        mRefreshView.setBackgroundColor(color);
    }

    /**
     * Customize the load more progress color.
     */
    public void setLoadMoreProgressColor(int color) {
        mLoadMoreProgress.setColorSchemeColors(color);
    }

    /**
     * Customize the load more background color.
     */
    public void setLoadMoreBackgroundColor(int color) {
        mLoadMoreView.setBackgroundColor(color);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Enables or disables the swipe to refresh gesture.
     */
    public void setRefreshEnabled(boolean isEnabled) {
        mRefreshEnabled = isEnabled;
    }

    public void setLoadMoreEnabled(boolean isEnabled) {
        mLoadMoreEnabled = isEnabled;
    }

    /**
     * The last two drawing slots go to the refresh and then the load-more view, and the other
     * slots skip over their indices. With four children, refresh at 0 and load more at 1, slots
     * 0..3 map to children 2, 3, 0, 1, so the content is drawn first.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Until onMeasure has found both spinner views, children are drawn in list order.
        if (mRefreshViewIndex < 0 || mLoadMoreViewIndex < 0) {
            return i;
        } else if (i == childCount - 2) {
            // Draw the refresh view second to last
            return mRefreshViewIndex;
        } else if (i == childCount - 1) {
            // Draw the Load More view last
            return mLoadMoreViewIndex;
        } else if (i >= mRefreshViewIndex && i + 1 < mLoadMoreViewIndex) {
            // Move the child that has been added before the refresh view to accommodate the
            // refresh view.
            return i + 1;
        } else if (i >= mLoadMoreViewIndex && i + 1 < mRefreshViewIndex) {
            // Move the child that has been added before the Load More view to accommodate the
            // Load More view.
            return i + 1;
        } else if (i >= mRefreshViewIndex || i >= mLoadMoreViewIndex) {
            return i + 2;
        }

        return i;
    }

    /**
     * Save the content view inside the layout, ie the first child that is neither the refresh view nor the load more view.
     */
    private void ensureTarget() {

        // The content view is found once and cached; later changes to the children do not replace
        // it.
        if (mTarget == null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (!child.equals(mRefreshView) && !child.equals(mLoadMoreView)) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No gesture can start while either spinner is active, so a second refresh or load more
        // cannot begin until the first is cleared.
        if (!isEnabled() || mLoadingMore || mRefreshing) {
            return false;
        }

        ensureTarget();

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Snaps both spinners back to their rest offsets at the start of every touch,
                // converting the absolute rest position into a relative shift.
                setRefreshTargetOffsetLeftAndRight(mRefreshOriginalOffset - mRefreshView.getLeft());
                setLoadMoreTargetOffsetLeftAndRight(mLoadMoreOriginalOffset - mLoadMoreView.getLeft());
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                final float initialDownX = getMotionEventX(ev, mActivePointerId);
                if (initialDownX == -1) {
                    return false;
                }
                mInitialDownX = initialDownX;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER_ID) {
                    return false;
                }

                final float x = getMotionEventX(ev, mActivePointerId);
                if (x == -1) {
                    return false;
                }
                // Positive xDiff means the finger moved right, toward a refresh pull; negative
                // means a load-more pull.
                final float xDiff = x - mInitialDownX;
                // && binds tighter than ||, so a drag is claimed when it moves right past the slop
                // and refresh is possible, or left past the slop and load more is possible. With
                // slop 24, a down at 100 and a move to 130 sets mInitialMotionX to 124.
                if (!mIsBeingDragged && (xDiff > mRefreshTouchSlop && canRefresh() || xDiff < -mRefreshTouchSlop && canLoadMore())) {
                    mInitialMotionX = mInitialDownX + (xDiff > 0 ? mRefreshTouchSlop : -mRefreshTouchSlop);
                    mIsBeingDragged = true;
                    // Both spinners start dimmed, whichever side the drag goes to.
                    mRefreshProgress.setAlpha(STARTING_PROGRESS_ALPHA);
                    mLoadMoreProgress.setAlpha(STARTING_PROGRESS_ALPHA);
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }

        // Returning true takes the rest of the gesture away from the content and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex;

        if (!isEnabled()) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

                if (pointerIndex < 0) {
                    return false;
                }

                final float x = MotionEventCompat.getX(ev, pointerIndex);
                // Overscroll relative to the slop-shifted origin, halved; e.g. origin 124 and
                // finger at 284 give 80px.
                final float overScrollTop = (x - mInitialMotionX) * DRAG_RATE;
                if (mIsBeingDragged) {
                    // A positive value drives the refresh spinner; a negative value drives the
                    // load-more spinner with the sign flipped so its move method always gets a
                    // positive distance.
                    if (overScrollTop > 0 && canRefresh()) {
                        mRefreshStarted = true;
                        moveRefreshSpinner(overScrollTop);
                    } else if (overScrollTop < 0 & canLoadMore()) {
                        mLoadMoreStarted = true;
                        moveLoadMoreSpinner(-overScrollTop);
                    } else {
                        return false;
                    }
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex < 0) {
                    return false;
                }
                // The newest finger becomes the active pointer, and later moves are measured from
                // the same mInitialMotionX.
                mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            // On release the drag ends and whichever side moved gets finished, with refresh
            // checked first; returning false ends handling for this gesture.
            case MotionEvent.ACTION_UP: {
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float overScrollTop = (x - mInitialMotionX) * DRAG_RATE;
                mIsBeingDragged = false;
                if (canRefresh() && mRefreshStarted) {
                    mRefreshStarted = false;
                    finishRefreshSpinner(overScrollTop);

                } else if (canLoadMore() && mLoadMoreStarted) {
                    mLoadMoreStarted = false;
                    finishLoadMoreSpinner(-overScrollTop);
                }
                mActivePointerId = INVALID_POINTER_ID;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                return false;
        }

        return true;
    }

    /**
     * Returns -1 when the pointer is not in the event, and callers treat that as a reason to stop
     * handling it.
     */
    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getX(ev, index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        // If the lifted finger was the tracked one, tracking passes to index 1 when index 0 lifted
        // and to index 0 otherwise.
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * @return Whether refresh is enabled and the child view is at its left edge
     * while still able to scroll right.
     */
    private boolean canRefresh() {
        return mRefreshEnabled && !canChildScrollLeft() && canChildScrollRight();
    }

    /**
     * Whether load more is enabled and the content is at its right end while still able to scroll
     * left. Content that cannot scroll either way allows neither refresh nor load more.
     */
    private boolean canLoadMore() {
        return mLoadMoreEnabled && !canChildScrollRight() && canChildScrollLeft();
    }

    /**
     * @return Whether it is possible for the child view to be scrolled left
     * (scroll pull right)
     */
    private boolean canChildScrollLeft() {
        // Direction -1 asks whether the content can still scroll toward its start.
        return ViewCompat.canScrollHorizontally(mTarget, -1);
    }

    private boolean canChildScrollRight() {
        return ViewCompat.canScrollHorizontally(mTarget, 1);
    }

    /**
     * Shifts by a relative amount and then stores the resulting left edge, so callers pass the
     * target minus the current left. bringToFront changes the child order, which is why onMeasure
     * re-finds the indices.
     */
    private void setRefreshTargetOffsetLeftAndRight(int offset) {
        mRefreshView.bringToFront();
        mRefreshView.offsetLeftAndRight(offset);
        mRefreshCurrentTargetOffset = mRefreshView.getLeft();
    }

    private void setLoadMoreTargetOffsetLeftAndRight(int offset) {
        mLoadMoreView.bringToFront();
        mLoadMoreView.offsetLeftAndRight(offset);
        mLoadMoreCurrentTargetOffset = mLoadMoreView.getLeft();
    }

    private void moveRefreshSpinner(float overScrollLeftAsProvidedByOnTouch) {

        mRefreshProgress.showArrow(true);
        // Worked at density 3 (trigger 240, slingshot 240, rest -120): an input of 120 gives
        // dragPercent 0.5, no tension and a target left of 0, just fully on screen. An input of
        // 360 gives tension 0.21875, extraMove 105 and a target left of 225. The tension term is
        // capped at twice the slingshot distance, so the farthest target is -120 + 240 + 240 =
        // 360.
        float originalDragPercent = overScrollLeftAsProvidedByOnTouch / mRefreshTotalDragDistance;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        // Stays 0 until the pull reaches 40% of the trigger distance, then rises linearly to 1 at
        // 100%; it drives the arc length, arrow size and rotation.
        float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(overScrollLeftAsProvidedByOnTouch) - mRefreshTotalDragDistance;
        float slingshotDist = mRefreshSpinnerFinalOffset;
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;

        int targetPos = mRefreshOriginalOffset + (int) ((slingshotDist * dragPercent) + extraMove);
        if (mRefreshView.getVisibility() != View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        ViewCompat.setScaleX(mRefreshView, 1f);
        ViewCompat.setScaleY(mRefreshView, 1f);

        // Below the trigger the arc and arrow grow and the spinner fades toward the dimmed alpha.
        // At or past it the spinner fades to full alpha, showing that a release will trigger.
        if (overScrollLeftAsProvidedByOnTouch < mRefreshTotalDragDistance) {
            // isAnimationRunning stops a new fade from restarting on every move event while one is
            // already playing.
            if (mRefreshProgress.getAlpha() > STARTING_PROGRESS_ALPHA && !isAnimationRunning(mRefreshAlphaStartAnimation)) {
                // Animate the alpha
                startRefreshProgressAlphaStartAnimation();
            }
            float strokeStart = adjustedPercent * .8f;
            mRefreshProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
            mRefreshProgress.setArrowScale(Math.min(1f, adjustedPercent));

        } else {
            if (mRefreshProgress.getAlpha() < MAX_ALPHA && !isAnimationRunning(mRefreshAlphaMaxAnimation)) {
                // Animate the alpha
                startRefreshProgressAlphaMaxAnimation();
            }
        }
        // At a full pull with no tension the rotation is (-0.25 + 0.4) * 0.5 = 0.075, and the
        // slingshot tension adds to it beyond that.
        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mRefreshProgress.setProgressRotation(rotation);
        setRefreshTargetOffsetLeftAndRight(targetPos - mRefreshCurrentTargetOffset);
    }

    private void finishRefreshSpinner(float overscrollLeft) {
        // The threshold is in halved units, so at density 3 the finger must travel more than 480px
        // past the drag origin to trigger.
        if (overscrollLeft > mRefreshTotalDragDistance) {
            setRefreshing(true, true /* notify */);
        } else {
            mRefreshing = false;
            mRefreshProgress.setStartEndTrim(0f, 0f);
            // After the slide home, the shrink runs with a null listener, so mRefreshListener does
            // not run: the view stays VISIBLE but scaled to zero at its off-screen rest offset
            // until the next drag resets its scale.
            Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startRefreshScaleDownAnimation(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            };

            animateRefreshOffsetToStartPosition(mRefreshCurrentTargetOffset, listener);
            mRefreshProgress.showArrow(false);
        }
    }

    /**
     * Mirror of moveRefreshSpinner that measures from the right edge and reuses the refresh
     * trigger and slingshot distances.
     */
    private void moveLoadMoreSpinner(float overScrollLeftAsProvidedByOnTouch) {
        mLoadMoreProgress.showArrow(true);
        float originalDragPercent = overScrollLeftAsProvidedByOnTouch / mRefreshTotalDragDistance;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(overScrollLeftAsProvidedByOnTouch) - mRefreshTotalDragDistance;
        float slingshotDist = mRefreshSpinnerFinalOffset;
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;

        // Subtracts from the rest offset so the spinner moves left into view; with width 1080 and
        // an input of 120 the left edge is 960, so a 120px spinner is just fully visible.
        int targetPos = mLoadMoreOriginalOffset - (int) ((slingshotDist * dragPercent) + extraMove);
        if (mLoadMoreView.getVisibility() != View.VISIBLE) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        }
        ViewCompat.setScaleX(mLoadMoreView, 1f);
        ViewCompat.setScaleY(mLoadMoreView, 1f);

        if (overScrollLeftAsProvidedByOnTouch < mRefreshTotalDragDistance) {
            if (mLoadMoreProgress.getAlpha() > STARTING_PROGRESS_ALPHA && !isAnimationRunning(mLoadMoreAlphaStartAnimation)) {
                // Animate the alpha
                startLoadMoreProgressAlphaStartAnimation();
            }
            float strokeStart = adjustedPercent * .8f;
            mLoadMoreProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
            mLoadMoreProgress.setArrowScale(Math.min(1f, adjustedPercent));

        } else {
            if (mLoadMoreProgress.getAlpha() < MAX_ALPHA && !isAnimationRunning(mLoadMoreAlphaMaxAnimation)) {
                // Animate the alpha
                startLoadMoreProgressAlphaMaxAnimation();
            }
        }
        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mLoadMoreProgress.setProgressRotation(rotation);
        setLoadMoreTargetOffsetLeftAndRight(targetPos - mLoadMoreCurrentTargetOffset);
    }

    /**
     * Mirror of finishRefreshSpinner: past the trigger, load more starts with notification;
     * otherwise the spinner slides back to the right and shrinks.
     */
    private void finishLoadMoreSpinner(float overscrollRight) {
        if (overscrollRight > mRefreshTotalDragDistance) {
            setLoadingMore(true, true /* notify */);
        } else {
            mLoadingMore = false;
            mLoadMoreProgress.setStartEndTrim(0f, 0f);
            Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startLoadMoreScaleDownAnimation(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            };

            animateLoadMoreOffsetToStartPosition(mLoadMoreCurrentTargetOffset, listener);
            mLoadMoreProgress.showArrow(false);
        }
    }

    /**
     * Keeps the returned animation so moveRefreshSpinner can tell whether this fade is still
     * playing.
     */
    private void startRefreshProgressAlphaStartAnimation() {
        mRefreshAlphaStartAnimation = startRefreshAlphaAnimation(mRefreshProgress.getAlpha(), STARTING_PROGRESS_ALPHA);
    }
    private void startLoadMoreProgressAlphaStartAnimation() {
        mLoadMoreAlphaStartAnimation = startLoadMoreAlphaAnimation(mLoadMoreProgress.getAlpha(), STARTING_PROGRESS_ALPHA);
    }

    /**
     * Fades the progress drawable linearly from startingAlpha to endingAlpha over 300 ms. Starting
     * it replaces any animation already running on the view.
     */
    private Animation startRefreshAlphaAnimation(final int startingAlpha, final int endingAlpha) {
        Animation alphaAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                mRefreshProgress.setAlpha((int) (startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
            }
        };
        alphaAnimation.setDuration(ALPHA_DURATION);
        // Clear out the previous listener since this is a reused view. Otherwise,
        // we'll continue to get callbacks from previous usages of this view.
        mRefreshView.setAnimationListener(null);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(alphaAnimation);
        return alphaAnimation;
    }

    private Animation startLoadMoreAlphaAnimation(final int startingAlpha, final int endingAlpha) {
        Animation alphaAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                mLoadMoreProgress.setAlpha((int) (startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
            }
        };
        alphaAnimation.setDuration(ALPHA_DURATION);
        // Clear out the previous listener since this is a reused view. Otherwise,
        // we'll continue to get callbacks from previous usages of this view.
        mLoadMoreView.setAnimationListener(null);
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(alphaAnimation);
        return alphaAnimation;
    }

    /**
     * Shrinks the spinner from full size to zero over 150 ms. The view's listener is always
     * replaced, even with null, which turns off any earlier listener.
     */
    private void startRefreshScaleDownAnimation(Animation.AnimationListener listener) {
        mRefreshScaleDownAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setRefreshAnimationProgress(1 - interpolatedTime);
            }
        };
        mRefreshScaleDownAnimation.setDuration(SHRINK_ICONDURATION);
        mRefreshView.setAnimationListener(listener);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshScaleDownAnimation);
    }

    private void startLoadMoreScaleDownAnimation(Animation.AnimationListener listener) {
        mLoadMoreScaleDownAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setLoadMoreAnimationProgress(1 - interpolatedTime);
            }
        };
        mLoadMoreScaleDownAnimation.setDuration(SHRINK_ICONDURATION);
        mLoadMoreView.setAnimationListener(listener);
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreScaleDownAnimation);
    }

    /**
     * Scales the spinner uniformly; 0 makes it invisible without changing its visibility or
     * position.
     */
    private void setRefreshAnimationProgress(float progress) {
        ViewCompat.setScaleX(mRefreshView, progress);
        ViewCompat.setScaleY(mRefreshView, progress);
    }

    private void setLoadMoreAnimationProgress(float progress) {
        ViewCompat.setScaleX(mLoadMoreView, progress);
        ViewCompat.setScaleY(mLoadMoreView, progress);
    }

    private void startRefreshProgressAlphaMaxAnimation() {
        mRefreshAlphaMaxAnimation = startRefreshAlphaAnimation(mRefreshProgress.getAlpha(), MAX_ALPHA);
    }
    private void startLoadMoreProgressAlphaMaxAnimation() {
        mLoadMoreAlphaMaxAnimation = startLoadMoreAlphaAnimation(mLoadMoreProgress.getAlpha(), MAX_ALPHA);
    }

    /**
     * mFrom must be set before the animation starts because the shared animation reads it on each
     * frame. reset() lets the single reused instance play again. A null listener leaves the view's
     * current listener in place.
     */
    private void animateRefreshOffsetToCorrectPosition(int from, Animation.AnimationListener listener) {
        mFrom = from;
        mRefreshAnimateToCorrectPosition.reset();
        mRefreshAnimateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        mRefreshAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshAnimateToCorrectPosition);
    }

    private void animateLoadMoreOffsetToCorrectPosition(int from, Animation.AnimationListener listener) {
        mFrom = from;
        mLoadMoreAnimateToCorrectPosition.reset();
        mLoadMoreAnimateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        mLoadMoreAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreAnimateToCorrectPosition);
    }

    /**
     * Used when a pull ends short of the trigger; the listener passed in runs when the spinner
     * reaches its rest offset.
     */
    private void animateRefreshOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        mFrom = from;
        mRefreshAnimateToStartPosition.reset();
        mRefreshAnimateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        mRefreshAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshAnimateToStartPosition);
    }

    private void animateLoadMoreOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        mFrom = from;
        mLoadMoreAnimateToStartPosition.reset();
        mLoadMoreAnimateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        mLoadMoreAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreAnimateToStartPosition);
    }

    private void moveRefreshToStart(float interpolatedTime) {
        // Linear step from mFrom toward the rest offset: from 225 to -120 at t = 0.5 gives 225 +
        // (int)(-172.5) = 53.
        int targetTop = mFrom + (int) ((mRefreshOriginalOffset - mFrom) * interpolatedTime);
        int offset = targetTop - mRefreshView.getLeft();
        setRefreshTargetOffsetLeftAndRight(offset);
    }

    private void moveLoadMoreToStart(float interpolatedTime) {
        int targetTop = mFrom + (int) ((mLoadMoreOriginalOffset - mFrom) * interpolatedTime);
        int offset = targetTop - mLoadMoreView.getLeft();
        setLoadMoreTargetOffsetLeftAndRight(offset);
    }

    /**
     * Restores both the circle's background and the progress drawable to one alpha, used when a
     * spinner is reset after it stops.
     */
    private void setRefreshColorViewAlpha(int targetAlpha) {
        mRefreshView.getBackground().setAlpha(targetAlpha);
        mRefreshProgress.setAlpha(targetAlpha);
    }

    private void setLoadMoreColorViewAlpha(int targetAlpha) {
        mLoadMoreView.getBackground().setAlpha(targetAlpha);
        mLoadMoreProgress.setAlpha(targetAlpha);
    }

    /**
     * Shows the spinner at full alpha and grows it from zero to full size over the system medium
     * animation time; used by programmatic starts.
     */
    private void startRefreshScaleUpAnimation(Animation.AnimationListener listener) {
        mRefreshView.setVisibility(View.VISIBLE);
        mRefreshProgress.setAlpha(MAX_ALPHA);
        mRefreshScaleAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                setRefreshAnimationProgress(interpolatedTime);
            }
        };
        mRefreshScaleAnimation.setDuration(mMediumAnimationDuration);
        if (listener != null) {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshScaleAnimation);
    }

    private void startLoadMoreScaleUpAnimation(Animation.AnimationListener listener) {
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreProgress.setAlpha(MAX_ALPHA);
        mLoadMoreScaleAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                setLoadMoreAnimationProgress(interpolatedTime);
            }
        };
        mLoadMoreScaleAnimation.setDuration(mMediumAnimationDuration);
        if (listener != null) {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreScaleAnimation);
    }

    /**
     * A null animation means this fade has never been started, so it counts as not running.
     */
    private boolean isAnimationRunning(Animation animation) {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */
    public void setRefreshing(boolean refreshing) {
        // A programmatic start jumps the spinner straight to mRefreshSpinnerFinalOffset (e.g. left
        // 240), not the swipe resting spot (e.g. 120), then scales it up. mNotifyRefresh is
        // cleared so onRefresh is not called. Stopping, or asking to start while already
        // refreshing, goes through the two-argument form.
        if (refreshing && mRefreshing != refreshing) {
            // scale and show
            mRefreshing = refreshing;
            int startOffset = (int) mRefreshSpinnerFinalOffset;
            setRefreshTargetOffsetLeftAndRight(startOffset - mRefreshCurrentTargetOffset);
            mNotifyRefresh = false;
            startRefreshScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false /* notify */);
        }
    }

    private void setRefreshing(boolean refreshing, final boolean notify) {
        // Does nothing when the state is unchanged. Starting slides the spinner from where the
        // drag left it to its resting spot; stopping shrinks it, and mRefreshListener then hides
        // it and returns it to its rest offset.
        if (mRefreshing != refreshing) {
            mNotifyRefresh = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                animateRefreshOffsetToCorrectPosition(mRefreshCurrentTargetOffset, mRefreshListener);
            } else {
                startRefreshScaleDownAnimation(mRefreshListener);
            }
        }
    }

    /**
     * Notify the widget that loadingmore state has changed. Do not call this when
     * loadingmore is triggered by a swipe gesture.
     *
     * @param loadingMore Whether or not the view should show loadingmore progress.
     */
    public void setLoadingMore(boolean loadingMore) {
        // Load-more counterpart of setRefreshing: it jumps to mLoadMoreSpinnerFinalOffset (e.g.
        // 720) rather than the swipe resting spot (e.g. 840), and never calls onLoadMore.
        if (loadingMore && mLoadingMore != loadingMore) {
            // scale and show
            mLoadingMore = true;

            int startOffset = (int) mLoadMoreSpinnerFinalOffset;
            setLoadMoreTargetOffsetLeftAndRight(startOffset - mLoadMoreCurrentTargetOffset);

            mNotifyLoadMore = false;
            startLoadMoreScaleUpAnimation(mLoadMoreListener);
        } else {
            setLoadingMore(loadingMore, false /* notify */);
        }
    }

    private void setLoadingMore(boolean loadingMore, final boolean notify) {
        // Does nothing when the state is unchanged; otherwise it slides the spinner to its resting
        // spot or shrinks it, and mLoadMoreListener finishes the start or the reset.
        if (mLoadingMore != loadingMore) {
            mNotifyLoadMore = notify;
            ensureTarget();
            mLoadingMore = loadingMore;
            if (mLoadingMore) {
                animateLoadMoreOffsetToCorrectPosition(mLoadMoreCurrentTargetOffset, mLoadMoreListener);
            } else {
                startLoadMoreScaleDownAnimation(mLoadMoreListener);
            }
        }
    }

}
