/*
 * Dispatches on the "type" string to the matching GBItem subclass constructor. A missing type
 * reads as "" and, like any unknown type, yields null, so callers must handle null. createUserItem
 * skips the switch for user JSON.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an item from its JSON by its "type"; null for other types.
 */
public class GBItemFactory {

    public static GBItem createItem(JSONObject json) {
        switch (json.optString("type")) {
            case "article":
                return new GBArticle(json);
            case "photo":
                return new GBPhoto(json);
            case "video":
                return new GBVideo(json);
            case "sound":
                return new GBSound(json);
            case "soundcloud":
                return new GBSoundCloud(json);
            case "event":
                return new GBEvent(json);
            case "maps":
                return new GBMaps(json);
            case "comment":
                return new GBComment(json);
            case "twitter":
                return new GBTwitter(json);
            case "live":
                return new GBLivePlus(json);
            case "user":
                return new GBUser(json);
            default:
                return null;
        }
    }

    /**
     * Users come without a type: it is set here, so that the cached JSON builds a user again.
     */
    public static GBItem createUserItem(JSONObject json) {
        try {
            // Writes into the caller's object, so the added key stays on it after the call.
            json.put("type", "user");
        } catch (JSONException e) {
            // A failed put returns null instead of a user.
            return null;
        }
        return new GBUser(json);
    }
}
