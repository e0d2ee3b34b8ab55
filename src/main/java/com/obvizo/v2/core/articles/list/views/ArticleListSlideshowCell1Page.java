/*
 * Builds a slideshow page cell that spans the full screen width. The layout is inflated once at
 * construction. initUI then styles the title, subtitle and info block from a parameters object
 * that the nested generateParameters fills for one section. Callers fill the parameters with
 * generateParameters(sectionId), pass them to initUI, and then put content into the views returned
 * by the getters. The text block is either centred, and may be pushed below a transparent
 * navigation bar, or anchored to the start and bottom edges.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell1Page extends CommonCell2 {

	private ItemTitleView	mItemTitleView;
	private GBTextView		mSubtitleTextView;
	private ImageView		mSlideshowImage;
	private FrameLayout		mOverlayEffectView;
    private GBTextView  mCtaView;
    private GBLinearLayout mInfosContainer;


    public ArticleListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        inflateView();
	}

	public ArticleListSlideshowCell1Page(Context context, AttributeSet attrs) {
		super(context, attrs);
        inflateView();
	}

	public ArticleListSlideshowCell1Page(Context context) {
		super(context);
        inflateView();
	}

    /**
     * Inflates into the cell_content view found by id rather than into mContent, then caches the
     * child views. Every constructor calls this, so the fields are assigned before initUI or any
     * getter can run.
     */
    private void inflateView() {
        ViewGroup rootView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.article_list_slideshow_cell_1_page, rootView, true);

        mSlideshowImage = (ImageView) findViewById(R.id.slideshow_image);
        mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitleTextView = (GBTextView) findViewById(R.id.cell_subtitle);
        mInfosContainer = findViewById(R.id.cell_infos_container);
        mCtaView = (GBTextView) findViewById(R.id.article_cta);
    }

	/**
	 * Runs the base setup with the whole parameters object first, then applies this cell's own
	 * styling. Each step overwrites earlier values, so calling it again with new parameters
	 * restyles the cell.
	 */
	public void initUI(ArticleListSlideshowCell1PageUIParameters params) {
		super.initUI(params);

        mInfosContainer.setIsRtl(params.mIsRtl);

		// Forces the content width to the screen width, so each page is as wide as the screen
		// whatever width the parent would give it.
		ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		lp.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(lp);

		mItemTitleView.initUI(params.mSectionId);

		// Caps the title at three lines with a trailing ellipsis so that long headlines keep the
		// block a bounded height.
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
		mSubtitleTextView.setGBSettingsFont(params.mUneSubtitleFont);

		// The section's image effect setting is converted to its integer form and applied to the
		// overlay frame.
		UiUtils.generateEffectImageOverlay(params.mEffectImage.getIntImageEffect(), mOverlayEffectView);


        if (params.mCenterTitleAndInfos) {
            // Starts at zero so that padding from an earlier call does not stay when the condition
            // fails. Bottom padding is also reset to 0 below.
            int topPadding = 0;
            //if the navbar is transparent, add a top padding
            if (NavbarUtils.isNavbarTransparent(params.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(params.mSectionId) <= 1 ) {
                topPadding = NavbarUtils.getNavbarHeight(params.mSectionId);
            }
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), topPadding, mInfosContainer.getPaddingRight(), 0);

            // Gravity and text alignment are both set so the text is centred whichever of the two
            // the view ends up using.
            mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
            mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_CENTER);

            mSubtitleTextView.setGravity(Gravity.CENTER);
            mSubtitleTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);

            mInfosContainer.setGravity(Gravity.CENTER);
        } else {
            // Anchors the text to the start and bottom edges. START and VIEW_START follow the
            // layout direction, so in a right-to-left layout the text sits on the right.
            mItemTitleView.getTitleView().setGravity(Gravity.START | Gravity.BOTTOM);
            mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);

            mSubtitleTextView.setGravity(Gravity.START | Gravity.BOTTOM);
            mSubtitleTextView.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);

            mInfosContainer.setGravity(Gravity.START | Gravity.BOTTOM);
        }
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public GBTextView getTitleTextView() {
		return mItemTitleView.getTitleView();
	}

	public GBTextView getSubtitleTextView() {
		return mSubtitleTextView;
	}

	public ImageView getSlideshowImage() {
		return mSlideshowImage;
	}

    public GBTextView getCtaView() {
        return mCtaView;
    }

	/**
	 * Per-section settings for the page cell, filled by generateParameters and read by initUI.
	 */
	public static class ArticleListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {

        public boolean                 mCenterTitleAndInfos;
		public                  GBSettingsFont         mUneTitleFont;
		public                  GBSettingsFont         mUneSubtitleFont;
		public SettingsConstants.EffectImage mEffectImage;


		public ArticleListSlideshowCell1PageUIParameters() {
			super();
		}

		/**
		 * The base class fills the shared fields first; then this reads the section's headline
		 * fonts, the centring flag and the image effect for sectionId. It returns this so that
		 * creating and filling can be chained.
		 */
		@Override
        public ArticleListSlideshowCell1PageUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            float alpha = Settings.getGbsettingsSectionsUneopacity(sectionId);
			UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId), alpha);
			mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);

			return this;
		}
	}
}
