/*
 * Wraps a Facebook NativeAd in the app's GBNativeAd type. The factory stores the SDK ad through
 * setFacebookNativeAd. registerViewForClick later uses that stored ad to make the given views
 * interactive and to place the ad options control in a container.
 */
package com.obvizo.v2.ad.facebook.core

import android.view.View
import android.widget.LinearLayout
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.obvizo.v2.modules.ads.data.GBNativeAd

class GBFacebookNativeAd : GBNativeAd(){

    /**
     * Null until setFacebookNativeAd runs, and while it is null registerViewForClick does nothing.
     */
    private var mFacebookNativeAd: NativeAd? = null

    fun setFacebookNativeAd(facebookNativeAd: NativeAd) {
        mFacebookNativeAd = facebookNativeAd
    }

    fun registerViewForClick(
        adLayout: NativeAdLayout?,
        ctaView: View,
        mediaView: MediaView?,
        adChoicesLayout: LinearLayout
    ) {
        // Both checks must pass, so a different type or a missing ad leaves all passed views
        // untouched.
        if (mType != null && mType.contentEquals("facebook")) {
            if (mFacebookNativeAd != null) {
                mFacebookNativeAd?.registerViewForInteraction(ctaView, mediaView)
                val adOptionsView =
                    AdOptionsView(
                        ctaView.context,
                        mFacebookNativeAd,
                        adLayout
                    )
                // Add the AdOptionsView
                adChoicesLayout.removeAllViews()
                adChoicesLayout.addView(adOptionsView, 0)
            }
        }

    }
}
