/*
 * Draws the bottom tab bar. initUI inflates it, colours the top border, and applies either a
 * gradient or a flat background to the item container. If a fullscreen menu view was attached
 * beforehand, initUI hands it this view's click listener. onAddingIndicators keeps the root
 * indicators that are not fullscreen rows and whose link is to be displayed, rebuilds the
 * container from them, and marks the last one. The fullscreen view keeps exactly the opposite set,
 * so each indicator appears in only one of the two views.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarFullscreenClassicLinkIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar, always shown. Its menu is the fullscreen "others" view, which it initialises
 * with its own click listener.
 */
public class TabBarBottomRootMenuView extends AbsRootMenuView {

    private LinearLayout mItemsContainer;
    /**
     * Stays null until attachFullscreenMenuView is called.
     */
    private TabBarFullscreenRootMenuView mFullscreenMenuView;

    public TabBarBottomRootMenuView(Context context) {
        super(context);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before initUI runs, or the fullscreen view is not initialised here.
     */
    public void attachFullscreenMenuView(TabBarFullscreenRootMenuView fullscreenMenuView) {
        mFullscreenMenuView = fullscreenMenuView;
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_tabbar_menu, this, true);
        mItemsContainer = (LinearLayout) findViewById(R.id.root_menu_items_container);
        findViewById(R.id.root_menu_top_border).setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingBordercolor(getGBBrowsingModeType()));
        // A gradient that is enabled takes precedence over the flat background colour.
        if (BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()).isEnabled())
            mItemsContainer.setBackground(BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()).generateDrawable());
        else
            mItemsContainer.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()));
        // The fullscreen rows report their clicks to the same listener as the tabs.
        if (mFullscreenMenuView != null)
            mFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    public void onShowMenu() {
    }

    @Override
    public void onHiddingMenu() {
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerListIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyListIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerListIndicators,
                                      List<GBBaseBrowsingElementIndicator> rootListIndicators) {
        List<GBBaseBrowsingElementIndicator> tabs = new ArrayList<>();
        for (GBBaseBrowsingElementIndicator indicator : rootListIndicators) {
            // Fullscreen rows are excluded here, since TabBarFullscreenRootMenuView shows them.
            if (!(indicator instanceof TabBarFullscreenClassicLinkIndicator) && GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation()))
                tabs.add(indicator);
        }
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        mItemsContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            // Only the final tab is flagged; with three tabs, indexes 0 and 1 get false and index
            // 2 gets true.
            tabs.get(i).setTheLastInTheGroup(i == tabs.size() - 1);
            mItemsContainer.addView(tabs.get(i).getStaticView(getContext()));
        }
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
    }
}
