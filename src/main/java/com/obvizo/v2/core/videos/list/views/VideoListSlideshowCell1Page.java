/*
 * Builds one full-width page of a video slideshow: a background image with an effect overlay, plus
 * a title, subtitle and badge laid over it. Every constructor inflates the page into the
 * cell_content view and caches the image, overlay, title, subtitle and container references at
 * once. Because of that, those references do not depend on initUI; mDuration is the exception. The
 * nested parameters class reads the section's headline fonts, centering flag, image effect and
 * badge type. initUI applies them and chooses between centered infos, which compensate for the
 * navbar, and bottom-aligned infos.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListSlideshowCell1Page extends CommonCell2 {

    /**
     * generateParameters runs the base generation first, then reads the headline fonts, centering
     * flag, effect and badge type, and returns itself.
     */
    public static class VideoListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {

        // ------------------------------------------------------------------------------------------------
        // PUBLIC VARS
        // ------------------------------------------------------------------------------------------------

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public boolean mCenterTitleAndInfos;
        public SettingsConstants.EffectImage mEffectImage;
        public SettingsConstants.VideoItem mVideoItem;

        // ------------------------------------------------------------------------------------------------
        // GENERATION
        // ------------------------------------------------------------------------------------------------
        @Override
        public VideoListSlideshowCell1PageUIParameters generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            // Chooses between the centered and bottom-aligned branches in initUI.
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            float uneOpacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            int backgroudColor = Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId);
            UiUtils.addOpacity(backgroudColor, uneOpacity);
            // Must be non-null, because initUI calls getIntImageEffect on it.
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
            // Must be non-null for the switch at the end of initUI.
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

            return this;
        }
    }


    /**
     * Nothing in this class sets its content; callers reach it through getSlideshowImage.
     */
    private ImageView mSlideshowImage;
    /**
     * Receives the image effect overlay in initUI.
     */
    private FrameLayout mOverlayEffectView;

    //Infos incrustées sur l'image
    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitleTextView;
    //Conteneur du titre et du sous-titre
    private GBLinearLayout mInfosContainer;

    /**
     * Assigned only when the badge type is DURATION, so getDuration returns null in every other
     * case.
     */
    private GBTextView mDuration;

    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateView();
    }

    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateView();
    }

    public VideoListSlideshowCell1Page(Context context)
    {
        super(context);
        inflateView();
    }

    private void inflateView()
    {
        // The view with id cell_content must already exist in this cell's hierarchy after the
        // super constructor; otherwise inflate receives a null root.
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(R.layout.video_list_slideshow_page, contentView, true);

        // Caching here, right after super, means initUI can use these references without looking
        // them up again.
        mSlideshowImage = (ImageView) findViewById(R.id.slideshow_image);
        mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitleTextView = (GBTextView) findViewById(R.id.cell_subtitle);
        mInfosContainer = (GBLinearLayout) findViewById(R.id.cell_infos_container);
    }

    // ------------------------------------------------------------------------------------------------
    // SETTER
    // ------------------------------------------------------------------------------------------------

    /**
     * Cette méthode doit être appelée avant utilisation de la cellule, à l'endroit où son inflation
     * et son initialisation sont faites
     */
    public void initUI(VideoListSlideshowCell1PageUIParameters parameters)
    {
        // Base setup runs first with the full parameter object.
        super.initUI(parameters);

        mInfosContainer.setIsRtl(parameters.mIsRtl);


        // La largeur du contenu est celle de l'écran
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // Only the width changes. The generic LayoutParams type works whatever layout class the
        // parent uses.
        params.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(parameters.mUneSubtitleFont);
        
        // Custom du titre
        mItemTitleView.initUI(parameters.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // Regle l'effet sur l'image
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        // Adapte le layout selon si l'alignement des infos est en bas ou au centre
        if (parameters.mCenterTitleAndInfos) {

            // Bottom padding is forced to 0 and top padding defaults to 0. For example, with a
            // transparent navbar 56 px tall and at most one subsection, the top padding becomes 56
            // px; with two subsections it stays 0.
            int paddingTop = 0;
            // Si la navbar est transparente et qu'il n'y a pas de tabs dans la section,
            // on ajoute un padding top correspondant à la hauteur de la navbar pour recentrer le contenu
            if (NavbarUtils.isNavbarTransparent(parameters.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(parameters.mSectionId) <= 1) {
                paddingTop = NavbarUtils.getNavbarHeight(parameters.mSectionId);
            }

            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), paddingTop, mInfosContainer.getPaddingRight(), 0);

            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mSubtitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mInfosContainer.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            // Bottom alignment keeps the existing top padding and replaces the bottom one with the
            // big slideshow padding.
            mItemTitleView.getTitleView().setGravity(Gravity.BOTTOM);
            mSubtitleTextView.setGravity(Gravity.BOTTOM);
            mInfosContainer.setGravity(Gravity.BOTTOM);
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.video_slideshow_content_padding_big));
        }

        // CAMERA and the default case make an icon visible. DURATION only fetches and right-aligns
        // the duration view, without changing its visibility.
        switch (parameters.mVideoItem) {
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
                mDuration = (GBTextView) findViewById(R.id.duration);
                mDuration.setGravity(Gravity.RIGHT);
                break;
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                break;
        }
    }

    // ------------------------------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------------------------------
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTitleTextView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public ImageView getSlideshowImage()
    {
        return mSlideshowImage;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

}
