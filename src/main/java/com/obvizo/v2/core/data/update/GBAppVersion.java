/*
 * Turns the server's version answer into flags by comparing the installed version code with two
 * thresholds; missing fields mean the app is active and needs no update.
 */
package com.obvizo.v2.core.data.update;

import org.json.JSONObject;

/**
 * What the server says of the installed version: whether the app is still active, and the
 * version codes below which an update is required or suggested.
 */
public class GBAppVersion {

    private final boolean active;
    private final boolean needsUpdate;
    private final boolean suggestedUpdate;
    private final String storeUrl;

    public GBAppVersion(JSONObject json, int currentVersion) {
        active = json.optBoolean("active", true);
        // Example: installed 42, min_version 40 and suggested_version 45 give no required update
        // but a suggested one.
        needsUpdate = currentVersion < json.optInt("min_version", 0);
        suggestedUpdate = currentVersion < json.optInt("suggested_version", 0);
        storeUrl = json.optString("store_url", null);
    }

    public boolean isActive() {
        return active;
    }

    public boolean needsUpdate() {
        return needsUpdate;
    }

    public boolean hasSuggestedUpdate() {
        return suggestedUpdate;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
