/*
 * Keeps the inherited dot row in step with a RecyclerView. setRecyclerView attaches three things:
 * a scroll listener that selects the dot of the first visible item, a child-attach listener that
 * notices an adapter set later, and an adapter observer that rebuilds the dots when items are
 * inserted, removed or all changed. removeRecyclerView undoes all three, and setRecyclerView
 * always calls it first, so an earlier view stops feeding this indicator.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dots bound to a horizontal RecyclerView: they follow the item shown and rebuild when the adapter
 * data changes.
 */
public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {

    private RecyclerView mRecyclerView;
    // The adapter observed, which may be set on the RecyclerView after it is given here
    private RecyclerView.Adapter<?> mAdapter;

    /**
     * Only whole changes, insertions and removals trigger a rebuild; moves and item updates are
     * not overridden and leave the dots as they are.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateUIDotsContainer();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateUIDotsContainer();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateUIDotsContainer();
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int position = getFirstVisibleItemPosition();
            // Selecting only when the position differs avoids reselecting the same dot on every
            // scrolled pixel.
            if (position != RecyclerView.NO_POSITION && position != getCurrentDotSelectionPosition()) {
                selectOnDotPageSelected(position);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mOnChildAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // An adapter set after setRecyclerView is picked up here, on the first child attached
            // once it differs from the one observed.
            if (mRecyclerView != null && mRecyclerView.getAdapter() != mAdapter) {
                observeAdapter(mRecyclerView.getAdapter());
                updateUIDotsContainer();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public RecyclerPagerIndicatorDots(Context context) {
        super(context);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTotalItems() {
        // With no view or no adapter the count is 0.
        return mRecyclerView != null && mRecyclerView.getAdapter() != null ? mRecyclerView.getAdapter().getItemCount() : 0;
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        // Positions come only from a LinearLayoutManager. Any other manager, or no view at all,
        // gives -1, the same value as RecyclerView.NO_POSITION, so the scroll listener ignores it.
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return -1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // A fully shown item wins; while no item is fully on screen, the first partly shown one is
        // used.
        return position != RecyclerView.NO_POSITION ? position : layoutManager.findFirstVisibleItemPosition();
    }

    public void setRecyclerView(RecyclerView recyclerView, int pageColor) {
        removeRecyclerView();
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            mRecyclerView.addOnChildAttachStateChangeListener(mOnChildAttachListener);
            observeAdapter(mRecyclerView.getAdapter());
        }
        setupDotsColors(pageColor);
    }

    public void removeRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mRecyclerView.removeOnChildAttachStateChangeListener(mOnChildAttachListener);
            observeAdapter(null);
            mRecyclerView = null;
        }
    }

    /**
     * The previous adapter is unregistered first, so at most one adapter is observed at a time;
     * passing null just stops observing.
     */
    private void observeAdapter(RecyclerView.Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
    }
}
