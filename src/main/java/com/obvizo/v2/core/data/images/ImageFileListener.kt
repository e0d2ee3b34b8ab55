/*
 * Callbacks for an image file load starting, succeeding or failing; both outcome callbacks receive
 * a GBImageResponse.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

interface ImageFileListener {
    fun onImageFileLoadStarted()
    fun onImageFileLoadSuccess(imageData: GBImageResponse)
    fun onImageFileLoadFailed(imageData: GBImageResponse)
}
