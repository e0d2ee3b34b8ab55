/*
 * Side-drawer root that gives BaseSwipeRootBrowsingActivity the swipe menu view and reports the
 * swipe browsing mode.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

/**
 * Root with the swipe menu in a side drawer.
 */
public class SwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<SwipeRootMenuView> {

    /**
     * Cached so every call to getRootMenuView returns the one view instance that the drawer holds.
     */
    private SwipeRootMenuView mRootMenuView;

    /**
     * Built on first use, since the parent's onCreate already adds it to the drawer.
     */
    @Override
    protected SwipeRootMenuView getRootMenuView() {
        if (mRootMenuView == null) {
            mRootMenuView = new SwipeRootMenuView(this);
        }
        return mRootMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }
}
