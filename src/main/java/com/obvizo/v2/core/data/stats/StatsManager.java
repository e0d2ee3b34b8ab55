/*
 * Collects usage statistics for the app and sends them to a stats server as a signed form POST
 * "ping". When the external stats module is activated, it also forwards page views, events,
 * sharings and locations to that module. getInstance builds the singleton, opens the preferences
 * file and creates a persistent device id. initStats then asks for a push token and a location,
 * and checkIfTokenAndLocationAreReadyForPing sends the ping once both readiness flags are set.
 * Counters and per-item stats live in static fields; stopTracking saves them to preferences and a
 * disk cache, and startTracking reloads them. The ping runs in an AsyncTask that gathers device
 * details, reverse geocodes, posts, reads the reply and, on success, resets the counters through
 * initAfterSendingRequest.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.FCMRegistrationService;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.SentryUtils;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.commerce.models.GBOrder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemForStats;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceFirebaseStatsInterface;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stats Manager implements obvizo generic stats and can call the stats module implementation.
 */
public class StatsManager implements TimeoutableLocationListener.GeolocationListener {

    /**
     * Ways a user can log in or sign up; each constant carries its lowercase string in valueName.
     */
    public enum LoginOrSignupMethod {
        STANDARD("standard"),
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        APPLE("apple");


        public String valueName;

        LoginOrSignupMethod(String valueName) {
            this.valueName = valueName;
        }
    }

    /**
     * Payment methods, each mapped to the string in payment_name, which differs from the constant
     * name for some entries such as MERCADOPAGO and TEST.
     */
    public enum PaymentMethod {
        GOOGLE_PAY("google_pay"),
        MERCADOPAGO("mercado"),
        PAYPAL("paypal"),
        CREDIT_CARD("credit_card"),
        OFFLINE("offline"),
        TEST("test_gateway");

        public String payment_name;

        PaymentMethod(String payment_name) {
            this.payment_name = payment_name;
        }
    }

    /**
     * Checkout paths, each carrying the string stored in path_name.
     */
    public enum CheckoutPath {
        ONE_CLICK("1clic"),
        REGULAR("regular");

        public String path_name;

        CheckoutPath(String path_name) {
            this.path_name = path_name;
        }
    }

    /**
     * Serializable snapshot of an order's total, number, tax amount, shipping cost and promo code,
     * copied once in the constructor; later changes to the numeric fields of the order are not
     * reflected here.
     */
    public static class OrderStatsInfos implements Serializable {
        private double total;
        private String id;
        private double taxAmount;
        private double shippingCost;
        private String promoCode;

        /**
         * Reads order.pricingDetails directly, so an order whose pricingDetails is null throws a
         * NullPointerException in this constructor.
         */
        public OrderStatsInfos(GBOrder order) {
            total = order.total;
            id = order.orderNumber;
            taxAmount = 0;
            taxAmount = order.pricingDetails.taxAmount;
            shippingCost = 0;
            shippingCost = order.getShippingCost();
            promoCode = order.promoCode;
        }

        public double getTotal() {
            return total;
        }

        public String getId() {
            return id;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public double getShippingCost() {
            return shippingCost;
        }

        public String getPromoCode() {
            return promoCode;
        }
    }

    /**
     * Preferences file shared by all static helpers and set only in getInstance; setDeviceInfos
     * and setUdidAndDeviceToken check it for null, the other readers do not.
     */
    private static SharedPreferences mSharedPreferences;

    public enum ContentType {
        PRODUCT,
        COLLECTION,
        COUPON
    }

    /**
     * Plain holder passed to trackItemShared; itemId and sectionId select the per-item stats
     * entry, and the whole object goes to the external module.
     */
    public static class SharedStatsItem {
        public String sectionId;
        public String itemName;
        public String itemId;
        public String contentType;
        public String method;
    }

    /**
     * Callback for StatsManagerPingAsyncTask; onPostExecute calls exactly one of the two methods
     * when a listener is set.
     */
    public interface PingListener {
        void onPingSuccessful();
        void onPingFailed();
    }

    // === Members===
    private static StatsManager singleStatsManager = null;

    /**
     * Per-item stats sent in the ping's page_view array; replaced by the cached list in
     * startTracking, saved to the disk cache in saveSessionValues and cleared after a successful
     * ping.
     */
    private static List<GBItemForStats> mItems = new ArrayList<>();

    /**
     * Start of the current foreground session; null after stopTracking until startTracking sets it
     * again.
     */
    private static GregorianCalendar mSessionStartGregorianCalendar;
    /**
     * In-memory tracking state returned by getIfStatManagerIsTracking; the preferences keep a
     * separate isTracking flag.
     */
    private boolean isTracking;

    /**
     * Value sent as ping_type: 1 on first run and 2 after an upgrade, as chosen in
     * initPingTypeForStats, and 0 once the server answers with pingType ok.
     */
    private static int mPingType;
    /**
     * Launch count, loaded from preferences and incremented in getInstance and when the app
     * returns after more than 10 seconds in background; reset to 1 after a successful ping.
     */
    private static int mNbSessions = 0;
    /**
     * Comment, sharing and page-view counters for the current reporting period, persisted under
     * nbComments, nbSharings and nbPageViews.
     */
    private static int mNbComments, mNbSharings, mNbPageViews = 0;
    /**
     * Accumulated foreground time in milliseconds, persisted under sessionTime and averaged over
     * launches in the ping.
     */
    private static long mSessionTime;
    /**
     * Time at which stopTracking last ran; 0 until the app first goes to background.
     */
    private static long mTimeInBackground = 0;

