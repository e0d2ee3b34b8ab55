/*
 * Loads one image per request into a weakly held ImageView, or only fetches its data when no view
 * is set, using memory/disk cache first and a shared download otherwise, and runs registered
 * plugins around each phase. loadImage tags the view with a fresh UUID and runs the
 * BEFORE_HTTP_REQUEST plugins. finishPluginExecution then moves to initImageLoading, whose result
 * arrives in handleRetrievedImageData, which runs the BEFORE_IMAGE_DISPLAY plugins, then
 * displayImage, then the AFTER_DISPLAY plugins. mCurrentImagePluginIndex and mPluginExecutionState
 * are shared by every phase, so a synchronized plugin pauses the chain until
 * executeNextImagePlugin is called. The view tag lets a late result for a view that has since been
 * reused be dropped.
 */
package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.GBGifMediaHelper
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageRequestTag
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.network.ImageFileDownloader
import com.obvizo.v2.core.data.images.plugins.AbsBaseImagePlugin
import com.obvizo.v2.core.data.images.plugins.AbsSynchronizedImagePlugin
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import org.apache.commons.io.FilenameUtils

/**
 * GBImageLoader will handle the whole image loading process.
 *
 * Basic Use:
 *
 * .displayInto(imageView).url(fileName).loadImage() will retrieve the file from cache or download it and display it into the ImageView.
 *
 * Extra Params:
 *
 * .useCache() will enable the usage of the cache when downloading the file.
 *
 * .noResize() will not resize the file into the ImageView size.
 *
 * .listener(ImageFileListener) if you wish to get notified when the file download result is ready
 */

class GBImageLoader : ImageFileDownloader.OnImageDataListener {
    /**
     * Position in mPlugins for the current phase; reset to 0 at the start of each phase, and left
     * pointing at a synchronized plugin while the chain waits for it.
     */
    private var mCurrentImagePluginIndex = 0

    /**
     * Cleared after the first success or failure callback, so a listener hears at most one result
     * unless listener() is called again.
     */
    private var mImageFileListener: ImageFileListener? = null

    val mFileUrl = MutableLiveData<String?>()

    /**
     * Holds the current data: a cache hit, the empty GBImageData built before a download, a
     * default-bitmap wrapper, or the downloaded result.
     */
    val mImageLiveData = MutableLiveData<GBImageData?>()

    var mGBResponse: GBImageResponse? = GBImageResponse()
        private set

    /**
     * Held weakly, so every use re-checks get() for null; a collected view makes the loader skip
     * display and its success callback.
     */
    var mImageView: WeakReference<ImageView?>? = null
        private set

    /**
     * A new Job per loadImage, stored in the view's request tag and handed to the downloader.
     */
    private var mImageJob: Job? = null

    /**
     * Random per-request identity; shouldDisplayImage compares the view's current tag against it
     * to reject results from an older request on the same view.
     */
    private var mImageStringTag: String? = null

    private var mImageLoaderParams = ImageLoaderParams()

    /**
     * Set by runPlugins so that the phases run without a cache lookup, download or display.
     */
    private var mShouldOnlyRunPlugins = false

    /**
     * Set when any plugin's runPluginBeforeDisplay returns false; the loader then leaves display
     * to that plugin.
     */
    private var mPluginImageOverrideDisplay = false

    private val mPlugins: MutableList<AbsBaseImagePlugin> = mutableListOf()

    /**
     * Which plugin hook executeImagePlugins calls; it advances BEFORE_HTTP_REQUEST,
     * BEFORE_IMAGE_DISPLAY, AFTER_DISPLAY in finishPluginExecution.
     */
    private var mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST

    /**
     * Options set through the builder methods below and read during loading and display.
     */
    class ImageLoaderParams {

        internal var mDefaultBitmap: Bitmap? = null

        internal var mDoResize = true

        internal var mUseCache = false

        internal val mDontAnimate = false

        internal val mStopAnimationOnClick = false

        internal val mShowPauseOverlay = false

        internal var mHideIfFails = false
    }

    /**
     * Entry point after the builder calls; the view is cleared and re-tagged before any plugin
     * runs, so a result from a previous request on this view fails shouldDisplayImage.
     */
    fun loadImage() {
        mImageJob = Job()
        mImageView?.get()?.let {
            it.setImageDrawable(null)

            // Only generated when a view exists; without one the identity stays as before, but
            // nothing is displayed anyway.
            mImageStringTag = UUID.randomUUID().toString()
            it.setTag(R.id.GBImageRequestTag, mImageJob?.let { job -> GBImageRequestTag(job, mImageStringTag) })
        }

        // Start run from the start of the plugin list.
        mCurrentImagePluginIndex = 0

        // Init phase of plugins.
        mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST
        // Undoes a previous runPlugins call so this run goes on to the cache or download.
        mShouldOnlyRunPlugins = false
        executeImagePlugins()
    }

