/*
 * Static helpers for the push API. Every call sends the Token authorization header, and device
 * calls also send the webzine id and the stored device token from getDeviceParams. Requests are
 * blocking GETs through GBNetworkManager, so callers must stay off the main thread.
 */
package com.obvizo.v2.core.geopush;

import android.content.Context;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls of the push API: notification pings and the geopush list.
 */
public class PushAPIUtils {

    static final String PUSH_API_URL = "https://api.pushvendor.example/pushapi/";

    /**
     * Headers authenticating the app on the push API.
     */
    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + GBApplication.getApiKey());
        return headers;
    }

    /**
     * Tells the push API that the notification was opened. Makes a network call: not on the main
     * thread.
     */
    public static void doPushPing(String notifId) {
        Map<String, String> params = getDeviceParams();
        params.put("notif_id", notifId);
        // The result is not checked, so a failed ping goes unnoticed by the caller.
        GBNetworkManager.instance().get(PUSH_API_URL + "ping/", params, getAuthHeaders(), 10000);
    }

    /**
     * @return the JSON list of the app's geopushs, or null if it could not be downloaded
     */
    public static InputStream getGeopushList() {
        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        HttpResult result = GBNetworkManager.instance().get(PUSH_API_URL + "listGeoPush/", params, getAuthHeaders(), 10000);
        // Any answer outside the 2xx range gives null, so callers must check for null before
        // reading.
        return result.is2XX() ? result.getDownloadStream() : null;
    }

    /**
     * Returns defaultValue if the value is null or missing.
     */
    public static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue) {
        // isNull is true both for a missing key and for a JSON null; without it, optString would
        // turn a JSON null into the text "null".
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    static Map<String, String> getDeviceParams() {
        // A new mutable map on each call, so callers may add their own keys to it.
        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        // The token is read from the app's stat preferences file, whose name carries the sandbox
        // prefix; an empty string is sent when none is stored.
        params.put("token", GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", ""));
        return params;
    }
}
