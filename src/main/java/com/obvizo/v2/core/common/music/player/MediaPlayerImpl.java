/*
 * Wraps one platform MediaPlayer and maps each GBPlayer call directly onto it. The constructor
 * routes every MediaPlayer callback to the matching GBPlayer listener field. Each field is read
 * when its event fires, so a listener set later still receives events. prepare resets the player,
 * sets the new source and prepares asynchronously; readiness is then reported through the prepared
 * listener.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * An implementation of GBPlayer which uses the Android MediaPlayer.
 */
class MediaPlayerImpl extends GBPlayer {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    MediaPlayerImpl(Context context, String sectionId) {
        super(context, sectionId);
        // Set once, before any data source is loaded.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(mp -> {
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        });
        mMediaPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mOnErrorListener != null) mOnErrorListener.onError(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mOnInfoListener != null) mOnInfoListener.onInfo(what, extra);
            // Info events are passed on but reported back to MediaPlayer as not handled.
            return false;
        });
    }

    @Override
    void prepare(String uri) throws IOException {
        // reset() first returns the player to its idle state, so a new data source can be set even
        // after an earlier stream.
        mMediaPlayer.reset();
        mMediaPlayer.setDataSource(mContext, Uri.parse(uri));
        // Returns before preparation ends. The result arrives through the prepared callback set in
        // the constructor.
        mMediaPlayer.prepareAsync();
    }

    @Override
    void play() {
        mMediaPlayer.start();
    }

    @Override
    void pause() {
        mMediaPlayer.pause();
    }

    @Override
    void stop() {
        mMediaPlayer.stop();
    }

    @Override
    void reset() {
        mMediaPlayer.reset();
    }

    @Override
    void release() {
        // A released MediaPlayer cannot be used again, and the final field keeps holding it.
        mMediaPlayer.release();
    }

    @Override
    long getDuration() {
        // The int duration is widened to long.
        return mMediaPlayer.getDuration();
    }

    @Override
    void seekTo(int to) {
        mMediaPlayer.seekTo(to);
    }

    @Override
    long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }
}
