/*
 * Shows one section's videos in a swipeable pager, with a toolbar held in a sliding side menu that
 * a navbar overflow button opens, plus indicator dots for the pager. onCreate reads mVideos,
 * mSelectedIndex, mSectionId and mPagerAdapter, which this class uses but never sets. The page
 * listener is attached before the adapter, so moving to a saved index reports that video through
 * onPageSelected. The sliding menu is built after the pager and given the toolbar as its content.
 * setCurrentSelection syncs the toolbar to the visible video and logs stats, and refreshContent
 * swaps in a new adapter and resyncs.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity {
    private ArticleDetailToolbarSwipe mTb;
    private SlidingMenu mToolbarSwipeSliding;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // Without any enabled toolbar button indexes there is no overflow button, so this click
        // path to the menu does not exist.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mToolbarSwipeSliding is set later in onCreate; the field is read only when
                    // clicked.
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        // Built in code rather than looked up in the layout; setMenu below makes it the sliding
        // menu's content.
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        // setOnPageChangeListener fills ViewPager's single set-listener slot, separate from
        // listeners added with addOnPageChangeListener; another call to it would replace this one.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
            }

            @Override
            public void onPageSelected(int position) {

                // A result code of 0 equals Activity.RESULT_CANCELED; page 4, for example, returns
                // 4.
                if (needToReturnPageNumber) {
                    // page 0 is reported as -555
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
            }
        });
        // This runs before the adapter is attached, so the pager still reports item 0 here; only
        // done when the first video is shown, since otherwise setCurrentItem fires onPageSelected.
        if (mSelectedIndex == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }

        // With the listener in place, setCurrentItem to a non-zero index fires onPageSelected and
        // syncs the toolbar for that video.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        mToolbarSwipeSliding = new SlidingMenu(this);

        // Shadow width, behind width and shadow drawable come from resources, with a fixed 0.35
        // fade degree; the integer mode and touch settings are passed as they stand.
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);

        // The toolbar built above becomes the menu that the overflow button opens with showMenu.
        mToolbarSwipeSliding.setMenu(mTb);

        //ADS
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The isEmpty check keeps get from throwing. The banner starts only when the opening video
        // is a full version, and handleAdDisplay covers later pages.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // TOOLBAR SWIPE PAGER INDICATOR
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // The dots are hidden only when both the on-color and the background color settings are 0.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the video at mPager.getCurrentItem(), which is 0 before the adapter is attached. It
     * returns early on a null or empty list, and each call logs another VideoDetail page view.
     */
    private void setCurrentSelection(int position) {
        if (mVideos == null || mVideos.size() == 0) {
            return;
        }

        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
        mTb.showCommentButtonUsingVisibilityGone(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), currentVideo.getNbComments());

        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, currentVideo.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setCurrentItem(mSelectedIndex);
        // The toolbar is resynced directly so it matches the refreshed content even when no page
        // change is reported.
        setCurrentSelection(mPager.getCurrentItem());
    }
}
