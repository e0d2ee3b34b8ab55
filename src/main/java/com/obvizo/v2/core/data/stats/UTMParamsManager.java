/*
 * Reports the campaign parameters of a URL to the stats, whether the URL started the app through
 * an intent or was opened inside it. URLs without utm_source send nothing.
 */
package com.obvizo.v2.core.data.stats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.data.links.GBLinkScheme;

/**
 * Campaign parameters (utm_source, utm_medium, utm_campaign) of the links that open the app or
 * that are opened in it, sent to the stats as "utm" events.
 */
public class UTMParamsManager {

    private static UTMParamsManager sInstance;

    public static synchronized UTMParamsManager getInstance() {
        if (sInstance == null) {
            sInstance = new UTMParamsManager();
        }
        return sInstance;
    }

    public void startSession(Intent intent, Context context) {
        if (intent != null && intent.getData() != null) {
            trackCampaign(intent.getData());
        }
    }

    public void openedLink(GBLinkScheme scheme) {
        if (scheme.getUrl() != null) {
            trackCampaign(Uri.parse(scheme.getUrl()));
        }
    }

    private void trackCampaign(Uri uri) {
        // isHierarchical is checked first because getQueryParameter throws on opaque URIs such as
        // mailto:. Example: ?utm_source=mail&utm_campaign=spring gives the label "mail/null",
        // because the medium is missing.
        if (uri.isHierarchical() && uri.getQueryParameter("utm_source") != null) {
            StatsManager.getInstance().trackEvent("utm", uri.getQueryParameter("utm_source") + "/" + uri.getQueryParameter("utm_medium"),
                    uri.getQueryParameter("utm_campaign"));
        }
    }
}
