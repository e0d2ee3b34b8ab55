/*
 * A mini player bar that mirrors the global sound player held by GBSoundPlayerManager: it observes
 * the manager's player state, current playlist and playback position, and redraws the title
 * carousel, cover, colors, progress bar and play/pause/loading controls. initUI must run after
 * construction to build the title adapter and register the observers with observeForever, and
 * resetData removes them again. A state change moves the playlist observer when the playlist id
 * changes, scrolls the carousel to the current sound, restyles the bar for the stream type and
 * switches the controls by status. Button taps only call resume, pause or stop on the manager, and
 * the visible result comes back through the state observer.
 */
package com.obvizo.v2.core.common.music.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.lgm2016.R
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.adapters.TransversalPlayerSoundTitleAdapater
import com.obvizo.v2.core.common.utils.OnRecyclerPageChanged
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.Service

class TransversalPlayerView : RelativeLayout {
    /**
     * Colors resolved by refreshView from the section settings; until the first state arrives the
     * bar uses a black tint on white.
     */
    data class UIParams(var tintColor : Int = Color.BLACK, var backgroundColor : Int = Color.WHITE)

    /**
     * Range of the playback progress bar (0 to 1000). refreshProgressBar sets it as the bar's max,
     * and the position observer scales elapsed time onto it.
     */
    private val MAX_PROGRESS : Int = 1000
    /**
     * X coordinate where the current title gesture started. The value 0f means no start is
     * recorded, so a gesture that really begins at x = 0 is treated as unset.
     */
    var mLastPositionX: Float = 0.toFloat()

    var transversalPlayerAdapater: TransversalPlayerSoundTitleAdapater? = null
    var uiParams = UIParams()

    /**
     * Width of one title cell, shared read-only with the adapter. It is set from the carousel's
     * width on the first pre-draw and again in refreshView for every stream type except classic
     * live.
     */
    var soundTitleCellWidth: MutableLiveData<Int>? = MutableLiveData()

    /**
     * Created lazily, once, so the same instance is passed to observeForever and later to
     * removeObserver; a fresh instance on each call could never be unregistered.
     */
    private val playerStateObserver: Observer<PlayerState> by lazy { onPlayerStateObserver() }
    private val currentPlayListObserver: Observer<ArrayList<PlayerSound>> by lazy { onCurrentPlayListObserver() }
    private val currentSoundPositionObserver: Observer<Long> by lazy { onCurrentSoundPositionObserver() }

    /**
     * Control taps only forward to the manager; the button swap happens when the resulting
     * PlayerState reaches playerStateObserver.
     */
    private val onPlayClickListener: OnClickListener = OnClickListener {

        GBSoundPlayerManager.resume()
    }

    private val onPauseClickListener: OnClickListener = OnClickListener {

        GBSoundPlayerManager.pause()
    }

    private val onCloseClickListener: OnClickListener = OnClickListener {

        GBSoundPlayerManager.stop()
    }

