/*
 * Shows a native ad as a list cell with a fixed minimum height. Each constructor inflates the ad
 * layout into the base content container. initUI styles the cell from an
 * ArticleListGridUneAdCell1UIParams and looks up the ad views, which the getters expose for
 * binding. Because the lookups happen only in initUI, every getter returns null until it has run.
 * The params class adds the section's Une title and subtitle fonts and picks the ad background
 * from section settings.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.lgm2016.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListGridUneAdCell extends CommonCell2 {

	/**
	 * Assigned in initUI and null before it.
	 */
	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation;
	protected RelativeLayout mTextContainer;
	
	public MediaView mIcon;
	private GBTextView mCta;
	private NativeAdLayout mNativeLayout;
	private LinearLayout mAdChoices;
	
	
	// ================================================================================================================
	// <<== Constructors ==>>
	// ================================================================================================================
	
	
	
	public ArticleListGridUneAdCell(Context context) {
		super(context);
		
		// Inflation needs super.mContent to be present once super(...) returns.
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_ad_cell_1, super.mContent, true);
	}
	
	public ArticleListGridUneAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_ad_cell_1, super.mContent, true);
	}
	
	public ArticleListGridUneAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_ad_cell_1, super.mContent, true);
	}

	
	
	// ================================================================================================================
	// <<== Getters-Setters ==>>
	// ================================================================================================================

	
	
	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}
	
	public GBTextView getSponsoredView() {
		return mSponsoredTranslation;
	}
	
	public MediaView getIconView() {
		return mIcon;
	}
	
	public GBTextView getCtaView() {
		return mCta;
	}
	
	

	// ================================================================================================================
	// <<== Configure UI ==>>
	// ================================================================================================================
	
	
	
	public void initUI(ArticleListGridUneAdCell1UIParams params) {
		
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		
		super.mContent.setBackgroundColor(params.mCellBackgroundColor);
		
		// The minimum height is one fixed dimension read through a literal resource id, with no
		// thumbnail variant.
		final int minHeight = getResources().getDimensionPixelSize(2131099767);
		super.mContent.setMinimumHeight(minHeight);
		
		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) findViewById(R.id.article_ad_sponsored);
		mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
		mIcon = (MediaView)findViewById(R.id.article_ad_icon);
		mCta = (GBTextView)findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout)findViewById(R.id.ad_choices_icon);
		
		mNativeLayout = (NativeAdLayout)findViewById(R.id.native_ad_container);
	
		
		if(params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}
		
		// The text container gets the same colour as the content background, so the text area
		// matches the cell.
		mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
		// Uses the Une fonts from the params subclass, not the base title and subtitle fonts.
		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);
		
	}
	
	/**
	 * Overloads View.setPadding with no arguments. It gives double space on the left, top and
	 * right and single space at the bottom, so a base space of 8 px gives 16, 16, 16, 8.
	 */
	public void setPadding() {
		final int padding = getResources().getDimensionPixelSize(2131099762);
		final int mediumPadding = padding * 2;
		setPadding(mediumPadding, mediumPadding, mediumPadding, padding);
		
	}

	
	public NativeAdLayout getAdLayout() {
		return mNativeLayout;
	}
	
	public LinearLayout getAdChoicesLayout() {
		return mAdChoices;
	}
	
	
	public static class ArticleListGridUneAdCell1UIParams extends CommonListCellBaseUIParameters {

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		
		@Override
		public ArticleListGridUneAdCell1UIParams generateParameters(String sectionId) {
			
			super.generateParameters(sectionId);
			
			// A value of 0 falls back to a darkened copy of the base cell colour; any other value
			// is used as it is.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0) {
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}
			
			// The fonts are filled here, so generateParameters must run before initUI reads them.
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			
			return this;
		}
	}
}
