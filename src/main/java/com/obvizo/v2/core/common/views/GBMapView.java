/*
 * disableParentTouch sets a flag that dispatchTouchEvent reads on every event, and no call clears
 * it again.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * MapView which can keep its parents (a scrolling list) from taking its pan and zoom gestures.
 */
public class GBMapView extends MapView {

    private boolean mParentTouchDisabled;

    public GBMapView(Context context) {
        super(context);
    }

    public GBMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableParentTouch() {
        mParentTouchDisabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mParentTouchDisabled && getParent() != null) {
            int action = event.getActionMasked();
            // While a gesture goes on, the parent is told not to intercept. On up or cancel it may
            // intercept again, for the next gesture.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }
}
