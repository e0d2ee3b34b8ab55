/*
 * Holds one decoded image, either a bitmap or an animated drawable, together with the size of the
 * view that shows it. Assigning a non-null image through either setter also stores that image's
 * width and height, so the most recent non-null assignment decides mImageWidth and mImageHeight.
 */
package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class GBImageData : GBImageDiskData {
    var mViewWidth = 0
    var mViewHeight = 0
    var mImageWidth = 0
    var mImageHeight = 0
    var mIsDefaultData = false
    /**
     * Assigning null keeps the previous image dimensions; they are not reset to zero.
     */
    var mBitmap: Bitmap? = null
        set(bitmap) {
            field = bitmap
            if (bitmap != null) setImageDimensions(
                bitmap.width,
                bitmap.height
            )
        }
    /**
     * Android reports -1 for intrinsicWidth and intrinsicHeight when a drawable has no intrinsic
     * size, and those values are stored unchanged.
     */
    var mAnimatedDrawable: Drawable? = null
        set(drawable) {
            field = drawable
            if (drawable != null) setImageDimensions(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
        }

    constructor() : super()
    constructor(imageDiskData: GBImageDiskData) : super(imageDiskData) {}

    private fun setImageDimensions(width: Int, height: Int) {
        mImageWidth = width
        mImageHeight = height
    }

    fun setViewDimensions(width: Int, height: Int) {
        mViewWidth = width
        mViewHeight = height
    }
}
