/*
 * Wraps a scrollable content view and turns vertical pulls at its edges into refresh or load-more
 * actions. onInterceptTouchEvent watches each gesture from ACTION_DOWN; once detectDrag classifies
 * a pull, it takes over the remaining events. onTouchEvent then moves the spinner through showPull
 * and, on release, either starts the busy state and calls the Callbacks or hides the spinner.
 * mDownY and mDrag hold the gesture state shared by both methods. initUI sets mTopOffset, the line
 * below which the spinner hangs, and should run before any pull.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Adds swipe to refresh/load-more actions to a vertically scrollable child: a pull down at the
 * top refreshes, with a spinner below the navbar and top containers (see initUI); a pull up at
 * the bottom loads more, with a progress bar at the bottom.
 */
public class SwipeRefreshLayout extends FrameLayout {

    /**
     * Pull distance is half the finger travel: a 200 px drag counts as a 100 px pull.
     */
    private static final float DRAG_RATE = .5f;
    private static final int SPINNER_SIZE_DP = 40;
    private static final int TRIGGER_DISTANCE_DP = 80;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    /**
     * Spinner alpha while the pull is short of the trigger distance; it switches to MAX_ALPHA once
     * the trigger is reached.
     */
    private static final int STARTING_PROGRESS_ALPHA = 76;
    private static final int MAX_ALPHA = 255;
    /**
     * Largest arc shown during a pull, as a fraction of a turn: 0.8 of a turn is 288°.
     */
    private static final float MAX_PROGRESS_ANGLE = .8f;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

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

    /**
     * Implemented by callbacks whose list has a header: the refresh is only offered while the
     * header is visible.
     */
    public interface HeaderListener {
        boolean isHeaderVisible();
    }

    private final RefreshView mRefreshView;
    private final MaterialProgressDrawable mProgress;
    private final LoadMoreView mLoadMoreView;
    private final int mTouchSlop;
    private final int mSpinnerSize;
    private final float mTriggerDistance;
    private Callbacks mCallbacks;
    private HeaderListener mHeaderListener;
    private View mTarget;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    // Height of the navbar and the top containers, below which the spinner appears
    private int mTopOffset;
    private float mDownY;
    /**
     * Which pull the current gesture is: none, refresh or load more. It is reset on every down, up
     * and cancel.
     */
    private int mDrag = DRAG_NONE;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes from dp: at density 3 the spinner is 120 px square and the trigger distance
        // is 240 px.
        mSpinnerSize = (int) (SPINNER_SIZE_DP * density);
        mTriggerDistance = TRIGGER_DISTANCE_DP * density;

