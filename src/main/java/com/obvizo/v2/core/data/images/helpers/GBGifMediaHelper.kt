package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.obvizo.lgm2016.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.views.AnimatedGifDrawable

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import org.apache.commons.io.FileUtils

class GBGifMediaHelper(imageView: ImageView?) {
    private val TAG = GBGifMediaHelper::class.java.simpleName

    /**
     * Weak reference, so the helper does not keep the view alive. It stays null when no view is
     * passed, and then every display and decode step that needs the view does nothing.
     */
    private var mImageView: WeakReference<ImageView>? = null
    private var mGifDrawable: AnimatedGifDrawable? = null
    private var mAnimatedDrawable: Drawable? = null
    private var mImageBitmap: Bitmap? = null
    private var mIsAnimated: Boolean = true
    private var mShouldPauseOnClick: Boolean = false
    private var mAddAnimationPauseOverlay: Boolean = false
    private var mOverlayBitmap: Bitmap? = null

    init {
        imageView?.let {
            mImageView = WeakReference(imageView)
        }
    }

    companion object {
        fun initMediaHelper(imageView: ImageView?): GBGifMediaHelper {
            return GBGifMediaHelper(imageView)
        }
    }

    /**
     * Flag to indicate if the image is animated or not, so we know if we have to deal with the GIF image as an animated or bitmap image.
     *
     * @param isAnimated the animation state of the Gif image.
     * @return a GifMEdiaHelper instance to display the Gif image according to the provided parameters.
     */
    fun isAnimated(isAnimated: Boolean): GBGifMediaHelper {
        mIsAnimated = isAnimated
        return this
    }

    /**
     * Allow to set the behavior of an animated image when it is clicked on.
     *
     * @param stopAnimation true to pause or resume the animation when the image is clicked.
     * @return this helper instance.
     */
    fun stopAnimationOnClick(stopAnimation: Boolean): GBGifMediaHelper {
        mShouldPauseOnClick = stopAnimation
        return this
    }

    /**
     * Flag used to indicate if an icon should be added over the image to indicate the animation pause on the image or not.
     *
     * @param addOverlay the value of the flag.
     * @return a GIfMediaHelper instance according to the provided parameters to display the GIf image.
     */
    fun addOverlayOnAnimationPause(addOverlay: Boolean): GBGifMediaHelper {
        mAddAnimationPauseOverlay = addOverlay
        return this
    }

    fun decodeImageData(gbImageData: GBImageData): GBImageData {
        gbImageData.mImageByteArray?.let {
            // Image is NOT animated, we just decode the bitmap.
            if (!mIsAnimated) {
                gbImageData.mImageByteArray?.let {
                    decodeBitmap(it)?.let {
                        // decodeBitmap stores its result in mImageBitmap, so the field holds the
                        // bitmap just decoded here.
                        gbImageData.mBitmap = mImageBitmap
                    }
                }
            } else {
                // Image IS animated.
                if (Utils.hasPie_API28()) {
                    gbImageData.mImageByteArray?.let {
                        decodeDrawable(it)?.let {
                            gbImageData.mAnimatedDrawable = mAnimatedDrawable
                        } ?: apply {
                            gbImageData.mImageByteArray?.let {
                                decodeBitmap(it)?.let {
                                    gbImageData.mBitmap = mImageBitmap
                                }
                            }
                        }
                    }
                } else {
                    gbImageData.mImageByteArray?.let {
                        decodeGifDrawable(it)
                        gbImageData.mAnimatedDrawable = mGifDrawable
                    }
                }
            }
        }

        return gbImageData
    }

    /**
     * This method first checks if an image is present in the loaded GIF cache, if it is we use this instance, else we call the decodeImageData method to actually
     * decode the bytearray and associate this drawable to the provided imagedata and returns this object.
     *
     * @param gbImageData the image data to fill.
     * @param fileName the key of the GIF in the cache.
     * @return the provided image data.
     */
    fun decodeImageData(gbImageData: GBImageData, fileName: String): GBImageData {

        // Reuse the cached animated drawable if there is one, else decode it and cache it.
        ImageCacheManager.getLoadedGifFromCache(fileName)?.let {
            gbImageData.mAnimatedDrawable = it
        }?: run {
            decodeImageData(gbImageData)
            // Only animated drawables are cached. A bitmap fallback is decoded again on every call
            // for the same file name.
            gbImageData.mAnimatedDrawable?.let { ImageCacheManager.saveLoadedGifInCache(fileName, it) }
        }
        return gbImageData
    }

    /**
     * Display the data of the passed GBGifImageData in the previously assigned ImageView.
     * @param imageData the information about the Image to display.
     */
    fun displayGIF(imageData: GBImageData?) {
        // Returns without changes if the view was never set or has been collected.
        mImageView?.get()?: return
        imageData?.let {
            // Image is NOT animated and has a bitmap, we just set the bitmap.
            if (!mIsAnimated && imageData.mBitmap != null) {
                mImageView?.get()?.setImageBitmap(imageData.mBitmap)
                return
            }

            // Without an animated drawable, only a bitmap can be shown; if neither is set, the
            // view is left unchanged.
            if (imageData.mAnimatedDrawable == null) {
                imageData.mBitmap?.let {
                    mImageView?.get()?.setImageBitmap(imageData.mBitmap)
                }
                return
            }

            if (Utils.hasPie_API28()) {
                // On API 28+ decodeImageData only stores AnimatedImageDrawable instances, which
                // this cast relies on.
                mImageView?.get()?.setImageDrawable(imageData.mAnimatedDrawable as AnimatedImageDrawable)
                if (mIsAnimated) {
                    if (mShouldPauseOnClick) {
                        // The click listener is attached only when pause on click was requested
                        // and the image is animated.
                        mImageView?.get()?.setOnClickListener(imageViewOnclickListener)
                    }
                    (mImageView?.get()?.drawable as AnimatedImageDrawable).start()
                }
            } else {
                mImageView?.get()?.setImageDrawable(imageData.mAnimatedDrawable)
                if (mIsAnimated) {
                    if (mShouldPauseOnClick) {
                        mImageView?.get()?.setOnClickListener(imageViewOnclickListener)
                    }
                    (mImageView?.get()?.drawable as AnimatedGifDrawable).start()
                }
            }
        }
    }

