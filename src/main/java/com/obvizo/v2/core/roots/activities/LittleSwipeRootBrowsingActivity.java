/*
 * Side-drawer root that gives BaseSwipeRootBrowsingActivity the little swipe menu view and reports
 * the little swipe browsing mode.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeRootMenuView;

/**
 * Root with the narrow little swipe menu in a side drawer.
 */
public class LittleSwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<LittleSwipeRootMenuView> {

    /**
     * Cached so every call to getRootMenuView returns the same view instance that the drawer
     * holds.
     */
    private LittleSwipeRootMenuView mRootMenuView;

    /**
     * Built on first use, since the parent's onCreate already adds it to the drawer.
     */
    @Override
    protected LittleSwipeRootMenuView getRootMenuView() {
        if (mRootMenuView == null) {
            mRootMenuView = new LittleSwipeRootMenuView(this);
        }
        return mRootMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }
}
