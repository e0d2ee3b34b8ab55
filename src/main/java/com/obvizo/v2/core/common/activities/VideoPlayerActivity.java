/*
 * Plays one video full screen from the "player_url" intent extra, either through the platform
 * VideoView with a MediaController or through an ExoPlayer PlayerView, chosen once per launch by
 * the "exoplayer_enabled" extra. The VideoView path is wired in onCreate and driven by the
 * MediaPlayer callbacks. The ExoPlayer path builds a player in onStart, tears it down in onStop
 * and reacts through the Player.EventListener callbacks. The shared field currentPosition carries
 * the playback point across a player rebuild and across saved instance state. Stats tracking and a
 * background-sound pause run alongside playback.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Activity used to manage the full screen videos. It uses, among others, a
 * VideoView
 */
public class VideoPlayerActivity extends Activity implements OnErrorListener,
        OnInfoListener, OnPreparedListener, Player.EventListener {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Used only when mUseExoPlayer is false; otherwise it is hidden and never given a URI.
     */
    private VideoView mVideoView;
    private PlayerView mExoPlayerView;
    private ProgressBar mProgressBarView;
    /**
     * Non-null only between initializeExoPlayer and releaseExoPlayer; onStop nulls it, so onResume
     * can rebuild it.
     */
    private SimpleExoPlayer mExoPlayer;
    private TrackSelector mExoTrackSelector;

    private boolean mUseExoPlayer;
    /**
     * Saved playback point, or -1 when there is none. It is in seconds on the ExoPlayer path
     * (milliseconds divided by 1000) but in milliseconds on the VideoView path. Each path resets
     * it to -1 once it has sought to it.
     */
    private int currentPosition = -1;

    /**
     * Set when ExoPlayer reaches STATE_READY. Only a stream that has played once is retried after
     * an error.
     */
    private boolean isStreamPlayable = false;
    /**
     * Set by onPlayerError and read when the player falls back to STATE_IDLE.
     */
    private boolean errorState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        mProgressBarView = (ProgressBar)findViewById(R.id.video_progress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView = (VideoView)findViewById(R.id.video_player);
        mExoPlayerView = (PlayerView)findViewById(R.id.video_exoplayer);
        // The mode is fixed for this activity instance; every later lifecycle method branches on
        // it.
        mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled", false);

        // Restores the point saved by onSaveInstanceState before either player is prepared, so the
        // seek in onPrepared or initializeExoPlayer can use it.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }

        if (mUseExoPlayer) {
            mExoPlayerView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayerView.setVisibility(View.GONE);

            mVideoView.setOnErrorListener(this);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnInfoListener(this);

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            // With no usable URL, the VideoView gets no source and never prepares, so onPrepared
            // never runs.
            if (Utils.isStringValid(getIntent().getStringExtra("player_url"))) {
                mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
            }
            mVideoView.requestFocus();
        }

        // Pauses any app sound that is playing so it does not play over the video's audio.
        GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
        if (playerManager.isPlayingSound()) {
            playerManager.pause();
        }
    }

    @Override
    public void onStart() {
        // The counter rises here and falls in onStop; tracking stops in onStop only when it comes
        // back to zero.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        // The ExoPlayer is created here and released in onStop, so it exists only while the
        // activity is started.
        if (mUseExoPlayer) {
            initializeExoPlayer();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("video_player_view", "Did Appear", "/");
        FacebookManager.getInstance().activateInstallTracker(this);

        // After onStart the player normally exists already, so this mostly just resumes playback.
        // The rebuild branch covers the case where mExoPlayer is still null.
        if (mUseExoPlayer) {
            if (mExoPlayer == null) {
                initializeExoPlayer();
            } else {
                mExoPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    protected void onPause() {
        if (mUseExoPlayer) {
            // On the ExoPlayer path this assumes onStart or onResume has already built mExoPlayer.
            mExoPlayer.setPlayWhenReady(false);
        } else {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0){
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        if (mUseExoPlayer) {
            releaseExoPlayer();
        }
        super.onStop();
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        String messageInfo = "Unknown";

        // Maps the info code to a readable label only for the log; any code not listed stays
        // "Unknown".
        switch (what) {
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            messageInfo = "Video track lagging";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            messageInfo = "Buffering start";
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            messageInfo = "Buffering end";
            break;
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            messageInfo = "Bad interleaving";
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            messageInfo = "Not seekable";
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            messageInfo = "Metadata update";
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            messageInfo = "Video rendering start";
            break;
        }

        GBLog.i(TAG, "[Player info] " + messageInfo);

        // Returning true reports the info event as handled.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Shows the spinner during error handling, and onPrepared hides it again after a reload.
        mProgressBarView.setVisibility(View.VISIBLE);
        String messageInfo = "Unknown";
        String messageExtra = "Unknown";

        // Only MEDIA_ERROR_SERVER_DIED gets its own label for the main code; the extra code below
        // decides what happens.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                messageInfo = "Server died";
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                messageExtra = "Unsupported";
                break;
            // A malformed-stream error reloads the same URL and starts again. The new prepare
            // calls onPrepared, which by then sees currentPosition as -1 and plays from the start.
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                messageExtra = "Malformed";
                mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
                mVideoView.start();
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                messageExtra = "Error IO";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                messageExtra = "Timed out";
                break;
            // Any extra code not listed closes the player and returns RESULT_OK with the launching
            // intent. Unsupported, IO and timeout errors are only logged.
            default:
                setResult(Activity.RESULT_OK, this.getIntent());
                this.finish();
                break;
        }

        GBLog.e(TAG, "[Player error] " + messageInfo + " [Extra] " + messageExtra);

        // Returning true marks the error as handled, so MediaPlayer does not also fire its
        // completion callback.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mProgressBarView.setVisibility(View.GONE);
        // For a restored point, playback starts only once the seek completes, so it does not start
        // at 0 and then jump.
        if (currentPosition > 0) {
            player.setOnSeekCompleteListener(new OnSeekCompleteListener(){
                public void onSeekComplete(MediaPlayer player) {
                    mVideoView.start();
                }
            });
            mVideoView.seekTo(currentPosition);
        } else {
            mVideoView.start();
        }
        // Cleared so a later prepare does not seek back to the old point.
        currentPosition = -1;
    }

    /**
     * Builds a fresh player with adaptive track selection and attaches it to the view. When a URL
     * is given, it also prepares the source, seeks to any saved point, starts playback and
     * registers this activity as listener. With no usable URL the player stays empty and no
     * listener is added.
     */
    private void initializeExoPlayer() {
        mExoPlayerView.requestFocus();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        mExoTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        mExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(mExoTrackSelector).build();
        mExoPlayerView.setPlayer(mExoPlayer);

        if (Utils.isStringValid(getIntent().getStringExtra("player_url"))) {
            // The HTTP factory uses 8000 ms connect and read timeouts and allows redirects that
            // switch between http and https. DefaultDataSourceFactory hands http(s) URIs to it and
            // serves local schemes itself.
            DefaultHttpDataSourceFactory httpSourceFactory = new DefaultHttpDataSourceFactory(
                    Utils.getUserAgent(this), bandwidthMeter, 8000, 8000, true);
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                    bandwidthMeter, httpSourceFactory);

            MediaSource videoSource = buildMediaSource(Uri.parse(getIntent().getStringExtra(
                    "player_url")), dataSourceFactory);

            mExoPlayer.prepare(videoSource);
            // currentPosition is in seconds here, so a saved 42 becomes a seek to 42000 ms.
            if (currentPosition > 0) {
                mExoPlayer.seekTo(currentPosition * 1000L);
            }
            currentPosition = -1;
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.addListener(this);

            // Live streams get no seek controls. The non-positive increments disable rewind and
            // fast-forward, and the progress bar and time labels are hidden. Non-live videos
            // repeat instead.
            boolean isLiveStreaming = getIntent().getBooleanExtra("is_live", false);
            if (isLiveStreaming) {
                mExoPlayerView.setRewindIncrementMs(-1);
                mExoPlayerView.setFastForwardIncrementMs(-1);
                mExoPlayerView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
                mExoPlayerView.findViewById(R.id.exo_position).setVisibility(View.GONE);
                mExoPlayerView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
            } else {
                mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            }
        }
    }

    private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory) {
        // The type is inferred from the URI's path with no override extension: ".mpd" gives DASH,
        // ".m3u8" gives HLS, ".ism" gives SmoothStreaming, and anything else is C.TYPE_OTHER,
        // played as a progressive file.
        int type = Util.inferContentType(uri, null);
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
                break;
            // Reached only for a type value outside the four cases.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return mediaSource;
    }

    /**
     * Saves the position before releasing, truncated to whole seconds: 65432 ms is stored as 65.
     * The next initializeExoPlayer then resumes there. Safe to call twice, since the second call
     * sees null and does nothing.
     */
    private void releaseExoPlayer() {
        if (mExoPlayer != null) {
            currentPosition = (int)(mExoPlayer.getCurrentPosition() / 1000);
            mExoPlayer.release();
            mExoPlayer = null;
            mExoTrackSelector = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // On the ExoPlayer path, a player already released in onStop leaves currentPosition as
        // releaseExoPlayer stored it, and that value is saved instead.
        if (mUseExoPlayer && mExoPlayer != null) {
            currentPosition = (int)(mExoPlayer.getCurrentPosition() / 1000);
        }
        if (!mUseExoPlayer) {
            currentPosition = mVideoView.getCurrentPosition();
        }
        outstate.putInt("currentPosition", currentPosition);
        super.onSaveInstanceState(outstate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A positive value already in memory wins over the bundle; the bundle is used only when
        // nothing is pending.
        if (currentPosition <= 0) {
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object o, int i) {
        GBLog.i(TAG, "ExoPlayer - onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        GBLog.i(TAG, "ExoPlayer - onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean b) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        GBLog.i(TAG, "ExoPlayer - onPlayerStateChanged with state " + playbackState);
        // Drives the spinner from the player state. An IDLE state reached after onPlayerError
        // triggers a single rebuild, but only if the stream had reached READY before. A source
        // that never became ready is left stopped rather than retried in a loop.
        if (playbackState == Player.STATE_ENDED) {
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);
        } else if (playbackState == Player.STATE_BUFFERING) {
            mProgressBarView.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            mProgressBarView.setVisibility(View.GONE);
            isStreamPlayable = true;
            errorState = false;
        } else if (playbackState == Player.STATE_IDLE && errorState && isStreamPlayable) {
            // A stream that already played once failed: rebuild the player to retry
            isStreamPlayable = false;
            errorState = false;
            // The release stores the current position, so the rebuilt player resumes near where
            // the failure happened.
            releaseExoPlayer();
            initializeExoPlayer();
        }
    }

    @Override
    public void onRepeatModeChanged(int i) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        GBLog.i(TAG, "ExoPlayer - onPlayerError with error " + e.getMessage());
        mProgressBarView.setVisibility(View.GONE);
        // Only records the failure; the retry decision is made when onPlayerStateChanged reports
        // STATE_IDLE.
        errorState = true;
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        GBLog.i(TAG, "ExoPlayer - onPositionDiscontinuity with reason = " +reason);
        // On a non-live video, repeat-all makes the single item wrap back to its start with an
        // auto transition. Pausing here stops playback after one run and shows the controls, so
        // the user can replay.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        GBLog.i(TAG, "ExoPlayer - onPlaybackParametersChanged");
    }

    @Override
    public void onSeekProcessed() {
        GBLog.i(TAG, "ExoPlayer - onSeekProcessed");
    }
}
