package com.obvizo.v2.core.data.content;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements IDataManager {

    private static final String TAG;

    private static IDataManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ItemsDiskCache itemsCache;

    private class ItemsByGeolocDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();

        private WeakReference<ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean saveCorrespondancyList;
        private boolean useCache;
        private boolean isRTLM;
        private List<String> mSubscriptions;

        public ItemsByGeolocDownloadRunnable(String url, ItemsListener listener,
                                             String sectionId, int subsectionIndex, String sortingName, int priority,
                                             boolean useCache, boolean isRTLM, boolean saveCorrespondancyList, List<String> subscriptions) {
            super(priority, url);
            GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: " + Thread.currentThread().getName() + Thread.currentThread().getId());
            // The listener is held weakly, so a screen that has gone away is not kept alive.
            // Notifications are then silently dropped.
            mListener = new WeakReference<ItemsListener>(listener);
            mSectionId = sectionId;
            mSubsectionIndex = subsectionIndex;
            mSortingName = sortingName;
            this.useCache = useCache;
            this.isRTLM = isRTLM;
            this.saveCorrespondancyList = saveCorrespondancyList;
            mSubscriptions = subscriptions;
        }

        @Override
        public void run() {
            // With no valid URL the runnable returns without notifying the listener at all.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            List<GBItem> items;

            if (useCache) {
                ItemsContainer container = new ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                items = container.items;
                // Cached items are delivered first when present. The network refresh below still
                // runs, so the listener can be notified twice.
                if (items != null && !items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }

            GBLog.d(TAG, "Refreshing items");

            GBLog.d(TAG, "before");
            // This waits up to 3000 ms for a position. Success and failure both start the request,
            // and isWaiting makes sure only the first callback does.
            GBGeolocManager.getInstance().updateSinglePosition(3000L, new GBGeolocManager.GBGeolocationUpdateListener() {
                // Only the first geoloc callback triggers the request
                private boolean isWaiting = true;

                @Override
                public void onGeolocSuccess(Location loc) {
                    if (isWaiting) {
                        GBLog.d(TAG, "onGeolocSuccess");
                        requestAPI();
                    }
                    isWaiting = false;
                }

                @Override
                public void onGeolocFailed() {
                    if (isWaiting) {
                        GBLog.d(TAG, "onGeolocSuccess");
                        requestAPI();
                    }
                    isWaiting = false;
                }
            });
        }

        private void requestAPI(){
            GBLog.d(TAG, "after");
            Location loc = GBGeolocManager.getInstance().getLastLocation();

            final String url;
            // Coordinates are added to the URL only when no sorting is set or the sorting is
            // "nearby". Any other sorting uses the URL unchanged.
            if (Utils.isStringValid(mSortingName) && !mSortingName.equals("nearby"))
                url = getUrl();
            else
                url = GBContentSource.putGeolocInUrl(getUrl(), loc);

            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(0, url) {
                @Override
                public void run() {
                IHttpResultAdapter httpCallResult;
                // The authenticated JWT request is used only when the classic V3 module is active
                // and its token is valid. Both paths use a 30000 ms timeout.
                if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid())
                    httpCallResult = ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(url, null, null, 30000, 0);
                else
                    httpCallResult = GBNetworkManager.instance().get(url, null, null, 30000);

                // Any non-2XX code ends the download with a not-retrieved notification, before the
                // cached ID list is read.
                if (!httpCallResult.iIs2XX()) {
                    GBLog.e(TAG, "Items download went wrong, HTTP code " + httpCallResult.iGetHttpCode());
                    notifyItemsNotRetrieved();
                    return;
                }

                int i;
                String link;
                JSONObject jsonObj = null;
                JSONArray jsonArray;
                String lUserID = null;
                ItemsContainer container;
                GBItem item;
                boolean isUsers = false;
                List<GBItem> items;
                List<String> itemIDs;
                List<String> oldItemIDs = new ArrayList<>();
                String currentItemsPlaylist = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);

                // Get old items correspondancy list if exists
                if (itemsCache.getFile(currentItemsPlaylist, false).exists()) {
                    oldItemIDs = (List<String>) itemsCache.getObject(currentItemsPlaylist);
                }

                // We make a backup of the list for later
                List<String> oldItemIDsBackup = new ArrayList<>();
                // The list read from the cache may be null, so the backup falls back to empty.
                if (oldItemIDs != null) {
                    oldItemIDsBackup.addAll(oldItemIDs);
                }

                try {
                    jsonObj  = httpCallResult.iGetBody();
                } catch (Exception e1) {
                    try {
                        // A body that cannot be read is turned into a "ko" status. It then reaches
                        // the same not-retrieved branch as a server-side failure.
                        jsonObj = new JSONObject("{\"stat\" : \"ko\"}");
                    } catch (JSONException e) {
                        GBLog.e(TAG, "Problem downloading items", e);
                        notifyItemsNotRetrieved();
                        return;
                    }
                }
                try {
                    if ("ok".equals(jsonObj.getString("stat"))) {

                        container = new ItemsContainer();
                        container.isLoadMore = isRTLM;

                        if (jsonObj.has("users")) {
                            jsonArray = jsonObj.getJSONArray("users");
                            isUsers = true;
                            lUserID = GBAppUser.instance().getUserId();
                        } else
                            jsonArray = jsonObj.getJSONArray("items");

                        items = new LinkedList<>();
                        List<String> subscribedItemsIDList = new LinkedList<>();


                        // If it's a refresh, we have an empty list
                        itemIDs = isRTLM ? oldItemIDs : new ArrayList<String>();

                        for (i = 0; i < jsonArray.length(); i++) {
                            if (isUsers)
                                item = GBItemFactory.createUserItem(jsonArray.getJSONObject(i));
                            else
                                item = GBItemFactory.createItem(jsonArray.getJSONObject(i));
                            // we don't add the current user in feeds (contacts)
                            if(item!=null && !(isUsers && Utils.isStringValid(lUserID) && lUserID.equalsIgnoreCase(item.getUnformattedId()))){
                                // An ID already in itemIDs is skipped entirely: it is not added to
                                // items and not saved again.
                                if (!itemIDs.contains(item.getId())) {
                                    itemIDs.add(item.getId());
                                    items.add(item);

                                    // Saving items in cache
                                    if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium())
                                        ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager()
                                                .saveItemForSubscriptions(item);
                                    else
                                        itemsCache.saveGBItem(item);
                                    // Partial items the user has premium access to are collected
                                    // so their full versions can be fetched below.
                                    if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)){
                                        subscribedItemsIDList.add(item.getUnformattedId());
                                    }
                                }
                            }
                        }

                        // Save the correspondancy list
                        if (saveCorrespondancyList) {
                            itemsCache.saveObject(itemIDs, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }

                        // The restricted aggregate is requested only with a valid token and at
                        // least one collected ID, keyed by this section.
                        if (GBApiUserHelper.INSTANCE.isClassicV3() && ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid() && !subscribedItemsIDList.isEmpty()){
                            Map<String, List<String>> map = new HashMap<>();
                            map.put(mSectionId, subscribedItemsIDList);
                            ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateSync(map, new OnRetrieveFVItemsListener() {
                                @Override
                                public void notifyItemsRetrieved(Map<String, List<GBItem>> restrictedItems) {
                                    List<GBItem> list = ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList(items, restrictedItems.get(mSectionId));

                                    // The items are replaced only when the filtered list keeps the
                                    // same size, so a partial result never shrinks the feed.
                                    if (list != null && list.size() == items.size()){
                                        items.clear();
                                        items.addAll(list);
                                    }
                                }
                            });
                        }

                        container.items = items;

                        if (jsonObj.has("next_page")) {
                            // The value is lowercased only for the "false" and "no" checks. The
                            // stored next page keeps its original case.
                            link = jsonObj.getString("next_page").toLowerCase();
                            // An empty page never gets a next page, even if the server sends one.
                            if (Utils.isStringNonNull(link) && !link.equals("false") && !link.equals("no") && items.size()!= 0) {
                                // Sandbox apps get an extra local parameter appended to the next
                                // page query string.
                                if (GBApplication.isSandboxApp())
                                    container.nextPage = Utils.addLocalParameterToQueryString(jsonObj.getString("next_page"));
                                else
                                    container.nextPage = jsonObj.getString("next_page");
                            }
                        }

                        // A malformed page info is only logged, so the items are still delivered.
                        try {
                            // people page info
                            GBPageinfos pi;
                            // page_info takes precedence over account_info. A parsed info is
                            // cached and also set on the container. A null parse leaves the
                            // container's infos null.
                            if (jsonObj.has("page_info")) {
                                pi = GBPageInfosFactory.createItem(jsonObj.getJSONObject("page_info"));
                                if (pi != null)
                                    itemsCache.saveObject(pi, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                container.infos = pi;
                            } else if (jsonObj.has("account_info")) {
                                pi = GBPageInfosFactory.createItem(jsonObj.getJSONObject("account_info"));
                                if (pi != null)
                                    itemsCache.saveObject(pi, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                container.infos = pi;
                            } else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        GBLog.i(TAG, "Flush cache START");

                        // Make a diff from the old correspondancy list and the new one to get the differences
                        if (!isRTLM) {
                            // The old-page cleanup runs only on a refresh, and only when both
                            // lists are non-empty. IDs still present in the new response are
                            // struck from the backup, and whatever remains is deleted. Example:
                            // old [a,b,c] and new [b,d] leave [a,c] to delete.
                            if (saveCorrespondancyList && itemIDs.size() != 0 && oldItemIDsBackup.size() != 0) {
                                // Removing old items from the cache that we won't need anymore
                                for (String itemID : itemIDs) {
                                    if (oldItemIDsBackup.contains(itemID)) {
                                        oldItemIDsBackup.remove(itemID);
                                    }
                                }

                                // if there's still items in the list, that means that they don't exist in the
                                // current playlist, so we'll remove them, else its was 0 so we don't need to remove anything
                                if (oldItemIDsBackup.size() != 0) {
                                    removeOldItemsFromCacheWithList(oldItemIDsBackup);
                                }
                            }
                        }

                        GBLog.i(TAG, "Flush cache END");

                        notifyItemsRetrieved(container);

                    } else {
                        notifyItemsNotRetrieved();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Problem downloading items", e);
                    notifyItemsNotRetrieved();
                }
                }
            });

        }

        /**
         * This collects every image file URL known for each stale item, plus the item's own file,
         * then deletes them together. IDs no longer found in the cache are ignored.
         */
        private void removeOldItemsFromCacheWithList(List<String> oldIDList) {

            ArrayList<String> allFileURLsInCache = new ArrayList<>();

            for(String itemID : oldIDList){
                GBItem oldItem = getItemByIdInCache(itemID);
                if (oldItem != null) {
                    if(oldItem.getType().equals("article")) {
                        GBArticle article = (GBArticle) oldItem;
                        for(GBItemPhoto image : article.getImages()) {
                            if(image != null)
                                allFileURLsInCache.add(image.getUrl());
                        }
                        allFileURLsInCache.add(article.getThumbnail());
                        allFileURLsInCache.add(article.getLargeThumbnail());
                    } else if(oldItem.getType().equals("photo")) {
                        for(GBPhoto.GBPhotoImage image : ((GBPhoto) oldItem).getImages()) {
                            if(image != null)
                                allFileURLsInCache.add(image.getUrl());
                        }

                    } else if(oldItem.getType().equals("sound")) {
                        GBSound sound = (GBSound) oldItem;
                        for(GBItemPhoto image : sound.getImages()) {
                            if(image != null)
                                allFileURLsInCache.add(image.getUrl());
                        }
                        allFileURLsInCache.add(sound.getThumbnail());
                    } else if(oldItem.getType().equals("video")) {
                        GBVideo video = (GBVideo) oldItem;
                        allFileURLsInCache.add(video.getThumbnail());
                        allFileURLsInCache.add(video.getLargeThumbnail());
                        allFileURLsInCache.add(video.getImage());
                    } else if (oldItem.getType().equals("user")) {
                        allFileURLsInCache.add(((GBUser) oldItem).getUrlPhoto());
                    }

                    // add the item file to the list to be deleted from the disk
                    allFileURLsInCache.add(itemsCache.getItemFileNameWithId(itemID));
                }
            }

            GBLog.i(TAG, "number items to delete " + allFileURLsInCache.size());

            deleteItemsInCache(allFileURLsInCache);
        }

        /**
         * Deletes the given files from the items cache
         *
         * @param itemUrls
         */
        private void deleteItemsInCache(ArrayList<String> itemUrls) {
            for (String itemUrl : itemUrls) {
                // Thumbnails or images may be null, and those entries are skipped.
                if (itemUrl != null) {
                    // Delete the item cache with url
                    itemsCache.deleteFile(itemUrl, true);
                }
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container) {
            // The listener is resolved on the worker thread. If it is already collected, nothing
            // is posted.
            final ItemsListener listener = mListener.get();
            if (listener != null) {
                // Results are posted to the main looper, so listener callbacks always run on the
                // UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        listener.itemsRetrieved(container);
                    }
                });
            }
        }

        private void notifyItemsNotRetrieved() {
            final ItemsListener listener = mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        listener.itemsNotRetrieved();
                    }
                });
            }
        }
    }

}
