/*
 * Plays one Dailymotion video full screen: startActivity puts the URL in the VIDEO_URL extra and
 * slides the screen up, onCreate uses the last path segment of that URL as the video id for
 * DailymotionVideoView, and finish slides the screen back down. onResume and onPause pass through
 * to the view, while onStart and onStop raise and lower the shared counter that starts and stops
 * stats tracking.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.DailymotionVideoView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class DailymotionVideoPlayerActivity extends Activity {
    private DailymotionVideoView mVideoView;

    public static void startActivity(Activity activity, String url){
        Intent intent = new Intent(activity, DailymotionVideoPlayerActivity.class);
        intent.putExtra("VIDEO_URL", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dailymotion_video_player);

        String url = getIntent().getExtras().getString("VIDEO_URL");

        // A missing or invalid URL shows a generic error toast and closes the screen before any
        // view is set up.
        if (!Utils.isStringValid(url)) {
            Toast.makeText(DailymotionVideoPlayerActivity.this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // "/video/x7abc" splits into "", "video" and "x7abc", so the id is "x7abc"; a trailing
        // slash gives the same result because split drops trailing empty strings.
        String[] path = Uri.parse(url).getPath().split("/");
        String id = path[path.length - 1];

        mVideoView = (DailymotionVideoView) findViewById(R.id.dailymotion_videoview);
        mVideoView.setVideoId(id, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("video_player_view", "Did Appear", "/");
        FacebookManager.getInstance().activateInstallTracker(this);

        mVideoView.onResume();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when the shared counter reaches zero after this decrement.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mVideoView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Routes back through finish so the slide-down exit animation always plays.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

}
