/*
 * Turns the top-level fields of a JSON object into a string map, suited to request parameters.
 */
package com.obvizo.v2.core.common.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamsUtils {

    /**
     * Flattens the first level of a JSON object into a string map (nested values as JSON text);
     * a null object gives an empty map.
     */
    public static Map<String, String> getMapFromJSONObjectParams(JSONObject params) {
        // A HashMap is used, so the JSON key order is not kept.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, params.optString(key));
            }
        }
        return map;
    }
}
