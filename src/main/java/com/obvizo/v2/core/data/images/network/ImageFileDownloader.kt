/*
 * Downloads one image URL on the IO dispatcher and copies the response headers into the
 * GBImageData. It decodes the body according to the data's file format and passes the result to
 * ImageCacheManager. It then switches to the main thread, notifies the listener of success or
 * failure, and updates GBImageDownloadManager's stack. setAndSaveDownloadedData writes
 * mDownloadFailed on the IO thread, and the result is read afterwards on Main. Each time the
 * listener is notified, it is set to null, so it receives at most one callback.
 */
package com.obvizo.v2.core.data.images.network

import android.graphics.BitmapFactory

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.GBImageDownloadManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData.FileFormat
import com.obvizo.v2.core.data.images.models.GBImageResponse

import java.io.ByteArrayOutputStream
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.io.IOUtils

class ImageFileDownloader(
    private val mUrl: String,
    imageData: GBImageData,
    imageDataListener: OnImageDataListener,
    private val mUseDiskCache: Boolean,
    private val mDoResize: Boolean
) {

    private var mJob: Job? = null

    private var mImageDataListener: OnImageDataListener? = null
        set(imageDataListener) {
            field = imageDataListener
        }
    private var mImageData: GBImageData? = null
        set(imageData) {
            field = imageData
        }
    private var mImageResponse: GBImageResponse? = null
    private var mDownloadFailed = false

    /**
     * If setJob was not called first, run creates its own Job. Every call launches a new coroutine
     * under that Job, so cancelling the Job cancels all of them.
     */
    fun run() {
        if (mJob == null) mJob = Job()
        CoroutineScope(Dispatchers.IO + mJob!!).launch {
            downloadImage()
        }
    }

    private suspend fun downloadImage() {
        val response = GBNetworkManager.instance()
            .get(mUrl, null, null, DOWNLOAD_TIMEOUT)

        response.setRequestUrl(mUrl)
        // mImageResponse is created in init, so the HTTP response is always attached here.
        mImageResponse?.setHttpResponse(response)

        // A response outside the 2XX range skips decoding entirely. It is reported as a failure,
        // and the URL is removed from the stack.
        if (!response.is2XX()) {
            withContext(Dispatchers.Main) {
                if (mImageDataListener != null) {
                    mImageDataListener?.onImageDataDownloadFailed(mImageResponse)
                    mImageDataListener = null
                }
                GBImageDownloadManager.removeImageFromStack(mUrl)
            }
        } else {
            // Copy the headers
            mImageData!!.mHeaders = HashMap()
            var headerArray: ArrayList<String> = ArrayList()
            for (headerEntry in response.getHeaders().entries) {
                // Each value list is copied into a new ArrayList, so the image data does not share
                // lists with the response.
                headerArray = ArrayList(headerEntry.value)
                mImageData!!.mHeaders!!.put(headerEntry.key, headerArray)
            }

            val downloadStream: InputStream = response.getDownloadStream()
            // This call runs to completion on the IO thread before the switch to Main.
            // mDownloadFailed can only become true in its catch block.
            setAndSaveDownloadedData(downloadStream, mUrl, mImageData!!, mUseDiskCache)
            withContext(Dispatchers.Main) {
                if (mDownloadFailed) {
                    if (mImageDataListener != null) {
                        mImageDataListener?.onImageDataDownloadFailed(mImageResponse)
                        mImageDataListener = null
                    }
                    GBImageDownloadManager.removeImageFromStack(mUrl)
                } else if (mImageDataListener != null) {
                    // Set it in the image manager to be reused by other image views
                    GBImageDownloadManager.setImageInStack(mUrl, mImageData, mImageResponse)
                    mImageDataListener?.onImageDataDownloadSuccess(mImageData, mImageResponse)
                    mImageDataListener = null
                }
            }
        }
    }

    private fun setAndSaveDownloadedData(
        inputStream: InputStream,
        fileUrl: String,
        gbImageData: GBImageData?,
        useDiskCache: Boolean
    ) {
        val out = ByteArrayOutputStream()
        try {
            IOUtils.copy(inputStream, out)
            val inputStreamByteArray = out.toByteArray()
            // A null gbImageData matches the else branch. The BASE64 branch leaves the bytes
            // unused.
            when (gbImageData?.mFileFormat) {
                FileFormat.PNG, FileFormat.JPEG -> {
                    val bmp = BitmapFactory.decodeByteArray(
                        inputStreamByteArray,
                        0, inputStreamByteArray.size
                    )
                    // If BitmapFactory cannot decode the body, it returns null and throws no
                    // exception. mBitmap then stays as it was, and the download is not counted as
                    // failed.
                    if (bmp != null) gbImageData!!.mBitmap = bmp
                }

                FileFormat.GIF -> gbImageData!!.mImageByteArray = inputStreamByteArray
                FileFormat.BASE64 -> {}
                else -> {}
            }
            // This is called for every format, including BASE64 and GIF.
            ImageCacheManager.saveImageDataInCache(fileUrl, gbImageData, useDiskCache, mDoResize)
            // The stream is flushed and closed only when no exception occurred before this point.
            out.flush()
            out.close()
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to save image in cache")
            // Only a failure before the image was read counts; a decoded image is still shown.
            mDownloadFailed = gbImageData?.mBitmap == null && gbImageData?.mImageByteArray == null
        }
    }

    /**
     * Returns this so calls can be chained. It must be called before run, because run creates a
     * Job only when none has been set.
     */
    fun setJob(job: Job): ImageFileDownloader {
        mJob = job
        return this
    }

    /**
     * Both callbacks are delivered on the main dispatcher.
     */
    interface OnImageDataListener {
        fun onImageDataDownloadFailed(imageResponse: GBImageResponse?)
        fun onImageDataDownloadSuccess(imageData: GBImageData?, imageResponse: GBImageResponse?)
    }

    companion object {
        private val TAG = ImageFileDownloader::class.java.simpleName
        /**
         * This value is passed to GBNetworkManager.get as the timeout argument.
         */
        private const val DOWNLOAD_TIMEOUT = 10000
    }

    /**
     * This block is placed after the property declarations. As a result, the property initializers
     * that set these fields to null have already run and cannot overwrite the values assigned
     * here.
     */
    init {
        mImageDataListener = imageDataListener
        mImageData = imageData
        mImageResponse = GBImageResponse()
    }
}
