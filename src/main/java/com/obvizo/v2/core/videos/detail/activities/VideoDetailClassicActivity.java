/*
 * Shows one section's videos in a swipeable pager under a classic toolbar. onCreate reads mVideos,
 * mSelectedIndex, mSectionId and mPagerAdapter, which this class uses but never sets, then builds
 * the navbar, toolbar and background and attaches the pager. Each change of visible video runs
 * setCurrentSelection, which syncs the toolbar's share, favorite and comment controls and logs
 * stats. refreshContent swaps in a new adapter and resyncs.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailClassicActivity extends VideoDetailActivity {
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below resolves against this layout, so the lookups must follow this
        // inflate.
        getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The listener is added only after this, so positioning the pager here reports nothing and
        // setCurrentSelection is called directly for the opening video.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();

        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
            }

            @Override
            public void onPageSelected(int position) {
                // A result code of 0 equals Activity.RESULT_CANCELED, the value a caller also gets
                // when no result was set; page 3, for example, returns 3.
                if (needToReturnPageNumber) {
                    // page 0 is reported as -555
                    setResult(position == 0 ? -555 : position);
                }
                // Kept so refreshContent can restore this page after rebuilding the adapter.
                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
            }
        });

        //ADS
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // Checking isEmpty first keeps get from throwing; the banner starts only if the opening
        // video is a full version, and later pages go through handleAdDisplay.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion()) {
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    private void setCurrentSelection() {
        // Reads the pager's current item, not mSelectedIndex, and does nothing for a null or empty
        // list; each call logs another VideoDetail page view.
        if (mVideos == null || mVideos.size() == 0) {
            return;
        }

        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
        mTb.setShareEnabled(Utils.isStringNonNull(currentVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentVideo));
        mTb.showCommentButton(currentVideo.isCommentsEnabled() && Utils.isStringValid(currentVideo.getCommentsUrl()), currentVideo.getNbComments());

        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentVideo, currentVideo.getThumbnail(), mSectionId);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, currentVideo.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // setCurrentSelection is called directly so the toolbar matches the refreshed content even
        // when no page change is reported.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();
    }
}
