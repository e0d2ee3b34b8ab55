/*
 * Shows a native ad as a list cell that carries the sponsored label twice, at the top and at the
 * bottom. Each constructor inflates the ad layout into the base content container. initUI styles
 * the cell from an ArticleListVisuelsAdCellUIParams and looks up the ad views, which the getters
 * expose for binding. Because the lookups happen only in initUI, the getters return null until it
 * runs. The params class adds the section's Une title and subtitle fonts and chooses the ad
 * background from section settings.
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

public class ArticleListVisuelsAdCell extends CommonCell2 {

	/**
	 * All view fields are assigned in initUI and stay null before it.
	 */
	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation_top;
	protected GBTextView mSponsoredTranslation_bottom;
	protected RelativeLayout mTextContainer;
	
	public MediaView mIcon;
	private GBTextView mCta;
	private NativeAdLayout mNativeLayout;
	private LinearLayout mAdChoices;
	
	
	// ================================================================================================================
	// <<== Constructors ==>>
	// ================================================================================================================
	
	
	
	public ArticleListVisuelsAdCell(Context context) {
		super(context);
		
		// Relies on super.mContent being present once super(...) returns; each constructor repeats
		// this.
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, super.mContent, true);
	}
	
	public ArticleListVisuelsAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, super.mContent, true);
	}
	
	public ArticleListVisuelsAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, super.mContent, true);
	}

	
	
	// ================================================================================================================
	// <<== Getters-Setters ==>>
	// ================================================================================================================

	
	
	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}
	
	/**
	 * The top and bottom sponsored views are separate, and both must be bound.
	 */
	public GBTextView getSponsoredTopView() {
		return mSponsoredTranslation_top;
	}

	public GBTextView getSponsoredBottomView() {
		return mSponsoredTranslation_bottom;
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
	
	
	
	public void initUI(ArticleListVisuelsAdCellUIParams params) {
		
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		
		super.mContent.setBackgroundColor(params.mCellBackgroundColor);
		
		// The minimum height comes from a dimension read through a literal resource id.
		final int minHeight = getResources().getDimensionPixelSize(2131099767);
		super.mContent.setMinimumHeight(minHeight);
		
		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		// Both sponsored views are looked up and styled alike, each taking RTL gravity and the Une
		// subtitle font.
		mSponsoredTranslation_top = (GBTextView) findViewById(R.id.article_ad_sponsored_top);
		mSponsoredTranslation_bottom = (GBTextView) findViewById(R.id.article_ad_sponsored_bottom);
		mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
		mIcon = (MediaView)findViewById(R.id.article_ad_icon);
		mCta = (GBTextView)findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout)findViewById(R.id.ad_choices_icon);
		
		mNativeLayout = (NativeAdLayout)findViewById(R.id.native_ad_container);
		
		
		// Under RTL all three text views are right-aligned; otherwise the layout gravity is left
		// as it is.
		if(params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation_top.setGravity(Gravity.RIGHT);
			mSponsoredTranslation_bottom.setGravity(Gravity.RIGHT);
		}
		
		// The text container repeats the content background, so both areas share one colour.
		mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
		
		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		mSponsoredTranslation_top.setGBSettingsFont(params.mUneSubtitleFont);
		mSponsoredTranslation_bottom.setGBSettingsFont(params.mUneSubtitleFont);
	}

	public NativeAdLayout getAdLayout() {
		return mNativeLayout;
	}
	
	public LinearLayout getAdChoicesLayout() {
		return mAdChoices;
	}
	
	public static class ArticleListVisuelsAdCellUIParams extends CommonListCellBaseUIParameters {

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		
		@Override
		public ArticleListVisuelsAdCellUIParams generateParameters(String sectionId) {
			
			super.generateParameters(sectionId);
			
			// A value of 0 selects a darkened copy of the base cell colour; any other value is
			// used directly.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0) {
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}
			
			// initUI reads these fonts, so this method has to run first.
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			
			return this;
		}
	}
}
