package com.obvizo.v2.core.data.content;

import android.os.Handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Cette classe permet de gerer les interactions avec le cache. Il gere les
 * sections, et les Items.
 * 
 */
public class DataManager implements IDataManager {
	
	private static final String TAG;

	private ItemsDiskCache itemsCache;
	private ItemsDiskCache favoritesCache;

	private DiskCache settingsCache;

	private DiskCache pluginCache;
	
	private DiskCache geopushsCache;

	private DiskCache pushsCache;
	
	private static IDataManager instance;
	
	private BitmapCache memCache = null;

	@Override
	public boolean addFavorite(final GBItem item, final String section) {
		// Each call reads the whole favorites map from disk, changes a copy or the read map, and
		// writes it back under the "favorites" key, so concurrent add and delete calls can
		// overwrite each other's change.
		Map<String, String> oldFavoriteIds = getFavoritesIds();
		
		// The bookmark event is tracked before the duplicate check, so it is sent even when the
		// item is already a favorite and false is returned.
		StatsManager.getInstance().trackEvent("item", "Bookmarked", item.getTitle());
		if (!oldFavoriteIds.containsKey(item.getId())) {
			// The new id is put first and the old entries appended after it, so the LinkedHashMap
			// keeps favorites newest-first and getFavorites returns them in that order.
			LinkedHashMap<String, String> copy = new LinkedHashMap<String, String>();
			copy.put(item.getId(), section);
			copy.putAll(oldFavoriteIds);

			GBLog.d(TAG, "Ajout du favoris "+item.getId()+" dans section "+section);
			favoritesCache.saveObject(copy, "favorites");
			
			// Premium items under the classic V3 user API are stored through the subscriptions
			// manager instead of the favorites disk cache, so their GBItem is only reachable
			// through that manager.
			if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
				GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().saveItemForFavoriteSubscriptions(item);
			} else {
				favoritesCache.saveGBItem(item);
			}
			
			return true;
		}
		else {
			GBLog.w(TAG, "Can't add an item already in favorites!");
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> getFavoritesIds() {
		// With no "favorites" file yet this returns an empty, mutable map, so callers can add to
		// or remove from it without a null check.
		if (!favoritesCache.getFile("favorites", false).exists()) {
			GBLog.d(TAG, "No favorites yet");
			return new LinkedHashMap<String, String>();
		}
		// The stored object is cast to LinkedHashMap, so saveObject must always be given a
		// LinkedHashMap to keep newest-first order readable here.
		return (LinkedHashMap<String, String>) favoritesCache.getObject("favorites");
	}

	@Override
	public Map<GBItem, String> getFavorites() {
		LinkedHashMap<GBItem, String> favoritesItemsForVisitorMode = new LinkedHashMap<GBItem, String>();

		Map<String, String> favoriteIds = getFavoritesIds();
		for (Map.Entry<String, String> entry : favoriteIds.entrySet()) {
			
			// Under classic V3 the subscriptions list is checked first and the favorites disk
			// cache is only a fallback; ids found in neither are dropped from the result.
			GBItem item = null;
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				item = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getItemFromSubscriptionList(entry.getKey());
			}
			
			if(item == null){
				item = favoritesCache.getGBItemById(entry.getKey());
			}
			
			if (item != null) {
				favoritesItemsForVisitorMode.put(item, entry.getValue());
			}
		}
		return favoritesItemsForVisitorMode;
	}
	
