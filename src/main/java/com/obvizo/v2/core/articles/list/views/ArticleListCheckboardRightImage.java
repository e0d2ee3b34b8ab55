/*
 * The mirror of the left-image checkerboard cell, with its own layout and the text aligned to the
 * start edge. Every constructor inflates the layout into the base cell's mContent. initUI finds
 * the views, then sets the content height and the icon width to half the screen width. It also
 * applies the right-to-left flag, the fonts and the separator colour, so the getters are
 * meaningful only after initUI.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListCheckboardRightImage extends CommonCell2 {

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    /**
     * Public and also returned by getIcon; it stays null until initUI assigns it.
     */
    public ImageView mIcon;

    private GBRelativeLayout mViewInfos;

    public ArticleListCheckboardRightImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into mContent keeps the base cell's frame, so this layout only supplies the
        // inner views.
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
    }

    public ArticleListCheckboardRightImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
    }

    public ArticleListCheckboardRightImage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_right_image, mContent, true);
    }

    public void initUI(ArticleListCheckerboardRightImageUIParameters cellUIParams) {
        super.initUI(cellUIParams);

        mItemTitleView = findViewById(R.id.article_title);
        mSubtitle = findViewById(R.id.article_subtitle);

        mIcon = findViewById(R.id.article_icon);
        mViewInfos = findViewById(R.id.checkersboard_right_infos);
        // Only the info container receives the right-to-left flag; unlike the left-image cell, the
        // title anchoring is not changed here.
        mViewInfos.setIsRtl(cellUIParams.mIsRtl);

        // For example, a 720-pixel-wide screen gives 360, used for both the row height and the
        // image width.
        int width = UiUtils.getScreenWidth(getContext()) / 2;
        // This cast assumes FrameLayout params on mContent and throws ClassCastException with any
        // other parent type.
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
        mItemTitleView.initUI(cellUIParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Start alignment, whereas the left-image cell aligns its title to the end.
        mItemTitleView.getTitleView().setTextAlignment(GBTextView.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(cellUIParams.mTitleFont);
        mSubtitle.setGBSettingsFont(cellUIParams.mSubtitleFont);

        // The separator takes the title font colour, so it changes along with the section's title
        // styling.
        findViewById(R.id.article_separator).setBackgroundColor(cellUIParams.mTitleFont.getColor());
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

    public ImageView getIcon() {
        return mIcon;
    }

    /**
     * Only narrows the return type of generateParameters; all values come from the base parameters
     * class.
     */
    public static class ArticleListCheckerboardRightImageUIParameters extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListCheckerboardRightImageUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }
}