        mProgress = new MaterialProgressDrawable(context, this);
        mProgress.setBackgroundColor(CIRCLE_BG_LIGHT);
        // RefreshView takes its radius in dp, so it gets half the 40 dp spinner size.
        mRefreshView = new RefreshView(context, CIRCLE_BG_LIGHT, SPINNER_SIZE_DP / 2f);
        mRefreshView.setImageDrawable(mProgress);
        mRefreshView.setVisibility(GONE);
        // Gravity TOP places the spinner at the layout's top edge, so the translationY values set
        // later are measured from that edge.
        addView(mRefreshView, new LayoutParams(mSpinnerSize, mSpinnerSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        mLoadMoreView = new LoadMoreView(context);
        mLoadMoreView.setVisibility(GONE);
        addView(mLoadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content of the layout file is added after the spinners, which must stay above it.
        mRefreshView.bringToFront();
        mLoadMoreView.bringToFront();
    }

    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int colorProgress, int colorLoadMoreProgress) {
        initUI(sectionId, categoryTemplate, colorProgress, colorLoadMoreProgress, false);
    }

    /**
     * Must be called so the spinner appears below the navbar (collapsed or not) and the category
     * and sorting containers.
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int colorProgress, int colorLoadMoreProgress, boolean isNavbarCollapsed) {
        Resources res = getResources();
        int additionalHeight = 0;
        // Only these three category templates add a container height; any other template adds
        // nothing.
        if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
            additionalHeight = res.getDimensionPixelOffset(R.dimen.circleband_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            additionalHeight = res.getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        } else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            additionalHeight = res.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        }
        // The sorting tab height is added only when the section has more than one enabled sorting
        // target.
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() > 1) {
            additionalHeight += res.getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }
        mTopOffset = additionalHeight + (isNavbarCollapsed ? NavbarUtils.getCollapsedNavbarHeight(sectionId) : NavbarUtils.getNavbarHeight(sectionId));
        mProgress.setColorSchemeColors(colorProgress);
        mLoadMoreView.setProgressColor(colorLoadMoreProgress);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
        // The header check applies only if the callbacks object also implements HeaderListener.
        // Otherwise the listener is cleared, so a previous one doesn't linger.
        mHeaderListener = callbacks instanceof HeaderListener ? (HeaderListener) callbacks : null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setRefreshEnabled(boolean isEnabled) {
        mRefreshEnabled = isEnabled;
    }

    public void setLoadMoreEnabled(boolean isEnabled) {
        mLoadMoreEnabled = isEnabled;
    }

    /**
     * Shows the refresh spinner spinning, or hides it; the callbacks are not called.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            mRefreshView.setVisibility(VISIBLE);
            // Parks the spinner at the trigger point: its top edge is at mTopOffset +
            // mTriggerDistance - mSpinnerSize, so its bottom edge sits exactly one trigger
            // distance below the top offset.
            mRefreshView.setTranslationY(mTopOffset + mTriggerDistance - mSpinnerSize);
            mProgress.showArrow(false);
            mProgress.setAlpha(MAX_ALPHA);
            mProgress.start();
        } else {
            mProgress.stop();
            mRefreshView.setVisibility(GONE);
        }
    }

    /**
     * Shows the load more progress bar, or hides it; the callbacks are not called.
     */
    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mLoadMoreView.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    /**
     * Sets the child whose scroll edges start the pulls; by default the first content child.
     */
    public void setTarget(View target) {
        mTarget = target;
    }

    private View getTarget() {
        // An explicitly set target wins. Otherwise the first child that is neither indicator is
        // used, and null is returned when there is no content child.
        if (mTarget != null) return mTarget;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView && child != mLoadMoreView) {
                return child;
            }
        }
        return null;
    }

    /**
     * A pull starts once the finger moved beyond the touch slop, down on a content at its top or
     * up on a content at its bottom.
     */
    private void detectDrag(float dy) {
        View target = getTarget();
        // No new pull starts while one is already decided, while refreshing or loading, or while
        // the layout is disabled.
        if (mDrag != DRAG_NONE || target == null || !isEnabled() || mRefreshing || mLoadingMore) {
            return;
        }
        // dy is the raw finger travel since down, positive downward. canScrollVertically(-1) being
        // false means the content is already at its top.
        if (dy > mTouchSlop && mRefreshEnabled && !target.canScrollVertically(-1)
                && (mHeaderListener == null || mHeaderListener.isHeaderVisible())) {
            mDrag = DRAG_REFRESH;
        } else if (-dy > mTouchSlop && mLoadMoreEnabled && !target.canScrollVertically(1)) {
            mDrag = DRAG_LOAD_MORE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                detectDrag(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = DRAG_NONE;
                break;
        }
        // Returning true takes the gesture from the child from this move on, so the following
        // events arrive in onTouchEvent.
        return mDrag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The damped travel since down: with the finger 300 px below mDownY, distance is 150.
        float distance = (ev.getY() - mDownY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Also runs for touches no child consumed, so a pull can start here without going
                // through interception.
                detectDrag(ev.getY() - mDownY);
                if (mDrag == DRAG_REFRESH) {
                    // Only refresh pulls are drawn; upward travel is clamped to 0, so the spinner
                    // never rises above its start.
                    showPull(Math.max(0, distance));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag == DRAG_REFRESH) {
                    // A refresh needs the full trigger distance of damped travel: at density 2
                    // that is 160 px, which is a 320 px finger drag.
                    if (distance >= mTriggerDistance) {
                        setRefreshing(true);
                        if (mCallbacks != null) mCallbacks.onRefresh();
                    } else {
                        setRefreshing(false);
                    }
                } else if (mDrag == DRAG_LOAD_MORE && -distance >= mTriggerDistance / 2) {
                    setLoadingMore(true);
                    if (mCallbacks != null) mCallbacks.onLoadMore();
                }
                mDrag = DRAG_NONE;
                break;
        }
        // Always consumes the events so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * Follows the pull: the spinner comes down and its arc and arrow grow until the trigger
     * distance.
     */
    private void showPull(float distance) {
        // Progress toward the trigger, capped at 1: a 40 px pull against a 160 px trigger gives
        // 0.25.
        float percent = Math.min(1f, distance / mTriggerDistance);
        mRefreshView.setVisibility(VISIBLE);
        // The spinner starts with its bottom edge at the top offset and follows the pull, stopping
        // after 1.5 trigger distances (240 px at density 2).
        mRefreshView.setTranslationY(mTopOffset - mSpinnerSize + Math.min(distance, mTriggerDistance * 1.5f));
        mProgress.showArrow(true);
        mProgress.setArrowScale(percent);
        mProgress.setStartEndTrim(0f, MAX_PROGRESS_ANGLE * percent);
        // Rotation is not capped and keeps growing past the trigger, at half a turn per trigger
        // distance.
        mProgress.setProgressRotation(distance / mTriggerDistance * .5f);
        mProgress.setAlpha(percent < 1f ? STARTING_PROGRESS_ALPHA : MAX_ALPHA);
    }
}
