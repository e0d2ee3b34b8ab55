/*
 * Root activity with no menu view that opens the first section once the parent's onCreate has run
 * and reports the ghost browsing mode.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * Root without any menu: it only shows the first section (or the one named by the intent).
 */
public class GhostRootBrowsingActivity extends AbsRootBrowsingActivity<AbsRootMenuView> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the parent's setup is done before navigation starts.
        openFirstSection(true);
    }

    @Override
    public boolean showMenu() {
        return false;
    }

    @Override
    protected AbsRootMenuView getRootMenuView() {
        // This root builds no menu view, so it returns null.
        return null;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_GHOST;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }
}
