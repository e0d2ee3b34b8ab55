/*
 * Mutable holder filled step by step during an image load and passed to waiting loaders alongside
 * the image data. All fields stay null or false until they are set.
 */
package com.obvizo.v2.core.data.images.models;

import com.obvizo.v2.core.common.utils.network.HttpResult;

/**
 * Outcome of one image load: the HTTP response, whether the image came from the cache, and the
 * image data delivered.
 */
public class GBImageResponse {

    private HttpResult httpResponse;
    private boolean fromCache;
    private GBImageData imageData;

    public HttpResult getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResult httpResponse) {
        this.httpResponse = httpResponse;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public GBImageData getImageData() {
        return imageData;
    }

    public void setImageData(GBImageData imageData) {
        this.imageData = imageData;
    }
}
