/*
 * Adds the song image url, null when missing, to the GBItem fields, and reports the LIVE item
 * type.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBLivePlus extends GBItem {

    private String songImage;

    public GBLivePlus(JSONObject json) {
        super(json);
        songImage = json.optString("songImage", null);
    }

    public String getSongImage() {
        return songImage;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.LIVE;
    }
}
