/*
 * Singleton gateway for couponing data: getInstance keeps one object and swaps in the latest
 * context, which each request passes to GBCouponingManagerAsyncTask, with results returning
 * through OnCouponingApiResponseListener. Location-based requests first ask GBGeolocManager for
 * one position fix and, on the first callback, post the request on the activity UI thread with
 * that location or null. Responses can be stored on disk under a string key and per coupon id,
 * with an in-memory map in front. Favourite ids are kept for one section to answer
 * isCouponFavorite, and the object also owns a shared progress dialog.
 */
package com.obvizo.v2.core.couponing.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GBCouponingApiManager {

    private static final String TAG = "GBCouponingApiManager";

    /**
     * The action is the class name with the suffix appended directly and no separator; receivers
     * must register for this exact string on the LocalBroadcastManager.
     */
    public static final String BROADCAST_ACTION_UPDATE_COUPONS = GBCouponingApiManager.class.getName() + "BROADCAST_ACTION_UPDATE_COUPONS";

    /**
     * Passed to GBCouponingManagerAsyncTask to select the request; listener callbacks also receive
     * a value of this type.
     */
    public enum RequestType {
        GET_USER_AVAILABLE_COUPONS,
        GET_USER_FAVORITE_COUPONS,
        GET_USER_REDEEMED_COUPONS,
        GET_COUPON_DETAILS ,
        GET_CATEGORIES_LIST,
        POST_REDEEM_COUPON,
        POST_ADD_FAVORITE_COUPON ,
        POST_REMOVE_FAVORITE_COUPON,
    }

    /**
     * One disk store holds both full responses, keyed by caller-chosen strings, and single
     * coupons, keyed by their id as text, so both key kinds share one namespace.
     */
    private DiskCache cacheCouponingCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "COUPONING_CACHE");
    /**
     * Memory front for getDataFromCache; a key may map to null when the disk read gave nothing.
     */
    private Map<String, Object> memCacheData = new HashMap<String, Object>();
    /**
     * Favourite coupon ids for memFavCouponsCacheSectionId only. Null means not loaded, while an
     * empty set means loaded with no favourites or from a failed response.
     */
    private Set<String> memFavCouponsCache;
    private String memFavCouponsCacheSectionId;


    private static GBCouponingApiManager mInstance = null;
    private Context mContext;

    private ProgressDialog mProgressDialog;

    private GBCouponingApiManager(Context context) {
        mContext = context;
    }

    /**
     * The context is replaced on every call, so requests always use the context of the latest
     * caller.
     */
    public static GBCouponingApiManager getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new GBCouponingApiManager(context);
        }
        mInstance.setContext(context);
        return mInstance;
    }

    private boolean isCouponFavorite(String couponId){
        // Private lookup that returns false until a favourite list has been loaded.
        if (memFavCouponsCache != null){
            return memFavCouponsCache.contains(couponId);
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the set for the given section. A null, non-2XX or list-less response still leaves
     * an empty, non-null set, so later isCouponFavorite calls answer false without fetching again.
     * Items that are not GBCoupon are skipped, and ids are stored as text to match the string ids
     * callers pass.
     */
    public void updateFavoriteCouponsCache(String sectionId, GBCouponingResponse response) {
        if (memFavCouponsCache == null){
            memFavCouponsCache = new HashSet<String>();
        } else {
            memFavCouponsCache.clear();
        }

        memFavCouponsCacheSectionId = sectionId;

        if (response != null && response.is2XX() && response.getResponseListObjects() != null) {
            for (Object coupon: response.getResponseListObjects()){
                if (coupon instanceof GBCoupon) {
                    memFavCouponsCache.add(String.valueOf(((GBCoupon) coupon).getId()));
                }
            }
        }
    }

    public void saveCouponInCache(final GBCoupon coupon) {
        try {
            // The key is the id as text, e.g. id 42 is stored under "42", which is what
            // getCouponFromCache expects. Failures, including a null coupon, are logged and
            // swallowed.
            cacheCouponingCache.saveObject(coupon ,String.valueOf( coupon.getId()));
        } catch (Exception e) {
            GBLog.e(TAG, "coupon has not been saved");
        }
    }

    public GBCoupon getCouponFromCache(final String couponId) {
        GBCoupon coupon  = null;
        try {
            // A read failure or a stored object of another type is logged, and null is returned.
            coupon  = (GBCoupon)cacheCouponingCache.getObject(couponId);
        } catch (Exception e) {
            GBLog.e(TAG , e.getMessage() , e);
        }
        return coupon;
    }

    /**
     * Looks up each id in order and drops those that gave null, so the result can be shorter than
     * the input; e.g. ids [1, 2, 3] where 2 yields null give coupons 1 and 3.
     */
    public List<GBCoupon> getCouponsFromCache(final List<String> couponsId) {
        List<GBCoupon> list  = new ArrayList<>();

        for (String couponId : couponsId) {
            list.add(getCouponFromCache(couponId));
        }
        list.removeAll(Collections.singleton(null));

        return list;
    }

    /**
     * Stores the whole response under key, then each listed coupon under its own id so
     * getCouponFromCache can find it later.
     */
    public void saveOnCouponingCache(final String key , final GBCouponingResponse response) {
        cacheCouponingCache.saveObject(response, key);

        if (response.getResponseListObjects() != null){
            for (GBCoupon coupon : response.getResponseListObjects()){
                saveCouponInCache(coupon);
            }
        }

        // This only refreshes keys that getDataFromCache already loaded into memory; new keys are
        // not added here.
        if(memCacheData.containsKey(key)) {
            memCacheData.put(key, response);
        }
    }

    /**
     * Checks memory first, then disk. The disk result is kept even when null, and a null is read
     * from disk again on the next call. Because the key now exists, a later saveOnCouponingCache
     * updates memory: e.g. reading "k" finds nothing, saving r under "k" stores it, and the next
     * read returns r from memory.
     */
    public Object getDataFromCache(final String key) {
        Object offersList = memCacheData.get(key);
        if(offersList == null) {
            offersList = cacheCouponingCache.getObject(key);
            memCacheData.put(key, offersList);
        }
        return offersList;
    }

    public void getUserAvailableCoupons(final Activity activity, final String sectionId ,
                                        final List<String> listCategories , final boolean fromCache , final String search ,
                                        final String order , final OnCouponingApiResponseListener listener , int page) {
        // Same as the full overload with no progress bar.
        getUserAvailableCoupons(activity, sectionId ,
                listCategories , fromCache , search ,
                order , listener , false , page);
    }

    public void getCouponDetails(final String sectionId , final String couponId ,
                                 final boolean fromCache, final OnCouponingApiResponseListener listener) {
        // Unlike the coupon list requests, this has no location step.
        GBCouponingManagerAsyncTask.ExecuteCouponDetailsRequest(mContext, sectionId, couponId, fromCache, listener);
    }

    public void getUserAvailableCoupons(final Activity activity, final String sectionId ,
                                 final List<String> listCategories , final boolean fromCache , final String search ,
                                 final String order , final OnCouponingApiResponseListener listener , final boolean displayProgressBar , final int page){

        // When permission is missing this only shows a toast. Unlike getUserFavoriteCoupons, it
        // still asks for a position.
        if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
            if (!GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                GBGeolocModuleManager.getInstance().getBridgeImplementation().showToastForLocationPermission();
            }
        }

        // One fix is requested with 3000L. isWaiting lets only the first callback, success or
        // failure, send the request, and later callbacks are ignored. The request is posted to the
        // activity's UI thread, so activity must be non-null.
        GBGeolocManager.getInstance().updateSinglePosition(3000L, new GBGeolocManager.GBGeolocationUpdateListener() {
            boolean isWaiting = true;

            @Override
            public void onGeolocSuccess(final Location location) {
                if(isWaiting) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getUserAvailableCoupons(sectionId ,
                                    listCategories ,location, search ,
                                    order , fromCache , listener, displayProgressBar, page);
                        }
                    });
                }
                isWaiting = false;
            }

            @Override
            public void onGeolocFailed() {
                if(isWaiting) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getUserAvailableCoupons(sectionId ,
                                    listCategories ,null, search ,
                                    order , fromCache , listener, displayProgressBar, page);
                        }
                    });
                }
                isWaiting = false;
            }
        });
    }

    /**
     * Sends the request directly with the given location, which may be null. The location comes
     * third and fromCache sixth, unlike the other overloads.
     */
    public void getUserAvailableCoupons(final String sectionId , final List<String> listCategories,Location location ,
                                        final String search ,final String order , final boolean fromCache ,
                                        final OnCouponingApiResponseListener listener , final boolean displayProgressBar , final int page){
        GBCouponingManagerAsyncTask.ExecuteUserAvailableCouponsRequest(mContext,sectionId,listCategories,location,search,
                order,fromCache,listener,displayProgressBar,page);
    }

    /**
     * The favourite set is reused only when it was loaded for the same section, compared ignoring
     * case; a null section id on either side forces a reload. A failed load answers false without
     * keeping a set, so the next call fetches again. The listener may be null.
     */
    public void isCouponFavorite(final Activity activity, final String sectionId , final String couponId ,
                                 final OnCouponIsFavoriteListener isFavoriteListener){
        // Refresh favorite cache data if section id has changed
        if (memFavCouponsCacheSectionId == null || sectionId == null || !memFavCouponsCacheSectionId.equalsIgnoreCase(sectionId)){
            memFavCouponsCache = null;
        }

        if (memFavCouponsCache == null){
            getUserFavoriteCoupons(sectionId, activity, true, new OnCouponingApiResponseListener() {
                @Override
                public void onSuccessResponse(RequestType type, GBCouponingResponse response, boolean fromCache) {
                    updateFavoriteCouponsCache(sectionId, response);

                    if (isFavoriteListener != null){
                        isFavoriteListener.onCouponIsFavorite(isCouponFavorite(couponId));
                    }
                }

                @Override
                public void onFailedResponse(RequestType type, GBCouponingResponse response) {
                    if (isFavoriteListener != null){
                        isFavoriteListener.onCouponIsFavorite(false);
                    }
                }
            });
        } else {
            if (isFavoriteListener != null){
                isFavoriteListener.onCouponIsFavorite(isCouponFavorite(couponId));
            }
        }
    }

    public void getUserFavoriteCoupons(final String sectionId , final Activity activity , final boolean fromCache ,
                                 final OnCouponingApiResponseListener listener) {

        // When the geoloc module's permission is denied, the request is made without a location.
        if (GBGeolocModuleManager.getInstance().isModuleActivated()
                && !GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                GBGeolocModuleManager.getInstance().getBridgeImplementation().showToastForLocationPermission();
                // This request goes out at once, with no position lookup.
                GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId,
                        RequestType.GET_USER_FAVORITE_COUPONS, fromCache, listener, null);
            } else {
                // Otherwise it waits for one fix with 5000L. As in the coupon list request, only
                // the first callback sends the request, on the activity's UI thread.
                GBGeolocManager.getInstance().updateSinglePosition(5000L ,
                        new GBGeolocManager.GBGeolocationUpdateListener() {
                            boolean isWaiting = true;

                            @Override
                            public void onGeolocSuccess(final Location location) {
                                if (isWaiting) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId,
                                                    RequestType.GET_USER_FAVORITE_COUPONS, fromCache, listener, location);
                                        }
                                    });
                                }
                                isWaiting = false;
                            }

                            @Override
                            public void onGeolocFailed() {
                                if (isWaiting) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext, sectionId,
                                                    RequestType.GET_USER_FAVORITE_COUPONS, fromCache, listener, null);
                                        }
                                    });
                                }
                                isWaiting = false;
                            }
                        });
            }
    }

    public void getUserRedeemedCoupons(final String sectionId , final boolean fromCache , final OnCouponingApiResponseListener listener) {
        // Uses the overload without a location argument.
        GBCouponingManagerAsyncTask.ExecuteCouponingRequestByType(mContext,sectionId,RequestType.GET_USER_REDEEMED_COUPONS, fromCache , listener);
    }

    public void postRedeemCoupon(final String sectionId,final String couponId , final OnCouponingApiResponseListener listener) {
        // Each post passes fromCache as false and goes through the same helper with its own
        // RequestType.
        GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext, sectionId, couponId,
                RequestType.POST_REDEEM_COUPON,false, listener);
    }

    public void postAddFavoriteCoupon(final String sectionId , final String couponId , final OnCouponingApiResponseListener listener) {
        GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext,sectionId,couponId,RequestType.POST_ADD_FAVORITE_COUPON,false,listener);
    }

    public void postRemoveFavoriteCoupon(final String sectionId , final String couponId , final OnCouponingApiResponseListener listener) {
        GBCouponingManagerAsyncTask.ExecuteCouponingPostRequestWithCouponingId(mContext,sectionId,couponId,RequestType.POST_REMOVE_FAVORITE_COUPON,false,listener);
    }

    public void startProgressDialog(Context progressDialogContext) {
        try {
            // A dialog is created only when none is open and the context is an Activity that is
            // not finishing. Otherwise the call does nothing, so repeated calls share one dialog.
            if(mProgressDialog == null && progressDialogContext instanceof Activity && !((Activity) progressDialogContext).isFinishing()) {

                mProgressDialog = new ProgressDialog(progressDialogContext);
                mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                // Clearing the field on any dismiss, including a user cancel, lets the next start
                // create a new dialog.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        mProgressDialog = null;
                    }
                });
            }
        } catch (Exception e) {
            GBLog.e(TAG , e.getMessage() , e);
        }
    }

    public void stopProgressDialog() {

        try {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        } catch (Exception e) {
            GBLog.e(TAG , e.getMessage() , e);
        }

        // The field is cleared even if dismiss threw, so the next start is not blocked.
        mProgressDialog = null;
    }

    public void sendBroadcastMessageUpdateCoupons(Context context) {
        Intent intent = new Intent(BROADCAST_ACTION_UPDATE_COUPONS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Destroy the instance of this object
     */
    public void destroyInstance() {
        // After this the old object has no caches, so callers must call getInstance again rather
        // than keep this reference. The next getInstance builds a fresh manager.
        memCacheData.clear();
        memCacheData = null;
        cacheCouponingCache = null;

        mInstance = null;
    }

    public void clearCache() {
        // Empties the disk store, then drops the instance so the next getInstance starts with a
        // new memory map.
        if(cacheCouponingCache != null)
            cacheCouponingCache.emptyCache();

        destroyInstance();
    }

    public void setContext(Context context) {
        // getInstance also calls this on every access.
        mContext = context;
    }

    /**
     * This interface provide listening on the ApiRequest Manager ended
     */
    public interface OnCouponingApiResponseListener {
        public void onSuccessResponse(RequestType type, GBCouponingResponse response, boolean isFromCache);
        public void onFailedResponse(RequestType type, GBCouponingResponse response);
    }
    /**
     * This interface provide listening on the result of isCouponFavorite function
     */
    public interface OnCouponIsFavoriteListener {
        public void onCouponIsFavorite(boolean isFavorite);
    }
}
