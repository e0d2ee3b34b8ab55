/*
 * Builds a full-width video row in one of two layouts, chosen once at construction from the
 * minimal display mode. PICTURE inflates a layout with a background image and overlay; any other
 * mode inflates the color layout. The nested parameters class reads the section's minimal-list
 * settings and replaces several base values with them. initUI then widens the content to the
 * screen, looks up the views, and sets fonts, author visibility, content alignment, padding and
 * the video badge. The getters return the views found by initUI, so they must be called after it.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.obvizo.v2.data.SettingsConstants.VideoItem;

/**
 * Cellule rectangulaire minimaliste pour les listes de vidéos.
 * En mode d'affichage COLOR, les références mOverlay et mIcon restent à null.
 * 
 */
public class VideoListMinimalCell extends CommonCell2 {

    // ------------------------------------------------------------------------------------------------
    // INNER CLASS
    // ------------------------------------------------------------------------------------------------


    /**
     * Cette classe contient tous les paramètres (réglages utilisateur, attributs personnalisés...)
     * à passer à la cellule lors du initUI().
     * 
     */
    public static class VideoListMinimalCellUIParams extends CommonListCellBaseUIParameters {
        
        // ------------------------------------------------------------------------------------------------
        // PUBLIC VARS
        // ------------------------------------------------------------------------------------------------

        public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
        public boolean mShowUppercase;
        public boolean mShowAuthor;
        public GBSettingsFont mAuthorFont;
        public int mContentAlignGravity;
        public SettingsConstants.VideoItem mVideoItem;

        // ------------------------------------------------------------------------------------------------
        // GENERATION
        // ------------------------------------------------------------------------------------------------
        @Override
        public VideoListMinimalCellUIParams generateParameters(String sectionId)
        {
            // The base class fills the shared fields first. mShowInfos, mShowSummary, mTitleFont
            // and mSubtitleFont are assigned after that call, so the minimal-specific values are
            // the ones initUI reads.
            super.generateParameters(sectionId);
            mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
    
            // The array is sized from the stored count and filled index by index; a count of 0
            // leaves an empty array.
            int param_cpt = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
            mMinimalParams = new SettingsConstants.MinimalArticlesParams[param_cpt];
            for (int i = 0; i < param_cpt; ++i) {
                mMinimalParams[i] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);
            }
            mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(sectionId);

            Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
            // Yields a combined gravity that initUI splits with the horizontal and vertical masks;
            // CENTER_HORIZONTAL is passed as the second argument.
            mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, Gravity.CENTER_HORIZONTAL);

