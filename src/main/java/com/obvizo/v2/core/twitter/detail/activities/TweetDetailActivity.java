/*
 * Shows a swipeable pager of tweet details for one section, starting at the tapped item, with a
 * navbar, a section background and an ad banner. The base swipe activity's item list is viewed as
 * GBTwitter items, and nbFragments and newFragment build one TweetDetailFragment per tweet. Each
 * page change records stats and refreshes the banner. The ad callbacks move the pager's top
 * padding so pages start below the navbar and, when an ad shows, below the banner too.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.List;

public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

    protected List<GBTwitter> mTweets;
    private GBAdBannerContainerView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The extras bundle is required; the section id comes under the "sectionIndex" key and the
        // start position under "selectedItem".
        mSectionId = extras.getString("sectionIndex");
        int itemIndexClicked = extras.getInt("selectedItem");
        // Casting through List<?> treats the inherited mItems as GBTwitter items without copying;
        // both names refer to the same list.
        mTweets = (List<GBTwitter>)(List<?>) mItems;
        getLayoutInflater().inflate(R.layout.twitter_detail_classic_activity, mRootContainer, true);


        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));


        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(itemIndexClicked);

        // The starting tweet is recorded here because the page-change listener is not attached yet
        // when the first position is set.
        StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()),mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StatsManager.getInstance().trackPageView("TweetDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()),mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                // The listener is attached before mAdView is assigned below, hence the null check.
                if (mAdView != null) {
                    mAdView.refreshAdBanner();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPagerAdapter.notifyDataSetChanged();

        // A top padding equal to the navbar height keeps page content out from under the navbar;
        // the ad callbacks adjust it later.
        mPager.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        mAdView = findViewById(R.id.ad_view);
        mAdView.initializeAdBanner(mSectionId, this);
        RelativeLayout.LayoutParams adViewParams = ((RelativeLayout.LayoutParams)mAdView.getLayoutParams());
        // The banner sits directly below the navbar.
        adViewParams.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(adViewParams);
    }

    @Override
    protected void refreshContent() {}

    @Override
    protected boolean observeSubscriptionUpdates() {
        return false;
    }

    @Override
    protected Fragment newFragment(int pos) {
        // Each position gets a new fragment for the tweet at that index, for positions 0 to
        // nbFragments() - 1.
        return TweetDetailFragment.newInstance(mSectionId, mTweets.get(pos));
    }

    @Override
    protected int nbFragments() {
        return mTweets.size();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the lateral back animation once the activity is finishing.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onAdExists(View adView) {
        // Moves page content below both the navbar and the banner; e.g. a 56 px navbar plus a 50
        // px ad height gives 106 px of top padding.
        mPager.setPadding(0, mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.ad_view_height), 0, 0);
    }

    @Override
    public void onAdExists(GBNativeAd adView) { }

    @Override
    public void onAdFailed() {
        // Goes back to navbar-only padding when no ad is shown.
        mPager.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
    }
}
