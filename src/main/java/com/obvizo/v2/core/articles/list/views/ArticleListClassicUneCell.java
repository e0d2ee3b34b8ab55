/*
 * The lead variant of the classic row: a full thumbnail on top with the title, subtitle and a CTA
 * view underneath. It uses the section's Une fonts instead of the regular list fonts. Every
 * constructor inflates the layout into the base cell's view with id cell_content. initUI finds and
 * styles the views, and the getters expose them afterwards. The nested params class adds the two
 * Une fonts and four section margins to the base parameters.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneCell extends CommonCell2 {

    /**
     * Private, unlike the other classic cell, so outside code reaches it only through
     * getItemTitleView and getTitleView.
     */
    private ItemTitleView mItemTitleView;

    private GBTextView mSubtitle;
    private ImageView mThumbnailImage;
    private GBLinearLayout mViewInfos;
    private GBTextView mCta;

    public ArticleListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The parent is looked up by id rather than through mContent, so the base layout must
        // contain a view with id cell_content.
        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, parent, true);
    }

    public ArticleListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, parent, true);
    }

    public ArticleListClassicUneCell(Context context) {
        super(context);

        ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, parent, true);
    }

    public void initUI(ArticleListClassicUneCellUIParams cellUIParams) {
        // The base cell receives the border colour, divider type and colour, section id and
        // background colour as separate values.
        super.initUI(cellUIParams.mBorderColor, cellUIParams.mDividerType, cellUIParams.mDividerColor, cellUIParams.mSectionId, cellUIParams.mCellBackgroundColor);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));

        // The info container is used only to pass on the right-to-left flag.
        mViewInfos = (GBLinearLayout) findViewById(R.id.article_info_container);
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        mThumbnailImage = (ImageView) findViewById(R.id.article_thumbnail_top);
        mThumbnailImage.setVisibility(View.VISIBLE);
        // This second call decides the final visibility, so the thumbnail is hidden whenever
        // mShowThumb is false.
        mThumbnailImage.setVisibility(cellUIParams.mShowThumb?View.VISIBLE:View.GONE);
        mViewInfos.setIsRtl(cellUIParams.mIsRtl);

        // Title
        mItemTitleView.initUI(cellUIParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // Uses the Une title font rather than mTitleFont, so a lead row can be styled apart from
        // ordinary rows.
        mItemTitleView.getTitleView().setGBSettingsFont(cellUIParams.mUneTitleFont);

        // Looked up here but left as the layout defines it; callers reach it through getCtaView.
        mCta = (GBTextView) findViewById(R.id.article_cta);
        mSubtitle.setGBSettingsFont(cellUIParams.mUneSubtitleFont);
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

    public ImageView getThumbnailImage() {
        // Returns the top thumbnail, which may be GONE when thumbnails are disabled for the
        // section.
        return mThumbnailImage;
    }

    public GBTextView getCtaView() {return mCta;}

    /**
     * Adds the Une fonts and the section margins to the base parameters.
     */
    public static class ArticleListClassicUneCellUIParams extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicUneCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // Base values are filled first; then the Une title and subtitle fonts and the four
            // margins for the section are read, and the same object is returned.
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }
    }
}
