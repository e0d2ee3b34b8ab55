/*
 * Builds the lead cell of a grid section: a constructor inflates article_list_gridune_cell_1 into
 * mContent, initUI binds and styles its views from an ArticleListGridUneCell1UIParams, and
 * setPadding applies fixed margins. The params' generateParameters reads the section's une title
 * and subtitle fonts on top of the base fields, and initUI applies those rather than the plain
 * title and subtitle fonts. View fields are null until initUI runs, so the getters must follow it.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListGridUneCell1 extends CommonCell2 {
	protected RelativeLayout mTextContainer;
	protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;
	public ImageView mIcon;
	private GBTextView mCta;
    private View mCtaContainer;

	public ArticleListGridUneCell1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
	}

	public ArticleListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
	}

	public ArticleListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
	}

	public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }
    
	public GBTextView getTitle() {
		return mItemTitleView.getTitleView();
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getIconView() {
		return mIcon;
	}
	
    public GBTextView getCtaView() {
        return mCta;
    }

    public View getCtaContainerView() {
        return mCtaContainer;
    }

	/**
	 * Unlike the grid cells, the minimum height comes from article_gridune_nothumb_h whatever
	 * mShowThumb says; the thumbnail flag only toggles the icon's visibility.
	 */
	public void initUI(ArticleListGridUneCell1UIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		int height = getResources().getDimensionPixelSize(R.dimen.article_gridune_nothumb_h);
		mContent.setMinimumHeight(height);
		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);

		mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
		mIcon = (ImageView) findViewById(R.id.article_icon);
		mCtaContainer = findViewById(R.id.article_cta_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);

		mItemTitleView.initUI(params.mSectionId);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// In right-to-left sections the subtitle is pushed to the right edge; otherwise its
		// gravity is left as the layout sets it.
		if (params.mIsRtl) mSubtitle.setGravity(Gravity.RIGHT);
		
		mIcon.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);

		// The text and call-to-action containers get the cell background so they match mContent.
		mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
		mCtaContainer.setBackgroundColor(params.mCellBackgroundColor);
		
		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
		mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
		
	}
	
	/**
	 * No-argument overload of setPadding that doubles the margin on left, top and right but keeps
	 * it single at the bottom; with an 8px dimension this gives 16, 16, 16 and 8.
	 */
	public void setPadding() {
	    int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
	    
	    setPadding(2 * padding, 2 * padding, 2 * padding, padding);
	}
	
	public static class ArticleListGridUneCell1UIParams extends CommonListCellBaseUIParameters {
	    public GBSettingsFont mUneTitleFont, mUneSubtitleFont;

	    /**
	     * Adds the une fonts on top of the base parameters.
	     */
	    @Override
	    public ArticleListGridUneCell1UIParams generateParameters(String sectionId) {
	        // The base call runs first so the inherited fields are set before the une fonts are
	        // read for the same section and the same instance is returned.
	        super.generateParameters(sectionId);
	        mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
	        mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
	        return this;
	    }

	}
}
