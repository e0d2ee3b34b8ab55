/*
 * Draws the fullscreen list of tab bar rows. initUI inflates it and applies the "other" background
 * colour, plus the background image when the settings give a valid one. onAddingIndicators keeps
 * only the root indicators of the fullscreen row type whose link is to be displayed. It rebuilds
 * the container from them in order and marks the last row. Because the bottom bar keeps exactly
 * the complementary set, each root indicator appears in only one of the two views.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarFullscreenClassicLinkIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the tab bar elements that do not fit in the bottom bar, shown by the "others" tab.
 */
public class TabBarFullscreenRootMenuView extends AbsRootMenuView {

    /**
     * Rebuilt on every onAddingIndicators call.
     */
    private LinearLayout mItemsContainer;

    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_tabbar_fullscreen_menu, this, true);
        mItemsContainer = (LinearLayout) findViewById(R.id.root_menu_items_container);
        // The colour is always applied; the image, when present, is set on its own image view.
        setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(getGBBrowsingModeType()));
        GBSettingsImage backgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundImage(getGBBrowsingModeType());
        // A missing or invalid image leaves the image view as the layout defines it.
        if (backgroundImage != null && backgroundImage.isValid())
            ((ImageView) findViewById(R.id.root_menu_background_image)).setImageBitmap(DataManager.instance().getSettingsBitmap(backgroundImage.getImageUrl()));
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
        List<GBBaseBrowsingElementIndicator> rows = new ArrayList<>();
        for (GBBaseBrowsingElementIndicator indicator : rootListIndicators) {
            // Only fullscreen rows are kept; all other root indicators are tabs of the bottom bar.
            if (indicator instanceof TabBarFullscreenClassicLinkIndicator && GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation()))
                rows.add(indicator);
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        mItemsContainer.removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            // Only the final row is flagged. A single row is both first and last, so it gets true.
            rows.get(i).setTheLastInTheGroup(i == rows.size() - 1);
            mItemsContainer.addView(rows.get(i).getStaticView(getContext()));
        }
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
    }
}
