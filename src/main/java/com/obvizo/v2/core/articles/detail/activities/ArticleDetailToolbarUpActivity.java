/*
 * Shows a section's articles one per swipeable page, with a toolbar built in code and added to the
 * navbar rather than taken from the layout. onCreate sets up the navbar, toolbar, background,
 * pager listener, ad banner and indicator dots from the section's Settings. It relies on state
 * inherited from ArticleDetailActivity, such as mArticles, mSelectedIndex and mPagerAdapter. Page
 * changes and content refreshes both end in setCurrentSelection, which keeps the toolbar's
 * favorite and comment state matched to the shown article and records stats.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {

    /**
     * Created in onCreate and then added to the navbar, which displays it.
     */
    ArticleDetailToolbarUp mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        manageNavbarCustomization();


        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);

        // The show-navbar-title setting for this section is passed for both boolean arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));


        ImageView bg = (ImageView) findViewById(R.id.main_background);
        bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        bg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager)findViewById(R.id.viewpager);

        // Captured for the listener. The launching intent must carry an extras bundle, since
        // getExtras() is used directly; without the flag no result is set.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Each page change runs in this order: optional result, then mSelectedIndex, toolbar
            // state and stats, navbar state, ad display. Position 5 returns 5, while position 0
            // returns -555 rather than 0, which is the platform's RESULT_CANCELED value.
            @Override public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Return the selected page number as the activity result (-555 for the first page)
                    ArticleDetailToolbarUpActivity.this.setResult((position == 0) ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
            }
            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override public void onPageScrollStateChanged(int arg0) {}
        });

        // Runs before the adapter is set, so getCurrentItem() is 0; only done when the first
        // article is the one to show, since otherwise onPageSelected applies the state to mTb.
        // mTb must exist by now, which the order above ensures.
        if (mSelectedIndex == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // Emptiness is checked first so get() never runs on an empty list; the banner starts only
        // when the shown article is a full version.
        if (!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // The dots are removed only when both the on colour and the background colour settings are
        // 0; if either is nonzero they stay visible.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    /**
     * A new DetailSwipeActivity.PagerAdapter replaces the old one so fresh fragments are built,
     * and mSelectedIndex is reselected. setCurrentSelection then runs directly so the toolbar and
     * stats follow the article even when setCurrentItem fires no page change.
     */
    @Override
    protected void refreshContent() {
        // Handle the refresh part
        super.refreshContent();

        // Recreate the viewpager adapter to refresh the fragments
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        setCurrentSelection(mPager.getCurrentItem());
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Reads the article at the pager's current item and sets its favorite flag. showCommentButton
     * is told whether comments are enabled with a valid comments URL, and is given the comment
     * count. Each call counts one ArticleDetail page view, records the article for stats and
     * announces its title for accessibility; a null or empty list makes it a no-op.
     */
    private void setCurrentSelection(int position) {

        if (mArticles == null || mArticles.size() == 0) {
            return;
        }

        GBArticle art = mArticles.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(art));
        mTb.showCommentButton(art.isCommentsEnabled() && Utils.isStringValid(art.getCommentsUrl()), art.getNbComments());

        StatsManager.getInstance().trackPageView("ArticleDetail");
        // And for the analytics:
        StatsManager.getInstance().checkListAndAddItemForStats(art, art.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), art.getTitle());
    }
}
