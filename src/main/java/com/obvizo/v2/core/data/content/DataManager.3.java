package com.obvizo.v2.core.data.content;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches content and push data on background runnables and hands every result back on the main
 * thread through listeners held by weak reference.
 */
public class DataManager implements IDataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Bound to the main looper so every listener callback below runs on the UI thread, whatever
     * thread the runnable itself runs on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static IDataManager instance = null;

    private DiskCache pushsCache;
    private ItemsDiskCache itemsCache;

    private class ItemsAggregateDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.ItemsAggregatListener> mListener;
        /**
         * These two values are part of the cache key, so the cache read and the correspondence
         * file name both use -1 and "" here.
         */
        private int mSubsectionIndex = -1;
        private String mSortingName = "";
        private boolean useCache;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;
        Map<String, String> aggregatedParams;
        private List<String> mSubscriptions;

        /**
         * Posts the aggregated params as JSON and returns items grouped by each key of that map,
         * optionally serving cached items first.
         */
        public ItemsAggregateDownloadRunnable(String url,
                                              IDataManager.ItemsAggregatListener listener,
                                              Map<String, String> aggregatedParams,
                                              int timeout,
                                              boolean useCache,
                                              boolean saveCorrespondancyList,
                                              boolean useExtendedTimeout,
                                              List<String> mItemsFiltered) {

            super(timeout, url);
            mListener = new WeakReference<IDataManager.ItemsAggregatListener>(listener);
            this.useCache = useCache;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.useExtendedTimeout = useExtendedTimeout;
            // Copied so that later changes to the caller's map cannot alter the request body or
            // the set of ids walked below.
            this.aggregatedParams = new HashMap<>(aggregatedParams);
            mSubscriptions = mItemsFiltered;
        }

        @Override
        public void run() {

            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No url valid for Aggregation system");
                return;
            }

            Set<String> aggregatedsPathsId = aggregatedParams.keySet();


            // When the cache is used the listener can be called twice, first with cached items and
            // then with the network result or a failure. Ids with no cached items are left out,
            // and nothing is sent if every id is empty.
            if (useCache) {
                IDataManager.ItemsAggregatedContainer container = new IDataManager.ItemsAggregatedContainer();

                Map<String, List<GBItem>> map = new HashMap<>();
                for(String id : aggregatedsPathsId) {
                    List<GBItem> list = getItemsInCache(id, mSubsectionIndex, mSortingName, mSubscriptions);
                    if(list != null && !list.isEmpty()) {
                        map.put(id, list);
                    }
                }

                if (!map.isEmpty()) {
                    container.itemsByIdMap = map;
                    notifyItemsRetrieved(container);
                }
            }

            // Retrieve looking for a server
            GBLog.d(TAG, "Refreshing items AGGREGATED");
            // -1 is passed on to the network layer unchanged; only the extended mode fixes 10000
            // ms.
            int timeout = -1;
            if (useExtendedTimeout) {
                timeout = 10000;
            }

            String postData = Utils.convertMapToJson(aggregatedParams);
            HttpResult result = GBNetworkManager.instance().postWithJson(getUrl(), postData, null, timeout);
            if (result.is2XX()) {
                try {
                    JSONObject json;
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    } catch (Exception e1) {
                        // An unreadable body is turned into a "ko" status so it takes the same
                        // not-retrieved path as a server refusal.
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }

                    if ("ok".equals(json.getString("stat"))) {
                        IDataManager.ItemsAggregatedContainer container = new IDataManager.ItemsAggregatedContainer();

                        Map<String, List<GBItem>> map = new HashMap<>();

                        Map<String, List<String>> subscription_related_items = new HashMap<>();
                        // Shared across all ids, so it holds the parent section of the last
                        // matching item seen. Each id's subscription list is stored under that
                        // parent, and a later id with the same parent replaces the earlier list.
                        String parent = "";

                        for(String id : aggregatedsPathsId) {
                            String correspondancy_filename = getCorrespondancyFilename(id, mSubsectionIndex, mSortingName);
                            // With no correspondence file yet, the previous id list is empty and
                            // no cache cleanup happens for this id.
                            List<String> idsList =  !itemsCache.getFile(correspondancy_filename, false).exists() ? new ArrayList<String>() :
                                                                            (List<String>) itemsCache.getObject(correspondancy_filename);

                            // Copied because ids still present in the new response are removed
                            // from this list, and whatever remains is then deleted from disk.
                            final List<String> oldIdsList = new ArrayList<>(idsList);

                            List<String> subscription_ids = new LinkedList<>();
                            // getJSONArray throws if a requested id is missing from the response;
                            // the catch below then reports the whole request as not retrieved.
                            JSONArray jsonArray = json.getJSONArray(id);
                            List<GBItem> items = new LinkedList<GBItem>();
                            List<String> idsListN = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); ++i) {

                                GBItem item = GBItemFactory.createItem(jsonArray.getJSONObject(i));
                                // Items the factory cannot build are skipped and are not recorded
                                // in the new id list.
                                if (item != null) {
                                    idsListN.add(item.getId());
                                    items.add(item);
                                    // Save item in item cache
                                    itemsCache.saveGBItem(item);

                                    //Only for classic V3 in connected mode
                                    if(GBApiUserHelper.INSTANCE.isClassicV3() && !item.isFullVersion() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item)) {
                                        subscription_ids.add(item.getUnformattedId());
                                        parent = item.getParentSectionId();
                                    }
                                }
                            }

                            if (saveCorrespondancyList) {
                                itemsCache.saveObject(idsListN, getCorrespondancyFilename(id, mSubsectionIndex, mSortingName));
                            }


                            if (!subscription_ids.isEmpty()) {
                                subscription_related_items.put(parent, subscription_ids);
                            }

                            if (!items.isEmpty()) {
                                map.put(id, items);
                            }

                            GBLog.i(TAG, "Flush cache START");
                            // Old ids are purged only when both lists are non-empty. For example,
                            // old [a, b, c] and new [b, d] deletes the cached files of a and c.
                            if (saveCorrespondancyList && idsListN.size() != 0 && oldIdsList.size() != 0) {
                              for (String id_item : idsListN) {
                                if (oldIdsList.contains(id_item)) {
                                  oldIdsList.remove(id_item);
                                }
                              }
                              if (oldIdsList.size() != 0) {
                                removeOldItemsFromCacheWithList(oldIdsList);
                              }
                            }
                        }

                        AbsBaseModuleManager classicV3Manager = GBClassicV3ModuleManager.INSTANCE;
                        if (classicV3Manager.isModuleActivated()
                                && ((IClassicV3ModuleInterface) classicV3Manager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()
                                && !subscription_related_items.isEmpty()) {
                            ((IClassicV3ModuleInterface) classicV3Manager.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateSync(subscription_related_items, new OnRetrieveFVItemsListener() {
                                @Override
                                public void notifyItemsRetrieved(Map<String, List<GBItem>> rtrievedMap) {
                                    for (String id : rtrievedMap.keySet()) {
                                        for (String id_items : map.keySet()) {
                                            // An id's list is matched to a section through its
                                            // first item's parent section, compared without regard
                                            // to case.
                                            if (!map.get(id_items).isEmpty() && map.get(id_items).get(0).getParentSectionId().equalsIgnoreCase(id)) {
                                                List<GBItem> filteredList = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getRestrictedFilteredList(map.get(id_items), rtrievedMap.get(id));
                                                // An empty or null filtered list leaves the
                                                // unfiltered items in place.
                                                if (filteredList != null && !filteredList.isEmpty())
                                                    map.put(id_items, filteredList);
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // The map is copied before it is handed to the UI thread.
                        container.itemsByIdMap = new HashMap<>(map);

                        GBLog.i(TAG, "Flush cache END");
                        notifyItemsRetrieved(container);
                        return;
                    }
                    notifyItemsNotRetrieved();
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
            }


        }

        /**
         * Collects the image and thumbnail paths of each cached item by its type, then the item's
         * own file, and deletes them all. Ids that are no longer in the cache add nothing.
         */
        private void removeOldItemsFromCacheWithList(List<String> ids) {
          ArrayList<String> itemsToDelete = new ArrayList<>();
          for (String id : ids) {

            GBItem item = getItemByIdInCache(id);
            if (item != null) {
              // delete photos
              if (item.getType().equals("article")) {
                GBArticle article = (GBArticle) item;
                for (GBItemPhoto photo : article.getImages()) {
                  if (photo != null) {
                    itemsToDelete.add(photo.getUrl());
                  }
                }
                // delete thumbnail
                itemsToDelete.add(article.getThumbnail());
                itemsToDelete.add(article.getLargeThumbnail());
              } else if (item.getType().equals("photo")) {
                GBPhoto photo = (GBPhoto) item;
                for (GBPhoto.GBPhotoImage image : photo.getImages()) {
                  if (image != null) {
                    itemsToDelete.add(image.getUrl());
                  }
                }
              } else if (item.getType().equals("sound")) {
                GBSound sound = (GBSound) item;
                for (GBItemPhoto photo : sound.getImages()) {
                  if (photo != null) {
                    itemsToDelete.add(photo.getUrl());
                  }
                }
                itemsToDelete.add(sound.getThumbnail());
              } else if (item.getType().equals("video")) {
                GBVideo video = (GBVideo) item;
                itemsToDelete.add(video.getThumbnail());
                itemsToDelete.add(video.getLargeThumbnail());
                itemsToDelete.add(video.getImage());
              }


              // Added for every cached item, including types not listed above.
              itemsToDelete.add(itemsCache.getItemFileNameWithId(id));
            }
          }

          GBLog.i(TAG, "number items to delete " + itemsToDelete.size());
          deleteItemsInCache(itemsToDelete);
        }

        private void deleteItemsInCache(ArrayList<String> paths){
          for (String path :
              paths) {
            // Skipped because a missing thumbnail or image yields a null path.
            if (path != null) {
              itemsCache.deleteFile(path, true);
            }
          }
        }
        /**
         * If the listener has already been collected, nothing is posted and the result is dropped.
         */
        private void notifyItemsRetrieved(final IDataManager.ItemsAggregatedContainer container) {
            final IDataManager.ItemsAggregatListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(container);
                    }
                });
            }
        }

        private void notifyItemsNotRetrieved() {
            final IDataManager.ItemsAggregatListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }

    private class PushDownloadRunnable extends DownloadRunnable {

        private final String TAG = PushDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.PushsListener> mListener;
        private String mSectionId;
        private int mPage;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;

        /**
         * Loads one page of pushes for a section. Cache entries are keyed by section, page and
         * current user id.
         */
        public PushDownloadRunnable(String url, int page, IDataManager.PushsListener listener, String sectionId, int timeout, boolean useCache, boolean isRealtimeLoadMore, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
            super(timeout, url);
            mPage = page;
            mListener = new WeakReference<IDataManager.PushsListener>(listener);
            mSectionId = sectionId;
            this.useCache = useCache;
            isRTLM = isRealtimeLoadMore;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.useExtendedTimeout = useExtendedTimeout;
        }

        @Override
        public void run() {
            if (Utils.isStringValid(mUrl) == false) {
                return;
            }

            // Pages start at 1; zero or a negative page reports failure without any request.
            if (mPage <= 0) {
                notifyPushsNotRetrieved();
                return;
            }

            // Retrieve local cache
            if (useCache) {
                PushsContainer container = new PushsContainer();
                List<GBPush> pushs = getPushsInCache(mSectionId, mPage, GBAppUser.instance().getUserId());
                container.pushs = pushs;
                if (pushs != null && !pushs.isEmpty()) {
                    GBLog.d(TAG, pushs.size() + " pushs retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyPushsRetrieved(container);
                }
            }
            
            // Retrieve looking for a server
            GBLog.d(TAG, "Refreshing pushs");

            int timeout = -1;
            if (useExtendedTimeout) {
                timeout = 10000;
            }
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), timeout);

            if (result.is2XX()) {
                String idHash = getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppUser.instance().getUserId());
                List<String> idsList =  !pushsCache.getFile(idHash, false).exists() ? new ArrayList<String>() :
                                        (List<String>) pushsCache.getObject(idHash);
                // Stays null when the body cannot be parsed, which leads to the not-retrieved call
                // at the end.
                JSONObject json =  null;
                final List<String> oldIdsList = new ArrayList<>(idsList.size());
                oldIdsList.addAll(idsList);

                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    // Continue execution
                }

                try {
                    if (json != null) {

                        PushsContainer container = new PushsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray jsonArray = json.getJSONArray("result");
                        List<GBPush> elts = new LinkedList<GBPush>();
                        // A realtime load-more appends to the stored id list. Otherwise the list
                        // starts fresh, so the saved list reflects only this response.
                        idsList = isRTLM ? idsList : new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            GBPush pushElt = new GBPush(jsonArray.getJSONObject(i));
                            idsList.add(pushElt.getId());
                            elts.add(pushElt);
                            
                            // Save new pushs in pushs cache
                            pushsCache.saveObject(pushElt, pushElt.getId() + ".push");

                        }

                        // Save new pushs id list in corresponding cache
                        if (saveCorrespondancyList) {
                            pushsCache.saveObject(idsList, getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppUser.instance().getUserId()));
                        }

                        container.pushs = elts;

                        // Example: page 3 with last_page_index 3 gives -1, meaning no further
                        // page; page 2 gives 3.
                        if (mPage == json.getInt("last_page_index")) {
                            container.nextPage = -1;
                        } else {
                            container.nextPage = mPage + 1;
                        }
                        GBLog.i(TAG, "Flush cache START");
                            // Skipped on load-more because the id list then still contains the old
                            // ids, so nothing would be left to purge.
                            if (!isRTLM && saveCorrespondancyList && !idsList.isEmpty() && !oldIdsList.isEmpty()) {
                                // delete old pushs
                                for (String id_item : idsList) {
                                    if (oldIdsList.contains(id_item)) {
                                        oldIdsList.remove(id_item);
                                    }
                                }
                                  if (!oldIdsList.isEmpty()) {
                                      removeOldPushsFromCacheWithList(oldIdsList);
                                  }
                            }
                            GBLog.i(TAG, "Flush cache END");

                        notifyPushsRetrieved(container);
                        return;
                    } 
                } catch (Exception e) {
                        GBLog.e(TAG, "Problem downloading pushs", e);
                }

            } else {
                GBLog.e(TAG, "pushs download went wrong, HTTP code " + result.getHTTPCode());
            }

            // Reached on a non-2XX response, an unparsable body, or any exception while reading
            // it.
            notifyPushsNotRetrieved();
        }

      /**
       * For each push still in the cache, deletes both the path equal to its id and its ".push"
       * file.
       */
      private void removeOldPushsFromCacheWithList(List<String> ids) {
        ArrayList<String> itemsToDelete = new ArrayList<>();
        for (String id : ids) {

          GBPush item = getPushByIdInCache(id);
          if (item != null) {
            itemsToDelete.add(item.getId());
            itemsToDelete.add(id + ".push");
          }
        }

        GBLog.i(TAG, "number pushs to delete " + itemsToDelete.size());
        deletePushsInCache(itemsToDelete);
      }

      private void deletePushsInCache(ArrayList<String> paths) {
        for (String path :
            paths) {
          if (path != null) {
            pushsCache.deleteFile(path, true);
          }
        }
      }
        private void notifyPushsRetrieved(final PushsContainer result) {
            final IDataManager.PushsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify pushs retrieved");
                        il.pushsRetrieved(result);
                    }
                });
            }
        }

        private void notifyPushsNotRetrieved() {
            final IDataManager.PushsListener il = mListener.get();
            if (il != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify pushs not retrieved");
                        il.pushsNotRetrieved();
                    }
                });
            }
        }
    }

    private class PushSettingsDownloadRunnable extends DownloadRunnable {
        private final String TAG = PushSettingsDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.PushSettingsCallback> mListener;

        /**
         * The base class receives a zero timeout and no url; the requests below use fixed urls
         * with a 10000 ms timeout.
         */
        public PushSettingsDownloadRunnable(IDataManager.PushSettingsCallback listener) {
            super(0, null);
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            final Context context = GBApplication.getAppContext();
            // Mode 0 is the private mode, and the file name is prefixed by the sandbox directory.
            SharedPreferences pref = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
            String device_token = pref.getString("deviceToken", "");

            // Without a device token the opt-out lookup cannot be made, so this fails before any
            // network call.
            if (device_token.isEmpty()) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }

            Map<String, String> params = new ArrayMap<>();
            params.put("webzine_id", Settings.getWebzineid());
            HttpResult result = GBNetworkManager.instance().get("https://api.pushvendor.example/pushapi/listAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);

            if (result.is2XX()) {
                // make map
                Map<String, GBPushSetting> settingsListMap;
                try {
                    JSONArray array = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).getJSONArray("result");
                    // Insertion order is kept, so settings stay in server order. Inactive settings
                    // are dropped, and a repeated id keeps the last entry.
                    settingsListMap = new LinkedHashMap<>();
                    for (int i = 0, l = array.length(); i < l; i++) {
                        GBPushSetting setting = new GBPushSetting(array.getJSONObject(i));
                        if (setting.isActive()) {
                            settingsListMap.put(setting.getId(), new GBPushSetting(array.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    notifySettingsError(Languages.getSomethingWrongHappened());
                    return;
                }

                // The same params map is reused, so the second request sends webzine_id along with
                // token and user_id.
                params.put("token", device_token);
                params.put("user_id", GBAppUser.instance().getUserId());
                // fetch the auto pushes the user opted out of
                result = GBNetworkManager.instance().get("https://api.pushvendor.example/pushapi/optedOutAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);
                if (result.is2XX()) {
                    try {
                        JSONArray array = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).getJSONObject("result").getJSONArray("excluded_autopushes");

                        // disable excluded 
                        for (int i = 0, l = array.length(); i < l; i++) {
                            // Ids come back as integers and are turned into strings to match the
                            // map keys; unknown ids are ignored.
                            String id = String.valueOf(array.getInt(i));
                            if (settingsListMap.containsKey(id)) {
                                settingsListMap.get(id).setIsEnabled(false);
                            }
                        }

                        // group the settings into lists by sectionId
                        Map<String, List<GBPushSetting>> map = new LinkedHashMap<>();
                        for (GBPushSetting setting : settingsListMap.values()) {
                            String sectionId = setting.getSectionId();
                            if (!map.containsKey(sectionId)) {
                                map.put(sectionId, new ArrayList<GBPushSetting>());
                            }
                            map.get(sectionId).add(setting);
                        }

                        // Only reached when both requests succeed; every failure path sends the
                        // same generic localized message.
                        notifySettingsLoaded(map);
                    } catch (JSONException e) {
                        notifySettingsError(Languages.getSomethingWrongHappened());
                    }
                } else {
                    notifySettingsError(Languages.getSomethingWrongHappened());
                }
            } else {
                notifySettingsError(Languages.getSomethingWrongHappened());
            }
        }

        /**
         * The callback is posted to the main thread only if the listener is still reachable.
         */
        private void notifySettingsLoaded(final Map<String, List<GBPushSetting>> pushSettingsMap) {
            IDataManager.PushSettingsCallback cb = mListener.get();
            if (cb != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "settings loaded");
                        cb.onSettingsLoaded(pushSettingsMap);
                    }
                });
            }
        }

        private void notifySettingsError(final String msg) {
            IDataManager.PushSettingsCallback cb = mListener.get();
            if (cb != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "settings error");
                        cb.onError(msg);
                    }
                });
            }
        }
    }
}
