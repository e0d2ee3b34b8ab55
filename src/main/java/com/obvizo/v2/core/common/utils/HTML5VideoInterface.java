/*
 * Receives video requests from web page JavaScript, through the object registered as VideoHTML5,
 * and opens each URL in a full-screen native player with a lateral forward transition.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;

public class HTML5VideoInterface {

	public static final String JAVASCRIPT_INTERFACE_NAME = "VideoHTML5";
	Activity mActivity;

    public HTML5VideoInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void viewVideo(final String videoURL) {
        // Methods marked @JavascriptInterface are called on a WebView background thread, so
        // starting the activity and overriding its transition are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                mActivity.startActivity(new Intent(mActivity, HTML5VideoFullScreenActivity.class).putExtra("player_url",videoURL));
                mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

                }
        });
    }

}
