/*
 * A player that does nothing: every command is ignored and every query returns a fixed value. It
 * passes a null context and section id, which makes its base treat it as not live plus.
 */
package com.obvizo.v2.core.common.music.player;

/**
 * The player in place while no sound is loaded: it plays nothing.
 */
class NullPlayerImpl extends GBPlayer {

    NullPlayerImpl() {
        super(null, null);
    }

    @Override
    void prepare(String uri) {
    }

    @Override
    void play() {
    }

    @Override
    void pause() {
    }

    @Override
    void stop() {
    }

    @Override
    void reset() {
    }

    @Override
    void release() {
    }

    @Override
    long getDuration() {
        // Returns -1 for the duration, 0 for the position and false for isPlaying, whatever was
        // called before.
        return -1;
    }

    @Override
    void seekTo(int to) {
    }

    @Override
    long getCurrentPosition() {
        return 0;
    }

    @Override
    void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    boolean isPlaying() {
        return false;
    }
}
