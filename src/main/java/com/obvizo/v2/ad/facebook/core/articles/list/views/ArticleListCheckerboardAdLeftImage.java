/*
 * Builds a checkerboard-grid list cell that carries a Facebook native ad, inflating its layout
 * into the base cell's content container in every constructor. initUI must follow construction: it
 * finds the ad views by id, applies title and subtitle fonts, right alignment for right-to-left
 * text and the separator color, then sets the content height and the icon width to half the screen
 * width. The nested parameter class supplies these values per section and picks the ad background
 * color. The getters expose the views for ad binding and are null before initUI.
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

public class ArticleListCheckerboardAdLeftImage extends CommonCell2 {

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

	public LinearLayout getAdChoicesLayout(){
		return mAdChoices;
	}

	public ArticleListCheckerboardAdLeftImage(Context context) {
		super(context);
		// Inflating into mContent makes the ad views children of this cell, which the id lookups
		// in initUI rely on.
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_checkerboard_ad_left_image, mContent, true);
	}

	public ArticleListCheckerboardAdLeftImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_checkerboard_ad_left_image, mContent, true);
	}

	public ArticleListCheckerboardAdLeftImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_checkerboard_ad_left_image, mContent, true);
	}

	/**
	 * super.initUI takes the whole params object, so its fields should be filled by
	 * generateParameters first.
	 */
	public void initUI(ArticleListCheckboardAdLeftImageUIParams params) {
		super.initUI(params);

		mAdvertiserName = (GBTextView) this.findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) this.findViewById(R.id.article_ad_sponsored);
		mIcon = (MediaView) this.findViewById(R.id.article_ad_icon);
		mCta = (GBTextView) this.findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout) this.findViewById(R.id.ad_choices_icon);
		mNativeAdLayout = (NativeAdLayout) this.findViewById(R.id.native_ad_container);

		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}

		mAdvertiserName.setGBSettingsFont(params.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

		View mSeparator = this.findViewById(R.id.article_separator);

		// The separator line is drawn in the same color as the title font.
		mSeparator.setBackgroundColor(params.mTitleFont.getColor());

		// Screen width in pixels halved with integer division; for example 720 gives 360 and 721
		// also gives 360.
		final int mCellSize = ((UiUtils.getScreenWidth(this.getContext())) / 2);

		// Set checkerboard cell image view size
		LayoutParams mContentLayoutParams = (LayoutParams) mContent.getLayoutParams();
		mContentLayoutParams.height = mCellSize;
		mContent.setLayoutParams(mContentLayoutParams);

		ViewGroup.LayoutParams lp;
		lp = mIcon.getLayoutParams();

		// Uses the same half width that was just given to the content height.
		lp.width = mCellSize;

		mIcon.setLayoutParams(lp);
	}

	public static class ArticleListCheckboardAdLeftImageUIParams extends CommonListCellBaseUIParameters {

		@Override
		public ArticleListCheckboardAdLeftImageUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);

			// override background color
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == 0){
				// Reached when the section has no ad color (0): the base background is darkened
				// rather than replaced.
				this.mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				this.mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);
			}

			return this;
		}
	}

}
