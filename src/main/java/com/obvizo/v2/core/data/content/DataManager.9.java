package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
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

    private ItemsDiskCache itemsCache;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static IDataManager instance;

    public interface FavoritesDownloadListener {
        void onDownloadFinished();
    }

    public interface OnLoadItemImageBitmapListener {
        void onImageLoaded(String imageUrl, Bitmap bitmap);
        void onImageLoadFailed(String imageUrl);
    }

    public interface OnLoadItemImageListener {
        void onImageLoadedSuccess();
        void onImageLoadedFailed();
    }

    private static class AsyncDrawable extends BitmapDrawable {

        /*
         * Reference to the associated downloading runnable
         */
        private WeakReference<DownloadRunnable> mRunnable;

        public DownloadRunnable getRunnable() {
            return mRunnable.get();
        }
    }

    /**
     * Runnable used to download and save pages infos and items
     * Asynchronous, no UI io operation.
     * Notify the listener when the job is done
     */
    private class ItemsDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        /**
         * Held as a WeakReference so a pending download does not keep the listener alive.
         */
        private WeakReference<IDataManager.ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;

        private List<String> mSubscriptions;

        public ItemsDownloadRunnable(String url, IDataManager.ItemsListener listener, String sectionid, int subsectionIndex, String sortingName, int startIndex, boolean getFromCache, boolean isRTLMRequest, boolean needSaveCorrespondancyList, boolean extendedTimeout, List<String> subscriptions) {
            super(startIndex, url);
            mListener = new WeakReference<>(listener);
            mSectionId = sectionid;
            mSubsectionIndex = subsectionIndex;
            mSortingName = sortingName;
            useCache = getFromCache;
            isRTLM = isRTLMRequest;
            saveCorrespondancyList = needSaveCorrespondancyList;
            useExtendedTimeout = extendedTimeout;
            mSubscriptions = subscriptions;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // Without a usable URL the runnable returns without notifying the listener at all.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }
            // Cached items are sent first so the UI can show content at once. The network refresh
            // still runs afterwards, so the listener may be notified twice.
            if (useCache) {
                IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                // Nothing is sent from the cache when it holds no items; the listener then waits
                // for the network result.
                if (container.items != null && !container.items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }

            //Download the most up to date infos
            GBLog.d(TAG, "Refreshing items");
            IHttpResultAdapter result = null;
            // -1 leaves the default timeout to the network layer; extended requests use 10000 ms.
            int timeout = -1;
            if (useExtendedTimeout) {
                timeout = 10000;
            }
            AbsBaseModuleManager classicV3ManagerModule = GBClassicV3ModuleManager.INSTANCE;
            // With an active ClassicV3 module and a valid token, the request goes through the
            // authenticated JWT client; otherwise the plain network manager is used.
            if (classicV3ManagerModule.isModuleActivated() && ((IClassicV3ModuleInterface)classicV3ManagerModule.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid())
                result = ((IClassicV3ModuleInterface)classicV3ManagerModule.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(getUrl(), null, null,timeout,0);
            else
                result = GBNetworkManager.instance().get(getUrl(), null, null, timeout);

            // The cache file is read only after a 2XX response; a failed request leaves the cached
            // ids and items untouched.
            if (result.iIs2XX()) {
                String filename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                DiskCache cache = itemsCache;
                List<String> cachedIds;
                // With no correspondancy file yet, an empty list is used so the copy and the later
                // flush work on empty input.
                if (!cache.getFile(filename, false).exists())
                    cachedIds = new ArrayList<>();
                else
                    // Get all the items ids in cache
                    cachedIds = (List<String>) itemsCache.getObject(filename);

                // newItemsIds starts as a copy of the ids cached before this refresh; it is kept
                // apart from cachedIds so the old list survives after cachedIds is replaced below.
                List<String> newItemsIds = new ArrayList<>(cachedIds.size());
                newItemsIds.addAll(cachedIds);

                try {
                    JSONObject json = null;
                    try {
                        json = result.iGetBody();
                    } catch (JSONException jsonError) {
                        // An unreadable body is turned into a "ko" status, so the request ends in
                        // notifyItemsNotRetrieved instead of escaping as a parse error.
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if ("ok".equals(json.getString("stat"))) {
                        IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray jsonXChat = null;
                        boolean isXChat = false;
                        String currentUserId = null;
                        if (json.has("users")) {
                            jsonXChat = json.getJSONArray("users");
                            isXChat = true;
                            currentUserId = GBAppUser.instance().getUserId();
                        } else {
                            jsonXChat = json.getJSONArray("items");
                        }
                        List<GBItem> itemsRequest = new LinkedList<>();
                        GBItem item = null;
                        List<String> subIdsUnformatted = new LinkedList<>();
                        // On a full refresh the id list restarts from empty so it mirrors only
                        // this response. On a load-more request (isRTLM) the new ids are appended
                        // to the ids already cached, so later pages extend the saved list.
                        if (!isRTLM)
                            cachedIds = new ArrayList<>();
                        for (int i = 0; i < jsonXChat.length(); i++) {
                            item = null;
                            try {
                                if (isXChat) {
                                    item = GBItemFactory.createUserItem(jsonXChat.getJSONObject(i));
                                } else {
                                    item = GBItemFactory.createItem(jsonXChat.getJSONObject(i));
                                }
                            } catch (Exception notItemsException) {
                                GBLog.e(TAG, notItemsException.getMessage(), notItemsException);
                            }
                            if (item != null) {
                                // In a user list the signed-in user is skipped, so its id is
                                // neither cached nor returned.
                                if (isXChat && Utils.isStringValid(currentUserId) && currentUserId.equalsIgnoreCase(item.getUnformattedId())) {
                                    //Ignore current user
                                    continue;
                                }
                                //Add Item
                                cachedIds.add(item.getId());
                                itemsRequest.add(item);
                                //Save Item in disk cache
                                if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                                    ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().saveItemForSubscriptions(item);
                                } else {
                                    itemsCache.saveGBItem(item);
                                }
                                if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)) {
                                    subIdsUnformatted.add(item.getUnformattedId());
                                }
                            }
                        }

                        if (saveCorrespondancyList)
                            itemsCache.saveObject(cachedIds, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));

                        // Replace restricted items with the full versions the user has access to
                        if (GBApiUserHelper.INSTANCE.isClassicV3() &&
                                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid() && !subIdsUnformatted.isEmpty()) {
                            Map<String, List<String>> ids = new HashMap<String, List<String>>();
                            ids.put(mSectionId, subIdsUnformatted);
                            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateSync(ids, new OnRetrieveFVItemsListener() {
                                @Override
                                public void notifyItemsRetrieved(Map<String, List<GBItem>> retrievedItems) {
                                    List<GBItem> fvItems = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList(itemsRequest, retrievedItems.get(mSectionId));
                                    // The full versions replace the list only when the filtered
                                    // result has exactly as many items; otherwise the restricted
                                    // items are kept. The callback runs before container.items is
                                    // set below, since the call is the synchronous variant.
                                    if (fvItems != null && fvItems.size() == itemsRequest.size()) {
                                        itemsRequest.clear();
                                        itemsRequest.addAll(fvItems);
                                    }
                                }
                            });
                        }
                        container.items = itemsRequest;
                        if (json.has("next_page")) {
                            String nextPage = json.getString("next_page").toLowerCase();
                            if (Utils.isStringNonNull(nextPage) &&
                                    !(nextPage.equals("false") || nextPage.equals("no"))) {
                                // A next page is exposed only when this page produced at least one
                                // item, so an empty page stops pagination. "false" and "no",
                                // compared in lower case, also mean there is no next page.
                                if (itemsRequest.size() != 0) {
                                    // Sandbox apps get the local parameter added to the next page
                                    // URL; the raw value is read again so its original case is
                                    // kept.
                                    if (GBApplication.isSandboxApp()) {
                                        container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                    } else
                                        container.nextPage = json.getString("next_page");
                                }
                            }
                        }

                        // Page infos are optional: "page_info" takes precedence over
                        // "account_info". A parse error here is logged and does not fail the items
                        // already built.
                        try {
                            if (json.has("page_info")) {
                                GBPageinfos pageinfos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                                if (pageinfos != null) {
                                    itemsCache.saveObject(pageinfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = pageinfos;
                            } else if (json.has("account_info")) {
                                GBPageinfos pageinfos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
                                if (pageinfos != null) {
                                    itemsCache.saveObject(pageinfos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = pageinfos;
                            } else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException jsonError) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", jsonError);
                        }

                        // Need to clean the cache
                        GBLog.i(TAG, "Flush cache START");
                        // Only a full refresh whose list is saved may flush the cache. The ids
                        // that were cached before but are missing from the new response are
                        // removed from disk. Example: old [a,b,c], new [b,c,d] leaves [a] to
                        // delete.
                        if (!isRTLM && saveCorrespondancyList) {
                            if (cachedIds.size() != 0) {
                                if (newItemsIds.size() != 0) {
                                    for (String id : cachedIds) {
                                        if (newItemsIds.contains(id)) {
                                            newItemsIds.remove(id);
                                        }
                                    }
                                    if (newItemsIds.size() != 0) {
                                        removeOldItemsFromCacheWithList(newItemsIds);
                                    }
                                }
                            }
                        }

                        GBLog.i(TAG, "Flush cache END");
                        notifyItemsRetrieved(container);
                    } else
                        notifyItemsNotRetrieved();
                } catch (Exception requestError) {
                    GBLog.e(TAG, "Problem downloading items", requestError);
                    notifyItemsNotRetrieved();
                }
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.iGetHttpCode());
                notifyItemsNotRetrieved();
            }
        }

        /**
         * Builds the list of files owned by each stale item, such as images and thumbnails
         * according to its type, plus the item file itself, then deletes them. Ids no longer found
         * in the cache are skipped.
         */
        private void removeOldItemsFromCacheWithList(List<String> newItemsIds) {
            ArrayList<String> listFilesToDelete = new ArrayList<>();
            for (String itemId : newItemsIds) {
                // Get item in cache
                GBItem item = getItemByIdInCache(itemId);
                if (item == null) continue;
                if (item.getType().equals("article")) {
                    // Remove photos of the item
                    GBArticle article = (GBArticle) item;
                    GBItemPhoto[] items = article.getImages();
                    for (GBItemPhoto image : items) {
                        if (image != null) {
                            listFilesToDelete.add(image.getUrl());
                        }
                    }
                    listFilesToDelete.add(article.getThumbnail());
                    listFilesToDelete.add(article.getLargeThumbnail());
                } else if (item.getType().equals("photo")) {
                    GBPhoto photo = (GBPhoto) item;
                    GBPhoto.GBPhotoImage[] items = photo.getImages();
                    for (GBPhoto.GBPhotoImage image : items) {
                        if (image != null) {
                            listFilesToDelete.add(image.getUrl());
                        }
                    }
                } else if (item.getType().equals("sound")) {
                    GBSound sound = (GBSound) item;
                    GBItemPhoto[] items = sound.getImages();
                    for (GBItemPhoto image : items) {
                        if (image != null) {
                            listFilesToDelete.add(image.getUrl());
                        }
                    }
                    listFilesToDelete.add(sound.getThumbnail());
                } else if (item.getType().equals("video")) {
                    GBVideo video = (GBVideo) item;
                    listFilesToDelete.add(video.getThumbnail());
                    listFilesToDelete.add(video.getLargeThumbnail());
                    listFilesToDelete.add(video.getImage());
                }
                listFilesToDelete.add(itemsCache.getItemFileNameWithId(itemId));
            }
            GBLog.i(TAG, "number items to delete " + listFilesToDelete.size());
            deleteItemsInCache(listFilesToDelete);
        }

        /**
         * Null entries, such as missing thumbnails, are skipped.
         */
        private void deleteItemsInCache(ArrayList<String> listFilesToDelete) {
            for (String file : listFilesToDelete) {
                if (file != null) {
                    itemsCache.deleteFile(file, true);
                }
            }
        }

        /**
         * Utility method to notify the listener that items were retrieved
         * @param container
         *      the items and page info retrieved
         */
        private void notifyItemsRetrieved(final IDataManager.ItemsContainer container) {
            // The listener is held weakly, so a listener that has been collected is simply not
            // notified.
            final IDataManager.ItemsListener il = mListener.get();
            if (il != null) {

                // Results are posted to the main looper, so listener callbacks always run on the
                // UI thread, never on the download thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        il.itemsRetrieved(container);
                    }
                });
            }
        }

        /**
         * Utility method to notify the listener that no items were retrieved
         */
        private void notifyItemsNotRetrieved() {
            final IDataManager.ItemsListener il = mListener.get();
            if (il != null) {

                mHandler.post(new Runnable() {
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        il.itemsNotRetrieved();
                    }
                });
            }
        }
    }
}
