/*
 * Picks the older item subclass that matches a JSON object's type and builds it from that same
 * object.
 */
package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * Builds an old (v3) item from its JSON by its "type"; null for other types.
 */
public class GBItemFactory {

	public static GBItem createItem(JSONObject json) {
		// Without a fallback, a missing "type" gives an empty string, which falls to default and
		// returns null. The match is case-sensitive.
		switch (json.optString("type")) {
			case "video":
				return new GBVideo(json);
			case "sound":
				return new GBSound(json);
			case "maps":
				return new GBMaps(json);
			default:
				return null;
		}
	}
}
