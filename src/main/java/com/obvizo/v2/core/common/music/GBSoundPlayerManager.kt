package com.obvizo.v2.core.common.music

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object GBSoundPlayerManager {
    internal val TAG = "GBSoundPlayerManager"
    val METADATA_LIVEPLUS_LIST = "METADATA_LIVEPLUS_LIST"

    val METADATA_TITLE_SONG = MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE

    private var sysMediaSession: MediaSessionCompat? = null
    private var sysMediaController: MediaControllerCompat? = null
    private var sysMediaBrowser: MediaBrowserCompat? = null

    private var tempPlaySoundAfterInit = false
    private var isInitialized = false

    private val timerProgressHandler = TimeProgressHandler()

    internal val playerStateData = MutableLiveData<PlayerState>()
    private val currentSoundPositionMillisData = MutableLiveData<Long>()
    private val soundEventDispatcher = MutableLiveData<SoundEventData>()

    val playerStateLiveData : LiveData<PlayerState>
        get() = playerStateData

    val currentSoundPositionMillis : LiveData<Long>
        get() = currentSoundPositionMillisData

    val soundEventDispatcherLiveData : LiveData<SoundEventData>
        get() = soundEventDispatcher

    private var metadataBroadcastReceiver: MetadataBroadcastReceiver? = null

    init {
        updatePlayerStateData(PlayerState())
        currentSoundPositionMillisData.value = 0
        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
    }

    fun initManager() {
        // Guards against building a second session and browser when called again while the first
        // connection is still pending, since isInitialized only turns true in onConnected.
        if (!isInitialized && sysMediaBrowser == null) {
            //Media Session
            sysMediaSession = MediaSessionCompat(GBApplication.getAppContext(), TAG).apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            }

            sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), sysMediaSession!!).apply {
                registerCallback(mediaControllerCallback)
            }

            sysMediaBrowser = MediaBrowserCompat(
                GBApplication.getAppContext(),
                ComponentName(GBApplication.getAppContext(), MusicService::class.java),
                mediaBrowserConnectionCallback,
                null
            ).apply {
                connect()
            }
        }
    }

    private fun initTransversalPlayerUI() {
        playerStateData.value?.let {
            it.sectionId
        }
    }

    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            super.onConnected()
            // The service session token exists only after connection; the controller created in
            // initManager is bound to a local session until this replaces it.
            initMediaController(sysMediaBrowser?.sessionToken!!)
        }

        override fun onConnectionSuspended() {
            super.onConnectionSuspended()
        }

        override fun onConnectionFailed() {
            super.onConnectionFailed()
            GBLog.e(TAG, "Something happened on connecting the MediaBrowserConnection")
        }
    }

    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            when (state?.state) {
                PlaybackStateCompat.STATE_PAUSED -> {
                    updatePlayerStatus(PlayerStatus.PAUSED)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    updatePlayerStatus(PlayerStatus.PLAYING)
                }
                PlaybackStateCompat.STATE_STOPPED -> {
                    updatePlayerStatus(PlayerStatus.STOPPED)
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    updatePlayerStatus(PlayerStatus.LOADING)
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)

            val title = metadata!!.bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val mediaId = metadata.bundle.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val duration = metadata.bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

            // Ids unknown to the playlist are ignored by updateCurrentSoundId.
            mediaId?.let { updateCurrentSoundId(mediaId) }

            // Duration is written onto the current playlist item itself, after the current id has
            // been switched to the one in this metadata.
            updateDurationCurrentSound(duration)

            // Reuses the current metadata map when present so keys other than the title survive;
            // the map is mutated in place before being pushed as new state.
            var infoMetadata: HashMap<String, Any>? = HashMap<String, Any>()
            playerStateData.value?.metadata?.let {
                infoMetadata = playerStateData.value?.metadata
            }
            if (title != null && infoMetadata != null)  {
                infoMetadata!!.put(METADATA_TITLE_SONG, title)
            }
            updateMetaDataState(infoMetadata!!)
            GBLog.d(TAG, "onMetadataChanged: Title: $title mediaId: $mediaId duration: $duration")
        }

        override fun onAudioInfoChanged(info: MediaControllerCompat.PlaybackInfo?) {
            super.onAudioInfoChanged(info)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            super.onQueueChanged(queue)
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            super.onQueueTitleChanged(title)
        }
    }

    private fun initMediaController(sessionToken: MediaSessionCompat.Token) {
        // The callback is moved off the controller built on the local session, so state changes
        // come only from the service's session token.
        sysMediaController?.unregisterCallback(mediaControllerCallback)
        sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), sessionToken).apply {
            registerCallback(mediaControllerCallback)
        }

        isInitialized = true

        //If the track is not initialized on creation of the manager ( because it was not initialized ) we play the sound on here
        if (tempPlaySoundAfterInit && playerStateData.value != null) {
            if (!playerStateData.value?.playlistId.isNullOrEmpty() && getCurrentSoundPlaying() != null
            ) {
                play(getCurrentSoundPlaying()?.id)
            }
        }
    }

    /**
     * Load an specific playlist in the service so we know how was the last playlist we played and so
     * @param playlistId the id of the playlist we are playing. we use it to check if we are playing the same playlist or not
     * @param listSounds the list of sounds with the following format [PlayerSound].
     * @param defaultSoundId the sound id we want to play
     */
    fun addPlaylistSounds(
        sectionId: String?,
        playlistId: String?,
        listSounds: List<PlayerSound>?,
        defaultSoundId: String?,
        cleanFirst: Boolean,
        isFromBookmark: Boolean
    ) {
        // Any live metadata receiver is dropped whenever a playlist is loaded; playLivePlaylist
        // registers it again afterwards for live-plus sections.
        unregisterIcecastMetadatReceiver()
        val updatedPlayerState = playerStateData.value!!.copy()

        // Computed before the state copy is changed, so it compares against the section that was
        // active before this call.
        var isSectionStateChanged = (sectionId != updatedPlayerState.sectionId)
        // Loading the same playlist id again is a no-op: the sounds, metadata and status stay as
        // they were and nothing is sent to the service.
        if (playlistId != updatedPlayerState.playlistId) {

            updatedPlayerState.playlistId = playlistId
            updatedPlayerState.sectionId = sectionId

            if (listSounds != null) {
                if (cleanFirst) {
                    // A fresh list is installed so the shown list is not shared with the caller's
                    // collection.
                    updatedPlayerState.currentPlaylist.value = ArrayList(listSounds)

                    //Clean a previous sound playing
                    updatedPlayerState.playingSoundId = null
                } else
                    updatedPlayerState.currentPlaylist.value!!.addAll(listSounds)
            } else {
                if (cleanFirst)
                    updatedPlayerState.currentPlaylist.value = ArrayList()
            }

            updatedPlayerState.metadata!!.clear()
            updatedPlayerState.status = PlayerStatus.STOPPED
            // Any playing id cleared above is replaced by defaultSoundId; with cleanFirst this is
            // the sound that will start.
            updatedPlayerState.playingSoundId = defaultSoundId
            updatedPlayerState.isFromBookmark = isFromBookmark
            updatePlayerStateData(updatedPlayerState)

            sysMediaController?.transportControls?.sendCustomAction(
                "ACTION_SEND_PLAYLIST",
                getBundleForMusicService()
            )

            if (isSectionStateChanged) {
                initTransversalPlayerUI()
            }
        }
    }

    /**
     * Update the sounds of the current playlist
     * Specially used to add more next sounds to load them
     * @param listSounds the list of updated sounds to be added.
     */
    fun updatePlaylistSounds(listSounds: ArrayList<PlayerSound>) {
        val playerStateUpdated = playerStateData.value?.copy()!!
        playerStateUpdated.currentPlaylist.value = listSounds
        playerStateData.value = playerStateUpdated
    }

    private fun getBundleForMusicService(): Bundle {
        val currentState = playerStateData.value!!
        return Bundle().apply {
            if (getPlaylistSoundIds().isNotEmpty()) {
                putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", getPlaylistSoundIds())
            }
            putString("BUNDLE_SECTION_ID", currentState.sectionId)
            putString("BUNDLE_PLAYLIST_ID", currentState.playlistId)
            if (getCurrentSoundPlaying() != null) {
                putString("BUNDLE_MEDIA_ID", getCurrentSoundPlaying()?.id)
            }
            putBoolean("BUNDLE_IS_BOOKMARK", currentState.isFromBookmark)
            putBoolean("BUNDLE_IS_PLAYLIST_LOOP", currentState.options.loop)
        }
    }

    fun getPlaylistSoundIds(): ArrayList<String> {
        var soundIds = ArrayList<String>()
        playerStateData.value!!.currentPlaylist.value!!.forEach {
            soundIds.add(it.id)
        }
        return soundIds
    }

    fun playLivePlaylist(sectionId: String, playlistId: String?) {
        playPlaylist(sectionId, playlistId, GBSoundDataParser.createLiveRadioPlaylist(sectionId),sectionId)

        val sectionService = Settings.getGbsettingsSectionsService(sectionId)
        // The receiver is registered only after the playlist is loaded, because loading removes
        // it.
        if (sectionService == SettingsConstants.Service.LIVEPLUS) {
            registerIcecastMetadatReceiver()
        }
    }

    /**
     * Play a specific playlist over the sectionIfPlaylist
     * @param playlistId the id of the playlist we are playing. we use it to check if we are playing the same playlist or not
     * @param listSounds the list of sounds with the following format [PlayerSound].
     * @param soundId the sound id we want to play
     * @param isFromBookmark true if we are playing this playlist from the bookmark list
     */
    fun playPlaylist(
        sectionId: String?,
        playlistId: String?,
        listSounds: List<PlayerSound>?,
        soundId: String?,
        isFromBookmark : Boolean = false
    ) {
        // The sleep timer is kept when switching to a live-plus section or reloading the same
        // playlist.
        if (playlistId != playerStateData.value?.playlistId &&
                Settings.getGbsettingsSectionsService(sectionId)!= (SettingsConstants.Service.LIVEPLUS)) {
            SleepModeStoreDispatcher.stopTimer()
        }

        addPlaylistSounds(sectionId, playlistId, listSounds, soundId, true, isFromBookmark)
        if (!isInitialized) {
            tempPlaySoundAfterInit = true
            initManager()
        } else {
            // Asking for the sound already active toggles it: playing pauses, paused resumes,
            // loading restarts it. A stopped sound always plays from the start.
            if (getCurrentSoundPlaying()?.id == soundId && playerStateData.value?.status != PlayerStatus.STOPPED) {
                GBLog.d(
                    TAG,
                    "Tried to play the same sound that is currently playing, so was considered the intention of pausing the sound"
                )
                if (playerStateData.value?.status == PlayerStatus.PLAYING) {
                    pause()
                } else if (playerStateData.value?.status == PlayerStatus.PAUSED) {
                    resume()
                } else {
                    play(soundId)
                }
            } else {
                play(soundId)
            }
        }
    }

    /**
     * Play a sound form the given playlist in the manager
     * @param soundId the id of the sound we want to play
     */
    fun play(soundId: String?, isFromTransversalPlayer: Boolean = false) {
        if (!isInitialized) {
            tempPlaySoundAfterInit = true
            initManager()
        } else {
            // A live stream may be played with an empty list; any other type needs at least one
            // sound.
            if (playerStateData.value != null && ((!playerStateData.value!!.currentPlaylist.value!!.isEmpty()) || playerStateData.value?.soundStreamType == SoundStreamType.LIVE)) {

                val updatedPlayerState = playerStateData.value!!.copy()

                updatedPlayerState.playingSoundId = soundId
                updatedPlayerState.status = PlayerStatus.LOADING
                // State is set to LOADING before the service is asked, so listeners see the change
                // before the service reports back.
                updatePlayerStateData(updatedPlayerState, isFromTransversalPlayer)
                // Live streams are started by media id; other sounds are sent as the whole
                // playlist with the chosen media id in the bundle.
                if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.LIVE) {
                    sysMediaController?.transportControls?.playFromMediaId(soundId, getBundleForMusicService())
                } else {
                    sysMediaController?.transportControls?.sendCustomAction(
                        "ACTION_SEND_PLAYLIST",
                        getBundleForMusicService()
                    )
                }
            } else {
                GBLog.e(TAG, "You tried to play a song, but the playlist is empty")
            }
        }
    }

    /**
     * Play a sound given the index of the playlist we have loadad. This is going to be the most common use for it.
     * For example when your playlist reaches the end and it try to play the next song.
     * @param index index of the sound (in the playlist order) we want to play
     */
    fun playByIndex(index: Int, isFromTransversalPlayer: Boolean = false) {
        val currentState = playerStateData.value!!
        if (currentState.currentPlaylist.value!!.size > index) {
            val sound = currentState.currentPlaylist.value!![index]
            if (sound.id != getCurrentSoundPlaying()?.id) {
                play(sound.id, isFromTransversalPlayer)
            } else {
                // Same sound selected again: no play request, the current status is re-emitted so
                // observers can refresh, preceded by SOUND_CHANGED.
                soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_CHANGED, currentState.playingSoundId)
                when (currentState.status) {
                    PlayerStatus.PAUSED -> {
                        soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PAUSED, currentState.playingSoundId)
                    }
                    PlayerStatus.STOPPED -> {
                        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    }
                    PlayerStatus.PLAYING -> {
                        soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PLAYING, currentState.playingSoundId)
                    }
                    PlayerStatus.LOADING -> {
                        soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_LOADING, currentState.playingSoundId)
                    }
                }
            }
        } else {
            GBLog.e(TAG, "Tried to run the on index ${index} but was not found")
        }
    }

    /**
     * Play a sound given the id of the playlist and the sound id. Normally you gonna use it on the audioList
     * @param index index of the sound to play
     * @param playlistId id of the playlist we want to play
     * @param listSounds list of sounds of this playlist. The one we are trying to play it is on
     * @param isFromBookmark true if we are playing this playlist from the bookmark list
     */
    fun playByIndexPlaylist(
        index: Int,
        sectionId: String?,
        playlistId: String?,
        listSounds: List<PlayerSound>?,
        isFromBookmark: Boolean
    ) {
        val currentState = playerStateData.value!!
        if (playlistId == currentState.playlistId && !currentState.currentPlaylist.value.isNullOrEmpty()) {
            playByIndex(index)
        } else {
            if (!listSounds.isNullOrEmpty()) {
                // An out-of-range index falls back to the first sound rather than failing.
                val indexSound = if (index < 0 || index >= listSounds.size) {
                    0
                } else {
                    index
                }
                val sound = listSounds[indexSound]
                playPlaylist(sectionId, playlistId, listSounds, sound.id, isFromBookmark)
            }
        }
    }

    /**
     * Give the last sound data we have been playing
     * @return the sound we are playing in the current playlist. Null in case we did not play any sound in this playlist
     */
    fun getCurrentSoundPlaying(): PlayerSound? {
        val currentState = playerStateData.value!!
        val currentPlayingId = currentState.playingSoundId
        return if (currentPlayingId == null) {
            null
        } else {
            currentState.currentPlaylist.value!!.find {
                it.id == currentState.playingSoundId
            }
        }
    }

    /**
     * Get the index of the sound that is currently being played on the playlist
     */
    fun getCurrentSoundIndex(): Int {
        val currentState = playerStateData.value!!
        val currentPlayingId = currentState.playingSoundId
        // With nothing playing this reports 0, so next moves to index 1 and previous wraps to the
        // last sound. A playing id not in the list returns -1, which makes next start at index 0.
        return if (currentPlayingId == null) {
            0
        } else {
            var index = 0
            currentState.currentPlaylist.value!!.forEach {
                if (it.id == currentState.playingSoundId) {
                    return index
                } else {
                    index++
                }
            }
            -1
        }
    }

    /**
     * @return true if is playing the last sound of the playlist right now
     */
    fun isOnLastSound() : Boolean {
        val currentState = playerStateData.value!!
        // An empty playlist compares against -1 and returns true when the current id is not found.
        return getCurrentSoundIndex() == currentState.currentPlaylist.value!!.size - 1
    }

    /**
     * @return true if is playing any sound and false if is not
     */
    fun isPlayingSound() : Boolean {
        val currentState = playerStateData.value!!
        return currentState.status == PlayerStatus.PLAYING
    }


    /**
     * Re-Play the current sound paused
     */
    fun resume() {
        sysMediaController?.transportControls?.play()
    }

    /**
     * Pause the current sound
     */
    fun pause() {
        if (playerStateData.value != null && playerStateData.value?.status == PlayerStatus.PLAYING) {
            sysMediaController?.transportControls?.pause()
        }
    }

    /**
     * Play next sound and if does not exist any, start from the beggining
     */
    fun playNextSound(sectionId: String?, playlistId: String?, listSounds: List<PlayerSound>?, soundId: String?, isFromBookmark: Boolean) {
        // When no sound can be advanced, the given playlist is loaded and the advance attempted
        // again.
        if (!nextSound()) {
            playPlaylist(sectionId, playlistId, listSounds, soundId, isFromBookmark)
            nextSound()
        }
    }

    /**
     * Try to play the next sound on the list
     * @return true if we can make it and false if we could not make it
     */
    fun nextSound(): Boolean {
        playerStateData.value?.let {

            val currentList = it.currentPlaylist.value

            if (!currentList.isNullOrEmpty()) {
                val nextIndex = getCurrentSoundIndex() + 1
                val lastSoundIndex = currentList.size - 1

                // Past the last sound the list wraps to the first one regardless of the loop
                // option.
                var nextSound = if (nextIndex > lastSoundIndex) {
                    currentList.first()
                } else {
                    currentList[nextIndex]
                }
                nextSound?.let {
                    play(nextSound.id)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Play previous sound and if does not exist any, start from the end
     */
    fun playPreviousSound(sectionId: String?, playlistId: String?, listSounds: List<PlayerSound>?, soundId: String?, isFromBookmark: Boolean) {
        if (!previousSound()) {
            playPlaylist(sectionId, playlistId, listSounds, soundId, isFromBookmark)
            previousSound()
        }
    }

    /**
     * Try to play the previous sound on the list
     * @return true if we can make it and false if we could not make it
     */
    fun previousSound(): Boolean {
        val currentState = playerStateData.value!!
        val currentList = currentState.currentPlaylist.value
        if (!currentList.isNullOrEmpty()) {
            val previousIndex = getCurrentSoundIndex() - 1
            // Before the first sound, previous wraps to the last.
            val previousSound = if (previousIndex < 0) {
                currentList.last()
            } else {
                currentList[previousIndex]
            }
            previousSound?.let {
                play(previousSound.id)
                return true
            }
        }
        return false
    }

    /**
     * Stop the current sound playing
     */
    fun stop() {
        if (playerStateData.value != null && playerStateData.value?.status != PlayerStatus.STOPPED) {
            // The state is reset to defaults before the service is told, so the STOPPED and
            // finished events come from this reset.
            updatePlayerStateData(PlayerState())
            sysMediaController?.transportControls?.stop()
        }
    }

    /**
     * @return true if the current sound is the same section
     */
    fun isSectionCurrentPlaylist(sectionId: String?): Boolean {
        return playerStateData.value?.sectionId == sectionId
    }

    /**
     * Update the autoplay and loop options of the current playlist when they changed
     */
    fun updateCurrentPlayListOptions(autoplay: Boolean, loop: Boolean) {
        val playerStateUpdated = playerStateData.value?.copy()!!

        if (playerStateUpdated.options.loop != loop ||
            playerStateUpdated.options.autoplay != autoplay
        ) {
            // The options are set on the live state object, not the copy, so no LiveData update is
            // emitted.
            playerStateData.value?.options = PlaylistOptions(autoplay, loop)
        }
    }

    private fun updatePlayerStatus(status: PlayerStatus) {
        val updatedState = playerStateData.value?.copy()!!
        // Repeated identical statuses from the session are dropped, so the progress timer is not
        // restarted on each one.
        if (updatedState.status != status) {
            updatedState.status = status
            updatePlayerStateData(updatedState)

            if (updatedState.status == PlayerStatus.PLAYING)
                timerProgressHandler.start()
            else
                timerProgressHandler.stopTimerUpdate()
        }
    }

    private fun updateDurationCurrentSound(duration: Long) {
        getCurrentSoundPlaying()?.duration = duration
        updatePlayerStateData(playerStateData.value)
    }

    internal fun updateMetaDataState(metadata: HashMap<String, Any>) {
        val updatedState = playerStateData.value?.copy()
        updatedState?.metadata = metadata
        updatePlayerStateData(updatedState)
    }

    internal fun updateCurrentSoundId(soundId: String?) {
        val updatedState = playerStateData.value?.copy()!!
        var usePlayerState = false
        updatedState.currentPlaylist.value!!.forEach {
            if (it.id == soundId)
                usePlayerState = true
        }

        //As we got an id that is not on our current tracks, we are confused and we wont update the updatedState
        if (usePlayerState) {
            updatedState.playingSoundId = soundId
            updatePlayerStateData(updatedState)
        }
    }

    private fun updatePlayerStateData(updatedStateData: PlayerState?, isFromTransversalPlayer: Boolean = false) {
        // A copy of the previous state is diffed with the new one; the order of events is
        // finished, then changed, then status.
        val currentState = playerStateData.value?.copy()
        val eventType = if(isFromTransversalPlayer) {
            SoundEventType.SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER
        } else {
            SoundEventType.SOUND_CHANGED
        }

        currentState?.let {
            //Updated(changed) the sound
            if (currentState.playingSoundId != null && updatedStateData?.playingSoundId != null
                && !currentState.playingSoundId.equals(updatedStateData?.playingSoundId)) {
                soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_FINISHED, currentState.playingSoundId)
                soundEventDispatcher.value = SoundEventData(eventType, updatedStateData?.playingSoundId)

                //Started to play a sound (we can check the previous updatedState
            } else if (currentState.playingSoundId == null && updatedStateData?.playingSoundId != null) {
                soundEventDispatcher.value = SoundEventData(eventType, updatedStateData?.playingSoundId)
            }

            // STOPPED always emits NOTHING_PLAYING without an id.
            if (currentState.status != updatedStateData?.status) {
                when (updatedStateData?.status) {
                    PlayerStatus.PAUSED -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PAUSED, updatedStateData?.playingSoundId)
                    PlayerStatus.STOPPED -> soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
                    PlayerStatus.PLAYING -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_PLAYING, updatedStateData?.playingSoundId)
                    PlayerStatus.LOADING -> soundEventDispatcher.value = SoundEventData(SoundEventType.SOUND_LOADING, updatedStateData?.playingSoundId)
                    else -> {}
                }
            }
        }
        GBLog.d(TAG, "UpdatedState - SoundId: ${updatedStateData?.playingSoundId}")
        playerStateData.value = updatedStateData
    }

    private fun updateCurrentSoundPositionMs(position: Long) {
        // postValue is used because this can be reached from a thread other than the main one;
        // setValue there would throw.
        currentSoundPositionMillisData.postValue(position)
    }

    //when it is manually updated
    fun seekTo(position: Long) {
        sysMediaController?.transportControls?.seekTo(position)
    }

    //////////////////////////////////////////////////////////////////
    // TIME AND PROGESS MANAGER
    //////////////////////////////////////////////////////////////////
    class TimeProgressHandler {
        private val PROGRESS_UPDATE_INITIAL_INTERVAL = 100L
        private val PROGRESS_UPDATE_INTERNAL = 1000L

        private val mExecutorService = Executors.newSingleThreadScheduledExecutor()
        private var mScheduleFuture: ScheduledFuture<*>? = null

        private val mHandler: Handler = Handler()

        fun start() {
            scheduleTimeUpdate()
        }

        private fun updateProgress() {
            var timePassed : Long = 0
            if (sysMediaController?.playbackState != null) {

                timePassed = sysMediaController?.playbackState!!.position


                if (sysMediaController?.playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {

                    val timeDelta =
                        (SystemClock.elapsedRealtime() - sysMediaController?.playbackState!!.lastPositionUpdateTime).toInt().toLong()
                    val playSpeed: Long = sysMediaController?.playbackState?.playbackSpeed?.toLong()!!
                    timePassed += timeDelta * playSpeed

                    updateCurrentSoundPositionMs(timePassed)
                }
            }
        }


        private val mUpdateProgressTask =  Runnable{updateProgress()}

        private fun scheduleTimeUpdate() {

            // Any earlier schedule is cancelled first so repeated start() calls never stack
            // several fixed-rate tasks.
            stopTimerUpdate()
            if (!mExecutorService.isShutdown) {
                // The executor thread only posts to the handler; the progress read and LiveData
                // update run on the thread whose Looper the handler was created with. First tick
                // after 100 ms, then every 1000 ms.
                mScheduleFuture = mExecutorService.scheduleAtFixedRate({
                    mHandler.post(mUpdateProgressTask)
                }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS
                )
            }
        }

        fun stopTimerUpdate() {
            if (mScheduleFuture != null) {
                // cancel(false) lets a tick already running finish; it may still post one last
                // update after stopping.
                mScheduleFuture!!.cancel(false)
                mScheduleFuture = null
            }
        }
    }

    private fun registerIcecastMetadatReceiver() {
        // Only one receiver is kept; an existing one is removed before a new one is registered.
        if (metadataBroadcastReceiver != null) {
            unregisterIcecastMetadatReceiver()
        }

        val currentState = playerStateData.value
        // The receiver is tied to the current section id, so it is skipped when no valid section
        // is set.
        if (currentState != null && Utils.isStringValid(currentState.sectionId)) {
            metadataBroadcastReceiver = MetadataBroadcastReceiver(GBIcecastMetadataListener(), currentState.sectionId)
            val filter = IntentFilter("com.obvizo.v2.core.common.music.player.METADATA_ACTION").apply {
                addAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION")
            }
            GBApplication.getAppContext().registerReceiver(metadataBroadcastReceiver, filter)
        } else {
            GBLog.e(TAG, "Tried to register a brodcast receiver to get IceCastMetadata, but the player stat is not valid")
        }
    }

    private fun unregisterIcecastMetadatReceiver() {
        if (metadataBroadcastReceiver != null) {
            GBApplication.getAppContext().unregisterReceiver(metadataBroadcastReceiver)
            metadataBroadcastReceiver = null
        }
    }
}
