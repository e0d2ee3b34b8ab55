/*
 * Adapts an HttpResult for authentication responses by copying its status code and headers and
 * parsing its download stream as JSON once, at construction.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultAuth implements IHttpResultAdapter {

    private static final String TAG = HttpResultAuth.class.getSimpleName();

    private int httpCode = -1;
    private Map<String, List<String>> headers;
    private JSONObject jsonResponse;

    public HttpResultAuth(HttpResult result) {
        this.httpCode = result.getHTTPCode();
        this.headers = result.getHeaders();
        result.getLastModifiedTimestamp();
        result.getDownloadStream();

        // Any failure to read or parse falls back to an empty JSON object, so jsonResponse is set
        // on every path.
        try {
            jsonResponse = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
        } catch (Exception e) {
            jsonResponse = new JSONObject();
            GBLog.e(TAG, "Response body is not a JSON");
        }
    }

    public void setAuthenticationIssue(boolean authenticationIssue) {
    }

    /**
     * Uses the same textual check as HttpResult, accepting codes whose decimal form starts with 2,
     * so the default -1 is false.
     */
    public boolean is2XX() {
        return String.valueOf(httpCode).startsWith("2");
    }

    public int getHTTPCode() {
        return httpCode;
    }

    public JSONObject getJsonBody() {
        if (jsonResponse == null) {
            return new JSONObject();
        }
        return jsonResponse;
    }

    @Override
    public int iGetHttpCode() {
        return getHTTPCode();
    }

    @Override
    public boolean iIs2XX() {
        return is2XX();
    }

    /**
     * Cannot actually throw, since getJsonBody always returns an object.
     */
    @Override
    public JSONObject iGetBody() throws JSONException {
        return getJsonBody();
    }
}
