/*
 * Concrete classic article reader. After the base onCreate has read the extras and the article
 * list, it inflates its layout, builds the navbar and toolbar, paints the section background and
 * wires the pager. Each page selection updates mSelectedIndex, the toolbar state, stats, the
 * navbar and the ad banner, and can report the page back to the caller as the activity result.
 * refreshContent swaps in a fresh adapter so pages are rebuilt from the reloaded list.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {
	private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();

	private ArticleDetailClassicToolbar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first: it sets mSectionId, mArticles and mContentTemplateType, which
		// everything below uses.
		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate ");

		//set his content
		getLayoutInflater().inflate(R.layout.article_detail_classic_activity,  mRootContainer, true);

		//set navbar instance with behavior
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		// Called only after mNavbar exists, since it styles that navbar.
		manageNavbarCustomization();

		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);

		//Prepare the background
		ImageView background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(
				Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		//Find the needed height of the toolbar to apply it in the webview padding for UI Overlays
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

		//initialize the viewpager
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The bottom padding was set before the adapter is attached, so every fragment the adapter
		// creates through newFragment gets the toolbar height as padding.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// setCurrentSelection reads mPager.getCurrentItem, so it runs after setCurrentItem.
		setCurrentSelection();

		//whether the caller expects the selected page number as result
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 is reported as -555 rather than 0, the value of RESULT_CANCELED, so
				// choosing the first page does not come back as 0.
				if (needToReturnPageNumber) ArticleDetailClassicActivity.this.setResult((position == 0 ? -555 : position));
				mSelectedIndex = position;
				setCurrentSelection();
				mNavbar.refreshNavbarState(0);
				handleAdDisplay();
			}
		});
		mPagerAdapter.notifyDataSetChanged();

		//initialise the ad banner
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		// The banner is set up only when the opening article is a full version; later pages go
		// through handleAdDisplay.
		if (!mArticles.isEmpty()) {
			if (mArticles.get(mPager.getCurrentItem()).isFullVersion()) {
				mAdView.initializeAdBanner(mSectionId);
			}
		}
	}

	@Override
	protected void refreshContent() {
		super.refreshContent();
		// A new adapter replaces the old one so cached pages are rebuilt from the reloaded list,
		// then the saved index is restored.
		mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection();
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
	 * Updates the toolbar with selected article state
	 */
	private void setCurrentSelection() {
		//updates the favorite state in the toolbar
		if (mArticles != null && mArticles.size() != 0) {
			// Uses the pager's position, not mSelectedIndex.
			GBArticle article = mArticles.get(mPager.getCurrentItem());
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
			// The comment button shows only if comments are enabled and the article has a valid
			// comments URL.
			mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());

			//stats
			StatsManager.getInstance().trackPageView("ArticleDetail");
			// Runs on every selection, so each page visit counts as a page view.
			StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);

			//accecibility
			AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
		}
	}
}
