/*
 * Shows the tab-bar root screen. The bottom tab bar comes from the layout, and a fullscreen menu
 * view created in code is attached to it. The root container's bottom margin is set to the tab bar
 * height so the bar does not cover the content. Showing the menu switches to the "others" entry
 * and hands the fullscreen view to that fragment only once. Opening an element takes one of three
 * routes. The "others" item selects its indicator and shows the menu. Items on the fullscreen
 * menu, or sections of type CLICKTO, open directly through GBLinkNavigationController. Everything
 * else goes to the base class.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * This activity hosts a TabbarBottomRootMenuView
 */

public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {
    private TabBarBottomRootMenuView mTabBarBottomRootMenuView;
    private TabBarFullscreenRootMenuView mTabBarFullscreenRootMenuView;

    // ============================================================================================
    // INITIALIZATION
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater;

        mInflater = LayoutInflater.from(getBaseContext());
        mInflater.inflate(R.layout.browsing_root_tabbar_activity, getMenuContainer(), true);

        // A single instance lives for the whole activity and is shared by the bottom bar and the
        // "others" fragment.
        mTabBarFullscreenRootMenuView = new TabBarFullscreenRootMenuView(this);

        mTabBarBottomRootMenuView = (TabBarBottomRootMenuView) findViewById(R.id.root_menu_bottom_view);

        // -- set the full screen view to the bottom tabbar, so it can be added to the right fragment
        mTabBarBottomRootMenuView.attachFullscreenMenuView(mTabBarFullscreenRootMenuView);

        // -- modify the root container bottom margins to avoid overlaying it with the tabbar
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getRootContainer().getLayoutParams();
        // The cast requires the root container's parent to be a RelativeLayout. Left, top and
        // right margins are reset to 0, and the bottom margin equals the tab bar height.
        lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height));
        getRootContainer().setLayoutParams(lp);

        initUI();
    }

    @Override
    public boolean showMenu() {
        //Open the tabbar menu to the others item fragment
        boolean menuShown = super.showMenu();
        if (menuShown) {
            // The switch happens only after the base class reports that the menu was actually
            // shown.
            Fragment otherFragment = switchMenuEntry("others");
            if (otherFragment instanceof TabbarRootOtherMenuFragment) {
                TabbarRootOtherMenuFragment otherTabbarFragment = (TabbarRootOtherMenuFragment) otherFragment;
                // The isAlreadyViewAttached check keeps the same fullscreen view from being
                // attached again each time the menu opens.
                if (!otherTabbarFragment.isAlreadyViewAttached()) otherTabbarFragment.attachTabbarFullscreenMenuView(mTabBarFullscreenRootMenuView);
            }
        }
        return menuShown;
    }

    @Override
    public void onBackPressed() {
        // The menu is marked closed before the base back handling runs, so that handling sees the
        // closed state.
        setMenuOpened(false);
        super.onBackPressed();
    }

    // ============================================================================================
    // GETTERS
    // ============================================================================================

    @Override
    protected TabBarBottomRootMenuView getRootMenuView() {
        return mTabBarBottomRootMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    protected int getInitialNavigationDepth() {
        // Navigation starts at depth 1, as in slate mode.
        return 1;
    }

    @Override
    protected void openElementItem(GBBaseBrowsingElementItem gbElementItem) {
        // The tests run in order. The "others" item is checked first. Next come fullscreen-menu
        // items, and only when neither applies is the CLICKTO section type looked up.
        if (gbElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            getRootMenuView().selectElementIndicator(gbElementItem.getElementId());
            showMenu();
        }
        else if ((gbElementItem instanceof ITabBarElementValidation && ((ITabBarElementValidation)gbElementItem).isOnFullscreenMenu())
                || (Settings.getGbsettingsSectionsType(gbElementItem.getLinkNavigation().getSectionid()) == SettingsConstants.ModuleType.CLICKTO)) {
            GBLinkNavigationController.openLinkNavigation(TabBarRootBrowsingActivity.this, gbElementItem.getLinkNavigation(), true);
        }
        else {
            super.openElementItem(gbElementItem);
        }
    }
}
