/*
 * Builds a themed podcast player control inside a RelativeLayout. The constructors only forward to
 * the framework; initUI inflates R.layout.sound_podcast_player into this view and tints its texts,
 * spinner, buttons and seek bar with one theme color. setButtonsColor finds children by id, so it
 * depends on that inflate having run first. Each button gets a StateListDrawable of vector and
 * faded bitmap images under a MULTIPLY filter. The layout also consumes every touch that reaches
 * it.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * SoundPodcast player is used in detail mode.
 */
public class SoundPodcastPlayer extends RelativeLayout
{
    public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SoundPodcastPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public SoundPodcastPlayer(Context context)
    {
        super(context);
    }


    /**
     * Must be called after construction and before the children are used, because it inflates
     * them. mutate() gives the spinner its own drawable state before tinting, so the color filter
     * does not spread to other views that share the same resource drawable.
     */
    public void initUI(Context context, int themeColor)
    {
        //Init podcast player
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);

        //Init theme color
        ((TextView) findViewById(R.id.player_start)).setTextColor(themeColor);
        ((TextView) findViewById(R.id.player_end)).setTextColor(themeColor);

        ((ProgressBar) (findViewById(R.id.player_progress))).getIndeterminateDrawable().mutate().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        //Init the buttons and seekbar colors
        setButtonsColor(context, themeColor);        
    }

    /**
     * Protected, so a subclass can replace the coloring. StateListDrawable picks the first entry
     * whose state set matches the view's state, so entries are added from specific to general and
     * the empty default set always comes last.
     */
    protected void setButtonsColor(Context context, int color)
    {
        Resources res = context.getResources();

        //Pause button
        Drawable pauseButton = DataManager.getVectorDrawableFromResource(R.drawable.player_pause_button_retina);
        Bitmap bitmapPause = UiUtils.drawableToBitmap(pauseButton);
        BitmapDrawable bitmapDrawablePause = new BitmapDrawable(res, bitmapPause);
        StateListDrawable drawableClick = new StateListDrawable();
        // When selected, the play button shows the pause image, so one ImageButton serves as both
        // play and pause.
        drawableClick.addState(new int[] { android.R.attr.state_selected }, pauseButton);
        drawableClick.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawablePause, 0.5f));

        //Play button
        Drawable playButton = DataManager.getVectorDrawableFromResource(R.drawable.player_play_button_retina);
        Bitmap bitmapPlay = UiUtils.drawableToBitmap(playButton);
        BitmapDrawable bitmapDrawablePlay = new BitmapDrawable(res, bitmapPlay);
        // Pressed while not selected shows the play bitmap passed through UiUtils.addOpacity with
        // 0.5f.
        drawableClick.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawablePlay, 0.5f));

        //Add disable case
        drawableClick.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //Default case
        drawableClick.addState(new int[] {}, playButton);        
        // The disabled entry above gives a transparent drawable, so a disabled play button loses
        // its image. The empty-set default added just before matches every other state and shows
        // the plain play vector.
        ImageButton playButtonImageButton = (ImageButton)findViewById(R.id.player_play);
        playButtonImageButton.setImageDrawable(drawableClick);
        // The color filter on the ImageButton tints whichever state image is drawn, so all entries
        // share the theme color.
        playButtonImageButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);


        //Forward button
        drawableClick = new StateListDrawable();
        Drawable forwardButton = DataManager.getVectorDrawableFromResource(R.drawable.player_right_button_retina);
        Bitmap bitmapForward = UiUtils.drawableToBitmap(forwardButton);
        BitmapDrawable bitmapDrawableForward = new BitmapDrawable(res, bitmapForward);
        // The forward button uses the faded bitmap both when pressed and when disabled, so it
        // stays visible while disabled.
        drawableClick.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(bitmapDrawableForward, 0.5f));

        //Add disable case
        drawableClick.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(bitmapDrawableForward, 0.5f));

        //Default case
        drawableClick.addState(new int[] {}, forwardButton);
        ImageButton nextButton = (ImageButton)findViewById(R.id.player_forward);
        // The localized label from Languages gives screen readers a description for this icon-only
        // button.
        nextButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        nextButton.setImageDrawable(drawableClick);
        nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);


        //Rewind button
        drawableClick = new StateListDrawable();
        Drawable rewindButton = DataManager.getVectorDrawableFromResource(R.drawable.player_left_button_retina);
        Bitmap bitmapRewind = UiUtils.drawableToBitmap(rewindButton);
        BitmapDrawable bitmapDrawableRewind = new BitmapDrawable(res, bitmapRewind);
        // Same state order as forward: faded when pressed or disabled, the plain vector by
        // default.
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
        // Tinting the thumb before setThumb means the seek bar draws it in the theme color from
        // the first frame.
        thumb.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        //Init SeekBar
        SeekBar seekBar = (SeekBar)findViewById(R.id.player_seekbar);
        seekBar.setThumb(thumb);

        // Background coloration
        LayerDrawable layerDrawableBackground = (LayerDrawable) (seekBar).getProgressDrawable();
        // Requires the layout's progress drawable to be a LayerDrawable, otherwise the cast above
        // throws ClassCastException. The filter is set on the whole LayerDrawable.
        layerDrawableBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Returning true makes this layout the consumer of every touch that reaches it, including
     * touches its buttons and seek bar did not take, so those touches are not passed up to parent
     * views. Children still get touches first, because dispatch offers the event to them before
     * this method is called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //Consume every touch event
        return true;
    }
}
