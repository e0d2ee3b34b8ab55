/*
 * Fetches the Android version policy from the app's server on a background thread and reports back
 * on the main thread through the listener. Exactly one listener method is called per init.
 * onUpdateAvailable is called when the app is inactive or an update is required or suggested.
 * onCheckUpdateDone is called otherwise, including after any network or parsing failure.
 */
package com.obvizo.v2.core.data.update;

import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server whether the installed version is still active or must or may be updated.
 * Without an answer, or when nothing is to be done, the check is simply done.
 */
public class AppUpdateManager {

    private static final String TAG = AppUpdateManager.class.getSimpleName();

    public interface UpdateListener {
        void onCheckUpdateDone();

        void onUpdateAvailable(GBAppVersion version);
    }

    private final UpdateListener mListener;

    public AppUpdateManager(UpdateListener listener) {
        mListener = listener;
    }

    public void init() {
        new AsyncTask<Void, Void, GBAppVersion>() {
            @Override
            protected GBAppVersion doInBackground(Void... voids) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("platform", "android");
                    HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getAppVersion", params);
                    // Any non-2XX answer falls through to null and is treated like a failure.
                    if (result.is2XX()) {
                        // GBAppVersion compares the installed version code with the server's
                        // thresholds.
                        return new GBAppVersion(new JSONObject(Utils.getTextFromStream(result.getDownloadStream())), Utils.getAppVersion());
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "App version can't be checked", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(GBAppVersion version) {
                // An inactive app is reported the same way as an update, so the listener must
                // check the version to tell them apart.
                if (version != null && (!version.isActive() || version.needsUpdate() || version.hasSuggestedUpdate())) {
                    mListener.onUpdateAvailable(version);
                } else {
                    mListener.onCheckUpdateDone();
                }
            }
        }.execute();
    }
}
