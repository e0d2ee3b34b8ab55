/*
 * Drives the dot indicator from a ViewPager: the dot count comes from the adapter's page count,
 * the starting dot from the current item, and the dots are rebuilt whenever the adapter reports a
 * data change. Page-scroll events blend the two dots on either side of the drag, while a settled
 * page selection snaps fully to one dot. setViewPager must be called to bind a pager; until then
 * the indicator has no items and is hidden.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.utils.GBLog;

public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots implements ViewPager.OnPageChangeListener {
    private static final String TAG = ViewPagerIndicatorDots.class.getSimpleName();

    private ViewPager mViewPager;

    public ViewPagerIndicatorDots(Context context) {
        super(context);
    }

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI(Context context) {
        super.initUI(context);

        // Rebuilds the dots on each adapter change so the count tracks added or removed pages.
        mAdapterDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateUIDotsContainer();
            }
        };
    }
    
    @Override
    protected int getTotalItems() {
        // With no pager or adapter the count is 0, which hides the indicator.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        return mViewPager != null ? mViewPager.getCurrentItem() : -1;
    }

    public void setViewPager(ViewPager viewPager, final int pageColor) {
        // Detaches from the previous pager first so it stops driving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) {
                try {
                    mViewPager.getAdapter().unregisterDataSetObserver(mAdapterDataObserver);
                } catch (IllegalStateException ignored) {
                    // The current adapter never had the observer registered.
                }
            }
        }

        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                mViewPager = viewPager;
                mViewPager.addOnPageChangeListener(this);
                mViewPager.getAdapter().registerDataSetObserver(mAdapterDataObserver);
            } else {
                // With no adapter yet, waits for one to be set, then rebinds once and removes this
                // one-shot listener.
                viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                    @Override
                    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                        setViewPager(viewPager, pageColor);
                        viewPager.removeOnAdapterChangeListener(this);
                    }
                });
            }

        } else {
            mViewPager = null;
        }

        // Rebuilds and recolors the dots for the new pager in every case.
        setupDotsColors(pageColor);
    }

    // Assigned in initUI, which runs from the super constructor
    private DataSetObserver mAdapterDataObserver;
    private ScrollSwipeDirection lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
    /**
     * Offset from the previous event; comparing it to the new one tells whether a drag keeps its
     * direction.
     */
    private float lastPositiongOffset = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //The swipe direction detection and handling happens here
        if (positionOffset > 0) {
            //If we are swiping to the right and the direction is not the same as before
            if ((position == mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_LEFT) || (lastPositiongOffset < positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_RIGHT)) {
                // Example: current item 2, offset 0.3: dot 2 gets 0.7, dot 3 gets 0.3, and dot 2
                // stays selected until the offset reaches 0.5.
                selectOnDotPageSelected(position, position + 1, positionOffset);
                lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_RIGHT;
            } else if ((position < mViewPager.getCurrentItem() && lastScrollSwipeDirection != ScrollSwipeDirection.SWIPE_TO_RIGHT) || (lastPositiongOffset  > positionOffset && lastScrollSwipeDirection == ScrollSwipeDirection.SWIPE_TO_LEFT)) {
                // Dragging back: the dot being left is passed first. Example: current 3, position
                // 2, offset 0.4 gives dot 2 the fraction 0.6, so it becomes the selected dot.
                selectOnDotPageSelected(position + 1, position, 1 - positionOffset);
                lastScrollSwipeDirection = ScrollSwipeDirection.SWIPE_TO_LEFT;
            } else {
                lastScrollSwipeDirection = ScrollSwipeDirection.NONE;
            }
        }

        lastPositiongOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        // Clears all dots, then fully selects this one.
        selectOnDotPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private enum ScrollSwipeDirection {
        SWIPE_TO_RIGHT,
        SWIPE_TO_LEFT,
        NONE
    }
}
