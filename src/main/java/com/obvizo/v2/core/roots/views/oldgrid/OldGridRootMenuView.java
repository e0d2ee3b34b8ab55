/*
 * Builds the old-grid root menu. initUI inflates the layout, sizes the pager, tints the close
 * cross, and attaches an OldGridPagerAdapter to the pager and its indicator dots.
 * onAddingIndicators gives the adapter the body indicators whose links should be displayed, then
 * fills the header and footer containers, each only when the UI params enable it. onShowMenu
 * applies the configured background and fades the view in, and onHiddingMenu fades it out and
 * hides it. A tap on the close cross asks the menu controller to hide the menu. initUI has to run
 * before onAddingIndicators, because onAddingIndicators reads mUIParams and mPagerAdapter.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.OldGridPagerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class OldGridRootMenuView extends AbsRootMenuView implements View.OnClickListener {

    /**
     * Holds the filtered body indicators. It is created in initUI with the configured old-grid
     * icon count and refreshed from onAddingIndicators and onRefreshUIElements.
     */
    private OldGridPagerAdapter mPagerAdapter;

    private CustomViewPager mCustomViewPager;
    private LinearLayout mFooterContainer;
    private FrameLayout mHeaderContainer;
    private ViewGroup mBackgroundView;
    private ImageView mImageCrossClose;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private GBImageView mViewBgImage;

    /**
     * Built once in initUI for the ROOT location; this class reads only its header and footer
     * enable flags.
     */
    private OldGridBaseElementUIParams mUIParams;
    /**
     * Duration in milliseconds shared by the fade-in and the fade-out, so both last 300 ms.
     */
    private static long SLIDING_ANIMATION_DURATION = 300;

    public OldGridRootMenuView(Context context) {
        super(context);

    }

    public OldGridRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onRefreshUIElements() {
        // The null check lets a refresh arrive before initUI has created the adapter without
        // failing.
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initUI() {
        // The parameters are generated before any indicators arrive, so onAddingIndicators can
        // read the header and footer flags.
        OldGridBaseElementUIParams params = new OldGridBaseElementUIParams();
        params.generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        mUIParams = params;

        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_oldgrid_menu, this, true);

        mCustomViewPager = (CustomViewPager) findViewById(R.id.root_menu_viewpager);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.pager_indicator_dots);
        mFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mHeaderContainer = (FrameLayout) findViewById(R.id.root_menu_header_container);
        mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
        mImageCrossClose = (ImageView) findViewById(R.id.iv_root_menu_cross);
        mViewBgImage = (GBImageView)findViewById(R.id.view_bg_image);

        // Must follow the findViewById calls, because it edits the pager's layout params.
        setupViewPagerHeight();

        mImageCrossClose.setOnClickListener(this);
        mImageCrossClose.setColorFilter(BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(getGBBrowsingModeType()), PorterDuff.Mode.SRC_IN);

        mPagerAdapter = new OldGridPagerAdapter(BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
        mCustomViewPager.setAdapter(mPagerAdapter);


        // On short screens this moves the header closer to the top, except when the grid uses 4
        // icons. For example, with 6 icons and a screen height below the threshold dimension, the
        // header's top margin becomes the small-config offset; with 4 icons the margin stays as
        // laid out. The cast requires the header's parent in the inflated layout to be a
        // RelativeLayout.
        if(BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4
                && UiUtils.getScreenHeight(getContext()) <  getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_top_margin_small_config);
            mHeaderContainer.setLayoutParams(lp);
        }

        // Attached after the adapter is set on the pager, then coloured with the old-grid pager
        // colour and the background colour and opacity.
        mViewPagerIndicatorDots.setViewPager(mCustomViewPager, BrowsingSettings.getGBSettingsRootBrowsingPagerOnColor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
        mViewPagerIndicatorDots.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingPagerBackgroundcolor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID), BrowsingSettings.getGBSettingsRootBrowsingPagerBackgroundopacity(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
    }

    @Override
    public void onShowMenu() {
        BrowsingSettings.BrowsingBgEffectType bgEffect = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());

        // Colour, image URL, gradient and effect type are read from the settings again on every
        // show, not cached in initUI.
        BrowsingUtils.setMenuBackgroundEffect(getContext(),
                mBackgroundView,
                mViewBgImage,
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
                bgEffect);


        // Fade in
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        // A decelerating alpha from 0 to 1, attached before the view is made visible.
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(fadeInAnimation);

        setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        // Fade out
        Animation fadeOutAnimation = new AlphaAnimation(1, 0);
        // An accelerating alpha from 1 to 0, attached before the view is set to GONE.
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(fadeOutAnimation);

        setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> separatorIndicators) {
        // Works on a copy, so the loop keeps indexing the caller's unchanged list while hidden
        // entries are removed; remove(Object) drops one matching occurrence per hidden entry. An
        // empty body list gives the adapter an empty list.
        List<GBBaseBrowsingElementIndicator> list = new ArrayList<GBBaseBrowsingElementIndicator>(bodyIndicators);

        for(int i = 0; i < bodyIndicators.size(); i++){
            if(!GBLinksManager.shouldDisplayLink(bodyIndicators.get(i).getObjectData().getLinkNavigation())){
                list.remove(bodyIndicators.get(i));
            }
        }
        mPagerAdapter.refreshIndicators(list);
        // Adding indicators for header
        if (mUIParams.mHeaderEnabled) {
            // Clearing first keeps repeated calls from stacking duplicate header views; only
            // indicators whose link should be displayed get a static view.
            mHeaderContainer.removeAllViews();
            for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                if(GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
                    View v = indicator.getStaticView(getContext());
                    mHeaderContainer.addView(v);
                }
            }
            mHeaderContainer.setVisibility(View.VISIBLE);
        }
        else{
            // When the header is disabled, the container is hidden but any children added earlier
            // stay in it.
            mHeaderContainer.setVisibility(View.GONE);
        }

        // Adding indicators for footer
        if (mUIParams.mFooterEnabled) {
            // Same rebuild as the header: clear the container, add the displayable footer
            // indicators, then show the container.
            mFooterContainer.removeAllViews();
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                if(GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
                    View v = indicator.getStaticView(getContext());
                    mFooterContainer.addView(v);
                }
            }
            mFooterContainer.setVisibility(View.VISIBLE);
        }
        else{
            mFooterContainer.setVisibility(View.GONE);
        }

        // Runs only after the adapter and both containers have their new content.
        refreshUIElements();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    public void onClick(View v) {
        // Only the close cross is handled; clicks from any other view are ignored.
        if(v == mImageCrossClose){
            BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
        }
    }


    /**
     * With exactly 4 icons the pager gets the smaller fixed height from resources; any other count
     * keeps the height from the layout.
     */
    private void setupViewPagerHeight() {
        if(BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) == 4) {
            ViewGroup.LayoutParams pagerparams = mCustomViewPager.getLayoutParams();
            pagerparams.height = getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_pager_small_height);
            mCustomViewPager.setLayoutParams(pagerparams);
        }
    }


}
