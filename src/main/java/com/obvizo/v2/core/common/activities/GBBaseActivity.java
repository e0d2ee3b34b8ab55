/*
 * Common base activity that pairs lifecycle bookkeeping across the app: onCreate and onDestroy
 * raise and lower a navigation depth, while onStart and onStop raise and lower the
 * visible-activity counter that decides when stats tracking stops. onStart also shows an
 * interstitial ad when stats tracking was not running and the stored background timestamp is zero
 * or older than ten seconds. Finishing plays the back animation, and isVerticalNavigation reads
 * the animation type from the intent.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;

/**
 * The {@code GBBaseActivity} class defines a common activity for the whole application
 * This class factorizes the finish behavior and the standard lifecycle methods
 * like OnResume, OnStart, OnStop
 */

public abstract class GBBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by decrementNavigationDepth in onDestroy.
        GBApplication.incrementNavigationDepth();
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();

        // Stats tracking is off only when no tracked activity was visible, so this branch marks a
        // return to the foreground.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();

            long elapsedTime = StatsManager.getInstance().getTimeInBackground();
            // The stored value is compared with the current time in milliseconds. For example, a
            // value from 12000 ms ago passes the 10000 ms limit and shows the ad, while one from
            // 4000 ms ago does not; a value of zero always shows it.
            if (elapsedTime == 0 || ((System.currentTimeMillis() - elapsedTime) > 10 * 1000)) {
                if (AdsModuleManager.getInstance().isModuleActivated()) {
                    AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(getBaseContext());
                    overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                }
            }
        }

        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("Section");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        // The counter reaching zero means every tracked activity has stopped, so app-level stats
        // tracking ends.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();

    }

    @Override
    public void finish() {
        super.finish();
        NavigationAnimationUtils.overrideBackAnimation(this);
    }

    /**
     * Defaults to NONE when the "navigationAnimation" extra is absent; only VERTICAL returns true.
     */
    protected boolean isVerticalNavigation() {
        NavigationAnimationUtils.NavigationAnimationType navigationAnimationType = NavigationAnimationUtils.NavigationAnimationType.NONE;

        if(getIntent().hasExtra("navigationAnimation")) {
            navigationAnimationType = (NavigationAnimationUtils.NavigationAnimationType)getIntent().getSerializableExtra("navigationAnimation");
        }

        return navigationAnimationType == NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
    }

    @Override
    protected void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }
}
