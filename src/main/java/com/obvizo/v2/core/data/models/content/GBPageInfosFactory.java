/*
 * Picks the page infos subclass from the "type" string, twitter or soundcloud; any other or
 * missing type returns null.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * Builds the page infos from their JSON by its "type"; null for other types.
 */
public class GBPageInfosFactory {

    public static GBPageinfos createItem(JSONObject json) {
        switch (json.optString("type")) {
            case "twitter":
                return new GBTwitterPageInfos(json);
            case "soundcloud":
                return new GBSoundCloudPageinfo(json);
            default:
                return null;
        }
    }
}
