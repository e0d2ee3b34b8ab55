/*
 * Base activity for swipeable article detail screens. onCreate reads the section id and start
 * index from the intent extras, takes the article list from the inherited item list, restores the
 * shared text size and resolves the section's content template. The pager asks newFragment for
 * each page, which picks a fragment type from the article's own template or else the section
 * default. Toolbar clicks act on the article at the pager's current position, and font changes are
 * pushed to the live fragments and stored. Subclasses create mPager and mNavbar, which the
 * toolbar, scroll and navbar methods use without a null check; mAdView may stay null.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Common Activity for article reading. Handles some common
 * article events
 */
public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

	private static final String TAG = ArticleDetailActivity.class.getSimpleName();
	private SharedPreferences mSharedPreferences;
	protected List<GBArticle> mArticles;
	/**
	 * Pager position to open first, taken from the selectedItem extra.
	 */
	protected int mSelectedIndex;
	/**
	 * Font size shared by all article pages and kept in preferences; the font buttons clamp it to
	 * the range 12 to 25.
	 */
	protected int mArticleTextSize;
	//texts size minus and plus
	protected CommonToolbarItem mLastFontItem;
	protected GBAdBannerContainerView mAdView;

	// Used to know if we must add padding to prevent UIOverlays caused by Webview display
	protected int mWebviewAdditionnalPaddingBottom = 0;

	/**
	 * Section-level template, used when an article names none; UNKNOWN is replaced in onCreate.
	 */
	protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the different indices and data
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// supply them.
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		// Raw cast: the list is the same object as the inherited mItems, not a copy, so
		// refreshContent reassigns it after mItems changes.
		mArticles = (List<GBArticle>) (List) mItems;

		// Get the previous text size
		mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", 0);
		mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
		// -1 means no size is stored yet; the section setting is used instead, 0 there falls back
		// to 18, and the result is written so later screens share it.
		if (mArticleTextSize == -1) {
			mArticleTextSize =  Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);

			//set it in keys
			mArticleTextSize = (mArticleTextSize == 0) ? 18 : mArticleTextSize;
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("textSize", mArticleTextSize);
			editor.commit();
		}

		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);

		// Set the default content template if there is none
		if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
			mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected Fragment newFragment(int i) {
		// Out-of-range positions get null instead of throwing.
		if (i < mArticles.size() && i > -1) {
			SettingsConstants.ContentTemplateType contentType;
			String contentTemplateString = mArticles.get(i).getContentTemplate();

			// The article's own template has precedence
			contentType = (Utils.isStringValid(contentTemplateString)) ?
					getArticleContentTemplateType(contentTemplateString) : mContentTemplateType;

			// CLASSIC and any other value go to the classic fragment, with the warning logged in
			// both cases.
			switch (contentType) {
				case BANNER:
					return ArticleDetailBannerFragment.newInstance(mSectionId, mArticles.get(i), mArticleTextSize, mWebviewAdditionnalPaddingBottom, null);
				case BANNER_INFOS:
					return ArticleDetailBannerInfosFragment.newInstance(mSectionId, mArticles.get(i), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				case BANNER_NO_NAVBAR:
					return ArticleDetailBannerNoNavbarFragment.newInstance(mSectionId, mArticles.get(i), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
					return ArticleDetailClassicFragment.newInstance(mSectionId, mArticles.get(i), mArticleTextSize, mWebviewAdditionnalPaddingBottom);
			}
		}
		return null;
	}

	@Override
	protected int nbFragments() {
		// A null list counts as zero pages.
		return mArticles !=null ? mArticles.size() : 0;
	}

	/**
	 * Handle user click on the toolbar buttons
	 * @param item
	 */
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		// With an empty list every button is ignored, since there is no current article.
		if (!mArticles.isEmpty()) {
			GBArticle currentArticle = mArticles.get(mPager.getCurrentItem());
			switch (item.getType()) {
				case FAVORITE :
					if (item.isSelected()) {
						DataManager.instance().deleteFavorite(currentArticle);
					} else {
						DataManager.instance().addFavorite(currentArticle, mSectionId);
						StatsManager.getInstance().trackItemFavorite(currentArticle, mSectionId, currentArticle.getThumbnail());
					}
					// The button state is re-read from the store rather than flipped, so it
					// matches the real favorite state after the add or delete.
					item.setSelected(DataManager.instance().isFavorite(currentArticle));
					break;
				case SHARE :
					IntentUtils.share(this, currentArticle.getTitle(), currentArticle.getUrl(), currentArticle.getId(), mSectionId);
					break;

				case COMMENT:
					// With Disqus enabled, the article's Disqus URL is used when valid, else its
					// page URL; otherwise the standard comment list opens with the article's
					// comment feed and post URLs.
					Boolean disqusEnabled = Settings.getGbsettingsSectionsDisqusenabled(mSectionId);
					if (disqusEnabled) {
						DisqusCommentsActivity.startActivity(this,
								mSectionId,
								Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
								(Utils.isStringValid(currentArticle.getDisqusUrl()) ? currentArticle.getDisqusUrl() : currentArticle.getUrl()),
								currentArticle.getTitle(),
								currentArticle.getDisqusIdentifier());
					} else {
						CommentListActivity.startActivity(this, mSectionId, currentArticle.getCommentsUrl(),
								currentArticle.getCommentsPostUrl(), currentArticle.getId(), currentArticle.getTitle());
					}

					break;

				case FONT_PLUS:
					// The previously pressed font button is re-enabled first, so after one limit
					// is reached, pressing the other button frees the first one again.
					if (mLastFontItem != null) mLastFontItem.setEnabled(true);
					mLastFontItem = item;
					mArticleTextSize += 3;
					// Steps of 3 capped at 25: from 18, presses give 21, 24, then 27 clamped to
					// 25, which disables the plus button.
					if (mArticleTextSize >= 25) {
						mArticleTextSize = 25;
						item.setEnabled(false);
					} else {
						item.setEnabled(true);
					}
					StatsManager.getInstance().trackEvent("article_font", "Increased", currentArticle.getTitle());
					setFontSizeInFragments();
					GBLog.d(TAG,"New font size is " + mArticleTextSize);
					break;

				case FONT_MINUS:
					if (mLastFontItem != null) mLastFontItem.setEnabled(true);
					mLastFontItem = item;
					mArticleTextSize -= 3;
					// Floor of 12: from 18, presses give 15 and then 12, which disables the minus
					// button.
					if (mArticleTextSize <= 12) {
						mArticleTextSize = 12;
						item.setEnabled(false);
					} else {
						item.setEnabled(true);
					}
					StatsManager.getInstance().trackEvent("article_font", "Decreased", currentArticle.getTitle());
					setFontSizeInFragments();
					GBLog.d(TAG, "New font size is " + mArticleTextSize);
				default:
					break;
			}
		}
	}

	/**
	 * Set the new font size in the included fragments
	 */
	private void setFontSizeInFragments () {
		// mFragList is walked by index and read by key; fragments whose weak reference has been
		// cleared are skipped, and any fragment that is not classic is cast to the banner type.
		for (int i = 0; i < mFragList.size(); i++) {
			WeakReference<Fragment> fragmentReference = mFragList.get(mFragList.keyAt(i));
			if (fragmentReference != null && fragmentReference.get() != null) {
				if (fragmentReference.get() instanceof ArticleDetailClassicFragment) {
					((ArticleDetailClassicFragment) fragmentReference.get()).updateFontSize(mArticleTextSize);
				} else {
					((ArticleDetailBannerFragment) fragmentReference.get()).updateFontSize(mArticleTextSize);
				}
			}
		}
		// Store the new value
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Saved after the fragments update, so the next onCreate starts from this size.
		editor.putInt("textSize", mArticleTextSize);
		editor.commit();
	}

	public int getmArticleTextSize() {
		return mArticleTextSize;
	}

	/**
	 * Called when a scroll event occurs in the webview :-)
	 */
	public void onScroll(float x, float y) {
		// The navbar receives y first, then x, then 0.
		mNavbar.notifyScrollChanged((int) y, (int) x,0);
	}

	/**
	 * Change the navbar style depending on older detail screens designs
	 * Must be called in the onCreate if navbar styling is overriden
	 */
	public void manageNavbarCustomization () {
		// Needs mNavbar to exist already, as the classic subclass ensures by calling this right
		// after creating it.
		addBackButtonToNavbar();
		switch (mContentTemplateType) {
			case BANNER_NO_NAVBAR:
				mNavbar.setNavbarTransparent();
				break;

			default:
				break;
		}

	}

	/**
	 * Get the article content template type String and convert it into the enum
	 * @param contentType
	 * @return
	 */
	private SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentType) {
		try {
			// In a section using the transparent navbar template, banner articles keep that template
			if ("GBArticleContentTemplateTypeBanner".equals(contentType)) {
				// A banner article inside a BANNER_NO_NAVBAR section keeps the section's
				// transparent-navbar layout; elsewhere it uses BANNER.
				return (mContentTemplateType != SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR)
						? SettingsConstants.ContentTemplateType.BANNER
						: SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR;
			} else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentType)) {
				return SettingsConstants.ContentTemplateType.BANNER_INFOS;
			} else {
				// Any other string, including an unknown one, gives CLASSIC.
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + contentType);
		}

		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	/**
	 * Handles the AD display for this activity
	 */
	public void handleAdDisplay () {
		if (mAdView == null) return;
		// Uses the article at the pager's current position, so the list must not be empty when an
		// ad view exists.
		mAdView.refreshAdBanner(mSectionId, Boolean.valueOf(mArticles.get(mPager.getCurrentItem()).isFullVersion()));
	}

	@Override
	protected void refreshContent() {
		// Takes the inherited list again after the content has been reloaded.
		mArticles = (List<GBArticle>) (List) mItems;
	}
}
