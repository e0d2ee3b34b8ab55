/*
 * Runs the Sign in with Apple web flow and reports its outcome through LiveData. startAppleSignin
 * records whether mandatory fields are requested, sets PENDING and starts
 * GBAppleExternalSigninActivity. onInterceptUrlRequest recognises URLs under the app's redirect
 * callback and routes them by their status parameter to success, cancellation or failure. Success
 * asks the classic user manager to log in with the common parameters plus the same state string
 * used in the OAuth URL. Loading and error LiveData track that call. closeManager drops the
 * singleton so the next flow starts from NONE.
 */
package com.obvizo.v2.core.users.data;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBAppleExternalSigninActivity;
import com.obvizo.v2.data.Settings;

import java.net.URLEncoder;
import java.util.Map;

public class GBAppleSigninManager {

    private static final String TAG = GBAppleSigninManager.class.getSimpleName();

    public enum AppleSigninState { NONE, PENDING, SUCCESS, FAILED, CANCELLED }

    private static GBAppleSigninManager instance;

    private MutableLiveData<AppleSigninState> mAppleSigninStateLiveData = new MutableLiveData<>();
    private MutableLiveData<String> mAppleSigninErroLiveData = new MutableLiveData<>();

    /**
     * Handed to the classic manager's Apple login call and exposed through getNeedsUpdateLiveData.
     */
    private MutableLiveData<Boolean> mNeedsUpdateLiveData;
    private MutableLiveData<Boolean> mIsLoadingLiveData;

    /**
     * Set by startAppleSignin and sent as the first field of the OAuth state.
     */
    private boolean isMandatoryField;

    /**
     * Lazily created and not synchronized; closeManager nulls it so the next call builds a fresh
     * manager. The constructor uses setValue, so the first call must be on the main thread.
     */
    public static GBAppleSigninManager getInstance() {
        if (instance == null) {
            instance = new GBAppleSigninManager();
        }
        return instance;
    }

    public GBAppleSigninManager() {
        mAppleSigninStateLiveData.setValue(AppleSigninState.NONE);
        mNeedsUpdateLiveData = new MutableLiveData<>();
        mNeedsUpdateLiveData.setValue(false);
        mIsLoadingLiveData = new MutableLiveData<>();
        mIsLoadingLiveData.setValue(false);
        isMandatoryField = false;
    }

    public LiveData<AppleSigninState> startAppleSignin(boolean withMandatoryFields) {
        GBLog.d(TAG, "[APPLESIGNIN] startAppleSignin withMandatoryFields: " +withMandatoryFields);
        this.isMandatoryField = withMandatoryFields;
        // PENDING marks an unfinished flow, which closeManager turns into CANCELLED.
        mAppleSigninStateLiveData.setValue(AppleSigninState.PENDING);
        GBAppleExternalSigninActivity.startActivity();
        return mAppleSigninStateLiveData;
    }

    public void onSuccessSignin() {
        GBLog.d(TAG, "[APPLESIGNIN] onSuccessSignin callback");

        // Loading stays true until the login call reports back through either callback.
        updateIsLoadingState(true);

        Map<String, String> hashMapTokens = GBApiUserClassicRequestUtils.getUserApiCommonParams();
        // The raw, unencoded state, carrying the same values as the state placed in the OAuth URL.
        hashMapTokens.put("state", getOAuthStateParamValue(false));

        GBApiClassicUserManager.instance().doAppleLoginWithState(GBApplication.getAppContext(), hashMapTokens, new GBApiUserManager.GBApiUserListener() {

            @Override
            public void onRequestSuccess() {
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - success");
                mAppleSigninStateLiveData.setValue(AppleSigninState.SUCCESS);
                updateIsLoadingState(false);
            }

            @Override
            public void onRequestFailed(String error) {
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - failed: "+error);
                updateIsLoadingState(false);
                mAppleSigninErroLiveData.setValue(error);
                // onFailedSignin shows a toast, sets FAILED and clears loading; the server's error
                // text goes to the error LiveData.
                GBAppleSigninManager.getInstance().onFailedSignin(Languages.getAppleAuthStatusFailed());
            }
        }, mNeedsUpdateLiveData);
    }

