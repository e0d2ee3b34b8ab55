/*
 * Shows a single YouTube video in a YouTubePlayerView, taking the video id and URL from intent
 * extras. Callers build the intent through the companion helpers, then onCreate reads the extras
 * and initializes the player. On success the video is cued, or the activity closes when the id is
 * empty. On failure the error goes out through a shared LiveData before the activity finishes.
 */
package com.obvizo.v2.core.common.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.GBLog
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

/**
 * Simple activity which allows to play a youtube video, given its id
 */
class YoutubePlayerActivity : YouTubeBaseActivity() {

    val TAG: String = YoutubePlayerActivity::class.java.simpleName

    /**
     * Only errorReason and videoUrl can be read from outside, since videoId is private.
     */
    data class YoutubeInitializationResponse(val errorReason: YouTubeInitializationResult?, private val videoId: String?, val videoUrl: String?)

    companion object {
        /**
         * Held in the companion, so one instance is shared by every activity instance and any
         * observer elsewhere in the app.
         */
        val errorReasonLiveData = MutableLiveData<YoutubeInitializationResponse?>()

        private const val EXTRA_YOUTUBE_VIDEO_ID = "EXTRA_YOUTUBE_VIDEO_ID"
        private const val EXTRA_YOUTUBE_VIDEO_URL = "EXTRA_YOUTUBE_VIDEO_URL"



        fun startActivity(context: Context, videoId: String, videoUrl: String) {
            context.startActivity(getIntent(context, videoId, videoUrl))
        }

        fun getIntent(context: Context, videoId: String, videoUrl: String): Intent {
            return Intent(context, YoutubePlayerActivity::class.java).apply {
                putExtra(EXTRA_YOUTUBE_VIDEO_ID, videoId)
                putExtra(EXTRA_YOUTUBE_VIDEO_URL, videoUrl)
            }
        }
    }

    private var videoId: String? = null
    private var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.youtube_player_activity)

        // With no extras both fields stay null; with extras but a missing key they become empty
        // strings, and the success callback treats both as empty.
        intent.extras.also {
            videoId = it?.getString(EXTRA_YOUTUBE_VIDEO_ID, "")
            videoUrl = it?.getString(EXTRA_YOUTUBE_VIDEO_URL, "")
        }

        val player: YouTubePlayerView = findViewById(com.obvizo.v2.R.id.youtube_player_view)

        // The player is initialized with the string resource maps_api_key as its key.
        player.initialize(getString(R.string.maps_api_key), object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
                // Copied to a local so the null check can smart-cast the mutable property.
                val temp = videoId
                if(temp.isNullOrEmpty()) {
                    GBLog.e(TAG, "Failed to init the youtube player : video id is empty")
                    finish()
                } else {
                    // cueVideo loads the video without starting playback.
                    player?.cueVideo(temp)
                }
            }

            override fun onInitializationFailure(provider: YouTubePlayer.Provider?, error: YouTubeInitializationResult?) {
                // setValue notifies active observers synchronously, so they get the error first;
                // resetting to null afterwards stops later observers from receiving a stale
                // failure.
                errorReasonLiveData.value = YoutubeInitializationResponse(error, videoId, videoUrl)
                errorReasonLiveData.value = null // clear the value once observers have been notified
                GBLog.e(TAG, "Failed to init the youtube player")
                finish()
            }
        })
    }

}
