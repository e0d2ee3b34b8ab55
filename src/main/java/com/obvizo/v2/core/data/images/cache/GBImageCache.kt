package com.obvizo.v2.core.data.images.cache

import androidx.collection.LruCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import kotlin.math.roundToInt

/**
 * In-memory LRU cache of image data, keyed by file name plus view dimensions when resizing is
 * requested.
 */
class GBImageCache constructor(cacheParams : ImageCacheParams) {

    private var mMemoryCache : LruCache<String, GBImageData>? = null

    init {
        init(cacheParams)
    }

    private fun init(cacheParams : ImageCacheParams) {
        GBLog.i("GBImageCache", "Memory cache created (size = " + cacheParams.memCacheSize + ")")
        // Each entry counts as the kilobytes of its raw image bytes (a GIF, whose bitmap may be
        // decoded after it is cached) or else of its bitmap, at least 1, so memCacheSize caps the
        // kilobytes held.
        mMemoryCache = object : LruCache<String, GBImageData>(cacheParams.memCacheSize) {
            override fun sizeOf(key: String, value: GBImageData): Int {
                val size = (value.mImageByteArray?.size ?: value.mBitmap?.byteCount ?: 0) / 1024
                return if (size == 0) 1 else size
            }
        }
    }


    fun addImageDataToCache(
            fileName: String?,
            gbImageData: GBImageData?,
            doResize: Boolean
    ) {
        if (fileName != null && gbImageData != null) {
            val name = formatNameForMemCache(fileName, gbImageData.mViewWidth, gbImageData.mViewHeight, doResize)
            // An existing entry under the same key is kept; a second add never replaces it.
            if (mMemoryCache?.get(name) == null) {
                mMemoryCache?.put(name, gbImageData)
            }
        }
    }

    fun getImageDataFromCache(
            fileName: String,
            width: Int,
            height: Int,
            doResize: Boolean
    ): GBImageData? {
        return mMemoryCache?.get(
                formatNameForMemCache(
                        fileName,
                        width,
                        height,
                        doResize
                )
        )
    }

    private fun formatNameForMemCache(
            fileName: String,
            width: Int,
            height: Int,
            doResize: Boolean
    ): String {
        // Width and height are concatenated with no separator, so 12x34 and 123x4 both give the
        // key "name1234".
        return if (doResize) fileName + width + height else fileName//ignore dimension if no resize desired
    }

    class ImageCacheParams {
        var memCacheSize : Int = 5 * 1024 //mem cache size in KiloBytes
            private set

        /**
         * Set memory cache size as a percentage of the maximum heap memory
         *
         * @param percent
         * Percent of maximum heap memory to use to size memory cache; Must be between 0.02 (2%) and 0.8 (80%)
         */
        fun setMemCacheSizePercent(percent: Float) {
            // Both bounds are inclusive; outside 0.02 to 0.8 the current size is left unchanged
            // and an exception is thrown.
            if (percent < 0.02f || percent > 0.8f) {
                throw IllegalArgumentException(
                        "setMemCacheSizePercent - percent must be "
                                + "between 0.02 and 0.8 (inclusive)"
                )
            }

            // With a 256 MiB max heap and 0.2, this gives 0.2 * 268435456 / 1024 = 52429.
            memCacheSize = (percent * Runtime.getRuntime().maxMemory() / 1024).roundToInt()
        }
    }
}