    public boolean onInterceptUrlRequest(String url) {
        GBLog.d(TAG, "[APPLESIGNIN] onInterceptUrlRequest: " +url);
        String redirectCallback = GBAppleSigninManager.getInstance().generateRedirectCallbackUrl();

        // Only URLs beginning with base URL plus /signinwithapple/redirect are consumed. For
        // example, ".../signinwithapple/redirect?status=canceled" routes to onCancelledSignin. The
        // status match ignores case, and a missing or unknown status counts as failure.
        if (Utils.isStringValid(url) && url.startsWith(redirectCallback)){
            Uri parsedUrl = Uri.parse(url);
            String status = parsedUrl.getQueryParameter("status");

            if (Utils.isStringValid(status)){
                if (status.equalsIgnoreCase("ok")) {
                    onSuccessSignin();
                } else if (status.equalsIgnoreCase("canceled")) {
                    onCancelledSignin();
                } else {
                    onFailedSignin(Languages.getAppleAuthStatusFailed());
                }
            } else {
                onFailedSignin(Languages.getAppleAuthStatusFailed());
            }
            return true;
        }
        // Any other URL is left for the caller to handle.
        return false;
    }


    /**
     *  Generate the OAuth url to the Id provider Apple with all extra params needed for the GB Apple connector
     */
    public String generateAppleSigninOAuthUrl() {

        String appleClientID = GBApplication.getAppResources().getString(R.string.apple_client_id);

        // The callback URI is inserted unencoded, while the state is URL-encoded.
        return "https://appleid.apple.com/auth/authorize"+
                "?client_id="+appleClientID+
                "&redirect_uri="+generateCallbackURI()+
                "&response_type=code%20id_token"+
                "&scope=name%20email"+
                "&response_mode=form_post"+
                "&nonce=123"+
                "&state="+ GBAppleSigninManager.getInstance().getOAuthStateParamValue(true);
    }

    public String generateCallbackURI() {
        return GBLinksManager.getAppBaseURL()+"/signinwithapple/";
    }

    public String generateRedirectCallbackUrl() {
        return this.generateCallbackURI() + "redirect";
    }

    public String getOAuthStateParamValue(boolean encodeUTF8) {
        // Pipe-joined mandatory flag, webzine id, device UDID and platform. With mandatory fields,
        // webzine W and UDID U it is 1|W|U|android, which URLEncoder turns into
        // 1%7CW%7CU%7Candroid.
        String state = (isMandatoryField ? "1" : "0") +
                "|" +
                Settings.getWebzineid() +
                "|" +
                StatsManager.getDeviceUdid() +
                "|" +
                "android";
        return encodeUTF8 ? URLEncoder.encode(state) : state;
    }

    public LiveData<AppleSigninState> getAppleSigninStateLiveData() {
        return this.mAppleSigninStateLiveData;
    }

    public void onCancelledSignin() {
        // Set before closeManager, so its PENDING check does not apply and the manager is then
        // discarded.
        mAppleSigninStateLiveData.setValue(GBAppleSigninManager.AppleSigninState.CANCELLED);
        closeManager();
    }

    public void onFailedSignin(String status) {

        if (Utils.isStringValid(status)) {
            Toast.makeText(GBApplication.getAppContext(), status, Toast.LENGTH_SHORT).show();
        }

        // Unlike cancellation, failure keeps this instance alive.
        mAppleSigninStateLiveData.setValue(AppleSigninState.FAILED);
        updateIsLoadingState(false);
    }

    public void closeManager() {
        if (mAppleSigninStateLiveData.getValue() == AppleSigninState.PENDING) {
            mAppleSigninStateLiveData.setValue(AppleSigninState.CANCELLED);
        }

        // Observers of this instance's LiveData keep its last value, and getInstance will create a
        // new manager.
        instance = null;
    }

    public LiveData<String> getAppleSigninErroLiveData() {
        return mAppleSigninErroLiveData;
    }

    public MutableLiveData<Boolean> getNeedsUpdateLiveData() {
        return mNeedsUpdateLiveData;
    }

    public boolean hasValidCredentialsAndAuthEnabled() {

        // Needs the settings flag plus a client id resource that is non-empty and not "none" in
        // any letter case.
        return Settings.getGbsettingsLoginAppleenabled() &&
                Utils.isStringValid(GBApplication.getAppResources().getString(R.string.apple_client_id)) &&
                !GBApplication.getAppResources().getString(R.string.apple_client_id).equalsIgnoreCase("none");
    }

    public void updateIsLoadingState(boolean isLoading) {
        // The constructor's initial false keeps getValue non-null here. Setting only on a change
        // avoids duplicate emissions.
        if (mIsLoadingLiveData.getValue() != isLoading) {
            mIsLoadingLiveData.setValue(isLoading);
        }
    }

    public MutableLiveData<Boolean> getIsLoadingLiveData() {
        return mIsLoadingLiveData;
    }
}