    //useful for plugins that want to be used on fragments before image is loaded.
    //don't forget to call load image on real usage.
    fun runPlugins() {
        // loadImage clears this flag again, so a later loadImage call downloads and displays the
        // image.
        mShouldOnlyRunPlugins = true

        // Start run from the start of the plugin list.
        mCurrentImagePluginIndex = 0
        mPluginExecutionState = PluginExecutionState.BEFORE_HTTP_REQUEST // Init phase of plugins.

        executeImagePlugins()
    }

    /**
     * Reached after the BEFORE_HTTP_REQUEST plugins when no image data is held yet. A null URL
     * with a view hides the view or shows the default bitmap; without a view nothing happens.
     */
    private fun initImageLoading() {
        if (Utils.isStringNonNull(mFileUrl.value)) {
            if (mImageView?.get() != null) mImageView?.get()?.visibility = View.VISIBLE

            // Passing the view size lets the cache return data matching it; -1, -1 is used when
            // there is no view.
            mImageLiveData.value = if (mImageView?.get() != null) {
                ImageCacheManager.getImageDataFromCache(mFileUrl.value!!, mImageView!!.get()!!.width, mImageView!!.get()!!.height, mImageLoaderParams.mDoResize)
            } else {
                ImageCacheManager.getImageDataFromCache(mFileUrl.value!!, -1, -1, mImageLoaderParams.mDoResize)
            }

            // Image data found in cache.
            if (mImageLiveData.value != null && ((mImageLiveData.value as? GBImageDiskData)?.mImageByteArray != null
                    || mImageLiveData.value?.mBitmap != null || (mImageLiveData.value as? GBImageDiskData)?.mBase64Data != null
                    )
            ) {
                // A cache hit gets a fresh response marked isFromCache with only the request URL
                // filled in, since no HTTP call was made.
                mGBResponse = GBImageResponse().also { gbResponse ->
                    gbResponse.isFromCache = true
                    gbResponse.httpResponse = HttpResult().apply {
                        requestUrl = mFileUrl.value
                    }
                }

                // Synchronous path: display happens in this same call chain.
                handleRetrievedImageData(mImageLiveData.value!!, mGBResponse)
            } else {

                // Send a start event.
                loadStartedCallback()

                // Display default bitmap.
                mImageLoaderParams.mDefaultBitmap?.let {
                    displayDefaultBitmap()
                }

                // Replaces the default-bitmap data with an empty GBImageData carrying the file
                // format and view size, which the downloader fills.
                mImageLiveData.value = initImageData(mFileUrl.value)

                mFileUrl.value!!.let {
                    // One download per URL: a second loader for a URL already in progress
                    // registers as an observer instead of starting another request.
                    if (GBImageDownloadManager.isImageInStack(it)) {
                        GBImageDownloadManager.registerObserverForImage(it, this)
                    } else {
                        // Initiate and register the downloading task.
                        GBImageDownloadManager.setImageInStack(it)

                        // Start downloading file content.
                        ImageFileDownloader(it, mImageLiveData.value!!, this, mImageLoaderParams.mUseCache, mImageLoaderParams.mDoResize).let { downloader ->
                            downloader.setJob(mImageJob!!)
                            // Results come back through onImageDataDownloadSuccess or
                            // onImageDataDownloadFailed.
                            downloader.run()
                        }
                    }
                }
            }
        } else if (mImageView?.get() != null) {
            // This clears the view's plain tag; the keyed request tag set in loadImage stays.
            mImageView?.get()?.tag = null
            when {
                mImageLoaderParams.mHideIfFails -> mImageView?.get()?.visibility = View.GONE
                mImageLoaderParams.mDefaultBitmap != null -> displayDefaultBitmap()
                else -> {
                }
            }
        }
    }

    /**
     * Builds the data the downloader fills, with the format guessed from the URL and the view size
     * (or -1, -1 with no view) for resizing.
     */
    private fun initImageData(imageUrl: String?): GBImageData {
        val data = GBImageData()
        setImageDataFileFormat(imageUrl, data)
        if (mImageView?.get() != null) {
            data.setViewDimensions(mImageView?.get()!!.width, mImageView?.get()!!.height)
        } else {
            data.setViewDimensions(-1, -1)
        }
        return data
    }

