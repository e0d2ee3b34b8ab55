package com.obvizo.v2.core.data.content;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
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
import com.obvizo.v2.core.users.data.GBAppUser;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements IDataManager {

	private static final String TAG;

	private static IDataManager instance;
    private ItemsDiskCache itemsCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads a section, taking a fresh position first and filling it into the URL. Items are
	 * cached, a per-section list of ids is kept, and cached files for ids that disappear after a
	 * full refresh are purged.
	 */
	private class UsersByGeolocDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();
		/**
		 * Held weakly so a pending download does not keep a closed screen alive. Results are
		 * dropped if the listener has been collected.
		 */
		private WeakReference<ItemsListener> mListener;
		private String mSectionId;
		private String mSortingName;
		private int mSubsectionIndex;
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
	    private Map<String, String> mParams;

		public UsersByGeolocDownloadRunnable(String url, ItemsListener listener, String sectionId, int subsectionIndex, String sortingName, int connectivityMode, boolean useCacheValue, boolean isRTLMValue, boolean saveCorrespondancyLists, Map<String, String> params) {
			super(connectivityMode, url);
			mListener = new WeakReference<ItemsListener>(listener);
			mSectionId = sectionId;
			mSubsectionIndex = subsectionIndex;
			mSortingName = sortingName;
			useCache = useCacheValue;
			isRTLM = isRTLMValue;
			saveCorrespondancyList = saveCorrespondancyLists;
			mParams = params;
		}

		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Cached items are delivered first, when there are any, and the network request still
			// runs afterwards. The listener can therefore be called twice for one run.
			if (useCache) {
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
				if (container.items != null && container.items.isEmpty() == false) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			GBLog.d(TAG, "Refreshing items");
			GBLog.d(TAG, "before");
			// Waits up to 3000 for one position fix. Both outcomes go on to make the request, so a
			// failed fix only changes the [GEOLOC] value that gets sent.
			GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {
				
				@Override
				public void onGeolocSuccess(Location location) {
					
					// The callback thread is not assumed to allow blocking network work, so the
					// request runs on a new thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocSuccess");
							requestAPI();
						}
					}).start();
					
				}
				
				@Override
				public void onGeolocFailed() {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							GBLog.d(TAG, "onGeolocFailed");
							
							requestAPI();
						}
					}).start();
					
				}
			});
			
			
			
		}
		
		private void requestAPI(){
			
			GBLog.d(TAG, "after");
			String url;
			Location loc = GBGeolocManager.getInstance().getLastLocation();

			if (loc == null){
				// With no known location, the placeholder becomes a lone comma, so the server
				// receives empty latitude and longitude.
				url = this.getUrl().replace("[GEOLOC]", ",");
			} else {
				// Example: latitude 48.85 and longitude 2.35 replace [GEOLOC] with "48.85,2.35".
				url = this.getUrl().replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
			}
			
			HttpResult result = GBNetworkManager.instance().post(url, mParams, 15000);
            if (result.is2XX()) {
                //First open Old cached list
                String pCorrespondancyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                
                List<String> pCorrespondancyList;

                if (itemsCache.getFile(pCorrespondancyFilename, false).exists()==false){
                	pCorrespondancyList = new ArrayList<String>();
                }
                else{
                	pCorrespondancyList = (List<String>)itemsCache.getObject(pCorrespondancyFilename);
                }
                
                // A copy of the list as it was on disk, taken before the response is parsed. After
                // a full refresh it is compared with the new list to find ids that dropped out.
                List<String> pOldCorrespondancyList= new ArrayList<String>(pCorrespondancyList.size());
                pOldCorrespondancyList.addAll(pCorrespondancyList);
               
            	JSONObject jsonResult;
            	try {
            		// A body that cannot be read or parsed becomes a stat "ko" object, so it takes
            		// the same not-retrieved path as a server-reported failure.
            		jsonResult =  new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
            	} catch (Exception e) {
            		try {
            			jsonResult =  new JSONObject("{\"stat\" : \"ko\"}");
            		} catch (Exception e1) {
            			GBLog.e(TAG, "Problem downloading items", e1);
            			notifyItemsNotRetrieved();
            			return;
            		}
            	}
                try {

                    if ("ok".equals(jsonResult.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;

                        JSONArray itemsJson;
                        boolean isUsersSection = false;
                        String userID = null;

                       if (jsonResult.has("users")) {
                           isUsersSection = true;
                           itemsJson = jsonResult.getJSONArray("users");
                           userID = GBAppUser.instance().getUserId();
                        } else {
                           itemsJson = jsonResult.getJSONArray("items");
                        }

                        List<GBItem> items = new LinkedList<>();
                        // A fresh page starts a new correspondence list; a load-more (isRTLM)
                        // keeps adding to the one read from disk, so ids from earlier pages stay
                        // in it.
                        if (!isRTLM) {
                        	pCorrespondancyList = new ArrayList<String>();
                        }
                        GBItem item;
                        for (int i = 0; i < itemsJson.length(); i++) {
                            if (isUsersSection) {
                                item = GBItemFactory.createUserItem(itemsJson.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(itemsJson.getJSONObject(i));
                            }

                            if (item != null) {
                                // Drops the signed-in user from a user list. The comparison
                                // ignores case and uses the unformatted id; it is skipped when no
                                // valid user id is set.
                                if (isUsersSection && Utils.isStringValid(userID) && userID.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }

                                // Skipping ids already in the list removes duplicates within one
                                // response and, when loading more, items already shown on earlier
                                // pages, so the list holds each id once.
                                if (pCorrespondancyList.contains(item.getId()))
                                	continue;
                                pCorrespondancyList.add(item.getId());
                                items.add(item);
                                itemsCache.saveGBItem(item);
                            }
                        }

                        if (saveCorrespondancyList) {
                            //write the new correspondancy list on cache
                        	itemsCache.saveObject(pCorrespondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }

                        container.items = items;
                        if (jsonResult.has("next_page")) {
                            String nextPageUrl = jsonResult.getString("next_page");
                            String cleanForCompare = nextPageUrl.toLowerCase();
                            // A next page is kept only when the value is non-null, not "false" or
                            // "no" in any case, and this page produced at least one item. An empty
                            // page therefore ends paging.
                            if (Utils.isStringNonNull(cleanForCompare) && !cleanForCompare.equals("false") && !cleanForCompare.equals("no") && items.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage =Utils.addLocalParameterToQueryString(jsonResult.getString("next_page"));
                                }
                                else{
                                	 container.nextPage =jsonResult.getString("next_page");
                                }
                            }
                        }

                        try {
                            GBPageinfos infos;
                            // page_info takes precedence over account_info. Parsed infos are
                            // cached under the section's page-infos file, and a parse error here
                            // is logged without failing the whole result.
                            if (jsonResult.has("page_info")) {
                                infos = GBPageInfosFactory.createItem(jsonResult.getJSONObject("page_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else if (jsonResult.has("account_info")) {
                                infos = GBPageInfosFactory.createItem(jsonResult.getJSONObject("account_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        GBLog.i(TAG, "Flush cache START");
                        if (!isRTLM) {
                        	 //Check if old items removed from new correspondancyList. if yes remove the old items in cache
                        	if (saveCorrespondancyList && pCorrespondancyList.size() != 0 && pOldCorrespondancyList.size() != 0) {
	                            for (String id : pCorrespondancyList){
	                            	if (pOldCorrespondancyList.contains(id))
	                            		pOldCorrespondancyList.remove(id);
	                            }
	                            if (pOldCorrespondancyList.size()!= 0){
	                            	removeOldItemsFromCacheWithList(pOldCorrespondancyList);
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
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
            }
			
		}
		

		/**
		 * Collects every cached file that belongs to each id, which means media URLs by item type
		 * plus the item file itself, and then deletes them. Ids that are no longer cached are
		 * skipped.
		 */
		private void removeOldItemsFromCacheWithList(List<String> listToDelete) {
	        ArrayList<String> listItemsToDelete = new ArrayList<String>();

	        for (String itemId : listToDelete) {
	            GBItem item = getItemByIdInCache(itemId);
	            if (item != null) {
	            	
	            	if (item.getType().equals("article")) {
	            		GBArticle article = (GBArticle) item;
	                    for (GBItemPhoto aPhoto : article.getImages()) {
	                        if (aPhoto != null)
	                            listItemsToDelete.add(aPhoto.getUrl());
	                    }
	                    listItemsToDelete.add(article.getThumbnail());
	                    listItemsToDelete.add(article.getLargeThumbnail());
	                } else if (item.getType().equals("photo")) {
	                    GBPhoto photo = (GBPhoto) item;
	                    for (GBPhoto.GBPhotoImage img : photo.getImages()) {
	                        if (img != null) {
	                            listItemsToDelete.add(img.getUrl());
	                        }
	                    }
	                } else if (item.getType().equals("sound")) {
	                    GBSound sound = (GBSound) item;
	                    for (GBItemPhoto aPhoto : sound.getImages()) {
	                        if (aPhoto != null) {
	                            listItemsToDelete.add(aPhoto.getUrl());
	                        }
	                    }
	                    listItemsToDelete.add(sound.getThumbnail());
	                } else if (item.getType().equals("video")) {
	                    GBVideo video = (GBVideo) item;
	                    listItemsToDelete.add(video.getThumbnail());
	                    listItemsToDelete.add(video.getLargeThumbnail());
	                    listItemsToDelete.add(video.getImage());
	                } else if (item.getType().equals("user")){
	                	GBUser user = (GBUser) item;
	                	listItemsToDelete.add(user.getUrlPhoto());
	                }
	                listItemsToDelete.add(itemsCache.getItemFileNameWithId(itemId));
	            }
	        }
	        GBLog.i(TAG,"number items to delete " + listItemsToDelete.size());
	        deleteItemsInCache(listItemsToDelete);
	    }

	    private void deleteItemsInCache (ArrayList<String> list){
	        for (String file : list) {
	            // Getters can return null for absent media, so null entries are skipped.
	            if (file != null) {
	            	itemsCache.deleteFile(file, true);
	            }
	        }
	    }
		
		
		/**
		 * Delivers the result on the main looper so listeners can touch the UI.
		 */
		private void notifyItemsRetrieved (final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}
	}
	/**
	 * Same flow as the geoloc variant, but without location, with an optional extended timeout and
	 * without deduplicating ids.
	 */
	private class UsersDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
		/**
		 * Held weakly so a pending download does not keep a closed screen alive. Results are
		 * dropped if the listener has been collected.
		 */
		private WeakReference<ItemsListener> mListener;
		private String mSectionId;
		private String mSortingName;
		private int mSubsectionIndex;
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;
		private Map<String,String> mParams;

		public UsersDownloadRunnable(String url, ItemsListener listener, String sectionId, int subsectionIndex, String sortingName, int connectivityMode, boolean useCacheVal, boolean isRTLMVal, boolean saveCorrespondancyListVal, boolean useExtendedTimeoutVal, Map<String,String> params) {
			super(connectivityMode, url);
			mListener = new WeakReference<ItemsListener>(listener);
			mSectionId = sectionId;
			mSubsectionIndex = subsectionIndex;
			mSortingName = sortingName;
			useCache = useCacheVal;
			isRTLM = isRTLMVal;
			saveCorrespondancyList = saveCorrespondancyListVal;
			useExtendedTimeout = useExtendedTimeoutVal;
			mParams = params;
		}

		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Cached items are delivered first, when there are any, and the network request still
			// runs afterwards. The listener can therefore be called twice for one run.
			if (useCache) {
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
				if (container.items != null && container.items.isEmpty() == false) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			GBLog.d(TAG, "Refreshing items");
			// An extended timeout is 10000; otherwise -1 is passed to the network manager.
			int timeOut = useExtendedTimeout ? 10000 : -1;
			HttpResult result =  GBNetworkManager.instance().post(getUrl(),mParams, timeOut);
			if (result.is2XX()) {

                //First open Old cached list
                String pCorrespondancyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);

                List<String> pCorrespondancyList;

                if (itemsCache.getFile(pCorrespondancyFilename, false).exists()==false){
                    pCorrespondancyList = new ArrayList<String>();
                }
                else{
                    pCorrespondancyList = (List<String>)itemsCache.getObject(pCorrespondancyFilename);
                }

                // A copy of the list as it was on disk, taken before the response is parsed. After
                // a full refresh it is compared with the new list to find ids that dropped out.
                List<String> pOldCorrespondancyList= new ArrayList<String>(pCorrespondancyList.size());
                pOldCorrespondancyList.addAll(pCorrespondancyList);

            	JSONObject jsonResult;
            	try {
            		// A body that cannot be read or parsed becomes a stat "ko" object, so it takes
            		// the same not-retrieved path as a server-reported failure.
            		jsonResult =  new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
            	} catch (Exception e) {
            		try {
            			jsonResult =  new JSONObject("{\"stat\" : \"ko\"}");
            		} catch (Exception e1) {
            			GBLog.e(TAG, "Problem downloading items", e1);
            			notifyItemsNotRetrieved();
            			return;
            		}
            	}
                try {

                    if ("ok".equals(jsonResult.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;

                        JSONArray itemsJson;
                        boolean isUsersSection = false;
                        String userID = null;

                       if (jsonResult.has("users")) {
                           isUsersSection = true;
                           itemsJson = jsonResult.getJSONArray("users");
                           userID = GBAppUser.instance().getUserId();
                        } else {
                           itemsJson = jsonResult.getJSONArray("items");
                        }

                        List<GBItem> items = new LinkedList<>();
                        // A fresh page starts a new correspondence list; a load-more (isRTLM)
                        // keeps adding to the one read from disk, so ids from earlier pages stay
                        // in it.
                        if (!isRTLM) {
                            pCorrespondancyList = new ArrayList<String>();
                        }
                        GBItem item;
                        for (int i = 0; i < itemsJson.length(); i++) {
                            if (isUsersSection) {
                                item = GBItemFactory.createUserItem(itemsJson.getJSONObject(i));
                            } else {
                                item = GBItemFactory.createItem(itemsJson.getJSONObject(i));
                            }

                            if (item != null) {
                                // Drops the signed-in user from a user list. The comparison
                                // ignores case and uses the unformatted id; it is skipped when no
                                // valid user id is set.
                                if (isUsersSection && Utils.isStringValid(userID) && userID.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }

                                // Unlike the geoloc variant, ids are not checked for duplicates
                                // here, so a repeated id lands twice in both the item list and the
                                // correspondence list.
                                items.add(item);
                                pCorrespondancyList.add(item.getId());
                                itemsCache.saveGBItem(item);
                            }
                        }

                        if (saveCorrespondancyList) {
                            //write the new correspondancy list on cache
                            itemsCache.saveObject(pCorrespondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }

                        container.items = items;
                        if (jsonResult.has("next_page")) {
                            String nextPageUrl = jsonResult.getString("next_page");
                            String cleanForCompare = nextPageUrl.toLowerCase();
                            // A next page is kept only when the value is non-null, not "false" or
                            // "no" in any case, and this page produced at least one item. An empty
                            // page therefore ends paging.
                            if (Utils.isStringNonNull(cleanForCompare) && !cleanForCompare.equals("false") && !cleanForCompare.equals("no") && items.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage =Utils.addLocalParameterToQueryString(jsonResult.getString("next_page"));
                                }
                                else{
                                    container.nextPage =jsonResult.getString("next_page");
                                }
                            }
                        }

                        try {
                            GBPageinfos infos;
                            // page_info takes precedence over account_info. Parsed infos are
                            // cached under the section's page-infos file, and a parse error here
                            // is logged without failing the whole result.
                            if (jsonResult.has("page_info")) {
                                infos = GBPageInfosFactory.createItem(jsonResult.getJSONObject("page_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else if (jsonResult.has("account_info")) {
                                infos = GBPageInfosFactory.createItem(jsonResult.getJSONObject("account_info"));
                                if (infos != null) {
                                    itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                }
                                container.infos = infos;
                            } else {
                                GBLog.i(TAG, "No page infos for these items");
                            }
                        } catch (JSONException e) {
                            GBLog.e(TAG, "Error retrieving page infos for these items", e);
                        }

                        GBLog.i(TAG, "Flush cache START");
                        if (!isRTLM) {
                            //Check if old items removed from new correspondancyList. if yes remove the old items in cache
                            if (saveCorrespondancyList && pCorrespondancyList.size() != 0 && pOldCorrespondancyList.size() != 0) {
                                for (String id : pCorrespondancyList){
                                    if (pOldCorrespondancyList.contains(id))
                                        pOldCorrespondancyList.remove(id);
                                }
                                if (pOldCorrespondancyList.size()!= 0){
                                    removeOldItemsFromCacheWithList(pOldCorrespondancyList);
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
            } else {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
            }

		}


        /**
         * Collects every cached file that belongs to each id, which means media URLs by item type
         * plus the item file itself, and then deletes them. Ids with no cached item are skipped,
         * and unlike the geoloc variant, user photos are not collected.
         */
        private void removeOldItemsFromCacheWithList(List<String> listToDelete) {
            ArrayList<String> listItemsToDelete = new ArrayList<String>();

            for (String itemId : listToDelete) {
                GBItem item = getItemByIdInCache(itemId);
                if (item != null) {

                    if (item.getType().equals("article")) {
                        GBArticle article = (GBArticle) item;
                        for (GBItemPhoto aPhoto : article.getImages()) {
                            if (aPhoto != null)
                                listItemsToDelete.add(aPhoto.getUrl());
                        }
                        listItemsToDelete.add(article.getThumbnail());
                        listItemsToDelete.add(article.getLargeThumbnail());
                    } else if (item.getType().equals("photo")) {
                        GBPhoto photo = (GBPhoto) item;
                        for (GBPhoto.GBPhotoImage img : photo.getImages()) {
                            if (img != null) {
                                listItemsToDelete.add(img.getUrl());
                            }
                        }
                    } else if (item.getType().equals("sound")) {
                        GBSound sound = (GBSound) item;
                        for (GBItemPhoto aPhoto : sound.getImages()) {
                            if (aPhoto != null) {
                                listItemsToDelete.add(aPhoto.getUrl());
                            }
                        }
                        listItemsToDelete.add(sound.getThumbnail());
                    } else if (item.getType().equals("video")) {
                        GBVideo video = (GBVideo) item;
                        listItemsToDelete.add(video.getThumbnail());
                        listItemsToDelete.add(video.getLargeThumbnail());
                        listItemsToDelete.add(video.getImage());
                    }
                    listItemsToDelete.add(itemsCache.getItemFileNameWithId(itemId));
                }
            }
            GBLog.i(TAG,"number items to delete " + listItemsToDelete.size());
            deleteItemsInCache(listItemsToDelete);
        }

        private void deleteItemsInCache (ArrayList<String> list){
            for (String file : list) {
                // Getters can return null for absent media, so null entries are skipped.
                if (file != null) {
                    itemsCache.deleteFile(file, true);
                }
            }
        }


		/**
		 * Delivers the result on the main looper so listeners can touch the UI.
		 */
		private void notifyItemsRetrieved (final ItemsContainer container) {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						itemsListener.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener itemsListener = mListener.get();
			if (itemsListener != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						itemsListener.itemsNotRetrieved();
					}
				});
			}
		}
	}

}