    private static LocationManager mLocationManager;

    /**
     * Ping fields filled by setDeviceInfos and reverseGeocode inside the background task, and
     * nulled by initAfterSendingRequest.
     */
    private static String mBinaryVersion, mJsonVersion, mOsVersion, mDeviceName, mLanguage, mCountry, mCity, mUdid,
            mDeviceToken, mTimezone;
    /**
     * Coordinates from onLocationChanged; 0 for both means no location, so lat and lng are left
     * out of the ping and no reverse geocoding is done.
     */
    private static double mLat, mLng;
    /**
     * Readiness flags: checkIfTokenAndLocationAreReadyForPing sends a ping only when both the
     * location attempt and the push token attempt have reported.
     */
    private static boolean mGotLocation, mGotToken;
    private static String TAG = "StatsManager";

    /**
     * Disk cache holding the serialized mItems list under the key cachedStatsItems, in a directory
     * that carries the sandbox prefix.
     */
    private DiskCache statsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "stats");

    private StatsManager() {
    }

    /**
     * Lazily builds the singleton under the class lock. On the first call it opens the
     * preferences, creates the UDID if none is stored and marks AppWasKilled true until initStats
     * clears it. It also counts this launch by adding one to the stored nbSessions; only the
     * in-memory count changes here, and saveSessionValues writes it back later.
     */
    public static synchronized StatsManager getInstance() {

        if (singleStatsManager == null) {
            mSharedPreferences = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // The UDID is generated only when none is stored, so later launches and getDeviceUdid
            // reuse the same value.
            if (mSharedPreferences.getString("UDID", null) == null) {
                String googleId = Settings.Secure.getString(GBApplication.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                UUID uuid = UUID.randomUUID();
                // Concatenates ANDROID_ID, SDK level, a random UUID and the current time before
                // hashing, so two generations on one device produce different ids.
                String uuidWithOtherInfos = googleId + Build.VERSION.SDK_INT + uuid + System.currentTimeMillis();
                uuidWithOtherInfos = CryptoHelper.toSHA1(uuidWithOtherInfos);
                GBLog.important(TAG, "generated uuid = " + uuidWithOtherInfos);
                editor.putString("UDID", uuidWithOtherInfos);
            }
            editor.putBoolean("AppWasKilled", true);
            // commit writes synchronously, so the UDID and AppWasKilled are on disk before
            // getInstance returns.
            editor.commit();
            mNbSessions = getPreviousNBSessions();
            mGotLocation = false;
            mGotToken = false;

            mNbSessions++;

            singleStatsManager = new StatsManager();

        }
        return singleStatsManager;
    }

    public static void setSocialUserWithServiceName(String service, GBSocialUser user) {
        if (service.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK)) {

        } else if (service.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER)) {

        }
    }

    /**
     * Called when the server reply carries pingType ok; stores 0 without touching AppVersionCode.
     */
    private static void initPingTypeAfterPingRequest() {
        getInstance().setPingType(0, false);
    }

    /**
     * These readers return the values last written by saveSessionValues; createEventsObject uses
     * them, so the ping reports the saved counters, not the live ones.
     */
    private static int getPreviousNBSessions() {
        return mSharedPreferences.getInt("nbSessions", 0);
    }

    private static int getPreviousNBComments() {
        return mSharedPreferences.getInt("nbComments", 0);
    }

    private static int getPreviousNBSharing() {
        return mSharedPreferences.getInt("nbSharings", 0);
    }

    private static int getPreviousPageViews() {
        return mSharedPreferences.getInt("nbPageViews", 0);
    }

    private static long getPreviousSessionTime() {
        return mSharedPreferences.getLong("sessionTime", 0);
    }

    /**
     * Fills mCountry and mCity from the stored coordinates with a blocking Geocoder lookup, which
     * is why doInBackground calls it. Both are reset to empty first, so a missing location, an
     * empty result or an IOException leaves them empty rather than holding old values.
     */
    private static void reverseGeocode() {

        mCountry = "";
        mCity = "";

        if (mLng != 0 || mLat != 0) {
            // Locale.US fixes the locale of the returned address fields regardless of the device
            // locale.
            Geocoder geocoder = new Geocoder(GBApplication.getAppContext(), Locale.US);

            try {

                List<Address> addresses = geocoder.getFromLocation(mLat, mLng, 1);

                if (addresses.size() != 0) {
                    mCountry = addresses.get(0).getCountryCode();
                    mCity = addresses.get(0).getLocality();
                }

            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers the device fields sent in the ping; returns without changing anything when
     * mSharedPreferences is still null.
     */
    private static void setDeviceInfos() {
        if (mSharedPreferences == null) {
            return;
        }

        // UDID - Token
        setUdidAndDeviceToken();

        // Binary version
        try {
            // versionCode from the package manager; any exception makes the binary version fall
            // back to the string 10.
            int versionCode = GBApplication.getAppContext().getPackageManager()
                    .getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
            mBinaryVersion = String.valueOf(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            mBinaryVersion = "10";
        }

        // Json version
        mJsonVersion = String.valueOf(DataManager.instance().getSettingsTimestamp());

        // OS version
        mOsVersion = Build.VERSION.RELEASE;

        // Device name
        mDeviceName = Build.MODEL;

        // Language
        mLanguage = Locale.getDefault().getLanguage();

        // Timezone
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The Z pattern yields an RFC 822 offset such as +0100, formatted with Locale.US.
        SimpleDateFormat tz = new SimpleDateFormat("Z", Locale.US);
        mTimezone = tz.format(cal.getTime());

        // Reloads the ping type saved by setPingType, defaulting to 0.
        mPingType = mSharedPreferences.getInt("pingType", 0);

    }

    /**
     * Starts the background ping unless the app is a sandbox build. On success the counters are
     * reset. On failure only the two readiness flags are cleared, so counters keep accumulating
     * and go out with a later ping.
     */
    public static void doStatsPing() {
        // If sandbox app, no stat are sent
        if (GBApplication.isSandboxApp()) {
            return;
        }

        // Launch the AsyncTask to do some treatments before sending the post
        new StatsManagerPingAsyncTask(new PingListener() {

            @Override
            public void onPingSuccessful() {
                GBLog.important(TAG, "pingSuccessful");
                StatsManager.getInstance().initAfterSendingRequest();
            }

            @Override
            public void onPingFailed() {
                GBLog.important(TAG, "ping Failed");
                // Clearing the flags means a new ping waits until both location and token are
                // reported again.
                mGotLocation = false;
                mGotToken = false;
            }
        }).execute();

    }

    /**
     * Builds the POST form fields for the obvizo.ping method from the static fields;
     * setDeviceInfos and reverseGeocode must run first, or the device fields are null or left from
     * an earlier ping. The body string assembled below only goes to the log; the returned map is
     * what gets posted.
     */
    public static Map<String, String> getHttpParamsObviZoPing() {
        Map<String, String> map = new HashMap<>();

        map.put("api_key", getWmApiKey());
        // The signature covers only the secret, the key and the method name, not the other fields.
        map.put("api_sig", getApiSigWithMethodName("obvizo.ping"));

        map.put("format", "json");

        map.put("method", "obvizo.ping");

        map.put("webzine_id", CommonConstants.APP_ID);
        map.put("udid", mUdid);
        map.put("token", mDeviceToken);
        map.put("platform", "android");

        map.put("binary_version", mBinaryVersion);

        map.put("json_version", mJsonVersion);
        // fromStore is 1 only when isFromStore finds the expected installer package.
        if (isFromStore()) {
            map.put("fromStore", "1");
        } else {
            map.put("fromStore", "0");
        }

        map.put("os_version", mOsVersion);
        map.put("device_name", mDeviceName);
        map.put("language", mLanguage);
        map.put("country", mCountry);
        map.put("city", mCity);
        // Coordinates are sent only when at least one is non-zero, the same test reverseGeocode
        // uses.
        if (mLng != 0 || mLat != 0) {
            map.put("lat", String.valueOf(mLat));
            map.put("lng", String.valueOf(mLng));
        }

        map.put("timezone", mTimezone);
        map.put("ping_type", String.valueOf(mPingType));

        map.put("tablet", "0");

        // user_id is included only for a valid classic user of either kind.
        if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3()) {
            map.put("user_id", GBAppUser.instance().getUserId());
        }
        // events is a JSON text carried inside a single form field.
        map.put("events", createEventsObject());

        try {
            if (!map.isEmpty()) {
                StringBuilder bodyBuilder = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                // constructs the POST body using the parameters
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    // Null values are logged as empty strings; the map itself keeps the nulls.
                    String value = param.getValue() != null ? param.getValue() : "";
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    // the request signature is kept out of the logs
                    if ("api_sig".equals(param.getKey())) {
                        encodedValue = "***";
                    }

                    bodyBuilder.append(param.getKey()).append('=').append(encodedValue);
                    if (iterator.hasNext()) {
                        bodyBuilder.append('&');
                    }
                }
                GBLog.bigStringImportant(TAG, bodyBuilder);
            }

        } catch (Exception e) {
            GBLog.e(TAG, "problem on loggin ping params");
        }

        return map;
    }

    /**
     * Builds the events JSON from the saved counters. Each scalar is wrapped as an array holding
     * one object with a string value; for example, a saved count of 3 launches becomes nb_launchs:
     * [{"value":"3"}].
     */
    private static String createEventsObject() {

        ObjectMapper mapper = new ObjectMapper();
        ObjectNode rootNode = mapper.createObjectNode();

        int nbLaunch = getPreviousNBSessions();
        // Treats zero saved launches as one, so the division below never divides by zero.
        if (nbLaunch == 0)
            nbLaunch = 1;
        rootNode.set("nb_launchs", getSimpleInformationValueFormatted(String.valueOf(nbLaunch)));

        int nbPageViews = getPreviousPageViews();
        rootNode.set("page_views", getSimpleInformationValueFormatted(String.valueOf(nbPageViews)));

        // Average session length in whole seconds: 125000 ms saved over 4 launches gives 31250 ms,
        // then 31 seconds after integer division.
        long avgSessionTime = getPreviousSessionTime() / nbLaunch;
        avgSessionTime = avgSessionTime / 1000;

        rootNode.set("session_time", getSimpleInformationValueFormatted(String.valueOf(avgSessionTime)));

        int nbComment = getPreviousNBComments();
        rootNode.set("nb_comments", getSimpleInformationValueFormatted(String.valueOf(nbComment)));

        int nbSharing = getPreviousNBSharing();
        rootNode.set("sharings", getSimpleInformationValueFormatted(String.valueOf(nbSharing)));

        // PageView value section
        if (!mItems.isEmpty()) {
            // page_view is omitted when no item was tracked; otherwise it holds one object per
            // entry in mItems, in list order.
            ArrayNode pageView_Array = JsonNodeFactory.instance.arrayNode();
            for (int i = 0; i < mItems.size(); i++) {
                pageView_Array.add(createPageViewItem(mItems.get(i)));
            }
            rootNode.set("page_view", pageView_Array);
        }
        return rootNode.toString();
    }

    /**
     * Serializes one item's identity fields and its view, sharing, favorite and comment counts,
     * with the field names kept as written, including titre and nb_vues.
     */
    private static JsonNode createPageViewItem(GBItemForStats itemForStats) {

        ObjectMapper mapper = new ObjectMapper();
        ObjectNode rootNode = mapper.createObjectNode();

        rootNode.put("item_id", itemForStats.getGBItemId());
        rootNode.put("section_id", itemForStats.getItemSectionId());
        rootNode.put("titre", itemForStats.getGBItemTitle());
        rootNode.put("url", itemForStats.getGBItemUrl());
        rootNode.put("thumb_url", itemForStats.getGBItemThumbUrl());
        rootNode.put("date", itemForStats.getGBItemDate());

        rootNode.put("nb_vues", itemForStats.getItemNbViews());
        rootNode.put("nb_sharings", itemForStats.getItemNbSharings());
        rootNode.put("nb_favoris", itemForStats.getItemNbFavorites());
        rootNode.put("nb_comments", itemForStats.getItemNbComments());

        return rootNode;
    }

    private static ArrayNode getSimpleInformationValueFormatted(String objectToFill) {

        // sub value section, for simple elements of the JSON array that only possess a "value" element
        ObjectNode value = JsonNodeFactory.instance.objectNode();
        value.put("value", objectToFill);

        ArrayNode array = JsonNodeFactory.instance.arrayNode();
        array.add(value);

        return array;
    }

    /**
     * Returns true only when the installer package name contains com.android.vending; a null
     * installer counts as false.
     */
    private static boolean isFromStore() {
        Context context = GBApplication.getAppContext();
        String appPackage = context.getPackageName();
        String installer = context.getPackageManager().getInstallerPackageName(appPackage);
        if (installer != null && installer.contains("com.android.vending")) {
            // the package is valid
            GBLog.important("FROMSTORE", "true");
            return true;
        } else
            GBLog.important("FROMSTORE", "false");
        // the install is from a unknown source
        return false;
    }

    /**
     * MD5 of secret, then key, then method name, lowercased; the same inputs always give the same
     * signature.
     */
    private static String getApiSigWithMethodName(String apiSigMethodName) {

        String s = getWmApiSecret() + getWmApiKey();
        s += apiSigMethodName;

        return (CryptoHelper.md5(s)).toLowerCase();
    }

    private static String getWmApiKey() {
        return GBApplication.getApiKey();
    }

    private static String getWmApiSecret() {
        return GBApplication.getApiSecretKey();
    }

    /**
     * Decides whether a ping succeeded from the first response line. A null reply, a reply without
     * stat, or one whose stat is fail counts as failure. Any other text stat counts as success,
     * and a reply that cannot be parsed also counts as success. When the reply has pingType ok,
     * the stored ping type is reset to 0.
     */
    private static boolean getResponseStatusBoolean(String response) {
        if (response != null) {
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = mapper.getFactory();
            try {

                JsonNode rootNode = mapper.readTree(factory.createJsonParser(response));
                if (!rootNode.has("stat")) {
                    return false;
                } else if (rootNode.get("stat").textValue().contentEquals("fail")) {
                    return false;
                } else {
                    if (rootNode.has("pingType") && rootNode.get("pingType").textValue().contentEquals("ok")) {
                        initPingTypeAfterPingRequest();
                    }
                    return true;
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }

        }
        return false;
    }

    /**
     * Copies the token and UDID from preferences into the ping fields; an unset token becomes
     * empty and an unset UDID stays null.
     */
    private static void setUdidAndDeviceToken() {
        if (mSharedPreferences != null) {
            mDeviceToken = mSharedPreferences.getString("deviceToken", "");
            mUdid = mSharedPreferences.getString("UDID", null);
        }
    }

    /**
     * Reads the UDID straight from the preferences file, so it works before getInstance, but it
     * returns null if no UDID has been generated yet.
     */
    public static String getDeviceUdid() {
        SharedPreferences preferences = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString("UDID", null);
    }

    /**
     * Returns null when the external stats module is not activated, so callers must check the
     * result.
     */
    public ICommerceFirebaseStatsInterface getCommerceFirebaseManager() {
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            return ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().getCommerceFirebaseStatsManager();
        }
        return null;
    }

    // =====================================================================
    // SETTERS AND GETTERS
    // =====================================================================
    public void setGotLocation(boolean gotLocation) {
        GBLog.important(TAG, "gotLocation" + gotLocation);
        mGotLocation = gotLocation;
    }

    public void setGotPushToken(boolean gotPushToken) {
        GBLog.important(TAG, " got device token for push " + gotPushToken);
        mGotToken = gotPushToken;
    }

    public void setGotFbSocialUser(boolean gotFbUserInfo) {
    }



        // =====================================================================
        // INIT
        // =====================================================================

    public void initAfterSendingRequest() {
        // Runs after a successful ping: clears the device fields, which the next setDeviceInfos
        // rebuilds, and zeroes the counters that were just reported.
        mUdid = null;
        mDeviceToken = null;
        mBinaryVersion = null;
        mJsonVersion = null;
        mOsVersion = null;
        mDeviceName = null;
        mLanguage = null;
        mCountry = null;
        mCity = null;
        mLat = 0;
        mLng = 0;
        mTimezone = null;
        mNbComments = 0;
        mNbSharings = 0;
        // Keeps the page views counted since the last save: with 12 live views and 10 saved and
        // sent, 2 remain; max stops the result from going below zero when the live count is lower
        // than the saved one.
        mNbPageViews = Math.max(0, mNbPageViews - getPreviousPageViews());
        // In background the session start is null, so a fresh start is created and the time
        // computed below is about zero.
        if (mSessionStartGregorianCalendar == null) {
            mSessionStartGregorianCalendar = new GregorianCalendar();
        }
        // Replaces the accumulated time with the time elapsed since the current session start.
        mSessionTime = System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis();
        // The launch count restarts at 1 for the new reporting period.
        mNbSessions = 1;
        mItems.clear();
        mGotLocation = false;
        mGotToken = false;

        // Persists the reset counters and the emptied item list before recording the ping time.
        saveSessionValues();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // lastPingRequestDate drives the 24-hour check in
        // checkIfWeCanSendPingAfterBackgroundReturnAndDoIt.
        editor.putLong("lastPingRequestDate", System.currentTimeMillis());
        editor.commit();
        GBLog.d(TAG, "init after request OK");

    }

    /**
     * Called on return to the foreground. It counts a new session when more than 10 seconds have
     * passed since stopTracking and reloads the saved counters and items. It may then start a
     * location request that leads to a ping, and finally starts timing the session.
     */
    public void startTracking() {

        isTracking = true;

        // A zero mTimeInBackground means no stopTracking has run yet, so the first start adds
        // nothing beyond the launch counted in getInstance; for example, a return 15000 ms after
        // stopTracking adds a session, while one after 8000 ms does not.
        if (mTimeInBackground != 0 && System.currentTimeMillis() - mTimeInBackground > 10000) {
            mNbSessions++;
        }

        getDefaultValuesFromLastSession();

        checkIfWeCanSendPingAfterBackgroundReturnAndDoIt();

        mSessionStartGregorianCalendar = new GregorianCalendar();
        mSessionStartGregorianCalendar.setTimeInMillis(System.currentTimeMillis());

        GBLog.d(TAG, "is now tracking");
    }

    /**
     * Adds the session's elapsed time to mSessionTime, saves all counters and items, and records
     * when the app went to background.
     */
    public void stopTracking() {
        isTracking = false;

        if (mSessionStartGregorianCalendar != null) {

            mSessionTime += (System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis());
        }
        // Nulling the start means a second stopTracking in a row adds no extra time.
        mSessionStartGregorianCalendar = null;

        saveSessionValues();

        mTimeInBackground = System.currentTimeMillis();
        GBLog.d(TAG, "sessionTime " + String.valueOf(mSessionTime));
        GBLog.d(TAG, "not tracking anymore");
    }

    /**
     * Counts the sharing globally and hands the item to the external module; per-item counts are
     * handled in trackItemShared.
     */
    private void trackSharing(SharedStatsItem sharedStatsItem) {
        mNbSharings++;
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().trackSharingExternalStats(sharedStatsItem);
        }
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
    }

    /**
     * Counts a comment and also reports it as an item / Commented event.
     */
    public void trackComments(String commentsValue) {
        mNbComments++;
        trackEvent("item", "Commented", commentsValue);
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
    }

    private void initTrackers() {
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().initExternalProviders();
        }
    }


    public void startTrackingExternStats(Activity activity) {
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().startTrackingExternalStats(activity);
        }
    }

    /**
     * Only the global page-view counter changes here; per-item views go through
     * checkListAndAddItemForStats.
     */
    public void trackPageView(String pageName) {
        mNbPageViews++;
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().trackPageView(pageName);
        }
    }

    /**
     * Forwards every event to the external module when it is active. It also records the label for
     * Sentry when a section appears, which requires all three strings to be valid.
     */
    public void trackEvent(String category, String action, String label) {
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().trackEventExternalStats(category, action, label);
        }
        if (Utils.areStringValid(category, action, label)) {
            if (category.contentEquals("section") && action.contentEquals("Did Appear")) {
                SentryUtils.Companion.logSectionNameForSentry(label);
            }
        }
    }

    public void stopTrackingExternStats(Activity activity) {
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().stopTrackingExternalStats(activity);
        }
    }

    private void trackLocation(Location location) {
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().trackLocation(location);
        }
    }

    /**
     * Marks isTracking in preferences and loads the counters saved by saveSessionValues, replacing
     * the in-memory mItems with the cached list.
     */
    private void getDefaultValuesFromLastSession() {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isTracking", true);
        editor.commit();

        mNbComments = mSharedPreferences.getInt("nbComments", 0);
        mNbSharings = mSharedPreferences.getInt("nbSharings", 0);
        mNbPageViews = mSharedPreferences.getInt("nbPageViews", 0);
        mSessionTime = mSharedPreferences.getLong("sessionTime", 0);
        mItems = extractGBItemsFromCache();

        GBLog.d(TAG, "preferences extracted");
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
        GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
        GBLog.d(TAG, "sessionTime: " + String.valueOf(mSessionTime));
    }

    /**
     * Writes the counters and session count synchronously with commit and stores isTracking as
     * false, then serializes mItems to the disk cache.
     */
    private void saveSessionValues() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isTracking", false);
        editor.putInt("nbComments", mNbComments);
        editor.putInt("nbPageViews", mNbPageViews);
        editor.putInt("nbSharings", mNbSharings);
        editor.putLong("sessionTime", mSessionTime);
        editor.putInt("nbSessions", mNbSessions);
        editor.commit();
        writeStatsGBitemsToCache();
        GBLog.d(TAG, "preferences saved");
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
        GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
        GBLog.d(TAG, "nbSessions: " + String.valueOf(mNbSessions));
    }

    /**
     * On first use it only records the current time. Afterwards, if more than 86400000 ms (24
     * hours) have passed since the last ping, it requests a location, whose result may complete
     * the readiness check and send a ping.
     */
    private void checkIfWeCanSendPingAfterBackgroundReturnAndDoIt() {

        if (!mSharedPreferences.contains("lastPingRequestDate")) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong("lastPingRequestDate", System.currentTimeMillis());
            editor.commit();

        } else {
            long lastRequestDate = mSharedPreferences.getLong("lastPingRequestDate", 0L);
            long timeSinceLastRequest = System.currentTimeMillis() - lastRequestDate;
            GBLog.d(TAG, "time for between now and last request" + String.valueOf(timeSinceLastRequest));

            if (timeSinceLastRequest > 86400000) {
                getLocation();
            }
        }
    }

    /**
     * Unchecked cast of whatever the cache holds under cachedStatsItems; a missing entry yields an
     * empty list.
     */
    private List<GBItemForStats> extractGBItemsFromCache() {
        List<GBItemForStats> items = (List<GBItemForStats>) statsCache.getObject("cachedStatsItems");
        if (items == null)
            items = new ArrayList<GBItemForStats>();
        return items;
    }

    /**
     * Always writes a list, using an empty one when mItems is null, so the next extract finds a
     * valid entry.
     */
    private void writeStatsGBitemsToCache() {
        if (mItems != null)
            statsCache.saveObject(mItems, "cachedStatsItems");
        else
            statsCache.saveObject(new ArrayList<GBItemForStats>(), "cachedStatsItems");
    }

    /**
     * Requests location updates only when the geoloc module is active and foreground permission is
     * granted. Every other path calls locationFailed, which still marks location as done, so the
     * ping is not held back waiting for it.
     */
    private void getLocation() {
        if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
            if (!GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                locationFailed();
                return;
            }
        } else {
            locationFailed();
            return;
        }

        mLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        try {

            // This instance receives the results through the GeolocationListener methods
            // onLocationChanged and onLocationFailed.
            TimeoutableLocationListener locationListener = new TimeoutableLocationListener(mLocationManager, 10000, this);

            boolean provider_ok = false;

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Updates at most every 1000 ms or 100 m; when both GPS and network providers are
                // enabled, both feed the same listener.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 100L, locationListener);
                GBLog.i(TAG, "GPS Provider OK");

                provider_ok = true;
            }

            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 100L, locationListener);
                GBLog.i(TAG, "Network Provider OK");

                provider_ok = true;
            }


            // With neither provider enabled no update would arrive, so failure is reported
            // directly.
            if (!provider_ok) {
                GBLog.important(TAG, "not located: no provider available");
                locationFailed();
            }


        } catch (Exception e) {
            // A SecurityException or any other error from the location manager ends the same way
            // as having no provider.
            GBLog.i(TAG, "not located");
            locationFailed();
        }
    }

    // =====================================================================
    // PINGINFOS
    // =====================================================================

    public boolean getIfStatManagerIsTracking() {
        return isTracking;
    }

    // =====================================================================
    // GEOLISTENER METHODS
    // =====================================================================

    @Override
    public void onLocationFailed(String failMessage) {
        GBLog.important(TAG, "not located : time out");
        locationFailed();
    }

    /**
     * Accepts only fixes with an accuracy under 5000 m that is not zero; other fixes are ignored
     * and leave the location flag unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {
        GBLog.important(TAG, "Location changed");
        if (location.getAccuracy() < 5000 && location.getAccuracy() != 0) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            GBLog.important(TAG, "Accuracy of position ok");
            trackLocation(location);
            setGotLocation(true);
            checkIfTokenAndLocationAreReadyForPing();
        }
    }

    /**
     * Clears the coordinates, so no lat, lng, country or city is sent, but still sets the location
     * flag, so the ping can go out once the token is ready.
     */
    private void locationFailed() {
        GBLog.important(TAG, "location failed");
        mLat = 0;
        mLng = 0;
        setGotLocation(true);
        checkIfTokenAndLocationAreReadyForPing();
    }

    // =====================================================================
    // PING TYPE
    // ==================================================================

    private void setPingType(int type, boolean updateAppVersion) {
        // Saves the type and, when asked, the current versionCode as AppVersionCode, which
        // isAppUpgrade later compares against.
        mPingType = type;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("pingType", mPingType);

        if (updateAppVersion) editor.putInt("AppVersionCode", setAppVersion());
        editor.commit();
        GBLog.important(TAG, "pingType = " + mPingType);
    }

    /**
     * Reads the installed versionCode, or returns 0 if the package lookup fails.
     */
    private int setAppVersion() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = GBApplication.getAppContext().getPackageManager()
                    .getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GBLog.d(TAG, "AppVersionCode = " + versionCode);

        return versionCode;
    }

    // =====================================================================
    // ITEMS INFOS
    // =====================================================================

    public void checkListAndAddItemForStats(GBItem item, String itemId, String sectionTitle) {
        // The lookup removes a matching entry, so adding it back moves it to the end of mItems
        // with one more view; a new entry starts with the counts set by the GBItemForStats
        // constructor.
        GBItemForStats ifAlreadyExist = getItemIfItAlreadyExistInStatItemsList(item, sectionTitle);

        if (ifAlreadyExist == null) {
            GBItemForStats itemForStats = new GBItemForStats(item, sectionTitle, itemId);
            mItems.add(itemForStats);
        } else {
            ifAlreadyExist.addItemNbViews();
            mItems.add(ifAlreadyExist);
        }

        // getInstance returns this same singleton here.
        getInstance().trackEvent("item_detail_view", "Did Appear", item.getTitle());

    }


    /**
     * Always counts the sharing globally, but the per-item sharing count grows only for an item
     * already in mItems; unknown items are not added.
     */
    public void trackItemShared(SharedStatsItem params) {

        trackSharing(params);

        GBItemForStats idAlreadySaved = getItemIfItAlreadyExistInStatItemsList(params.itemId,
                params.sectionId);
        if (idAlreadySaved != null) {
            idAlreadySaved.addItemNbSharings();
            mItems.add(idAlreadySaved);
        }
    }

    /**
     * Always counts the comment globally, but the per-item comment count grows only for an item
     * already in mItems.
     */
    public void trackItemCommented(String itemId, String sectionId, String commentsValue) {

        trackComments(commentsValue);

        GBItemForStats idAlreadySaved = getItemIfItAlreadyExistInStatItemsList(itemId, sectionId);
        if (idAlreadySaved != null) {
            idAlreadySaved.addItemNbComments();
            mItems.add(idAlreadySaved);
        }
    }

    /**
     * Unlike sharings and comments, a favorite for an item not yet in mItems creates a new entry
     * with one favorite.
     */
    public void trackItemFavorite(GBItem item, String sectionId, String itemId) {

        GBItemForStats idAlreadySaved = getItemIfItAlreadyExistInStatItemsList(item, sectionId);
        if (idAlreadySaved != null) {
            idAlreadySaved.addItemNbFavorites();
            mItems.add(idAlreadySaved);
        } else {
            GBItemForStats itemForStats = new GBItemForStats(item, sectionId, itemId);
            itemForStats.addItemNbFavorites();
            mItems.add(itemForStats);
        }
    }

    /**
     * Finds the first entry with the same item id and section, removes it from mItems and returns
     * it, or returns null. Callers must add a returned entry back, or its stats are lost.
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(GBItem item, String sectionId) {
        GBLog.v(TAG, "checkItem");
        GBItemForStats itemFound = null;
        if (mItems.size() == 0) {
            return itemFound;
        }

        boolean notFound = true;
        for (int i = 0; i < mItems.size() && notFound; i++) {
            if (mItems.get(i).getGBItemId().contentEquals(item.getId()) && mItems.get(i).getItemSectionId().contentEquals(sectionId)) {
                itemFound = mItems.get(i);
                mItems.remove(i);
                notFound = false;
            }
        }
        return itemFound;
    }

    /**
     * Same search and removal as above, keyed by a plain item id string instead of a GBItem.
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(String itemId, String sectionId) {
        GBLog.v(TAG, "checkItem");
        GBItemForStats itemFound = null;
        if (mItems.size() == 0) {
            return itemFound;
        }

        boolean notFound = true;
        for (int i = 0; i < mItems.size() && notFound; i++) {
            if (mItems.get(i).getGBItemId().contentEquals(itemId) && mItems.get(i).getItemSectionId().contentEquals(sectionId)) {
                itemFound = mItems.get(i);
                mItems.remove(i);
                notFound = false;
            }
        }
        return itemFound;
    }

    // =====================================================================
    // PING INFOS
    // =====================================================================

    private void checkIfTokenAndLocationAreReadyForPing() {
        // Both flags are cleared before the ping starts, so a second callback arriving while it
        // runs does not launch another ping.
        if (mGotLocation && mGotToken) {

            mGotLocation = false;
            mGotToken = false;

            doStatsPing();
        }
    }

    // =====================================================================
    // INIT STATS
    // =====================================================================

    public void initStats(Context context) {
        // Clears the AppWasKilled flag set in getInstance, then starts the external trackers, push
        // registration, ping type selection and a location request. Push and location each set a
        // readiness flag, and whichever reports last triggers the first ping.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("AppWasKilled", false);
        editor.commit();

        initTrackers();
        initPush(context);
        initPingTypeForStats(context);
        getLocation();
    }

    /**
     * No stored type means a first run: type 1, and the version is saved. A stored 0 becomes 2 if
     * the installed versionCode is above the saved one, and otherwise stays 0. Any other stored
     * value is left unchanged.
     */
    private void initPingTypeForStats(Context context) {
        if (!mSharedPreferences.contains("pingType")) {
            getInstance().setPingType(1, true);
        } else {
            if (mSharedPreferences.getInt("pingType", 1) == 0) {
                if (isAppUpgrade(context)) {
                    getInstance().setPingType(2, true);
                } else {
                    getInstance().setPingType(0, false);
                }
            }
        }
    }

    /**
     * True when the installed versionCode exceeds AppVersionCode; with nothing saved the stored
     * value reads as 0, so any positive versionCode counts as an upgrade.
     */
    private boolean isAppUpgrade(Context context) {
        int appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (mSharedPreferences.getInt("AppVersionCode", 0) < appVersionCode);
    }

    /**
     * Sandbox builds and devices marked deviceUnregistered use an empty token and are marked ready
     * at once. Otherwise, a missing stored token or an upgrade starts registration with the flag
     * false, to be set later by setDeviceToken. With a stored token and no upgrade, the flag is
     * set immediately.
     */
    private void initPush(Context context) {

        if (GBApplication.isSandboxApp() || mSharedPreferences.getBoolean("deviceUnregistered", false)) {
            mDeviceToken = "";
            setGotPushToken(true);
        } else {
            if (!Utils.isStringValid(mSharedPreferences.getString("deviceToken", "")) || isAppUpgrade(context)) {
                setGotPushToken(false);
                StatsManager.getInstance().registerDeviceForPush(true);
            } else {
                GBLog.d(TAG, "PUSH: no registration");
                setGotPushToken(true);
            }
        }
    }

    /**
     * Starts FCMRegistrationService with register true and passes pingServer through unchanged;
     * any failure to start the service is only logged.
     */
    public void registerDeviceForPush(boolean pingServer) {

        try {
            GBLog.important(TAG, "PUSH: registering");
            Intent intentRegister = new Intent(GBApplication.getAppContext(), FCMRegistrationService.class);
            intentRegister.putExtra("register", true);
            intentRegister.putExtra("pingServer", pingServer);
            intentRegister.putExtra("offline", false);
            GBApplication.getAppContext().startService(intentRegister);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Starts the same service with register false; any failure is only logged.
     */
    public void unregisterDeviceForPush() {

        try {
            GBLog.important(TAG, "PUSH: unregistering");
            Intent intentRegister = new Intent(GBApplication.getAppContext(), FCMRegistrationService.class);
            intentRegister.putExtra("register", false);
            intentRegister.putExtra("offline", false);
            GBApplication.getAppContext().startService(intentRegister);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Entry point for the registration result: stores the token in memory, marks it ready and
     * sends the ping if the location is also ready.
     */
    public void setDeviceToken(String token) {
        mDeviceToken = token;
        setGotPushToken(true);
        GBLog.important(TAG, "device token for push: " + mDeviceToken);
        checkIfTokenAndLocationAreReadyForPing();
    }


    // =====================================================================
    // BACKGROUND/FOREGROUND
    // =====================================================================

    public long getTimeInBackground() {
        return mTimeInBackground;
    }

    // Ping AsyncTask
    public static class StatsManagerPingAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * May be null, in which case the result is only logged.
         */
        private PingListener listener = null;

        public StatsManagerPingAsyncTask(PingListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on a worker thread: refreshes the device fields, reverse geocodes, posts the form
         * and judges only the first line of the response. A non-2xx status or any exception yields
         * false.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {

            GBLog.important(TAG, "stats process begins");


            setDeviceInfos();
            reverseGeocode();

            // PERFORM REQUEST
            try {
                HttpResult httpRes = GBNetworkManager.instance().post("https://api.stats-service.example/statsapi/stats/v2/", StatsManager.getHttpParamsObviZoPing());

                if (httpRes.is2XX()) {

                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpRes.getDownloadStream()));

                    String ResponseFromServer = streamReader.readLine();
                    streamReader.close();

                    GBLog.important(TAG, "String received : " + ResponseFromServer);
                    return getResponseStatusBoolean(ResponseFromServer);
                } else {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the main thread and calls onPingSuccessful or onPingFailed according to the
         * result.
         */
        @Override
        protected void onPostExecute(Boolean gotValidPingResponse) {

            GBLog.i(TAG, "PING onPostExecute result: " + gotValidPingResponse);

            if (listener != null) {
                if (gotValidPingResponse) {
                    listener.onPingSuccessful();
                } else {
                    listener.onPingFailed();
                }
            }

        }
    }
}
