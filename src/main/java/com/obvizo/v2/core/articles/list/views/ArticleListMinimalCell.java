/*
 * Builds a full-width article cell in one of two modes fixed at construction: PICTURE inflates a
 * layout with a background image and an overlay, any other mode inflates the color layout, and the
 * one-argument constructor picks COLOR. initUI then binds the title, subtitle, author and info
 * views and lays them out from an ArticleListMinimalCellUIParams, whose generateParameters reads
 * the section's minimal fonts, flags, per-article parameters and content alignment. mIcon and
 * mOverlay are set only in PICTURE mode and mDistance only under a settings check, so they can
 * remain null after initUI.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;

public class ArticleListMinimalCell extends CommonCell2 {

    public GBTextView mAuthor, mDistance;
    public GBLinearLayout mAuthorContainer;
    public AuthorDefaultAvatarView mAuthorAvatarView;
    public GBLinearLayout mInfosContainer;
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public ImageView mIcon;
    public View mOverlay;
    /**
     * Decides both which layout is inflated and whether initUI looks up the picture views.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public ArticleListMinimalCell(Context context) {
        super(context);
        inflateCell(context, CommonConstants.MinimalMode.COLOR);
    }

    private void inflateCell(Context context, CommonConstants.MinimalMode aMode) {
        mMinimalMode = aMode;
        int resId = mMinimalMode == CommonConstants.MinimalMode.PICTURE ? R.layout.article_list_minimal_cell
                : R.layout.article_list_minimal_colormode_cell;
        LayoutInflater.from(context).inflate(resId, mContent, true);

        // The cell itself takes focus only when none of its descendants wants it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public ArticleListMinimalCell(Context context, CommonConstants.MinimalMode mode) {
        super(context);
        inflateCell(context, mode);
    }

    public void initUI(ArticleListMinimalCellUIParams params) {

        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        // Forces the content width to the screen width; the cast assumes mContent's layout params
        // are FrameLayout params.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        frameParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(frameParams);
        invalidate();
        mItemTitleView = (ItemTitleView) findViewById(R.id.minimal_title);
        mSubtitle = (GBTextView) findViewById(R.id.minimal_subtitle);
        mAuthorContainer = (GBLinearLayout) findViewById(R.id.author_container);
        mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.minimal_author_avatar);
        mAuthor = (GBTextView) findViewById(R.id.minimal_author);
        mInfosContainer = (GBLinearLayout) findViewById(R.id.minimal_infos_container);
        mInfosContainer.setIsRtl(params.mIsRtl);
        mAuthorContainer.setIsRtl(params.mIsRtl);

        // Only the picture layout has the overlay and the background image; the overlay is styled
        // from the section's effect image setting and made visible.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            mOverlay = findViewById(R.id.minimal_overlay);
            mIcon = (ImageView) findViewById(R.id.minimal_background);
            UiUtils.generateEffectImageOverlay(
                    Settings.getGbsettingsSectionsMinimalEffectimage(params.mSectionId), mOverlay);
            mOverlay.setVisibility(View.VISIBLE);
        }
        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);

        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mAuthor.setGBSettingsFont(params.mAuthorFont);

        LinearLayout infoContainer = (LinearLayout) findViewById(R.id.minimal_infos_container);
        // The alignment value is split with the gravity masks: the info container takes its
        // vertical part and the title its horizontal part, so CENTER gives CENTER_VERTICAL and
        // CENTER_HORIZONTAL respectively.
        infoContainer.setGravity(params.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK);

        mItemTitleView.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        mItemTitleView.getTitleView().setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);

        // Only a value exactly equal to CENTER centers the title text; any other value in a
        // right-to-left section sets right gravity on the title and subtitle instead.
        if (params.mContentAlignGravity == Gravity.CENTER)
            mItemTitleView.getTitleView().setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        else if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // The subtitle's gravity takes the horizontal part of the alignment value.
        mSubtitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Horizontally centered content stacks the author container vertically and centered, with
        // a common_padding top margin on the author name; any other alignment lays it out in a
        // row, with that padding as the author's start margin.
        if ((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
            mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
            layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
            mAuthor.setLayoutParams(layoutParam);
        } else {
            mItemTitleView.getTitleView().setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            mSubtitle.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
            layoutParam.setMarginStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
            mAuthor.setLayoutParams(layoutParam);
        }

        // Only under this settings check is the distance subtitle looked up and styled like the
        // subtitle; otherwise mDistance stays unset.
        if (Settings.isLaProvenceGroup()) {
            mDistance = (GBTextView) findViewById(R.id.minimal_distance_subtitle);
            mDistance.setGBSettingsFont(params.mSubtitleFont);
            mDistance.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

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

    public LinearLayout getAuthorContainer() {
        return mAuthorContainer;
    }

    public GBTextView getAuthorView() {
        return mAuthor;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    /**
     * Settings for the minimal cell, filled per section by generateParameters.
     */
    public static class ArticleListMinimalCellUIParams extends CommonListCellBaseUIParameters {
        public GBSettingsFont mAuthorFont;
        public boolean mShowUppercase;
        /**
         * One entry per article parameter configured for the section, stored by index.
         */
        public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
        public boolean mShowAuthor;
        public int mContentAlignGravity;

        @Override
        public ArticleListMinimalCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
            mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
            mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
            // The array is sized from the configured count and filled by index, so a count of 0
            // leaves an empty array.
            int metaDataCount = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
            mMinimalParams = new SettingsConstants.MinimalArticlesParams[metaDataCount];
            for (int i = 0; i < metaDataCount; i++) {
                mMinimalParams[i] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);
            }
            mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(sectionId);

            Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);

            // CENTER_HORIZONTAL is passed along with the section id when the content alignment is
            // read.
            mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, Gravity.CENTER_HORIZONTAL);
            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
            return this;
        }
    }
}