            mShowSummary = false;
            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
            // Must be non-null, because initUI ends with a switch on it.
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            return this;
        }
    }

    // ------------------------------------------------------------------------------------------------
    // PROPERTIES
    // ------------------------------------------------------------------------------------------------

    /**
     * L'image de fond de la vidéo, si le mode d'affichage "Image" est choisi
     */
    public ImageView mIcon;

    /**
     * L'overlay à afficher sur l'image de fond
     */
    public View mOverlay;

    /**
     * Le titre de la vidéo
     */
    public ItemTitleView mItemTitleView;

    /**
     * Le sous-titre de la vidéo
     */
    public GBTextView mSubtitle;

    /**
     * L'avatar par défaut de l'auteur
     */
    public AuthorDefaultAvatarView mAuthorAvatarView;

    /**
     * Le conteneur de l'avatar et du nom de l'auteur de la vidéo
     */
    public LinearLayout mAuthorContainer;

    /**
     * Le nom de l'auteur de la vidéo
     */
    public GBTextView mAuthor;

    /**
     * Le conteneur des infos de la cellule, aligné selon le réglage d'alignement du contenu
     */
    public GBLinearLayout mInfosContainer;

    /**
     * Le textView dans lequel afficher la durée totale de la vidéo si le mode d'affichage est "Durée"
     */
    private GBTextView mDuration;
    
    /**
     * Copied from the parameters in initUI. Together with mShowSummary, it decides whether the
     * subtitle is shown.
     */
    protected boolean mShowInfos;
    protected boolean mShowSummary;
    
    private String mSectionId;
    /**
     * Fixed at construction. initUI compares it with PICTURE to decide whether the overlay and
     * background image views are looked up.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    // ------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    // ------------------------------------------------------------------------------------------------
    public VideoListMinimalCell(Context context, CommonConstants.MinimalMode minimalMode) {
        // Inflation happens in the constructor, so the layout choice cannot change afterwards;
        // this constructor lets the caller pick the mode.
        super(context);
        inflateCell(context, minimalMode);
    }

    public VideoListMinimalCell(Context context) {
        super(context);
        // Without a mode argument, the color layout is used.
        inflateCell(context, CommonConstants.MinimalMode.COLOR);
    }

    /**
     * La vue qui va être inflatée sera différente selon le mode d'affichage du Minimal
     * 
     * @param context
     * @param minimalMode enum correspondant au mode d'affichage du Minimal
     */
    private void inflateCell(Context context, CommonConstants.MinimalMode minimalMode) {
        mMinimalMode = minimalMode;
        // Only PICTURE selects the image layout; COLOR and any other value use the color layout.
        int layoutResId = (minimalMode == CommonConstants.MinimalMode.PICTURE) ? R.layout.video_list_minimal_cell : R.layout.video_list_minimal_colormode_cell;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(layoutResId, mContent, true);

        // La cellule ne prend le focus que si aucun de ses descendants ne le veut
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    // ------------------------------------------------------------------------------------------------
    // SETTER
    // ------------------------------------------------------------------------------------------------

    /**
     * Cette méthode doit être appelée avant utilisation de la cellule, à l'endroit où son inflation
     * et son initialisation sont faites
     */
    public void initUI(VideoListMinimalCellUIParams params) {
        // The base class receives only the border and divider settings here, not the whole
        // parameter object.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        // On set la largeur de la cell content à la largeur de l'écran
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The cast requires mContent's layout params to be FrameLayout params, otherwise it throws
        // ClassCastException. The width is taken from the screen, not from the parent's measured
        // width.
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);
        invalidate();
        // Kept so the PICTURE branch can read this section's overlay effect.
        mSectionId = params.mSectionId;

        mItemTitleView = (ItemTitleView) findViewById(R.id.minimal_title);
        mSubtitle = (GBTextView) findViewById(R.id.minimal_subtitle);

        mAuthorContainer = (LinearLayout) findViewById(R.id.author_container);
        mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.minimal_author_avatar);
        mAuthor = (GBTextView) findViewById(R.id.minimal_author);

        // Looked up in both modes, so both layouts must contain a view with this id: the centered
        // branch below dereferences it.
        mDuration = (GBTextView) findViewById(R.id.duration);

        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            mOverlay = findViewById(R.id.minimal_overlay);
            mIcon = (ImageView)findViewById(R.id.minimal_background);

            //Ajoute la gestion de l'effet d'overlay sur l'image de fond
            UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId), mOverlay);
            mOverlay.setVisibility(View.VISIBLE);
        }

        if (params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        mShowInfos = params.mShowInfos;
        int marginTop = params.mCesureOffset;

        // Custom des textViews
        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Start alignment is the default here; the centered branch below replaces it with center
        // alignment.
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        mAuthor.setGBSettingsFont(params.mAuthorFont);

        // GONE removes the author row from the layout, so a hidden author leaves no empty space.
        if (params.mShowAuthor) {
            mAuthorContainer.setVisibility(View.VISIBLE);
        } else {
            mAuthorContainer.setVisibility(View.GONE);
        }

        mInfosContainer = (GBLinearLayout) findViewById(R.id.minimal_infos_container);
        // The container receives both axes of the setting, while the title and subtitle below
        // receive only the horizontal part. For example, CENTER_HORIZONTAL | BOTTOM centers the
        // texts, takes the centered branch and adds the big bottom padding.
        mInfosContainer.setGravity(params.mContentAlignGravity);
        mInfosContainer.setIsRtl(params.mIsRtl);

        // These calls replace any gravity set earlier, which is why the non-centered branch
        // applies RIGHT again for RTL.
        mItemTitleView.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        mSubtitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Centered alignment stacks the author container's children vertically with a top gap
        // before the name, and centers the duration within its parent. The casts require
        // LinearLayout parents for the duration and the author name.
        if ((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mSubtitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mDuration.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams durationLayoutParams = (LinearLayout.LayoutParams)mDuration.getLayoutParams();
            durationLayoutParams.gravity = Gravity.CENTER;
            mDuration.setLayoutParams(durationLayoutParams);

            mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
            mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams authorLayoutParams = (LinearLayout.LayoutParams)mAuthor.getLayoutParams();
            authorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
            mAuthor.setLayoutParams(authorLayoutParams);
        } else {
            if (params.mIsRtl) {
                mItemTitleView.setGravity(Gravity.RIGHT);
                mSubtitle.setGravity(Gravity.RIGHT);
            }
            // Left or right alignment keeps the avatar and name on one row. They are separated by
            // a start margin, which follows the layout direction.
            mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams authorLayoutParams = (LinearLayout.LayoutParams)mAuthor.getLayoutParams();
            authorLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
            mAuthor.setLayoutParams(authorLayoutParams);
        }
        // Only BOTTOM vertical alignment enlarges the bottom padding; the other three sides keep
        // their current padding.
        if ((params.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {

            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.video_minimal_cell_big_padding));
        }

        // The subtitle is shown when either flag is true; mShowInfos was copied from the
        // parameters above.
        if (!mShowInfos && !mShowSummary) {
            mSubtitle.setVisibility(View.GONE);
        } else {
            mSubtitle.setVisibility(View.VISIBLE);
        }

        // CAMERA shows the camera icon, and values other than CAMERA and DURATION show the play
        // icon. DURATION changes nothing here, so the duration view keeps the visibility its
        // layout gives it. A null value throws NullPointerException.
        switch (params.mVideoItem) {
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                break;
            case DURATION:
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

    /**
     * mItemTitleView is null until initUI runs, so calling this earlier throws.
     */
    public GBTextView getTitleView() {
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

}
