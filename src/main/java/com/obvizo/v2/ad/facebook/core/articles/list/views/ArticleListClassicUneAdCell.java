/*
 * Builds a list row that hosts a Facebook native ad with a media view at the top, styled with its
 * own pair of title and subtitle fonts. Each constructor finds the cell_content view and inflates
 * the ad layout into it; initUI then applies the base styling and minimum height, finds the ad
 * views, and sets their fonts and right-to-left alignment. The nested parameter class derives the
 * ad background color and loads the two extra fonts that initUI reads, so generateParameters must
 * run before initUI. The getters return null until initUI has run.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.lgm2016.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneAdCell extends CommonCell2 {

	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation;
	public MediaView mThumbnailImage;
	private GBTextView mCta;
	public NativeAdLayout mNativeAdLayout;
	public LinearLayout mAdChoices;

	public GBTextView getAdvertiserNameView(){
		return mAdvertiserName;
	}

	public GBTextView getSponsoredView(){
		return mSponsoredTranslation;
	}

	public MediaView getThumbnailImage(){
		return mThumbnailImage;
	}

	public GBTextView getCtaView(){
		return mCta;
	}

	public NativeAdLayout getAdLayout(){
		return mNativeAdLayout;
	}

	public LinearLayout getmAdChoices(){
		return mAdChoices;
	}

	public ArticleListClassicUneAdCell(Context context) {
		super(context);
		// This local mContent hides any field of the same name, and inflation targets the view
		// with id cell_content.
		ViewGroup mContent = this.findViewById(R.id.cell_content);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_classicune_ad_cell, mContent, true);
	}

	public ArticleListClassicUneAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup mContent = this.findViewById(R.id.cell_content);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_classicune_ad_cell, mContent, true);
	}

	public ArticleListClassicUneAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup mContent = this.findViewById(R.id.cell_content);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_classicune_ad_cell, mContent, true);
	}


	/**
	 * The base cell receives border, divider, section and background values separately; the
	 * minimum height then comes from a dimension resource.
	 */
	public void initUI(ArticleListClassicUneAdCellUIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

		this.setMinimumHeight(this.getResources().getDimensionPixelSize(2131099742));

		// We get the different views we need to populate with the parameters
		mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
		mCta = (GBTextView) this.findViewById(R.id.article_ad_cta);
		// No size is set on this media view, so its dimensions come entirely from the layout.
		mThumbnailImage = (MediaView) this.findViewById(R.id.article_ad_thumbnail_top);
		mNativeAdLayout = (NativeAdLayout) this.findViewById(R.id.native_ad_container);
		mAdChoices = (LinearLayout) this.findViewById(R.id.ad_choices_icon);

		//Select which title and subtitle use
		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		// Both fonts come from mUneTitleFont and mUneSubtitleFont, which stay null until
		// generateParameters has filled them.
		mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);

		// Right gravity is set only for right-to-left; otherwise the layout's gravity stays.
		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}
	}


	public static class ArticleListClassicUneAdCellUIParams extends CommonListCellBaseUIParameters {

		/**
		 * Extra fonts for this cell, loaded per section by generateParameters.
		 */
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;

		@Override
		public ArticleListClassicUneAdCellUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);

			// override background color
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0){
				// 0 is treated as no configured ad color, so the base background is darkened; any
				// other value is used unchanged.
				this.mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				this.mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}

			// UNE specific parameters
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			// These fonts stand in for mTitleFont and mSubtitleFont in this cell; initUI here
			// never reads the base pair.
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

			Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
			// Returning this lets the filled object go straight to initUI.
			return this;
		}
	}

}
