/*
 * Receives incoming links and decides from the URI path whether the app should handle them itself.
 * If the path starts with any blacklisted prefix, it shows a "can't open" toast and offers the
 * link to other apps. Otherwise it forwards the intent's data and extras to the subclass's startup
 * activity. In both cases it finishes at once and shows no UI of its own.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsExternalOpeningActivity extends Activity {

    /**
     * Matching is a case-sensitive prefix test on the URI path. For example, "/api/items" matches
     * "/api/", but "/API/items" does not.
     */
    private static final String[] prefixPathBlackList = new String[] {
            "/admin/", "/manage/", "/apiv3/", "/apiv4/", "/phalcon/",
            "/_public/", "/apps/", "/front/", "/back/", "/userapi/", "/couponapi/", "/loyaltyapi/", "/statsapi/", "/pushapi/", "/resizeapi/",
            "/xml/", "/upload/", "/upload2010/", "/cgi-bin/",
            "/svideo/", "/video/",
            "/_adminV5/", "/_images/", "/fileuploader/", "/api/",
            "/superstatic/", "/loyalty/", "/ads/", "/docs/", "/oauth/",
            "/gbpreviewv4/", "/pview/",
            "/front-js/", "/front-css/", "/null/",
            "/.well-known/",
            "/payment_callback/",
            "/signinwithapple/redirect/", "/signinwithapple/"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (redirectToSplashscreen()) {
            Intent i = getStartupActivityIntent();
            // Extras are copied only when present, but the data URI is set even when it is null.
            if (getIntent().getExtras() != null) i.putExtras(getIntent().getExtras());
            i.setData(getIntent().getData());
            startActivity(i);
        } else {
            Toast.makeText(getBaseContext(), Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show();
    		openAppExceptCurrentApp();
        }

        // Finishing in both branches keeps this activity out of the back stack.
        this.finish();
    }

    /**
     * Returns true when there is no URI, when its path fails `Utils.isStringValid`, or when no
     * blacklisted prefix matches.
     */
    private boolean redirectToSplashscreen() {
        Uri uri = getIntent().getData();

        if (uri != null && Utils.isStringValid(uri.getPath())) {
            for (String path : prefixPathBlackList) {
                if (uri.getPath().startsWith(path)) {
                    return false;
                }
            }
        }

        return true;
    }

    protected abstract Intent getStartupActivityIntent();
    
    public void openAppExceptCurrentApp() {
    	Uri uri = getIntent().getData();
    	// Only links under the app's base URL are handed on; for any other URI nothing happens
    	// beyond the toast already shown.
    	if(uri != null && uri.toString().startsWith(GBLinksManager.getAppBaseURL())) {
    		Intent httpLinkIntent = new Intent();
    		httpLinkIntent.setAction(Intent.ACTION_VIEW);
    		httpLinkIntent.setData(uri);
    
    		List<ResolveInfo> availableActivityList = getPackageManager().queryIntentActivities(httpLinkIntent, 0);
    
    		String currentAppPackage = GBApplication.getAppContext().getPackageName();
    		ArrayList<Intent> filteredIntentList = new ArrayList<>();
    		// This app's own package is skipped, so the link cannot be routed back into this
    		// activity.
    		for (ResolveInfo resolveInfo : availableActivityList) {
    			String activityPackage = resolveInfo.activityInfo.packageName;
    			if (!currentAppPackage.equals(activityPackage)) {
    				Intent intent = new Intent(Intent.ACTION_VIEW);
    				intent.setData(getIntent().getData());
    				intent.setPackage(activityPackage);
    				filteredIntentList.add(intent);
    			}
    		}
    
    		// One candidate is started directly. Several go through a chooser. With none, a toast
    		// is shown.
    		if (filteredIntentList.size() == 1) {
    			startActivity(filteredIntentList.get(0));
    		} else if (filteredIntentList.size() > 0) {
    			// `remove(0)` makes the first intent the chooser's main target and keeps it out of
    			// the extras. For example, with three candidates the extras array holds two.
    			Intent chooser = Intent.createChooser(filteredIntentList.remove(0), Languages.getChooseAnApp());
    			Parcelable[] extraIntents = new Parcelable[filteredIntentList.size()];
    			filteredIntentList.toArray(extraIntents);
    			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
    			startActivity(chooser);
    		} else {
    			Toast.makeText(this, Languages.getCantOpenLink(), Toast.LENGTH_SHORT).show();
    		}
    	}
    }
}
