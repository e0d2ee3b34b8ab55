/*
 * Turns a content uri into an avatar bitmap, centre-cropped and scaled to a size stored in this
 * singleton. setImageSize must run before getPhotoBitmap for any cropping to happen, and the size
 * is shared by every caller until it is set again.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.media.ThumbnailUtils

/**
 * Reads the picked or captured photo as an avatar of the size set by setImageSize.
 */
object AvatarImageHandler {

    private var mWidth = 0
    private var mHeight = 0

    fun setImageSize(width: Int, height: Int) {
        mWidth = width
        mHeight = height
    }

    /**
     * The photo cropped to the avatar size; null when the uri is null or can't be read.
     */
    fun getPhotoBitmap(uri: Uri?, context: Context): Bitmap? {
        if (uri == null) return null
        val bitmap = try {
            // use closes the stream. decodeStream gives null for data it can't decode, and a null
            // stream also ends in null.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return null
        // With 200 by 200 set, an 800x600 photo is scaled and centre-cropped to 200x200; a zero or
        // negative side returns the decoded photo unchanged.
        return if (mWidth > 0 && mHeight > 0) ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight) else bitmap
    }
}