    // COMMON UTILS

    /**
     * Stops the animation if the animated image is currently animated.
     * Will also display an optional overlay if necessary.
     */
    private fun stopGIFAnimation() {
        if (Utils.hasPie_API28()) {
            (mImageView?.get()?.drawable as AnimatedImageDrawable).stop()
        } else {
            (mImageView?.get()?.drawable as AnimatedGifDrawable).stop()
        }

        if (mAddAnimationPauseOverlay) {
            // Only GBImageView can draw the overlay; other views log an error and pause without
            // it.
            if (mImageView?.get() !is GBImageView) {
                GBLog.e(TAG, "This view does not support animation pause icon overlay. Please use GBImageView instead")
            } else {
                // The overlay is decoded and resized to the view size only on the first pause.
                // Later pauses reuse it even if the view size has changed.
                if (mOverlayBitmap == null) {
                    mOverlayBitmap = BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.video_play_icon)
                    mImageView?.get()?.let {
                        mOverlayBitmap = UiUtils.resizeScaledBitmap(mOverlayBitmap!!, it.width, it.height)

                    }
                }
                (mImageView?.get() as GBImageView).addOverlayBitmap(mOverlayBitmap)
            }
        }
    }

    private fun decodeDrawable(imageData: ByteArray): Drawable? {
        var file: File? = null
        try {
            if (Utils.hasPie_API28()) {
                // ImageDecoder reads the bytes from a temporary file in the app cache directory,
                // and that file is only created on API 28+. Any IOException leaves the file null,
                // and the method returns null.
                file = File.createTempFile("temp", ".tmp", GBApplication.getAppContext().getCacheDir())
            }
        } catch (e: IOException) {
            // no-op
        }

        file?.let {
            try {
                FileUtils.writeByteArrayToFile(it, imageData)
                val source = ImageDecoder.createSource(it)
                mAnimatedDrawable = ImageDecoder.decodeDrawable(source)
                // A static image decodes to a plain Drawable, not an AnimatedImageDrawable. In
                // that case the code falls through, deletes the file and returns null, so the
                // caller uses the bitmap path instead.
                if (mAnimatedDrawable is AnimatedImageDrawable) {
                    it.delete()
                    return mAnimatedDrawable
                }
            } catch (e: IOException)  { }
        }
        // Deletes the temporary file on every failure path. The success path deletes it before
        // returning.
        file?.delete()
        return null
    }

    /**
     * Animated Drawable decoder.
     * @param imageData the byte array of the image to decode.
     */
    private fun decodeGifDrawable(imageData: ByteArray): AnimatedGifDrawable {
        mGifDrawable = AnimatedGifDrawable()
        val gifDecoder = GifDecoder(object : GifDecoder.BitmapProvider {
            override fun obtain(width: Int, height: Int, config: Bitmap.Config?): Bitmap? {
                return null
            }
        })

        gifDecoder.read(imageData)
        // One-shot is set whenever the decoder reports a positive loop count; a count of zero
        // leaves the animation repeating.
        mGifDrawable?.setOneShot(gifDecoder.loopCount > 0)
        mGifDrawable?.setVisible(true, true)

        // advance() must run before nextFrame is read, so frame i is paired with the delay of
        // index i.
        for (i in 0 until gifDecoder.frameCount) {
            gifDecoder.advance()
            mGifDrawable?.addBitmapFrame(gifDecoder.nextFrame, gifDecoder.getDelay(i))
        }

        return mGifDrawable as AnimatedGifDrawable
    }

    /**
     * Decode the bitmap of the GIF image, sampled to the size of the ImageView.
     * @param imageData the byte array associated to the image.
     */
    private fun decodeBitmap(imageData: ByteArray): Bitmap? {
        // Samples the decoded bitmap to the current width and height of the view. Returns null
        // when no view was set.
        mImageView?.get()?.let { imageView ->
            val width = imageView.width
            val height = imageView.height

            mImageBitmap = ImageResizer.decodeSampledBitmapFromByteArray(imageData,
                    width,
                    height)
            return mImageBitmap
        }
        return null
    }

    private var imageViewOnclickListener = View.OnClickListener { view ->
        if (Utils.hasPie_API28()) {
            // Clicks are ignored while the view has no drawable, or a drawable of another type.
            // Otherwise each click toggles between pause and play.
            mImageView?.get()?.drawable ?: return@OnClickListener
            if (mImageView?.get()?.drawable is AnimatedImageDrawable) {
                if ((mImageView?.get()?.drawable as AnimatedImageDrawable).isRunning) {
                    stopGIFAnimation()
                } else {
                    (mImageView?.get()?.drawable as AnimatedImageDrawable).start()
                }
            }
        } else {
            mImageView?.get()?.drawable ?: return@OnClickListener
            if (mImageView?.get()?.drawable is AnimatedGifDrawable) {
                if ((mImageView?.get()?.drawable as AnimatedGifDrawable).isRunning) {
                    stopGIFAnimation()
                } else {
                    (mImageView?.get()?.drawable as AnimatedGifDrawable).start()
                }
            }
        }
    }
}
