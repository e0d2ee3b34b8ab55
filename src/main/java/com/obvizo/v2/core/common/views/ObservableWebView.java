/*
 * Reports vertical scroll changes of a WebView to every registered callback, with negative
 * positions clamped to 0. After a positive position it checks again 500 ms later and, if no newer
 * scroll replaced it and the view now sits at the top, sends a second event ending at 0.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ObservableWebView extends WebView {

    private List<OnScrollChangedCallback> mOnScrollChangedCallbackList = new ArrayList<OnScrollChangedCallback>();
    /**
     * Latest clamped position, compared by the delayed check to detect a newer scroll.
     */
    protected int tmpY;

    public interface OnScrollChangedCallback {
        public void onScroll(int oldT, int t);
    }

    public ObservableWebView(Context context) {
        super(context);
        init();
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);

        if (!mOnScrollChangedCallbackList.isEmpty()) {
            int y = newY < 0 ? 0 : newY;

            for (OnScrollChangedCallback callback : mOnScrollChangedCallbackList) {
                if (callback != null)
                    callback.onScroll(oldY, y);
            }

            tmpY = y;
            if (y > 0)
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Example: a scroll to 300 sets tmpY to 300; if it is unchanged 500 ms
                        // later and getScrollY() is 0, callbacks get onScroll(300, 0).
                        if (y == tmpY && getScrollY() == 0 && y > 0) {
                            for (OnScrollChangedCallback callback : mOnScrollChangedCallbackList) {
                                if (callback != null)
                                    callback.onScroll(newY, getScrollY());
                            }
                        }
                    }
                }, 500);
        }
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(onScrollChangedCallback);
    }

    public int getScrollMax() {
        // Example: range 2000 and height 800 give 1200; negative when content is shorter than the
        // view.
        return computeVerticalScrollRange() - getHeight();
    }
}
