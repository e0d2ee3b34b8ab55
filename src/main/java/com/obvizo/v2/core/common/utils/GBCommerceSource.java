/*
 * Reads collectionId from the settings node. A missing node, or a value that can't be read as a
 * number, gives -1.
 */
package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The shop collection of a commerce section, from its "commerceSource" settings; -1 when none.
 */
public class GBCommerceSource {

    private final long mCollectionId;

    public GBCommerceSource(JsonNode commerceSource) {
        mCollectionId = commerceSource != null ? commerceSource.path("collectionId").asLong(-1) : -1;
    }

    public long getCollectionId() {
        return mCollectionId;
    }
}
