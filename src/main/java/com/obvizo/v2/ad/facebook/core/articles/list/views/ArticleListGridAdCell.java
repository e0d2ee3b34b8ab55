/*
 * Shows a native ad as a cell in a grid whose outer edges are columns 0 and 1. Each constructor
 * inflates the ad layout into the base cell's content container. initUI then styles the cell from
 * an ArticleListGridAdCellUIParams and looks up the ad views. The getters hand those views out for
 * binding and return null until initUI has run. setPaddingByPosition sizes the margins from the
 * cell's index and column, and the nested params class derives the ad background from section
 * settings.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.lgm2016.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class ArticleListGridAdCell extends CommonCell2 {

	/**
	 * These view fields stay null until initUI assigns them.
	 */
	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation;
	
	public MediaView mIcon;
	private GBTextView mCta;
	protected LinearLayout mAdChoices;
	private NativeAdLayout mNativeAdLayout;
	
	
	// ================================================================================================================
	// <<== Constructors ==>>
	// ================================================================================================================
	
	
	
	public ArticleListGridAdCell(Context context) {
		super(context);
		
		// Inflates into super.mContent, so that container must already be available once
		// super(...) returns; each constructor repeats this step.
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_ad_cell, super.mContent, true);
	}
	
	public ArticleListGridAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_ad_cell, super.mContent, true);
	}
	
	public ArticleListGridAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_ad_cell, super.mContent, true);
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
	
	
	
	public void initUI(ArticleListGridAdCellUIParams params) {
		
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		
		// Reads a dimension through a literal resource id and uses it as the unit for the minimum
		// height.
		final int mediumSpace = getResources().getDimensionPixelSize(2131099763);
		super.mContent.setBackgroundColor(params.mCellBackgroundColor);
		
		// With a thumbnail the minimum height is 1.7 units, truncated by the int cast, so a unit
		// of 25 px gives 42 rather than 42.5; without a thumbnail it is one unit.
		final int minHeight = params.mShowThumb ? (int)(1.7f * mediumSpace) : mediumSpace;
		super.mContent.setMinimumHeight(minHeight);
		
		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) findViewById(R.id.article_ad_sponsored);
		mIcon = (MediaView)findViewById(R.id.article_ad_icon);
		mCta = (GBTextView)findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout)findViewById(R.id.ad_choices_icon);
		mNativeAdLayout = (NativeAdLayout)findViewById(R.id.native_ad_container);
		
		
		// Only RTL changes the text gravity; otherwise the layout's own gravity stays.
		if(params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}
		
		mAdvertiserName.setGBSettingsFont(params.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);
		
	}
	
	/**
	 * Set padding depending on the position of the cell in the grid.
	 * @param position
	 * @param column
	 * @param totalCount
	 */
	public void setPaddingByPosition(int position, int column, int totalCount) {
		// Outer edges get double space: column 0 on the left, column 1 on the right, and positions
		// 0 and 1 on top. Any other column value gets single space on both sides.
		final int mediumSpace = getResources().getDimensionPixelSize(2131099762);
		final int leftPadding = column == 0 ? mediumSpace * 2 : mediumSpace;
		final int topPadding = position <= 1 ? mediumSpace * 2 : mediumSpace;
		final int rightPadding = column == 1 ? mediumSpace * 2 : mediumSpace;
		// The last row starts at totalCount - 2 when the count is even and at totalCount - 1 when
		// it is odd. With 5 items only position 4 gets a double bottom, and with 6 items positions
		// 4 and 5 do. With 0 items the threshold is -2, so every position qualifies.
		final int bottomPadding = position >= ((totalCount & 1) == 0 ? totalCount - 2 : totalCount - 1) ? mediumSpace * 2 : mediumSpace;
		setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
	}

	
	public NativeAdLayout getAdLayout() {
		return mNativeAdLayout;
	}
	
	public LinearLayout getAdChoicesLayout() {
		return mAdChoices;
	}
	
	public static class ArticleListGridAdCellUIParams extends CommonListCellBaseUIParameters {
		@Override
		public ArticleListGridAdCellUIParams generateParameters(String sectionId) {
			
			super.generateParameters(sectionId);
			
			// A stored value of 0 darkens the base colour set by super.generateParameters instead;
			// a non-zero value is read again and used directly.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0) {
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}
			
			return this;
		}
	}
}
