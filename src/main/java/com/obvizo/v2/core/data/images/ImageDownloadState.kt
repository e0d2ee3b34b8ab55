/*
 * Groups an image URL with its image data, its response and a list of GBImageLoader observers;
 * data and response start null and can be reassigned.
 */
package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageResponse

data class ImageDownloadState     (val imageUrl : String = "",
                                   var imageData : GBImageData? = null,
                                   var imageResponse: GBImageResponse? = null,
                                   val observers :  ArrayList<GBImageLoader> = ArrayList() )
