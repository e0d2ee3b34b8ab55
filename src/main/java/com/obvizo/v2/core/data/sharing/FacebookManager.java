/*
 * Wraps the Facebook SDK login flow in a lazily created singleton and turns a successful login
 * into a parsed profile that is stored as the app's Facebook social user. doLogin ends any
 * previous session, keeps the caller's callback, registers a LoginManager callback on the shared
 * CallbackManager and starts a read-permission login. On success, requestMyUserAsync fetches the
 * user's own Graph object, GBUserFacebookProfile.generateGBUserFacebookProfile parses it, and the
 * kept callback receives the result and is then cleared. The SDK reports the login outcome through
 * the CallbackManager, so the hosting activity must pass its activity results to
 * getCallbackManager(). The static checks gate features on SDK initialisation, a configured app id
 * and, for authentication, the sharing settings flag.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {
    // Log
    private static final String TAG = FacebookManager.class.getSimpleName();

    // Singleton
    private static FacebookManager instance = null;

    // User Permissions
    private static final List<String> PERMISSIONS = Arrays.asList(new String[]{"email"});

    // Facebook
    private CallbackManager callbackManager;
    /**
     * Set when a login succeeds and cleared by doLogout; isLoggedIn needs it non-null, so a
     * profile the SDK restores by itself does not count as logged in for this instance.
     */
    private LoginResult currentLoginResult;

    // Callbacks
    private OnFacebookLoginCallback onFacebookLoginCallback;

    // GBUser Entity
    public static class GBUserFacebookProfile {
        /**
         * Every string field starts as an empty string, so a key absent from the Graph response
         * reads back as "" rather than null.
         */
        private String id = "";
        private String name = "";
        private String gender = "";
        private String location = "";
        private String birthday = "";
        private String language = "";
        private String profileUrl = "";
        private String picturBigUrl = "";
        private String email = "";
        private int nbConnections = 0;

        /**
         * The name is read with optString, so a missing name becomes "". The other keys are copied
         * only when present and not JSON null, and otherwise keep their "" default. Example:
         * {"id":"42","picture":{"data":{"url":"u"}}} gives id "42" and picturBigUrl "u", with
         * name, email and location left "". The method never returns null.
         */
        public static GBUserFacebookProfile generateGBUserFacebookProfile(JSONObject pOriginalJSONObj) {
            GBUserFacebookProfile lInstanceGBUserFacebookProfile = new GBUserFacebookProfile();

            lInstanceGBUserFacebookProfile.setOriginalJSONObj(pOriginalJSONObj);
            lInstanceGBUserFacebookProfile.setName(pOriginalJSONObj.optString("name"));

            if (!pOriginalJSONObj.isNull("id")) {
                lInstanceGBUserFacebookProfile.setId(pOriginalJSONObj.optString("id"));
            }

            if (!pOriginalJSONObj.isNull("locale")) {
                lInstanceGBUserFacebookProfile.setLanguage(pOriginalJSONObj.optString("locale"));
            }

            if (!pOriginalJSONObj.isNull("gender")) {
                lInstanceGBUserFacebookProfile.setGender(pOriginalJSONObj.optString("gender"));
            }

            if (!pOriginalJSONObj.isNull("link")) {
                lInstanceGBUserFacebookProfile.setProfileUrl(pOriginalJSONObj.optString("link"));
            }

            if (!pOriginalJSONObj.isNull("email")) {
                lInstanceGBUserFacebookProfile.setEmail(pOriginalJSONObj.optString("email"));
            }

            if (!pOriginalJSONObj.isNull("location")) {
                // The location arrives as a nested object, and only its name is kept.
                lInstanceGBUserFacebookProfile.setLocation(pOriginalJSONObj.optJSONObject("location").optString("name"));
            }

            if (!pOriginalJSONObj.isNull("picture")) {
                // The picture.type(large) field comes back nested as picture.data.url, and that
                // URL is what is stored.
                lInstanceGBUserFacebookProfile.setPicturBigUrl(pOriginalJSONObj.optJSONObject("picture").optJSONObject("data").optString("url"));
            }

            return lInstanceGBUserFacebookProfile;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        public void setProfileUrl(String profileUrl) {
            this.profileUrl = profileUrl;
        }

        public String getPicturBigUrl() {
            return picturBigUrl;
        }

        public void setPicturBigUrl(String picturBigUrl) {
            this.picturBigUrl = picturBigUrl;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
        
        public int getNbConnections() {
            return nbConnections;
        }

        public void setOriginalJSONObj(JSONObject pOriginalJSONObj) {
        }
    }

    // Private constructor
    private FacebookManager() {
        // A failed SDK initialisation is logged instead of thrown. Later callers check
        // FacebookSdk.isInitialized() to find out whether it worked.
        try {
            FacebookSdk.sdkInitialize(GBApplication.getAppContext());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        // One CallbackManager exists per singleton, and doLogin registers on this same instance.
        callbackManager = CallbackManager.Factory.create();
    }

    // Get / Init
    public final static FacebookManager getInstance() {
        // The first call builds the instance, and that also initialises the SDK.
        if (FacebookManager.instance == null) {
            FacebookManager.instance = new FacebookManager();
        }
        return FacebookManager.instance;
    }

    /**
     * Asks the Graph API for the logged-in user with the token from the login result. It reports
     * through onFacebookLoginCallback either a parsed profile or an error message, then clears the
     * callback so it fires only once.
     */
    private void requestMyUserAsync(final AccessToken pToken) {
        GraphRequest lRequest = GraphRequest.newMeRequest(pToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject pJSONObject, GraphResponse pGraphResponse) {
                // A Graph error takes precedence and its message is passed on; a generic message
                // is used only when the object is null without an error.
                if ((pJSONObject == null) || (pGraphResponse.getError() != null)) {
                    if (onFacebookLoginCallback != null) {
                        if (pGraphResponse.getError() != null) {
                            onFacebookLoginCallback.onFailed(pGraphResponse.getError().getErrorMessage());
                        } else {
                            onFacebookLoginCallback.onFailed("Graph Request failed");
                        }
                        onFacebookLoginCallback = null;
                    }
                } else {
                    GBUserFacebookProfile lInstanceGBUserFacebookProfile = GBUserFacebookProfile.generateGBUserFacebookProfile(pJSONObject);
                    if (lInstanceGBUserFacebookProfile != null) {
                        if (onFacebookLoginCallback != null) {
                            onFacebookLoginCallback.onSuccessLogin(lInstanceGBUserFacebookProfile);
                            onFacebookLoginCallback = null;
                        }
                    }
                }
            }
        });

        Bundle lParms = new Bundle();
        // These fields match the keys parsed in generateGBUserFacebookProfile. picture.type(large)
        // returns the nested picture.data.url, and location returns an object that has a name.
        lParms.putString("fields", "picture.type(large),id,name,link,gender,locale,location,email");
        lRequest.setParameters(lParms);

        lRequest.executeAsync();
    }

    /**
     * If the SDK is not initialised, nothing happens and the callback is never called.
     */
    public void doLogin(Activity pActivity, final OnFacebookLoginCallback pOnFacebookLoginCallback) {

        if (FacebookSdk.isInitialized()) {
            // Logging out first discards any cached session and resets currentLoginResult, so the
            // result always comes from a fresh login.
            doLogout();

            onFacebookLoginCallback = pOnFacebookLoginCallback;

            LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult pLoginResult) {
                    GBLog.important(TAG, "On Facebook Login Success: " + pLoginResult.toString());
                    
                    requestMyUserAsync(pLoginResult.getAccessToken());
                    // This is stored while the profile request is still in flight, so isLoggedIn
                    // can return true before the profile callback arrives.
                    currentLoginResult = pLoginResult;
                }

                @Override
                public void onCancel() {
                    GBLog.important(TAG, "On Facebook Login Cancelled.");
                    if (onFacebookLoginCallback != null) {
                        onFacebookLoginCallback.onCancelled();
                    }

                }

                @Override
                public void onError(FacebookException pException) {
                    GBLog.important(TAG, "On Facebook Login Error: " + pException.getMessage());
                    if (onFacebookLoginCallback != null) {
                        onFacebookLoginCallback.onFailed(pException.getMessage());
                    }
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(pActivity, PERMISSIONS);
        }
    }

    /**
     * Every outcome ends with onFinishSocialUser. Only a successful login with a non-null profile
     * stores the Facebook social user first.
     */
    public void doLoginPluginSession(final Activity pActivity, final GBSocialUser.OnCreateSocialUserListener pListener, final WebView pBrand) {
        doLogin(pActivity, new OnFacebookLoginCallback() {
            @Override
            public void onSuccessLogin(GBUserFacebookProfile pGBUserFacebookProfile) {
                if (pGBUserFacebookProfile != null) {
                    setFBSocialUser(pGBUserFacebookProfile);
                }
                if (pListener != null) {
                    pListener.onFinishSocialUser();
                }
            }

            @Override
            public void onCancelled() {
                if (pListener != null) {
                    pListener.onFinishSocialUser();
                }
            }

            @Override
            public void onFailed(String pErrorMessage) {
                if (pListener != null) {
                    pListener.onFinishSocialUser();
                }
            }
        });
    }

    public void doLogout() {
        LoginManager.getInstance().logOut();
        currentLoginResult = null;
    }

    /**
     * Marks Facebook as connected in the social-network preferences file, whose name is the
     * sandbox prefix plus a constant, opened in private mode (0). commit writes synchronously
     * before the profile is registered with StatsManager.
     */
    public void setFBSocialUser(GBUserFacebookProfile pFBProfile) {
        SharedPreferences localSharedPreferences = GBApplication.getAppContext().getSharedPreferences((GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES), 0);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true);
        localEditor.commit();
        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK, new GBSocialUser(pFBProfile));
    }

    /**
     * App event logging is activated only when the SDK is initialised and an app id is configured;
     * it uses the application object.
     */
    public void activateInstallTracker(Context pContext) {
        if (FacebookManager.hasValidCredentials()) {
            AppEventsLogger.activateApp(GBApplication.getApplication());
        }
    }

    /**
     * All three must hold: the SDK is initialised, the SDK has a current profile, and a login
     * succeeded through this instance since the last doLogout.
     */
    public boolean isLoggedIn() {
        return (FacebookSdk.isInitialized() && Profile.getCurrentProfile() != null && currentLoginResult != null);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * This is the same as hasValidCredentials, but it also fails when the sharing settings disable
     * authentication.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        return (FacebookSdk.isInitialized() && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook)) && !Settings.getGbsettingsCompilationSharingAuthdisabled());
    }

    public static boolean hasValidCredentials() {
        return (FacebookSdk.isInitialized() && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook)));
    }

    // Listeners
    public interface OnFacebookLoginCallback {
        void onSuccessLogin(GBUserFacebookProfile pGbUserFacebookProfile);

        void onCancelled();

        void onFailed(String pErrorMessage);
    }

}