	@Override
	public List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> favoriteIds) {
		return getFavoritesInCacheWithIdsList(favoriteIds);
	}
	
	public List<GBItem> getFavoritesInCacheWithIdsList(ArrayList<String> favoriteIds) {
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if (favoriteIds == null || favoriteIds.isEmpty()) {
			GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
			return null;
		}

		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getAccessibleItemsFromFavoriteCache(favoriteIds);
		} else {
			List<GBItem> result = favoritesCache.getItemsById(favoriteIds);
			// A size mismatch only logs; the returned list simply lacks the items that were not in
			// the cache.
			if (result.size() != favoriteIds.size()) {
				GBLog.i(TAG, "some items were not retrieved");
			}

			return result;
		}
	}

	@Override
	public boolean deleteFavorite(GBItem item) {
		Map<String, String> oldFavoriteIds = getFavoritesIds();
		StatsManager.getInstance().trackEvent("item", "Unbookmarked", item.getTitle());
		// Removing an id that is not a favorite returns false and leaves the disk cache untouched;
		// the unbookmark event is still tracked.
		if (oldFavoriteIds.containsKey(item.getId())) {
			oldFavoriteIds.remove(item.getId());
			favoritesCache.saveObject(oldFavoriteIds, "favorites");
			// The GBItem is deleted from the favorites disk cache even for premium items, which
			// were saved through the subscriptions manager instead.
			favoritesCache.deleteGBItemWithId(item.getId());
			
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().removeItemFromFavoriteSubscriptions(item.getId());
			}
			
			return true;
		}
		else {
			GBLog.w(TAG, "Can't remove an item missing from favorites!");
			return false;
		}
	}

	/**
	 * Does nothing for items that are not favorites, so refreshed network copies never add new
	 * entries.
	 */
	private void updateFavorite(GBItem item) {
		if (isFavorite(item)) {
			if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
				GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().saveItemForFavoriteSubscriptions(item);
			} else {
				favoritesCache.saveGBItem(item);
			}
			
			GBLog.i(TAG, "GBItem (ID=" + item.getId() + ") has been updated");
		}
	}
	
	@Override
	public boolean isFavorite(GBItem item) {
		// This reads the favorites file twice, once for the log and once for the result.
		GBLog.d(TAG, "Is favorite ? "+getFavoritesIds().containsKey(item.getId()));
		return getFavoritesIds().containsKey(item.getId());
	}

	public interface FavoritesDownloadListener {
		public void onDownloadFinished();
	}
	
	@Override
	public GBItem getFavoriteItemByIdInCache(String itemId) {
		return favoritesCache.getGBItemById(itemId);
	}

	@Override
	public void getFavoritesFromNetwork(FavoritesDownloadListener listener) {
		// Only classic V3 refreshes favorites; for other modes the listener is never called.
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			Map<String, String> favoritesIds = getFavoritesIds();
			
			if (favoritesIds.isEmpty() == false) {
				// A separate copy of the ids counts pending downloads; each callback removes its
				// id and the last one fires onDownloadFinished exactly once. The callbacks run on
				// pool threads and share this ArrayList without locking.
				final List<String> itemIds = new ArrayList<String>(favoritesIds.keySet());
	
				for (final String itemId : favoritesIds.keySet()) {
					getItemById(new OneItemListener() {
		
						@Override
						public void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item) {
							itemIds.remove(itemId);
	
							if (item != null) {
								// Update favorite
								updateFavorite(item);
							}
							
							if (itemIds.isEmpty() && listener != null) {
								listener.onDownloadFinished();
							}
						}
		
						@Override
						public void itemNotRetrieved(GBLinkContextBundle contextBundle) {
							itemIds.remove(itemId);
							
							if (itemIds.isEmpty() && listener != null) {
								listener.onDownloadFinished();
							}
						}
					}, favoritesIds.get(itemId), itemId, null);
				}
			} else {
				// With no favorites the listener fires at once, so callers waiting on it are not
				// left hanging.
				if (listener != null) {
					listener.onDownloadFinished();
				}
			}
		}
	}

	@Override
	public long getSettingsTimestamp() {
		// -1 means no timestamp is stored or the stored text could not be parsed as a long.
		long timestamp = -1;
		try {
			String timestampString = settingsCache.getText("settings_timestamp");
			if (timestampString != null) {
				timestamp = Long.parseLong(timestampString);
			}
		}
		catch (Exception e) {
			GBLog.e(TAG, "Fail to get settings timestamp from file", e);
		}
		return timestamp;
	}

	@Override
	public boolean setSettingsTimestamp(long timestamp) {
		GBLog.d(TAG, "New timestamp "+timestamp);
		return settingsCache.saveText(String.valueOf(timestamp), "settings_timestamp");
	}

	public void saveSettings(JsonNode json) {
		settingsCache.saveText(json.toString(), "settings_json");
	}

	@Override
	public JsonNode getSettings() {
		String settingsString = settingsCache.getText("settings_json");
		JsonNode jsonSettings = null;
		try {
			// Any read or parse failure, including a missing settings file, is logged and yields
			// null.
			ObjectMapper mapper = new ObjectMapper();
			jsonSettings = mapper.readValue(settingsString, JsonNode.class);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get settings");
		}
		return jsonSettings;
	}
	
	@Override
	public JSONObject getGeopushs() {
		JSONObject geopushsJson = null;
		try {
			String geopushsString = geopushsCache.getText("geopushs");
			geopushsJson = new JSONObject(geopushsString);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get geopushs");
		}
		return geopushsJson;
	}
	
	@Override
	public List<?> getActiveGeopushs() {
		List<?> activeGeopushs = null;
		try {
			activeGeopushs = (List<?>) geopushsCache.getObject("activeGeofences");
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get active geopushs");
		}
		return activeGeopushs;
	}
	
	@Override
	public void loadProfilePushSettings(PushSettingsCallback callback) {
		GBThreadPoolExecutor.instance().execute(new PushSettingsDownloadRunnable(callback));
	}

	private void saveLanguage(JsonNode json, String language) {
		// Each language is stored in its own file, for example "fr" becomes "fr__json".
		String languageString = language + "__json";
		settingsCache.saveText(json.toString(), languageString, false);
	}

	@Override
	public JsonNode getLanguage(String language) {
		String languageString = language + "__json";
		String languageStringJson = settingsCache.getText(languageString, false);
		JsonNode jsonLanguage = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			jsonLanguage = mapper.readValue(languageStringJson, JsonNode.class);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get languages");
		}
		return jsonLanguage;
	}

	private String getCorrespondancyFilename(String sectionName, int subsectionIndex, String suffix) {
		// -1 designates the single subsection when the section has only one
		String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionName,
				(subsectionIndex == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionName) == 1) ? 0 : subsectionIndex);
		String sectionFileName;
		if (subsectionTitle != null) {
			sectionFileName = "section_" + sectionName + "_" + subsectionTitle;
		} else {
			sectionFileName = "section_" + sectionName;
		}

		if (Utils.isStringValid(suffix)) {
			sectionFileName += "_" + suffix;
		}
		sectionFileName += ".correspondancy";

		GBLog.d(TAG, "Correspondancy name is " + sectionFileName);

		return sectionFileName;
	}

	private String getPageInfosFilename(String sectionName, int subsectionIndex, String suffix) {
		// -1 designates the single subsection when the section has only one
		String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionName,
				(subsectionIndex == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionName) == 1) ? 0 : subsectionIndex);
		String sectionFileName;
		if (subsectionTitle != null) {
			sectionFileName = "section_" + sectionName + "_" + subsectionTitle;
		} else {
			sectionFileName = "section_" + sectionName;
		}

		if (Utils.isStringValid(suffix)) {
			sectionFileName += "_" + suffix;
		}
		sectionFileName += ".pageinfo";

		GBLog.d(TAG, "Pageinfos name is " + sectionFileName);

		return sectionFileName;
	}
	
	@Override
	public void getItemByUrl(OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		// A null section and item id with a url selects the fetch by url in
		// OneItemDownloadRunnable.
		getItem(null, null, listener, url, contextBundle);
	}

	@Override
	public void getItemById(OneItemListener listener, String sectionId, String itemId, GBLinkContextBundle contextBundle) {
		getItem(sectionId, itemId, listener, null, contextBundle);
	}

	private void getItem(String sectionId, String itemId, OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		GBThreadPoolExecutor.instance().execute(new OneItemDownloadRunnable(sectionId, itemId, url, listener, contextBundle));
	}

	@Override
	public void getUser(String userId, OneItemListener listener, GBLinkContextBundle contextBundle) {
		GBThreadPoolExecutor.instance().execute(new OneUserDownloadRunnable(GBApiUserClassicRequestUtils.getUserByIdUrl(userId), listener, contextBundle));
	}

	/**
	 * Permet de recuperer les items (avec cache).
	 */
	public void getItemsByGeoloc(ItemsListener listener, String sectionName, String subsectionName, int currentPage, String indexKey, boolean forceRefresh, boolean useCache, boolean getAllElements) {
		ArrayList<String> userSubscriptions = null;
		
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			userSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
		}
		
		// The 0 passed here and in getAggregatedItems is a start value for the runnable; user
		// subscriptions are only collected under classic V3 and are null otherwise.
		GBThreadPoolExecutor.instance().execute(new ItemsByGeolocDownloadRunnable(sectionName, listener, subsectionName, currentPage, indexKey, 0, forceRefresh, useCache, getAllElements, userSubscriptions));
	}
	
	@SuppressWarnings("unchecked")
	private List<GBPush> getPushsInCache(String sectionName, int page, String userId) {

		// Recuperation du fichier de correspondance
		String filename = getCorrespondancyFilenameForPushs(sectionName, page, userId);

		List<GBPush> objectsBeforeContact = null;

		if (!pushsCache.getFile(filename, false).exists()) {
			GBLog.d(TAG, "No correspondancy file for section " + sectionName + " page " + page + " userid " + userId);
			return null;
		}

		List<String> objectIds = null;
		objectIds = (List<String>) pushsCache.getObject(filename);

		if (objectIds != null && !objectIds.isEmpty()) {
			objectsBeforeContact = new ArrayList<GBPush>(objectIds.size());
			GBLog.d(TAG, "Correspondancy file " + filename + " contains " + objectIds.size() + " pushs");

			for (String id : objectIds) {
				objectsBeforeContact.add((GBPush) pushsCache.getObject(id + ".push"));
			}

			// Pushes whose file is missing or unreadable come back as null and are stripped, so
			// the list can be shorter than the id list.
			objectsBeforeContact.removeAll(Collections.singleton(null));
			return objectsBeforeContact;
		}
		else {
			GBLog.d(TAG, "Correspondancy file " + filename + " is empty");
			return null;
		}
	}

	private String getCorrespondancyFilenameForPushs(String sectionName, int page, String userId) {
		// For example section "alerts", page 1, user "42" gives
		// "section_alerts_1_42.correspondancy".
		String sectionFileName = "section_" + sectionName + "_" + page + "_" + userId;

		sectionFileName += ".correspondancy";

		GBLog.d(TAG, "Correspondancy name is " + sectionFileName);

		return sectionFileName;
	}

	@Override
	public void getAggregatedItems(ItemsAggregatListener listener, final String sectionsIds, Map<String, String> userSubscriptionRuleMap, final boolean forceRefresh, final boolean useCache, final boolean getAllElements) {
		ArrayList<String> userSubscriptions = null;
		
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			userSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
		}
		
		GBThreadPoolExecutor.instance().execute(new ItemsAggregateDownloadRunnable(sectionsIds, listener, userSubscriptionRuleMap, 0, forceRefresh, useCache, getAllElements, userSubscriptions));
	}
	
	@Override
	public void saveItemsIntoCache(List<? extends GBItem> itemsList) {
		if (itemsList != null) {
			// This removes nulls from the caller's own list, so the list passed in is changed.
			itemsList.removeAll(Collections.singleton(null));
			for(GBItem i : itemsList) {
				itemsCache.saveGBItem(i);
			}
		}
	}
	
	@Override
	public void getItemPhoto(final String photoId, final String photoUrl, final ImageListener imageListener, int index, final int layer) {
		// The listener is held weakly so a pending download does not keep a closed screen alive;
		// it is checked again on the handler thread because it may be collected in between.
		final WeakReference<ImageListener> imageListenerWeak = new WeakReference<IDataManager.ImageListener>(imageListener);
		
		// The Handler binds to the calling thread's Looper, so this method must be called from a
		// thread with a Looper, normally the main thread, where imageRetrieved then runs.
		final Handler handler = new Handler();
		Runnable item = new Runnable() {
			@Override
			public void run() {
				boolean available = false;
				
				// The photo url is the cache key, so a file already on disk skips the network.
				if(itemsCache.getFile(photoUrl, false).exists()){
					available = true;
				}
				else {
					HttpResult result = GBNetworkManager.instance().get(photoUrl, null);
					if (result.is2XX()) {
						InputStream in = result.getDownloadStream();
						available = saveImageWaitingDataStream(in, photoUrl);
					} else {
						// TODO gérer les HTTP errors dans les différents
						// listeners ?
						GBLog.e(TAG, "Image download went wrong");
					}
				}
				
				// Nothing is reported on failure; the listener is only called when the file
				// exists.
				if(available && imageListenerWeak.get() != null){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							if (imageListenerWeak.get() != null) {
								imageListenerWeak.get().imageRetrieved(photoId, itemsCache.getFile(photoUrl, false).getAbsolutePath());
							}
						}
					});
				}
			}
		};
		
		GBThreadPoolExecutor.instance().execute(item);
	}
	
	private boolean saveImageWaitingDataStream(InputStream in, String key){
		boolean success = false;
		
		// The whole download is buffered in memory before being written, so a partial stream never
		// reaches the cache as a completed file.
		ByteArrayOutputStream dataToBeRead = new ByteArrayOutputStream();
		try {
			IOUtils.copy(in, dataToBeRead);
			ByteArrayInputStream dataToRead = new ByteArrayInputStream(dataToBeRead.toByteArray());
			success = itemsCache.saveDataStream(dataToRead, key);
			dataToBeRead.flush();
			dataToBeRead.close();
		}
		catch (Exception e) {
			GBLog.e(TAG, "could not copy image");
		}
		
		return success;
	}

	@Override
	public void clearItemsCache() {
		if (itemsCache != null){
			itemsCache.emptyCache();
		}
			
	}

	@Override
	public void clearPluginCache() {
		if (pluginCache != null){
			pluginCache.emptyCache();
		}
	}

	@Override
	public void savePluginDataRequest(String textData, String fileName) {
		pluginCache.saveText(textData, fileName);
	}

	@Override
	public String getPluginDataRequest(String fileName) {
		return pluginCache.getData(fileName, true);
	}

	@Override
	public void savePluginDataMedia(InputStream inputData, String fileName) 
	{
		pluginCache.saveDataStream(inputData, fileName);
	}

	@Override
	public String getPluginAbsoluteMediaPath(String fileName) 
	{
		String absolutePath = pluginCache.getFile(fileName, false).getAbsolutePath();
		GBLog.d(TAG, "path of Plugin file = " + absolutePath);
		return absolutePath;
	}
	
	@Override
	public GBItem getItemByIdInCache(String pushId)
	{
		GBItem item = null;
		
		try {		
			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				item = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getItemFromSubscriptionList(pushId);
			}
			
			if (item == null) {
				item = itemsCache.getGBItemById(pushId);
			}
		}
		catch (Exception e) {
			// Any failure reading either source is treated as a cache miss.
			item = null;
		}
		
		return item;
	}
	
	public GBPush getPushByIdInCache(String pushId)
	{
		GBPush push = null;
		String filename = pushId + ".push";
		
		try {			
			push = (GBPush) pushsCache.getObject(filename);
		}
		catch (Exception e) {
			push = null;
		}
		
		return push;
	}

	@Override
	public BitmapCache getBitmapCache() {
		return memCache;
	}

}
