/*
 * Swaps the loader's current image for a blurred copy just before display, keeping its file format
 * and default-data flag; without image data or a bitmap nothing changes, and true is returned
 * either way.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.Blur
import com.obvizo.v2.core.data.images.models.GBImageData

class BlurImagePlugin : AbsBaseImagePlugin() {

    override fun runPluginBeforeDisplay(): Boolean {
        if (mImageLoader?.mImageLiveData?.value != null &&  mImageLoader?.mImageLiveData?.value!!.mBitmap != null) {
            val outputImageData = GBImageData().apply {
                mBitmap = mImageLoader?.mImageLiveData?.value!!.mBitmap
                mFileFormat = mImageLoader?.mImageLiveData?.value!!.mFileFormat
                mIsDefaultData = mImageLoader?.mImageLiveData?.value!!.mIsDefaultData
                // mBitmap was set from the original above, so the blur reads that bitmap and then
                // replaces it.
                mBitmap = Blur.fastblur(GBApplication.getAppContext(), mBitmap, 20)
            }
            mImageLoader?.mImageLiveData?.value = outputImageData
        }
        return true
    }
}
