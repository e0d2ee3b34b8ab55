// Stand-in for play-services-ads: banner events; the stand-in network only ever calls onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked and onAdImpression.
 */
public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
}