    /**
     * Guesses the format from the lowercased extension by substring match, e.g. "a.JPEG" gives
     * "jpeg", so JPEG; "b.gif" gives GIF; no extension or any other extension gives PNG. A null
     * URL returns early and leaves the format unset.
     */
    private fun setImageDataFileFormat(fileUrl: String?, imageData: GBImageData) {
        val ext: String = FilenameUtils.getExtension(fileUrl)?.toLowerCase(Locale.getDefault())
            ?: return

        if (ext == "") {
            imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
        } else if (ext.contains("jpg") || ext.contains("jpeg")) {
            imageData.mFileFormat = GBImageDiskData.FileFormat.JPEG
        } else if (ext.contains("gif")) {
            imageData.mFileFormat = GBImageDiskData.FileFormat.GIF
        } else {
            imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
        }
    }

    /**
     * Common landing point for cache hits, downloads and observed downloads. GIF data is decoded
     * before the view check, so callers without a view still get decoded data in mImageLiveData.
     */
    private fun handleRetrievedImageData(imageData: GBImageData, gbImageResponse: GBImageResponse?) {
        mImageLiveData.value = imageData
        mGBResponse = gbImageResponse

        if (mImageLiveData.value!!.mFileFormat == GBImageDiskData.FileFormat.GIF) {
            mImageLiveData.value!!.let { gifImageData ->
                GBGifMediaHelper.initMediaHelper(mImageView?.get()).also { gifMediaHelper ->
                    gifMediaHelper.isAnimated(!mImageLoaderParams.mDontAnimate)
                    gifMediaHelper.decodeImageData(gifImageData, mFileUrl.value!!)
                }
                mImageLiveData.value = gifImageData
            }
        }

        // Without a view, or when the view now belongs to a newer request, the display phase and
        // the success callback are skipped.
        if (mImageView?.get() == null) {
            return
        }
        if (!shouldDisplayImage(mImageView!!.get(), mImageStringTag)) {
            return
        }

        // Restarts the plugin list for the display phase; finishPluginExecution then calls
        // displayImage.
        mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    /**
     * Default data bypasses the request-tag check. Real data is shown only if the view still
     * carries this request's tag, and the tag is then cleared, so a second display of the same
     * result is refused.
     */
    private fun displayImage(imageView: ImageView?, gbImageData: GBImageData?) {
        if (imageView == null || gbImageData == null) {
            return
        }

        //If is default image simply set it into the view.
        if (gbImageData.mIsDefaultData) {
            imageView.setImageBitmap(gbImageData.mBitmap)
            return
        }
        if (!shouldDisplayImage(imageView, mImageStringTag)) {
            return
        }
        imageView.setTag(R.id.GBImageRequestTag, null)

        // Data with no format, e.g. a memory-cache hit, is shown as a plain bitmap without the
        // success callback.
        if (gbImageData.mFileFormat == null) {
            if (gbImageData.mBitmap != null) imageView.setImageBitmap(gbImageData.mBitmap)
            return
        }

        when (gbImageData.mFileFormat) {
            GBImageDiskData.FileFormat.GIF -> {
                GBGifMediaHelper.initMediaHelper(mImageView!!.get()).also { gifMediaHelper ->
                    gifMediaHelper.isAnimated(!mImageLoaderParams.mDontAnimate)
                    gifMediaHelper.addOverlayOnAnimationPause(mImageLoaderParams.mShowPauseOverlay)
                    gifMediaHelper.stopAnimationOnClick(mImageLoaderParams.mStopAnimationOnClick)
                    gifMediaHelper.displayGIF(mImageLiveData.value)
                }
            }
            GBImageDiskData.FileFormat.BASE64 -> {
                // Base64 data is not set into the view here.
            }
            GBImageDiskData.FileFormat.PNG, GBImageDiskData.FileFormat.JPEG -> {
                if (gbImageData.mBitmap != null) {
                    imageView.setImageBitmap(gbImageData.mBitmap)
                }
            }
            else -> {
                if (gbImageData.mBitmap != null) {
                    imageView.setImageBitmap(gbImageData.mBitmap)
                }
            }
        }

        // Fires the listener once per real image; mGBResponse is assumed non-null here.
        if (!gbImageData.mIsDefaultData) {
            loadSuccessCallback(mGBResponse!!.isFromCache, mImageLiveData.value, mGBResponse)
        }
    }

    /**
     * Wraps the default bitmap as default data and runs the display phase and AFTER_DISPLAY
     * plugins for it at once; the later real result starts the display phase again from index 0.
     */
    private fun displayDefaultBitmap() {
        val data = GBImageData().apply {
            mBitmap = mImageLoaderParams.mDefaultBitmap
            mIsDefaultData = true
        }
        mImageLiveData.value = data

        mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY
        mCurrentImagePluginIndex = 0
        executeImagePlugins()
    }

    /**
     * True only when the view's keyed request tag exists and its mUrl equals mImageStringTag.
     */
    private fun shouldDisplayImage(imageView: ImageView?, fileUrl: String?): Boolean {
        val tag = imageView?.getTag(R.id.GBImageRequestTag) as? GBImageRequestTag
        return tag?.mUrl != null && tag?.mUrl == mImageStringTag
    }

    /**
     * Called by a synchronized plugin when it is done; skips past it and resumes the current
     * phase.
     */
    fun executeNextImagePlugin() {
        mCurrentImagePluginIndex++
        executeImagePlugins()
    }

    /**
     * Runs plugins in add order from mCurrentImagePluginIndex. Example with [A, S, B], S
     * synchronized: A and S run, then it returns with index 1; executeNextImagePlugin moves to 2,
     * B runs, then finishPluginExecution.
     */
    private fun executeImagePlugins() {
        while (mCurrentImagePluginIndex < mPlugins.size) {
            val imagePlugin = mPlugins[mCurrentImagePluginIndex]

            // Run each plugin depending on the run state.
            when (mPluginExecutionState) {
                PluginExecutionState.BEFORE_HTTP_REQUEST -> imagePlugin.runPluginBeforeHTTPRequest()
                PluginExecutionState.BEFORE_IMAGE_DISPLAY -> if (!imagePlugin.runPluginBeforeDisplay()) {
                    mPluginImageOverrideDisplay = true
                }
                PluginExecutionState.AFTER_DISPLAY -> imagePlugin.runPluginAfterDisplay()
            }

            // Returning without incrementing leaves the index on this plugin, so resuming needs
            // executeNextImagePlugin.
            if (imagePlugin is AbsSynchronizedImagePlugin) {
                return
            }

            mCurrentImagePluginIndex++
        }

        // Only reached once every plugin of the phase has run.
        finishPluginExecution()
    }

    /**
     * Moves to the next phase and triggers the work that belongs between phases; AFTER_DISPLAY
     * ends the chain.
     */
    private fun finishPluginExecution() {
        when (mPluginExecutionState) {
            PluginExecutionState.BEFORE_HTTP_REQUEST -> {
                // Change the run state of the plugins.
                mPluginExecutionState = PluginExecutionState.BEFORE_IMAGE_DISPLAY

                // If the list of image plugins are run manually and without the HTTP request, do not finalize the loading process.
                if (mShouldOnlyRunPlugins) {
                    // With runPlugins, the display phase runs straight away with no image data
                    // loaded.
                    mCurrentImagePluginIndex = 0
                    executeImagePlugins()
                } else if (mImageLiveData.value != null) {
                    //Handle already available image data.
                    handleRetrievedImageData(mImageLiveData.value!!, mGBResponse)
                } else {
                    // No data yet: go to the cache or the network.
                    initImageLoading()
                }
            }
            PluginExecutionState.BEFORE_IMAGE_DISPLAY -> {
                mPluginExecutionState = PluginExecutionState.AFTER_DISPLAY

                // If the list of image plugins are run manually and without the HTTP request, do not finalize the loading process.
                // Also, if the display process has been implemented inside a plugin, do not run again.
                if (!mShouldOnlyRunPlugins && !mPluginImageOverrideDisplay) {
                    // Skipped when a plugin took over display or only plugins are being run;
                    // AFTER_DISPLAY plugins still run below.
                    if (mImageView?.get() != null) displayImage(mImageView!!.get(), mImageLiveData.value)
                }

                mCurrentImagePluginIndex = 0
                executeImagePlugins()
            }
            // End of the chain; nothing more runs until loadImage, runPlugins or a new result
            // restarts a phase.
            PluginExecutionState.AFTER_DISPLAY -> {
            }
        }
    }

    /**
     * Expects non-null data on success.
     */
    override fun onImageDataDownloadSuccess(gbImageData: GBImageData?, gbImageResponse: GBImageResponse?) {
        handleRetrievedImageData(gbImageData!!, gbImageResponse)
    }

    override fun onImageDataDownloadFailed(gbImageResponse: GBImageResponse?) {
        loadFailedCallback(gbImageResponse)
    }

    /**
     * Fills the response with the data and cache flag before passing it on; the listener is
     * dropped even when nothing was sent.
     */
    private fun loadSuccessCallback(isFromCache: Boolean, gbImageData: GBImageData?, gbResponse: GBImageResponse?) {
        if (mImageFileListener != null && gbImageData != null) {
            gbResponse?.imageData = gbImageData
            gbResponse?.isFromCache = isFromCache
            mImageFileListener?.onImageFileLoadSuccess(gbResponse!!)
        }
        mImageFileListener = null
    }

    /**
     * Hides the view on failure when hideViewIfFails was set, then notifies and drops the
     * listener.
     */
    private fun loadFailedCallback(gbResponse: GBImageResponse?) {
        if (mImageLoaderParams.mHideIfFails && mImageView?.get() != null) {
            mImageView?.get()?.visibility = View.GONE
        }

        if (mImageFileListener != null && gbResponse != null && mImageFileListener != null) {
            mImageFileListener?.onImageFileLoadFailed(gbResponse)
        }
        mImageFileListener = null
    }

    private fun loadStartedCallback() {
        if (mImageFileListener != null && mImageFileListener != null) {
            mImageFileListener!!.onImageFileLoadStarted()
        }
    }

    /**
     * Stand-alone bitmap lookup that does not touch the loader's view, plugins or request state;
     * returns null for an invalid name or when nothing is found.
     */
    fun loadBitmap(fileName: String?, bitmapType: BitmapOriginType, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null

        if (Utils.isStringValid(fileName)) {
            when (bitmapType) {
                BitmapOriginType.DEFAULT -> {
                    ImageCacheManager.getImageDataFromCache(fileName!!, reqWidth, reqHeight, true)?.mBitmap?.let {
                        bitmap = it
                    }
                }
                BitmapOriginType.SETTINGS -> {
                    ImageCacheManager.run {
                        val imageData = mMemCache?.getImageDataFromCache(fileName!!, reqWidth, reqHeight, true)
                        if (imageData?.mBitmap != null) {
                            bitmap = imageData.mBitmap
                        } else {
                            // Memory-cache miss: decode the file from the settings cache, sampled
                            // down towards reqWidth and reqHeight, and store the result in the
                            // memory cache for the next call.
                            val path = mSettingsImageCache?.getFile(fileName, false)?.absolutePath
						    bitmap = ImageResizer.decodeSampledBitmapFromFile(path, reqWidth, reqHeight)?.also {
                                val data = GBImageData().apply {
                                    mBitmap = it
                                    setViewDimensions(reqWidth, reqHeight)
                                }
                                mMemCache?.addImageDataToCache(fileName, data, true)
                            }
                        }
                    }
                }
            }
        }
        return bitmap
    }

    /**
     * The builder methods each return this, so calls chain before loadImage.
     */
    fun url(url: String?) = this.also { mFileUrl.value = url }

    fun displayInto(imageView: ImageView) = this.also {
        mImageView = WeakReference(imageView)
    }

    fun useCache() = this.also { mImageLoaderParams.mUseCache = true }

    fun noResize() = this.also { mImageLoaderParams.mDoResize = false }

    fun listener(imageFileListener: ImageFileListener) =
        this.also { mImageFileListener = imageFileListener }

    fun defaultBitmap(bitmap: Bitmap?) =
        this.also { mImageLoaderParams.mDefaultBitmap = bitmap }

    fun hideViewIfFails() = this.also{ mImageLoaderParams.mHideIfFails = true }

    /**
     * initPlugin runs before the plugin is added; add order is the run order in every phase.
     */
    fun addImagePlugin(imagePlugin: AbsBaseImagePlugin) = this.also {
        imagePlugin.initPlugin(this)
        mPlugins.add(imagePlugin)
    }

    /**
     * Result for a loader that registered as an observer of a download already in progress; null
     * data counts as a failure.
     */
    fun onImageRetrievedFromStack(imageData: GBImageData?, imageResponse: GBImageResponse?) {
        if (imageData != null) {
            handleRetrievedImageData(imageData, imageResponse)
        } else { // Something went wrong.
            loadFailedCallback(imageResponse)
        }
    }

    /**
     * Selects where loadBitmap looks: the general cache, or the memory cache backed by the
     * settings file cache.
     */
    enum class BitmapOriginType {
        DEFAULT,
        SETTINGS
    }


    /**
     * The three plugin phases, run in declaration order for each load.
     */
    enum class PluginExecutionState {
        BEFORE_HTTP_REQUEST,
        BEFORE_IMAGE_DISPLAY,
        AFTER_DISPLAY
    }

    companion object {
        /**
         * Returns a new loader; instances are not shared.
         */
        fun init() = GBImageLoader()
    }
}
