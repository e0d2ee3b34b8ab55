// Stand-in for play-services-ads: an Ad Manager banner view, as empty as AdView (loads fail with no fill).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * Ignores the sizes it is given.
     */
    public void setAdSizes(AdSize... adSizes) {}
}
