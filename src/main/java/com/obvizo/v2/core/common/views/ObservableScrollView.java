/*
 * ScrollView that passes every scroll change to a list of callbacks of ObservableWebView's
 * callback type, giving each one the previous and the new vertical offset.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports its vertical scroll changes to every registered callback.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Callbacks run in the order they were added, and one added twice runs twice.
     */
    private final List<ObservableWebView.OnScrollChangedCallback> mOnScrollChangedCallbackList = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(onScrollChangedCallback);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ObservableWebView.OnScrollChangedCallback callback : mOnScrollChangedCallbackList) {
            // Over-scroll can give a negative top, so the new offset is clamped to 0, while the
            // old one is passed on as it came.
            callback.onScroll(oldt, Math.max(0, t));
        }
    }
}
