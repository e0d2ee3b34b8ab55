/*
 * Runs a Twitter OAuth login using the scribe library and registers the verified account as the
 * app's Twitter social user. doLoginToTwitter clears the previous tokens and profile, loads the
 * consumer key and secret from resources the first time, keeps the Context and opens
 * LoginTwitterActivity. setTwitterdata receives the access token, request token and OAuth service,
 * sets the Twitter flag in shared preferences and starts RequestPersonTask. That task calls
 * verify_credentials in the background and, on success, stores the parsed TwitterPerson as the
 * social user. setTwitterdata uses the Context kept by doLoginToTwitter, so it must come after it.
 * retrieveTwitterPersonForGBUserApi performs the same lookup synchronously.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TwitterSharer {
    // Log
    private static final String TAG = TwitterSharer.class.getSimpleName();

    /**
     * Lazily created shared instance; all login state lives on it or in the static token fields.
     */
    private static TwitterSharer singleTwitterSharer = null;

    /**
     * Written by setTwitterdata and cleared at the start of each doLoginToTwitter.
     * mTwitterService, by contrast, keeps its last value between logins.
     */
    private static Token mAccessToken;
    private Token mReqToken;
    private String TW_CONSUMER_KEY;
    private String TW_CONSUMER_SECRET;
    private static OAuthService mTwitterService;
    /**
     * Kept by doLoginToTwitter; setTwitterdata uses it to open preferences and to build the task's
     * progress dialog.
     */
    private Context mContext;
    private TwitterPerson twitterPerson = null;

    private TwitterSharer() {

    }

    public static TwitterSharer getInstance() {
        if (singleTwitterSharer == null) {
            singleTwitterSharer = new TwitterSharer();
        }
        return singleTwitterSharer;
    }

    public void doLoginToTwitter(Context pContext) {
        // Clearing these means retrieveTwitterPersonForGBUserApi returns null until setTwitterdata
        // supplies new tokens.
        twitterPerson = null;
        mAccessToken = null;
        mReqToken = null;
        mContext = pContext;

        // Load the consumer credentials once
        if ((TW_CONSUMER_KEY == null) && (TW_CONSUMER_SECRET == null)) {
            TW_CONSUMER_KEY = pContext.getResources().getString(com.obvizo.lgm2016.R.string.twitter_consumer_key);
            TW_CONSUMER_SECRET = pContext.getResources().getString(com.obvizo.lgm2016.R.string.twitter_consumer_secret_key);
        }

        Intent webIntent = new Intent(pContext, LoginTwitterActivity.class);
        pContext.startActivity(webIntent);
    }

    public void setTwitterdata(Token pAccessToken, OAuthService pService, Token pReqToken) {
        TwitterSharer.mTwitterService = pService;
        TwitterSharer.mAccessToken = pAccessToken;
        mReqToken = pReqToken;

        SharedPreferences localSharedPreferences = mContext.getSharedPreferences((GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES), 0);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true);
        localEditor.commit();
        GBLog.i(TAG, "setTwitterdata");

        // AsyncTask.execute must be called from the main thread; the Twitter profile lookup then
        // runs off it.
        RequestPersonTask request = new RequestPersonTask(mContext);
        request.execute();
    }

    /**
     * Called only after RequestPersonTask succeeds, by which point twitterPerson has just been
     * parsed.
     */
    private void setTWSocialUser() {
        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER, new GBSocialUser(twitterPerson));
    }

    public String getTwitterConsumerKey() {
        return TW_CONSUMER_KEY;
    }

    public String getTwitterConsumerSecret() {
        return TW_CONSUMER_SECRET;
    }

    public String getCallbackUrlforTwitter() {
        return "http://127.0.0.1";
    }

    public Token getTwitterRequestToken() {
        return mReqToken;
    }

    public Token getTwitterAccessToken() {
        return mAccessToken;
    }

    /**
     * Needs both the consumer key and the secret to be valid strings, and authentication not
     * disabled in settings; unlike the Facebook check, no SDK state is involved.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        return (Utils.isStringValid(GBApplication.getAppResources().getString(com.obvizo.lgm2016.R.string.twitter_consumer_key)) && Utils.isStringValid(GBApplication.getAppResources().getString(com.obvizo.lgm2016.R.string.twitter_consumer_secret_key)) && !Settings.getGbsettingsCompilationSharingAuthdisabled());
    }

    /**
     * Performs a blocking network call, so it must run off the main thread. It returns null when
     * there is no access token, no service, a non-success response or an OAuthException. On
     * success it also replaces the cached twitterPerson.
     */
    public TwitterPerson retrieveTwitterPersonForGBUserApi() {
        if (mAccessToken == null) {
            return null;
        }

        try {
            OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");

            if (mTwitterService != null) {
                mTwitterService.signRequest(mAccessToken, request);
            } else {
                return null;
            }
            Response response = request.send();

            if (response.isSuccessful()) {
                GBLog.i(TAG, "ok \n" + response.getBody());
                twitterPerson = new TwitterPerson(response.getBody());
                return twitterPerson;
            } else {

                GBLog.i(TAG, "error " + response.getBody());
                return null;
            }
        } catch (OAuthException e) {
            e.printStackTrace();
            GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());

            return null;
        }
    }

    // Actions webview
    public static String getFollowUrlForActionView(String pTwitterId, String pTwitterHandle) {
        // Builds a web intent URL that carries both the numeric id and the handle.
        return "https://twitter.com/intent/follow?user_id=" + pTwitterId + "&screen_name=" + pTwitterHandle;
    }

    // Actions webview
    public static String getRetweetUrlForActionView(String pTweetId) {
        return "https://twitter.com/intent/retweet?tweet_id=" + pTweetId;
    }

    // Actions webview
    public static String getReplyUrlForActionView(String pTweetId) {
        return "https://twitter.com/intent/tweet?in_reply_to=" + pTweetId;
    }

    public class TwitterPerson {
        private String screen_name;
        private String id;
        private String name;
        private String profile_image_url;
        private String profile_image_url_big;
        private String profile_image_url_original;
        private String lang;
        private String location;
        private String followers_count;

        /**
         * JSONObject.getString turns numeric values such as id and followers_count into strings.
         * It throws on a missing key, and the catch then leaves that field and every later one
         * null. For example, a missing "lang" keeps the name and image URL fields but leaves lang,
         * location, followers_count and both derived URLs null.
         */
        public TwitterPerson(String tumblrRespBody) {
            GBLog.i(TAG, "TumblrPerson response " + tumblrRespBody);
            try {
                JSONObject jsonobj = new JSONObject(tumblrRespBody);

                screen_name = jsonobj.getString("screen_name");
                id = jsonobj.getString("id");
                name = jsonobj.getString("name");
                profile_image_url = jsonobj.getString("profile_image_url_https");
                lang = jsonobj.getString("lang");
                location = jsonobj.getString("location");
                followers_count = jsonobj.getString("followers_count");

                // Derives the larger image sizes by rewriting the "_normal." suffix:
                // ".../a_normal.jpg" becomes ".../a_bigger.jpg" and ".../a.jpg". If the suffix is
                // absent, both derived URLs equal the original.
                profile_image_url_big = profile_image_url.replace("_normal.", "_bigger.");
                profile_image_url_original = profile_image_url.replace("_normal.", ".");

                GBLog.i(TAG, "TwitterPerson screen_name " + screen_name);
                GBLog.i(TAG, "TwitterPerson id " + id);
                GBLog.i(TAG, "TwitterPerson name " + name);
                GBLog.i(TAG, "TwitterPerson profile_image_url " + profile_image_url);
                GBLog.i(TAG, "TwitterPerson profile_image_url_big " + profile_image_url_big);
                GBLog.i(TAG, "TwitterPerson profile_image_url_original " + profile_image_url_original);
                GBLog.i(TAG, "TwitterPerson lang " + lang);
                GBLog.i(TAG, "TwitterPerson location " + location);
                GBLog.i(TAG, "TwitterPerson followers_count " + followers_count);
            } catch (JSONException e) {
                e.printStackTrace();
                GBLog.i(TAG, "TwitterPerson exception " + e.getMessage());
            }
        }

        public String getName() {
            return name;
        }

        public String getScreenName() {
            return screen_name;
        }

        public String getId() {
            return id;
        }

        public String getProfileImageURL() {
            return profile_image_url;
        }

        public String getBiggerProfileImageURL() {
            return profile_image_url_big;
        }

        public String getOriginalProfileImageURL() {
            return profile_image_url_original;
        }

        public String getLang() {
            return lang;
        }

        public String getLocation() {
            return location;
        }

        public String getFollowersCount() {
            return followers_count;
        }

    }

    /**
     * Verifies the stored credentials in the background and returns whether a profile was parsed.
     */
    private class RequestPersonTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog dialog;
        Context context;

        public RequestPersonTask(Context context) {
            this.context = context;
        }

        /**
         * The dialog is built on the main thread before the request; both onPostExecute and
         * onCancelled dismiss it.
         */
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            GBLog.i(TAG, "RequestPersonTask ");
            try {
                OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");
                // Depends on setTwitterdata having stored the service and access token before
                // execute.
                mTwitterService.signRequest(mAccessToken, request);
                Response response = request.send();

                if (response.isSuccessful()) {
                    GBLog.i(TAG, "ok \n" + response.getBody());
                    twitterPerson = new TwitterPerson(response.getBody());
                    return true;
                } else {

                    GBLog.i(TAG, "error " + response.getBody());
                    return false;
                }
            } catch (OAuthException e) {
                e.printStackTrace();
                GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());

                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            dialog.dismiss();

            // Only success registers the social user; a failure is just logged, and no caller is
            // notified.
            if (success) {
                setTWSocialUser();
            } else {

                GBLog.i(TAG, "RequestPersonTask finish error");
            }
        }

        @Override
        protected void onCancelled() {
            dialog.dismiss();
        }
    }

}
