/*
 * Builds an article list slideshow cell with a title, subtitle, call-to-action text and a
 * thumbnail on the left or right. The constructors only inflate the layout into mContent. initUI
 * then looks up the child views, applies right-to-left gravity, picks which icon view to use and
 * sizes it from the section parameters. The nested parameters class adds nothing to the shared
 * base parameters.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell2 extends CommonCell2 {

	protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;

	private GBTextView mCta;

	public ImageView mIcon;
    private GBRelativeLayout mView;

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
	}

	public ArticleListSlideshowCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
	}

	public ArticleListSlideshowCell2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_slideshow_cell_2, mContent, true);
	}

	/**
	 * View fields are assigned here rather than at construction, so every getter returns null
	 * until the first call.
	 */
	public void initUI(ArticleListClassicCellUIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

        addCommonPadding();

		mView = findViewById(R.id.slideshow_cell_2_rootView);

        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mSubtitle = (GBTextView) findViewById(R.id.article_infos);

		// Right-to-left sections right-align the title and subtitle. Otherwise the gravity from
		// the layout is kept.
		if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
		}


		// The layout holds two icon views and only one becomes mIcon. Any ThumbPosition other than
		// LEFT selects the right-hand icon.
		if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
			mIcon = (ImageView) findViewById(R.id.article_icon_left);
		} else {
			mIcon = (ImageView) findViewById(R.id.article_icon_right);
		}
		mCta = (GBTextView) findViewById(R.id.article_cta);
        mView.setIsRtl(params.mIsRtl);

		// The size is set on the chosen icon's own layout params. A thumb format other than WIDE
		// or SQUARE leaves the width and height from the layout unchanged.
		ViewGroup.LayoutParams lp = mIcon.getLayoutParams();
        if(params.mShowThumb) {
            mIcon.setVisibility(VISIBLE);
            switch (params.mThumbFormat) {
                case WIDE:
                    lp.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_w);
                    lp.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_h);
                    break;
                case SQUARE:
                    lp.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_w);
                    lp.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h);
                    break;
            }
            mIcon.setLayoutParams(lp);
        } else {
            // Without a thumbnail, the content's minimum height is the square thumbnail height, so
            // the cell is at least that tall. The text is then centred vertically.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public GBTextView getTitleView() {
		return mItemTitleView.getTitleView();
	}

	public GBTextView getSubtitleView() {
		return mSubtitle;
	}
	public ImageView getIconView() {
		return mIcon;
	}

	public GBTextView getCtaView() {
		return mCta;
	}

	/**
	 * Declares no fields of its own. initUI reads the thumbnail, font, right-to-left and colour
	 * values that the base class fills in generateParameters.
	 */
	public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters {

 
		public ArticleListClassicCellUIParams() {
			super();
		}

		@Override
		public ArticleListClassicCellUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);

			return this;
		}

	}
}
