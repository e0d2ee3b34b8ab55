/*
 * Side menu lying behind an activity's content. attachToActivity moves the content into this
 * layout, above the menu container, with a shadow view beside the content's edge. slide then moves
 * the content and the shadow sideways by the menu width while fading the menu.
 * onInterceptTouchEvent opens the menu on a sideways drag that the touch mode allows, and closes
 * it on a touch on the shifted content. Until attachToActivity has run there is no content, so
 * sliding and touch handling do nothing.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A menu lying behind the activity content, shown by sliding the content aside.
 * Mode: 0 the menu is on the left, 1 on the right. Touch mode above: 0 the menu opens by a swipe
 * from the screen edge, 1 from anywhere, 2 never. Slide style of attachToActivity: 0 the whole
 * window slides, 1 only the content (below the action bar).
 */
public class SlidingMenu extends FrameLayout {

    private static final int MODE_RIGHT = 1;
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_NONE = 2;
    private static final int SLIDING_CONTENT = 1;
    /**
     * The edge band in TOUCHMODE_MARGIN; at density 3 it is 144 pixels.
     */
    private static final float EDGE_MARGIN_DP = 48;

    private final FrameLayout mMenuContainer;
    private final View mShadowView;
    private final int mTouchSlop;
    private View mContent;
    private int mMode;
    private int mTouchModeAbove;
    private int mBehindWidth;
    private int mShadowWidth;
    private float mFadeDegree;
    private boolean mMenuShowing;
    /**
     * X of the down event that may open the menu, or -1 when the current gesture cannot open it.
     */
    private float mDownX = -1;

    public SlidingMenu(Activity activity) {
        super(activity);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mMenuContainer = new FrameLayout(activity);
        mMenuContainer.setVisibility(INVISIBLE);
        addView(mMenuContainer);
        mShadowView = new View(activity);
        addView(mShadowView);
        updateLayout();
    }

    public void setMode(int mode) {
        mMode = mode;
        updateLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        mTouchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        updateLayout();
    }

    public void setShadowDrawable(int resId) {
        Drawable shadow = ContextCompat.getDrawable(getContext(), resId);
        mShadowView.setBackground(shadow);
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        updateLayout();
    }

    /**
     * How much the menu is darkened while closed, from 0 to 1.
     */
    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void setMenu(View menu) {
        mMenuContainer.removeAllViews();
        // A view can have only one parent, so the menu is taken out of its old parent before being
        // added here.
        if (menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        mMenuContainer.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content (or its whole window) into this view, above the menu.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_CONTENT
                ? (ViewGroup) activity.findViewById(android.R.id.content)
                : (ViewGroup) activity.getWindow().getDecorView();
        // Only the first child of the chosen parent is moved, and this layout then takes its
        // place, filling the parent.
        mContent = parent.getChildAt(0);
        parent.removeView(mContent);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShadowView.bringToFront();
    }

    public void showMenu() {
        slide(true);
    }

    private void slide(boolean show) {
        if (mContent == null) {
            return;
        }
        mMenuShowing = show;
        // With a behind width of 300, left mode moves the content to +300 and right mode to -300;
        // closing returns it to 0.
        float offset = show ? (mMode == MODE_RIGHT ? -mBehindWidth : mBehindWidth) : 0;
        mMenuContainer.setVisibility(VISIBLE);
        // Opening fades the menu from 1 minus the degree up to 1. Closing fades it back down and
        // hides it at the end, unless it was reopened in the meantime.
        mMenuContainer.setAlpha(show ? 1f - mFadeDegree : 1f);
        mMenuContainer.animate().alpha(show ? 1f : 1f - mFadeDegree).withEndAction(() -> {
            if (!mMenuShowing) mMenuContainer.setVisibility(INVISIBLE);
        });
        mContent.animate().translationX(offset);
        mShadowView.animate().translationX(restingShadowOffset() + offset);
    }

    private float restingShadowOffset() {
        // The shadow rests one shadow width outside the content's edge on the menu side, for
        // example at -20 in left mode with a 20-pixel shadow. Since slide adds the same offset, it
        // stays just beside the moving content.
        return mMode == MODE_RIGHT ? mShadowWidth : -mShadowWidth;
    }

    private void updateLayout() {
        int gravity = mMode == MODE_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        // A behind width of 0 lets the menu fill the whole width.
        mMenuContainer.setLayoutParams(new LayoutParams(mBehindWidth > 0 ? mBehindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        mShadowView.setLayoutParams(new LayoutParams(mShadowWidth, LayoutParams.MATCH_PARENT, gravity));
        mShadowView.setTranslationX(restingShadowOffset());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mContent == null) {
            return false;
        }
        if (mMenuShowing) {
            // A touch on the content closes the menu.
            float contentLeft = mContent.getLeft() + mContent.getTranslationX();
            // The content's visible left is its layout left plus the slide: with a left of 0, a
            // translation of 300 and a width of 1080, a touch between 300 and 1380 counts.
            boolean onContent = event.getX() >= contentLeft && event.getX() <= contentLeft + mContent.getWidth();
            if (onContent && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                slide(false);
                return true;
            }
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = EDGE_MARGIN_DP * getResources().getDisplayMetrics().density;
                boolean atEdge = mMode == MODE_RIGHT ? event.getX() > getWidth() - edge : event.getX() < edge;
                // -1 marks a gesture that must not open the menu: always in TOUCHMODE_NONE, and in
                // TOUCHMODE_MARGIN when the down event was outside the edge band.
                mDownX = mTouchModeAbove == TOUCHMODE_NONE || (mTouchModeAbove == TOUCHMODE_MARGIN && !atEdge) ? -1 : event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // Only a drag toward the menu's side beyond the touch slop opens it: rightward in
                // left mode, leftward in right mode.
                if (mDownX >= 0 && (mMode == MODE_RIGHT ? -dx : dx) > mTouchSlop) {
                    mDownX = -1;
                    showMenu();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the menu is open, every touch that reaches this view is consumed.
        return mMenuShowing || super.onTouchEvent(event);
    }
}
