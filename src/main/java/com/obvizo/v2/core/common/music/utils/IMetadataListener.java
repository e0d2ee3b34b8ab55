/*
 * Callback contract for live stream metadata, or for a read error together with whether the read
 * may be retried.
 */
package com.obvizo.v2.core.common.music.utils;

/**
 * Receives the live stream metadata (the songs played) or the reason they could not be read.
 */
public interface IMetadataListener {

    void onIceCastMetadata(MetadataList metadataList);

    void onError(String reason, boolean isRetryable);
}
