/*
 * Process-wide singleton that binds to the default Custom Tabs browser, keeps the client and
 * session it receives, and unbinds on request. bindCustomTabsService creates the connection, and
 * the connection callback fills in the client and session. Unbinding or a disconnect clears them,
 * and the two getters read that shared state.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.List;

/**
 * Keeps the app bound to the browser's Custom Tabs service; custom tabs count as active while
 * the service is connected.
 */
public class CustomTabsServiceController {

    private static final String TAG = CustomTabsServiceController.class.getSimpleName();
    private static CustomTabsServiceController sInstance;

    private CustomTabsClient mClient;
    private CustomTabsSession mSession;
    private CustomTabsServiceConnection mConnection;

    public static synchronized CustomTabsServiceController instance() {
        if (sInstance == null) {
            sInstance = new CustomTabsServiceController();
        }
        return sInstance;
    }

    public void bindCustomTabsService(Context context) {
        // Passing null asks for the default browser that supports Custom Tabs. A null result means
        // there is none, and then nothing is bound.
        String packageName = CustomTabsClient.getPackageName(context, null);
        // A non-null connection means a bind is already in place or pending, so repeated calls do
        // nothing.
        if (mConnection != null || packageName == null) {
            return;
        }
        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
                // warmup asks the browser to preload. The session made with a null callback lets
                // later tabs benefit from that warm-up.
                mClient.warmup(0L);
                mSession = mClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection object is kept here, so isCustomTabsActive turns false while a
                // new bind call still returns early until unbindCustomTabsService clears it.
                mClient = null;
                mSession = null;
            }
        };
        // On a failed bind the connection is dropped, so a later call can try again.
        if (!CustomTabsClient.bindCustomTabsService(context, packageName, mConnection)) {
            mConnection = null;
        }
    }

    public void unbindCustomTabsService(Context context) {
        if (mConnection != null) {
            try {
                context.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                GBLog.w(TAG, "Custom tabs service was not bound");
            }
        }
        mConnection = null;
        mClient = null;
        mSession = null;
    }

    public boolean isCustomTabsActive() {
        return mClient != null;
    }

    public CustomTabsSession getCustomTabsSession() {
        return mSession;
    }

    /**
     * Whether an app other than a browser declares that it opens this url.
     */
    public boolean hasSpecializedHandlerIntents(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> handlers = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo resolveInfo : handlers) {
            IntentFilter filter = resolveInfo.filter;
            // Only filters with both a data authority and a data path count. A browser typically
            // matches a url by scheme alone, while an app that claims a site declares its host and
            // path.
            if (filter != null && filter.countDataAuthorities() > 0 && filter.countDataPaths() > 0 && resolveInfo.activityInfo != null) {
                return true;
            }
        }
        return false;
    }
}
