/*
 * Reads a Facebook ad's placement id and list index from its settings node once, and marks the
 * item as FACEBOOK type.
 */
package com.obvizo.v2.ads.core.providers.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * A Facebook native ad of the ads settings: its placement id and the list position it goes to.
 */
public class FacebookItem extends AdItem {

    private final String placementId;
    private final int index;

    public FacebookItem(JsonNode adNode) {
        super.mType = SettingsConstants.AdType.FACEBOOK;
        placementId = Settings.getString(adNode, "placementId", null);
        // A missing index reads as 0 and a missing placement id as null.
        index = Settings.getInt(adNode, "index", 0);
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getIndex() {
        return index;
    }
}
