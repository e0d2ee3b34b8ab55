/*
 * Adapts ExoPlayer to the GBPlayer interface. Calls such as play, pause and seekTo set an internal
 * state code and forward to a single SimpleExoPlayer. ExoPlayer's state events are turned back
 * into GBPlayer's prepared, seek-complete, completion and error listener calls according to that
 * code. prepare chooses the data source: live-plus sections use an IceCast factory whose stream
 * titles are looked up with ItunesQueryTask, appended to mData and broadcast, while other sections
 * use DefaultDataSourceFactory. isPlaying reports the code's state rather than ExoPlayer's.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastHttpDataSourceFactory;
import com.obvizo.v2.core.common.music.utils.ItunesQueryTask;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * An implementation of GBPlayer which use the ExoPlayer library.
 */
public class ExoPlayerImpl extends GBPlayer implements Player.EventListener {

    private static final String TAG = ExoPlayerImpl.class.getSimpleName();

    // 0 preparing, 1 seeking, 2 ready, 3 playing, 4 paused, 5 stopped, 6 released, 7 error
    private int mState;
    /**
     * Built once in the constructor and reused by every prepare until release.
     */
    private SimpleExoPlayer mExoplayer;

    ExoPlayerImpl(Context ctx, String sectionId) {
        super(ctx.getApplicationContext(), sectionId);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets ExoPlayer switch between track bitrates for DASH, HLS and
        // SmoothStreaming sources.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        mExoplayer = new SimpleExoPlayer.Builder(ctx).setTrackSelector(trackSelector).build();
        mExoplayer.addListener(this);
    }

    @Override
    void prepare(String uri) {
        // State 0 tells onPlayerStateChanged that the next STATE_READY completes preparation.
        mState = 0;
        Uri pathUri = Uri.parse(uri);

        DataSource.Factory dataSourceFactory;

        // Live-plus sections read ICY metadata from the stream. Each new title triggers an
        // ItunesQueryTask lookup whose first result is appended to mData and broadcast, and errors
        // from either step are broadcast with their retry flag.
        if (mIsLivePlusSection) {
            IceCastHttpDataSourceFactory.Builder dataSurceFactoryBuilder = new IceCastHttpDataSourceFactory.Builder(Utils.getUserAgent(mContext));
            dataSurceFactoryBuilder.setIcyMetadataChangeListener(new IMetadataListener() {

                @Override
                public void onIceCastMetadata(MetadataList metadataList) {
                    GBLog.i(TAG, "Metadata");
                    String title = metadataList.getLatest();
                    ((ItunesQueryTask) new ItunesQueryTask(title).execute()).setMetadataListener(new IMetadataListener() {
                        @Override
                        public void onIceCastMetadata(MetadataList metadataList) {
                            mData.add(metadataList.getFirst());
                            sendMetadataBroadCast();
                        }

                        @Override
                        public void onError(String reason, boolean isRetryable) {
                            sendErrorBroadCast(reason, isRetryable);
                        }
                    });
                }

                @Override
                public void onError(String reason, boolean isRetryable) {
                    sendErrorBroadCast(reason, isRetryable);
                }
            });
            // Hands the most recent entry of mData to the factory before it is built.
            dataSurceFactoryBuilder.setLastMetadataInstance(mData.getLatest());
            dataSourceFactory = dataSurceFactoryBuilder.build();
        } else {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // Other sections use DefaultDataSourceFactory with the app's user agent, which reads
            // http(s) as well as local URIs.
            dataSourceFactory = new DefaultDataSourceFactory(mContext, Utils.getUserAgent(mContext), bandwidthMeter);
        }

        MediaSource mediaSource;
        try {
            mediaSource = buildMediaSource(pathUri, dataSourceFactory);
        } catch (Exception e) {
            // A source that cannot be built is reported with the same error codes as
            // onPlayerError, and prepare returns with the state still 0.
            if (mOnErrorListener != null)
                mOnErrorListener.onError(1, 4);
            return;
        }

        mExoplayer.prepare(mediaSource);
        // Playback begins when the listener's onPrepared calls play(), as with MediaPlayerImpl, so
        // a pause made while loading holds; onPlayerStateChanged moves state 0 to 2.
        GBLog.i(TAG, "Prepare");
    }

