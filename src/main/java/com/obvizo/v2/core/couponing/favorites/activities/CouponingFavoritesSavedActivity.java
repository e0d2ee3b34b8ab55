/*
 * Hosts the saved-coupons screen for one couponing section. The section id arrives as an intent
 * extra and is handed to the ad banner and to a CouponingFavoritesListFragment placed in the
 * container frame; with no id the activity closes at once. startActivity plays a forward slide on
 * the way in, and every finish plays a backward slide. onStart and onStop keep a shared counter in
 * GBApplication and start or stop StatsManager tracking around it, while onResume records the page
 * view.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class CouponingFavoritesSavedActivity extends FragmentActivity {

    private GBAdBannerContainerView mAdsView;
    private String mSectionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the one startActivity writes; a missing extra leaves the field null.
        mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");

        if (mSectionId == null) {
            // Finishing before setContentView means no layout, banner or fragment is created, and
            // the platform goes straight to onDestroy without running onStart or onStop.
            finish();
            return;
        }

        Utils.startingLoggedinUsersActivity(this, mSectionId);
        setContentView(R.layout.couponing_favorites_activity_layout);
        mAdsView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdsView.initializeAdBanner(mSectionId);

        // After a re-creation the fragment manager restores the list fragment.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment wallFragment = CouponingFavoritesListFragment.newInstance(mSectionId);
            fragmentTransaction.add(R.id.frameCouponingFavoritesActivityContainer, wallFragment);
            fragmentTransaction.commit();
        }

    }

    public static void startActivity(Context context, String couponingSectionId) {
        if (context != null && couponingSectionId != null) {
            Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
            intent.putExtra("EXTRA_SECTION_ID", couponingSectionId);
            context.startActivity(intent);
            // The forward slide can only be set on an Activity; a non-activity context starts the
            // screen with the default transition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        // Putting the back animation here also covers the early finish in onCreate.
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onResume() {
        StatsManager.getInstance().trackPageView("CouponsSaved");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        GBApplication.incrementCounter();
        // Tracking starts only if it is not already running, while extern stats start for this
        // activity on every start.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // The count is read after this activity's own decrement, so going from 1 to 0 here stops
        // tracking.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }
}
