/*
 * Holds one internal ad's campaign id from the settings and, once loaded, the campaign JSON it
 * points to. completeAdItemWithJson sets the campaign, resetCampain clears it, and isPreloadedData
 * tells which state holds. Every URL getter reads one key from each ad of one format through
 * getUrls, so all of them return empty lists before the campaign is set.
 */
package com.obvizo.v2.ads.core.providers.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

import java.util.ArrayList;

/**
 * An ad of the app's own campaigns. The ads settings give the campaign id; the campaign, taken
 * from "/apiv3/getAdSettings", holds per format ("banner", "homeBanner", "homeRectangle",
 * "splash") a list of ads with "imageUrl", "internalUrl" and "linkUrl", so the lists of a format
 * stay aligned by position.
 */
public class InternalAdItem extends AdItem {

    private final String campaignId;
    /**
     * Not final, because it is null until completeAdItemWithJson runs and null again after
     * resetCampain.
     */
    private JsonNode campaign;

    public InternalAdItem(JsonNode adNode) {
        super.mType = SettingsConstants.AdType.INTERNAL;
        campaignId = Settings.getString(adNode, "campaignId", null);
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void completeAdItemWithJson(JsonNode campaignNode) {
        campaign = campaignNode;
    }

    public void resetCampain() {
        campaign = null;
    }

    public boolean isPreloadedData() {
        return campaign != null;
    }

    /**
     * path never gives null, so a missing format yields no ads and a missing key yields an empty
     * string. For example, splash ads [{imageUrl:"a"},{linkUrl:"b"}] give image urls ["a",""] and
     * link urls ["","b"], keeping positions aligned.
     */
    private ArrayList<String> getUrls(String format, String key) {
        ArrayList<String> urls = new ArrayList<>();
        if (campaign != null) {
            for (JsonNode ad : campaign.path(format)) {
                urls.add(ad.path(key).asText(""));
            }
        }
        return urls;
    }

    /**
     * A new list is built on every call, so callers can change it without affecting the item.
     */
    public ArrayList<String> getBannerImageUrl() {
        return getUrls("banner", "imageUrl");
    }

    public ArrayList<String> getBannerInternalUrl() {
        return getUrls("banner", "internalUrl");
    }

    public ArrayList<String> getBannerLinkUrl() {
        return getUrls("banner", "linkUrl");
    }

    public ArrayList<String> getHomeBannerImageUrl() {
        return getUrls("homeBanner", "imageUrl");
    }

    public ArrayList<String> getHomeBannerInternalUrl() {
        return getUrls("homeBanner", "internalUrl");
    }

    public ArrayList<String> getHomeBannerLinkUrl() {
        return getUrls("homeBanner", "linkUrl");
    }

    public ArrayList<String> getHomeRectangleImageUrl() {
        return getUrls("homeRectangle", "imageUrl");
    }

    public ArrayList<String> getHomeRectangleInternalUrl() {
        return getUrls("homeRectangle", "internalUrl");
    }

    public ArrayList<String> getHomeRectangleLinkUrl() {
        return getUrls("homeRectangle", "linkUrl");
    }

    public ArrayList<String> getSplashImageUrl() {
        return getUrls("splash", "imageUrl");
    }

    public ArrayList<String> getSplashInternalUrl() {
        return getUrls("splash", "internalUrl");
    }

    public ArrayList<String> getSplashLinkUrl() {
        return getUrls("splash", "linkUrl");
    }
}
