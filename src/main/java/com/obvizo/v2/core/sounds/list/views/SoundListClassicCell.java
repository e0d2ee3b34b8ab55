/*
 * Builds one row of a sound list. Each constructor inflates the classic sound layout into the base
 * cell's content container. initUI must then run to bind the title, subtitle, thumbnail and
 * play-indicator views and style them from a per-section parameter object. generateParameters
 * fills that object from the section's settings, adding the play color to the base values.
 * isSongCurrentlyPlayed reads the shared player manager's current state so the caller can tell
 * whether this row's sound is the one now playing.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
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

import androidx.core.content.ContextCompat;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class SoundListClassicCell extends CommonCell2 {

    protected ItemTitleView mItemTitleView;

    protected GBTextView mSubtitle;

    /**
     * Points to either the left or the right thumbnail slot, chosen in initUI from the thumb
     * position and the layout direction.
     */
    public ImageView mIcon;

    /**
     * Always the container of the same slot as mIcon, so showing or hiding it acts on the
     * thumbnail actually in use.
     */
    public ViewGroup mIconContainer;

    private ImageView mIsPlayingIcon;

    /**
     * Uses findViewById, so it only finds views after a constructor has inflated the layout.
     */
    public void initUI(SoundListClassicUIParameters cellUiParams) {
        super.initUI(cellUiParams);

        mItemTitleView = findViewById(R.id.sound_title);
        mSubtitle = findViewById(R.id.sound_infos);

        mItemTitleView.initUI(cellUiParams.mSectionId);
        // Right-aligns title and subtitle for right-to-left sections; left-to-right sections keep
        // the layout's own gravity.
        if(cellUiParams.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // The left slot is used for LEFT in a left-to-right section or RIGHT in a right-to-left
        // one, so the setting is mirrored by direction: LEFT with mIsRtl true resolves to
        // sound_icon_right.
        mIcon = findViewById((cellUiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !cellUiParams.mIsRtl )
                        || cellUiParams.mIsRtl && cellUiParams.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT
                ? R.id.sound_icon_left : R.id.sound_icon_right);

        mIconContainer = findViewById((cellUiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT&& !cellUiParams.mIsRtl)
                        || cellUiParams.mIsRtl && cellUiParams.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT
        ? R.id.sound_icon_left_container : R.id.sound_icon_right_container);

        // The icon itself is always made visible; whether it shows is decided by its container
        // below.
        mIcon.setVisibility(View.VISIBLE);
        mIsPlayingIcon = findViewById(R.id.sound_is_playing_icon);
        // The play indicator sits on an oval filled with the section's play color.
        GradientDrawable gb = UiUtils.createOvalBackground(cellUiParams.mPlayColor);
        mIsPlayingIcon.setBackground(gb);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.is_playing);
        // A white oval gets a gray-tinted glyph so the indicator keeps contrast against its
        // background.
        if(cellUiParams.mPlayColor == Color.WHITE) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        mIsPlayingIcon.setImageDrawable(drawable);

        mIcon.getLayoutParams();

        // GONE rather than INVISIBLE, so a hidden thumbnail gives its space to the text.
        if (cellUiParams.mShowThumb) {
            mIconContainer.setVisibility(View.VISIBLE);
        }
        else {
            mIconContainer.setVisibility(View.GONE);
        }

        mItemTitleView.getTitleView().setGBSettingsFont(cellUiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(cellUiParams.mSubtitleFont);
    }

    /**
     * Every constructor inflates the same layout into the base class's cell_content group,
     * attaching it at once.
     */
    public SoundListClassicCell(Context context) {
        super(context);

        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_list_classic_cell, parent, true);
    }

    public SoundListClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_list_classic_cell, parent, true);
    }

    public SoundListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup parent = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_list_classic_cell, parent, true);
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

    public ImageView getIsPlayingIcon() {
        return mIsPlayingIcon;
    }

    /**
     * Returns true only when the section is the manager's current playlist, a state exists with a
     * non-null playing id, the status is PLAYING and that id equals this sound's id; a paused
     * sound gives false. The sound and its id must not be null.
     */
    public boolean isSongCurrentlyPlayed(GBSound sound, String sectionId) {
        GBSoundPlayerManager soundPlayerManager = GBSoundPlayerManager.INSTANCE;
        boolean toReturn = false;
        PlayerState state = soundPlayerManager.getPlayerStateLiveData().getValue();
        if (soundPlayerManager.isSectionCurrentPlaylist(sectionId)) {
            if (state != null) {
                if (state.getPlayingSoundId() != null) {
                    if (state.getStatus()  == PlayerStatus.PLAYING) {
                        if (sound.getId().contentEquals(state.getPlayingSoundId())) {
                            toReturn = true;
                        }
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Carries the section's display settings into initUI; mPlayColor is the only field added to
     * the base parameters.
     */
    public static class SoundListClassicUIParameters extends CommonListCellBaseUIParameters {
        int mPlayColor;
        @Override
        public SoundListClassicUIParameters generateParameters(String sectionId) {

            super.generateParameters(sectionId);
            // Read after the base call so the inherited fields are set first; returning this lets
            // generation and initUI be chained.
            mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);

            return this;
        }
    }
}
