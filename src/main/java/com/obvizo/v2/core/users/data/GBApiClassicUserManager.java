package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields of its own; all session state lives in the base class and in GBAppUser,
 * reached through inherited helpers such as refreshUserWithJson, putInLoggedInState,
 * doLocalLogout, isLoggedIn, showMessage and getErrorString.
 */
public class GBApiClassicUserManager extends GBApiUserManager {

    private static final String TAG = "GBApiClassicUserManager";

    /**
     * Protected, so this constructor is not called from arbitrary code; instance() below never
     * creates an object and only hands back the one already stored by the base class.
     */
    protected GBApiClassicUserManager()
    {
        super();
    }

    /**
     * Typed accessor for the shared user manager. It first calls the base instance() and checks
     * the object's runtime type, so callers that need the classic-API methods fail fast instead of
     * getting a ClassCastException later.
     */
    public static synchronized GBApiClassicUserManager instance()
    {
        // When the configured API manager is some other subclass, this throws
        // IllegalStateException rather than returning null.
        if (!(GBApiUserManager.instance() instanceof GBApiClassicUserManager)) {
            throw new IllegalStateException("The instance of the current api is not GBApiClassicUserManager");
        }
        // Reads the base class's mInstance field directly and casts it; the instanceof check just
        // above is what makes this cast succeed.
        return (GBApiClassicUserManager) GBApiUserManager.mInstance;
    }

    /**
     * Password login. userId and password reach doInBackground as params[0] and params[1]. On
     * success the user is refreshed from the response, the password is stored as the last valid
     * secret, the session is put in the logged-in state, a STANDARD login is reported to stats,
     * and the listener's onRequestSuccess runs. On any failure the localized message is shown and
     * passed to onRequestFailed.
     */
    @Override
    public void doInternLogin(Context context, String userId, String password, final GBApiUserListener apiUserListener)
    {
        // The dialog is built on the calling thread, shown in onPreExecute and dismissed in
        // onPostExecute. Because setCancelable(false), the user cannot close it while the request
        // is running.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        // The String result is the whole outcome contract: null means success, any non-blank text
        // is the message to show. No exception leaves doInBackground, because the outer catch
        // turns every Exception into getErrorString().
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The execute call passes (userId, password), so params[0] is the user id and
                    // params[1] the password used to build the login form fields.
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/login",
                            GBApiUserClassicRequestUtils.getHttpParamsForLogin(params[0], params[1]));
                    // A non-2XX reply is still read, because the server may put a structured
                    // "error" object in the body that yields a better message than the generic
                    // one.
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do login");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            // A body that is empty or not JSON is replaced by {"stat":"ko"}. That
                            // object has no "error" key, so getErrorJson returns null and
                            // createLocalizedErrorMessage falls back to getErrorString().
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // Example: a 401 whose body is
                            // {"stat":"ko","error":{"jsonCode":"K","defaultMessage":"Bad
                            // password"}} becomes the translation of key K, or "Bad password" when
                            // the language table has no entry for K.
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // A 2XX body without a "stat" field makes getString throw a
                            // JSONException. The catch below then returns the generic error, so a
                            // success status code alone never counts as a login.
                            if ("ok".contentEquals(json.getString("stat"))) {
                                // The user is refreshed before the secret is saved. If "user" is
                                // missing or not an object, getJSONObject throws first, and
                                // neither the refresh nor setLastValidSecret happens.
                                refreshUserWithJson(json.getJSONObject("user"));
                                // params[1] is the plain password that was just accepted by the
                                // server; setLastValidSecret encrypts it before writing it to
                                // preferences.
                                setLastValidSecret(params[1]);
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            // Runs on the UI thread once doInBackground returns. It relies on the success path
            // returning null, which is why every branch above returns either null or a message.
            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    // Switching to the logged-in state before notifying stats and the listener
                    // means the callback code already sees a logged-in session.
                    putInLoggedInState();
                    // Stats reporting is optional; only when the external stats module is
                    // activated is its bridge cast to the stats interface and the login method
                    // recorded.
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        inter.trackLogin(StatsManager.LoginOrSignupMethod.STANDARD.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    // The message is shown to the user here, so listeners get the same text in
                    // onRequestFailed without needing to display it again.
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute(userId, password);

    }

    /**
     * Checks that the userId is available on the server.
     */
    @Override
    public void doIsAvailable(Context context, String userId, final GBApiUserListener apiUserListener)
    {
        // Availability check for a user id. Unlike the login calls it uses an HTTP GET with only
        // the id, and on success it changes neither the user data nor the session state; the
        // listener just learns whether the server answered "ok".
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // GET rather than POST: the parameters from getHttpParamsForIsAvailable go to
                    // the network manager's get method, together with the id passed to execute as
                    // params[0].
                    HttpResult result = GBNetworkManager.instance().get(
                            "https://api.appbuilder.example/userapi/app/isAvailable/",
                            GBApiUserClassicRequestUtils.getHttpParamsForIsAvailable(params[0]));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do login");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        try {
                            GBLog.d(TAG, json.toString());
                            // Here "ok" means the id is available. Any other stat, including the
                            // parse-failure fallback, is reported as a failure with the server's
                            // localized error or the generic one.
                            if ("ok".contentEquals(json.getString("stat"))) {
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                // Only the listener and the optional message are involved; availability never
                // calls putInLoggedInState or stats tracking.
                if (!Utils.isStringValid(message)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute(userId);

    }

    /**
     * Twitter login. The Twitter identity is taken from TwitterSharer rather than passed in, and
     * it is posted to the shared social-login endpoint. Success stores an empty secret, enters the
     * logged-in state and reports a TWITTER login.
     */
    @Override
    public void doTwitterLogin(Context context, final GBApiUserListener apiUserListener)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The Twitter person is fetched on the background thread. If TwitterSharer has no
                // authenticated person, the task ends with the generic error before any request is
                // sent.
                TwitterSharer.TwitterPerson authenticatedUser = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                if (authenticatedUser == null) {
                    return getErrorString();
                }

                try {
                    // The same social-login endpoint serves Facebook in doFacebookSocialLogin;
                    // only the form fields built by getHttpParamsForTwitterLogin tell the server
                    // which provider this is.
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/socialLogin",
                            GBApiUserClassicRequestUtils.getHttpParamsForTwitterLogin(authenticatedUser));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // Social logins have no password, so an empty string is stored as
                                // the last valid secret. This overwrites any password saved by an
                                // earlier password login.
                                setLastValidSecret("");
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        // Reports TWITTER as the method, the only difference from the password
                        // login's success branch.
                        inter.trackLogin(StatsManager.LoginOrSignupMethod.TWITTER.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }

            }
        }.execute();
    }

