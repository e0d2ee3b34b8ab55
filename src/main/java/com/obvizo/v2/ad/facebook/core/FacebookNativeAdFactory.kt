/*
 * Builds a GBFacebookNativeAd from a Facebook NativeAd by copying its display fields and list
 * index, and keeps the original ad for later view registration.
 */
package com.obvizo.v2.ad.facebook.core

import com.facebook.ads.NativeAd
import com.obvizo.v2.modules.ads.data.GBNativeAd

class FacebookNativeAdFactory {

    companion object {
        fun createGBNativeAd(ad: NativeAd, index: Int): GBNativeAd {
            val gbNativeAd = GBFacebookNativeAd()

            // The "facebook" type string is the value registerViewForClick compares mType against
            // before it registers anything.
            gbNativeAd.setType("facebook")
            gbNativeAd.setCallToAction(ad.adCallToAction)
            gbNativeAd.setAdvertiserName(ad.advertiserName)
            gbNativeAd.setSponsoredTranslation(ad.sponsoredTranslation)
            gbNativeAd.setIndex(index)

            gbNativeAd.setFacebookNativeAd(ad)

            return gbNativeAd
        }
    }

}
