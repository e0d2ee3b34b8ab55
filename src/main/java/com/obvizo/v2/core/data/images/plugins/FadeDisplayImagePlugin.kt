/*
 * Fades a freshly loaded image into view around the display step. Before display, the plugin hides
 * the image view unless the response came from cache or the data is the default. After display, a
 * view that is still hidden gets a fade from transparent to opaque and is made visible. Both steps
 * read the shared image loader state and do nothing when the view reference has been cleared.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.View
import android.view.animation.AlphaAnimation

class FadeDisplayImagePlugin: AbsBaseImagePlugin() {

    /**
     * Fade length in milliseconds, the unit AlphaAnimation.duration uses.
     */
    private val mFadingTime: Long = 300

    override fun runPluginBeforeDisplay(): Boolean {
        val imageView = mImageLoader?.mImageView?.get()
        if(imageView == null){
            return true
        }

        // Images served from the cache are displayed directly, without fading
        if( mImageLoader!!.mGBResponse != null && mImageLoader!!.mGBResponse!!.isFromCache()){
            return true
        }else{
            // Default data is never hidden, so it shows at once. Only a view hidden here is later
            // picked up by runPluginAfterDisplay; every path of this method returns true.
            if(!(mImageLoader?.mImageLiveData!!.value!!.mIsDefaultData)){
                mImageLoader?.mImageView?.get()!!.visibility = View.INVISIBLE
            }
            return true
        }
    }

    override fun runPluginAfterDisplay() {
        val imageView = mImageLoader?.mImageView?.get()
        if(imageView != null){
            // The INVISIBLE check links this step to the hiding done before display, so cached or
            // default images, which were left visible, are not animated.
            if(mImageLoader?.mImageView?.get()!!.visibility == View.INVISIBLE && !(mImageLoader?.mImageLiveData!!.value!!.mIsDefaultData)){
                val anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = mFadingTime
                mImageLoader?.mImageView?.get()!!.animation = anim
                mImageLoader?.mImageView?.get()!!.visibility = View.VISIBLE
                mImageLoader?.mImageView?.get()!!.animation.start()
            }
        }
    }

}
