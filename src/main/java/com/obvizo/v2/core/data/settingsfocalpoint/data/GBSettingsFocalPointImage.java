/*
 * Wraps one focal-point image record and keeps the raw JSON, so it can be written back to the
 * cache as received. A missing focal coordinate defaults to 0.5, the centre.
 */
package com.obvizo.v2.core.data.settingsfocalpoint.data;

import org.json.JSONObject;

/**
 * An image of the settings with its focal point: the point (as fractions of the width and
 * height, 0.5 = centre) that must stay visible when the image is cropped.
 */
public class GBSettingsFocalPointImage {

    private final JSONObject json;
    private final String id;
    private final String url;
    private final float focalX;
    private final float focalY;

    public GBSettingsFocalPointImage(JSONObject json) {
        this.json = json;
        // A missing id reads as an empty string, so all such records share one key in the
        // manager's map.
        id = json.optString("id");
        url = json.optString("url", null);
        focalX = (float) json.optDouble("focal_x", 0.5);
        focalY = (float) json.optDouble("focal_y", 0.5);
    }

    public JSONObject getJson() {
        return json;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public float getFocalX() {
        return focalX;
    }

    public float getFocalY() {
        return focalY;
    }
}
