/*
 * Shows one section's videos in a swipeable pager with an Android-style toolbar, which a navbar
 * overflow button toggles and any scroll hides, plus indicator dots for the pager. onCreate reads
 * mVideos, mSelectedIndex, mSectionId and mPagerAdapter, which this class uses but never sets. The
 * page listener is attached before the adapter, so moving the pager to a saved index reports that
 * video through onPageSelected. setCurrentSelection syncs the toolbar's share, favorite and
 * comment controls to the visible video and logs stats. refreshContent swaps in a new adapter and
 * resyncs.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {
    private ArticleDetailToolbarAndroid mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // The overflow button exists only when the section's list of enabled toolbar button
        // indexes is non-empty.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mTb is assigned further down in onCreate; the listener reads the field only
                    // at click time.
                    mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
                }
            });
            // Raises the navbar above its sibling views in drawing order.
            mNavbar.bringToFront();
        }

        mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Uses the dot indicator container height here, where the classic variant uses the toolbar
        // height.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);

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

                // A result code of 0 equals Activity.RESULT_CANCELED; page 2, for example, returns
                // 2.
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
        // This runs before any adapter is attached, so getCurrentItem returns 0 here. It shows the
        // first video's state only when that one is shown; otherwise setCurrentItem below fires
        // onPageSelected.
        if (mSelectedIndex == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }

        // With the listener already attached, setCurrentItem to a non-zero index fires
        // onPageSelected, which runs setCurrentSelection for that video.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        //ADS
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // isEmpty guards the get call; the banner starts only for a full-version opening video,
        // and later pages are left to handleAdDisplay.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // TOOLBAR ANDROID PAGER INDICATOR
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // The dots are hidden only when both the on-color and the background color settings are 0.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(float dx, float dy) {
        // The toolbar is hidden before the parent class handles the scroll.
        mTb.hideToolbar(VideoDetailToolbarAndroidActivity.this);
        super.onScroll(dx, dy);
    }

    /**
     * Looks up the video at mPager.getCurrentItem(), which is 0 before the adapter is attached. It
     * returns early on a null or empty list, and every call logs a VideoDetail page view.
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
