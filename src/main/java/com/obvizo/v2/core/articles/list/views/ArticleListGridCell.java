/*
 * Builds one cell of a two-column article grid: a constructor inflates article_list_grid_cell into
 * the base cell's mContent, then initUI binds the title, subtitle, icon and call-to-action views
 * and styles them from an ArticleListGridCellUIParams, and setPaddingByPosition sizes the margins
 * from the cell's place in the grid. The view fields stay null until initUI looks them up, so
 * getters are only usable after it; getTitle would throw on a null mItemTitleView before then.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListGridCell extends CommonCell2 {
	

	protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;
	public ImageView mIcon;
	private GBTextView mCta;
    private View mCtaContainer;

	public ArticleListGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
	}

	public ArticleListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
	}

	public ArticleListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.article_list_grid_cell, mContent, true);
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
	 * Applies the base border and divider settings first, then the background and a minimum
	 * height. With a thumbnail the height dimension is scaled by 1.7 and truncated, so 100px
	 * becomes 170px; without one it is used as is.
	 */
	public void initUI(ArticleListGridCellUIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		int height = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
		mContent.setMinimumHeight(params.mShowThumb ? (int)(height * 1.7f) : height);

		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
		RelativeLayout textcontainer = (RelativeLayout) findViewById(R.id.text_container);
		mIcon = (ImageView) findViewById(R.id.article_icon);
		mCtaContainer = findViewById(R.id.article_cta_container);
		mCta = (GBTextView) findViewById(R.id.article_cta);
		
		// The title is set up for the section, then capped at three lines with a trailing
		// ellipsis; the fonts come from the params' plain title and subtitle fonts.
		mItemTitleView.initUI(params.mSectionId);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		
		mIcon.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);

        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);

	}
	
	/**
	 * Doubles the margin on the outer edges: left for column 0, top for positions 0 and 1, right
	 * for column 1, and bottom from the first index of the last row. With 5 items that index is 4,
	 * so only position 4 gets the doubled bottom; with 6 items it is also 4, so positions 4 and 5
	 * do.
	 */
	public void setPaddingByPosition(int position, int column, int itemCount) {
        int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        
        // outer edges of the two-column grid get a doubled margin; the last row start depends on item count parity
        setPadding(column == 0 ? 2 * padding : padding,
                   position <= 1 ? 2 * padding : padding,
                   column == 1 ? 2 * padding : padding,
                   position >= ((itemCount & 1) != 0 ? itemCount - 1 : itemCount - 2) ? 2 * padding : padding);
        
    }
	
    /**
     * Carries only the inherited fields; initUI reads the border, divider, background, thumbnail,
     * section and font values from it.
     */
    public static class ArticleListGridCellUIParams extends CommonListCellBaseUIParameters {
        /**
         * Returns this typed instance so callers get the subclass without a cast.
         */
        @Override
        public ArticleListGridCellUIParams generateParameters(String sectionId) {

            super.generateParameters(sectionId);
            return this;
        }

    }
	


}
