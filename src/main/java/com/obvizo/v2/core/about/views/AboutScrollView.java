/*
 * A ScrollView that passes its scroll, over-scroll and touch events on to registered listeners
 * and, once a header view is set, uses those hooks to stretch the header while the content is
 * pulled down at the top. setHeaderToParallax stores the header, posts setViewsBounds so the
 * normal and maximum heights are measured after layout, and registers the internal onScroll and
 * onTouched listeners. During a drag at scroll offset zero, overScrollBy lets onScroll grow or
 * shrink the header between those two heights, and on release onTouched animates it. Scroll
 * callbacks get the old and new offset, plus a delayed second notice when scrolling has stopped at
 * the top.
 */
package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.utils.ui.BackAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners run in the order they were added. The header height fields hold -1 until
 * setViewsBounds measures the header, and until then the zoom logic does nothing because no real
 * height is at most -1.
 */
public class AboutScrollView extends ScrollView {

    /*implement this interface to be notified of scrolling events*/
    public interface OnScrollChangedCallback {
        /**
         * Receives the previous and then the current vertical offset; the delayed notice passes
         * the offset that was last reported as the first value and the current offset as the
         * second.
         */
        public void onScroll(int lastY, int scrollY);
    }

    /*implement this interface to be notified of overscrolling events*/
    public interface OnOverScrollByListener {
        /**
         * Gets the same arguments as View.overScrollBy; returning true makes AboutScrollView skip
         * the framework's own over-scroll handling for that step.
         */
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    /*implement this interface to be notified of touch events*/
    public interface OnTouchEventListener {
        /**
         * Sees each event before ScrollView handles it and cannot consume it.
         */
        public void onTouchEvent(MotionEvent event);
    }

    /** The callback when the "About" view is scrolled */
    protected List<OnScrollChangedCallback> mOnScrollChangedCallbackList = new ArrayList<>();

    /*actual header View*/
    private View mHeader;
    /*zoomRatio*/
    private double mZoomRatio = 1.5f;

    /*List of listenter for overscrollby views */
    private ArrayList<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<OnOverScrollByListener>();
    /*List of listeners for touch events*/
    private ArrayList<OnTouchEventListener> mOnTouchEventList = new ArrayList<OnTouchEventListener>();


    /*maximum header height when zoom manipulation*/
    private int mHeaderMaxHeight = -1;
    /*normal height*/
    private int mHeaderHeight = -1;
    // Last scroll position, used to detect that scrolling has stopped
    protected int tmpY;

    public AboutScrollView(Context context) {
        super(context);
        // No header exists yet at construction, so this call does nothing; setHeaderToParallax
        // calls init again once a header is set.
        init(context, null);
    }

