/*
 * Fetches focal-point data for a list of image ids belonging to a webzine and turns the response
 * into GBSettingsFocalPointImage objects. getImagesWithData builds the request URL, then runs the
 * network call either on the shared thread pool or on the calling thread, passing the parsed list
 * to the callback. On failure the callback gets an empty list rather than nothing.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsFocalPointAPIManager {
    private static final String FOCAL_POINT_API_ROOT = "https://api.example/focalpoint/image/v1/";

    private static final String TAG = "SettingsFocalPointAPIManager";

    public interface ApiRequestListener<T> {
        void onRequestResponse(T object);
    }

    /**
     * Substitutes the webzine id into the front path under the API root.
     */
    private static String getBaseUrl(String webzineId) {
        return  (FOCAL_POINT_API_ROOT + "front/[WEBZINE]")
                .replace("[WEBZINE]", webzineId);
    }

    /**
     * Joins the ids with commas into one path segment. For example, webzine W and ids a and b give
     * ".../front/W/images/a,b/with_data/". Null ids leave the segment empty, which gives
     * "images//with_data/".
     */
    private static String getImagesWithdataUrl(String webzineId, List<String> imagesIds) {
        String imagesString = "";
        StringBuilder sbImagesId = new StringBuilder();

        if (imagesIds != null) {
            for (String imageId: imagesIds) {
                if (sbImagesId.length() > 0) {
                    sbImagesId.append(",");
                }
                sbImagesId.append(imageId);
            }

            imagesString = sbImagesId.toString();
        }

        return  getBaseUrl(webzineId)
                + ("/images/[IMAGES]/with_data/")
                .replace("[IMAGES]", imagesString);
    }

    /**
     * The callback runs on a pool thread when runInBackground is true, and otherwise synchronously
     * on the caller's thread before this method returns.
     */
    public static void getImagesWithData(final String webzineId, boolean runInBackground, final List<String> imagesIds,
                                         final ApiRequestListener<List<GBSettingsFocalPointImage>> callback) {
        final String url = getImagesWithdataUrl(webzineId, imagesIds);

        // Execute the request and return the images
        Runnable myRunnable = new Runnable() {
            public void run() {
                callback.onRequestResponse(getImagesWithDataFromAPI(url));
            }
        };

        if (runInBackground) {
            GBThreadPoolExecutor.instance().execute(myRunnable);
        } else {
            myRunnable.run();
        }

    }

    private static List<GBSettingsFocalPointImage> getImagesWithDataFromAPI(String url) {
        List<GBSettingsFocalPointImage> imagesFromApi = new ArrayList<>();

        GBNetworkManager networkManager = GBNetworkManager.instance();
        HttpResult result = networkManager.get(url, null);

        // A non-2XX status returns the empty list without reading the body.
        if (!result.is2XX()) {
            return imagesFromApi;
        }

        JSONArray jsonRes = null;
        try {
            // A body that fails to read or is not a JSON array is logged, and jsonRes stays null,
            // so an empty list is returned.
            jsonRes = new JSONArray(Utils.getTextFromStream(result.getDownloadStream()));
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        if (jsonRes != null && jsonRes.length() > 0) {
            for (int i=0; i<jsonRes.length(); i++) {
                final JSONObject data =  jsonRes.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the response array.
                if (data == null) {
                    continue;
                }

                imagesFromApi.add(new GBSettingsFocalPointImage(data));
            }
        }

        return imagesFromApi;
    }
}
