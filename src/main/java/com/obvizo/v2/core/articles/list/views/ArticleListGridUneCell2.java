/*
 * Builds the grid cells that follow a section's lead cell: a constructor inflates
 * article_list_gridune_cell_2 into mContent, initUI binds and styles the title, subtitle, icon and
 * call-to-action views from an ArticleListGridUne2UIParams, and setPaddingByPosition sets the
 * margins from the cell's grid position. The view fields stay null until initUI runs, so the
 * getters are only usable after it.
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

public class ArticleListGridUneCell2 extends CommonCell2 {

	protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;
	public ImageView mIcon;
	private GBTextView mCta;
    private View mCtaContainer;

	public ArticleListGridUneCell2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, mContent, true);
	}

	public ArticleListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, mContent, true);
	}

	public ArticleListGridUneCell2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, mContent, true);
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
	 * Base border and divider come first. The minimum height is article_grid_thumb_h, scaled by
	 * 1.7 and truncated when a thumbnail is shown, so 120px becomes 204px.
	 */
	public void initUI(ArticleListGridUne2UIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		int height = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
		mContent.setMinimumHeight(params.mShowThumb ? (int)(height* 1.7f) : height);

		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
		RelativeLayout textcontainer = (RelativeLayout) findViewById(R.id.text_container);
		mIcon = (ImageView) findViewById(R.id.article_icon);
		mCtaContainer = findViewById(R.id.article_cta_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);
		
		mItemTitleView.initUI(params.mSectionId);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// Right-to-left sections right-align the subtitle; in other sections its gravity stays as
		// the layout sets it.
		if (params.mIsRtl) mSubtitle.setGravity(Gravity.RIGHT);
		
		mIcon.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);

		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
	}
	
	
    /**
     * Left is doubled for column 0 and right for column 1, while top stays single for every row.
     * The bottom is doubled from a threshold index: with 7 items it is 5, so positions 5 and 6 get
     * it; with 6 items it is also 5, so only position 5 does.
     */
    public void setPaddingByPosition(int position, int column, int itemCount) {
        int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        
        // the first item is the full-width une cell, so the last row parity is inverted compared to the plain grid
        setPadding(column == 0 ? 2 * padding : padding,
        		padding,
                   column == 1 ? 2 * padding : padding,
                   position >= ((itemCount & 1) != 0 ? itemCount - 2 : itemCount - 1) ? 2 * padding : padding);
        
    }
	
	
	
	
    /**
     * Holds only the inherited fields; initUI reads the border, divider, background, thumbnail,
     * RTL, section and font values from them.
     */
    public static class ArticleListGridUne2UIParams extends CommonListCellBaseUIParameters {
        /**
         * Typed return so callers skip a cast.
         */
        @Override
        public ArticleListGridUne2UIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }

}
