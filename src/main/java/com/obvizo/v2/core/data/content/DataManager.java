package com.obvizo.v2.core.data.content;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.BlurImagePlugin;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class DataManager implements IDataManager
{
    /**
     * Drawable holding a weak reference to the download runnable of its image
     */
    private static class AsyncDrawable extends BitmapDrawable
    {
        private WeakReference<DownloadRunnable> mRunnable;

        public DownloadRunnable getRunnable()
        {
            // May return null once the runnable has been collected, since the reference is weak.
            return mRunnable.get();
        }
    }

    public interface OnLoadItemImageBitmapListener
    {
        void onImageLoadFailed(String url);

        void onImageLoaded(String url, Bitmap bitmap);
    }

    public interface OnLoadItemImageListener
    {
        void onImageLoadedFailed();

        void onImageLoadedSuccess();
    }

    private static final String TAG = "DataManager";
    private static IDataManager instance;
    private BitmapCache memCache = null;
    private ItemsDiskCache itemsCache;
    private ItemsDiskCache favoritesCache;
    private DiskCache settingsCache;
    private DiskCache pluginCache;
    private DiskCache geopushsCache;
    private DiskCache pushsCache;
    private int currentDownloadIndex = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseWorkLock = new Object();
    private final Object mUpdateUiLock = new Object();
    protected boolean mPauseWork = false;

    private DataManager()
    {
        // Création du cache mémoire d'images
        final BitmapCache.ImageCacheParams cacheParams = new BitmapCache.ImageCacheParams();
        // A fifth of the memory budget goes to the image cache shared by every caller of this
        // singleton.
        cacheParams.setMemCacheSizePercent(0.20f);
        memCache = new BitmapCache(cacheParams);
        // Each cache lives under the sandbox prefix so separate sandboxes never share item,
        // settings or push files.
        itemsCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items");
        favoritesCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites");
        settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
        pluginCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "plugins");
        geopushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopushs");
        pushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "pushs");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and therefore one set
     * of caches.
     */
    public static synchronized IDataManager instance()
    {
        if(instance == null)
        {
            instance = new DataManager();
        }

        return instance;
    }

    @Override
    public void init(final InitListener initListener)
    {
        new LaunchAsyncTask(initListener).execute();
    }

    /**
     * Récupération d'une typeface dans le disk cache
     *
     * @param key
     * @return Typeface
     */
    @Override
    public Typeface getTypeface(String key)
    {
        try
        {
            // Any failure, including a missing font file, falls back to the default typeface
            // instead of throwing.
            return Typeface.createFromFile(settingsCache.getFile(key, false).getAbsolutePath());
        }
        catch(Exception e)
        {
            GBLog.w(TAG, "Typeface impossible to get " + key);
        }

        // Reached only when the font file could not be read or parsed.
        return Typeface.DEFAULT;
    }

    @Override
    public String getHTML(String moduleName)
    {
        return PluginFilesManager.getInstance().getHTML(moduleName);
    }

    @Override
    public GeoJSONObject getGeojson(String filename)
    {
        try
        {
            // Parse errors and missing files both return null, so callers must check for null.
            return GeoJSON.parse(settingsCache.getText(filename));
        }
        catch(Exception e)
        {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public String getKml(String filename)
    {
        try
        {
            return settingsCache.getText(filename);
        }
        catch(Exception e)
        {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public String getRootScratchBaseUrl()
    {
        return "file://" + settingsCache.getFile("/scratch/", false, false).getAbsolutePath();
    }

    @Override
    public String getPluginsBasePathWithSectionId(String pSectionID)
    {
        return settingsCache.getFile("/plugins/" + pSectionID + "/", false, false).getAbsolutePath();
    }

    @Override
    public String getItemsAbsoluteUrl(String url)
    {
        // A null url returns null rather than the cache root directory.
        if(url != null)
        {
            return settingsCache.getFile(url, false).getAbsolutePath();
        }

        return null;
    }

    /**
     * Récupération d'un bitmap des settings
     *
     * @param url
     * @return Bitmap
     */
    @Deprecated
    @Override
    public Bitmap getSettingsBitmap(String url, int reqWidth, int reqHeight)
    {
        return GBImageLoader.Companion.init().loadBitmap(url, GBImageLoader.BitmapOriginType.SETTINGS, reqWidth, reqHeight);
    }

    private Bitmap getSettingsBitmapWithBlur(Context context, String url, int reqWidth, int reqHeight, int radius, double cropXRatio, double cropYRatio, double cropWidthRatio, double cropHeightRatio)
    {
        if(url == null || "".equals(url))
        {
            GBLog.w(TAG, "Empty bitmap requested");
            return null;
        }

        Bitmap result;

        try
        {
            // The cache key folds each crop ratio into a whole percent, so ratios differing by
            // less than 0.01 share one cached blur; radius is not part of the key, so two blurs of
            // the same crop with different radii share one entry.
            String key = url + "_blur_"
                    + (int) (cropXRatio * 100)
                    + "_"
                    + (int) (cropYRatio * 100)
                    + "_"
                    + (int) (cropWidthRatio * 100)
                    + "_"
                    + (int) (cropHeightRatio * 100);

            // On essaie d'attraper en cache mémoire avant de tout recalculer
            result = memCache.getBitmapFromMemCache(key, reqWidth, reqHeight);


            if(result == null)
            {

                // On charge l'image de base
                Bitmap base = getSettingsBitmap(url);

                // Any exception here, including a null base bitmap when the settings image cannot
                // be loaded, is caught below and turns into a null result rather than a crash.
                result = Blur.fastblur(context,
                        base,
                        radius,
                        (int) Math.floor(base.getWidth() * cropXRatio),
                        (int) Math.floor(base.getHeight() * cropYRatio),
                        (int) Math.round(base.getWidth() * cropWidthRatio),
                        (int) Math.round(base.getHeight() * cropHeightRatio));

                // Only a successful blur reaches the cache; a failed one returns null and will be
                // recomputed on the next call.
                memCache.addBitmapToCache(key, result, reqWidth, reqHeight);

            }
        }
        catch(Exception e)
        {
            GBLog.w(TAG, "Cannot load bitmap " + url);
            return null;
        }

        return result;
    }

    /**
     * Récupération d'un drawable des settings
     *
     * @param url
     * @return Drawable
     */
    @Override
    public Drawable getSettingsDrawable(String url, int reqWidth, int reqHeight)
    {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmap(url, reqWidth, reqHeight));
    }

    private Drawable getSettingsDrawableWithBlur(Context context, String url, int reqWidth, int reqHeight, int radius, double cropXRatio, double cropYRatio, double cropWidthRatio, double cropHeightRatio)
    {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(context, url, reqWidth, reqHeight, radius, cropXRatio, cropYRatio, cropWidthRatio, cropHeightRatio));
    }

    @Override
    public Bitmap getSettingsBitmap(String url)
    {
        // -1 for width and height asks for the image without downsampling.
        return getSettingsBitmap(url, -1, -1);
    }

    /**
     * Récupération d'un drawable des settings
     *
     * @param url
     * @return Drawable
     */
    @Override
    public Drawable getSettingsDrawable(String url)
    {
        return getSettingsDrawable(url, -1, -1);
    }

    @Override
    public Drawable getSettingsDrawableWithBlur(Context context, String url, int radius, double cropXRatio, double cropYRatio, double cropWidthRatio, double cropHeightRatio)
    {
        return getSettingsDrawableWithBlur(context, url, -1, -1, radius, cropXRatio, cropYRatio, cropWidthRatio, cropHeightRatio);
    }

    /**
     * Récupération du timestamp contenu dans un fichier local
     *
     * @param key
     * @return long timestamp
     */
    private long getLanguagesTimestamp(String key)
    {
        // -1 means no usable timestamp, covering both a missing file and content that does not
        // parse as a number.
        long result = -1;
        try
        {
            String timestampFileContent = settingsCache.getText(key + "_timestamp", false);
            if(timestampFileContent != null)
            {
                result = Long.parseLong(timestampFileContent);
            }
        }
        catch(Exception e)
        {
            GBLog.w(TAG, "Fail to get settings timestamp from file");
        }

        return result;
    }

    /**
     * Get default drawable, either from color or bitmap
     */
    public static Drawable getDefaultDrawable(String url, int defaultColor)
    {
        // An invalid url falls back to a plain colour; a valid url whose bitmap fails to load
        // still yields a BitmapDrawable, which may hold a null bitmap.
        return Utils.isStringValid(url) ? new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(url)) : new ColorDrawable(defaultColor);
    }

    public static Drawable getDefaultDrawableRecized(String url, int defaultColor, int x, int y, int width, int height)
    {
        if(url != null)
        {
            Bitmap btm = instance().getSettingsBitmap(url);
            // The sub-bitmap is cut only when the requested rectangle fits inside the image; for a
            // 200x100 bitmap, x=50 and width=150 fit, but width=151 does not and the whole bitmap
            // is used instead.
            if(btm != null && btm.getHeight() >= (y + height) && btm.getWidth() >= (x + width))
            {
                return new BitmapDrawable(GBApplication.getAppResources(), Bitmap.createBitmap(btm, x, y, width, height));
            }

            // This fallback loads the settings bitmap a second time and may wrap a null bitmap
            // when the first load also returned null.
            return new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(url));
        }

        return new ColorDrawable(defaultColor);
    }

    public static Drawable getVectorDrawableFromResource(int pDrawableId)
    {
        // On API 24 and later the compat vector loader is used directly; on older versions
        // AppCompatResources handles vector inflation.
        if(Utils.hasNougat_API24())
        {
            return VectorDrawableCompat.create(GBApplication.getAppResources(), pDrawableId, null);
        }
        else
        {
            return AppCompatResources.getDrawable(GBApplication.getAppContext(), pDrawableId);
        }

    }

    /**
     * Id type correspondence
     */
    public static String getTypeStringOfItemFromCache(String idType)
    {
        String result = null;

        // Only the listed module types map to a name; every other type returns null.
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(idType);

        switch(type)
        {
            case ARTICLE:
            {
                result = "article";
                break;
            }
            case PHOTO:
            {
                result = "photo";
                break;
            }
            case VIDEO:
            {
                result = "video";
                break;
            }
            case SOUND:
            {
                result = "sound";
                break;
            }
            case EVENT:
            {
                result = "event";
                break;
            }
            case TWITTER:
            {
                result = "twitter";
                break;
            }
            case MAPS_DISTANT:
            {
                result = "maps";
                break;
            }
            default:
                break;
        }

        return result;
    }

    /**
     * Returns the download runnable attached to the image view, if any
     */
    private static DownloadRunnable getRunnable(ImageView imageView)
    {
        // A view whose drawable is not an AsyncDrawable has no pending download, so null is
        // returned.
        if(imageView != null)
        {
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
                return downloadedDrawable.getRunnable();
            }
        }
        return null;
    }

    @Override
    public void getItems(final ItemsListener listener, final String idSection, final int page, final boolean refresh)
    {

        GBContentSource gbContentSource = ContentSourceUtils.INSTANCE.getContentSource(idSection, page);
        String url = gbContentSource.getRequestString();
        GBLog.d(TAG, "Section " + idSection + " subsection " + page + " url = " + url);
        getItems(listener, url, idSection, page, null, refresh, false, true, false, gbContentSource.useGeoloc());
    }

    @Override
    public void getItems(final ItemsListener listener, final String url, final String idSection, final int page, final String query, boolean refresh, boolean isFilterRequest, boolean useUserPref, final boolean isInitialRequest, boolean geoloc)
    {
        // Geolocated sections take a separate path and never reach the subscription lookup or the
        // plain items runnable.
        if(geoloc)
        {
            getItemsByGeoloc(listener, url, idSection, page, query, refresh, isFilterRequest, useUserPref);
            return;
        }

        ArrayList<String> userSubscriptions = null;

        // Subscriptions are read here, on the caller's thread, and handed to the runnable so the
        // background download sees a fixed list.
        if(GBApiUserHelper.INSTANCE.isClassicV3())
        {
            userSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
        }


        // The 0 passed to the runnable is the starting value of its own counter, the same starting
        // value every download runnable here receives.
        GBThreadPoolExecutor.instance().execute(
                new ItemsDownloadRunnable(
                        url,
                        listener,
                        idSection,
                        page,
                        query,
                        0,
                        refresh,
                        isFilterRequest,
                        useUserPref,
                        isInitialRequest,
                        userSubscriptions
                )
        );
    }

    @Override
    public void searchUsers(final ItemsListener listener, final String idSection, final int page, final boolean refresh, Map<String, String> searchParams)
    {
        String url = Settings.getGbsettingsSectionsSearchurl(idSection);

        GBLog.d(TAG, "Section " + idSection + " subsection " + page + " url = " + url);
        searchUsers(listener, url, idSection, page, null, refresh, false, true, false, searchParams);
    }

    @Override
    public void searchUsers(final ItemsListener listener, final String url, final String idSection, final int page, final String query, boolean refresh, boolean isFilterRequest, boolean useUserPref, final boolean isInitialRequest, Map<String, String> searchParams)
    {
        GBThreadPoolExecutor.instance().execute(
                new UsersDownloadRunnable(
                        url,
                        listener,
                        idSection,
                        page,
                        query,
                        0,
                        refresh,
                        isFilterRequest,
                        useUserPref,
                        isInitialRequest,
                        searchParams
                )
        );
    }

    @Override
    public void searchUsersByGeoloc(final ItemsListener listener, final String url, final String idSection, final int page, final String query, boolean refresh, boolean isFilterRequest, boolean useUserPref, Map<String, String> searchParams)
    {
        GBThreadPoolExecutor.instance().execute(
                new UsersByGeolocDownloadRunnable(
                        url,
                        listener,
                        idSection,
                        page,
                        query,
                        0,
                        refresh,
                        isFilterRequest,
                        useUserPref,
                        searchParams
                )
        );
    }

    @Override
    public void getPushs(final PushsListener listener, final String idSection, int page, boolean forcePush, boolean useUserPref, boolean isInitialRequest, boolean isGeoloc)
    {
        SharedPreferences statPref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        String token = statPref.getString("deviceToken", "");

        // Without a registered device token the history request cannot identify the device, so the
        // call does nothing and the listener is never invoked.
        if (!token.isEmpty())
        {
            String url = "https://api.pushhistory.example/pushapi/history/";
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

            uriBuilder.appendQueryParameter("webzine_id", Settings.getWebzineid());
            uriBuilder.appendQueryParameter("token", token);
            uriBuilder.appendQueryParameter("page", String.valueOf(page));
            uriBuilder.appendQueryParameter("count", String.valueOf(Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(idSection)));
            // The user id and creation date limit the history to notifications meant for this user
            // since the account was created.
            uriBuilder.appendQueryParameter("user_id", GBAppUser.instance().getUserId());
            uriBuilder.appendQueryParameter("date_limit", GBAppUser.instance().getCreatedAt());


            String finalUrl = uriBuilder.build().toString();


            GBThreadPoolExecutor.instance().execute(new PushDownloadRunnable(finalUrl, page, listener, idSection, 0, useUserPref, forcePush, isInitialRequest, isGeoloc));
        }
    }

    @Override
    public GBItem getItemFromCacheForDetails(String idItem)
    {

        // Lookup order matters: the subscription list wins over the items cache, which wins over
        // favorites, so an item present in several places is taken from the first.
        if(Utils.isStringValid(idItem))
        {
            GBItem mItem = null;

            if(GBApiUserHelper.INSTANCE.isClassicV3())
            {
                mItem = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getItemFromSubscriptionList(idItem);
            }

            if(mItem == null)
            {
                mItem = itemsCache.getGBItemById(idItem);
            }

            if(mItem == null)
            {
                mItem = favoritesCache.getGBItemById(idItem);
            }


            return mItem;
        }
        else
        {
            GBLog.d(TAG, "getItemsFromCacheForDetails Problem");

            return null;
        }

    }

    @Override
    public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> idsItem)
    {
        return getItemsInCacheWithIdsList(idsItem);

    }

    @Override
    public void getComments(final ItemsListener listener, final String idComments, boolean forceReload)
    {
        GBThreadPoolExecutor.instance().execute(new CommentsDownloadRunnable(idComments, listener, 0, forceReload));
    }

    private List<GBItem> getItemsInCache(String idSection, int page, String query)
    {
        return getItemsInCache(idSection, page, query, null);
    }


    private List<GBItem> getItemsInCache(String idSection, int page, String query, List<String> params)
    {
        String filename = getCorrespondancyFilename(idSection, page, query);
        // A missing correspondence file means the page was never cached; this returns null, not an
        // empty list, so callers can tell "not cached" from "cached but empty" only by the log.
        if(!itemsCache.getFile(filename, false).exists())
        {
            GBLog.d(TAG, "No correspondancy file for section " + idSection + " and subsection " + page);
            return null;
        }

        // The correspondence file holds the ordered list of item ids for one section page and
        // query; items themselves are stored separately by id.
        List<String> correspondancy = (List<String>) itemsCache.getObject(filename);

        if(correspondancy != null && !correspondancy.isEmpty())
        {
            // In the classic V3 mode the cached ids are filtered through the subscription manager
            // so only accessible items are returned.
            if(GBApiUserHelper.INSTANCE.isClassicV3())
            {

                return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getAccessibleItemsFromCache(correspondancy);
            }
            return itemsCache.getItemsById(correspondancy);
        }
        else
        {
            GBLog.d(TAG, "Correspondancy file " + filename + " is empty");
            return null;
        }
    }


    private List<GBItem> getItemsInCacheWithIdsList(ArrayList<String> idsItems)
    {
        // Null or empty id lists yield null rather than an empty list.
        if(idsItems != null && !idsItems.isEmpty())
        {
            if(GBApiUserHelper.INSTANCE.isClassicV3())
            {
                return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getAccessibleItemsFromCache(idsItems);
            }

            List<GBItem> retrievedItems = itemsCache.getItemsById(idsItems);

            // A size mismatch means some ids had no cached item; the partial list is still
            // returned.
            if(retrievedItems.size() != idsItems.size())
            {
                GBLog.i(TAG, "some items were not retrieved");
            }

            return retrievedItems;
        }
        else
        {
            GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");

            return null;
        }
    }

    private GBPageinfos getPageinfosInCache(String idSection, int page, String query)
    {
        String filename = getPageInfosFilename(idSection, page, query);
        if(!itemsCache.getFile(filename, false).exists())
        {
            GBLog.d(TAG, "No page infos for section " + idSection + " and subsection " + page);
            return null;
        }

        return (GBPageinfos) itemsCache.getObject(filename);
    }

    @Deprecated
    @Override
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap)
    {
        loadItemImage(url, imageView, defaultBitmap, true, true, false);
    }

    @Deprecated
    @Override
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean displayFadeIn, boolean saveOnDisk, boolean applyBlur)
    {
        loadItemImage(url, imageView, defaultBitmap, displayFadeIn, saveOnDisk, applyBlur, null);
    }

    @Deprecated
    @Override
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean displayFadeIn, boolean saveOnDisk, boolean applyBlur, final OnLoadItemImageListener listener)
    {
        loadItemImage(url, imageView, defaultBitmap, displayFadeIn, saveOnDisk, applyBlur, true, listener);
    }

    @Deprecated
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean displayFadeIn, boolean saveOnDisk, boolean applyBlur, boolean resize, final OnLoadItemImageListener listener)
    {

        // Each call builds a fresh loader; options are applied before loadImage, so the order of
        // setup calls below does not matter but must all precede it.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();

        imageLoader.url(url);

        imageLoader.displayInto(imageView);

        if(saveOnDisk)
        {
            imageLoader.useCache();
        }

        if(!resize)
        {
            imageLoader.noResize();
        }

        imageLoader.defaultBitmap(defaultBitmap);

        if(displayFadeIn)
        {
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        }

        if(applyBlur)
        {
            imageLoader.addImagePlugin(new BlurImagePlugin());
        }

        // The start callback is ignored; the listener is optional and only hears success or
        // failure.
        imageLoader.listener(new ImageFileListener()
        {
            @Override
            public void onImageFileLoadStarted()
            {
            }

            @Override
            public void onImageFileLoadSuccess(GBImageResponse imageResponse)
            {
                if(listener != null)
                {
                    listener.onImageLoadedSuccess();
                }
            }

            @Override
            public void onImageFileLoadFailed(GBImageResponse imageResponse)
            {
                if(listener != null)
                {
                    listener.onImageLoadedFailed();
                }
            }
        });

        imageLoader.loadImage();
    }

    @Override
    public void loadItemImageBitmap(final String url, final OnLoadItemImageBitmapListener listener)
    {

        // With no listener there is nobody to hand the bitmap to, so nothing is loaded at all.
        if(listener != null)
        {
            // The literal text "null" is treated like a missing url, since a serialized null can
            // arrive as that string.
            if(url == null || "null".equalsIgnoreCase(url) || "".equals(url))
            {
                listener.onImageLoadFailed(url);
            }
            else
            {
                // On essaie d'attraper en cache mémoire avant de tout recalculer
                Bitmap result = memCache != null ? memCache.getBitmapFromMemCache(url, -1, -1) : null;

                if(result != null)
                {
                    listener.onImageLoaded(url, result);
                }
                else
                {
                    ImageDownloadRunnable mImageDownloadRunnable = new ImageDownloadRunnable(url, true, listener);
                    // Wrapping the runnable in a FutureTask with a null result gives the executor
                    // a cancellable task; the download itself reports through the listener, not
                    // the future.
                    FutureTask<String> task = new FutureTask<>(mImageDownloadRunnable, null);
                    GBThreadPoolExecutor.instance().execute(task);
                }
            }
        }
    }

    /**
     * Return raw resource content as a string
     *
     * @param res
     * @return
     */
    @Override
    public String getStringFromResources(int res)
    {
        try
        {
            return Utils.getTextFromStream(GBApplication.getAppResources().openRawResource(res));
        }
        catch(Exception e)
        {
            GBLog.e(TAG, "Impossible to get static file", e);
            return null;
        }
    }

    public Bitmap getBitmapFromResources(int res, int reqWidth, int reqHeight)
    {
        try
        {
            Resources resources = GBApplication.getAppResources();
            // The resource's string value serves as the memory cache key, so the id must refer to
            // a resource that getString can read.
            String key = resources.getString(res);

            // On essaie d'attraper en cache mémoire avant de tout recalculer
            Bitmap result = memCache.getBitmapFromMemCache(key, reqWidth, reqHeight);

            // On charge depuis les ressources si cela n'a pas été fait
            if(result == null)
            {
                // Decode bitmap
                result = ImageResizer.decodeSampledBitmapFromResource(resources, res, reqWidth, reqHeight
                );

                // On ajoute l'image en cache mémoire
                memCache.addBitmapToCache(key, result, reqWidth, reqHeight);
            }

            return result;
        }
        catch(Exception e)
        {
            GBLog.e(TAG, "Impossible to get bitmap from resources", e);
            return null;
        }
    }

    @Override
    public Bitmap getBitmapFromResources(int res)
    {
        return getBitmapFromResources(res, -1, -1);
    }

}
