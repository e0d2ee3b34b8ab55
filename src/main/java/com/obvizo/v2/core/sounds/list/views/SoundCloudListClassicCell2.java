/*
 * Shows one SoundCloud track row: a title, a line of play count, like count, duration and age with
 * separators, a thumbnail on the left or right, and a round badge marking the track being played.
 * Each constructor inflates the row layout into the cell_content container. initUI resolves the
 * subviews, chooses the thumbnail side, styles fonts, icons and badge from the parameters, and
 * keeps the section id. isSongCurrentlyPlayed later compares a track with the shared player state
 * using that id, so initUI must run before it; the getters return null until then.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundCloudListClassicCell2 extends CommonCell2 {

    private LinearLayout mInfosContainer;
    private GBTextView mTitle;
    private GBTextView mPlayCount;
    private GBTextView mLikeCount;
    private GBTextView mDuration;
    private GBTextView mAgo;
    private GBTextView mSeparator1;
    private GBTextView mSeparator2;
    private GBTextView mSeparator3;
    private ImageView mIcon;
    private ImageView mPlayIcon;
    private ImageView mLikeIcon;
    private ImageView mIsPlayingIcon;
    /**
     * mSectionId is taken from the UI parameters in initUI and passed by isSongCurrentlyPlayed
     * to isSectionCurrentPlaylist.
     */
    private String mSectionId;

    public SoundCloudListClassicCell2(Context context)
    {
        super(context);

        // cell_content is found on this cell after the base constructor, and the row layout is
        // inflated into it with attachToRoot true.
        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, contentView, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.cell_content);
        // Same inflation as the one-argument constructor.
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, contentView, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell2, contentView, true);
    }

    public ImageView getIsPlayingIcon() {
        return mIsPlayingIcon;
    }

    /**
     * Parameters for this row: the common cell parameters plus the section's play colour for the
     * badge and the two tinted statistics icons.
     */
    public static class SoundCloudClassicCell2UIParameters extends CommonListCellBaseUIParameters {

        public int  mPlayColor;
        public Bitmap nbPlaybacksDrawable;
        public Bitmap nbLikesDrawable;

        public SoundCloudClassicCell2UIParameters()
        {

        }

        @Override
        public SoundCloudClassicCell2UIParameters generateParameters(String sectionId)
        {
            // Runs first because the subtitle font read next is an inherited field of these
            // parameters.
            super.generateParameters(sectionId);

            int subtitleColor  = mSubtitleFont.getColor();
            // The play colour is looked up per section, so the badge colour can differ between
            // sections.
            mPlayColor         = Settings.getGbsettingsSectionsPlaycolor(sectionId);

            // Both statistics icons are rasterised from vector drawables and tinted with the
            // subtitle colour to match the counts.
            Bitmap bitmapLikes = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton));
            nbLikesDrawable = UiUtils.createColoredBitmap(bitmapLikes, subtitleColor);

            Bitmap bitmapPlaybacks = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail));
            nbPlaybacksDrawable = UiUtils.createColoredBitmap(bitmapPlaybacks, subtitleColor);

            return this;
        }
    }

    public void initUI(SoundCloudClassicCell2UIParameters params)
    {
        super.initUI(params);
        // Kept so isSongCurrentlyPlayed can check whether this section owns the current playlist;
        // it stays null until initUI runs.
        mSectionId = params.mSectionId;

        mTitle         = (GBTextView)    findViewById(R.id.soundcloud_title);
        mInfosContainer = (LinearLayout) findViewById(R.id.soundcloud_infos);
        mPlayCount     = (GBTextView)    findViewById(R.id.soundcloud_play_count);
        mSeparator1    = (GBTextView)  findViewById(R.id.soundcloud_separator1);
        mLikeCount     = (GBTextView)    findViewById(R.id.soundcloud_like_count);
        mSeparator2    = (GBTextView)  findViewById(R.id.soundcloud_separator2);
        mDuration      = (GBTextView)    findViewById(R.id.soundcloud_duration);
        mSeparator3    = (GBTextView)  findViewById(R.id.soundcloud_separator3);
        mAgo           = (GBTextView)    findViewById(R.id.soundcloud_ago);
        mIsPlayingIcon = (ImageView) findViewById(R.id.sound_is_playing_icon);

        // Only one of the two thumbnail views is chosen: LEFT picks the left one and any other
        // position picks the right one. The unused view is left as the layout defines it, and
        // getIcon returns the chosen one, so the indicator's show and hide calls reach only that
        // view.
        mIcon = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.soundcloud_icon_left : R.id.soundcloud_icon_right);
        // Shown here by default; the indicator may still hide it on each bind when thumbnails are
        // off.
        mIcon.setVisibility(View.VISIBLE);

        mPlayIcon = (ImageView) findViewById(R.id.soundcloud_play_icon);
        mLikeIcon = (ImageView) findViewById(R.id.soundcloud_like_icon);

        // The badge background is an oval in the section's play colour, with the playing glyph
        // drawn on top.
        GradientDrawable shape = UiUtils.createOvalBackground(params.mPlayColor);
        mIsPlayingIcon.setBackground(shape);
        Drawable drawable = getResources().getDrawable(R.drawable.is_playing);

        // A white playing icon would be invisible on a white play color
        if (params.mPlayColor == Color.WHITE)
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        mIsPlayingIcon.setImageDrawable(drawable);

        // The cell background comes from the parameters and is set once, not on every bind.
        setBackgroundColor(params.mCellBackgroundColor);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSeparator1.setGBSettingsFont(params.mSubtitleFont);
        mSeparator2.setGBSettingsFont(params.mSubtitleFont);
        mSeparator3.setGBSettingsFont(params.mSubtitleFont);
        mPlayCount.setGBSettingsFont(params.mSubtitleFont);
        mLikeCount.setGBSettingsFont(params.mSubtitleFont);
        mDuration.setGBSettingsFont(params.mSubtitleFont);
        mAgo.setGBSettingsFont(params.mSubtitleFont);

        // The bitmaps were tinted when the parameters were generated, so they are set as they are.
        mPlayIcon.setImageBitmap(params.nbPlaybacksDrawable);
        mLikeIcon.setImageBitmap(params.nbLikesDrawable);

        if (params.mIsRtl)
        {
            // CENTER_VERTICAL is kept with RIGHT so the statistics stay vertically centred when
            // right-aligned.
            mInfosContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mTitle.setGravity(Gravity.RIGHT);
        }
    }

    public LinearLayout getInfosContainer() {
        return mInfosContainer;
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getPlayCount() {
        return mPlayCount;
    }

    public GBTextView getLikeCount() {
        return mLikeCount;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    public GBTextView getAgo() {
        return mAgo;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public boolean isSongCurrentlyPlayed(GBSoundCloud sound)
    {
        GBSoundPlayerManager manager = GBSoundPlayerManager.INSTANCE;
        // getValue reads the latest state at once and is null before any state has been set, which
        // the checks below allow for.
        PlayerState playerState = manager.getPlayerStateLiveData().getValue();

        // The checks short-circuit in order: section, non-null state, non-null playing id, PLAYING
        // status, then an id match, so contentEquals never gets a null playing id. A paused track,
        // or the same track playing from another section, returns false.
        return manager.isSectionCurrentPlaylist(mSectionId) && playerState != null && playerState.getPlayingSoundId() != null
                && playerState.getStatus() == PlayerStatus.PLAYING
                && sound.getId().contentEquals(playerState.getPlayingSoundId());
    }
}
