/*
 * Picks the first Facebook entry from the shared ad strategy list and asks the Facebook ad module
 * to create that ad and fetch a banner for it on a background thread. Results come back through
 * the AdsHandlerListener callbacks. didGetNativeAd hands the ad to the AdsManagerListener on the
 * UI thread. didFailGetBanner retries the same list index until retryCount reaches MAX_RETRY.
 * refreshBanner reuses the handler saved by getBanner, so it has no effect until a fetch has
 * started, and a failure clears that handler. The remaining callbacks and stopBanner have empty
 * bodies.
 */
package com.obvizo.v2.ad.facebook.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.AdSettings;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsHandler;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdsManager implements AdsHandlerListener, IAdsBannerManager {

    private static final String TAG = FacebookNativeAdsManager.class.getSimpleName();

    /**
     * Retry limit shared by every instance. With 3, the first failure brings retryCount to 1 and
     * the second to 2, and both trigger a new getBanner. The third brings it to 3, which stops
     * retrying, so there are three attempts in all.
     */
    public static int MAX_RETRY = 3;
    private ArrayList<AdItem> adItemsList = null;
    private AbstractAdHandler currentHandler = null;
    private Activity mActivity = null;
    private AdsManagerListener mListener = null;

    /**
     * Index of the first Facebook item in adItemsList, or -1 when there is none. It is set once in
     * the constructor and reused for every retry.
     */
    private int mAdIndexOnList = -1;

    /**
     * Counts consecutive failed fetches. It goes back to 0 once it reaches MAX_RETRY.
     */
    int retryCount = 0;

    public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {

        List<String> testDevices = new ArrayList<String>();
        testDevices.add("TEST_DEVICE_ID_1");
        testDevices.add("TEST_DEVICE_ID_2");
        testDevices.add("TEST_DEVICE_ID_3");

        AdSettings.addTestDevices(testDevices);

        mActivity = activity;
        mListener = listener;

        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();

        // With no strategy list the constructor ends with the index still -1, so no banner is
        // requested.
        if (adItemsList == null) return;

        // Only the first non-null FACEBOOK item is kept. For example, [other, null, FACEBOOK,
        // FACEBOOK] gives index 2.
        for (int i = 0; i < adItemsList.size(); i++) {
            if (adItemsList.get(i) != null) {
                if (adItemsList.get(i).getType() == SettingsConstants.AdType.FACEBOOK) {
                    mAdIndexOnList = i;
                    break;
                }
            }
        }

        if (mAdIndexOnList != -1 && mAdIndexOnList != adItemsList.size()){

            // The fetch runs in doInBackground, off the UI thread. The View result is always null
            // and nothing reads it.
            AsyncTask<Void, Void, View> task = new AsyncTask<Void, Void, View>() {
                @Override
                protected View doInBackground(Void... params) {
                    initBanner();
                    return null;
                }
            };

            task.execute();
        }
        return;
    }

    private void initBanner() {
        GBLog.v(TAG, "Initializing Banner");
        // The constructor's guards are checked again here because this runs later, on the
        // background thread.
        if (adItemsList == null || adItemsList.size() == 0) return;
        if (mAdIndexOnList == -1 || mAdIndexOnList == adItemsList.size()) return;

        getBanner(mAdIndexOnList);
    }

    private void getBanner(final int adIndex) {
        // An out-of-range index gives null, and a non-FACEBOOK type is skipped. An inactive module
        // also does nothing. In all these cases no callback reaches this manager.
        AdItem ad = getAdItemToDisplay(adIndex);
        if (ad != null && ad.getType() == SettingsConstants.AdType.FACEBOOK) {
            AbsBaseModuleManager moduleManager = GBFacebookAdModuleManager.getInstance();
            // createAd is given this manager as the listener before the handler is read, so the
            // handler's results arrive in didGetNativeAd and didFailGetBanner.
            if (moduleManager.isModuleActivated()) {
                ((IFacebookAdModuleInterface) moduleManager.getBridgeImplementation())
                        // Create the Facebook Ad
                        .createAd((FacebookItem)ad, this);
                // The handler is kept so refreshBanner can reuse it. didFailGetBanner clears it.
                currentHandler = ((IFacebookAdModuleInterface) moduleManager.getBridgeImplementation()).getAdHandler();

                // Then get the banner
                GBLog.i(TAG, "getting Facebook banner");
                ((IAdsHandler) ((IFacebookAdModuleInterface) moduleManager.getBridgeImplementation()).getAdHandler()).getBanner(mActivity);
            }
        }
    }

    private AdItem getAdItemToDisplay(final int adIndex) {
        // Only the upper bound is checked. For example, index 3 on a 3-item list returns null.
        if (adIndex < adItemsList.size()) {
            return adItemsList.get(adIndex);
        }
        return null;
    }

    public void refreshBanner(final Activity activity) {
        // The activity is stored first so that the background refresh uses the new one. Nothing
        // happens when no handler is held.
        mActivity = activity;
        if (currentHandler != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // This is checked again inside the task because didFailGetBanner may clear the
                    // handler between scheduling and running.
                    if (currentHandler != null) {
                        currentHandler.refreshAdViewBanner(mActivity);
                    }
                    return null;
                }
            };
            task.execute();
        }
    }

    public void didGetBanner(View view) {

    }

    public void didGetSplash(View view, boolean isBlocking,
                             boolean displayCountdownTimer, AbstractAdHandler handler) {
        // no splash for facebook banner
    }

    @Override
    public void didFailGetSplash() {
        // no splash for facebook banner

    }

    public void stopBanner() {

    }

    public void didClosed() {

    }

    @Override
    public void didGetNativeAd(final GBNativeAd ad) {
        GBLog.d(TAG, "didGetBanner");
        if (mListener != null) {
            // The ad is delivered on the UI thread through the current activity, which must be
            // non-null here.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdExists(ad);
                }
            });
        }
    }

    @Override
    public void didFailGetBanner() {
        // Clearing the handler turns refreshBanner into a no-op until getBanner stores a new one.
        currentHandler = null;
        retryCount++;
        if (retryCount < MAX_RETRY) {
            GBLog.d(TAG, "didFailGetBanner");
            // The bound is read from the strategy's current list, not from the adItemsList
            // reference saved in the constructor.
            if (mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
                // Off the main thread the retry runs directly. On the main thread it is moved to
                // an AsyncTask so that the fetch stays off the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    getBanner(mAdIndexOnList);
                } else {
                    AsyncTask<Void, Void, View> task = new AsyncTask<Void, Void, View>() {
                        @Override
                        protected View doInBackground(Void... params) {
                            getBanner(mAdIndexOnList);
                            return null;
                        }
                    };
                    task.execute();
                }
            }
        } else {
            // Once the limit is reached, the counter is reset, so a later failure starts a fresh
            // set of retries.
            retryCount = 0;
        }
    }

}
