/*
 * Shows a full-screen interstitial or splash ad, then closes itself on a timer, a close tap or an
 * ad callback, sometimes passing through a rating popup first. onCreate either looks up one ad
 * item by the identifier passed in the intent and asks AdsSplashManager to show it, or lets the
 * manager choose a splash ad; the manager reports back through onSplashExists, onSplashFailed and
 * onClosedAd. A shared Handler and Runnable act as the timeout: posted for six seconds on resume,
 * cancelled when an ad arrives, then posted again for five seconds when the ad should close on its
 * own. Every close path goes through the overridden finish(), which may show a like dialog and
 * then a rate dialog whose buttons call the real super.finish() and may store a flag that stops
 * the popup.
 */
package com.obvizo.v2.ads.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.DefaultDialogFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

public class AdInterstitialActivity extends FragmentActivity implements AdsSplashManagerListener {

    private static final String TAG = AdInterstitialActivity.class.getSimpleName();

    // UI Data
    private RelativeLayout splashAd;
    private ImageView closeButton;

    /**
     * Timer shared by onResume, onSplashExists, onSplashFailed and onClosedAd; all of them post or
     * remove the same mActivityRunnable, so one removeCallbacks call cancels whichever delay is
     * pending.
     */
    private Handler mHandler;
    private Runnable mActivityRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_interstitial_activity);

        // In the sandbox build the background shows the app's splash image while waiting for an
        // ad; it is cleared again below when a specific ad item was requested.
        if (GBApplication.isSandboxApp()) {
            ImageView background = findViewById(R.id.backgroundImage);
            background.setImageBitmap(GBApplication.getAppSplashscreen());
        }

        mHandler = new Handler();

        // Calls the overridden finish(), so the timeout also goes through the rating popup check
        // rather than closing directly.
        mActivityRunnable = new Runnable() {
            @Override
            public void run() {
                GBLog.v(TAG, "Runnable will finish activity or remove splash");
                finish();
            }
        };

        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        splashAd = (RelativeLayout) findViewById(R.id.splashAd);

        // Set by showAdInterstitialActivity; when absent or not valid, the manager picks the ad
        // itself through initManager.
        String identifier = getIntent().getStringExtra("EXTRA_ADITEM_IDENTIFIER");
        AdsSplashManager splashManager = new AdsSplashManager(this, this);
        if(Utils.isStringValid(identifier)){
            ImageView background = findViewById(R.id.backgroundImage);
            background.setImageDrawable(null);

            // An identifier that matches no item ends the activity at once, which still passes
            // through the rating popup check in finish().
            AdItem adItem = AdsStrategy.getInstance().getAditemByIdentifier(identifier);
            if(adItem != null){
                splashManager.showInterstitialAds(adItem);
            } else {
                //No Ads to show
                finish();
            }
        } else {
            splashManager.initManager();
        }
    }

    @Override
    public void onStart() {
        // Counts this activity as started in the application-wide counter; onStop decrements it
        // and stops stats tracking only when it drops back to zero, so moving between the app's
        // own activities keeps tracking running.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arms the six-second timeout on each resume; if no ad arrives first, mActivityRunnable
        // closes the activity.
        if (mHandler != null && mActivityRunnable != null)
            mHandler.postDelayed(mActivityRunnable, 6000L);
        else finish(); // close splash
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onSplashExists(final View view, final boolean needCustomCloseButton, final boolean shouldAutoClose, AbstractAdHandler adHandler) {

        // We have ad to display. Remove callback if exists.
        if (mHandler != null && mActivityRunnable != null)
            mHandler.removeCallbacks(mActivityRunnable);

        // Display the splashAd
        if (view != null) {
            // Adding the ad view and showing the close button are posted to the UI thread because
            // view changes must happen there; bringToFront keeps the close button above the ad
            // view just added.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashAd.addView(view);
                    if (needCustomCloseButton){
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.bringToFront();
                    }
                }
            });
        }

        // Launch callback to finish the Activity with delay
        if (shouldAutoClose && mHandler != null && mActivityRunnable != null) {
            // Five seconds after an auto-closing ad is shown, the runnable ends the activity;
            // without shouldAutoClose the activity stays until the close button or onClosedAd.
            mHandler.postDelayed(mActivityRunnable, 5000L);
        }
    }

    @Override
    public void onSplashFailed() {
        // Remove callback
        if (mHandler != null && mActivityRunnable != null) {
            GBLog.d(TAG, "Removing Callback in splash failed");
            mHandler.removeCallbacks(mActivityRunnable);
        }
        finish();
    }

    @Override
    public void onClosedAd() {
        // Remove callback
        if (mHandler != null && mActivityRunnable != null) {
            GBLog.d(TAG, "Removing Callback in splash closed");
            mHandler.removeCallbacks(mActivityRunnable);
        }
        finish();
    }

    /**
     * The close button, the timeout and the listener callbacks all land here; the activity only
     * truly closes when showPopupOrFinish or a popup button calls super.finish().
     */
    @Override
    public void finish() {
        showPopupOrFinish();
    }

    /**
     * The popup shows when it is enabled in settings, the stored start count is at least the
     * configured launch rate, and the user has not opted out since the last update. Example:
     * enabled, count 5, rate 3, GB_DISABLE_POPUP true but the app was updated gives
     * hasAccordedPopupDisplay false, so the like dialog appears; without the update the flag holds
     * and the activity closes.
     */
    private void showPopupOrFinish() {
        SharedPreferences preferences = this.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, MODE_PRIVATE);
        int startCount = preferences.getInt("GB_START_COUNT", 0);
        int minLaunchCount = Settings.getGbsettingsRatingpopupLaunchingrate();
        boolean isRatingPopupEnabled = Settings.getGbsettingsRatingpopupEnabled();
        boolean hasAccordPopupDisplayDisabled = preferences.getBoolean("GB_DISABLE_POPUP", false);
        boolean hasAccordedPopupDisplay = !Utils.wasAppUpdated(this) && hasAccordPopupDisplayDisabled;
        if (isRatingPopupEnabled && startCount >= minLaunchCount && !hasAccordedPopupDisplay) {
            displayLikeDialog();
        } else {
            super.finish();
        }
    }

    private void displayLikeDialog() {
        // Guards against adding a dialog while the activity is already closing or a popup (added
        // with the tag "") is still there, for example when several finish() paths fire one after
        // another; a popup the user cancelled is gone, so the next finish() shows it again.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag("") != null)
            return;
        String popupLikeTitle = Settings.getGbsettingsRatingpopupPopupliketitle();
        String popupLikeText = Languages.getPopupLikeText();
        String yes = Languages.getYes();
        String no = Languages.getNo();
        DefaultDialogFragment mLikeDialog = DefaultDialogFragment.newInstance(popupLikeTitle, popupLikeText, yes, no);
        // Yes on the like dialog chains to the rate dialog instead of closing; the activity stays
        // open until a rate dialog button is pressed.
        mLikeDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                displayRateDialog();
            }
        });
        // No offers a feedback mail when an address is configured, then opts out of the popup and
        // closes for real.
        mLikeDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String email = Settings.getGbsettingsRatingpopupEmail();
                if (email != null && email.length() > 0) {
                    IntentUtils.sendMail(AdInterstitialActivity.this, "App Feedback", "", email);
                }
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(mLikeDialog, "");
        // commitAllowingStateLoss lets the dialog be added even when finish() runs after the
        // activity state was saved, where commit() would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets GB_DISABLE_POPUP; showPopupOrFinish honors it only until Utils.wasAppUpdated reports an
     * update.
     */
    private void stopShowingPopup() {
        //if accepted then don't show anymore this popup till app update
        SharedPreferences preferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("GB_DISABLE_POPUP", true);
        editor.apply();
    }

    private void displayRateDialog() {
        String popupRateTitle = Settings.getGbsettingsRatingpopupPopupratetitle();
        String popupRateText = Languages.getPopupRateText();
        String popupAskLaterText = Languages.getPopupAskLaterText();
        String yes = Languages.getYes();
        String no = Languages.getNo();
        DefaultDialogFragment mRateDialog = DefaultDialogFragment.newInstance(popupRateTitle, popupRateText, yes, no, popupAskLaterText);
        // Rating in the store and declining both store the opt-out flag before closing.
        mRateDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //open the market page to leave rating and then stop showing popup
                String appUrlInStore = Utils.getAppUrlInStore();
                IntentUtils.doActionView(AdInterstitialActivity.this, appUrlInStore);
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });
        mRateDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do not open market page, just close/not show the popup anymore
                stopShowingPopup();
                AdInterstitialActivity.super.finish();
            }
        });
        // Ask later closes without setting the opt-out flag, so the popup can appear again on a
        // later close.
        mRateDialog.setOnNeutralButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //don't stop showing popup and finish
                AdInterstitialActivity.super.finish();
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mRateDialog, "");
        ft.commitAllowingStateLoss();
    }

    /**
     * Launches from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed; adItem
     * must not be null, since its identifier is read here and resolved again in onCreate through
     * AdsStrategy.
     */
    public static void showAdInterstitialActivity(AdItem adItem) {
        Intent nextActivity = new Intent(GBApplication.getAppContext(), AdInterstitialActivity.class);
        nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextActivity.putExtra("EXTRA_ADITEM_IDENTIFIER", adItem.getIdentifier());
        GBApplication.getAppContext().startActivity(nextActivity);
    }

}
