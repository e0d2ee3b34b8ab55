/*
 * Runs the app's startup sequence behind a splash screen, then hands off to the main navigation
 * screen or to a screen chosen by how the app was launched. The steps are chained through
 * callbacks: an update check shows an optional or mandatory update dialog, then content loads
 * through the data manager, then the location alert popup and location permissions are handled,
 * and finally modules are initialised and the next activity is started. Each step moves on only
 * when the previous one reports back. The dialog's version and a resume flag are kept in fields so
 * the dialog can be shown again when the user comes back from the store.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ShortcutHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.data.update.AppUpdateManager;
import com.obvizo.v2.core.data.update.GBAppVersion;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

/**
 * Activity that is displayed upon startup
 *
 */
public class SplashscreenActivity extends Activity implements IDataManager.InitListener, AppUpdateManager.UpdateListener {

    /**
     * Log tag passed to every GBLog call in this activity.
     */
    private static final String TAG = SplashscreenActivity.class.getSimpleName();

    /**
     * Progress bar that shows content loading, updated from onInitProgress.
     */
    private ProgressBar mProgress;
    /**
     * Set when the user taps a download button in the update dialog, so onResume shows the dialog
     * again on return from the store; cleared each time the dialog is shown.
     */
    private boolean shouldResumeDialog = false;
    /**
     * Last version status received in onUpdateAvailable, kept so onResume can rebuild the update
     * dialog.
     */
    private GBAppVersion gbAppVersion;
    /**
     * Cached observer, created lazily so the same instance that was registered can later be
     * removed.
     */
    private Observer<Boolean> onLocationAlertPopupObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashcreen_activity);

        //If it's a sandbox app, we display the original splashscreen
        if (GBApplication.isSandboxApp()) {
            ((ImageView) findViewById(R.id.splashcreen_image)).setImageBitmap(GBApplication.getAppSplashscreen());
        }

        mProgress = ((ProgressBar) findViewById(R.id.progress));

        // With a translucent status bar the layout reaches under it, so the bar's top margin is
        // set to the status bar height to keep it visible.
        if (Utils.hasLollipop_API21()) {
            //Adjust the margins (for translucid status bar)
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mProgress.getLayoutParams();
            params.topMargin = UiUtils.getStatusBarHeight(this);
            mProgress.setLayoutParams(params);
        }

        // This activity is the update manager's listener; every later startup step is reached from
        // its callbacks, so nothing else runs here.
        new AppUpdateManager(this).init();
    }


    /**
     * Advances a start counter that wraps around at the configured launching rate; it is only
     * touched when the rating popup is enabled.
     */
    private void updateRateDialogPreferences() {

        // GBSETTINGS/rating_popup
        if (Settings.getGbsettingsRatingpopupEnabled()) {
            // The preference file name carries the sandbox prefix, so each sandboxed app keeps its
            // own counter.
            SharedPreferences startStats = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, MODE_PRIVATE);
            int nbStart = startStats.getInt("GB_START_COUNT", 0);
            // The counter cycles from 0 up to the rate; with a rate of 3 it goes 0, 1, 2, 3, 0, so
            // it returns to zero once every four starts.
            nbStart = (nbStart + 1) % (Settings.getGbsettingsRatingpopupLaunchingrate() + 1);
            // commit writes synchronously, so the new count is stored before startup goes on.
            startStats.edit().putInt("GB_START_COUNT", nbStart).commit();
        }
    }


    /**
     * Called by DataManager when content loading ends; on success it prepares formatting,
     * navigation and the UTM session, then moves on to location handling.
     */
    @Override
    public void onInitDone(boolean success) {
        if (success) {

            Utils.reinitFormatters();

            updateRateDialogPreferences();
            NavigationAndDetailsFactory.instance().createNavigationPathForEachSection();

            UTMParamsManager.getInstance().startSession(getIntent(), this);


            // With the geoloc module active, the permission step waits until the module reports
            // that its location alert popup is ready; otherwise it runs at once.
            if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
                GBGeolocModuleManager.getInstance().getBridgeImplementation().initLocationAlertPopup(this);

                ((IGeolocModuleInterface) GBGeolocModuleManager.getInstance().getBridgeImplementation()).isPopupInitialized().observeForever(onLocationAlertPopupObserver());
            } else {
                initLocationPermissions();
            }
        } else {
            // The application context is used because this activity finishes right after showing
            // the message.
            Toast.makeText(GBApplication.getAppContext(), "A problem occured on the first launch. Please retry.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns the single observer instance; it ignores false values, and on the first true it runs
     * the permission step and unregisters itself, because observeForever would otherwise keep it
     * alive and run the step again.
     */
    private Observer<Boolean> onLocationAlertPopupObserver() {
        if (onLocationAlertPopupObserver == null) {
            onLocationAlertPopupObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean shouldShowPopup) {
                    if (shouldShowPopup) {
                        initLocationPermissions();
                        ((IGeolocModuleInterface) GBGeolocModuleManager.getInstance().getBridgeImplementation()).isPopupInitialized().removeObserver(onLocationAlertPopupObserver);
                    }
                }
            };
        }

        return onLocationAlertPopupObserver;
    }

    /**
     * Decides whether location permission must be asked for before startup can finish. The stored
     * flag defaults to true when absent, so a first start counts as a killed app. The permission
     * is requested only when that flag is true, the geoloc module is active and permission is not
     * yet granted; the answer then arrives in onRequestPermissionsResult.
     */
    private void initLocationPermissions() {
        SharedPreferences appKillPref = getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, MODE_PRIVATE);
        boolean isAppKill = appKillPref.getBoolean("AppWasKilled", true);

        if (isAppKill) {
            if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
                if (GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
                    finishInitialization();
                } else {
                    GBGeolocModuleManager.getInstance().getBridgeImplementation().requestLocationPermissionFromActivity(this);
                }
            } else {
                finishInitialization();
            }
        } else {
            finishInitialization();
        }
    }
    
    /**
     * Initialization is done, we can finish this activity to show the main root (TabBar or ActionBar or Navigation)
     * and init managers
     */
    private void finishInitialization() {

        // When the app is inactive, none of the module setup runs and the gone-fishing screen is
        // started instead.
        if (GBApplication.isAppActive()) {
            //Stats
            StatsManager.getInstance().initStats(this);

            //Ads module
            if (AdsModuleManager.getInstance().isModuleActivated()) {
                AdsModuleManager.getInstance().getBridgeImplementation().initAdsModule();
            }

            // Geofences are set up only when location permission is granted; if the settings
            // disable geofencing, any geofences already registered are removed.
            if (GBGeolocModuleManager.getInstance().isModuleActivated()
                    && GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
                if (GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()) {
                    if (!Settings.getGbsettingsGeofenceDisabled()) {
                        GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().initGeofenceManager();
                    } else {
                        if (GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().hasGeofences()) {
                            GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().resetGeofences();
                        }
                    }
                }
            }

            // Ecommerce
            if (Settings.getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_COMMERCE) != null) {
                if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().initCommerceModule();
                } else {
                    ClassicAppInfoManager.INSTANCE.loadAppInfo();
                }
            } else {
                ClassicAppInfoManager.INSTANCE.loadAppInfo();
            }

            if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidCustomer()) {
                GBApiUserManager.instance().doUpdateGeolocAsync();
            }



            Enum rootType = Settings.getGbsettingsRootType();
            GBLog.i(TAG, "RootType " + rootType.toString());

            // Default target is the root navigation screen; the launch intent's extras below can
            // enrich it or replace it.
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this, null);

            if (intent != null) {
                String deepLinkingIntentData = getIntent().getDataString();
                String notifId = getIntent().getStringExtra("notif_id");
                String sectionId = getIntent().getStringExtra("sectionId");

                // Push Notifications
                if (notifId != null) {

                    // Do push ping
                    int notifType = getIntent().getIntExtra("notifType", 0);

                    // 101 and 102 are geo push types
                    if (notifType == 101 || notifType == 102) {
                        // Geo push opens are reported through the geopush manager with the
                        // "opened" status; every other type goes through the async ping so the
                        // network call stays off the main thread.
                        GeopushManager.getInstance().doGeopushPing(notifId, "opened");
                    } else {
                        doPushPing(notifId);
                    }

                    String url = getIntent().getStringExtra("url");
                    if (url != null) {
                        intent = new Intent(this, NotificationActivity.class);

                        intent.putExtra("url", url);
                        intent.putExtra("notifType", notifType);
                    }

                    // The section id goes to whichever target is current at this point, which may
                    // already be NotificationActivity. Notification launches copy every extra,
                    // while other launches copy only the section id.
                    if (sectionId != null) {
                        if (getIntent().getBooleanExtra("isNotification", false)) {
                            intent.putExtras(getIntent());
                        } else {
                            intent.putExtra("sectionId", sectionId);
                        }
                    }
                } else {
                    // Without a notification, a valid section id takes precedence over deep link
                    // data. Data starting with either custom scheme or with "http", which also
                    // matches https, is routed to DeepLinkActivity.
                    if (Utils.isStringValid(sectionId)) {
                        intent.putExtra("sectionId", sectionId);
                    } else if (deepLinkingIntentData != null && (deepLinkingIntentData.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || deepLinkingIntentData.startsWith(getString(R.string.deep_link_custom_scheme)) || deepLinkingIntentData.startsWith("http"))) { // Deep Linking
                        intent = new Intent(this, DeepLinkActivity.class);
                        intent.putExtra("externalLinkIntentData", deepLinkingIntentData);
                    }
                }

                // Add icon shortcuts
                ShortcutHelper.addShortcuts(getBaseContext());
                // If no navigation intent could be built, nothing is started here, but the splash
                // screen still finishes below.
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, GoneFishingActivity.class));
        }

        // Reached on every path, so the splash screen always leaves the back stack once
        // initialization ends.
        finish();
    }

    /**
     * Request code 1 is treated as the foreground location request. Any other code is taken as the
     * background request, which needs no further prompt, so startup simply finishes.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        //Foreground call done from current app version
        //Now we need to ask background permission if current app supports Android 11
        if (requestCode == 1) {
            // A background location prompt is needed only when the device check passes, geofencing
            // exists and foreground permission was granted; failing any of these ends startup at
            // once.
            if (!Utils.has_API30() || !GBGeolocModuleManager.getInstance().isModuleActivated()
                    || !GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()
                    || !GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                finishInitialization();
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    String permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);

                    // If a rationale is due, the module's explanation popup is shown and startup
                    // finishes when it is clicked. Otherwise the background permission is
                    // requested directly and its result comes back to this method.
                    if (showRationale) {
                        GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().initBackgroundLocationPopup(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishInitialization();
                            }
                        });
                    } else {
                        GBGeolocModuleManager.getInstance().getBridgeImplementation().requestBackgroundLocationPermissionFromActivity(this);
                    }
                }
            }
        } else {
            // Background request, necessary only for Android 11 devices
            // So don't launch the permission request again
            finishInitialization();
        }
    }

    @Override
    public void onInitProgress(final int percentage) {
        // DataManager may report progress off the main thread, so the view is updated on the UI
        // thread; the bar is made visible on the first report.
        runOnUiThread(new Runnable() {
            public void run() {
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setProgress(percentage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the update dialog again after the user went to the store from it, so a mandatory
        // update cannot be skipped by returning to the app.
        if (shouldResumeDialog && gbAppVersion != null) {
            showUpdateVersionDialog(gbAppVersion);
        }
    }

    private void doPushPing(String notifId) {
        new doPushAsync().execute(notifId);
    }

    @Override
    public void onCheckUpdateDone() {
        // Second stage of startup: content loading begins with this activity as its listener, and
        // onInitDone receives the result.
        DataManager.instance().init(this);
    }

    public void showUpdateVersionDialog(final GBAppVersion version) {

        // A null version means there is nothing to show, so startup continues at once.
        if (version != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // A mandatory update offers only the download button, so the dialog cannot lead to the
            // rest of startup.
            if (version.needsUpdate()) {
                builder.setMessage(Html.fromHtml(Languages.getAppMandatoryUpdateMessage()));
                builder.setPositiveButton(Languages.getAppHasUpdateDownloadButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        shouldResumeDialog = true;

                        // The flag is set before opening the store link, so the dialog comes back
                        // in onResume whether or not the link opened.
                        if (!GBLinksManager.instance().processLink(SplashscreenActivity.this, version.getStoreUrl(), null)) {
                            GBLog.e(TAG, "Couldn't open the link: from AppVersion " + version.getStoreUrl());
                        }
                    }
                });
            } else if (version.hasSuggestedUpdate()) {
                builder.setMessage(Html.fromHtml(Languages.getAppSuggestedUpdateMessage()));

                builder.setPositiveButton(Languages.getAppHasUpdateLaterButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        onCheckUpdateDone();
                    }
                });

                builder.setNegativeButton(Languages.getAppHasUpdateDownloadButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        shouldResumeDialog = true;
                        // For a suggested update, if the store link cannot be opened, startup
                        // carries on instead of leaving the user stuck.
                        if (!GBLinksManager.instance().processLink(SplashscreenActivity.this, version.getStoreUrl(), null)) {
                            onCheckUpdateDone();
                        }
                    }
                });
            }

            // Every key event is consumed. For a mandatory update, releasing back closes the
            // activity; for any other version, any key dismisses the dialog and continues startup.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (version != null && version.needsUpdate()) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            finish();
                        }
                    } else {
                        dialog.dismiss();
                        onCheckUpdateDone();
                    }
                    return true;
                }
            });

            // Not cancelable, so the dialog is closed only through its buttons or the key listener
            // above.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            // Cleared after each showing, so onResume shows the dialog again only after a new
            // download tap.
            shouldResumeDialog = false;
        } else {
            onCheckUpdateDone();
        }
    }
    
    /**
     * Status Callback from AppUpdateManager
     */
    @Override
    public void onUpdateAvailable(final GBAppVersion status) {
        gbAppVersion = status;

        // An inactive version shuts the app down through the gone-fishing screen; every other
        // status, null included, goes through the update dialog.
        if (gbAppVersion != null && !gbAppVersion.isActive()) {
            GoneFishingActivity.startGoneFishingActivity(this);
            finish();
        } else {
            showUpdateVersionDialog(status);
        }

    }

    /**
     * Sends the push open ping on a background thread.
     */
    private class doPushAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The notification id is the first and only parameter.
                PushAPIUtils.doPushPing(params[0]);
            } catch (Exception e) {
                // Failures are only logged, so a failed ping never affects navigation.
                GBLog.e(TAG, "Error while doing doPing", e);
            }

            return null;
        }
    }
    
}
