/*
 * Sends geopush ping reports to the push API. The parameters are built on the calling thread, then
 * the GET runs on the shared AsyncTask pool, so callers never wait for the network. A failed ping
 * is only logged and is neither retried nor reported back.
 */
package com.obvizo.v2.core.geopush;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;

import java.util.Map;

/**
 * Reports to the push API what the user did with a geopush.
 */
public class GeopushManager {

    private static final String TAG = GeopushManager.class.getSimpleName();

    private static GeopushManager sInstance;

    public static synchronized GeopushManager getInstance() {
        if (sInstance == null) {
            sInstance = new GeopushManager();
        }
        return sInstance;
    }

    /**
     * Sends, in the background, the action ("opened"...) done on the geopush.
     */
    public void doGeopushPing(String geopushId, String action) {
        // getDeviceParams returns a fresh map, so the two keys added here stay out of other
        // requests.
        final Map<String, String> params = PushAPIUtils.getDeviceParams();
        params.put("geopush_id", geopushId);
        params.put("action", action);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Any answer outside the 2xx range counts as a failure.
                if (!GBNetworkManager.instance().get(PushAPIUtils.PUSH_API_URL + "geoPushPing/", params, PushAPIUtils.getAuthHeaders(), 10000).is2XX()) {
                    GBLog.e(TAG, "Geopush ping failed");
                }
            }
        });
    }
}
