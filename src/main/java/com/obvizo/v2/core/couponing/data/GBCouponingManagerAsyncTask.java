/*
 * Runs one coupon API call off the main thread. The static Execute methods build the parameters
 * and URL and start a task. The constructor adds the user and section parameters and, for GET
 * request types, a cache key. doInBackground calls the network, wraps the HTTP code and JSON in a
 * GBCouponingResponse and, on a 2xx answer, updates the caches. onProgressUpdate and onPostExecute
 * hand the answers to the listener on the main thread. A progress dialog opened in onPreExecute is
 * closed in onPostExecute.
 */
package com.obvizo.v2.core.couponing.data;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.OnCouponingApiResponseListener;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager.RequestType;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs one coupon API request in the background for GBCouponingApiManager. GET answers are kept in
 * the couponing cache; with fromCache the cached answer is given first, then the fresh one. A
 * successful POST (redeem, favorite add or remove) tells the coupon screens to reload.
 */
public class GBCouponingManagerAsyncTask extends AsyncTask<Void, GBCouponingResponse, GBCouponingResponse> {

    private static final String TAG = GBCouponingManagerAsyncTask.class.getSimpleName();
    /**
     * Base of every request URL; getUrl appends the path for each request type.
     */
    private static final String API_URL = "https://api.appbuilder.example/couponapi/";

    private final Context mContext;
    private final String mSectionId;
    private final RequestType mType;
    private final String mUrl;
    private final Map<String, String> mParams;
    private final String mCacheKey;
    /**
     * Page number handed into the response; it is -1 for requests without pages.
     */
    private final int mPage;
    private final boolean mFromCache;
    private final boolean mDisplayProgressBar;
    private final OnCouponingApiResponseListener mListener;
    /**
     * Set only by ExecuteUserAvailableCouponsRequest after construction, then copied onto each
     * listed coupon.
     */
    private List<String> mListCategories;
    private String mOrder;
    private Location mLocation;

    private GBCouponingManagerAsyncTask(Context context, String sectionId, RequestType type, String url, Map<String, String> params,
                                        Location location, int page, boolean fromCache, boolean displayProgressBar, OnCouponingApiResponseListener listener) {
        mContext = context;
        mSectionId = sectionId;
        mType = type;
        mUrl = url;
        mParams = params;
        mPage = page;
        mFromCache = fromCache;
        mDisplayProgressBar = displayProgressBar;
        mListener = listener;
        // mParams is the caller's map and is filled in place. Every request gets the common user
        // API parameters, the user id and the section id.
        mParams.putAll(GBApiUserClassicRequestUtils.getUserApiCommonParams());
        mParams.put("userId", GBAppUser.instance().getUserId());
        mParams.put("sectionId", sectionId);
        // The key is taken before the position is added, so that a moving user still finds it.
        mCacheKey = type.name().startsWith("GET") ? type.name() + url + new TreeMap<>(params) : null;
        mLocation = location;
        if (location != null) {
            mParams.put("latitude", String.valueOf(location.getLatitude()));
            mParams.put("longitude", String.valueOf(location.getLongitude()));
        }
    }

    /**
     * Any type not listed, including GET_USER_AVAILABLE_COUPONS, falls back to the coupon list
     * path.
     */
    private static String getUrl(RequestType type) {
        switch (type) {
            case GET_USER_FAVORITE_COUPONS:
                return API_URL + "user_coupon/favorite_list/";
            case GET_USER_REDEEMED_COUPONS:
                return API_URL + "user_coupon/redeemed_list/";
            case GET_COUPON_DETAILS:
                return API_URL + "coupon/details/";
            case POST_REDEEM_COUPON:
                return API_URL + "user_coupon/redeem/";
            case POST_ADD_FAVORITE_COUPON:
                return API_URL + "user_coupon/favorite_add/";
            case POST_REMOVE_FAVORITE_COUPON:
                return API_URL + "user_coupon/favorite_remove/";
            default:
                return API_URL + "coupon/list/";
        }
    }

    public static void ExecuteCouponDetailsRequest(Context context, String sectionId, String couponId, boolean fromCache, OnCouponingApiResponseListener listener) {
        // Although routed through the post helper, GET_COUPON_DETAILS starts with GET, so it gets
        // a cache key, is sent as GET and is cached.
        ExecuteCouponingPostRequestWithCouponingId(context, sectionId, couponId, RequestType.GET_COUPON_DETAILS, fromCache, listener);
    }

