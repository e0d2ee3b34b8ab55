/*
 * Shows the slate-mode root screen. Its layout is inflated into the base class's menu container,
 * and the SlateRootMenuView found there is kept for getRootMenuView before initUI runs. The
 * behaviour after an element opens differs only when the start-open setting is on for slate mode.
 * In that case items with no navigation, URL links, and sections configured as CLICKTO skip the
 * base post-open step. All other items, and every item when the setting is off, use the base
 * behaviour.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.slate.SlateRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class SlateRootBrowsingActivity extends AbsRootBrowsingActivity<SlateRootMenuView> {

    private SlateRootMenuView mRootMenuView;

    // ============================================================================================
    // INITIALIZATION
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater;

        mInflater = LayoutInflater.from(getBaseContext());
        mInflater.inflate(R.layout.browsing_root_slate_activity, getMenuContainer(), true);

        // The field is assigned before initUI, so getRootMenuView returns this view rather than
        // null from then on.
        mRootMenuView = (SlateRootMenuView) findViewById(R.id.root_menu_view);

        initUI();
    }

    // ============================================================================================
    // GETTERS
    // ============================================================================================

    @Override
    protected SlateRootMenuView getRootMenuView() {
        return mRootMenuView;
    }



    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem gbItem) {
        if (BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType()) == true) {
            GBLinkNavigation linkNavigation = gbItem.getLinkNavigation();
            if (linkNavigation != null && linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL) {
                // Non-section links always reach the base step; a section link reaches it only
                // when that section's type is not CLICKTO.
                if ((linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION) || (Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) != SettingsConstants.ModuleType.CLICKTO)) {
                    super.postOpenElementItem(gbItem);
                }
            }
        } else {
            super.postOpenElementItem(gbItem);
        }
    }


    @Override
    protected int getInitialNavigationDepth() {
        // Navigation starts at depth 1, as in tab bar mode.
        return 1;
    }

}
