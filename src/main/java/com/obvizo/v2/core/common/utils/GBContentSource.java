/*
 * Builds the request url of a content block from its settings and lets callers adjust its query
 * parameters before the url is produced. A child source first copies its parent's url, sort,
 * geoloc flag and parameters, then lets its own settings override each of them. The parameters
 * live in one mutable map, which getParams exposes and setPerpageValue writes. getRequestString
 * joins the url with that map at call time, so changes made before the call show in the result.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content request of a section, subsection or widget, from its "contentSource" settings:
 * "url" (absolute, or a path on the content API base url), "params" (query parameters, given
 * ready for a url; they may hold the [SORT], [GROUP] and [GEOLOC] placeholders), "sort" (the
 * value of [SORT] when no sorting tab chooses it) and "geoloc" ("1" when the url holds [GEOLOC]).
 * A source built on a parent source keeps the parent's values that it does not set.
 */
public class GBContentSource {

    private static final String PERPAGE = "perpage";

    private String mUrl;
    private String mSort;
    private boolean mUseGeoloc;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public GBContentSource(JsonNode contentSource) {
        this(contentSource, null);
    }

    public GBContentSource(JsonNode contentSource, GBContentSource parent) {
        if (parent != null) {
            mUrl = parent.mUrl;
            mSort = parent.mSort;
            mUseGeoloc = parent.mUseGeoloc;
            mParams.putAll(parent.mParams);
        }
        // The parent's values are passed as the defaults of the Settings getters, which is how
        // unset keys keep them.
        mUrl = Settings.getString(contentSource, "url", mUrl);
        mSort = Settings.getString(contentSource, "sort", mSort);
        mUseGeoloc = Settings.getBool(contentSource, "geoloc", mUseGeoloc);
        JsonNode params = Settings.getObject(contentSource, "params");
        if (params != null) {
            Iterator<Map.Entry<String, JsonNode>> fields = params.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                // Parameters are merged by key. A key the parent also had is overwritten in place
                // and keeps the parent's position in the LinkedHashMap; new keys are appended.
                mParams.put(field.getKey(), field.getValue().asText());
            }
        }
    }

    public boolean isValid() {
        return Utils.isStringValid(mUrl);
    }

    public boolean useGeoloc() {
        return mUseGeoloc;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public boolean hasPerpageValue() {
        return mParams.containsKey(PERPAGE);
    }

    public void setPerpageValue(int perpage) {
        mParams.put(PERPAGE, String.valueOf(perpage));
    }

    /**
     * The url with its parameters, "" when the source has no url.
     */
    public String getRequestString() {
        if (!isValid()) {
            return "";
        }
        // Example: url "/articles" with params page=2 and perpage=20 gives the content API base
        // url followed by "/articles?page=2&perpage=20". A url that already holds "?" gets "&"
        // before its first parameter.
        StringBuilder request = new StringBuilder(mUrl.startsWith("/") ? Settings.getEngineConfigApiBaseUrlContentApiBaseUrl() + mUrl : mUrl);
        char separator = mUrl.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            request.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return request.toString();
    }

    public String getRequestStringWithSortReplacement() {
        // Only [SORT] is replaced, at every occurrence, and a null sort simply removes it. [GROUP]
        // and [GEOLOC] stay in the string.
        return getRequestString().replace("[SORT]", mSort != null ? mSort : "");
    }

    /**
     * Puts "latitude,longitude" in place of [GEOLOC], or "," when there is no location.
     */
    public static String putGeolocInUrl(String url, Location location) {
        // Example: latitude 48.5 and longitude 2.25 give "48.5,2.25", written with Java's double
        // formatting, at every [GEOLOC] in the url.
        return url.replace("[GEOLOC]", location != null ? location.getLatitude() + "," + location.getLongitude() : ",");
    }
}
