/*
 * A compact toolbar version of the sound podcast player that restyles the views it gets from
 * SoundPodcastPlayer: smaller duration labels and resized, tinted play, next, previous and seek
 * bar controls. initUI calls the parent first, so the views it looks up by id must already exist,
 * then shrinks the start and end time text. setButtonsColor builds a state-based image for each
 * button from vector resources, makes a bitmap copy of each so a half-opacity variant can serve
 * pressed or disabled states, and multiplies every control by the given color. Both methods throw
 * at their first resource lookup if the context is null.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastToolbarUpBannerPlayer : SoundPodcastPlayer
{
    // The three constructors match the usual View constructor set, so the player can be inflated
    // from XML or built in code; each passes its arguments straight to the parent.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun initUI(c: Context?, color: Int)
    {
        super.initUI(c, color)

        val r = c?.resources

        // getDimensionPixelSize already returns pixels, so the size is applied as COMPLEX_UNIT_PX
        // to avoid a second dp or sp scaling; r!! throws here when c is null.
        findViewById<TextView>(R.id.player_start).setTextSize(TypedValue.COMPLEX_UNIT_PX, r!!.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
        findViewById<TextView>(R.id.player_end).setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
    }

    override fun setButtonsColor(c: Context?, color: Int)
    {
        val r = c?.resources

        val buttonsContainer = findViewById<LinearLayout>(R.id.buttons_container)
        // The container height comes from a dimension resource, which overrides whatever the
        // layout declared.
        buttonsContainer.layoutParams.height = r!!.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)

        // PLAY IMAGE
        val pauseFillDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        // The vector drawable is kept for the plain states, while this bitmap copy is what
        // UiUtils.addOpacity receives to make the 0.5f variants.
        val pauseFillBitmap = UiUtils.drawableToBitmap(pauseFillDrawable)
        val pauseFillBitmapDrawable = BitmapDrawable(r, pauseFillBitmap)

        val playPauseDrawable = StateListDrawable()

        // The selected state shows the pause icon and the unselected state shows the play icon, so
        // the parent can switch icons by toggling the button's selected flag.
        playPauseDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseFillDrawable)
        playPauseDrawable.addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed), UiUtils.addOpacity(pauseFillBitmapDrawable, 0.5f))

        val playFillDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        val playFillBitmap = UiUtils.drawableToBitmap(playFillDrawable)
        val playFillBitmapDrawable = BitmapDrawable(r, playFillBitmap)

        playPauseDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(playFillBitmapDrawable, 0.5f))
        // A disabled button gets a transparent drawable, so it shows no icon at all.
        playPauseDrawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
        // The empty state set matches any state, and a StateListDrawable uses the first entry that
        // matches, so this fallback has to be added last.
        playPauseDrawable.addState(intArrayOf(), playFillDrawable)

        val playButton = findViewById<View>(R.id.player_play) as ImageButton
        playButton.setImageDrawable(playPauseDrawable)
        // MULTIPLY scales each icon channel by the color, so white pixels take the given color and
        // transparent pixels stay transparent.
        playButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // PLAY BUTTON CONTAINER
        val playButtonContainer = findViewById<RelativeLayout>(R.id.play_button_container)
        // The width and left margin both come from dimension resources, which set the play
        // button's spacing in this toolbar.
        playButtonContainer.layoutParams.width = r.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
        (playButtonContainer.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =  r.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        // NEXT BUTTON
        val nextBtnDrawable = StateListDrawable()
        val skipNextDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_24dp)
        val skipNextBitmap = UiUtils.drawableToBitmap(skipNextDrawable)
        val skipNextBitmapDrawable = BitmapDrawable(r, skipNextBitmap)

        nextBtnDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(skipNextBitmapDrawable, 0.5f))
        // When disabled, the next button uses the same half-opacity bitmap as when pressed.
        nextBtnDrawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(skipNextBitmapDrawable, 0.5f))

        nextBtnDrawable.addState(intArrayOf(), skipNextDrawable)

        val forwardButton = findViewById<View>(R.id.player_forward) as ImageButton
        forwardButton.contentDescription = Languages.getAccessibilitySoundNextButton()
        forwardButton.setImageDrawable(nextBtnDrawable)
        // CENTER_CROP fills the button with the icon and crops any overflow instead of letting it
        // scale down inside the bounds.
        forwardButton.scaleType = ImageView.ScaleType.CENTER_CROP
        forwardButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        (forwardButton.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =  r.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        // PREVIOUS BUTTON
        val previousBtnDrawable = StateListDrawable()
        val skipPreviousDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_24dp)
        val skipPreviousBitmap = UiUtils.drawableToBitmap(skipPreviousDrawable)
        val skipPreviousBitmapDrawable = BitmapDrawable(r, skipPreviousBitmap)

        previousBtnDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(skipPreviousBitmapDrawable, 0.5f))
        // The previous button repeats the next button's state order: pressed, then disabled, then
        // the plain vector as fallback.
        previousBtnDrawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(skipPreviousBitmapDrawable, 0.5f))

        previousBtnDrawable.addState(intArrayOf(), skipPreviousDrawable)

        val rewindButton = findViewById<View>(R.id.player_rewind) as ImageButton
        rewindButton.contentDescription = Languages.getAccessibilitySoundPreviousButton()
        rewindButton.setImageDrawable(previousBtnDrawable)
        rewindButton.scaleType = ImageView.ScaleType.CENTER_CROP
        rewindButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // SEEKBAR THUMB
        val thumbDrawable = r.getDrawable(R.drawable.sound_podcast_player_thumb)

        // The thumb is tinted with the same multiply color as the buttons.
        thumbDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // The cast expects the seek bar's progress drawable to be a LayerDrawable; any other type
        // throws ClassCastException.
        val seekBar = findViewById<View>(R.id.player_seekbar) as SeekBar
        seekBar.thumb = thumbDrawable

        (seekBar.progressDrawable as LayerDrawable).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
}
