/*
 * Builds the drawer of the swipe mode. initUI inflates the layout, attaches a vertical recycler
 * adapter, applies the background settings and sizes the drawer to a share of the screen width.
 * onAddingIndicators then splits the indicators. Header and footer go into fixed containers unless
 * set floating, in which case they are added to the scrolling list before and after the body. Only
 * indicators whose link is to be displayed are kept anywhere, and both fixed containers are
 * cleared on every call, so repeated calls rebuild rather than append.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer menu of the swipe mode. Body elements scroll in a list; header and footer elements are
 * fixed above and below it, or scroll with the list when set "floating".
 */
public class SwipeRootMenuView extends AbsRootMenuView {

    /**
     * Holds the header indicators only when the header is enabled and not floating.
     */
    private LinearLayout mViewHeaderContainer;
    /**
     * Holds the footer indicators only when the footer is enabled and not floating.
     */
    private LinearLayout mViewFooterContainer;
    /**
     * Feeds the scrolling list: floating header, then body, then floating footer.
     */
    private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    public SwipeRootMenuView(Context context) {
        super(context);
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_swipe_menu, this, true);
        mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
        mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);

        GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
        builder.setLayoutManagerOrientation(LinearLayout.VERTICAL);
        mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter(getContext(), builder.build(), "");
        ((GBRecyclerView) findViewById(R.id.root_menu_recyclerview)).setGBAdapter(mGBRecyclerAdapter);

        // The background is drawn from this mode's colour, image and gradient settings, with no
        // extra effect.
        BrowsingUtils.setMenuBackgroundEffect(getContext(), (ViewGroup) findViewById(R.id.root_menu_background),
                (ImageView) findViewById(R.id.root_menu_background_image),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
                BrowsingSettings.BrowsingBgEffectType.NONE);

        // The layout params must already exist when initUI runs, since their width is written
        // directly.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The width is a fraction of the screen width, truncated. A 1080px screen with a fraction
        // of 0.8 gives 864px.
        layoutParams.width = (int) (UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));
        setLayoutParams(layoutParams);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }

    @Override
    public void onShowMenu() {
    }

    @Override
    public void onHiddingMenu() {
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> rootIndicators) {
        List<GBBaseBrowsingElementIndicator> listData = new ArrayList<>();
        boolean headerEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(getGBBrowsingModeType());
        boolean footerEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(getGBBrowsingModeType());
        // When the header is disabled or floating, an empty list clears and hides the fixed header
        // container.
        fillContainer(mViewHeaderContainer, headerEnabled && !BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(getGBBrowsingModeType()) ? headerIndicators : new ArrayList<GBBaseBrowsingElementIndicator>());
        // A floating header is added to the list ahead of the body; a disabled header appears
        // nowhere.
        if (headerEnabled && BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(getGBBrowsingModeType()))
            addDisplayedIndicators(listData, headerIndicators);
        addDisplayedIndicators(listData, bodyIndicators);
        // A floating footer comes after the body, so the list order is header, body, footer.
        if (footerEnabled && BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(getGBBrowsingModeType()))
            addDisplayedIndicators(listData, footerIndicators);
        fillContainer(mViewFooterContainer, footerEnabled && !BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(getGBBrowsingModeType()) ? footerIndicators : new ArrayList<GBBaseBrowsingElementIndicator>());

        // The rank is the adapter position, which the expandable cells refresh themselves with.
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setRankPositionList(i);
        }
        // true replaces the previous list instead of appending to it.
        mGBRecyclerAdapter.addListData(listData, true);
        refreshUIElements();
    }

    /**
     * Appends only indicators whose link is to be displayed, keeping their order.
     */
    private void addDisplayedIndicators(List<GBBaseBrowsingElementIndicator> listData, List<GBBaseBrowsingElementIndicator> indicators) {
        for (GBBaseBrowsingElementIndicator indicator : indicators) {
            if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation()))
                listData.add(indicator);
        }
    }

    /**
     * Fills a fixed container with the displayed indicators, replacing its previous views, and
     * hides it when none remain.
     */
    private void fillContainer(LinearLayout container, List<GBBaseBrowsingElementIndicator> indicators) {
        List<GBBaseBrowsingElementIndicator> displayed = new ArrayList<>();
        addDisplayedIndicators(displayed, indicators);
        container.removeAllViews();
        for (GBBaseBrowsingElementIndicator indicator : displayed) {
            container.addView(indicator.getStaticView(getContext()));
        }
        // An empty or fully hidden group leaves the container GONE, so it takes no space.
        container.setVisibility(displayed.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onRefreshUIElements() {
        // Rebinds every row of the list.
        mGBRecyclerAdapter.notifyDataSetChanged();
    }
}
