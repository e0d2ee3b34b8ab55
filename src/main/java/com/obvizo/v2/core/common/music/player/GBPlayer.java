/*
 * Base class for the players of one section. Subclasses supply the playback calls. This class
 * holds the context, the section id, the listener fields and a metadata list sized from settings.
 * Subclasses report events by calling the listener fields, any of which may still be null. For
 * live plus sections, the collected metadata list is broadcast only to this app's package, tagged
 * with the section id, and its last entry is passed to the metadata listener. Errors are broadcast
 * the same way for every section.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;

/**
 * A player of one section's sounds or live stream, reporting its events to the listeners.
 */
public abstract class GBPlayer {

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnMetadataAvailableListener {
        void onMetadataAvailable(IceCastMetadata data);
    }

    protected final Context mContext;
    protected final String mSectionId;
    // Only the live plus sections read the songs played from the stream.
    protected final boolean mIsLivePlusSection;
    /**
     * Built with the section's configured item count for live plus sections, and with 1 otherwise.
     */
    protected final MetadataList mData;

    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnMetadataAvailableListener mOnMetadataAvailableListener;

    GBPlayer(Context context, String sectionId) {
        mContext = context;
        mSectionId = sectionId;
        // A null section id, as NullPlayerImpl passes, short-circuits before Settings is read and
        // marks the player as not live plus.
        mIsLivePlusSection = sectionId != null && Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS;
        mData = new MetadataList(mIsLivePlusSection ? Settings.getGbsettingsSectionsNbitems(sectionId) : 1);
    }

    abstract void prepare(String uri) throws IOException;

    abstract void play();

    abstract void pause();

    abstract void stop();

    abstract void reset();

    abstract void release();

    abstract long getDuration();

    abstract void seekTo(int to);

    abstract long getCurrentPosition();

    abstract void setVolume(float leftVolume, float rightVolume);

    abstract boolean isPlaying();

    /**
     * The setters are package-private, so only classes in this package attach listeners. Passing
     * null clears a listener.
     */
    void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    void setOnMetadataAvailableListener(OnMetadataAvailableListener listener) {
        mOnMetadataAvailableListener = listener;
    }

    /**
     * Broadcasts the songs read so far and hands the newest one to the metadata listener.
     */
    void sendMetadataBroadCast() {
        // A player that is not live plus sends nothing and never calls the metadata listener, even
        // if mData holds entries.
        if (!mIsLivePlusSection) {
            return;
        }
        Intent intent = createIntent(MetadataBroadcastReceiver.METADATA_ACTION);
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_METADATA, mData);
        mContext.sendBroadcast(intent);
        // An empty list is still broadcast but is not passed to the listener. Otherwise the entry
        // at size - 1 is taken as the newest; for example, with three entries it is index 2.
        if (mOnMetadataAvailableListener != null && !mData.isEmpty()) {
            mOnMetadataAvailableListener.onMetadataAvailable(mData.get(mData.size() - 1));
        }
    }

    /**
     * Unlike the metadata broadcast, an error is sent for every section, live plus or not.
     */
    void sendErrorBroadCast(String reason, boolean isRetryable) {
        Intent intent = createIntent(MetadataBroadcastReceiver.ERROR_ACTION);
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_ERROR_REASON, reason);
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_ERROR_RETRYABLE, isRetryable);
        mContext.sendBroadcast(intent);
    }

    private Intent createIntent(String action) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(mContext.getPackageName());
        // Every broadcast carries the section id so receivers can tell which player sent it. The
        // id is null for a player built without a section.
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, mSectionId);
        return intent;
    }
}