    /**
     * Apple sign-in completion driven by caller-built postParams. No progress dialog is shown and
     * context is not used. On success needsUpdateLiveData receives the server's needUpdate flag
     * before the session enters the logged-in state and the listener is told.
     */
    public void doAppleLoginWithState(Context context, Map<String, String> postParams, final GBApiUserListener apiUserListener, MutableLiveData<Boolean> needsUpdateLiveData)
    {

        new AsyncTask<Void,Void,String>(){
            // Written in doInBackground and read in onPostExecute. AsyncTask makes fields set in
            // the background step visible to onPostExecute, so this needs no extra
            // synchronization.
            boolean needUpdate=false;
            @Override
            protected String doInBackground(Void... voids) {
                // A null map returns the generic error without any network call; an empty map is
                // still sent.
                if(postParams == null){
                    return getErrorString();
                }

                try{
                    // postParams are sent unchanged, so everything the server needs to finish the
                    // sign-in must already be in the caller's map.
                    HttpResult result = GBNetworkManager.instance().post("https://api.appbuilder.example/userapi/user/loginWithState",
                            postParams);
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            // The raw response text is logged before parsing. If the text is null,
                            // the JSONObject constructor throws and the catch swaps in the
                            // {"stat":"ko"} fallback.
                            String response = Utils.getTextFromStream(result.getDownloadStream());
                            GBLog.d(TAG,"[APPLESIGNIN] doAppleLoginWithState - response: "+(response != null? response : "{empty}"));
                            json = new JSONObject(response);
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                JSONObject user = json.getJSONObject("user");
                                refreshUserWithJson(user);
                                setLastValidSecret("");
                                // needUpdate is false unless the user has an "attribs" object
                                // whose "needUpdate" reads as true. For example
                                // {"attribs":{"needUpdate":true}} gives true, while {"attribs":{}}
                                // or no attribs gives false. If "attribs" exists but is not an
                                // object, getJSONObject throws and the generic error is returned,
                                // although the user was already refreshed and the secret saved.
                                needUpdate = user.has("attribs") ? user.getJSONObject("attribs").optBoolean("needUpdate", false) : false;
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            @Override
            protected void onPostExecute(String message){
                if (!Utils.isStringValid(message)) {
                    // setValue must be called on the main thread, and onPostExecute runs there.
                    // Observers get the flag before putInLoggedInState and the listener callback
                    // run.
                    needsUpdateLiveData.setValue(needUpdate);
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        inter.trackLogin(StatsManager.LoginOrSignupMethod.APPLE.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }

            }
        }.execute();
    }

    /**
     * Facebook login with a profile the caller already obtained. It posts to the same social-login
     * endpoint as Twitter, stores an empty secret, enters the logged-in state and reports a
     * FACEBOOK login.
     */
    @Override
    public void doFacebookSocialLogin(Context context, final GBApiUserListener apiUserListener, final FacebookManager.GBUserFacebookProfile gbUserFacebookProfile)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // A null profile ends the task with the generic error and sends no request.
                if (gbUserFacebookProfile == null) {
                    return getErrorString();
                }

                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/socialLogin",
                            GBApiUserClassicRequestUtils.getHttpParamsForFacebookLogin(gbUserFacebookProfile));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");

                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                setLastValidSecret("");
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }

            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        // FACEBOOK is reported for this method and for the mandatory-fields
                        // variant below, so stats cannot tell the two Facebook flows apart.
                        inter.trackLogin(StatsManager.LoginOrSignupMethod.FACEBOOK.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }

            }
        }.execute();
    }


    /**
     * First step of a Facebook login that may require extra profile fields. It uses the
     * mandatory-fields endpoint and a GBSocialLoginApiUserListener, whose success callback
     * receives the server's needUpdate flag so the caller can ask for the missing data. The second
     * step is doSocialLoginWithMandatoryFieldsSecondStep.
     */
    @Override
    public void doFacebookSocialLoginWithMandatoryFields(Context context, final GBSocialLoginApiUserListener apiUserListener, final FacebookManager.GBUserFacebookProfile gbUserFacebookProfile)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<Void, Void, String>() {
            // Starts false for each task and only turns true when the "ok" branch finds
            // attribs.needUpdate set. Failure paths leave it false, and onSocialRequestFailed does
            // not read it.
            boolean needUpdate = false;
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                if (gbUserFacebookProfile == null) {
                    return getErrorString();
                }

                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/processSocialLoginWithMandatoryFields",
                            GBApiUserClassicRequestUtils.getHttpParamsForFacebookLogin(gbUserFacebookProfile));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                JSONObject user = json.getJSONObject("user");
                                refreshUserWithJson(user);
                                setLastValidSecret("");
                                // The same derivation as in the Apple flow: a missing attribs
                                // object or a missing needUpdate key yields false, and a
                                // non-object attribs raises an exception that ends in the generic
                                // error.
                                needUpdate = user.has("attribs") ? user.getJSONObject("attribs").optBoolean("needUpdate", false) : false;
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }

            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        inter.trackLogin(StatsManager.LoginOrSignupMethod.FACEBOOK.valueName);
                    }

                    // The session is already logged in when the listener learns needUpdate. A
                    // caller that must collect more fields does so in a logged-in state and then
                    // calls the second step.
                    apiUserListener.onSocialRequestSuccess(needUpdate);
                } else {
                    showMessage(message);
                    // Unlike GBApiUserListener.onRequestFailed, this failure callback carries no
                    // message; the text is only shown through showMessage.
                    apiUserListener.onSocialRequestFailed();
                }

            }
        }.execute();
    }

    /**
     * Twitter counterpart of the Facebook mandatory-fields login. It gets the Twitter person from
     * TwitterSharer, posts to the mandatory-fields endpoint, and passes needUpdate to
     * onSocialRequestSuccess.
     */
    @Override
    public void doTwitterSocialLoginWithMandatoryFields(Context context, final GBSocialLoginApiUserListener apiUserListener)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<Void, Void, String>() {
            boolean needUpdate = false;

            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // With no authenticated Twitter person, the task returns the generic error, and
                // the listener only receives onSocialRequestFailed.
                TwitterSharer.TwitterPerson authenticatedUser = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                if (authenticatedUser == null) {
                    return getErrorString();
                }

                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/processSocialLoginWithMandatoryFields",
                            GBApiUserClassicRequestUtils.getHttpParamsForTwitterLogin(authenticatedUser));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;

                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                JSONObject user = json.getJSONObject("user");
                                refreshUserWithJson(user);
                                setLastValidSecret("");
                                // needUpdate is read from the same user object that was just given
                                // to refreshUserWithJson.
                                needUpdate = user.has("attribs") ? user.getJSONObject("attribs").optBoolean("needUpdate", false) : false;
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }

            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        inter.trackLogin(StatsManager.LoginOrSignupMethod.TWITTER.valueName);
                    }

                    // Login state and stats are updated first, so the listener can rely on a
                    // logged-in session when it decides whether to ask for more fields.
                    apiUserListener.onSocialRequestSuccess(needUpdate);
                } else {
                    showMessage(message);
                    apiUserListener.onSocialRequestFailed();
                }

            }
        }.execute();
    }

    /**
     * Second step of the mandatory-fields social login. It sends the credentials value with
     * description, location and infosFields to the same mandatory-fields endpoint. On "ok" it
     * refreshes the user, stores an empty secret, optionally uploads a base64 photo and then
     * enters the logged-in state. It reports no stats event.
     */
    @Override
    public void doSocialLoginWithMandatoryFieldsSecondStep(Context context, String credentials, String description, String location, JSONObject infosFields, String photoBase64, final GBApiUserListener apiUserListener)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/processSocialLoginWithMandatoryFields",
                            GBApiUserClassicRequestUtils.getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(credentials, description, location, infosFields));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {

                                JSONObject user = json.getJSONObject("user");

                                refreshUserWithJson(user);
                                setLastValidSecret("");

                                // The photo upload runs synchronously on this background thread
                                // and its boolean result is ignored. A failed upload still lets
                                // the step finish as a success, with no profile picture URL set.
                                if (Utils.isStringValid(photoBase64)) {
                                    doSynchronousUpdatePhoto(photoBase64);
                                }
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }

            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    // The step ends with putInLoggedInState but, unlike the first step, with no
                    // trackLogin or trackSignUp call.
                    putInLoggedInState();
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }

            }
        }.execute();
    }

    /**
     * Account creation with name, user id and password. A successful reply is handled like a
     * login: the user is refreshed, the password becomes the last valid secret, the session is
     * logged in, and a STANDARD sign-up, not a login, goes to stats.
     */
    @Override
    public void doInternCreate(Context context, String name, String userId, String password, final GBApiUserListener apiUserListener)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        // The task runs with execute(userId, password, name), so params[0] is the user id,
        // params[1] the password and params[2] the display name. Reordering either list changes
        // what the server receives.
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/create",
                            GBApiUserClassicRequestUtils.getHttpParamsForCreate(params[0], params[1], params[2]));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // params[1] is the password, in the same position as in the login
                                // task, so the account that was just created can be reused as the
                                // last valid secret.
                                setLastValidSecret(params[1]);
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        // trackSignUp is used here, so sign-ups and logins are counted apart even
                        // though both use the STANDARD method.
                        inter.trackSignUp(StatsManager.LoginOrSignupMethod.STANDARD.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }

            }
        }.execute(userId, password, name);
    }

    /**
     * Account creation with extra fields. It sends userId, password, name, bio, location and the
     * attribs JSON in one create request. After an "ok" reply it uploads photoBase64 separately
     * when one is given, then logs in and reports a STANDARD sign-up.
     */
    @Override
    public void doInternCreateWithAttribs(Context context, String name, String userId, String password, JSONObject attribs,String photoBase64, String bio, String location, final GBApiUserListener apiUserListener)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        // This task takes no execute parameters; it reads the method arguments captured by the
        // anonymous class, so every value is fixed when the method is called.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/create",
                            GBApiUserClassicRequestUtils.getHttpParamsForCreateWithAttribs(userId, password, name, bio, location, attribs));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // The captured password is stored as the last valid secret, the
                                // same as params[1] in doInternCreate.
                                setLastValidSecret(password);

                                // As in the social second step, the upload result is ignored, so a
                                // failed photo upload does not turn the sign-up into a failure.
                                if (Utils.isStringValid(photoBase64)) {
                                    doSynchronousUpdatePhoto(photoBase64);
                                }
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    putInLoggedInState();
                    AbsBaseModuleManager mod = ExternalStatsModuleManager.INSTANCE;
                    if (mod.isModuleActivated()) {
                        IExternalStatsModuleInterface inter = (IExternalStatsModuleInterface) mod.getBridgeImplementation();
                        inter.trackSignUp(StatsManager.LoginOrSignupMethod.STANDARD.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }

            }
        }.execute();
    }

    /**
     * Uploads a base64 profile photo on the calling thread and returns true only for a 2XX reply
     * whose "stat" is "ok". It is only called from inside doInBackground, after
     * refreshUserWithJson has run for the new session.
     */
    private boolean doSynchronousUpdatePhoto(String photo) {
        // Starts false and is set true only on the "ok" branch, so every exit except that one,
        // including exceptions, returns false.
        boolean res = false;
        try {
            // The user id is read from GBAppUser at call time, which is why callers refresh the
            // user first. The extra 20000 argument selects a different post overload from the
            // other requests.
            HttpResult result = GBNetworkManager.instance().post(
                    "https://api.appbuilder.example/userapi/user/updatePhoto",
                    GBApiUserClassicRequestUtils.getHttpParamsForUpdatephotoWithBase64(GBAppUser.instance().getUserId(), photo), 20000);
            // On a non-2XX reply the body is only logged; this method produces no user-facing
            // message, and the boolean is the only signal.
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do update photo");
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return res;
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                    return res;
                }
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        // The "url" field is optional. With "ok" but no url, the method still
                        // returns true and the stored profile picture URL is left as it was.
                        if (json.has("url")) {
                            String url = json.getString("url");
                            GBAppUser.instance().getClassicUser().setProfilePictureUrl(url);
                        }
                        res= true;
                        return res;
                    } else {
                        return res;
                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while updating photo", ex);
                    return res;
                }
            }

        } catch (Exception e) {
            GBLog.e(TAG, "error while parsing json while updating photo", e);
            return res;
        }
    }

    /**
     * Profile update for a logged-in user, optionally followed by a photo upload. The profile
     * request runs first. Only after an "ok" reply is the photo sent, and a photo failure is
     * reported to the listener as an error. The session state is not changed here.
     */
    @Override
    public void doUpdateUserAndUpdatePhoto(Context context, String userId, String password, String name, JSONObject fieldsUpdated, JSONObject socialAcc, String photo, final GBApiUserListener apiUserListener)
    {
        // When no user is logged in the method returns at once: no dialog, no request, and no
        // listener callback, so callers should not wait for one.
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        // Executed with (userId, password, name, photo), giving params[0] to params[3]. params[3]
        // is the base64 photo checked after the profile update.
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The request gets the current user id from GBAppUser plus the passed userId,
                    // password and name. The last argument is true when the classic user has no
                    // stored location.
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/updateUser",
                            GBApiUserClassicRequestUtils.getHttpParamsForUpdateuser(GBAppUser.instance().getUserId(), params[0], params[1], params[2], fieldsUpdated, socialAcc, GBAppUser.instance().getClassicUser().getLocation() == null));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                // The user is refreshed before the photo is attempted. If the
                                // upload then fails, the refreshed profile stays in place while
                                // the listener still receives an error.
                                refreshUserWithJson(json.getJSONObject("user"));
                                if (Utils.isStringValid(params[3])) {
                                    try {
                                        // This upload is written inline instead of calling
                                        // doSynchronousUpdatePhoto, because here a failure must
                                        // produce a localized message rather than a boolean.
                                        HttpResult photoResult = GBNetworkManager.instance().post(
                                                "https://api.appbuilder.example/userapi/user/updatePhoto",
                                                GBApiUserClassicRequestUtils.getHttpParamsForUpdatephotoWithBase64(GBAppUser.instance().getUserId(), params[3]), 20000);
                                        if (!photoResult.is2XX()) {
                                            GBLog.w(TAG, "Impossible to do update photo");
                                            JSONObject jsonphoto = null;
                                            try {
                                                jsonphoto = new JSONObject(Utils.getTextFromStream(photoResult.getDownloadStream()));
                                            } catch (Exception e) {
                                                jsonphoto = new JSONObject("{\"stat\" : \"ko\"}");
                                            }
                                            try {
                                                GBLog.d(TAG, jsonphoto.toString());
                                                return createLocalizedErrorMessage(getErrorJson(jsonphoto));
                                            } catch (Exception ex) {
                                                GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                                                return getErrorString();
                                            }
                                        } else {
                                            JSONObject jsonphoto = null;
                                            try {
                                                jsonphoto = new JSONObject(Utils.getTextFromStream(photoResult.getDownloadStream()));
                                            } catch (Exception e) {
                                                jsonphoto = new JSONObject("{\"stat\" : \"ko\"}");
                                            }
                                            try {
                                                GBLog.d(TAG, jsonphoto.toString());
                                                if ("ok".contentEquals(jsonphoto.getString("stat"))) {
                                                    if (jsonphoto.has("url")) {
                                                        String url = jsonphoto.getString("url");
                                                        GBAppUser.instance().getClassicUser().setProfilePictureUrl(url);
                                                    }
                                                    // A successful upload returns null, so the whole
                                                    // update is reported as a success to the listener.
                                                    return null;
                                                } else {
                                                    return createLocalizedErrorMessage(getErrorJson(jsonphoto));
                                                }

                                            } catch (Exception ex) {
                                                GBLog.e(TAG, "error while parsing json while updating photo", ex);
                                                return getErrorString();
                                            }
                                        }
                                    } catch (Exception e) {
                                        GBLog.e(TAG, "error while parsing json while updating photo", e);
                                        return getErrorString();
                                    }

                                } else {
                                    // With no photo to upload, an "ok" profile update alone counts
                                    // as success.
                                    return null;
                                }
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doUpdateUser", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute(userId, password, name, photo);
    }

    /**
     * Changes the user's login name on the calling thread. It returns null after refreshing the
     * user on "ok", or an error message otherwise. doSaveProfileSettings calls it from its
     * background step.
     */
    private String doUpdateLoginRequestSync(String userLogin) {
        try {
            HttpResult result = GBNetworkManager.instance().post(
                    "https://api.appbuilder.example/userapi/user/updateLogin",
                    GBApiUserClassicRequestUtils.getHttpParamsForUpdatelogin(GBAppUser.instance().getUserId(), userLogin));
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do logout");
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                    return getErrorString();
                }
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        // No secret is stored here; only the user object from the response is
                        // applied.
                        refreshUserWithJson(json.getJSONObject("user"));
                        return null;
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doLogout", ex);
                    return getErrorString();
                }
            }

        } catch (Exception ex) {
            GBLog.e(TAG, "Error while doLogout ", ex);
            return getErrorString();
        }
    }

    /**
     * Sends the allow-contact setting on the calling thread to the same update-user endpoint as
     * doUpdateUserAndUpdatePhoto, with only the user id and the setting. It returns null after a
     * refresh on "ok", or an error message.
     */
    private String doUpdateUserForAllowContact(String allowContact) {
        try {
            HttpResult result = GBNetworkManager.instance().post(
                    "https://api.appbuilder.example/userapi/user/updateUser",
                    GBApiUserClassicRequestUtils.getHttpParamsForAllowcontactUpdate(GBAppUser.instance().getUserId(), allowContact));
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do create");
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                    return getErrorString();
                }
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        refreshUserWithJson(json.getJSONObject("user"));
                        return null;
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doUpdateUser", ex);
                    return getErrorString();
                }
            }

        } catch (Exception ex) {
            GBLog.e(TAG, "Error while doInternCreate ", ex);
            return getErrorString();
        }
    }

    /**
     * Saves the login name and the allow-contact setting as two sequential requests in one
     * background task, and reports a single outcome. Like the other account changes, it does
     * nothing at all when no user is logged in.
     */
    @Override
    public void doSaveProfileSettings(Context context, String userLogin, String allowContact, final GBApiUserListener apiUserListener)
    {
        // Returns without a listener callback when logged out, as the profile update does.
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    // message stays null when userLogin is blank, so the login-name request is
                    // skipped and does not block the next step.
                    String message = null;
                    if (Utils.isStringValid(userLogin))
                        message = doUpdateLoginRequestSync(userLogin);

                    // The first error stops the chain. For example, if the login-name update
                    // fails, the allow-contact update is never sent and that error goes to the
                    // listener.
                    if (Utils.isStringValid(message)) {
                        return message;
                    } else {
                        // A blank allowContact skips the second request. With both values blank,
                        // no request is sent and the listener receives onRequestSuccess.
                        if (Utils.isStringValid(allowContact))
                            message = doUpdateUserForAllowContact(allowContact);

                        return message;
                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doLogout ", ex);
                    return getErrorString();
                }

            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute();
    }

    /**
     * Password change for the logged-in user. The old and new passwords reach doInBackground as
     * params[0] and params[1]. On "ok" the user is refreshed and the new password becomes the last
     * valid secret; the session state is left alone.
     */
    @Override
    public void doUpdatePassword(Context context, String oldPWD, String newPwd, final GBApiUserListener apiUserListener)
    {
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The last argument tells the request helper whether the classic user
                    // currently has a password, which affects how the helper builds the fields
                    // from the old password.
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/updatePassword",
                            GBApiUserClassicRequestUtils.getHttpParamsForUpdatepassword(GBAppUser.instance().getUserId(), params[0], params[1], GBAppUser.instance().getClassicUser().hasPassword()));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do logout");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // params[1] is the new password. The stored secret is replaced
                                // only after the server has accepted the change.
                                setLastValidSecret(params[1]);
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doLogout", ex);
                            return getErrorString();
                        }
                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doLogout ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute(oldPWD, newPwd);
    }

    /**
     * Logout. When no user is logged in it returns without doing anything. Otherwise it sends the
     * logout request in the background, clears the local session at once without waiting for the
     * reply, and signs out of Facebook when FacebookManager reports a logged-in state.
     */
    @Override
    public void doLogout(Context context, final GBApiUserListener apiUserListener)
    {
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        // The user id given to execute is read when execute is called, before the doLocalLogout
        // call after the task, so the request carries the id of the session being closed.
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/logout",
                            GBApiUserClassicRequestUtils.getHttpParamsForLogout(params[0]));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do logout");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                // An "ok" reply runs doLocalLogout again, this time on the
                                // background thread, after the immediate call made when the task
                                // was started.
                                doLocalLogout();
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doLogout", ex);
                            return getErrorString();
                        }

                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doLogout ", ex);
                    return getErrorString();
                }

            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                // A server failure is still shown and reported, even though the local session was
                // already cleared when the task started.
                if (!Utils.isStringValid(message)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute(GBAppUser.instance().getUserId());
        // The local session is cleared right away, without waiting for the server answer
        doLocalLogout();

        // The Facebook sign-out happens right away, alongside the local logout, whatever the
        // server later answers.
        if (FacebookManager.getInstance().isLoggedIn()) {
            FacebookManager.getInstance().doLogout();
        }
    }

    /**
     * Background user refresh with no dialog and no error display. It runs only when shouldGetUser
     * allows it, and otherwise returns without any callback. The result object carries both the
     * HTTP code and the message, and is passed to the listener in either case.
     */
    @Override
    public void doGetuserAsync(final GBApiUserResponseListener apiUserListener)
    {
        if (!shouldGetUser()) {
            return;
        }
        // The result type is the response object built by doGetUserAndGetError, not a plain
        // String, so listeners can inspect the HTTP code as well.
        new AsyncTask<String, Void, GBApiUserManager.GBUserAPIResponse>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected GBApiUserManager.GBUserAPIResponse doInBackground(String... params) {
                // All of the request and parsing work is delegated, so the same logic can also be
                // called synchronously, since that method is protected.
                return doGetUserAndGetError();
            }

            protected void onPostExecute(GBApiUserManager.GBUserAPIResponse message) {
                // message itself is never null because doGetUserAndGetError always returns its
                // object. Success is decided only by its response field.
                if (!Utils.isStringValid(message.response)) {
                    apiUserListener.onRequestSuccess(message);
                } else {
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute();
    }

    /**
     * Fetches the current user on the calling thread and returns a response object. Its response
     * field is null on success, holds a localized or generic error otherwise, and httpCode records
     * the reply status when one arrives.
     */
    protected GBApiUserManager.GBUserAPIResponse doGetUserAndGetError() {
        GBApiUserManager.GBUserAPIResponse res = new GBApiUserManager.GBUserAPIResponse();
        // The generic error is set before anything can fail, so every exception path below can
        // return res and still report a failure.
        res.response = getErrorString();
        try {
            HttpResult result = GBNetworkManager.instance().post(
                    "https://api.appbuilder.example/userapi/user/getUser",
                    GBApiUserClassicRequestUtils.getHttpParamsForGetuser(GBAppUser.instance().getUserId()));
            // httpCode is recorded before the status check, so callers see it for both success and
            // error replies. If post itself throws, the field keeps its default.
            res.httpCode = result.getHTTPCode();
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to getUser");
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    res.response = createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                    return res;
                }
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        refreshUserWithJson(json.getJSONObject("user"));
                        // Only this line marks success. Parsing exceptions on the 2XX branch leave
                        // the preset generic error in place.
                        res.response = null;
                    } else {
                        res.response = createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doLogout", ex);
                }

            }

        } catch (Exception ex) {
            // Network or other failures are only logged; execution falls through to the return
            // with the preset error and no HTTP code.
            GBLog.e(TAG, "Error while doLogout ", ex);
        }
        return res;

    }

    /**
     * Permanently deletes the logged-in account. It returns at once when no one is logged in. On
     * "ok" it resets GBAppUser and moves to the logout state in the background, then clears the
     * local session on the UI thread before telling the listener.
     */
    @Override
    public void doDelete(Context context, final GBApiUserListener apiUserListener)
    {
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/deleteUser",
                            GBApiUserClassicRequestUtils.getHttpParamsForDelete(params[0]));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do delete");

                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                // These two steps run on the background thread as soon as the
                                // server confirms the deletion, before onPostExecute.
                                GBAppUser.instance().resetUser();
                                putInLogoutState();
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doDelete", ex);
                            return getErrorString();
                        }

                    }
                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doDelete ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    // Local session data is cleared only on success. A failed deletion leaves the
                    // user logged in, and the message is shown.
                    doLocalLogout();
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(message);
                    apiUserListener.onRequestFailed(message);
                }
            }
        }.execute(GBAppUser.instance().getUserId());
    }

    /**
     * Asks the server to send a password reminder to email, which reaches doInBackground as
     * params[0]. The outcome is only shown to the user: the confirmation text on success or the
     * error message on failure. The listener argument is never called, which is why callers may
     * pass null.
     */
    @Override
    public void doForgotPassword(Context context, String email, final GBApiUserListener apiUserListener)
    {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(Languages.getPullToRefreshLoading());
        dialog.setCancelable(false);

        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpResult result = GBNetworkManager.instance().post(
                            "https://api.appbuilder.example/userapi/user/forgot",
                            GBApiUserClassicRequestUtils.getHttpParamsForForgotpassword(params[0]));
                    if (!result.is2XX()) {
                        GBLog.w(TAG, "Impossible to do forgot");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    } else {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }

                        } catch (Exception ex) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                            return getErrorString();
                        }
                    }

                } catch (Exception ex) {
                    GBLog.e(TAG, "Error while doInternCreate ", ex);
                    return getErrorString();
                }
            }

            protected void onPostExecute(String message) {
                dialog.dismiss();
                if (!Utils.isStringValid(message)) {
                    // On success the user sees the localized "email will be sent" text rather than
                    // anything from the response.
                    showMessage(Languages.getEmailWithPasswordWillBeSent());
                } else {
                    showMessage(message);
                }
            }
        }.execute(email);

    }

    /**
     * Sends a geolocation update for the current user on the calling thread. Only the user id is
     * passed to the request helper. The reply is not applied to the user: "ok" yields null,
     * anything else a localized or generic message.
     */
    @Override
    protected String doUpdateGeoloc() {
        try {
            HttpResult result = GBNetworkManager.instance().post(
                    "https://api.appbuilder.example/userapi/user/updateGeoloc",
                    GBApiUserClassicRequestUtils.getHttpParamsForUpdateGeoloc(GBAppUser.instance().getUserId()));
            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to do create");
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", ex);
                    return getErrorString();
                }
            } else {
                JSONObject json = null;
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        return null;
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception ex) {
                    GBLog.e(TAG, "error while parsing json while doUpdateUser", ex);
                    return getErrorString();
                }
            }

        } catch (Exception ex) {
            GBLog.e(TAG, "Error while doInternCreate ", ex);
            return getErrorString();
        }
    }

    /**
     * Looks up jsonCode in the language tables. A blank server defaultMessage is first replaced by
     * the generic error string, so the lookup always has a non-blank fallback.
     */
    private String getLocalizedMessage(String jsonCode, String defaultMessage) {
        if (!Utils.isStringValid(defaultMessage))
            defaultMessage = getErrorString();

        return Languages.getLanguageByKey(jsonCode, defaultMessage);
    }

    /**
     * Turns the server's "error" object into the text shown to users. A null object, which is what
     * getErrorJson returns for bodies without an "error" key, gives the generic error. Example:
     * {"jsonCode":"E1","defaultMessage":""} finds the translation of E1, or the generic error if
     * E1 has none.
     */
    private String createLocalizedErrorMessage(JSONObject errorJson) {
        if (errorJson != null) {
            // The "hiddenMessage" is written only to the error log and is never part of the
            // returned text.
            String hiddenMessage = errorJson.optString("hiddenMessage", "no hidden mmessage");
            GBLog.e(TAG, "hidden message: " + hiddenMessage);
            return getLocalizedMessage(errorJson.optString("jsonCode"), errorJson.optString("defaultMessage"));
        }
        return getErrorString();
    }

    /**
     * Returns the nested "error" object, or null when the key is absent. When "error" holds a
     * non-object such as a string, getJSONObject throws, the exception is logged and null is
     * returned.
     */
    private JSONObject getErrorJson(JSONObject json) {
        try {
            if (json.has("error"))
                return json.getJSONObject("error");
        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Shows a dialog asking for an email address and starts doForgotPassword when the OK button is
     * pressed with a non-blank entry. The dialog cannot be cancelled by tapping outside or
     * pressing back.
     */
    @Override
    public void showAndManageForgotPasswordDialog(Context context)
    {
        final EditText edittext = new EditText(context);
        // An email-address variation of the text input type, limited to one line, so the keyboard
        // offers an address layout.
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edittext.setMaxLines(1);

        // Both buttons are created with null listeners; their real click handlers are attached
        // once the dialog is shown.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setMessage(Languages.getPleaseEnterEmail())
                .setCancelable(false)
                .setPositiveButton(Languages.getOk(), null)
                .setNegativeButton(Languages.getCancel(), null)
                .setView(edittext)
                .create();

        // getButton only returns the buttons after the dialog is shown, so the handlers are set in
        // the show listener. Replacing the positive button's click handler also stops AlertDialog
        // from closing the dialog by itself, so an invalid entry can keep it open.
        alert.setOnShowListener(dialog -> {

            Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view -> {
                String email = edittext.getText().toString();
                if (Utils.isStringValid(email)) {
                    // The request goes through GBApiUserManager.instance() with a null listener;
                    // doForgotPassword never uses its listener, so null is accepted there.
                    GBApiUserManager.instance().doForgotPassword(context, email, null);
                    alert.dismiss();
                } else {
                    // A blank entry shows a short toast and leaves the dialog open for another
                    // try.
                    Toast.makeText(view.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                }
            });

            Button c = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            c.setOnClickListener(view -> alert.dismiss());
        });

        // alert.show() triggers the show listener above, which is what activates both buttons.
        alert.show();
    }

    /**
     * Stores an encrypted secret under the login-secret key in the app's stats shared preferences.
     * Callers pass the accepted password, or "" for social logins. It is called from
     * doInBackground, so the blocking write stays off the UI thread.
     */
    protected void setLastValidSecret(String secret) {
        Context mContext = GBApplication.getAppContext();
        // The preferences file name is the sandbox prefix followed by the stats file constant, so
        // each sandbox gets its own file.
        SharedPreferences shared = mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = shared.edit();
        // Only CryptoHelper.encryptRSA's output is stored, never the plain value. An empty secret
        // is passed through the same encryption.
        edit.putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, CryptoHelper.encryptRSA(secret));
        // commit writes synchronously and returns whether it succeeded; that boolean is ignored
        // here.
        edit.commit();

    }

    /**
     * Decides whether doGetuserAsync should refresh the user. It needs a valid GBAppUser and an
     * expired session. It then proceeds when the network is up, or, when offline, only if the
     * keep-logged-in-without-connection setting is off.
     */
    @Override
    protected boolean shouldGetUser() {
        if (!GBAppUser.instance().isValid()) {
            return false;
        }

        // A session still within its time window never triggers a refresh, whatever the network
        // state.
        if (!hasSessionExpired()) {
            return false;
        }

        // Example: offline with keep-logged-in-without-connection on gives false and the session
        // is kept; offline with that setting off gives true, so the refresh runs and is expected
        // to fail.
        return GBNetworkManager.isNetworkAvailable() || !Settings.getGbsettingsLoginKeeploggedinwithoutconnection();
    }

    /**
     * The session counts as expired once the time since the last user refresh exceeds the
     * configured session time. That setting is multiplied by 60 * 60 * 1000, so it is read as
     * hours.
     */
    private boolean hasSessionExpired()
    {
        long diff = (System.currentTimeMillis() - getLastRefreshUserTime());
        // The long literals keep the multiplication in long arithmetic. Example: a session time of
        // 24 gives 86,400,000 ms, so a refresh 25 hours ago (90,000,000 ms) counts as expired and
        // one 23 hours ago does not.
        return diff > Settings.getGbsettingsLoginSessiontime() * 60l * 60l * 1000l;
    }
}
