/*
 * Builds an article list cell with a title, subtitle, summary, image, call-to-action text and an
 * author row with avatar and name. The constructors only inflate the layout into mContent. initUI
 * then looks up each child view and applies the section's colours, fonts and right-to-left
 * settings. The getters hand those views to the caller to fill. The nested parameters class
 * extends the shared base parameters with an author font and an author-visibility flag read from
 * section settings.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListVisuelsCell extends CommonCell2 {

    protected ViewGroup mInfosContianer;
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    protected GBTextView mSummary;
    private ImageView mIcon;
    protected AuthorDefaultAvatarView mAuthorAvatar;
    protected GBTextView mAuthorText;
    protected GBLinearLayout mAuthorContainer;
    private GBTextView mCta;
    private GBNativeAd mAd;

    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public ArticleListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    /**
     * Calls the three-argument base initUI, so the cell background colour is not passed to the
     * base. It is painted on the info container below instead.
     */
    public void initUI(ArticleListVisuelsCellUIParams params) {
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        // View fields are assigned only here, so the getters return null until the first call.
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mSummary = (GBTextView) findViewById(R.id.article_summary);
        mIcon = (ImageView) findViewById(R.id.article_icon);

        mAuthorText = (GBTextView) findViewById(R.id.cell_text_infos);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.cell_author_avatar);
        mAuthorContainer = (GBLinearLayout) findViewById(R.id.cell_author_container);
        mInfosContianer = (ViewGroup) findViewById(R.id.cell_infos_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);
        // Only the author row is told about right-to-left layout. The subtitle and summary handle
        // it through text alignment further down.
        mAuthorContainer.setIsRtl(params.mIsRtl);

        mInfosContianer.setBackgroundColor(params.mCellBackgroundColor);

        mItemTitleView.initUI(params.mSectionId);
        // Caps the title at two lines with a trailing ellipsis.
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // The summary reuses the subtitle font, so changing the section's subtitle font setting
        // changes both.
        mSummary.setGBSettingsFont(params.mSubtitleFont);
        mAuthorText.setGBSettingsFont(params.mAuthorFont);
        mAuthorAvatar.setTextSize(17);
        // In right-to-left sections the subtitle and summary align to the end edge of their text.
        // The title is not realigned here.
        if (params.mIsRtl) {
            mSubtitle.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
            mSummary.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        }
    }

    public GBTextView getAuthorText() {
        return mAuthorText;
    }

    public AuthorDefaultAvatarView getAuthorAvatar() {
        return mAuthorAvatar;
    }

    public ViewGroup getAuthorContainer() {
        return mAuthorContainer;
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

    public GBTextView getSummaryView() {
        return mSummary;
    }

    public ImageView getIconView() {
        return mIcon;
    }
    public GBTextView getCtaView() {
        return mCta;
    }

    public GBNativeAd getAd() {return mAd;}

    /**
     * Per-section settings for the visuals cell. The author font is applied in initUI, and
     * mShowAuthor is filled from settings alongside it.
     */
    public static class ArticleListVisuelsCellUIParams extends CommonListCellBaseUIParameters {

        public boolean mShowAuthor;
        public GBSettingsFont mAuthorFont;

        public ArticleListVisuelsCellUIParams() {
            super();
        }

        /**
         * The base class fills the shared fields first; then this reads the author font and the
         * author-visibility flag for sectionId. It returns this so that creating and filling can
         * be chained.
         */
        @Override
        public ArticleListVisuelsCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);

            return this;
        }
    }
}
