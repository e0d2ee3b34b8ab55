/*
 * Turns the app's sound models and live sections into MediaMetadataCompat objects for the media
 * session. Both sound overloads feed one private builder, so every sound carries the same set of
 * keys. These include three app-specific string keys, for the stream URL, the large thumbnail and
 * the unformatted id, which readers must look up with the same constants. Live metadata carries
 * only the id, title, artist and thumbnail, with no duration.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

/**
 * Builds the media session metadata of the sounds and of the live streams.
 */
public final class MediaMetadataHelper {

    /**
     * These keys are not standard MediaMetadataCompat keys, so only code using the same strings
     * can read the values back.
     */
    private static final String STREAM_URL = "__STREAM_URL__";
    private static final String LARGE_THUMBNAIL = "__LARGE_THUMBNAIL__";
    private static final String UNFORMATTED_ID = "__UNFORMATTED_ID__";

    private MediaMetadataHelper() {
    }

    /**
     * The 1000L makes the product a long before it is stored as the duration; for example, a
     * length of 215 gives 215000.
     */
    public static MediaMetadataCompat createMediaMetadata(GBSound sound) {
        // The sound length is in seconds.
        return create(sound.getId(), sound.getUnformattedId(), sound.getTitle(), sound.getAuthor(),
                sound.getLength() * 1000L, sound.getStreamUrl(), sound.getLargeThumbnail());
    }

    public static MediaMetadataCompat createMediaMetadata(GBSoundCloud sound) {
        // The SoundCloud duration is passed on unchanged, with no seconds conversion as is done
        // for GBSound.
        return create(sound.getId(), sound.getUnformattedId(), sound.getTitle(), sound.getAuthor(),
                sound.getDuration(), sound.getStreamUrl(), sound.getLargeThumbnail());
    }

    /**
     * Metadata of a live stream before any song is known: the section's live title, or the title,
     * artist and thumbnail given in the bundle.
     */
    public static MediaMetadataCompat createLiveMediaMetadata(String mediaId, String sectionId, Bundle bundle) {
        // A null bundle becomes an empty one, so the getString calls below see absent keys and
        // fall back to their defaults.
        Bundle extras = bundle != null ? bundle : new Bundle();
        // The title defaults to the section's live title only when the bundle holds no title; the
        // artist and thumbnail are simply null when absent.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(sectionId)))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                .putString(LARGE_THUMBNAIL, extras.getString(LARGE_THUMBNAIL))
                .build();
    }

    private static MediaMetadataCompat create(String id, String unformattedId, String title, String artist, long duration, String streamUrl, String thumbnail) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(UNFORMATTED_ID, unformattedId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(STREAM_URL, streamUrl)
                .putString(LARGE_THUMBNAIL, thumbnail)
                .build();
    }
}
