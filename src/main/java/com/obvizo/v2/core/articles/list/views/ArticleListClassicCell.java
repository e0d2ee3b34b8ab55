/*
 * A classic article row: the title and subtitle sit beside a thumbnail, with an optional CTA view,
 * all inflated into the base cell's mContent. initUI configures the row from the section
 * parameters: borders, dividers and background through the base cell, then the minimum height,
 * padding and right-to-left gravity. It also chooses the left or right icon view, sizes or drops
 * the thumbnail, and sets the title and subtitle fonts. The getters return the views initUI
 * resolved, and its nested params class adds four section margins.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicCell extends CommonCell2 {
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    public ImageView mIcon;
    /**
     * Looked up in initUI and only exposed through getCtaView; this class does not set its content
     * or visibility.
     */
    private GBTextView mCta;

    private GBRelativeLayout mView;

    public ArticleListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public ArticleListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public ArticleListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public void initUI(ArticleListClassicCellUIParams cellUIParams) {
        // Unlike the checkerboard cells, the base initUI gets individual values rather than the
        // params object.
        super.initUI(cellUIParams.mBorderColor, cellUIParams.mDividerType, cellUIParams.mDividerColor, cellUIParams.mSectionId, cellUIParams.mCellBackgroundColor);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));
        addCommonPadding();

        // The row's root layout, kept so it can receive the right-to-left flag.
        mView = (GBRelativeLayout)findViewById(R.id.classic_cell_root_layout);

        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        if (cellUIParams.mIsRtl)
        {
            // In right-to-left mode both the title and the subtitle gravity are set to RIGHT;
            // otherwise their gravity comes from the layout.
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        // ThumbPosition.LEFT selects the left icon view, and any other value selects the right
        // one.
        mIcon = (ImageView) findViewById(cellUIParams.mThumbPosition==SettingsConstants.ThumbPosition.LEFT?R.id.article_icon_left:R.id.article_icon_right);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        mView.setIsRtl(cellUIParams.mIsRtl);

        // Read before the thumbnail check, but the params are only written back when the thumbnail
        // is shown.
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();

        //enable or disable thumb on cell (can be disable in the settings)
        if(cellUIParams.mShowThumb)
        {
            // The icon is set visible explicitly because a recycled cell may have been hidden
            // before.
            mIcon.setVisibility(View.VISIBLE);

            // SQUARE and WIDE each use a fixed width and height pair from dimension resources; any
            // other format keeps the sizes from the layout.
            switch (cellUIParams.mThumbFormat) {
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);

                    break;
                case WIDE:
                    params.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
                    break;
                default:
                    break;
            }
            mIcon.setLayoutParams(params);
        }
        else
        {
            // Without a thumbnail the content keeps at least the square icon height and centres
            // its text vertically, so text-only rows stay as tall as rows with square thumbnails.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }


        // Title
        mItemTitleView.initUI(cellUIParams.mSectionId);
        // Titles are limited to three lines and cut with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        mItemTitleView.getTitleView().setGBSettingsFont(cellUIParams.mTitleFont);
        mSubtitle.setGBSettingsFont(cellUIParams.mSubtitleFont);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitleView() {
        // Delegates to the title view, so it throws NullPointerException if initUI has not run.
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    /**
     * Null until initUI runs.
     */
    public GBTextView getCtaView() {return mCta;}

    /**
     * Adds the section margins to the base parameters; generateParameters fills them after the
     * base values.
     */
    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // Each margin is read for the given section with the same true flag, and the object is
            // returned for chaining.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }
    }
}
