/*
 * Builds a themed audio player control inside a RelativeLayout. The constructors only forward to
 * the framework; initUI inflates R.layout.sound_cloud_player into this view and then tints its
 * start and end texts, progress spinner, play, forward and rewind buttons and seek bar with one
 * theme color. setButtonsColor looks up the inflated children by id, so it only works after the
 * inflate step in initUI, and until initUI has run the view has no children. Each button gets a
 * StateListDrawable built from vector resources loaded through DataManager, with bitmap copies
 * used for the faded images, and a MULTIPLY color filter on top.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * SoundCloud player is used in detail mode.
 */
public class SoundCloudPlayer extends RelativeLayout
{
    public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SoundCloudPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SoundCloudPlayer(Context context)
    {
        super(context);
    }


    /**
     * Must be called after construction and before any use of the player's children. The inflate
     * with attachToRoot true adds the layout's views directly under this layout, which is what
     * lets the findViewById calls here and in setButtonsColor find them.
     */
    public void initUI(Context context, int themeColor)
    {
        //Init SoundCloud player
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_player, this, true);

        //Init theme color
        ((TextView)findViewById(R.id.player_start)).setTextColor(themeColor);
        ((TextView)findViewById(R.id.player_end)).setTextColor(themeColor);

        ((ProgressBar)(findViewById(R.id.player_progress))).getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        //Init the buttons and seekbar colors
        setButtonsColor(context, themeColor);
    }


    /**
     * Builds each button's per-state image list and tints it. StateListDrawable returns the first
     * entry whose state set matches the view's current state, so the order of addState calls
     * decides which image wins. The empty set is added last because it matches every state, and
     * any entry added after it could never be shown.
     */
    private void setButtonsColor(Context context, int color)
    {
        Resources res = context.getResources();

        //Pause button
        Drawable pauseButton = DataManager.getVectorDrawableFromResource(R.drawable.player_pause_button_retina);
        // The vector is rendered to a Bitmap so that a BitmapDrawable copy can be handed to
        // UiUtils.addOpacity with 0.5f for the faded pressed image, while the vector itself is
        // kept for the normal image.
        Bitmap bitmapPause = UiUtils.drawableToBitmap(pauseButton);
        BitmapDrawable bitmapDrawablePause = new BitmapDrawable(res, bitmapPause);
        StateListDrawable drawableClick = new StateListDrawable();
        // When the play button is selected it shows the pause image, so one ImageButton covers
        // both play and pause.
        drawableClick.addState(new int[] { android.R.attr.state_selected }, pauseButton);
        drawableClick.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawablePause, 0.5f));

        //Play button
        Drawable playButton = DataManager.getVectorDrawableFromResource(R.drawable.player_play_button_retina);
        Bitmap bitmapPlay = UiUtils.drawableToBitmap(playButton);
        BitmapDrawable bitmapDrawablePlay = new BitmapDrawable(res, bitmapPlay);
        drawableClick.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawablePlay, 0.5f));

        //Add disable case
        drawableClick.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(Color.TRANSPARENT));

        //Default case
        drawableClick.addState(new int[] {}, playButton);        
        // The disabled entry above gives a fully transparent drawable, so a disabled play button
        // loses its image. The default entry, added last, shows the play image in every other
        // state.
        ImageButton playButtonImageButton = (ImageButton)findViewById(R.id.player_play);
        playButtonImageButton.setImageDrawable(drawableClick);
        // The color filter set on the ImageButton applies to whichever state image is being drawn,
        // so every entry above is tinted with the same color.
        playButtonImageButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);


        //Forward button
        drawableClick = new StateListDrawable();
        Drawable forwardButton = DataManager.getVectorDrawableFromResource(R.drawable.player_right_button_retina);
        Bitmap bitmapForward = UiUtils.drawableToBitmap(forwardButton);
        BitmapDrawable bitmapDrawableForward = new BitmapDrawable(res, bitmapForward);
        // Pressed and disabled both use the faded bitmap. Unlike play, a disabled forward button
        // therefore stays visible, looking as it does while pressed.
        drawableClick.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawableForward, 0.5f));

        //Add disable case
        drawableClick.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(bitmapDrawableForward, 0.5f));

        //Default case
        drawableClick.addState(new int[] {}, forwardButton);
        ImageButton nextButton = (ImageButton)findViewById(R.id.player_forward);
        // The content description comes from Languages, so screen readers announce a localized
        // label for this icon-only button.
        nextButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        nextButton.setImageDrawable(drawableClick);
        nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);


        //Rewind button
        drawableClick = new StateListDrawable();
        Drawable rewindButton = DataManager.getVectorDrawableFromResource(R.drawable.player_left_button_retina);
        Bitmap bitmapRewind = UiUtils.drawableToBitmap(rewindButton);
        BitmapDrawable bitmapDrawableRewind = new BitmapDrawable(res, bitmapRewind);
        // Same state order as forward: the faded bitmap when pressed or disabled, and the plain
        // vector by default.
        drawableClick.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawableRewind, 0.5f));

        //Add disable case
        drawableClick.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(bitmapDrawableRewind, 0.5f));

        //Default case
        drawableClick.addState(new int[] {}, rewindButton);
        ImageButton previousButton = (ImageButton)findViewById(R.id.player_rewind);
        previousButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        previousButton.setImageDrawable(drawableClick);
        previousButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        //Get thumb drawable
        Drawable thumb = res.getDrawable(R.drawable.sound_podcast_player_thumb);
        // The thumb is tinted before setThumb hands it to the seek bar, so it is drawn in the
        // theme color from the start.
        thumb.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        //Init SeekBar
        SeekBar seekBar = (SeekBar)findViewById(R.id.player_seekbar);
        seekBar.setThumb(thumb);
        // The cast requires the layout's seek bar progress drawable to be a LayerDrawable,
        // otherwise it throws ClassCastException. The filter is set on the whole LayerDrawable, so
        // the progress drawable is tinted as one.
        LayerDrawable layerDrawableBackground = (LayerDrawable)(seekBar).getProgressDrawable();
        layerDrawableBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

}
