/*
 * Reads the account fields from JSON: the name defaults to "", and the avatar and permalink urls
 * are null when missing.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * The SoundCloud account a list of tracks comes from ("account_info" of the feed).
 */
public class GBSoundCloudPageinfo extends GBPageinfos {

    private static final long serialVersionUID = 1L;

    private final String username;
    private final String avatarUrl;
    private final String nbTracks;
    private final String nbFollowers;
    private final String permalinkUrl;

    public GBSoundCloudPageinfo(JSONObject json) {
        username = json.optString("username", "");
        avatarUrl = json.optString("avatarUrl", null);
        // The counts stay strings with "0" as default, so no number parsing happens here.
        nbTracks = json.optString("nbTracks", "0");
        nbFollowers = json.optString("nbFollowers", "0");
        permalinkUrl = json.optString("permalinkUrl", null);
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNbTracks() {
        return nbTracks;
    }

    public String getNbFollowers() {
        return nbFollowers;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }
}