    /**
     * @param search the content url of the list (the next page url of the previous answer), the
     *               default list url when empty
     * @param page   the page to load, -1 for the first one
     */
    public static void ExecuteUserAvailableCouponsRequest(Context context, String sectionId, List<String> listCategories, Location location, String search,
                                                          String order, boolean fromCache, OnCouponingApiResponseListener listener, boolean displayProgressBar, int page) {
        Map<String, String> params = new TreeMap<>();
        if (listCategories != null) {
            params.put("categories", TextUtils.join(",", listCategories));
        }
        if (order != null) {
            params.put("order", order);
        }
        // The first page (-1) and page 0 both send no page parameter.
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        // A valid search URL replaces the default list URL; the filter, order and page params are
        // still sent with it.
        String url = Utils.isStringValid(search) ? search : getUrl(RequestType.GET_USER_AVAILABLE_COUPONS);
        GBCouponingManagerAsyncTask task = new GBCouponingManagerAsyncTask(context, sectionId, RequestType.GET_USER_AVAILABLE_COUPONS, url, params,
                location, page, fromCache, displayProgressBar, listener);
        task.mListCategories = listCategories;
        task.mOrder = order;
        task.execute();
    }

    public static void ExecuteCouponingRequestByType(Context context, String sectionId, RequestType type, boolean fromCache, OnCouponingApiResponseListener listener) {
        ExecuteCouponingRequestByType(context, sectionId, type, fromCache, listener, null);
    }

    public static void ExecuteCouponingRequestByType(Context context, String sectionId, RequestType type, boolean fromCache, OnCouponingApiResponseListener listener, Location location) {
        new GBCouponingManagerAsyncTask(context, sectionId, type, getUrl(type), new TreeMap<String, String>(), location, -1, fromCache, false, listener).execute();
    }

    public static void ExecuteCouponingPostRequestWithCouponingId(Context context, String sectionId, String couponId, RequestType type, boolean fromCache, OnCouponingApiResponseListener listener) {
        Map<String, String> params = new TreeMap<>();
        params.put("couponId", couponId);
        new GBCouponingManagerAsyncTask(context, sectionId, type, getUrl(type), params, null, -1, fromCache, false, listener).execute();
    }

    @Override
    protected void onPreExecute() {
        if (mDisplayProgressBar) {
            GBCouponingApiManager.getInstance(mContext).startProgressDialog(mContext);
        }
    }

    @Override
    protected GBCouponingResponse doInBackground(Void... voids) {
        GBCouponingApiManager manager = GBCouponingApiManager.getInstance(mContext);
        // A cached answer is published before the network call. A missing entry, or one that isn't
        // a response, publishes nothing, and the fresh answer still follows.
        if (mFromCache && mCacheKey != null) {
            Object cached = manager.getDataFromCache(mCacheKey);
            if (cached instanceof GBCouponingResponse) {
                publishProgress((GBCouponingResponse) cached);
            }
        }

        // Only GET types have a cache key, so its presence decides between GET and POST.
        HttpResult result = mCacheKey != null ? GBNetworkManager.instance().get(mUrl, mParams) : GBNetworkManager.instance().post(mUrl, mParams);
        JSONObject json = null;
        try {
            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
        } catch (Exception e) {
            GBLog.w(TAG, "No readable answer for " + mType.name());
        }
        GBCouponingResponse response = new GBCouponingResponse(result.getHTTPCode(), mUrl, mPage, json);

        if (response.is2XX()) {
            // Coupons of a list remember the request, so their details screen can reload it.
            if (mType == RequestType.GET_USER_AVAILABLE_COUPONS && response.getResponseListObjects() != null) {
                for (GBCoupon coupon : response.getResponseListObjects()) {
                    coupon.setListCategories(mListCategories);
                    coupon.setSortRequested(mOrder);
                    coupon.setUserLocation(mLocation);
                }
            }
            if (mCacheKey != null) {
                // Stores the fresh answer under the same key a later fromCache call will look up.
                manager.saveOnCouponingCache(mCacheKey, response);
            }
            // Favorites answers (and favorite changes) give the user's favorite coupons.
            if (mType == RequestType.GET_USER_FAVORITE_COUPONS || mType == RequestType.POST_ADD_FAVORITE_COUPON || mType == RequestType.POST_REMOVE_FAVORITE_COUPON) {
                manager.updateFavoriteCouponsCache(mSectionId, response);
            }
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(GBCouponingResponse... cachedResponses) {
        if (mListener != null) {
            // true marks the answer as coming from the cache; the fresh answer arrives later with
            // false.
            mListener.onSuccessResponse(mType, cachedResponses[0], true);
        }
    }

    @Override
    protected void onPostExecute(GBCouponingResponse response) {
        if (mDisplayProgressBar) {
            GBCouponingApiManager.getInstance(mContext).stopProgressDialog();
        }
        // Only successful non-GET requests, which have no cache key, broadcast the coupon update.
        if (response.is2XX() && mCacheKey == null) {
            GBCouponingApiManager.getInstance(mContext).sendBroadcastMessageUpdateCoupons(mContext);
        }
        if (mListener != null) {
            if (response.is2XX()) {
                mListener.onSuccessResponse(mType, response, false);
            } else {
                // Non-2xx answers, including those with an unreadable body, go to onFailedResponse
                // with their HTTP code.
                mListener.onFailedResponse(mType, response);
            }
        }
    }
}
