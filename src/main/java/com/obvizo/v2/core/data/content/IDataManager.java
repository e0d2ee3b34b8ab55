/*
 * Declares the data contract for app content: initialization, settings and language JSON, cached
 * items and favorites, plugin data and media paths, images, geodata, pushes and users. Methods
 * that return void and take a listener deliver their results through the nested callback
 * interfaces, most of which pair a success callback with a failure callback. Cache, settings and
 * resource getters return their values directly. The nested container classes are plain holders
 * with public fields that carry a page of results and paging state to those listeners.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPageinfos;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IDataManager {

    // Init

    public interface InitListener {
        /**
         * Receives the outcome of init as a single success flag, while onInitProgress reports
         * intermediate progress as an int.
         */
        void onInitDone(boolean aSuccess);
        void onInitProgress(int aProgress);
    }

    /**
     * Returns nothing, so completion and progress reach the caller only through aInitListener.
     */
    public void init(InitListener aInitListener);

    /**
     * Marked deprecated but still part of the contract, so every implementation must still provide
     * it.
     */
    @Deprecated
    public void saveItemsIntoCache(List<? extends GBItem> serverItems);
    /**
     * Looks up one item by identifier in the items cache, while favorites have their own lookup on
     * the next line.
     */
    public GBItem getItemByIdInCache(String itemIdentifier);
    public GBItem getFavoriteItemByIdInCache(String itemIdentifier);
    public void clearItemsCache();
    public void clearPluginCache();
    /**
     * Settings and per-language data are exposed as Jackson JsonNode trees, and getLanguage takes
     * the language key as a string.
     */
    public JsonNode getSettings();
    public JsonNode getLanguage(String aLang);
    /**
     * The settings timestamp is a long that is read and written through this pair, and the setter
     * returns a boolean status.
     */
    public long getSettingsTimestamp();
    public boolean setSettingsTimestamp(long pTimestamp);
    public String getRootScratchBaseUrl();

    /**
     * Each settings image accessor has an overload without limits and one that takes a maximum
     * width and height.
     */
    public Bitmap getSettingsBitmap(String aUrl);
    public Bitmap getSettingsBitmap(String aUrl, int aMaxWidth, int aMaxHeight);
    public Drawable getSettingsDrawable(String aUrl);
    public Drawable getSettingsDrawable(String aUrl, int aMaxWidth, int aMaxHeight);
    /**
     * The blurred variant needs a Context and takes one maximum size plus blur, darkening,
     * rotation and saturation amounts as doubles.
     */
    public Drawable getSettingsDrawableWithBlur(Context aContext, String aUrl, int aMaxSize, double aBluramount, double aDarkamount, double aRotation, double aSaturation);

    public BitmapCache getBitmapCache();
    public Bitmap getBitmapFromResources(int aResourceId);
    public String getStringFromResources(int aResourceId);
    /**
     * getHTML takes a file name and getKml takes a URL, and both return text, while getGeojson
     * returns a parsed GeoJSON object for a URL.
     */
    String getHTML(String pFileName);
    String getKml(String pUrl);
    public GeoJSONObject getGeojson(String pUrl);
    /**
     * Geopush data comes back as an org.json object here, while getActiveGeopushs returns an
     * untyped list.
     */
    public JSONObject getGeopushs();
    public List<?> getActiveGeopushs();
    
    /**
     * Detail lookups resolve item ids against the cache, either one id at a time or as a list of
     * ids for items and for favorites.
     */
    public String getItemsAbsoluteUrl(final String aIdItem);
    public GBItem getItemFromCacheForDetails(final String aIdItem);
    public List<GBItem> getItemsFromCacheForDetails(final ArrayList<String> pItemsIds);
    public List<GBItem> getFavoritesFromCacheForDetails(final ArrayList<String> pItemsIds);
        
    /**
     * Favorites come back as a map from each item to a String, and addFavorite likewise takes an
     * item together with a url string.
     */
    public Map<GBItem, String> getFavorites();
    /**
     * This network refresh of favorites reports through a listener type nested in DataManager, not
     * in this interface.
     */
    public void getFavoritesFromNetwork(final DataManager.FavoritesDownloadListener pFavoritesDownloadListener);
    
    /**
     * Short overload taking a section id, a page number and a load-more flag, while the full
     * overload below adds a filter, page size, cache and refresh switches.
     */
    public void getItems(final ItemsListener aListener, final String aSectionId, final int page, final boolean aLoadMoreJobs) ;

    /**
     * The page number is an int but the page size is a String, and results arrive in ItemsListener
     * as an ItemsContainer with items, a String next-page value and a load-more flag.
     */
    public void getItems(final ItemsListener aListener, final String aSectionId, final String aFilterId, final int aPageNumber,
            final String aPageSize, final boolean pIsCacheEnabled, final boolean aIsForceRefresh, final boolean pAddChildSection,
            final boolean pIsLoadMoreJobs, boolean pShouldReturnOnlyAddedFavorites);
 
    /**
     * Takes several section ids in one String plus a filter map, and results come back grouped
     * under string keys in ItemsAggregatedContainer.itemsByIdMap.
     */
    public void getAggregatedItems(final ItemsAggregatListener itemsAggregatListener, final String sectionIds, final Map<String, String> filters,
            final boolean pIsCacheEnabled, final boolean aIsForceRefresh, final boolean pAcceptChildSection);
    
    /**
     * Both OneItemListener callbacks receive a GBLinkContextBundle, so a result or a failure can
     * be matched to the bundle the request started with.
     */
    public void getItemById(final OneItemListener aItemListener, final String aItemId, final String aSectionId, 
        final GBLinkContextBundle aOriginalBundle);
    
    /**
     * Stored plugin request data is keyed by page id as a string, and savePluginDataRequest takes
     * the AJAX JSON response to store under that id.
     */
    public String getPluginDataRequest(final String aPageId);
    public void savePluginDataRequest(final String aPageId, final String aAjaxJsonResponseData);
    public void savePluginDataMedia(final InputStream aInputStream, final String aRelativeFilePath);

    public void getItemByUrl(final OneItemListener aItemListener, final String mImageUrl, final GBLinkContextBundle aOriginalBundle);
    
    /**
     * Reports through ImageListener, which receives the image uid and its URL rather than a
     * bitmap.
     */
    public void getItemPhoto(final String aBaseUid, final String aItemUid, final ImageListener aImageListener, final int aImageWidthInPixels, final int aImageHeightInPixels) ;
    public Typeface getTypeface(String pTypefaceName);
    
    /**
     * The image loading overloads add, in turn, round and rounded-border shaping, GIF handling and
     * a completion listener.
     */
    public void loadItemImageBitmap(String pUrl, DataManager.OnLoadItemImageBitmapListener pOnLoadItemImageBitmapListener);
    public void loadItemImage(final String pUrl, final ImageView pImageView, Bitmap pPlaceHolder);
    public void loadItemImage(final String pUrl, final ImageView pImageView, Bitmap pPlaceHolder, boolean pIsRound, boolean pIsRoundedBorders, boolean pIsGif);
    public void loadItemImage(final String pUrl, final ImageView pImageView, Bitmap pPlaceHolder, final boolean pIsRound, final boolean pIsRoundedBorders, final boolean pIsGif,
            final DataManager.OnLoadItemImageListener pLoadImageListener);
    public boolean addFavorite(GBItem pItem, String url);
    public boolean deleteFavorite(GBItem pItem);
    public boolean isFavorite(GBItem pItem);

    /**
     * Gets the absolute path where the native plugin should write it's media data.
     * 
     * @param aRelativeFilePath
     *        a relative file path.
     * @return the full path
     */
    public String getPluginAbsoluteMediaPath(String aRelativeFilePath);
    
    /**
     * Gets the (absolute) plugins base path for the given section id.
     * 
     * @param aSectionId
     *        a section Id.
     * @return the path.
     */
    public String getPluginsBasePathWithSectionId(String aSectionId);
    
    public void getComments(final ItemsListener aListener, final String aSectionId, boolean aIsCacheEnabled);

    /**
     * Pushes are paged through PushsContainer, whose nextPage is an int, unlike the String in
     * ItemsContainer.
     */
    void getPushs(PushsListener pushsListener, final String sectionId, int pageNumber, boolean isCacheEnabled, boolean isForceRefresh, boolean loadMore, boolean includeInvisiblePushs);

    /**
     * Push settings arrive through PushSettingsCallback, which has separate error, loaded and
     * success callbacks.
     */
    public void loadProfilePushSettings(final PushSettingsCallback aPushSettingsCallback);

    public void getUser(final String userId, final OneItemListener aItemListener, final GBLinkContextBundle bundle);
    /**
     * searchUsers is overloaded: one version searches by term with query parameters, the other by
     * coordinates passed as strings with an extra onlyFavorites switch, and searchUsersByGeoloc
     * takes the same coordinates without that switch.
     */
    public void searchUsers(final ItemsListener itemsListener, final String searchTerm, int pageNumber, final boolean cachedEnabled, final Map<String, String> querryParams);
    public void searchUsersByGeoloc(final ItemsListener listener, final String latitude, final String longitude, int pageNumber,
            final String filterID, final boolean cachedEnabled, final boolean forceRefresh, final boolean parentSection, final Map<String, String> querryParams);
    public void searchUsers(final ItemsListener listener, final String latitude, final String longitude, int pageNumber,
            final String filterId, final boolean cachedEnabled, final boolean forceRefresh, final boolean parentSection, final boolean onlyFavorites, final Map<String, String> querryParams);


    /**
     * onSettingsLoaded groups push settings into lists under string keys, and implementations must
     * override onSucess with exactly that spelling.
     */
    interface PushSettingsCallback {
        void onError(String info);
        void onSettingsLoaded(Map<String, List<GBPushSetting>> pushSettingsMap);
        void onSucess();
    }

    public interface OneItemListener {
        void itemRetrieved(GBLinkContextBundle aLinksBundle, GBItem aItem);
        void itemNotRetrieved(GBLinkContextBundle aLinksBundle);
    }

    public interface ItemsListener {
        void itemsRetrieved(final ItemsContainer aItemsContainer);
        void itemsNotRetrieved();
    }

    interface PushsListener {
        void pushsRetrieved(final PushsContainer pushContainer);
        void pushsNotRetrieved();
    }

    /**
     * Mutable result holder handed to ItemsListener, whose fields are public and assigned
     * directly.
     */
    public class ItemsContainer {
        public String nextPage;
        public List<GBItem>  items;
        public boolean isLoadMore;
        public GBPageinfos infos;
    }

    /**
     * Push counterpart of ItemsContainer, with an int nextPage and no page infos.
     */
    class PushsContainer {
        public int nextPage;
        public List<GBPush>  pushs;
        public boolean isLoadMore;
    }

    /**
     * Holds lists of items grouped under string keys for ItemsAggregatListener.
     */
    public class ItemsAggregatedContainer {
        public Map<String, List<GBItem>>  itemsByIdMap;
    }

    public interface ItemsAggregatListener {
        void itemsRetrieved(final ItemsAggregatedContainer aItemsAggregatedContainer);
        void itemsNotRetrieved();
    }
    
    /**
     * Callback notified when an item photo has been retrieved.
     *
     */
    public interface ImageListener {
        public void imageRetrieved(final String aImageUid, final String aImageUrl);
    }

}