    public AboutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AboutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Everything below, including updating tmpY and resetting the header, runs only while at
        // least one scroll callback is registered.
        if (!mOnScrollChangedCallbackList.isEmpty()) {
            for (OnScrollChangedCallback onScrollChangedCallback : mOnScrollChangedCallbackList) {
                if (onScrollChangedCallback != null) onScrollChangedCallback.onScroll(oldt, t);
            }

            tmpY = t;

            // Reaching the top from a positive offset snaps the header back to the normal height
            // recorded by setViewsBounds, dropping any leftover stretch.
            if (getScrollY() == 0 && oldt > 0) {
                //reset the header to its normal height
                if (mHeader != null) {
                    ViewGroup.LayoutParams params = mHeader.getLayoutParams();
                    params.height = mHeaderHeight;
                    mHeader.setLayoutParams(params);
                }
            }
            // Each scroll to a positive offset schedules a check 300 ms later on the thread that
            // created the Handler; a newer scroll event in the meantime changes tmpY, so the
            // earlier check fails its t == tmpY test and stays silent.
            if (t > 0) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Notify again after a delay if scrolling has stopped at the top
                        if (getScrollY() == 0 && t > 0 && t == tmpY) {
                            for (AboutScrollView.OnScrollChangedCallback onScrollChangedCallback : mOnScrollChangedCallbackList) {
                                if (onScrollChangedCallback != null) {
                                    onScrollChangedCallback.onScroll(t, getScrollY());
                                }
                            }
                        }
                    }
                }, 300);
            }
        }
    }

    /*add scroll listener*/
    public void addOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(onScrollChangedCallback);
    }

    /**
     * Needs a header; the bounds are set in a posted runnable so they are read after the header
     * has been laid out and has a real height.
     */
    private void init(Context context, AttributeSet attrs) {
        if (mHeader != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    setViewsBounds(mZoomRatio);
                }
            });
        }
    }

    @Override //IMPORTANT WHEN HEADER INSIDE SCROLLVIEW
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean returnValue = false;
        // Every listener is called even after one returns true, because the call is the left
        // operand of the ||. If any returned true, super.overScrollBy is not called, so the
        // framework applies no over-scroll for that step.
        for (int i = 0; i < mOnOverScrollByList.size(); i++) {
            if (mOnOverScrollByList.get(i).overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent) || returnValue) {
                returnValue = true;
            }
        }
        return returnValue || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Listeners are only notified; ScrollView then handles the event as usual and its result
        // is returned.
        for (int i = 0; i < mOnTouchEventList.size(); i++) {
            mOnTouchEventList.get(i).onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    //Set the header that gets the parallax zoom effect
    public void setHeaderToParallax(View header) {
        // A null header is ignored and leaves any earlier header in place.
        if (header != null) {
            mHeader = header;
            init(null, null);
            addOnScrolledListener(onScroll);
            addOnTouchListener(onTouched);
        }
    }

    //set the parallax  methods to the lists
    private void addOnScrolledListener(OnOverScrollByListener onScroll) {
        mOnOverScrollByList.add(onScroll);
    }

    private void addOnTouchListener(OnTouchEventListener onTouched) {
        mOnTouchEventList.add(onTouched);
    }

    //overscroll handling for the parallax header
    private OnOverScrollByListener onScroll = new OnOverScrollByListener() {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Acts only on touch-driven steps at scroll offset zero while the header is no taller
            // than its maximum; before setViewsBounds has run the maximum is -1, so nothing
            // happens.
            if (mHeader.getHeight() <= mHeaderMaxHeight && isTouchEvent && getScrollY() == 0) {
                if (deltaY < 0) {
                    //Zoom manipulation
                    if (mHeader.getHeight() - deltaY / 2 >= mHeaderHeight) {
                        mHeader.getLayoutParams().height = (mHeader.getHeight() - deltaY / 2 < mHeaderMaxHeight) ?
                                mHeader.getHeight() - deltaY / 2 : mHeaderMaxHeight;
                        mHeader.requestLayout();
                    }
                } else if (mHeader.getHeight() > mHeaderHeight) {
                    //back to normal dimensions
                    mHeader.getLayoutParams().height = (mHeader.getHeight() - deltaY > mHeaderHeight) ? mHeader.getHeight() - deltaY : mHeaderHeight;
                    mHeader.requestLayout();
                    // Returning true makes overScrollBy skip super.overScrollBy, so an upward drag
                    // shrinks the header instead of scrolling the content. Example: height 400,
                    // normal 300, deltaY 30 gives 370, and the height never goes below 300.
                    return true;
                }
            }
            // Growing the header returns false, so the framework still handles that step.
            return false;
        }
    };

    //touch handling for the parallax header: animate back to normal height on release
    private OnTouchEventListener onTouched = new OnTouchEventListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            // mHeaderHeight - 1 < height means the header is at least its normal height, so a
            // release also starts the 300 ms animation when the header is not stretched at all.
            if (event.getAction() == MotionEvent.ACTION_UP && mHeaderHeight - 1 < mHeader.getHeight()) {
                Animation anim = new BackAnimation(mHeader, mHeaderHeight, false);
                anim.setDuration(300);
                mHeader.startAnimation(anim);
            }
        }
    };

    //set param bounds depending on zoomRatio
    public void setViewsBounds(double zoomRatio) {
        // Runs only the first time, while mHeaderHeight is still -1; later calls change nothing,
        // whatever ratio they pass.
        if (mHeaderHeight == -1) {
            mHeaderHeight = mHeader.getHeight();
            double imageRatio = (double) mHeader.getWidth() / (double) mHeader.getWidth();

            // A ratio of 1 or less, or NaN, becomes 1, so the zoom factor never shrinks the
            // maximum.
            if (!(zoomRatio > 1)) zoomRatio = 1;
            mHeaderMaxHeight = (int) (mHeader.getHeight() / imageRatio * zoomRatio);

        }
    }
}
