/*
 * Runs the OAuth 1 login against Twitter through the Scribe library and hands the resulting tokens
 * to the shared TwitterSharer. onCreate builds the service from the sharer's consumer key, secret
 * and callback URL, then either reuses a stored request token or fetches a new one on a background
 * task. openWebView loads the authorization page, and when that page redirects to the callback
 * URL, its oauth_verifier is exchanged for an access token on a second background task. The fields
 * mService, mReqToken and mAccessToken are shared between the activity and both inner tasks, which
 * read and write them directly.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class LoginTwitterActivity extends Activity {
    private static final String TAG = LoginTwitterActivity.class.getSimpleName();

    private OAuthService mService;
    /**
     * Request token of the current flow, taken from TwitterSharer or replaced by
     * RequestTokenAsyncTask; it is needed both to build the authorization URL and to get the
     * access token.
     */
    private Token mReqToken;
    private Token mAccessToken;
    private TwitterSharer mTwitterSharer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTwitterSharer = TwitterSharer.getInstance();
        mReqToken = mTwitterSharer.getTwitterRequestToken();

        ServiceBuilder builder = new ServiceBuilder();
        builder.provider(TwitterApi.Authenticate.class);
        builder.apiKey(mTwitterSharer.getTwitterConsumerKey());
        builder.apiSecret(mTwitterSharer.getTwitterConsumerSecret());
        builder.callback(mTwitterSharer.getCallbackUrlforTwitter());
        mService = builder.build();

        // A stored request token is reused only while no access token exists yet; in every other
        // case, including a null request token, a new request token is requested first.
        if (mReqToken != null && TwitterSharer.getInstance().getTwitterAccessToken() == null) {
            openWebView();
        } else {
            try {
                new RequestTokenAsyncTask(this).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // Raises the application counter that onStop lowers; tracking starts here only when
        // StatsManager is not already tracking.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Stats tracking stops only once the counter is back at 0 after this activity's decrement.
        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    private void openWebView() {
        GBLog.e(TAG, "openWebView");
        // The authorization URL carries the request token, so mReqToken must be set before this
        // runs.
        String authorizationUrl = mService.getAuthorizationUrl(mReqToken);

        try {
            WebView twitterWebView = new ObservableWebView(this);
            twitterWebView.setWebViewClient(new CustomWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    GBLog.e(TAG, "shouldOverrideUrlLoading ");
                    // Any URL containing the callback string counts as the redirect; returning
                    // true keeps the WebView from loading it, while false lets other Twitter pages
                    // load normally.
                    if (url.contains(mTwitterSharer.getCallbackUrlforTwitter())) {
                        Uri uri = Uri.parse(url);
                        finishLoginForTwitter(uri);
                        return true;
                    }
                    return false;
                }

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[0];
                }
            });

            setContentView(twitterWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            twitterWebView.requestFocus(View.FOCUS_DOWN);
            twitterWebView.loadUrl(authorizationUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishLoginForTwitter(Uri uri) {
        // The verifier goes to a background task because the token exchange is a network call,
        // which Android does not allow on the main thread.
        String verifier = uri.getQueryParameter("oauth_verifier");
        new AccessTokenAsyncTask(this).execute(verifier);
    }

    private class AccessTokenAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Used to check that the activity still exists and is not finishing before it serves as
         * the dialog context.
         */
        private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

        public AccessTokenAsyncTask(LoginTwitterActivity loginTwitterActivity) {
            super();
            this.loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(loginTwitterActivity);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            GBLog.e(TAG, "AccessTokenAsyncTask ");
            try {

                Verifier verifier = new Verifier(param[0]);
                // Runs on a worker thread; any exception here, including a network failure, turns
                // into a false result.
                mAccessToken = mService.getAccessToken(mReqToken, verifier);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            if (response) {
                // Back on the UI thread, the access token, service and request token are stored
                // together in TwitterSharer.
                mTwitterSharer.setTwitterdata(mAccessToken, mService, mReqToken);
            } else {
                if (loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()) {
                    AlertDialog.Builder popupBuilder = new AlertDialog.Builder(loginActivityWeakRef.get());
                    popupBuilder.setTitle(Languages.getErrorTitle());
                    popupBuilder.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    popupBuilder.show();
                }
            }

            // finish runs in both outcomes, right after the error dialog is shown when the
            // exchange failed.
            finish();
        }
    }

    private class RequestTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;

        public RequestTokenAsyncTask(LoginTwitterActivity loginTwitterActivity) {
            super();
            this.loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(loginTwitterActivity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            GBLog.e(TAG, "RequestTokenAsyncTask ");
            try {
                // Only an OAuthException is caught here and turned into a false result.
                mReqToken = mService.getRequestToken();
                return true;
            } catch (OAuthException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            if (response) {
                // With a fresh request token in mReqToken, the authorization page can now be
                // opened.
                openWebView();
            } else {
                if (loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()) {
                    AlertDialog.Builder popupBuilder = new AlertDialog.Builder(loginActivityWeakRef.get());
                    popupBuilder.setTitle(Languages.getErrorTitle());
                    popupBuilder.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // In this task the activity closes only when the user confirms the
                            // error dialog.
                            finish();
                        }
                    });
                    popupBuilder.show();
                }
            }
        }
    }
}
