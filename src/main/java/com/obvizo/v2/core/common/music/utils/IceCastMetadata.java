/*
 * Immutable value for one song of a live stream, built in ItunesQueryTask and carried inside a
 * MetadataList through listeners and broadcasts. Every field is set once in the constructor and
 * only read afterwards. It is Serializable with only String and long fields, so it can travel
 * inside an Intent extra.
 */
package com.obvizo.v2.core.common.music.utils;

import java.io.Serializable;

/**
 * One song of a live stream: the raw stream title and the details found for it.
 */
public class IceCastMetadata implements Serializable {

    private final String mStreamTitle;
    private final String mTitle;
    private final String mArtist;
    private final String mCoverartUrl;
    private final String mPurchaseUrl;
    private final long mDuration;

    /**
     * Any of the strings may be null: ItunesQueryTask passes a null artist, cover art and purchase
     * link when the stream title alone gives the song.
     */
    public IceCastMetadata(String streamTitle, String title, String artist, String coverartUrl, String purchaseUrl, long duration) {
        mStreamTitle = streamTitle;
        mTitle = title;
        mArtist = artist;
        mCoverartUrl = coverartUrl;
        mPurchaseUrl = purchaseUrl;
        mDuration = duration;
    }

    public String getStreamTitle() {
        return mStreamTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getCoverartUrl() {
        return mCoverartUrl;
    }

    public String getPurchaseUrl() {
        return mPurchaseUrl;
    }

    /**
     * Duration in milliseconds, 0 when unknown.
     */
    public long getDuration() {
        return mDuration;
    }
}
