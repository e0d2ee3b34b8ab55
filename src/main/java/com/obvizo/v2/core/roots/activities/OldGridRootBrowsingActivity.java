/*
 * Grid-style browsing root whose menu is inflated into the parent's menu container and may stay
 * open after an element is opened. onCreate inflates the grid layout, takes the menu view by id
 * and only then calls initUI, which needs getRootMenuView to return a non-null view.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity<OldGridRootMenuView> {

    private OldGridRootMenuView mOldGridMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with attach set to true places the grid layout directly inside the menu
        // container, which is why findViewById can reach the menu view next.
        LayoutInflater.from(getBaseContext()).inflate(R.layout.browsing_root_oldgrid_activity, getMenuContainer(), true);
        mOldGridMenuView = (OldGridRootMenuView) findViewById(R.id.root_menu_view);
        initUI();
    }

    @Override
    protected OldGridRootMenuView getRootMenuView() {
        return mOldGridMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem item) {
        // With the start-open setting on, the menu is hidden only for links that are neither URLs
        // nor CLICKTO-type sections. A URL link, a CLICKTO section or an item with no link
        // navigation leaves the menu open. With the setting off, the parent's behaviour always
        // hides the menu.
        if(BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())){
            GBLinkNavigation linkNavigation = item.getLinkNavigation();
            if (linkNavigation != null && linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL &&
                    !(linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION && Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) == SettingsConstants.ModuleType.CLICKTO)) {
                super.postOpenElementItem(item);
            }
        }
        else {
            super.postOpenElementItem(item);
        }
    }
}
