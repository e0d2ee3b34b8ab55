/*
 * Shadows AudioTrack so that audio plays in real time on the simulated clock. It counts frames:
 * written is what the track has accepted, and played advances by elapsed milliseconds times the
 * sample rate, never past written. A write takes only as many whole frames as the buffer has room
 * for. Pause and stop freeze the count, play restarts the clock and flush zeroes both counts.
 */
package com.obvizo.lgm2016;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * Robolectric's AudioTrack takes any amount of audio at once and counts it as played at once. This one plays
 * it at its sample rate on the (simulated) clock and takes only what its buffer holds, as a device does, so a
 * player paces itself on it.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    /**
     * Frames accepted since the last flush.
     */
    private long written;
    /**
     * Frames counted as played; always at most written.
     */
    private long played;
    /**
     * Clock time of the last update while playing, or -1 while paused, stopped or not yet started.
     */
    private long startedAt = -1;

    private long playedNow() {
        if (startedAt >= 0) {
            // Adds the frames played since the last update: at 48000 Hz, 20 ms gives 960 frames,
            // capped at written so playback never runs ahead of the data. The clock is then moved
            // to now so no time is counted twice.
            played = Math.min(written, played + (SystemClock.elapsedRealtime() - startedAt) * track.getSampleRate() / 1000);
            startedAt = SystemClock.elapsedRealtime();
        }
        return played;
    }

    private int take(int size) {
        // Bytes per frame: 4 per channel for float PCM and 2 otherwise, so stereo 16-bit gives 4.
        int frame = track.getChannelCount() * (track.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
        // Free space in bytes. With a 4096-frame buffer, 1000 frames unplayed and 4-byte frames,
        // that is 3096 × 4 = 12384 bytes.
        long room = (track.getBufferSizeInFrames() - (written - playedNow())) * frame;
        // Rounded down to whole frames, so 10 bytes with 4-byte frames gives 8. A full buffer
        // gives 0, which tells the writer to wait for playback.
        int taken = (int) Math.max(0, Math.min(size, room)) / frame * frame;
        written += taken / frame;
        return taken;
    }

    @Override
    @Implementation
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        return take(sizeInBytes);
    }

    @Override
    @Implementation
    protected int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean isBlocking) {
        return take(sizeInBytes);
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) playedNow();
    }

    @Override
    @Implementation
    protected void play() {
        // Updates the count first, then starts the clock, so time spent paused is never counted as
        // played.
        super.play();
        playedNow();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Implementation
    protected void native_pause() {
        // Counts the time up to the pause before stopping the clock.
        playedNow();
        startedAt = -1;
    }

    @Implementation
    protected void native_stop() {
        native_pause();
    }

    @Override
    @Implementation
    protected void flush() {
        // Both counts return to zero, so the playback head reads 0 again.
        written = played = 0;
    }
}
