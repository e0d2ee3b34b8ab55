/*
 * Resolves a settings image for the loader's ImageView before any HTTP request, choosing the path
 * by imageType. DEFAULT reads on the calling thread from the memory cache, or else the settings
 * disk cache, and finishes at once. FOCALPOINT waits until the view has a measured height, loads a
 * focal-point bitmap on an IO coroutine and posts it on the main thread. Each path calls
 * finishExecution once its result is set; the focal path does so only after its asynchronous load.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DisplaySettingsImagePlugin(private val imageName : String?, private val imageType: ImageType) : AbsSynchronizedImagePlugin() {

    val TAG = "DisplaySettingsImagePlugin"
    private var mWidth: Int = -1
    private var mHeight: Int = -1

    override fun runPluginBeforeHTTPRequest() {
        // Only a string that URLUtil accepts as a URL is recorded as the file URL; a plain name
        // still goes on to the lookup below.
        if (URLUtil.isValidUrl(imageName)) {
            mImageLoader?.mFileUrl?.value = imageName
        }

        // An invalid name or a cleared view reference skips both lookups and finishes straight
        // away with no image set.
        if (Utils.isStringValid(imageName)) {
            val imageView = mImageLoader?.mImageView?.get()
            if (imageView != null) {
                when(imageType) {
                    ImageType.DEFAULT -> {
                        // A null result, from a cache miss plus a failed decode, is still posted
                        // to the LiveData.
                        mImageLoader?.mImageLiveData?.value = getSettingsImageDataFromUrl(imageName!!)
                        finishExecution()
                        return
                    }
                    ImageType.FOCALPOINT -> {
                        // Returns without finishing; finishExecution runs later from
                        // loadImageBySettingsImageId.
                        getSettingsFocalImageData()
                        return
                    }
                }
            }
        }
        finishExecution()
    }

    private fun getSettingsImageDataFromUrl(imageUrl: String?): GBImageData? {
        // Tries the memory cache first. On a miss the file is decoded from the settings disk
        // cache, and the decoded image is added to the memory cache for the next call.
        var gbImageData: GBImageData? = ImageCacheManager.mMemCache?.getImageDataFromCache(imageUrl!!, mWidth, mHeight, true)
        if (gbImageData == null) {
            val settingsImageFile = ImageCacheManager.mSettingsImageCache?.getFile(imageUrl, false)?.absolutePath
            val bitmap = ImageResizer.decodeSampledBitmapFromFile(settingsImageFile, mWidth, mHeight)
            if (bitmap != null) {
                gbImageData = GBImageData().apply {
                    mBitmap = bitmap
                    setViewDimensions(mWidth, mHeight)
                }
                ImageCacheManager.mMemCache?.addImageDataToCache(imageUrl!!, gbImageData, true)
            }
        }
        return gbImageData
    }

    private fun getSettingsFocalImageData() {
        val imageView = mImageLoader?.mImageView?.get()
        // A height above zero means layout has run, so the view's size is usable now; otherwise
        // loading waits for a pre-draw pass.
        if (imageView!!.measuredHeight > 0) {
            loadImageBySettingsImageId()
        } else {
            val viewTreeObserver = mImageLoader?.mImageView?.get()!!.getViewTreeObserver()
            viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val imageView = mImageLoader?.mImageView?.get()
                    // Until the height is positive the listener stays attached and is checked on
                    // each pre-draw; once loading starts it removes itself.
                    if (imageView!!.measuredHeight > 0) {
                        loadImageBySettingsImageId()
                        // Cleaning the OnPreDrawListener
                        try {
                            val imageViewTreeObserver = mImageLoader?.mImageView?.get()!!.getViewTreeObserver()
                            imageViewTreeObserver?.removeOnPreDrawListener(this)
                        } catch (e: Exception) {
                            GBLog.e(TAG, "Failed to remove imageview onPreDrawListener")
                        }
                    }
                    // Returning true lets the current frame draw.
                    return true
                }
            })
        }
    }

    private fun loadImageBySettingsImageId() {
        // The focal bitmap is fetched off the main thread, while the LiveData value is set on
        // Main, as setValue requires.
        CoroutineScope(Dispatchers.IO).launch {
            val correctImageData = getFocalImageData(mImageLoader?.mImageView?.get())
            withContext(Dispatchers.Main){
                mImageLoader?.mImageLiveData?.value = correctImageData
                finishExecution()
            }
        }
    }

    private suspend fun getFocalImageData(imageView: ImageView?): GBImageData? {
        if (imageView != null) {
            // Sized by the view's current width and height; a null bitmap yields null image data.
            val bitmap = SettingsFocalPointImagesManager.getInstance().getFocalPointBitmap(imageName, imageView.width, imageView.height)
            if (bitmap != null) {
                return GBImageData().apply {
                    mBitmap = bitmap
                }
            }
        }
        return null
    }

    enum class ImageType {
        DEFAULT,
        FOCALPOINT
    }
}
