/*
 * Shows a swipeable pager of video detail pages under a navbar that carries an article-style
 * toolbar, over a background image and gradient or color set per section. onCreate builds
 * everything in a fixed order: the layout goes into the inherited root container, then the navbar
 * and toolbar, the background, the pager with its change listener, the adapter and starting page,
 * the ad banner and finally the indicator dots. Each page change goes through setCurrentSelection,
 * which keeps the toolbar buttons and the stats in step with the video shown. When the caller asks
 * for it, the page viewed is sent back as the result code.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity {

    private ArticleDetailToolbarUp              mTb;
    private ViewPagerIndicatorDots              mViewPagerIndicatorDots;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This inflate must come first, because every findViewById below looks up views from this
        // layout.
        getLayoutInflater().inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView bkgImageView = (ImageView) findViewById(R.id.main_background);
        bkgImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        Drawable background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        bkgImageView.setBackground(background);

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        // Extra padding for the page web views, sized to the height of the dot indicator bar.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        mPager = (ViewPager) findViewById(R.id.viewpager);

        // The minimal list sets this extra and then expects the viewed page back as the result
        // code.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected (int position) {
                if (needToReturnPageNumber) {
                    // Position 0 would equal RESULT_CANCELED, so it is sent as -555 instead. For
                    // example, page 0 returns -555 and page 3 returns 3.
                    setResult(position == 0 ? -555 : position);
                }

                // Each page change updates mSelectedIndex, the toolbar buttons, the navbar state
                // and the ad display for the new page.
                mSelectedIndex = position;
                setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
            }

            @Override
            public void onPageScrolled (int arg0, float arg1, int arg2) {
                // Nothing to do
            }

            @Override
            public void onPageScrollStateChanged (int arg0) {
                // Nothing to do
            }
        });

        // The listener is registered before the adapter and starting page are set, so jumping to
        // mSelectedIndex fires onPageSelected whenever that index differs from the current one.
        mPager.setAdapter(mPagerAdapter);
        int previousItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mSelectedIndex);
        // setCurrentItem does not call onPageSelected for the page already shown, so the toolbar
        // state for that page is set directly.
        if (mPager.getCurrentItem() == previousItem)
            setCurrentSelection(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The banner is set up only when the starting page holds a full-version video; an empty
        // list skips both the check and the banner.
        if (mVideos.isEmpty() == false && mVideos.get(mPager.getCurrentItem()).isFullVersion() == true) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // When both colors are 0 the dot strip is removed from the layout; if either one is
        // non-zero it stays visible.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
            mViewPagerIndicatorDots.setVisibility(View.GONE);

    }


    /**
     * Syncs the share, favorite and comment buttons with the video at the pager's current item,
     * and counts a VideoDetail page view plus item stats for it; a null or empty list returns
     * before any indexing.
     */
    private void setCurrentSelection (int position) {
        if (mVideos == null || mVideos.size() == 0)
            return;

        GBVideo video = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
        mTb.showCommentButtonUsingVisibilityGone(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());

        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, video.getTitle());

    }


    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity#refreshContent()
     */
    @Override
    protected void refreshContent () {
        // After the parent refresh, a new adapter replaces the old one so the pager rebuilds its
        // pages. The pager then returns to mSelectedIndex and the toolbar is refreshed directly.
        super.refreshContent();
        mPagerAdapter = new com.obvizo.v2.core.common.activities.DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());
    }

}
