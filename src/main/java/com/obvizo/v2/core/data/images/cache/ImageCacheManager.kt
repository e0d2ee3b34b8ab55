/*
 * Process-wide singleton that puts a memory cache sized to a fifth of the heap in front of a disk
 * cache for image data, and keeps loaded GIF drawables in a separate map. Reads try memory first,
 * then the disk record, then a preload bitmap on disk; a hit from disk is copied into memory.
 * Writes go to memory and, when asked, to disk. Callers pass bare file names, and every image-data
 * key gets a "/imagedata" suffix here.
 */
package com.obvizo.v2.core.data.images.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import java.util.UUID

object ImageCacheManager {
    var mMemCache : GBImageCache? = null
        private set
    var mDiskCache : DiskCache? = null
        private set
    var mSettingsImageCache: DiskCache? = null
        private set

    private var mLoadedGifs : HashMap<String, Drawable>? = null

    init {
        val cacheParams = GBImageCache.ImageCacheParams()
        // Sets memCacheSize in kilobytes: a 256 MB maximum heap gives 0.2 × 268,435,456 / 1024 ≈
        // 52,429 KB.
        cacheParams.setMemCacheSizePercent(0.2f) // Set memory cache to 20% of max heap memory
        mMemCache = GBImageCache(cacheParams)
        mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + "images")
        mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix() + "settings")
        mLoadedGifs = HashMap()
    }

    /**
     * The memory key adds width and height only when doResize is set, so 100×50 for "a.png" gives
     * "a.png/imagedata10050"; otherwise the dimensions do not affect the lookup.
     */
    fun getImageDataFromCache(
        _fileName: String, width: Int, height: Int,
        doResize: Boolean
    ): GBImageData? {
        var gbImageData: GBImageData? = null
        val fileName = "$_fileName/imagedata"
        gbImageData = mMemCache?.getImageDataFromCache(fileName, width, height, doResize)
        if (gbImageData == null && mDiskCache != null) {
            // The log call only serves as the receiver for run. The block returns the disk object,
            // and the safe cast gives null for anything that is not a GBImageDiskData.
            val gbImageDiskData = GBLog.d(
                "ImageCacheManager",
                "Image Data File  $fileName not found in memory cache, try to load from disk cache ")
                .run {
                    mDiskCache?.getObject(fileName) as? GBImageDiskData
                }
            if (gbImageDiskData != null) {
                gbImageData = GBImageData(gbImageDiskData)
                // This must come before the bitmap read and the memory insert, because both use
                // mViewWidth and mViewHeight.
                gbImageData.setViewDimensions(width, height)

                // Load the bitmap if a path to it was saved
                if (gbImageData.mBitmapPath != null) {
                    gbImageData.mBitmap = mDiskCache?.getBitmap(
                        gbImageData.mBitmapPath,
                        gbImageData.mViewWidth, gbImageData.mViewHeight
                    )
                }
                mMemCache?.addImageDataToCache(fileName, gbImageData, doResize)
            }
        }
        if (gbImageData == null) {
            // The fallback uses the bare name, because preload bitmaps are stored as
            // "<name>preload" and not under the suffix.
            gbImageData = getPreloadedImageContent(_fileName, width, height, doResize)
        }
        return gbImageData
    }

    private fun getPreloadedImageContent(
        fileName: String,
        width: Int,
        height: Int,
        doResize: Boolean
    ): GBImageData? {
        var gbImageData: GBImageData? = null
        if (mDiskCache != null) {
            val bitmap = mDiskCache?.getBitmap("${fileName}preload", false, width, height)
            if (bitmap != null) {
                gbImageData = GBImageData()
                gbImageData.mFileFormat = GBImageDiskData.FileFormat.PNG
                gbImageData.mBitmap = bitmap
                mMemCache?.addImageDataToCache("$fileName/imagedata", gbImageData, doResize)
            }
        }
        return gbImageData
    }

    private fun saveOnDiskCache(
            fileName: String,
            imageData: GBImageData
    ) {
        if (imageData.mFileFormat != null && mDiskCache != null) {
            if (imageData.mBitmap != null && imageData.mFileFormat != null) {
                val cp =
                        if (imageData.mFileFormat == GBImageDiskData.FileFormat.PNG)
                            // Only PNG stays PNG; every other format, GIF included, is compressed
                            // as JPEG.
                            Bitmap.CompressFormat.PNG
                        else
                            Bitmap.CompressFormat.JPEG
                // Each save gets a fresh UUID, so saving the same key again writes a new bitmap
                // file.
                imageData.mBitmapPath = fileName + "/bitmap/" + UUID.randomUUID()
                mDiskCache?.saveBitmap(imageData.mBitmap, imageData.mBitmapPath, cp)
            }

            // The record keeps the bitmap's path instead of the bitmap, and a read reloads it at
            // the view size.
            val gbImageDiskData = GBImageDiskData().apply {
                mBitmapPath = imageData.mBitmapPath
                mFileFormat = imageData.mFileFormat
                mImageByteArray = imageData.mImageByteArray
                mHeaders = imageData.mHeaders
            }
            mDiskCache?.saveObject(gbImageDiskData, fileName)
        }
    }

    fun saveImageDataInCache(fileName: String,
            imageData: GBImageData?,
            useDiskCache: Boolean,
            doResize: Boolean) {
        if (imageData == null) return
        // This is the same suffixed key the read path uses.
        val cacheKey = "$fileName/imagedata";
        // Nothing is stored in memory if an entry already exists under this key.
        mMemCache?.addImageDataToCache(cacheKey, imageData, doResize)
        if (mDiskCache != null && useDiskCache) {
            saveOnDiskCache(cacheKey, imageData)
        }
    }

     fun getLoadedGifFromCache(fileName: String): Drawable? {
        return mLoadedGifs?.get(fileName)
    }

    /**
     * A save replaces any drawable already stored under this name, and no shown code ever removes
     * entries.
     */
    fun saveLoadedGifInCache(fileName: String, gifDrawable: Drawable) {
        if (mLoadedGifs == null) {
            mLoadedGifs = HashMap()
        }
        mLoadedGifs?.set(fileName, gifDrawable)
    }


}
