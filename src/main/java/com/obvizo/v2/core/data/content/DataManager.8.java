package com.obvizo.v2.core.data.content;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.PreloadImagesPlugin;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager implements IDataManager {

    private static final String TAG;

    private static IDataManager instance;

    private DiskCache settingsCache = null;
    private ItemsDiskCache itemsCache = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private boolean initSettingsOk = false;
        private boolean initLanguagesOk = false;
        private WeakReference<InitListener> listener = null;

        @Deprecated
        private void migrateV3FavesToV4() {

            final Context context = GBApplication.getAppContext();
            final SharedPreferences prefs = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            boolean migrationDone = prefs.getBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, false);

            // Do migration only when needed and only if a cache of GBItems already exist.
            if( !migrationDone && itemsCache.cacheExists() ) {

                // Wrap all in a global try catch to avoid crash here.
                try {
                    GBLog.important(TAG, "Migration of favorites from v3 to v4");

                    // Initialize the old item factory before reading old cached items
                    com.obvizo.v2.models.GBItemFactory.createItem(new JSONObject());

                    // 1. Load the HashMap of faves: {item id --> localstatus}
                    Map<String, String> favorites;
                    try {

                        String cacheFilename = "favorites";
                        if( !itemsCache.getFile(cacheFilename, false).exists() ) {
                            GBLog.d(TAG, "No favorites yet");
                            favorites = new LinkedHashMap<>();
                        }
                        else {
                            // An existing file that does not hold a LinkedHashMap throws here and
                            // is handled like a missing map, so the old items are still cleared
                            // below.
                            favorites = (LinkedHashMap<String, String>) itemsCache.getObject(cacheFilename);
                        }
                    }
                    catch (Exception e) {
                        GBLog.e(TAG, "MIGRATIONOF FAVORITES CAN'T BE DONE: no faves hashmap found");
                        favorites = new LinkedHashMap<>();
                    }

                    // Execute the migration only when favorites exist
                    if( !favorites.isEmpty() ) {

                        // 2. Build a new HashMap of faves: {old cached item --> localstatus}
                        final Map<com.obvizo.v2.models.GBItem, String> newFavesHashmap = new LinkedHashMap<>();
                        for( Map.Entry<String, String> entry : favorites.entrySet() ) {
                            String itemId = entry.getKey();
                            String localStatus = entry.getValue();
                            // Each favourite is stored under its item id with an ".item" suffix;
                            // ids whose cached object is missing are silently dropped from the
                            // migration.
                            com.obvizo.v2.models.GBItem oldV3ItemObj = (com.obvizo.v2.models.GBItem) itemsCache.getOldFaveObject(itemId + ".item");
                            if (oldV3ItemObj != null) {
                                newFavesHashmap.put(oldV3ItemObj, localStatus);
                            }
                        }

                        // 3. Clear all GBItems cached files and caches
                        clearItemsCache();

                        // 4. Save each item from the HashMap in a new file and cache, as well as its local status
                        if( !newFavesHashmap.isEmpty() ) {
                            for( Map.Entry<com.obvizo.v2.models.GBItem, String> entryTest: newFavesHashmap.entrySet() ) {
                                GBItem newItem;
                                try {
                                    // Create the new GBItem from the old one
                                    newItem = GBItemFactory.createItem(entryTest.getKey().createJsonObject());
                                    // Each item is converted separately, so one item that cannot
                                    // be rebuilt is skipped without stopping the rest of the list.
                                    addFavorite(newItem, entryTest.getValue());
                                } catch (Exception e) {
                                    // The old GBItem may crash to create the new one -> ignore it
                                    GBLog.e(TAG, "Migration of favorites: Impossible to create new GBItem from old one");
                                }
                            }
                        }
                    }
                    else {
                        // No favorites to migrate, just need to clear all old GBItems
                        clearItemsCache();
                    }
                }
                catch (Exception e) {
                    GBLog.important(TAG, "Migration of favorites from v3 to v4 WENT WRONG");
                }
            }

            // Set the flag for migration as done
            prefs.edit().putBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, true).commit();
        }

        private void launchPreloadCopyProcess() {
            int versionApp = Utils.getAppVersion();
            int versionAppLast = getPreviousAppVersion();
            // Only a strictly higher version counts as an update; a downgrade or the same version
            // keeps the existing caches.
            boolean isAppVersionUpdated = versionApp > versionAppLast;

            // check settings folder
            if (!settingsCache.cacheExists() || isAppVersionUpdated) {
                GBLog.important(TAG, "Copying settings from assets to cache");

                // empty cache
                settingsCache.emptyCache();

                // update the version
                settingsCache.saveText(String.valueOf(versionApp), "gbapp_version");
                settingsCache.initCache();

                // preload images
                GBImageLoader loader = GBImageLoader.Companion.init();
                loader.addImagePlugin(new PreloadImagesPlugin(null, settingsCache.getData("focal_images.json", true)));
                loader.runPlugins();

                // Settings and focal point data are reset after the copy so they are read again
                // from the new files, not from the values held in memory.
                Settings.reset();
                SettingsFocalPointImagesManager.reset();
                GBLog.important(TAG, "Copying settings from assets to cache FINISH");
            }

            // Migration runs before the content copy below, while the old item files are still on
            // disk; once the copy has run, the v3 favourites may no longer be there.
            migrateV3FavesToV4();

            // Check content folder
            if (!itemsCache.cacheExists() || isAppVersionUpdated) {
                GBLog.important(TAG, "Copying content from assets to cache");

                // copy content
                copyContentAssetFolderInCache("cache/content");

                // preload images
                GBImageLoader loader = GBImageLoader.Companion.init();
                loader.addImagePlugin(new PreloadImagesPlugin("cache/contentImages", null));
                loader.runPlugins();

                GBLog.important(TAG, "Copying content from assets to cache FINISH");

                GBLog.important(TAG, "Copying podcasts from assets to cache");

                // copy sound files
                copySoundAssetFolderInCache("cache/contentSounds");

                GBLog.important(TAG, "Copying podcasts from assets to cache FINISH");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Skip when sandbox mode is enabled
            if( !GBApplication.isSandboxApp() ) {
                // Load from assets to disk cache
                launchPreloadCopyProcess();
            }

            // Load settings in memory
            initSettingsOk = processSettings();

            if (!initSettingsOk) {
                GBLog.important(TAG, "Settings init KO");
            }

            // Load languages in memory
            initLanguagesOk = processLanguages();

            if (!initLanguagesOk) {
                GBLog.important(TAG, "Languages init KO");
            }

            // Load loyalty in memory
            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
                LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
            }
            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                LoyaltyManager.instance().getUserClubCardDetailsAPI();
            }

            // Load geofences & beacons in memory
            if(initSettingsOk && (!Settings.getGbsettingsBeaconDisabled() || !Settings.getGbsettingsGeofenceDisabled())) {
                retrieveAndSaveGeoPushsList();
            }

            if(initSettingsOk) {
                if(Utils.isStringValid(Settings.getChatSectionId()) && Settings.getGbsettingsChatpushenabled()) {
                    NotificationUtils.checkNotificationChannels("default_channel", "message_channel");
                } else {
                    NotificationUtils.checkNotificationChannels("default_channel");
                }
            }

            // The result sent to the listener depends only on the settings timestamp; a failure in
            // settings or languages alone is logged but not reported.
            boolean settingsTimestampOk = getSettingsTimestamp() > -1;
            
            // The user is restored only after the settings timestamp is valid, from the ClassicV3
            // cache or through the API user manager.
            if (settingsTimestampOk) {
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().loadUserFromCache();
                } else {
                    GBApiUserManager.instance().doGetuserAsynchronously();
                }
            }

            return settingsTimestampOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The listener is held weakly, so a screen closed before init finishes is not kept
            // alive and simply gets no callback.
            InitListener listener = this.listener.get();
            if (listener != null) {
                listener.onInitDone(result);
            }
        }
    }

    private class OneUserDownloadRunnable extends DownloadRunnable {

        /**
         * The tag uses OneItemDownloadRunnable's name, so logs from this class show under that
         * tag.
         */
        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();

        private WeakReference<OneItemListener> mListener;

        private GBLinkContextBundle mContextBundle;

        public OneUserDownloadRunnable(String url, OneItemListener listener, GBLinkContextBundle contextBundle) {
            super(0, url);
            mListener = new WeakReference<OneItemListener>(listener);
            mContextBundle = contextBundle;
        }

        @Override
        public void run() {
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");

            // Attempt the download
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);

            try {
                JSONObject jsonData = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));

                // Check if the request has a OK stat
                String stat = jsonData.getString("stat");

                GBLog.i(TAG, jsonData.toString());

                if ("ok".equals(stat)) {
                    GBLog.i(TAG, "stats are ok");
                    // The response carries one "user" object rather than an "items" array.
                    GBItem item = GBItemFactory.createUserItem(jsonData.getJSONObject("user"));

                    // Save the downloaded user item in the cache
                    if (item != null) {
                        GBLog.d(TAG, "item well created");
                        itemsCache.saveGBItem(item);
                        notifyItemRetrieved(item);
                    }
                    else {
                        GBLog.d(TAG, "items list is empty");
                        notifyItemNotRetrieved();
                    }
                }
                else {
                    notifyItemNotRetrieved();
                }
            }
            catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved();
            }
        }

        private void notifyItemRetrieved(final GBItem item) {

            final OneItemListener itemListener = mListener.get();

            if (itemListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item retrieved");
                        itemListener.itemRetrieved(mContextBundle, item);
                    }
                });
            }
        }

        private void notifyItemNotRetrieved() {

            final OneItemListener itemListener = mListener.get();

            if (itemListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item not retrieved");
                        itemListener.itemNotRetrieved(mContextBundle);
                    }
                });
            }
        }
    }

    /**
     * Downloads the latest data of a single item with the get_item API. If the item is premium and the user has
     * access to it, the full version is fetched and returned in the callback. If the download fails, the cached
     * item is returned when there is one.
     */
    private class OneItemDownloadRunnable extends DownloadRunnable {

        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();

        private OneItemListener mListener;

        private GBLinkContextBundle mContextBundle;

        private String mSectionId;
        private String mItemId;

        public OneItemDownloadRunnable(String itemSectionId, String itemId, String url, OneItemListener listener, GBLinkContextBundle contextBundle) {
            super(0, url);
            mSectionId = itemSectionId;
            mItemId = itemId;
            mListener = listener;
            mContextBundle = contextBundle;
        }

        @Override
        public void run() {

            // When a section and item id are given, the URL is rebuilt and the one passed in is
            // ignored; it is only used when either id is null.
            if(mSectionId != null && mItemId != null) {
                // Keeps only digits and dots of the id, e.g. "abc-12.5" becomes "12.5".
                String formattedItemId = mItemId.replaceAll("[^\\d.]", "");
                if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid()) {
                    mUrl = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getGetItemUrl(mSectionId, formattedItemId);
                } else {
                    mUrl = Settings.getBaseUrl() + String.format("/front/get_item/%s/%s/%s/", Settings.getWebzineid(), mSectionId, formattedItemId);
                }
                if (GBApplication.isSandboxApp()) {
                    // The URL built above has no query string, so "?" is always the right
                    // separator here.
                    mUrl = mUrl + "?local=1";
                }
            } else if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");

            // Attempt the download
            IHttpResultAdapter result = null;
            // The ClassicV3 authenticated request is used only when that module is on and the
            // current token is valid; otherwise a plain GET is made.
            if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid()) {
                result = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3AuthJWTRequest().get(getUrl(), null, null, 10000, 0);
            } else {
                result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);
            }

            try {
                JSONObject jsonData = result.iGetBody();

                // Check if the request has a OK stat
                String stat = jsonData.getString("stat");

                GBLog.i(TAG, jsonData.toString());

                if ("ok".equals(stat)) {
                    GBLog.i(TAG, "stats are ok");
                    // Only the first element of "items" is used; an empty array throws and is
                    // reported as not retrieved, falling back to the cache.
                    com.obvizo.v2.core.data.models.content.GBItem item = GBItemFactory.createItem(jsonData.getJSONArray("items").getJSONObject(0));

                    // Save the downloaded item, in the subscriptions store if it is premium
                    if (item != null) {
                        GBLog.d(TAG, "item well created");

                        // Premium items go to the subscriptions store instead of the items cache
                        // when the ClassicV3 helper is active.
                        if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().saveItemForSubscriptions(item);
                        } else {
                            itemsCache.saveGBItem(item);
                        }

                        // The full version is fetched only for a partial item when the user has a
                        // valid token and premium access.
                        if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid() &&
                                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item)) {

                            // The section from the context bundle takes priority; mSectionId is
                            // the fallback.
                            String sectionId = mContextBundle != null && Utils.isStringValid(mContextBundle.getSectionId()) ? mContextBundle.getSectionId() : mSectionId;
                            final GBItem[] finalFvItem = new GBItem[1];

                            // The call is synchronous, so the array is filled before the check
                            // below; the one-element array lets the anonymous listener write the
                            // result back.
                            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getOneRestrictedItemSync(sectionId, item.getUnformattedId(), new OnRetrieveOneFVItemListener() {
                                @Override
                                public void notifyItemsRetrieved(GBItem fvItem) {
                                    finalFvItem[0] = fvItem;
                                }
                            });
                            // If the full version cannot be fetched, the partial item is returned
                            // instead.
                            if (finalFvItem[0] != null) {
                                item = finalFvItem[0];
                            }
                        }
                        notifyItemRetrieved(item);
                    }
                    else {
                        GBLog.d(TAG, "items list is empty");
                        notifyItemNotRetrieved();
                    }
                }
                else {
                    notifyItemNotRetrieved();
                }
            }
            catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved();
            }
        }

        private void notifyItemRetrieved(final com.obvizo.v2.core.data.models.content.GBItem item) {

            // The listener is strongly held and cleared after the first callback, so only one of
            // retrieved or not retrieved is ever delivered.
            if (mListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item retrieved");
                        mListener.itemRetrieved(mContextBundle, item);
                        mListener = null;
                    }
                });
            }
        }

        /**
         * A failed download still succeeds when the item id is in the cache; the cached item is
         * returned instead.
         */
        private void notifyItemNotRetrieved() {

            // First check if the item is in the cache
            if( Utils.isStringValid(mItemId) ) {
                com.obvizo.v2.core.data.models.content.GBItem cachedItem = getItemByIdInCache(mItemId);
                if( cachedItem != null ) {
                    notifyItemRetrieved(cachedItem);
                    return;
                }
            }

            // Else call the failed callback
            if (mListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item not retrieved");
                        mListener.itemNotRetrieved(mContextBundle);
                        mListener = null;
                    }
                });
            }
        }
    }

    private class CommentsDownloadRunnable extends DownloadRunnable {

        /**
         * The tag uses ItemsDownloadRunnable's name, so logs from this class show under that tag.
         */
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private WeakReference<ItemsListener> mListener;

        private boolean mVideCache;

        public CommentsDownloadRunnable(String url, ItemsListener listener, int autoCancelDelay, boolean videCache) {
            super(autoCancelDelay, url);
            mVideCache = videCache;
            mListener = new WeakReference<IDataManager.ItemsListener>(listener);
        }

        @Override
        public void run() {
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No comments to download");
                return;
            }

            String url = getUrl();

            if (mVideCache) {
                // The base URL is taken to have no query string, since "?" is added without
                // checking.
                url += "?vide_cache=1";
            }

            if (GBApplication.isSandboxApp()) {
                // Adds "&" or "?" depending on whether a query string is already there.
                url = url + (url.contains("?") ? "&local=1" : "?local=1");
            }

            // Attempt the download
            HttpResult result = GBNetworkManager.instance().get(url, null);

            if (!result.is2XX()) {
                GBLog.e(TAG, "Comments download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
                return;
            }

            try {
                JSONObject jsonData = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));

                // Check if the request has a OK stat
                String stat = jsonData.getString("stat");

                // A response whose stat is not "ok" sends no callback of either kind, so the
                // listener waits with no answer.
                if ("ok".equals(stat)) {
                    // Create the JSON items array
                    ItemsContainer container = new ItemsContainer();

                    boolean isUsers = false;

                    JSONArray jsonArray;

                    // A "users" array takes priority over "items"; each entry is built with the
                    // user factory.
                    if (jsonData.has("users")) {
                        jsonArray = jsonData.getJSONArray("users");
                        isUsers = true;
                    }
                    else {
                        jsonArray = jsonData.getJSONArray("items");
                    }

                    List<GBItem> items = new LinkedList<GBItem>();
                    GBItem item = null;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        item = null;

                        if (isUsers) {
                            item = GBItemFactory.createUserItem(jsonArray.getJSONObject(i));
                        }
                        else {
                            item = GBItemFactory.createItem(jsonArray.getJSONObject(i));
                        }

                        // Entries the factory cannot build are skipped rather than failing the
                        // whole page.
                        if (item != null) {
                            items.add(item);
                        }
                    }

                    container.items = items;

                    if (jsonData.has("next_page")) {
                        String nextPage = jsonData.getString("next_page").toLowerCase();

                        // The next page is kept only when the value is not "false" or "no" (any
                        // case) and this page had at least one item, so an empty page ends paging.
                        if( Utils.isStringNonNull(nextPage) && !nextPage.equals("false") && !nextPage.equals("no") && items.size() != 0 ) {
                            if( GBApplication.isSandboxApp() ) {
                                // In sandbox the next page URL is read again from the JSON in its
                                // original case and given the local parameter.
                                container.nextPage = Utils.addLocalParameterToQueryString(jsonData.getString("next_page"));
                            }
                            else {
                                container.nextPage = jsonData.getString("next_page");
                            }
                        }
                    }

                    notifyItemsRetrieved(container);
                }
            }
            catch (Exception e) {
                GBLog.e(TAG, "Problem downloading comments", e);
                notifyItemsNotRetrieved();
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container) {
            final ItemsListener mainListener = mListener.get();

            if (mainListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        mainListener.itemsRetrieved(container);
                    }
                });
            }
        }

        private void notifyItemsNotRetrieved() {
            final ItemsListener mainListener = mListener.get();

            if (mainListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        mainListener.itemsNotRetrieved();
                    }
                });
            }
        }
    }
}
