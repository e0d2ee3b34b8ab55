/*
 * A checkerboard list cell with the image column on the left, inflated into the base cell's
 * mContent by every constructor. initUI must run before any getter returns a view, because it
 * finds the child views by id and sizes the row. It sets the content height and the icon width to
 * half the screen width. It also applies fonts, right-to-left placement and the separator colour
 * from the section parameters.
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
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListCheckboardLeftImage extends CommonCell2 {

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    /**
     * Public as well as exposed through getIcon; it is null until initUI has run.
     */
    public ImageView mIcon;

    /**
     * The container of the text block; here it only receives the right-to-left flag.
     */
    private GBRelativeLayout mViewInfos;

    public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is added under mContent, which comes from CommonCell2, so the child views
        // exist before initUI looks them up.
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
    }

    public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
    }

    public ArticleListCheckboardLeftImage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_left_image, mContent, true);
    }

    public void initUI(ArticleListCheckboardLeftImageUIParams cellUIParams) {
        // The base cell applies its shared parameters first, and only then are this layout's own
        // views configured.
        super.initUI(cellUIParams);

        mItemTitleView = findViewById(R.id.article_title);
        mSubtitle = findViewById(R.id.article_subtitle);

        mIcon = findViewById(R.id.article_icon);
        mViewInfos = findViewById(R.id.checkersboard_left_infos);
        mViewInfos.setIsRtl(cellUIParams.mIsRtl);

        // Half the screen width in pixels, for example 1080 gives 540. It becomes both the row
        // height and the icon width.
        int width = UiUtils.getScreenWidth(getContext()) / 2;
        // The cast requires mContent's parent to hand out FrameLayout params; any other layout
        // parameters type throws ClassCastException here.
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        contentLayoutParams.height = width;
        mContent.setLayoutParams(contentLayoutParams);
        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();
        layoutParams.width = width;
        mIcon.setLayoutParams(layoutParams);

        boolean showInfos = cellUIParams.mShowInfos;
        boolean showSummary = cellUIParams.mShowSummary;

        int cesure = cellUIParams.mCesureOffset;

        // Title
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mItemTitleView.getLayoutParams());
        // In right-to-left mode the title is anchored to the parent's start and the subtitle is
        // forced to left gravity; otherwise the title is anchored to the parent's end.
        if (cellUIParams.mIsRtl)
        {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            mSubtitle.setGravity(Gravity.LEFT);
        }
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        mItemTitleView.setLayoutParams(params);

        mItemTitleView.initUI(cellUIParams.mSectionId);
        // Titles are limited to three lines with a trailing ellipsis and aligned to the view's
        // end, matching the end-anchored title.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(GBTextView.TEXT_ALIGNMENT_VIEW_END);
        mItemTitleView.getTitleView().setGBSettingsFont(cellUIParams.mTitleFont);
        mSubtitle.setGBSettingsFont(cellUIParams.mSubtitleFont);

        // Separator
        findViewById(R.id.article_separator).setBackgroundColor(cellUIParams.mTitleFont.getColor());
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitle() {
        // Delegates to the title view and throws NullPointerException if initUI has not run yet.
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    /**
     * Adds no fields of its own; the override only narrows the return type so callers keep the
     * subclass type when chaining.
     */
    public static class ArticleListCheckboardLeftImageUIParams extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListCheckboardLeftImageUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }
}
