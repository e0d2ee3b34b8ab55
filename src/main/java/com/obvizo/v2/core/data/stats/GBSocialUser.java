/*
 * Wraps a connected social-network user for the stats and names the service by a type string. Both
 * constructors ignore the profile they receive, so an instance carries no data.
 */
package com.obvizo.v2.core.data.stats;

import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

/**
 * The user of a social network the app is connected to, given to the stats (which keep none of
 * its profile).
 */
public class GBSocialUser {

    public static final String SERVICE_TYPE_FACEBOOK = "facebook";
    public static final String SERVICE_TYPE_TWITTER = "twitter";

    public interface OnCreateSocialUserListener {
        void onFinishSocialUser();
    }

    public GBSocialUser(FacebookManager.GBUserFacebookProfile profile) {
    }

    public GBSocialUser(TwitterSharer.TwitterPerson person) {
    }
}
