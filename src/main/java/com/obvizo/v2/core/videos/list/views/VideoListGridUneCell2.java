/*
 * Builds one grid tile of a video list. The nested parameters class reads a section's settings
 * into public fields, and initUI applies them to the tile. Each constructor inflates the tile
 * layout into the inherited mContent container, so the ids that initUI looks up with findViewById
 * already exist. initUI sets the height, fonts, subtitle visibility, RTL gravity and background,
 * and fetches the thumbnail views and shows one video badge only when thumbnails are enabled.
 * setPaddingByPosition does not depend on initUI.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListGridUneCell2 extends CommonSpacedCell {

    /**
     * Holds one section's settings for the tile. generateParameters fills the base fields through
     * the superclass first, then the badge type and left margin, and returns itself so a caller
     * can create and fill it in one expression.
     */
    public static class VideoListGridUneCell2UIParameters extends CommonListCellBaseUIParameters {

        // ------------------------------------------------------------------------------------------------
        // PUBLIC VARS
        // ------------------------------------------------------------------------------------------------

        public int mMarginLeft;
        /**
         * Selects the badge in initUI and must be non-null there, because a Java switch on a null
         * enum throws NullPointerException.
         */
        public SettingsConstants.VideoItem mVideoItem;

        // ------------------------------------------------------------------------------------------------
        // GENERATION
        // ------------------------------------------------------------------------------------------------
        @Override
        public VideoListGridUneCell2UIParameters generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);

            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            // Handed to the base initUI as its second argument.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            Settings.getGbsettingsSectionsMarginLeft(sectionId,true);
            return this;
        }
    }

    // ------------------------------------------------------------------------------------------------
    // PROPERTIES
    // ------------------------------------------------------------------------------------------------

    /**
     * Le titre de l'article
     */
    private ItemTitleView mItemTitleView;

    /**
     * Le sous-titre de la cellule
     */
    private GBTextView mSubtitle;

    /**
     * L'image de vignette de la galerie (peut être en couleur, fixe, pas d'image...)
     */
    public ImageView mIcon;

    /**
     * Le textView dans lequel s'affiche la durée totale de la vidéo dans le cas d'un mode d'affichage "Durée"
     */
    private GBTextView mDuration;

    /**
     * Le conteneur de l'image de vignette
     */
    private GBRelativeLayout rlIcon;

    // ------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    // ------------------------------------------------------------------------------------------------
    public VideoListGridUneCell2(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to mContent (attachToRoot true) makes the inflated children reachable through
        // this cell's findViewById; the other two constructors repeat this step.
        inflater.inflate(R.layout.video_cell_gridune_2, mContent, true);
    }

    public VideoListGridUneCell2(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_cell_gridune_2, mContent, true);
    }

    public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_cell_gridune_2, mContent, true);
    }

    // ------------------------------------------------------------------------------------------------
    // SETTER
    // ------------------------------------------------------------------------------------------------
    public void initUI(VideoListGridUneCell2UIParameters parameters) {
        super.initUI(parameters, parameters.mMarginLeft);

        // Modification de la hauteur de la cellule
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        // With thumbnails, the minimum height is 1.7 times the thumbnail dimension, truncated to
        // int. For example, 200 px gives 340 px; without thumbnails it stays 200 px.
        mContent.setMinimumHeight(parameters.mShowThumb ? (int) (1.7f * cellHeight) : cellHeight);

        // The lookups happen here rather than in the constructor, so the title and subtitle
        // getters return null until initUI has run, and getTitle throws.
        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_infos);

        // Custom des textViews
        mItemTitleView.initUI(parameters.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // INVISIBLE rather than GONE keeps the subtitle's space in the layout even when infos are
        // hidden.
        int visibilityState = parameters.mShowInfos ? View.VISIBLE : View.INVISIBLE;
        mSubtitle.setVisibility(visibilityState);

        if (parameters.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        mContent.setBackgroundColor(parameters.mCellBackgroundColor);

        // rlIcon, mIcon and mDuration are assigned only inside this branch, so with thumbnails off
        // their getters return null.
        if (parameters.mShowThumb) {
            rlIcon = (GBRelativeLayout) findViewById(R.id.rl_icon);
            rlIcon.setIsRtl(parameters.mIsRtl);
            rlIcon.setVisibility(View.VISIBLE);

            mIcon = (ImageView) findViewById(R.id.article_icon);

            // Exactly one badge becomes visible. CAMERA shows the camera icon, DURATION shows the
            // duration text and keeps its reference, and any other value shows the play icon.
            switch (parameters.mVideoItem) {
                case CAMERA:
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    mDuration = (GBTextView) findViewById(R.id.duration);
                    mDuration.setVisibility(View.VISIBLE);
                    break;
                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Takes the internal margin dimension as the unit p. rowLength 0 doubles the left padding, 1
     * doubles the right padding, and any other value leaves both at p. The top padding is always
     * p.
     */
    public void setPaddingByPosition(int position, int rowLength, int itemCount) {
        int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);

        int padTop = padding;
        int padLeft = (rowLength == 0) ? 2 * padding : padding;
        int padRight = (rowLength == 1) ? 2 * padding : padding;
        // Positions at or past limit get a doubled bottom. With 6 items limit is 5, so only
        // position 5 gets 2p. With 5 items limit is 3, so positions 3 and 4 get 2p.
        int limit = (0 == (itemCount & 1)) ? itemCount - 1 : itemCount - 2;
        int padBottom = (position < limit) ? padding : 2 * padding;

        setPadding(padLeft, padTop, padRight, padBottom);
    }

    // ------------------------------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------------------------------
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

    public GBTextView getDuration() {
        return mDuration;
    }

    public View getRlIcon() {
        return rlIcon;
    }

}
