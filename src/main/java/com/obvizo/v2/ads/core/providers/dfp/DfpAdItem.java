/*
 * Reads a DFP ad's three ad unit ids from its settings node when constructed and never changes
 * them. The DFP type it sets leads AdsStrategy to cast it and build a DfpHandler.
 */
package com.obvizo.v2.ads.core.providers.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * A Google Ad Manager (DFP) ad of the ads settings: its ad unit ids, read as for AdMob.
 */
public class DfpAdItem extends AdItem {

    private final String listPublisherId;
    private final String splashscreenPublisherId;
    private final String homePublisherId;

    public DfpAdItem(JsonNode supPubDataNode) {
        super.mType = SettingsConstants.AdType.DFP;
        // The list id comes from the plain "publisherId" key. Any missing key leaves its field
        // null.
        listPublisherId = Settings.getString(supPubDataNode, "publisherId", null);
        splashscreenPublisherId = Settings.getString(supPubDataNode, "splashscreenPublisherId", null);
        homePublisherId = Settings.getString(supPubDataNode, "homePublisherId", null);
    }

    public String getListPublisherId() {
        return listPublisherId;
    }

    public String getSplashscreenPublisherId() {
        return splashscreenPublisherId;
    }

    public String getHomePublisherId() {
        return homePublisherId;
    }
}
