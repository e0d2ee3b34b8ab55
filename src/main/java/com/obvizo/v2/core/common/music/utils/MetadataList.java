/*
 * Keeps a bounded history of IceCastMetadata, trimming from the front so the newest song is always
 * last. It is Serializable so a whole history can ride in a broadcast extra.
 */
package com.obvizo.v2.core.common.music.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The last songs of a live stream, oldest first, holding at most the given number of songs.
 */
public class MetadataList implements Serializable {

    private final int mMaxSize;
    private final ArrayList<IceCastMetadata> mItems = new ArrayList<>();

    public MetadataList(int maxSize) {
        // Sizes below one are raised to one, so the list always keeps at least the newest song; 0
        // and -3 both give 1.
        mMaxSize = Math.max(1, maxSize);
    }

    /**
     * Adds a song; the oldest ones are dropped beyond the maximum size.
     */
    public void add(IceCastMetadata metadata) {
        mItems.add(metadata);
        // With a maximum of 3 holding A, B, C, adding D removes A and leaves B, C, D.
        while (mItems.size() > mMaxSize) {
            mItems.remove(0);
        }
    }

    public void addAll(MetadataList list) {
        for (IceCastMetadata metadata : list.mItems) {
            add(metadata);
        }
    }

    public void clear() {
        mItems.clear();
    }

    public IceCastMetadata get(int index) {
        return mItems.get(index);
    }

    public IceCastMetadata getFirst() {
        return mItems.isEmpty() ? null : mItems.get(0);
    }

    /**
     * Stream title of the newest song, null when the list is empty.
     */
    public String getLatest() {
        return mItems.isEmpty() ? null : mItems.get(mItems.size() - 1).getStreamTitle();
    }

    public List<IceCastMetadata> getListItems() {
        // The internal list itself is returned, so changes made through it bypass the size limit.
        return mItems;
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public int size() {
        return mItems.size();
    }
}
