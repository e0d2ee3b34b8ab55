/*
 * Builds an AdMob ad item from one supplementary-publisher JSON node, keeping the banner, splash
 * and home ad unit ids for the getters below.
 */
package com.obvizo.v2.ads.core.providers.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

public class AdmobAdItem extends AdItem {

    private static final String TAG = AdmobAdItem.class.getSimpleName();

    private String bannerId;
    private String interstitialId;
    private String homePublisherId;

    /**
     * The type is set before parsing, so it holds even if parsing fails. Each key is read only
     * when present, so a missing key leaves its id null, and textValue also gives null for
     * non-text values; any exception, such as from a null node, is logged and leaves the ids
     * unset.
     */
    public AdmobAdItem(JsonNode supPubDataNode){
        super.mType = SettingsConstants.AdType.ADMOB;
        try {
			/*
			 * "adSettings": {
			 * 		...
			 *      "supplementaryPublishers": [
			 *      	{
			 *      		"publisherId": "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
			 *      		"supId": "XXXXXXXXXXXXXXXXXXXXXXXX",
			 *              "splashscreenPublisherId": "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
			 *      		"sdkType": "admob"
			 *		},
			 *		...
			 */

            if (supPubDataNode.has("publisherId"))
                bannerId = supPubDataNode.path("publisherId").textValue();

            if (supPubDataNode.has("splashscreenPublisherId"))
                interstitialId = supPubDataNode.path("splashscreenPublisherId").textValue();

            if (supPubDataNode.has("homePublisherId"))
                homePublisherId = supPubDataNode.path("homePublisherId").textValue();


        } catch (Exception e) {
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }

    /**
     * Returns the value read from the publisherId key, stored as the banner id.
     */
    public String getListPublisherId(){
        return bannerId;
    }

    public String getSplashscreenPublisherId(){
        return interstitialId;
    }

    public String getHomePublisherId(){
        return homePublisherId;
    }

}