    /**
     * Detects a horizontal swipe on the titles by comparing the x at the start and end of a
     * gesture. Every branch returns false, so the RecyclerView still receives the events and pages
     * normally. For example, down at 200 and up at 120 gives positionX < mLastPositionX, so
     * onSwipeToRight runs.
     */
    private val onTitleSwipeListener: OnTouchListener = OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastPositionX = event.x
                false
            }
            MotionEvent.ACTION_UP -> {
                // If no start position was recorded, the gesture is ignored.
                if (mLastPositionX != 0f) {
                    val positionX = event.x

                    if (positionX > mLastPositionX) {
                        // Swipe to left
                        onSwipeToLeft()
                    } else if (positionX < mLastPositionX) {
                        // Swipe to right
                        onSwipeToRight()
                    }
                }

                // Reset so the next gesture starts without an old origin.
                mLastPositionX = 0f
                false
            }
            else -> {
                // When ACTION_DOWN was not seen, the first later event of the gesture serves as
                // its starting point.
                if (mLastPositionX == 0f) {
                    mLastPositionX = event.x
                }
                false
            }
        }
    }

    /**
     * Each constructor inflates the layout with attachToRoot set to true, so every child id used
     * below is found with findViewById on this view.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
    }

    /**
     * Returning true stops touches on the bar's empty areas from reaching the views behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consume all the touch events
        return true
    }

    /**
     * The adapter is built before the observers are registered. observeForever delivers the
     * current value at once if one is set, and those callbacks use the adapter.
     */
    fun initUI() {
        configureSoundTitleRecyclerView();

        GBSoundPlayerManager.playerStateLiveData.observeForever(this.playerStateObserver)
        // Only the playlist of the current state is observed here, if it exists. Later playlists
        // are attached by playerStateObserver when the playlist id changes.
        GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.observeForever(this.currentPlayListObserver)
        GBSoundPlayerManager.currentSoundPositionMillis.observeForever(this.currentSoundPositionObserver)

        findViewById<LinearLayout>(R.id.transversal_play_button_container).setOnClickListener(onPlayClickListener)
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).setOnClickListener(onPauseClickListener)
        findViewById<LinearLayout>(R.id.transversal_close_button_container).setOnClickListener(onCloseClickListener)

        findViewById<LinearLayout>(R.id.transversal_play_button_container).setContentDescription(Languages.getAccessibilitySoundPlayButton())
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).setContentDescription(Languages.getAccessibilitySoundPauseButton())
        findViewById<LinearLayout>(R.id.transversal_close_button_container).setContentDescription(Languages.getAccessibilityPlayerCloseButton())

        findViewById<AppCompatImageButton>(R.id.transversal_play_button).setContentDescription(Languages.getAccessibilitySoundPlayButton())
        findViewById<AppCompatImageButton>(R.id.transversal_pause_button).setContentDescription(Languages.getAccessibilitySoundPauseButton())
        findViewById<AppCompatImageButton>(R.id.transversal_close_button).setContentDescription(Languages.getAccessibilityPlayerCloseButton())
    }

    fun configureSoundTitleRecyclerView() {

        val recyclerView = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view)

        recyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)

        val context = getContext()
        // May be null when the manager has no state yet, and is passed to the adapter as is.
        val section = GBSoundPlayerManager.playerStateLiveData.value?.sectionId

        transversalPlayerAdapater = TransversalPlayerSoundTitleAdapater(context, section, soundTitleCellWidth as LiveData<Int>)

        recyclerView.setGBAdapter(transversalPlayerAdapater)

        // Wait for the first drawn to get the RecyclerView width
        recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val measuredWidth = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).measuredWidth
                if (measuredWidth > 0) {
                    soundTitleCellWidth?.value = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).measuredWidth
                    transversalPlayerAdapater?.notifyDataSetChanged()

                    recyclerView.scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })

        // Wrap around when swiping past the first or the last title
        recyclerView.setOnTouchListener(onTitleSwipeListener)
        recyclerView.addOnScrollListener(OnRecyclerPageChanged(PlayTitleAtIndex))
    }

    private fun onPlayerStateObserver() : Observer<PlayerState> {
        return object : ObserverStateChanges<PlayerState>() {
            /**
             * ObserverStateChanges supplies the previous and new state. Nothing is updated while
             * the state is null or no sound is playing, so the bar keeps its last look.
             */
            override fun onChanged(previousValue: PlayerState?, currentValue: PlayerState?) {
                if (currentValue == null) {
                    return
                }

                val currentSound = GBSoundPlayerManager.getCurrentSoundPlaying()
                if (currentSound == null) {
                    return
                }

                // On the first callback previousValue is null, so nothing is removed and the new
                // playlist is only observed; after that the observer moves from the old list to
                // the new one.
                if (currentValue.playlistId != previousValue?.playlistId) {
                    previousValue?.currentPlaylist?.removeObserver(currentPlayListObserver)
                    currentValue.currentPlaylist?.observeForever(currentPlayListObserver)
                }

                findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                refreshView(currentValue.sectionId, currentSound)

                // Statuses other than the four listed leave the controls as they are.
                when (currentValue.status) {
                    PlayerStatus.PLAYING -> resumePlayer()
                    PlayerStatus.PAUSED, PlayerStatus.STOPPED -> pausePlayer()
                    PlayerStatus.LOADING -> loadingPlayer()
                    else -> {}
                }
            }
        }
    }

    /**
     * Empty playlists are ignored, so the adapter keeps its previous titles. For LIVEPLUS sections
     * only the last entry is shown: a playlist of three sounds gives the adapter a one-item list
     * holding playlist[2]. Other services get the whole list.
     */
    private fun onCurrentPlayListObserver () : Observer<ArrayList<PlayerSound>> {
        return Observer { playlist ->
            if (!playlist.isEmpty()) {
                if (Settings.getGbsettingsSectionsService(GBSoundPlayerManager.playerStateLiveData.value?.sectionId) === Service.LIVEPLUS) {

                    var newPlaylist: MutableLiveData<ArrayList<PlayerSound>> = MutableLiveData(ArrayList<PlayerSound>())
                    newPlaylist.value?.add(playlist[playlist.size-1]!!)
                    transversalPlayerAdapater?.addListData(newPlaylist.value, true);
                } else {
                    transversalPlayerAdapater?.addListData(playlist, true);
                }
            }
        }
    }

    private fun onCurrentSoundPositionObserver() : Observer<Long> {
        return Observer { position ->
            if (GBSoundPlayerManager.getCurrentSoundPlaying() != null) {
                // Position is truncated to whole seconds before dividing by the duration in
                // seconds, so the bar moves in one-second steps. For example, 45,500 ms becomes
                // 45; a 180,000 ms duration becomes 180f; 45 / 180 = 0.25, and 0.25 × 1000 = 250.
                var progress = (((position.toFloat() / 1000f).toInt() / (GBSoundPlayerManager.getCurrentSoundPlaying()!!.duration / 1000f)) * MAX_PROGRESS).toInt()
                // A lower value, after a seek or a new sound, is set at once. A higher value is
                // animated from the current value, and setAutoCancel cancels a running animator on
                // the same property, so animations do not pile up.
                if (progress < findViewById<ProgressBar>(R.id.player_progress_bar).progress) {
                    findViewById<ProgressBar>(R.id.player_progress_bar).progress = progress
                } else {
                    val animation: ObjectAnimator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.player_progress_bar), "progress", *intArrayOf(findViewById<ProgressBar>(R.id.player_progress_bar).progress, progress))
                    animation.setAutoCancel(true)
                    animation.start()
                }
            }
        }
    }

    /**
     * Chooses colors and layout by stream type. SOUND uses the detail player tint with the mini
     * player background. LIVE uses the mini player tint and background, then the LIVEPLUS or
     * classic layout. Any other type keeps the previous colors and layout.
     */
    private fun refreshView(sectionId: String?, currentSound: PlayerSound) {
        val soundStreamType = currentSound.soundStreamType

        when (soundStreamType) {
            SoundStreamType.SOUND -> {
                uiParams?.tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId)
                uiParams?.backgroundColor = Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId)
                refreshSoundPlayer()
            }
            SoundStreamType.LIVE -> {
                uiParams?.tintColor = Settings.getGbsettingsSectionsMiniplayertintcolor(sectionId)
                uiParams?.backgroundColor = Settings.getGbsettingsSectionMiniplayerbackgroundcolor(sectionId)
                if (Settings.getGbsettingsSectionsService(sectionId) == Service.LIVEPLUS) {
                    refreshLivePlusPlayer()
                } else {
                    refreshLiveClassicPlayer()
                }
            }
            else -> {}
        }

        this.findViewById<RelativeLayout>(R.id.player_view_container).setBackgroundColor(uiParams!!.backgroundColor);

        // Classic live skips the cover and cell width (refreshLiveClassicPlayer already hid the
        // cover). Every other case loads the thumbnail, or hides the cover when there is none,
        // overriding the VISIBLE set just above.
        if (currentSound.soundStreamType == SoundStreamType.LIVE && Settings.getGbsettingsSectionsService(sectionId) != Service.LIVEPLUS) {
            // Nothing
        } else {
            // The placeholder is the section's default thumbnail bitmap from DataManager, or a
            // plain light grey bitmap when that returns null.
            if (Utils.isStringValid(currentSound.thumbnail)) {
                // Bitmap
                var bitmapPlaceHolder: Bitmap? = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
                if (bitmapPlaceHolder == null) {
                    bitmapPlaceHolder = UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"));
                }
                // Call the urlImage
                DataManager.instance().loadItemImage(currentSound.thumbnail, findViewById<GBImageView>(R.id.iv_transversal_cover), bitmapPlaceHolder);
            } else {
                findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.GONE
            }

            // Uses the laid-out width, which is 0 before the first layout; the pre-draw listener
            // covers that case.
            soundTitleCellWidth?.value = findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).width
            transversalPlayerAdapater?.notifyDataSetChanged()
        }

        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // views that share the same drawable resource.
        findViewById<ProgressBar>(R.id.transversal_loading_bar).indeterminateDrawable.mutate().setColorFilter(uiParams!!.tintColor, PorterDuff.Mode.SRC_ATOP)
        refreshProgressBar()
        refreshPlayerButtons()
    }

    private fun refreshProgressBar() {
        // Progress is drawn in the tint color over a background of the same tint at 20% opacity.
        findViewById<ProgressBar>(R.id.player_progress_bar).progressDrawable.mutate().setColorFilter(uiParams!!.tintColor, PorterDuff.Mode.SRC_ATOP)
        findViewById<ProgressBar>(R.id.player_progress_bar).setBackgroundColor(UiUtils.addOpacity(uiParams!!.tintColor, 0.2f))
        findViewById<ProgressBar>(R.id.player_progress_bar).max = MAX_PROGRESS
    }

    /**
     * Each control gets a StateListDrawable built from its vector resource: the full tint when not
     * pressed and the tint at 50% opacity when pressed. It is rebuilt on every refresh so buttons
     * follow the section's colors.
     */
    private fun refreshPlayerButtons() {
        val closeButtonStateList = StateListDrawable()
        closeButtonStateList.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), uiParams.tintColor))
        closeButtonStateList.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        this.findViewById<AppCompatImageButton>(R.id.transversal_close_button).setBackground(closeButtonStateList)

        val playButtonStateList = StateListDrawable()
        playButtonStateList.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.tintColor))
        playButtonStateList.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        this.findViewById<AppCompatImageButton>(R.id.transversal_play_button).setBackground(playButtonStateList)

        val pauseButtonStateList = StateListDrawable()
        pauseButtonStateList.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.tintColor))
        pauseButtonStateList.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        this.findViewById<AppCompatImageButton>(R.id.transversal_pause_button).setBackground(pauseButtonStateList)
    }

    /**
     * Classic live: no progress bar and no cover.
     */
    fun refreshLiveClassicPlayer() {
        findViewById<RelativeLayout>(R.id.player_progress_container).visibility = View.GONE;
        findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.GONE;
    }

    /**
     * LIVEPLUS: the cover is shown but the progress bar is hidden.
     */
    fun refreshLivePlusPlayer() {
        findViewById<RelativeLayout>(R.id.player_progress_container).visibility = View.GONE;
        findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.VISIBLE;
    }

    /**
     * On-demand sound shows both the progress bar and the cover; refreshView may hide the cover
     * again if there is no thumbnail.
     */
    fun refreshSoundPlayer() {
        findViewById<RelativeLayout>(R.id.player_progress_container).visibility = View.VISIBLE;
        findViewById<GBImageView>(R.id.iv_transversal_cover).visibility = View.VISIBLE;
    }

    /**
     * Used for PAUSED and STOPPED: only the play button is shown.
     */
    fun pausePlayer () {
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.transversal_play_button_container).setVisibility(View.VISIBLE)
        findViewById<ProgressBar>(R.id.transversal_loading_bar).setVisibility(View.GONE)
    }

    /**
     * Used for PLAYING: only the pause button is shown.
     */
    fun resumePlayer() {
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.transversal_play_button_container).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.transversal_loading_bar).setVisibility(View.GONE)
    }

    /**
     * Used for LOADING: both buttons are hidden and the spinner alone is shown.
     */
    fun loadingPlayer() {
        findViewById<LinearLayout>(R.id.transversal_pause_button_container).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.transversal_play_button_container).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.transversal_loading_bar).setVisibility(View.VISIBLE)
    }

    /**
     * Runs when the finger ends left of where it started. It only acts on the last sound,
     * scrolling the carousel back to the first title; otherwise the normal page scroll handles it.
     */
    private fun onSwipeToRight() {
        if (GBSoundPlayerManager.isOnLastSound()) {
            findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).smoothScrollToPosition(0)
        }
    }

    private fun onSwipeToLeft() {
        // Runs when the finger ends right of where it started while the first sound plays, jumping
        // to the adapter's last item (count − 1).
        if (GBSoundPlayerManager.getCurrentSoundIndex() == 0 && transversalPlayerAdapater != null) {
            findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view).smoothScrollToPosition(transversalPlayerAdapater?.getGBItemsCount()!! - 1)
        }
    }

    /**
     * These getters expose the bar's child views to callers; each looks the view up by id on every
     * call.
     */
    fun getTitleView () : GBRecyclerView {
        return findViewById<GBRecyclerView>(R.id.view_sound_title_recycler_view);
    }

    fun getCoverImageView() : GBImageView {
        return findViewById<GBImageView>(R.id.iv_transversal_cover);
    }

    fun getCloseButton() : AppCompatImageButton {
        return findViewById<AppCompatImageButton>(R.id.transversal_close_button);
    }

    fun getPlayPauseButton() : AppCompatImageButton {
        return findViewById<AppCompatImageButton>(R.id.transversal_play_button);
    }

    fun getProgressBar() : ProgressBar {
        return findViewById<ProgressBar>(R.id.player_progress_bar)
    }

    /**
     * observeForever keeps an observer registered until it is removed, so this must be called when
     * the bar is discarded. The playlist observer is removed only from the playlist of the current
     * state.
     */
    fun resetData() {
        transversalPlayerAdapater = null

        GBSoundPlayerManager.playerStateLiveData.removeObserver(playerStateObserver)
        GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.removeObserver(currentPlayListObserver)
        GBSoundPlayerManager.currentSoundPositionMillis.removeObserver(currentSoundPositionObserver)
    }
}
