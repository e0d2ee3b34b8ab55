/*
 * Builds a classic list row that hosts a Facebook native ad, inflating its own layout into the
 * base cell's content container. After construction, initUI applies the base border, divider and
 * background styling, padding and a minimum height, then finds the ad views, picks one of two icon
 * views by thumbnail position and sizes it by thumbnail format. The nested parameter class derives
 * the section's styling, including the ad background color, and initUI reads its fields. The
 * getters return the views for ad binding and are null until initUI runs.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.lgm2016.GBFacebookAdModule.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicAdCell extends CommonCell2 {

	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation;
	public MediaView mIcon;
	private GBTextView mCta;
	public NativeAdLayout mNativeAdLayout;
	public LinearLayout mAdChoices;

	public GBTextView getAdvertiserNameView(){
		return mAdvertiserName;
	}

	public GBTextView getSponsoredView(){
		return mSponsoredTranslation;
	}

	public MediaView getIconView(){
		return mIcon;
	}

	public GBTextView getCtaView(){
		return mCta;
	}

	public NativeAdLayout getAdLayout(){
		return mNativeAdLayout;
	}

	public LinearLayout getAdChoicesView(){
		return mAdChoices;
	}

	public ArticleListClassicAdCell(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_classic_ad_cell, mContent, true);
	}

	public ArticleListClassicAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_classic_ad_cell, mContent, true);
	}

	public ArticleListClassicAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_classic_ad_cell, mContent, true);
	}


	public void initUI(final ArticleListClassicAdCellUIParams params) {
		// The base cell receives the border, divider, section and background values one by one
		// rather than the whole params object.
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

		// The minimum height is read from a dimension resource, so the row never measures shorter
		// than that value.
		this.setMinimumHeight(this.getResources().getDimensionPixelSize(2131099742));

		this.addCommonPadding();

		mAdvertiserName = this.findViewById(R.id.article_ad_advertiser);
		mNativeAdLayout = this.findViewById(R.id.native_ad_container);
		mAdChoices = (LinearLayout) this.findViewById(R.id.ad_choices_icon);
		mSponsoredTranslation = this.findViewById(R.id.article_ad_sponsored);
		mCta = this.findViewById(R.id.article_ad_cta);
		// LEFT selects article_ad_icon_left; every other position, not just RIGHT, selects
		// article_ad_icon_right.
		mIcon = this.findViewById(
				params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_ad_icon_left : R.id.article_ad_icon_right);

		ViewGroup.LayoutParams lp = mIcon.getLayoutParams();
		// Only the chosen icon is made visible here; the other keeps the visibility its layout
		// gives it.
		mIcon.setVisibility(View.VISIBLE);
		// SQUARE and WIDE each take width and height from their own dimension resources; any other
		// format keeps the size from the layout, though setLayoutParams still runs.
		switch (params.mThumbFormat) {

			case SQUARE:
				lp.width = this.getResources().getDimensionPixelSize(2131099741);
				lp.height = this.getResources().getDimensionPixelSize(2131099740);
				break;
			case WIDE:
				lp.width = this.getResources().getDimensionPixelSize(2131099739);
				lp.height = this.getResources().getDimensionPixelSize(2131099738);
				break;
				default:
					break;
		}

		mIcon.setLayoutParams(lp);

		//Select which title and subtitle use
		mAdvertiserName.setGBSettingsFont(params.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

		// Right gravity is applied only for right-to-left text; left-to-right keeps the layout's
		// gravity.
		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}
	}

	public static class ArticleListClassicAdCellUIParams extends CommonListCellBaseUIParameters {

		@Override
		public ArticleListClassicAdCellUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);

			// override background color
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0){
				// A value of 0 means no ad color is configured for the section, so the darkened
				// base background is used instead.
				this.mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				this.mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}

			Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
			return this;
		}
	}

}
