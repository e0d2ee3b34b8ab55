/*
 * Filters metadata and error broadcasts down to one section and forwards them to an
 * IMetadataListener. The sender puts the section id under the EXTRA_ constants, along with either
 * the serialized MetadataList or the error reason and retry flag. Only METADATA_ACTION and
 * ERROR_ACTION are acted on; any other action is ignored.
 */
package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the live metadata broadcast by the player of one section to a listener.
 */
public class MetadataBroadcastReceiver extends BroadcastReceiver {

    public static final String METADATA_ACTION = "com.obvizo.v2.core.common.music.player.METADATA_ACTION";
    public static final String ERROR_ACTION = "com.obvizo.v2.core.common.music.player.ERROR_ACTION";
    public static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";
    public static final String EXTRA_METADATA = "EXTRA_METADATA";
    public static final String EXTRA_ERROR_REASON = "EXTRA_ERROR_REASON";
    public static final String EXTRA_ERROR_RETRYABLE = "EXTRA_ERROR_RETRYABLE";

    private final IMetadataListener mListener;
    private final String mSectionId;

    public MetadataBroadcastReceiver(IMetadataListener listener, String sectionId) {
        mListener = listener;
        mSectionId = sectionId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts of another section's player are ignored.
        if (mSectionId == null || !mSectionId.equals(intent.getStringExtra(EXTRA_SECTION_ID))) {
            // A receiver built with a null section id returns here for every broadcast.
            return;
        }
        if (METADATA_ACTION.equals(intent.getAction())) {
            mListener.onIceCastMetadata((MetadataList) intent.getSerializableExtra(EXTRA_METADATA));
        } else if (ERROR_ACTION.equals(intent.getAction())) {
            // The retry flag defaults to false when the extra is missing.
            mListener.onError(intent.getStringExtra(EXTRA_ERROR_REASON), intent.getBooleanExtra(EXTRA_ERROR_RETRYABLE, false));
        }
    }
}
