/*
 * WebView whose scrolling can be switched off.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the HTML widgets, whose own scrolling can be turned off so the widget list scrolls
 * instead.
 */
public class WidgetHtmlWebview extends WebView {

    private boolean mScrollEnabled = true;

    public WidgetHtmlWebview(Context context) {
        super(context);
    }

    public WidgetHtmlWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetHtmlWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turning scrolling off also hides both scroll bars, and turning it on shows them again.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
        setVerticalScrollBarEnabled(scrollEnabled);
        setHorizontalScrollBarEnabled(scrollEnabled);
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scrolling is disabled every call is dropped, so the page keeps its current offset.
        if (mScrollEnabled) {
            super.scrollTo(x, y);
        }
    }
}
