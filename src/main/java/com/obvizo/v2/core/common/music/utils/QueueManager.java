/*
 * Holds the media session queue as QueueItems built from metadata descriptions, plus an index to
 * the current sound. setQueue resets both. Afterwards the index moves only on a media id match or
 * a bounded skip, so it stays inside the queue, or at 0 when the queue is empty.
 */
package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of the music service: the sounds of the current playlist and the one playing.
 */
public class QueueManager {

    private final List<MediaSessionCompat.QueueItem> mPlayingQueue = new ArrayList<>();
    private int mCurrentIndex;

    /**
     * Replaces the queue, the first sound becoming the current one.
     */
    public void setQueue(List<MediaMetadataCompat> playlist) {
        mPlayingQueue.clear();
        mCurrentIndex = 0;
        if (playlist != null) {
            for (MediaMetadataCompat metadata : playlist) {
                // Each item's queue id is its position (0, 1, 2 and so on), read before the item
                // is added.
                mPlayingQueue.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), mPlayingQueue.size()));
            }
        }
    }

    public List<MediaSessionCompat.QueueItem> getPlayingQueue() {
        return mPlayingQueue;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        // On an empty queue the index 0 is not below the size 0, so null is returned.
        return mCurrentIndex < mPlayingQueue.size() ? mPlayingQueue.get(mCurrentIndex) : null;
    }

    /**
     * Makes the sound of the given media id the current one; an unknown id changes nothing.
     */
    public void setCurrentQueueItem(String mediaId) {
        for (int i = 0; i < mPlayingQueue.size(); i++) {
            if (mPlayingQueue.get(i).getDescription().getMediaId().equals(mediaId)) {
                mCurrentIndex = i;
                return;
            }
        }
    }

    /**
     * Moves the current sound by the given amount; false, and no move, past either end.
     */
    public boolean skipQueuePosition(int amount) {
        int index = mCurrentIndex + amount;
        // Example: with 5 items and the current index 4, a skip of 1 gives 5 and returns false, as
        // does a skip of -5, which gives -1.
        if (index < 0 || index >= mPlayingQueue.size()) {
            return false;
        }
        mCurrentIndex = index;
        return true;
    }
}
