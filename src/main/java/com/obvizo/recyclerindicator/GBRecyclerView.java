/*
 * Extends RecyclerView so that setting a GBBaseRecyclerAdapter, through either setter, first
 * installs the grid layout manager that adapter builds. It can attach a snap helper for swipe
 * effects, and it starts view animations on the cells currently attached.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * RecyclerView showing a GBBaseRecyclerAdapter: setting such an adapter also sets the layout
 * manager it asks for. A horizontal swipe effect makes the list snap on its cells.
 */
public class GBRecyclerView extends RecyclerView {

    /**
     * Delay in ms between the start of one cell's animation and the next.
     */
    private static final int CHILD_ANIMATION_DELAY = 50;

    public enum SwipeHorizontalEffect {
        NONE, PAGER_EFFECT, CAROUSEL_PAGER_EFFECT
    }

    private SwipeHorizontalEffect mSwipeHorizontalEffect = SwipeHorizontalEffect.NONE;
    /**
     * The helper currently attached, or null for NONE.
     */
    private SnapHelper mSnapHelper;

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The layout manager is set before the adapter, so the first layout already uses the grid.
        if (adapter instanceof GBBaseRecyclerAdapter) {
            setLayoutManager(((GBBaseRecyclerAdapter<?>) adapter).createLayoutManager(getContext()));
        }
        super.setAdapter(adapter);
    }

    /**
     * PAGER_EFFECT stops a swipe on the next cell, CAROUSEL_PAGER_EFFECT on the nearest one.
     */
    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        mSwipeHorizontalEffect = effect;
        if (mSnapHelper != null) {
            // A RecyclerView accepts only one fling listener, so the old helper is detached first;
            // otherwise attaching the new one would throw.
            mSnapHelper.attachToRecyclerView(null);
        }
        mSnapHelper = effect == SwipeHorizontalEffect.PAGER_EFFECT ? new PagerSnapHelper()
                : effect == SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT ? new LinearSnapHelper() : null;
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(this);
        }
    }

    public SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    /**
     * Plays the animation on each shown cell, one after the other.
     *
     * @param fromLastChild true to start with the last cell
     */
    public void showRecyclerChildsWithAnim(int animationId, boolean fromLastChild) {
        int count = getChildCount();
        // Only attached children are counted, so cells off screen are not animated.
        for (int i = 0; i < count; i++) {
            // Loaded anew for each cell, since every cell needs its own start offset.
            Animation animation = AnimationUtils.loadAnimation(getContext(), animationId);
            // E.g. with 4 cells from the last, child 3 starts at 0 ms and child 0 starts at 150
            // ms.
            animation.setStartOffset((long) (fromLastChild ? count - 1 - i : i) * CHILD_ANIMATION_DELAY);
            getChildAt(i).startAnimation(animation);
        }
    }

    public void hideRecyclerChildsWithAnim(int animationId) {
        // All cells start together, with no offset.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).startAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
        }
    }
}
