/*
 * Shows a native ad as a page as wide as the screen. Every constructor calls inflateView, which
 * inflates the page layout and looks up all ad views at once. The getters therefore work right
 * after construction. initUI sets the content width and applies the Une fonts and an image effect
 * overlay. It then aligns the advertiser and sponsored text either centred or at the bottom start.
 * ArticleListSlideshowAdCell1PageUIParameters supplies these values from section settings and must
 * be generated before initUI.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.lgm2016.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowUneAdCell extends CommonCell2 {

	/**
	 * Passed to UiUtils.generateEffectImageOverlay in initUI.
	 */
	private FrameLayout mOverlayEffectView;
	private GBTextView mAdvertiserName;
	private GBTextView mSponsoredTranslation;
	private LinearLayout mAdChoices;
	private GBTextView mCtaView;
	private LinearLayout mInfosContainer;
	private NativeAdLayout mAdLayout;
	private MediaView mMediaView;

	public ArticleListSlideshowUneAdCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

        inflateView();
	}

	public ArticleListSlideshowUneAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);

        inflateView();
	}

	public ArticleListSlideshowUneAdCell(Context context) {
		super(context);

        inflateView();
	}

    private void inflateView() {
        // The page layout goes into cell_content, which must already exist in the base
        // cell's view tree when the constructor runs.
        ViewGroup pageContainer = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_slideshow_ad_cell_1_page, pageContainer, true);

        // The views are looked up right after inflation, so every field is set before the
        // constructor returns.
        mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
        mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
        mSponsoredTranslation = (GBTextView) findViewById(R.id.article_ad_sponsored);
        mInfosContainer = (LinearLayout) findViewById(R.id.cell_infos_container);
        mCtaView = (GBTextView)findViewById(R.id.article_ad_cta);
        mAdChoices = (LinearLayout)findViewById(R.id.ad_choices_icon);
        mAdLayout = (NativeAdLayout)findViewById(R.id.native_ad_container);
        mMediaView = (MediaView)findViewById(R.id.article_ad_icon);
    }

    public void initUI(ArticleListSlideshowAdCell1PageUIParameters params) {
		// Passes the whole params object to the base, whereas the grid and Visuels cells pass only
		// border and divider values.
		super.initUI(params);

        // Replaces only the width of the content's existing layout parameters with the screen
        // width.
        ViewGroup.LayoutParams cellParams = super.mContent.getLayoutParams();
		cellParams.width = UiUtils.getScreenWidth(getContext());
		super.mContent.setLayoutParams(cellParams);

        mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
        mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);

        // mEffectImage must be set by generateParameters, or this call fails on null.
        UiUtils.generateEffectImageOverlay(params.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        if (params.mCenterTitleAndInfos) {
            int topPadding = 0;
            // The top padding equals the navbar height only when the navbar is transparent and the
            // section has at most one subsection; otherwise it is 0.
            if (NavbarUtils.isNavbarTransparent(params.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(params.mSectionId) <= 1) {
                topPadding = NavbarUtils.getNavbarHeight(params.mSectionId);
            }

            // Keeps the left and right padding, sets the top as computed and sets the bottom to 0.
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), topPadding, mInfosContainer.getPaddingRight(), 0);

            mAdvertiserName.setGravity(Gravity.CENTER);
            mSponsoredTranslation.setGravity(Gravity.CENTER);
            mInfosContainer.setGravity(Gravity.CENTER);
        } else {
            // This branch changes only gravity, so padding left by an earlier centred call stays
            // in place.
            mAdvertiserName.setGravity(Gravity.START|Gravity.BOTTOM);
            mSponsoredTranslation.setGravity(Gravity.START|Gravity.BOTTOM);
            mInfosContainer.setGravity(Gravity.START|Gravity.BOTTOM);
        }
	}

    /**
     * The getters are ready after construction, before initUI.
     */
    public GBTextView getAdvertiserNameView() {
        return mAdvertiserName;
    }

    public GBTextView getSponsoredView() {
        return mSponsoredTranslation;
    }

    public GBTextView getCtaView() {
        return mCtaView;
    }

    public LinearLayout getAdChoicesLayout() {
        return mAdChoices;
    }

    public NativeAdLayout getAdLayout() {
        return mAdLayout;
    }

    public MediaView getMediaView() { return mMediaView; }

	public static class ArticleListSlideshowAdCell1PageUIParameters extends
			CommonListCellBaseUIParameters {

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public boolean mCenterTitleAndInfos;
		public SettingsConstants.EffectImage mEffectImage;

		@Override
		public ArticleListSlideshowAdCell1PageUIParameters generateParameters(String sectionId) {

            super.generateParameters(sectionId);

			float opacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
			int backgroundColor = Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId);

			// A value of 0 gives a darkened copy of the base colour; any other value replaces it.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0) {
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}

			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			// Decides which alignment branch initUI takes.
			mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);

			UiUtils.addOpacity(backgroundColor, opacity);
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);

			return this;
		}
	}
}
