/*
 * Reads a Twitter account profile from JSON. The id, names and bio default to "", and the banner
 * and large thumbnail urls default to null.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

public class GBTwitterPageInfos extends GBPageinfos {

    private static final long serialVersionUID = 1L;

    private final String userId;
    private final String screenName;
    private final String fullName;
    private final String bio;
    private final String bannerImage;
    private final String largethumbnail;
    private final String nbTweets;
    private final String nbFollowers;
    private final String nbFollowing;

    public GBTwitterPageInfos(JSONObject json) {
        userId = json.optString("userId", "");
        screenName = json.optString("screenName", "");
        fullName = json.optString("fullName", "");
        bio = json.optString("bio", "");
        bannerImage = json.optString("bannerImage", null);
        largethumbnail = json.optString("largethumbnail", null);
        // The tweet, follower and following counts stay strings defaulting to "0" and are never
        // parsed, so a non-numeric value passes through unchanged.
        nbTweets = json.optString("nbTweets", "0");
        nbFollowers = json.optString("nbFollowers", "0");
        nbFollowing = json.optString("nbFollowing", "0");
    }

    public String getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getBio() {
        return bio;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getLargethumbnail() {
        return largethumbnail;
    }

    public String getNbTweets() {
        return nbTweets;
    }

    public String getNbFollowers() {
        return nbFollowers;
    }

    public String getNbFollowing() {
        return nbFollowing;
    }
}
