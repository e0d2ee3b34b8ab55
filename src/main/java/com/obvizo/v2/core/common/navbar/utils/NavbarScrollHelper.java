/*
 * Wires whichever scrolling views the Builder was given to one navbar, turning each kind of scroll
 * event into a pair of previous and current offsets. All sources share onScrollChanged. It stores
 * the current offset in mScrollY, for sources that report only the new position, then calls
 * notifyScrollChanged with the threshold as its third argument. Listeners are attached once in the
 * constructor and never removed here. The ListView listener replaces any scroll listener the list
 * already had.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Passes the scroll of a list, scroll view or web view to a navbar so it can apply its effect.
 */
public class NavbarScrollHelper {

    private final CommonNavbar mNavbar;
    /**
     * Scroll distance that does not count for the navbar effect.
     */
    private final int mAnimThreshold;
    /**
     * Last offset sent to the navbar, shared by every source. It serves as the previous offset for
     * the RecyclerView and the ListView, which report only the new position.
     */
    private int mScrollY;

    private NavbarScrollHelper(Builder builder) {
        mNavbar = builder.mNavbar;
        mAnimThreshold = builder.mAnimThreshold;
        // One callback serves both the scroll view and the web view, which report the old and new
        // positions themselves.
        ObservableWebView.OnScrollChangedCallback callback = new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int oldT, int t) {
                onScrollChanged(oldT, t);
            }
        };
        if (builder.mRecycler != null) {
            builder.mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // computeVerticalScrollOffset gives the absolute offset, so the dy delta is
                    // not needed.
                    onScrollChanged(mScrollY, recyclerView.computeVerticalScrollOffset());
                }
            });
        }
        if (builder.mListview != null) {
            builder.mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View first = view.getChildAt(0);
                    // Estimates the offset as if every row had the first visible row's height:
                    // item 3 with height 100 and top -40 gives 3*100+40 = 340. An empty list gives
                    // 0.
                    onScrollChanged(mScrollY, first == null ? 0 : firstVisibleItem * first.getHeight() - first.getTop());
                }
            });
        }
        if (builder.mScrollView != null) {
            builder.mScrollView.addOnScrollChangedCallback(callback);
        }
        if (builder.mWebview != null) {
            builder.mWebview.addOnScrollChangedCallback(callback);
        }
        if (builder.mAboutScrollView != null) {
            builder.mAboutScrollView.addOnScrollChangedCallback(new AboutScrollView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int lastY, int scrollY) {
                    onScrollChanged(lastY, scrollY);
                }
            });
        }
    }

    private void onScrollChanged(int previousScrollY, int scrollY) {
        mScrollY = scrollY;
        // The threshold goes in as notifyScrollChanged's realScrollY, which the transparency and
        // hide effects subtract from the scroll before comparing it with the navbar height.
        mNavbar.notifyScrollChanged(scrollY, previousScrollY, mAnimThreshold);
    }

    public static class Builder {

        private final CommonNavbar mNavbar;
        private RecyclerView mRecycler;
        private ListView mListview;
        private ObservableScrollView mScrollView;
        private ObservableWebView mWebview;
        private AboutScrollView mAboutScrollView;
        /**
         * Zero unless set, so the whole scroll counts for the effect.
         */
        private int mAnimThreshold;

        public Builder(CommonNavbar navbar) {
            mNavbar = navbar;
        }

        public Builder setRecycler(RecyclerView recycler) {
            mRecycler = recycler;
            return this;
        }

        public Builder setListview(ListView listview) {
            mListview = listview;
            return this;
        }

        public Builder setScrollView(ObservableScrollView scrollView) {
            mScrollView = scrollView;
            return this;
        }

        public Builder setWebview(ObservableWebView webview) {
            mWebview = webview;
            return this;
        }

        public Builder setAboutScrollView(AboutScrollView aboutScrollView) {
            mAboutScrollView = aboutScrollView;
            return this;
        }

        public Builder setAnimThreshold(int animThreshold) {
            mAnimThreshold = animThreshold;
            return this;
        }

        /**
         * Listeners are attached at once, so the views and the threshold must be set before this
         * call.
         */
        public NavbarScrollHelper build() {
            return new NavbarScrollHelper(this);
        }
    }
}