    @Override
    void play() {
        // Each state code is set before the ExoPlayer call, so isPlaying and the event mapping
        // reflect the request at once.
        mState = 3;
        mExoplayer.setPlayWhenReady(true);
    }

    @Override
    void pause() {
        mState = 4;
        mExoplayer.setPlayWhenReady(false);
    }

    @Override
    void stop() {
        mState = 5;
        mExoplayer.stop();
    }

    @Override
    void reset() {
        // Rewinds to position 0 and stops the player without releasing it, so a later prepare can
        // reuse it.
        mState = 6;
        mExoplayer.seekTo(0);
        mExoplayer.stop();
    }

    @Override
    void release() {
        mState = 6;
        mExoplayer.release();
    }

    @Override
    long getDuration() {
        return mExoplayer.getDuration();
    }

    @Override
    void seekTo(int to) {
        // State 1 makes the next STATE_READY report onSeekComplete.
        mState = 1;
        mExoplayer.seekTo(to);
    }

    @Override
    long getCurrentPosition() {
        return mExoplayer.getCurrentPosition();
    }

    @Override
    void setVolume(float leftVolume, float rightVolume) {
        // SimpleExoPlayer has one volume for all channels, so leftVolume is applied to both.
        mExoplayer.setVolume(leftVolume);
    }

    /**
     * Translates ExoPlayer states using mState. ENDED while in state 3 with playWhenReady reports
     * completion and moves to 5. READY in state 0 reports onPrepared, and READY in state 1 reports
     * onSeekComplete, both moving to 2. When the matching listener is null, mState is left
     * unchanged, and every other combination is ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        GBLog.i(TAG, "onPlayerStateChanged");

        if (playbackState == Player.STATE_ENDED && mState == 3 && playWhenReady) {
            if (this.mOnCompletionListener != null) {
                mState = 5;
                mOnCompletionListener.onCompletion();
                return;
            }
        }

        if (playbackState == Player.STATE_READY && mState == 0) {
            if (mOnPreparedListener != null) {
                mState = 2;
                mOnPreparedListener.onPrepared();
                return;
            }
        }

        if (playbackState == Player.STATE_READY && mState == 1) {
            if (mOnSeekCompleteListener != null) {
                mState = 2;
                mOnSeekCompleteListener.onSeekComplete();
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        GBLog.i(TAG, "onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        GBLog.i(TAG, "onShuffleModeEnabledChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        GBLog.i(TAG, "onPlayerError");
        // Any ExoPlayer error moves to state 7, so isPlaying turns false.
        mState = 7;
        if (mOnErrorListener != null)
            mOnErrorListener.onError(1, 4);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        GBLog.i(TAG, "onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        GBLog.i(TAG, "onPlaybackParametersChanged");
    }

    @Override
    public void onSeekProcessed() {
        GBLog.i(TAG, "onSeekProcessed");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        GBLog.i(TAG, "onLoadingChanged");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        GBLog.i(TAG, "onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        GBLog.i(TAG, "onTracksChanged");
    }

    /**
     * Picks the media source from the URI via Util.inferContentType: .mpd gives DASH, .m3u8 gives
     * HLS, .ism gives SmoothStreaming, and anything else gives a progressive source. For example,
     * a URL ending in /live.m3u8 becomes an HlsMediaSource. Any type value not listed throws, and
     * prepare catches it.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable DataSource.Factory mediaDataSourceFactory) {

        @C.ContentType int type = Util.inferContentType(uri, null);
        switch (type) {
            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dashFactory = new DefaultDashChunkSource.Factory(mediaDataSourceFactory);
                return new DashMediaSource.Factory(dashFactory, mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                DefaultSsChunkSource.Factory chunkSourceFactory = new DefaultSsChunkSource.Factory(mediaDataSourceFactory);
                return new SsMediaSource.Factory(chunkSourceFactory, mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the requested state, not ExoPlayer's: true from play() until pause, stop, reset,
        // release, seek, error or completion changes mState, even while buffering.
        return mState == 3;
    }
}
