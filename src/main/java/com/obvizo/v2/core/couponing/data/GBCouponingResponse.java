/*
 * Holds one coupon API answer: the HTTP code, the url it came from, whether a first page was asked
 * for, the next page number and the parsed coupons. The constructor does all the parsing once, and
 * the getters only read fields, so a response read back from the disk cache needs no JSON. A list
 * result becomes a filtered ArrayList of GBCoupon and an object result a single GBCoupon. Any
 * other body, or a null one, leaves both null.
 */
package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a coupon API request. The body is {"result": [coupons] or {coupon}, "nextPage": n};
 * a list answer without "nextPage" is the last page. Kept in the couponing disk cache.
 */
public class GBCouponingResponse implements Serializable {

    /**
     * Fixed serial version, so cached responses stay readable by Java serialization while the
     * serialized fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final int httpResponseCode;
    private final String contentUrl;
    private final boolean firstPage;
    /**
     * Stays -1 when the body is null or has no "nextPage".
     */
    private int nextPage = -1;
    private ArrayList<GBCoupon> responseListObjects;
    private GBCoupon responseObject;

    /**
     * @param page the page asked for, -1 for the first one
     * @param json the body, or null when it could not be read
     */
    public GBCouponingResponse(int httpResponseCode, String contentUrl, int page, JSONObject json) {
        this.httpResponseCode = httpResponseCode;
        this.contentUrl = contentUrl;
        // Any page of 1 or below counts as first: -1, 0 and 1 all give true, and 2 gives false.
        this.firstPage = page <= 1;
        if (json != null) {
            nextPage = json.optInt("nextPage", -1);
            // optJSONArray gives null when "result" is an object, which sends parsing to the
            // single coupon branch.
            JSONArray result = json.optJSONArray("result");
            if (result != null) {
                responseListObjects = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    GBCoupon coupon = new GBCoupon(result.optJSONObject(i));
                    // Coupons failing isValidToDisplay are dropped, so the list can be shorter
                    // than the array, or empty.
                    if (coupon.isValidToDisplay()) {
                        responseListObjects.add(coupon);
                    }
                }
            } else if (json.optJSONObject("result") != null) {
                // Unlike list items, the single coupon is kept without the isValidToDisplay check.
                responseObject = new GBCoupon(json.optJSONObject("result"));
            }
        }
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public boolean is2XX() {
        // True for 200 through 299 only: 204 passes and 304 does not.
        return httpResponseCode >= 200 && httpResponseCode < 300;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getNextPage() {
        return nextPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    /**
     * @return the coupons of a list answer, null for other answers
     */
    public List<GBCoupon> getResponseListObjects() {
        return responseListObjects;
    }

    /**
     * @return the coupon of a single coupon answer (coupon details), or null
     */
    public Object getResponseObject() {
        return responseObject;
    }
}
