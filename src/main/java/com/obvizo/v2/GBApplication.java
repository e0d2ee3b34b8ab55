/*
 * Holds process-wide state and runs app startup. onCreate registers a lifecycle handler, stores
 * the application and its context in static fields, clears cached map files once, installs a
 * default HTTPS trust manager, checks Google Play services, creates the stats singleton, registers
 * a connectivity receiver and starts Sentry. Static getters then expose that context, its
 * resources and assets, and app identity values chosen from sandbox fields or CommonConstants by
 * isSandboxApp. The background and navigation-depth counters are plain static ints that callers
 * move up and down.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.SentryUtils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GBApplication extends MultiDexApplication {

    private static final String TAG = GBApplication.class.getSimpleName();
    /**
     * Set in onCreate and null before it, so getAppResources and getAppAssetManager throw
     * NullPointerException if called earlier.
     */
    private static Context context;
    private static Application application;
    /**
     * Read by getForegroundActivity, which returns null while this is unset or cleared.
     */
    private static WeakReference<GBApplicationLifecycleHandler> mApplicationLifecycleHandler;

    /**
     * Moved by incrementCounter and decrementCounter; only the drop to 0 is logged as the app
     * going to background, and nothing stops it going below 0.
     */
    private static int mCounterForBackground = 0;
    private static int mNavigationDepth = 0;

    private static String mCurrentAppId = ""; // The current app id to display
    private static boolean mIsStaging = false; // The current app staging/live mode

    //Sandbox Keys
    private static String mApiKey = null;
    private static String mApiSecret = null;
    private static String mAppName = null;
    private static Bitmap mAppIcon = null;
    private static String mAppSplashscreen = null;
    /**
     * Stays -1 until assigned and is passed as the resource id for the sandbox fallback splash.
     */
    private static int mDefaultSplash = -1;

    @Override
    public void onCreate() {

        super.onCreate();

        // The same handler gets both per-activity callbacks and process lifecycle events; only a
        // weak reference is kept here.
        GBApplicationLifecycleHandler handler = new GBApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(handler);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(handler);
        mApplicationLifecycleHandler = new WeakReference<>(handler);

        GBApplication.application = this;
        // Must be assigned before the Play services check and
        // registerConnectivityBroadcastReceiver, which both read this static context.
        GBApplication.context = this.getApplicationContext();

        handleGoogleMapsIssue();

        // A failure here is only logged, and startup continues with the platform's default HTTPS
        // socket factory.
        try {
            trustGBCertificate();
        } catch(NoSuchAlgorithmException nsae) {
            GBLog.e(TAG, nsae.getMessage(), nsae);
        } catch(KeyManagementException kme) {
            GBLog.e(TAG, kme.getMessage(), kme);
        }

        // An unavailable result is only logged; nothing else changes.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS){
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(resultCode));
        }

        // Called only to create the stats singleton at startup; the returned instance is
        // discarded.
        StatsManager.getInstance();
        GBLog.important(TAG, "false");

        registerConnectivityBroadcastReceiver();

        SentryUtils.Companion.initSentry(this);
    }

    public static Activity getForegroundActivity() {
        if (mApplicationLifecycleHandler != null && mApplicationLifecycleHandler.get() != null) {
            return mApplicationLifecycleHandler.get().getForegroundActivity();
        }

        return null;
    }

    /**
     * Deletes four cached map data files from the files directory once per install, recording
     * completion as a boolean in a private preferences file. Any exception is swallowed so startup
     * never fails here.
     */
    private void handleGoogleMapsIssue() {
        try {
            final String dummyFile = "google_bug_154855417";
            final String fixedFlag = "fixed";
            final SharedPreferences sp = getSharedPreferences(dummyFile, Context.MODE_PRIVATE);
            // Once the flag exists, later launches skip the deletion.
            if (!sp.contains(fixedFlag)) {
                File tz = new File(getFilesDir(), "ZoomTables.data");
                File scp = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File scp2 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File scp3 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                // delete returns false for a missing file and the result is ignored, so a fresh
                // install goes straight to setting the flag.
                tz.delete();
                scp.delete();
                scp2.delete();
                scp3.delete();
                // apply writes asynchronously; if the process dies first, the cleanup simply runs
                // again next launch.
                sp.edit().putBoolean(fixedFlag, true).apply();
            }
        } catch (Exception e) {
            // Nothing we can do
        }
    }

    private void registerConnectivityBroadcastReceiver(){

        context.registerReceiver(new NetworkConnectivityChangedReceiver(),NetworkConnectivityChangedReceiver.getIntentFilters());
    }

    private void trustGBCertificate() throws NoSuchAlgorithmException, KeyManagementException {

        // Trust manager that checks server chains against the system trust store
        TrustManager[] trustManagers = new TrustManager[]{
                new GBTrusterManager()
        };

        // Install it as the default for HTTPS connections
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random source
        // selects the default one.
        sc.init(null, trustManagers, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    private static class GBTrusterManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}

        /**
         * Builds a fresh factory on every handshake, then requires each platform trust manager to
         * accept the chain.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            TrustManager[] wrappedTrustManagers = null;

            try {

                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted CAs.
                tmf.init((KeyStore) null);
                wrappedTrustManagers = tmf.getTrustManagers();

                if (wrappedTrustManagers.length == 0) {
                    throw new NoSuchAlgorithmException("No trust manager found");
                }
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }

            if(wrappedTrustManagers != null){
                // The first rejection ends the check, and the platform's own exception is replaced
                // by one with a generic message.
                for(int i = 0; i < wrappedTrustManagers.length; ++i){
                    try {
                        ((X509TrustManager) wrappedTrustManagers[i]).checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        // Not trusted quit now
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                }
            }else{
                // Reached when the factory could not be created, so the chain is rejected.
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * attachBaseContext runs before onCreate, so the extra dex files and split modules are loaded
     * before any startup code touches their classes.
     */
    @Override
    protected void attachBaseContext(Context context) {

        super.attachBaseContext(context);
        // MultiDex needs the base context that the super call has just attached.
        MultiDex.install(this);
        SplitCompat.install(this);
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }

    public static Context getAppContext(){

        return context;
    }

    public static Resources getAppResources(){

        return context.getResources();
    }

    public static AssetManager getAppAssetManager(){

        return context.getAssets();
    }

    public static Application getApplication(){

        return application;
    }

    public static void incrementCounter(){

        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;"+mCounterForBackground);
    }

    public static void decrementCounter(){

        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;"+mCounterForBackground);
        // Logs at exactly 0 only, so a count that skips past 0 after unbalanced calls is never
        // reported.
        if(mCounterForBackground==0){
            GBLog.d(GBApplication.TAG, "applicatiion is in background");
        }
    }

    public static int getCounterStateForBackground() {

        return mCounterForBackground;
    }

    public static int getNavigationDepth() {

        return mNavigationDepth;
    }

    /**
     * Sets the depth outright, unlike the step methods below, which log each change.
     */
    public static void initNavigationDepth(int value) {

        mNavigationDepth = value;
    }

    public static void incrementNavigationDepth() {

        mNavigationDepth++;
        GBLog.d(TAG, "navigationDepth;" + mNavigationDepth);
    }

    public static void decrementNavigationDepth() {

        mNavigationDepth--;
        GBLog.d(TAG, "navigationDepth;" + mNavigationDepth);
    }

    public static String getAppBaseUrl(){

        String baseUrl = CommonConstants.BASE_URL;
        if(!baseUrl.startsWith("http")){

            baseUrl = "https://"+baseUrl;
        }

        return baseUrl;
    }

    public static String getAppCustomSettingsUrl(){

        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    /**
     * Keys per-app storage: app id "42" in staging gives "42_staging", and in live mode gives
     * "42".
     */
    public static String getSandboxDirPrefix(){

        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {

        return mIsStaging ? "_staging" : "";
    }

    public static String getApiKey(){

        // This and the two getters after it return the sandbox field when isSandboxApp is true,
        // even if that field is still null, and otherwise return the CommonConstants value.
        return (isSandboxApp()) ? mApiKey : CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey(){

        return (isSandboxApp()) ? mApiSecret : CommonConstants.WM_API_SECRET;
    }

    public static String getAppName(){

        return (isSandboxApp()) ? mAppName : CommonConstants.APP_NAME;
    }

    public static Bitmap getAppIcon() {

        // Falls back to the bundled icon when not sandboxed or when no sandbox icon is set,
        // decoding a new Bitmap on each call.
        return (isSandboxApp() && mAppIcon != null) ? mAppIcon : BitmapFactory.decodeResource(getAppResources(), R.drawable.icon);
    }

    public static Bitmap getAppSplashscreen(){

        // A sandbox splash is read from the app's private "splashscreens" directory by file name;
        // a missing file falls through to the default resource.
        if(isSandboxApp()) {

            if(mAppSplashscreen != null) {

                try {

                    File f = new File(getAppContext().getDir("splashscreens", Context.MODE_PRIVATE), mAppSplashscreen);
                    return BitmapFactory.decodeStream(new FileInputStream(f));
                }
                catch(FileNotFoundException e) {}
            }

            return BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);
        }
        else{

            return BitmapFactory.decodeResource(getAppResources(), 2131165595);
        }
    }

    public static void setAppActive(boolean isActive){

        // commit writes synchronously, so isAppActive sees the new value as soon as this returns;
        // the file name depends on the current app id and staging mode.
        getAppContext().getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("GB_IS_WEBZINE_ACTIVE", isActive)
                .commit();
    }

    public static boolean isSandboxApp() {

        return false;
    }

    public static boolean isAppActive(){

        // Returns true when no value has been stored yet for the current prefix.
        boolean active = getAppContext().getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("GB_IS_WEBZINE_ACTIVE", true);

        return active;
    }
}
