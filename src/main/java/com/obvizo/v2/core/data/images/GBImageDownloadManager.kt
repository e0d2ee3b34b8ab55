/*
 * Deduplicates concurrent image downloads. The first loader marks the URL in flight with
 * setImageInStack(url). Later loaders check isImageInStack and register as observers. The
 * three-argument setImageInStack or removeImageFromStack then ends the entry and notifies each
 * observer once.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageResponse

/**
 * The image downloads running, by URL: loaders asking for a URL already downloading wait as
 * observers and all get its result (null data when it failed). Used on the main thread.
 */
object GBImageDownloadManager {

    private val mDownloads = HashMap<String, ImageDownloadState>()

    fun isImageInStack(url: String): Boolean = mDownloads.containsKey(url)

    fun setImageInStack(url: String) {
        // Calling this again for a URL already present replaces the entry and drops its registered
        // observers.
        mDownloads[url] = ImageDownloadState(url)
    }

    fun registerObserverForImage(url: String, imageLoader: GBImageLoader) {
        // Ignored when the URL is not in flight, in which case this loader is never notified.
        mDownloads[url]?.observers?.add(imageLoader)
    }

    /**
     * The download of url ended with imageData: the waiting loaders get it.
     */
    fun setImageInStack(url: String, imageData: GBImageData?, imageResponse: GBImageResponse?) {
        mDownloads.remove(url)?.observers?.forEach { it.onImageRetrievedFromStack(imageData, imageResponse) }
    }

    /**
     * The download of url failed: the waiting loaders are told so.
     */
    fun removeImageFromStack(url: String) {
        mDownloads.remove(url)?.observers?.forEach { it.onImageRetrievedFromStack(null, null) }
    }
}
