/*
 * Shows a section's articles one per swipeable page, with a toolbar view from the inflated layout
 * that a navbar overflow button toggles and any scroll hides. onCreate sets up the navbar,
 * background, pager, ad banner and indicator dots from the section's Settings. It relies on state
 * inherited from ArticleDetailActivity, such as mArticles, mSelectedIndex and mPagerAdapter. Page
 * changes and content refreshes both end in setCurrentSelection, which keeps the toolbar's
 * favorite and comment state in step with the shown article and records stats for it.
 */
package com.obvizo.v2.core.articles.detail.activities;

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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity {

	/**
	 * Looked up after the overflow click listener is created; that works because the listener
	 * reads it only when clicked.
	 */
	private ArticleDetailToolbarAndroid mTb;
	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Attaches the layout to mRootContainer; every findViewById below depends on it, so this
		// must stay ahead of them.
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));

		manageNavbarCustomization();

		// An overflow button is added only when the section enables at least one toolbar button
		// index.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
            button.setContentDescription(Languages.getAccessibilityToolbarShowButton());
            mNavbar.addRightButton(button, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// TOGGLE TOOLBAR
					mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);

				}
			});
            mNavbar.bringToFront();
		}

		mTb = (ArticleDetailToolbarAndroid)findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);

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
			// state and stats, navbar state, ad display. Position 3 returns 3, while position 0
			// returns -555 rather than 0, which is the platform's RESULT_CANCELED value.
			@Override public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Return the selected page number as the activity result (-555 for the first page)
                    ArticleDetailToolbarAndroidActivity.this.setResult((position == 0) ? -555 : position);
                }

			    mSelectedIndex = position;
				setCurrentSelection(position);
				mNavbar.refreshNavbarState(0);
                handleAdDisplay();
			}
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override public void onPageScrollStateChanged(int arg0) {}
		});

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// When the pager stays on the first page no onPageSelected fires, so its state is shown
		// here; with no articles it returns early.
		if (mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}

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
	 * and mSelectedIndex is reselected. setCurrentSelection is then called directly so the toolbar
	 * and stats follow the article even when setCurrentItem fires no page change.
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

	/**
	 * Hides the toolbar before the base class handles the scroll.
	 */
	@Override
	public void onScroll(float dx, float dy) {
		mTb.hideToolbar(this);
		super.onScroll(dx, dy);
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
	 * Reads the article at the pager's current item and sets its favorite flag. The comment button
	 * and its count are shown only when comments are enabled and the comments URL is valid. Each
	 * call counts one ArticleDetail page view, records the article for stats and announces its
	 * title for accessibility; an empty list makes it a no-op.
	 */
	private void setCurrentSelection(int position) {

		if (mArticles.size() == 0) {
			return;
		}

		GBArticle art = mArticles.get(mPager.getCurrentItem());

		mTb.setFavoriteSelected(DataManager.instance().isFavorite(art));
		mTb.showCommentButtonUsingVisibilityGone(art.isCommentsEnabled() && Utils.isStringValid(art.getCommentsUrl()), art.getNbComments());

		StatsManager.getInstance().trackPageView("ArticleDetail");
		// And for the analytics:
		StatsManager.getInstance().checkListAndAddItemForStats(art, art.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), art.getTitle());
	}
}
