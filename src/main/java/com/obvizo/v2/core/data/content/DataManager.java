package com.obvizo.v2.core.data.content;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.BlurImagePlugin;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsImagePlugin;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.images.plugins.PreloadImagesPlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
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
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for handling the application's data.<br>
 * This is a singleton class accessible through {@link IDataManager}
 * 
 * Cette classe permet de gerer les interactions avec le cache. Il gere les
 * sections, et les Items.
 * 
 * Fetches content and push data on background runnables and hands every result back on the main
 * thread through listeners held by weak reference.
 */
public class DataManager implements IDataManager
{
    /**
     * Drawable holding a weak reference to the download runnable of its image
     */
    private static class AsyncDrawable extends BitmapDrawable
    {
        /*
         * Reference to the associated downloading runnable
         */
        private WeakReference<DownloadRunnable> mRunnable;

        /**
         * Returns the download runnable this drawable was tied to, or null once that runnable has
         * been garbage collected; getRunnable(ImageView) relays this value so an image load can
         * tell whether a view still belongs to it.
         */
        public DownloadRunnable getRunnable()
        {
            return mRunnable.get();
        }
    }

    /**
     * Callback pair used by loadItemImageBitmap and ImageDownloadRunnable; the failure callback
     * receives the url exactly as requested, including null, an empty string or the text "null".
     */
    public interface OnLoadItemImageBitmapListener
    {
        void onImageLoadFailed(String url);

        void onImageLoaded(String url, Bitmap bitmap);
    }

    /**
     * Callbacks are called on UI thread
     */
    public interface OnLoadItemImageListener
    {
        /**
         * Success and failure callbacks for the deprecated loadItemImage overloads, relayed from
         * the ImageFileListener that those overloads register on GBImageLoader.
         */
        void onImageLoadedFailed();

        void onImageLoadedSuccess();
    }

    /**
     * Several nested runnables declare their own TAG field that shadows this one; LaunchAsyncTask
     * declares none, so inside it TAG and DataManager.TAG are the same value.
     */
    private static final String TAG = "DataManager";
    /**
     * Typed as the interface so callers depend only on IDataManager; assigned only by instance(),
     * on its first call.
     */
    private static IDataManager instance;
    // Memory cache
    private BitmapCache memCache = null;
    // Disk cache
    private ItemsDiskCache itemsCache;
    /**
     * Separate store for bookmarked items and for the "favorites" map of item id to section, so
     * emptying itemsCache or pruning it after a section refresh leaves bookmarks readable.
     */
    private ItemsDiskCache favoritesCache;
    /**
     * Holds everything derived from the remote settings: the settings JSON and its timestamp, each
     * language JSON with the current language's timestamp, fonts, images, controller HTML,
     * GeoJSON, KML, plugin files and the saved app version read by the asset preload check.
     */
    private DiskCache settingsCache;
    /**
     * Backs the plugin data request and media methods; it is emptied only through
     * clearPluginCache.
     */
    private DiskCache pluginCache;
    /**
     * Holds the raw geopush list under "geopushs", written at startup, and the "activeGeofences"
     * object read by getActiveGeopushs.
     */
    private DiskCache geopushsCache;
    /**
     * Stores each push under "<id>.push", plus one id list per section, page and user named by
     * getCorrespondancyFilenameForPushs.
     */
    private DiskCache pushsCache;
    /**
     * Running count of settings resources handled during processSettings. It is reset to 0 at the
     * start of each run and shared by the font, plugin, controller, GeoJSON and KML loops, so
     * showProgression reports one overall percentage.
     */
    private int currentDownloadIndex = 0;
    /**
     * Bound to the main looper, so a pool thread posting here delivers listener callbacks on the
     * UI thread; most runnables below send every notification through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Monitor that ImageDownloadRunnable waits on while mPauseWork is true; a waiting thread
     * resumes only after the lock is notified, so whatever clears the flag has to notify under
     * this lock as well.
     */
    private final Object mPauseWorkLock = new Object();
    /**
     * Serialises the step in which an image runnable posts its bitmap to the main thread.
     */
    private final Object mUpdateUiLock = new Object();
    /**
     * When true, image runnables block in setImageBitmap before they touch their view; it is read
     * while holding mPauseWorkLock.
     */
    protected boolean mPauseWork = false;

    /**
     * Private, so the only instance comes from instance(). It passes 0.20 to
     * setMemCacheSizePercent for the bitmap memory cache and builds one disk cache per kind of
     * data, each directory name prefixed with the value of GBApplication.getSandboxDirPrefix().
     */
    private DataManager()
    {
        // Création du cache mémoire d'images
        final BitmapCache.ImageCacheParams cacheParams = new BitmapCache.ImageCacheParams();
        cacheParams.setMemCacheSizePercent(0.20f);
        memCache = new BitmapCache(cacheParams);
        itemsCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items");
        favoritesCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites");
        settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
        pluginCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "plugins");
        geopushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopushs");
        pushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "pushs");
    }

    /**
     * synchronized so that two threads calling at the same moment during startup cannot each build
     * their own DataManager and caches.
     */
    public static synchronized IDataManager instance()
    {
        if(instance == null)
        {
            instance = new DataManager();
        }

        return instance;
    }

    /**
     * Starts the startup sequence on a LaunchAsyncTask. The listener is held weakly; it gets
     * onInitProgress from the background thread during settings downloads and onInitDone on the
     * main thread when the task ends.
     */
    @Override
    public void init(final InitListener initListener)
    {
        // AsyncTask.execute runs tasks one at a time on the shared serial executor, so a second
        // init call waits for the first task to finish before its own doInBackground starts.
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
        // The key is a path inside settingsCache, as saved by the font loop of processSettings. A
        // missing or unreadable file makes createFromFile throw; that is logged and answered with
        // Typeface.DEFAULT, so callers never receive null.
        try
        {
            return Typeface.createFromFile(settingsCache.getFile(key, false).getAbsolutePath());
        }
        catch(Exception e)
        {
            GBLog.w(TAG, "Typeface impossible to get " + key);
        }

        return Typeface.DEFAULT;
    }

    @Override
    public String getHTML(String moduleName)
    {
        // Delegates to PluginFilesManager, which holds the plugin HTML for each module name.
        return PluginFilesManager.getInstance().getHTML(moduleName);
    }

    @Override
    public GeoJSONObject getGeojson(String filename)
    {
        try
        {
            // Reads the cached text and parses it as GeoJSON; a missing file, null text or
            // malformed JSON all land in the catch and return null.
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
            // Returns the raw KML text saved by the KML loop of processSettings; any read failure
            // gives null.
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
        // Folder for one section's plugin files, matching the "/plugins/<section>/" names built by
        // getPluginFilenameFromUrl; unlike the scratch variant it returns a plain path with no
        // scheme.
        return settingsCache.getFile("/plugins/" + pSectionID + "/", false, false).getAbsolutePath();
    }

    @Override
    public String getItemsAbsoluteUrl(String url)
    {
        // Resolves the given relative path inside settingsCache, not itemsCache, and answers a
        // null input with null rather than with a path.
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
        // Deprecated entry that hands the work to GBImageLoader with the SETTINGS origin; the
        // shorter settings-bitmap overloads all end here, passing -1 when no size is given.
        return GBImageLoader.Companion.init().loadBitmap(url, GBImageLoader.BitmapOriginType.SETTINGS, reqWidth, reqHeight);
    }

    /**
     * Crops and then blurs a settings image, keeping the result in memCache under a key built from
     * the URL and the four crop ratios; the requested width and height take part only in the
     * memory-cache lookup and store.
     */
    private Bitmap getSettingsBitmapWithBlur(Context context, String url, int reqWidth, int reqHeight, int radius, double cropXRatio, double cropYRatio, double cropWidthRatio, double cropHeightRatio)
    {
        // A null or empty URL returns null at once, before any cache lookup; the drawable wrappers
        // then build a BitmapDrawable around that null.
        if(url == null || "".equals(url))
        {
            GBLog.w(TAG, "Empty bitmap requested");
            return null;
        }

        Bitmap result;

        try
        {
            // Ratios are truncated to whole percents, so "bg.png" with crops 0.1, 0.255, 0.8 and
            // 0.5 gives "bg.png_blur_10_25_80_50", and two ratios that truncate to the same
            // percent share one entry.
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


            // On a miss the full-size settings bitmap is loaded, cropped with floor for the origin
            // and round for the size, blurred and stored; for a 1000x600 base and ratios 0.1,
            // 0.25, 0.8 and 0.5 the crop starts at (100, 150) and spans 800x300.
            if(result == null)
            {

                // On charge l'image de base
                Bitmap base = getSettingsBitmap(url);

                result = Blur.fastblur(context,
                        base,
                        radius,
                        (int) Math.floor(base.getWidth() * cropXRatio),
                        (int) Math.floor(base.getHeight() * cropYRatio),
                        (int) Math.round(base.getWidth() * cropWidthRatio),
                        (int) Math.round(base.getHeight() * cropHeightRatio));

                memCache.addBitmapToCache(key, result, reqWidth, reqHeight);

            }
        }
        catch(Exception e)
        {
            // Any failure, including a null base bitmap from getSettingsBitmap, ends here and
            // yields null instead of propagating.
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
        // Never returns null: a failed load yields a BitmapDrawable that wraps a null bitmap.
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmap(url, reqWidth, reqHeight));
    }

    private Drawable getSettingsDrawableWithBlur(Context context, String url, int reqWidth, int reqHeight, int radius, double cropXRatio, double cropYRatio, double cropWidthRatio, double cropHeightRatio)
    {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(context, url, reqWidth, reqHeight, radius, cropXRatio, cropYRatio, cropWidthRatio, cropHeightRatio));
    }

    /**
     * Unsized lookup; -1 for both dimensions is what every no-size overload in this class passes
     * down.
     */
    @Override
    public Bitmap getSettingsBitmap(String url)
    {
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

    /**
     * Public entry without a target size; it delegates with -1 and -1, so the memory-cache lookup
     * and store use those values.
     */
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
        // Reads "<key>_timestamp", written by processLanguages. It returns -1 when the file is
        // missing or does not hold a number, so any positive server timestamp compares as newer
        // and triggers a download.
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
        // Chooses by URL validity alone: a valid URL always yields a BitmapDrawable, even if the
        // settings bitmap fails to load, and only an invalid URL falls back to a ColorDrawable of
        // defaultColor.
        return Utils.isStringValid(url) ? new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(url)) : new ColorDrawable(defaultColor);
    }

    /**
     * Crops only when the settings bitmap fully covers the requested rectangle. For a 200x100
     * bitmap, x=50, y=0, width=100 and height=100 fit and are cropped, while width=160 would need
     * 210 pixels, so the whole bitmap is returned. A null url gives the colour drawable, but an
     * empty one still takes the bitmap path.
     */
    public static Drawable getDefaultDrawableRecized(String url, int defaultColor, int x, int y, int width, int height)
    {
        if(url != null)
        {
            Bitmap btm = instance().getSettingsBitmap(url);
            if(btm != null && btm.getHeight() >= (y + height) && btm.getWidth() >= (x + width))
            {
                return new BitmapDrawable(GBApplication.getAppResources(), Bitmap.createBitmap(btm, x, y, width, height));
            }

            return new BitmapDrawable(GBApplication.getAppResources(), instance().getSettingsBitmap(url));
        }

        return new ColorDrawable(defaultColor);
    }

    public static Drawable getVectorDrawableFromResource(int pDrawableId)
    {
        // On API 24 and above the vector is inflated through VectorDrawableCompat; older releases
        // go through AppCompatResources, resolved against the application context.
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
        // Maps a section's module type to the item type string, such as "article" or "photo", that
        // the runnables below compare against item.getType(); every other module type yields null.
        String result = null;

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
        // Follows an ImageView to the runnable that last claimed it through an AsyncDrawable; any
        // other drawable, or a null view, yields null, which getAttachedImageView reads as "no
        // longer ours".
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

    /**
     * Short form for a plain section page: the content source decides both the request URL and
     * whether the section is location based, and the page index doubles as the subsection index in
     * cache file names.
     */
    @Override
    public void getItems(final ItemsListener listener, final String idSection, final int page, final boolean refresh)
    {

        GBContentSource gbContentSource = ContentSourceUtils.INSTANCE.getContentSource(idSection, page);
        String url = gbContentSource.getRequestString();
        GBLog.d(TAG, "Section " + idSection + " subsection " + page + " url = " + url);
        // Fixed choices for this entry: no query suffix, refresh fills the cache-read flag,
        // filtering is off, the correspondency list is saved, and it is not an initial request, so
        // there is no extended timeout.
        getItems(listener, url, idSection, page, null, refresh, false, true, false, gbContentSource.useGeoloc());
    }

    /**
     * Sends location-based requests to getItemsByGeoloc; everything else becomes an
     * ItemsDownloadRunnable whose results arrive on the main thread through the listener it holds
     * weakly.
     */
    @Override
    public void getItems(final ItemsListener listener, final String url, final String idSection, final int page, final String query, boolean refresh, boolean isFilterRequest, boolean useUserPref, final boolean isInitialRequest, boolean geoloc)
    {
        // Location-based sections go through getItemsByGeoloc with the same first eight arguments
        // in the same order; isInitialRequest is not passed on there.
        if(geoloc)
        {
            getItemsByGeoloc(listener, url, idSection, page, query, refresh, isFilterRequest, useUserPref);
            return;
        }

        ArrayList<String> userSubscriptions = null;

        // In classic V3 mode the user's subscriptions are read on the calling thread, before
        // scheduling, and handed to the runnable for its cache read.
        if(GBApiUserHelper.INSTANCE.isClassicV3())
        {
            userSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
        }


        // Arguments bind by position: page becomes the subsection index, query the sorting suffix,
        // refresh the cache-read flag, isFilterRequest the load-more flag, useUserPref the
        // save-correspondency flag and isInitialRequest the extended 10-second timeout.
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
        // Same positional binding as getItems, with the search parameters passed to
        // GBNetworkManager.post by UsersDownloadRunnable; no subscription list is involved for
        // user results.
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
        // Geolocated user search: the runnable first asks for a position, then puts it into the
        // URL's [GEOLOC] marker before posting the search parameters.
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
        // The preferences file name carries the sandbox prefix, so this reads the same file
        // PushSettingsDownloadRunnable reads for the token.
        SharedPreferences statPref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        String token = statPref.getString("deviceToken", "");

        if (!token.isEmpty())
        {
            String url = "https://api.pushhistory.example/pushapi/history/";
            // Query parameters identify the app, the device token, the page, the page size
            // configured for this section and the user, with the user's creation date passed as
            // date_limit.
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

            uriBuilder.appendQueryParameter("webzine_id", Settings.getWebzineid());
            uriBuilder.appendQueryParameter("token", token);
            uriBuilder.appendQueryParameter("page", String.valueOf(page));
            uriBuilder.appendQueryParameter("count", String.valueOf(Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(idSection)));
            uriBuilder.appendQueryParameter("user_id", GBAppUser.instance().getUserId());
            uriBuilder.appendQueryParameter("date_limit", GBAppUser.instance().getCreatedAt());


            String finalUrl = uriBuilder.build().toString();


            // Arguments bind by position: useUserPref becomes the cache-read flag, forcePush the
            // load-more flag, isInitialRequest the save-correspondency flag and isGeoloc the
            // extended-timeout flag.
            GBThreadPoolExecutor.instance().execute(new PushDownloadRunnable(finalUrl, page, listener, idSection, 0, useUserPref, forcePush, isInitialRequest, isGeoloc));
        }
    }

    /**
     * Looks in three places in a fixed order, the subscriptions store in classic V3 mode, then
     * itemsCache, then favoritesCache, and returns the first hit; an invalid id returns null
     * without any lookup.
     */
    @Override
    public GBItem getItemFromCacheForDetails(String idItem)
    {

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

    /**
     * Alias for getItemsInCacheWithIdsList.
     */
    @Override
    public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> idsItem)
    {
        return getItemsInCacheWithIdsList(idsItem);

    }

    /**
     * idComments is used as the request URL and forceReload adds the vide_cache=1 query parameter;
     * comment results are never written to disk.
     */
    @Override
    public void getComments(final ItemsListener listener, final String idComments, boolean forceReload)
    {
        GBThreadPoolExecutor.instance().execute(new CommentsDownloadRunnable(idComments, listener, 0, forceReload));
    }

    /**
     * Cache read without a subscription list, used by the user search runnables.
     */
    private List<GBItem> getItemsInCache(String idSection, int page, String query)
    {
        return getItemsInCache(idSection, page, query, null);
    }


    private List<GBItem> getItemsInCache(String idSection, int page, String query, List<String> params)
    {
        // A missing correspondency file and an empty id list both return null, so callers treat
        // "never cached" and "cached but empty" alike.
        String filename = getCorrespondancyFilename(idSection, page, query);
        // The existence check comes first, so getObject is never asked for a file that is not
        // there.
        if(!itemsCache.getFile(filename, false).exists())
        {
            GBLog.d(TAG, "No correspondancy file for section " + idSection + " and subsection " + page);
            return null;
        }

        // Unchecked cast: the file must hold the List<String> the download runnables wrote through
        // saveObject.
        List<String> correspondancy = (List<String>) itemsCache.getObject(filename);

        if(correspondancy != null && !correspondancy.isEmpty())
        {
            // In classic V3 mode the subscriptions manager resolves the ids and returns only items
            // the user may access; otherwise the items are read straight from itemsCache by id.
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
        // Null or empty input returns null rather than an empty list; in the non-V3 path the
        // result can be shorter than the input, which is only logged.
        if(idsItems != null && !idsItems.isEmpty())
        {
            if(GBApiUserHelper.INSTANCE.isClassicV3())
            {
                return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getAccessibleItemsFromCache(idsItems);
            }

            List<GBItem> retrievedItems = itemsCache.getItemsById(idsItems);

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
        // Page infos share their naming scheme with the correspondency file, so a section page's
        // ids and its page info are found from the same section, index and suffix.
        String filename = getPageInfosFilename(idSection, page, query);
        if(!itemsCache.getFile(filename, false).exists())
        {
            GBLog.d(TAG, "No page infos for section " + idSection + " and subsection " + page);
            return null;
        }

        return (GBPageinfos) itemsCache.getObject(filename);
    }

    /**
     * Deprecated chain whose defaults are fade-in on, disk caching on and blur off; the longest
     * overload also defaults resizing to on.
     */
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

    /**
     * Turns the flags into a GBImageLoader setup: saveOnDisk enables its cache, resize false
     * disables resizing, fade and blur are added as image plugins in that order, and the optional
     * listener is wrapped so only success and failure are forwarded.
     */
    @Deprecated
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean displayFadeIn, boolean saveOnDisk, boolean applyBlur, boolean resize, final OnLoadItemImageListener listener)
    {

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

        // The start callback is ignored; success and failure are forwarded only when a listener
        // was given.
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

    /**
     * Nothing happens without a listener. Null, empty or "null" URLs fail at once, a memory hit is
     * delivered synchronously on the caller's thread, and otherwise an ImageDownloadRunnable runs
     * on the pool with saveImage true, so the downloaded file stays in itemsCache.
     */
    @Override
    public void loadItemImageBitmap(final String url, final OnLoadItemImageBitmapListener listener)
    {

        if(listener != null)
        {
            // "null" is compared ignoring case, so "NULL" or "Null" is rejected as well.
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
                    // Wrapped in a FutureTask with a null result; the task is not kept anywhere
                    // after it is handed to the pool.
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
        // Reads a raw resource fully into a string; any I/O or missing-resource error is logged
        // and returns null.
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

    /**
     * Keeps decoded resource bitmaps in memCache under the string the resource system returns for
     * the id, together with the requested size; any exception, including a failed decode, is
     * logged and returns null.
     */
    public Bitmap getBitmapFromResources(int res, int reqWidth, int reqHeight)
    {
        try
        {
            Resources resources = GBApplication.getAppResources();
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

    /**
     * Passes -1 and -1, as the other unsized getters do.
     */
    @Override
    public Bitmap getBitmapFromResources(int res)
    {
        return getBitmapFromResources(res, -1, -1);
    }

	/**
	 * Prepends the new favorite: a fresh LinkedHashMap gets the new id first and then every old
	 * entry, so {a, b} becomes {c, a, b} and getFavorites lists the latest bookmark first. The
	 * Bookmarked event is tracked even when the item was already a favorite and false is returned.
	 */
	@Override
	public boolean addFavorite(final GBItem item, final String section) {
		Map<String, String> oldFavoriteIds = getFavoritesIds();
		
		StatsManager.getInstance().trackEvent("item", "Bookmarked", item.getTitle());
		// Membership is checked by id only; adding an existing id under another section is refused
		// and the saved section stays as it was.
		if (!oldFavoriteIds.containsKey(item.getId())) {
			LinkedHashMap<String, String> copy = new LinkedHashMap<String, String>();
			copy.put(item.getId(), section);
			copy.putAll(oldFavoriteIds);

			GBLog.d(TAG, "Ajout du favoris "+item.getId()+" dans section "+section);
			favoritesCache.saveObject(copy, "favorites");
			
			// Premium items in classic V3 mode go to the subscriptions store rather than to
			// favoritesCache; getFavorites and getItemFromCacheForDetails check that store first.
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

	/**
	 * Returns a new empty map when no favorites file exists yet, otherwise the saved map cast back
	 * to a LinkedHashMap.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> getFavoritesIds() {
		if (!favoritesCache.getFile("favorites", false).exists()) {
			GBLog.d(TAG, "No favorites yet");
			return new LinkedHashMap<String, String>();
		}
		return (LinkedHashMap<String, String>) favoritesCache.getObject("favorites");
	}

	/**
	 * Rebuilds the map keyed by item, in saved order; an id whose item is found neither in the
	 * subscriptions store nor in favoritesCache is left out, so the result can be shorter than the
	 * saved id map.
	 */
	@Override
	public Map<GBItem, String> getFavorites() {
		LinkedHashMap<GBItem, String> favoritesItemsForVisitorMode = new LinkedHashMap<GBItem, String>();

		Map<String, String> favoriteIds = getFavoritesIds();
		for (Map.Entry<String, String> entry : favoriteIds.entrySet()) {
			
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

	/**
	 * Same contract as getItemsInCacheWithIdsList, but it reads favoritesCache or, in classic V3
	 * mode, the subscriptions manager's favorite store.
	 */
	public List<GBItem> getFavoritesInCacheWithIdsList(ArrayList<String> favoriteIds) {
		if (favoriteIds == null || favoriteIds.isEmpty()) {
			GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
			return null;
		}

		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getAccessibleItemsFromFavoriteCache(favoriteIds);
		} else {
			List<GBItem> result = favoritesCache.getItemsById(favoriteIds);
			if (result.size() != favoriteIds.size()) {
				GBLog.i(TAG, "some items were not retrieved");
			}

			return result;
		}
	}

	/**
	 * Removes the id from the map, saves the map, deletes the cached item copy and, in classic V3
	 * mode, the subscription copy; the Unbookmarked event is tracked even when the id was not a
	 * favorite.
	 */
	@Override
	public boolean deleteFavorite(GBItem item) {
		Map<String, String> oldFavoriteIds = getFavoritesIds();
		StatsManager.getInstance().trackEvent("item", "Unbookmarked", item.getTitle());
		if (oldFavoriteIds.containsKey(item.getId())) {
			oldFavoriteIds.remove(item.getId());
			favoritesCache.saveObject(oldFavoriteIds, "favorites");
			favoritesCache.deleteGBItemWithId(item.getId());
			
			// In classic V3 mode the subscription copy is removed whatever the item's premium
			// state.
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
	 * Refreshes the stored copy of an item that is already a favorite, choosing the store by the
	 * same premium rule as addFavorite; items that are not favorites are ignored.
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

	/**
	 * Reads the favorites file twice, once for the log line and once for the result.
	 */
	@Override
	public boolean isFavorite(GBItem item) {
		GBLog.d(TAG, "Is favorite ? "+getFavoritesIds().containsKey(item.getId()));
		return getFavoritesIds().containsKey(item.getId());
	}

	/**
	 * Called when getFavoritesFromNetwork has an answer, success or failure, for every saved
	 * favorite.
	 */
	public interface FavoritesDownloadListener {
		public void onDownloadFinished();
	}

	@Override
	public GBItem getFavoriteItemByIdInCache(String itemId) {
		return favoritesCache.getGBItemById(itemId);
	}

	/**
	 * Runs only in classic V3 mode; otherwise the listener is never called. Each favorite is
	 * fetched again by id with its saved section, and its stored copy is refreshed on success.
	 */
	@Override
	public void getFavoritesFromNetwork(FavoritesDownloadListener listener) {
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			Map<String, String> favoritesIds = getFavoritesIds();
			
			if (favoritesIds.isEmpty() == false) {
				// Pending ids still waiting for an answer. Callbacks arrive on the main thread
				// through mHandler, so removals happen one at a time and the listener fires when
				// the last id leaves the list.
				final List<String> itemIds = new ArrayList<String>(favoritesIds.keySet());
	
				for (final String itemId : favoritesIds.keySet()) {
					getItemById(new OneItemListener() {
		
						@Override
						public void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item) {
							itemIds.remove(itemId);
	
							// The item can be the cached copy when the network fetch failed, since
							// OneItemDownloadRunnable then answers with itemRetrieved;
							// updateFavorite may then rewrite the same data.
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
				// With no saved favorites the listener is called at once, on the calling thread.
				if (listener != null) {
					listener.onDownloadFinished();
				}
			}
		}
	}

	/**
	 * Returns -1 when the timestamp file is missing or does not parse; doInBackground treats any
	 * value above -1 as a usable settings set.
	 */
	@Override
	public long getSettingsTimestamp() {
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

	/**
	 * Stores the value as text; processSettings passes the device time in seconds at the moment of
	 * saving, not the server's Last-Modified value.
	 */
	@Override
	public boolean setSettingsTimestamp(long timestamp) {
		GBLog.d(TAG, "New timestamp "+timestamp);
		return settingsCache.saveText(String.valueOf(timestamp), "settings_timestamp");
	}

	/**
	 * Overwrites "settings_json" with the whole tree; getSettings reads it back.
	 */
	public void saveSettings(JsonNode json) {
		settingsCache.saveText(json.toString(), "settings_json");
	}

	/**
	 * Parses the saved settings on every call with a new ObjectMapper; a missing file or invalid
	 * JSON gives null.
	 */
	@Override
	public JsonNode getSettings() {
		String settingsString = settingsCache.getText("settings_json");
		JsonNode jsonSettings = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			jsonSettings = mapper.readValue(settingsString, JsonNode.class);
		} catch (Exception e) {
			GBLog.e(TAG, "Impossible to get settings");
		}
		return jsonSettings;
	}

	/**
	 * Parses the list stored by retrieveAndSaveGeoPushsList; null when it is absent or not a JSON
	 * object.
	 */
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

	/**
	 * Reads the object stored under "activeGeofences"; a missing entry or one that is not a List
	 * gives null.
	 */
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

	/**
	 * Starts the two-step push settings load; the callback is held weakly and answered on the main
	 * thread.
	 */
	@Override
	public void loadProfilePushSettings(PushSettingsCallback callback) {
		GBThreadPoolExecutor.instance().execute(new PushSettingsDownloadRunnable(callback));
	}

	/**
	 * Language files are named "<code>__json" with two underscores, unlike "<code>_timestamp";
	 * getLanguage must build the same name, and both pass false as the cache's second argument.
	 */
	private void saveLanguage(JsonNode json, String language) {
		String languageString = language + "__json";
		settingsCache.saveText(json.toString(), languageString, false);
	}

	/**
	 * Returns null when the language was never saved or its text is not valid JSON.
	 */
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

	/**
	 * Builds the file name holding a section page's item ids. For section "12", index -1 in a
	 * section with one subsection titled "News" and suffix "date" it yields
	 * "section_12_News_date.correspondancy"; with no subsection title it is
	 * "section_12_date.correspondancy".
	 */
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

	/**
	 * Mirrors getCorrespondancyFilename with a ".pageinfo" ending; the two have to change
	 * together, or cached ids and page infos stop pairing up.
	 */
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

	/**
	 * Fetches by URL only; with no item id, a failed fetch cannot fall back to the cache.
	 */
	@Override
	public void getItemByUrl(OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		getItem(null, null, listener, url, contextBundle);
	}

	/**
	 * Fetches by section and item id; OneItemDownloadRunnable builds the URL itself and, on
	 * failure, answers with the cached copy if there is one.
	 */
	@Override
	public void getItemById(OneItemListener listener, String sectionId, String itemId, GBLinkContextBundle contextBundle) {
		getItem(sectionId, itemId, listener, null, contextBundle);
	}

	/**
	 * One shared path for both lookups; each call gets its own runnable and its own listener.
	 */
	private void getItem(String sectionId, String itemId, OneItemListener listener, String url, GBLinkContextBundle contextBundle) {
		GBThreadPoolExecutor.instance().execute(new OneItemDownloadRunnable(sectionId, itemId, url, listener, contextBundle));
	}

	/**
	 * Builds the user URL on the calling thread and fetches it on the pool; a downloaded user is
	 * saved into itemsCache before the listener is told.
	 */
	@Override
	public void getUser(String userId, OneItemListener listener, GBLinkContextBundle contextBundle) {
		GBThreadPoolExecutor.instance().execute(new OneUserDownloadRunnable(GBApiUserClassicRequestUtils.getUserByIdUrl(userId), listener, contextBundle));
	}

	/**
	 * Permet de recuperer les items (avec cache).
	 */
	public void getItemsByGeoloc(ItemsListener listener, String sectionName, String subsectionName, int currentPage, String indexKey, boolean forceRefresh, boolean useCache, boolean getAllElements) {
		// Parameters bind to ItemsByGeolocDownloadRunnable by position, not by name: sectionName
		// is the URL, subsectionName the section id, currentPage the subsection index, indexKey
		// the sorting suffix, and forceRefresh, useCache and getAllElements fill the cache-read,
		// load-more and save-correspondency flags.
		ArrayList<String> userSubscriptions = null;
		
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			userSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
		}
		
		GBThreadPoolExecutor.instance().execute(new ItemsByGeolocDownloadRunnable(sectionName, listener, subsectionName, currentPage, indexKey, 0, forceRefresh, useCache, getAllElements, userSubscriptions));
	}

	/**
	 * Rebuilds one cached push page: the id list for section, page and user is loaded, each id is
	 * read from "<id>.push", and entries that read back as null are dropped; returns null when the
	 * list is missing or empty.
	 */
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

			// removeAll with a singleton of null removes every null entry, not only the first.
			objectsBeforeContact.removeAll(Collections.singleton(null));
			return objectsBeforeContact;
		}
		else {
			GBLog.d(TAG, "Correspondancy file " + filename + " is empty");
			return null;
		}
	}

	/**
	 * For section "7", page 2 and user "u1" the name is "section_7_2_u1.correspondancy"; the user
	 * id keeps the cached push pages of different users apart.
	 */
	private String getCorrespondancyFilenameForPushs(String sectionName, int page, String userId) {
		String sectionFileName = "section_" + sectionName + "_" + page + "_" + userId;

		sectionFileName += ".correspondancy";

		GBLog.d(TAG, "Correspondancy name is " + sectionFileName);

		return sectionFileName;
	}

	/**
	 * Positional binding again: sectionsIds becomes the request URL, userSubscriptionRuleMap the
	 * posted body whose keys are the section ids, forceRefresh the cache-read flag, useCache the
	 * save-correspondency flag and getAllElements the extended timeout.
	 */
	@Override
	public void getAggregatedItems(ItemsAggregatListener listener, final String sectionsIds, Map<String, String> userSubscriptionRuleMap, final boolean forceRefresh, final boolean useCache, final boolean getAllElements) {
		ArrayList<String> userSubscriptions = null;
		
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			userSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
		}
		
		GBThreadPoolExecutor.instance().execute(new ItemsAggregateDownloadRunnable(sectionsIds, listener, userSubscriptionRuleMap, 0, forceRefresh, useCache, getAllElements, userSubscriptions));
	}

	/**
	 * Removes null entries from the caller's list in place before saving, so the list passed in is
	 * changed.
	 */
	@Override
	public void saveItemsIntoCache(List<? extends GBItem> itemsList) {
		if (itemsList != null) {
			itemsList.removeAll(Collections.singleton(null));
			for(GBItem i : itemsList) {
				itemsCache.saveGBItem(i);
			}
		}
	}

	/**
	 * The Handler is created on the calling thread's looper, so this must be called from a thread
	 * that has one; the photo URL doubles as the cache key, and its absolute path in itemsCache is
	 * what the listener receives.
	 */
	@Override
	public void getItemPhoto(final String photoId, final String photoUrl, final ImageListener imageListener, int index, final int layer) {
		final WeakReference<ImageListener> imageListenerWeak = new WeakReference<IDataManager.ImageListener>(imageListener);
		
		final Handler handler = new Handler();
		Runnable item = new Runnable() {
			@Override
			public void run() {
				boolean available = false;
				
				// A file already present counts as available with no network call; otherwise the
				// image is downloaded and stored under the same key.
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
				
				// The listener is checked before posting and again on the handler thread, because
				// it is only weakly held and may be collected in between; failed downloads post
				// nothing.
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

	/**
	 * Copies the whole stream into memory before itemsCache writes it under key, so the cache
	 * reads from a byte array; returns false if copying or saving throws.
	 */
	private boolean saveImageWaitingDataStream(InputStream in, String key){
		boolean success = false;
		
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

	/**
	 * Wipes every cached item, correspondency list and image in itemsCache; favoritesCache is left
	 * alone.
	 */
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

	/**
	 * Reads back data saved by the plugin methods; the true flag is passed through to
	 * DiskCache.getData.
	 */
	@Override
	public String getPluginDataRequest(String fileName) {
		return pluginCache.getData(fileName, true);
	}

	/**
	 * Stores a plugin media stream; getPluginAbsoluteMediaPath gives the path of the resulting
	 * file.
	 */
	@Override
	public void savePluginDataMedia(InputStream inputData, String fileName) 
	{
		pluginCache.saveDataStream(inputData, fileName);
	}

	@Override
	public String getPluginAbsoluteMediaPath(String fileName) 
	{
		// The path is returned without checking that a file exists there.
		String absolutePath = pluginCache.getFile(fileName, false).getAbsolutePath();
		GBLog.d(TAG, "path of Plugin file = " + absolutePath);
		return absolutePath;
	}

	/**
	 * Checks the subscriptions store first in classic V3 mode, then itemsCache; favoritesCache is
	 * not consulted, and any exception becomes null.
	 */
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
			item = null;
		}
		
		return item;
	}

	/**
	 * Reads "<id>.push" from pushsCache; a missing or unreadable entry gives null.
	 */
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

	/**
	 * Exposes the shared memory cache, so other components read and fill the same entries as this
	 * class.
	 */
	@Override
	public BitmapCache getBitmapCache() {
		return memCache;
	}

    /**
     * Loads several sections with one POST: cached lists for every section are reported first,
     * then the response is split by section id, each section's id list and item files are
     * rewritten and stale items deleted, and the listener gets one map from section id to items.
     */
    private class ItemsAggregateDownloadRunnable extends DownloadRunnable {

        /**
         * Takes ItemsDownloadRunnable's simple name, so its logs appear under that tag.
         */
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.ItemsAggregatListener> mListener;
        /**
         * Fixed at -1 and paired with an empty sorting name, so file names follow the
         * single-subsection rule of getCorrespondancyFilename.
         */
        private int mSubsectionIndex = -1;
        private String mSortingName = "";
        /**
         * Whether cached lists are reported before the request is sent.
         */
        private boolean useCache;
        /**
         * Whether the new id lists are written and stale items pruned.
         */
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;
        /**
         * Keys are the section ids to load; the same map is converted into the JSON body of the
         * request.
         */
        Map<String, String> aggregatedParams;
        private List<String> mSubscriptions;

        /**
         * Copies the parameter map, so changes the caller makes after scheduling do not alter the
         * request or the set of sections.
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
            this.aggregatedParams = new HashMap<>(aggregatedParams);
            mSubscriptions = mItemsFiltered;
        }

        @Override
        public void run() {

            // Without a URL the runnable returns with no callback at all.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No url valid for Aggregation system");
                return;
            }

            Set<String> aggregatedsPathsId = aggregatedParams.keySet();


            // Sections with no cached items are left out of the map, and the listener is called
            // only when at least one section had data.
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
            // -1 leaves the timeout to GBNetworkManager; the extended flag sets 10000.
            int timeout = -1;
            if (useExtendedTimeout) {
                timeout = 10000;
            }

            JSONObject postData = Utils.convertMapToJson(aggregatedParams);
            HttpResult result = GBNetworkManager.instance().postWithJson(getUrl(), postData, null, timeout);
            if (result.is2XX()) {
                try {
                    JSONObject json;
                    // A body that cannot be read becomes {"stat":"ko"}, so it takes the
                    // not-retrieved path instead of throwing.
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    } catch (Exception e1) {
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }

                    if ("ok".equals(json.getString("stat"))) {
                        IDataManager.ItemsAggregatedContainer container = new IDataManager.ItemsAggregatedContainer();

                        Map<String, List<GBItem>> map = new HashMap<>();

                        Map<String, List<String>> subscription_related_items = new HashMap<>();
                        String parent = "";

                        for(String id : aggregatedsPathsId) {
                            // Reads this section's previous id list, so items that dropped out can
                            // be deleted after the new list is saved.
                            String correspondancy_filename = getCorrespondancyFilename(id, mSubsectionIndex, mSortingName);
                            List<String> idsList =  !itemsCache.getFile(correspondancy_filename, false).exists() ? new ArrayList<String>() :
                                                                            (List<String>) itemsCache.getObject(correspondancy_filename);

                            // Snapshot taken before the new list is written, used for the pruning
                            // below.
                            final List<String> oldIdsList = new ArrayList<>(idsList);

                            List<String> subscription_ids = new LinkedList<>();
                            // A section id missing from the response makes getJSONArray throw,
                            // which sends the whole run to the not-retrieved path even if earlier
                            // sections were already saved.
                            JSONArray jsonArray = json.getJSONArray(id);
                            List<GBItem> items = new LinkedList<GBItem>();
                            List<String> idsListN = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); ++i) {

                                GBItem item = GBItemFactory.createItem(jsonArray.getJSONObject(i));
                                // Items the factory cannot build are skipped and never enter the
                                // id list.
                                if (item != null) {
                                    idsListN.add(item.getId());
                                    items.add(item);
                                    // Save item in item cache
                                    itemsCache.saveGBItem(item);

                                    //Only for classic V3 in connected mode
                                    if(GBApiUserHelper.INSTANCE.isClassicV3() && !item.isFullVersion() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item)) {
                                        // Collects restricted items the user has premium access
                                        // to, so their full versions can be fetched after the
                                        // loop.
                                        subscription_ids.add(item.getUnformattedId());
                                        // parent is declared outside the loop, so it holds the
                                        // parent section of the last such item seen, and that
                                        // value keys this section's list below.
                                        parent = item.getParentSectionId();
                                    }
                                }
                            }

                            if (saveCorrespondancyList) {
                                itemsCache.saveObject(idsListN, getCorrespondancyFilename(id, mSubsectionIndex, mSortingName));
                            }


                            // Only sections with at least one accessible restricted item are
                            // queued for the full-version request.
                            if (!subscription_ids.isEmpty()) {
                                subscription_related_items.put(parent, subscription_ids);
                            }

                            // Sections whose response held no buildable items are left out of the
                            // map.
                            if (!items.isEmpty()) {
                                map.put(id, items);
                            }

                            GBLog.i(TAG, "Flush cache START");
                            // Stale items are those in the old list but not in the new one: old
                            // [a, b, c] and new [b, d] leave [a, c], whose images and item files
                            // are deleted.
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
                        // Full versions are fetched only when the classic V3 module is on, its
                        // token is valid and something was queued.
                        if (classicV3Manager.isModuleActivated()
                                && ((IClassicV3ModuleInterface) classicV3Manager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()
                                && !subscription_related_items.isEmpty()) {
                            ((IClassicV3ModuleInterface) classicV3Manager.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateSync(subscription_related_items, new OnRetrieveFVItemsListener() {
                                @Override
                                public void notifyItemsRetrieved(Map<String, List<GBItem>> rtrievedMap) {
                                    for (String id : rtrievedMap.keySet()) {
                                        for (String id_items : map.keySet()) {
                                            // A section's list is replaced when its first item's
                                            // parent section id matches, ignoring case, a key of
                                            // the returned map; a null or empty filtered result
                                            // keeps the restricted list.
                                            if (!map.get(id_items).isEmpty() && map.get(id_items).get(0).getParentSectionId().equalsIgnoreCase(id)) {
                                                List<GBItem> filteredList = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getRestrictedFilteredList(map.get(id_items), rtrievedMap.get(id));
                                                if (filteredList != null && !filteredList.isEmpty())
                                                    map.put(id_items, filteredList);
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // The container gets its own copy of the map, taken after any full-version
                        // replacement.
                        container.itemsByIdMap = new HashMap<>(map);

                        GBLog.i(TAG, "Flush cache END");
                        notifyItemsRetrieved(container);
                        // Returns so that success does not fall through to the failure
                        // notification below.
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
         * Collects every file an item owns, by type: article images and both thumbnails, photo
         * images, sound images and thumbnail, video thumbnails and image, plus the item's own
         * file; items of other types lose only their item file.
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


              itemsToDelete.add(itemsCache.getItemFileNameWithId(id));
            }
          }

          GBLog.i(TAG, "number items to delete " + itemsToDelete.size());
          deleteItemsInCache(itemsToDelete);
        }

        /**
         * Null entries are skipped; the true flag is passed through to DiskCache.deleteFile.
         */
        private void deleteItemsInCache(ArrayList<String> paths){
          for (String path :
              paths) {
            if (path != null) {
              itemsCache.deleteFile(path, true);
            }
          }
        }
        /**
         * The listener is resolved on the worker thread and a strong reference is captured in the
         * posted runnable, so it stays alive until the callback has run.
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

        /**
         * Same weak-then-strong pattern; if the listener was already collected, the failure goes
         * unreported.
         */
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

    /**
     * Fetches one page of push history, optionally reporting the cached page first, then saves
     * each push, rewrites the page's id list and prunes pushes that dropped out of a refreshed
     * page.
     */
    private class PushDownloadRunnable extends DownloadRunnable {

        private final String TAG = PushDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.PushsListener> mListener;
        private String mSectionId;
        private int mPage;
        /**
         * Whether the cached page is reported before the request.
         */
        private boolean useCache;
        /**
         * When true, new ids are appended to the page's existing list and no pushes are pruned.
         */
        private boolean isRTLM;
        /**
         * Whether the page's id list is written back after the response.
         */
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;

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

            // Pages start at 1; 0 or a negative page reports failure without any request.
            if (mPage <= 0) {
                notifyPushsNotRetrieved();
                return;
            }

            // Retrieve local cache
            if (useCache) {
                // Only a non-empty cached page is reported; the request follows regardless, so the
                // listener may hear twice.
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
            // Push requests carry the headers from PushAPIUtils; the extended flag sets a 10000
            // timeout, -1 otherwise.
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), timeout);

            if (result.is2XX()) {
                // Same name as the one getPushsInCache reads, so the cache pass and this update
                // work on one file.
                String idHash = getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppUser.instance().getUserId());
                List<String> idsList =  !pushsCache.getFile(idHash, false).exists() ? new ArrayList<String>() :
                                        (List<String>) pushsCache.getObject(idHash);
                JSONObject json =  null;
                // Snapshot of the ids cached before this response, used for pruning after the list
                // is overwritten.
                final List<String> oldIdsList = new ArrayList<>(idsList.size());
                oldIdsList.addAll(idsList);

                // A body that is not JSON leaves json null, which skips the block below and ends
                // in the failure notification.
                try {
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    // Continue execution
                }

                try {
                    if (json != null) {

                        PushsContainer container = new PushsContainer();
                        container.isLoadMore = isRTLM;
                        // Pushes are read from the "result" array; a missing array throws into the
                        // failure path.
                        JSONArray jsonArray = json.getJSONArray("result");
                        List<GBPush> elts = new LinkedList<GBPush>();
                        // A refresh starts an empty list; load-more appends to what was cached for
                        // this page.
                        idsList = isRTLM ? idsList : new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // Each push is saved as soon as it is parsed, so a later parse error
                            // still leaves earlier pushes on disk.
                            GBPush pushElt = new GBPush(jsonArray.getJSONObject(i));
                            idsList.add(pushElt.getId());
                            elts.add(pushElt);
                            
                            // Save new pushs in pushs cache
                            pushsCache.saveObject(pushElt, pushElt.getId() + ".push");

                        }

                        // Save new pushs id list in corresponding cache
                        if (saveCorrespondancyList) {
                            // The list is saved under the same section, page and user name it was
                            // read from.
                            pushsCache.saveObject(idsList, getCorrespondancyFilenameForPushs(mSectionId, mPage, GBAppUser.instance().getUserId()));
                        }

                        container.pushs = elts;

                        // The last page gets nextPage -1; on page 2 of 3 nextPage becomes 3, and a
                        // missing last_page_index throws into the failure path.
                        if (mPage == json.getInt("last_page_index")) {
                            container.nextPage = -1;
                        } else {
                            container.nextPage = mPage + 1;
                        }
                        GBLog.i(TAG, "Flush cache START");
                            // Pruning needs both lists non-empty, so an empty response never
                            // deletes old pushes.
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

            notifyPushsNotRetrieved();
        }

      /**
       * For each stale id whose push still reads back, both the bare id and "<id>.push" are queued
       * for deletion; ids with nothing cached are skipped.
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
        /**
         * Posts the container to the main thread; nothing happens once the listener is gone.
         */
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

    /**
     * Builds the push settings data from two calls: the app's active auto pushes, then the ones
     * this device and user opted out of, which are marked disabled before the settings are grouped
     * by section.
     */
    private class PushSettingsDownloadRunnable extends DownloadRunnable {
        private final String TAG = PushSettingsDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.PushSettingsCallback> mListener;

        /**
         * No URL is passed to the superclass; both endpoints are fixed inside run.
         */
        public PushSettingsDownloadRunnable(IDataManager.PushSettingsCallback listener) {
            super(0, null);
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            final Context context = GBApplication.getAppContext();
            SharedPreferences pref = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
            String device_token = pref.getString("deviceToken", "");

            // Both requests depend on the device token; without it the callback gets the generic
            // error message.
            if (device_token.isEmpty()) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }

            // The same parameter map is reused for the second request, which adds token and user
            // id to the app id.
            Map<String, String> params = new ArrayMap<>();
            params.put("webzine_id", Settings.getWebzineid());
            HttpResult result = GBNetworkManager.instance().get("https://api.pushvendor.example/pushapi/listAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);

            if (result.is2XX()) {
                // make map
                Map<String, GBPushSetting> settingsListMap;
                try {
                    JSONArray array = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).getJSONArray("result");
                    settingsListMap = new LinkedHashMap<>();
                    for (int i = 0, l = array.length(); i < l; i++) {
                        GBPushSetting setting = new GBPushSetting(array.getJSONObject(i));
                        // Inactive settings are left out; active ones are keyed by id in response
                        // order, and a second object is parsed from the same JSON for the map.
                        if (setting.isActive()) {
                            settingsListMap.put(setting.getId(), new GBPushSetting(array.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    notifySettingsError(Languages.getSomethingWrongHappened());
                    return;
                }

                params.put("token", device_token);
                params.put("user_id", GBAppUser.instance().getUserId());
                // fetch the auto pushes the user opted out of
                result = GBNetworkManager.instance().get("https://api.pushvendor.example/pushapi/optedOutAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);
                if (result.is2XX()) {
                    try {
                        // The opted-out ids sit under result.excluded_autopushes as numbers and
                        // are turned into text to match the map keys, so 42 matches the setting
                        // whose id is "42".
                        JSONArray array = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).getJSONObject("result").getJSONArray("excluded_autopushes");

                        // disable excluded 
                        for (int i = 0, l = array.length(); i < l; i++) {
                            String id = String.valueOf(array.getInt(i));
                            if (settingsListMap.containsKey(id)) {
                                settingsListMap.get(id).setIsEnabled(false);
                            }
                        }

                        // group the settings into lists by sectionId
                        Map<String, List<GBPushSetting>> map = new LinkedHashMap<>();
                        // Groups settings by section id, keeping the first-seen order of sections
                        // and of the settings within each.
                        for (GBPushSetting setting : settingsListMap.values()) {
                            String sectionId = setting.getSectionId();
                            if (!map.containsKey(sectionId)) {
                                map.put(sectionId, new ArrayList<GBPushSetting>());
                            }
                            map.get(sectionId).add(setting);
                        }

                        notifySettingsLoaded(map);
                    } catch (JSONException e) {
                        notifySettingsError(Languages.getSomethingWrongHappened());
                    }
                } else {
                    notifySettingsError(Languages.getSomethingWrongHappened());
                }
            } else {
                // Any non-2XX answer from either call, and any JSON error, is reported with the
                // same localized message.
                notifySettingsError(Languages.getSomethingWrongHappened());
            }
        }

        /**
         * Posts the grouped map to the main thread; the callback reference taken here keeps it
         * alive until the post runs.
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

	/**
	 * Geolocated user search: reports cached results, asks for one position update, then posts the
	 * search with the position put into the URL and rebuilds the page's id list from the response.
	 */
	private class UsersByGeolocDownloadRunnable extends DownloadRunnable {

		/**
		 * Shares ItemsByGeolocDownloadRunnable's log tag.
		 */
		private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();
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
			// Without a URL the runnable returns with no callback.
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Cached results, when present, reach the listener before the location request is
			// made.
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
			// Asks for a single position update with 3000 as its limit; both outcomes start a new
			// thread so the request runs off the callback's thread, and each callback invocation
			// starts its own request.
			GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {
				
				@Override
				public void onGeolocSuccess(Location location) {
					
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
		
		/**
		 * Replaces the [GEOLOC] marker with "lat,lng" from the last known location, or with a bare
		 * comma when none is known, so "pos=[GEOLOC]" at 48.85, 2.35 becomes "pos=48.85,2.35".
		 */
		private void requestAPI(){
			
			GBLog.d(TAG, "after");
			String url;
			Location loc = GBGeolocManager.getInstance().getLastLocation();

			if (loc == null){
				url = this.getUrl().replace("[GEOLOC]", ",");
			} else {
				url = this.getUrl().replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
			}
			
			// Posts the search parameters with a fixed 15000 timeout.
			HttpResult result = GBNetworkManager.instance().post(url, mParams, 15000);
            if (result.is2XX()) {
                //First open Old cached list
                String pCorrespondancyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                
                List<String> pCorrespondancyList;

                // A section never cached starts from an empty list.
                if (itemsCache.getFile(pCorrespondancyFilename, false).exists()==false){
                	pCorrespondancyList = new ArrayList<String>();
                }
                else{
                	pCorrespondancyList = (List<String>)itemsCache.getObject(pCorrespondancyFilename);
                }
                
                // Copy of the previous ids, kept for pruning after the list is rebuilt.
                List<String> pOldCorrespondancyList= new ArrayList<String>(pCorrespondancyList.size());
                pOldCorrespondancyList.addAll(pCorrespondancyList);
               
            	JSONObject jsonResult;
            	// A body that cannot be read becomes {"stat":"ko"} and is reported as not
            	// retrieved.
            	try {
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

                    // Anything but stat "ok" is reported as not retrieved.
                    if ("ok".equals(jsonResult.getString("stat"))) {
                        ItemsContainer container = new ItemsContainer();
                        container.isLoadMore = isRTLM;

                        JSONArray itemsJson;
                        boolean isUsersSection = false;
                        String userID = null;

                       // A "users" array marks a people list, and the current user is then left
                       // out of the results.
                       if (jsonResult.has("users")) {
                           isUsersSection = true;
                           itemsJson = jsonResult.getJSONArray("users");
                           userID = GBAppUser.instance().getUserId();
                        } else {
                           itemsJson = jsonResult.getJSONArray("items");
                        }

                        List<GBItem> items = new LinkedList<>();
                        // A refresh starts a fresh id list; load-more keeps appending to the
                        // cached one.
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
                                // The current user is matched on the unformatted id, ignoring
                                // case.
                                if (isUsersSection && Utils.isStringValid(userID) && userID.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }

                                // Ids already in the list are skipped, so an id repeated in the
                                // response, or already on a cached load-more page, appears only
                                // once.
                                if (pCorrespondancyList.contains(item.getId()))
                                	continue;
                                pCorrespondancyList.add(item.getId());
                                items.add(item);
                                itemsCache.saveGBItem(item);
                            }
                        }

                        // The rewritten list replaces the one read above, under the same name.
                        if (saveCorrespondancyList) {
                            //write the new correspondancy list on cache
                        	itemsCache.saveObject(pCorrespondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }

                        container.items = items;
                        // next_page is compared in lower case: "false", "no", a value rejected by
                        // Utils.isStringNonNull or an empty page gives no next page; otherwise the
                        // original-case value is kept, with the local parameter added in sandbox
                        // builds.
                        if (jsonResult.has("next_page")) {
                            String nextPageUrl = jsonResult.getString("next_page");
                            String cleanForCompare = nextPageUrl.toLowerCase();
                            if (Utils.isStringNonNull(cleanForCompare) && !cleanForCompare.equals("false") && !cleanForCompare.equals("no") && items.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage =Utils.addLocalParameterToQueryString(jsonResult.getString("next_page"));
                                }
                                else{
                                	 container.nextPage =jsonResult.getString("next_page");
                                }
                            }
                        }

                        // page_info wins over account_info; a JSON error here is logged and the
                        // items are still delivered without infos.
                        try {
                            GBPageinfos infos;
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
                        // Pruning happens only on a refresh and only when both lists are
                        // non-empty; ids in the old list but not in the new one lose their files.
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
		 * Same per-type file gathering as the other item runnables, plus the photo of a "user"
		 * item.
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
	            if (file != null) {
	            	itemsCache.deleteFile(file, true);
	            }
	        }
	    }
		
		
		/**
		 * Posts the container to the main thread; a collected listener gets nothing.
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
	 * User search without location: reports cached results, then posts the search parameters,
	 * rebuilds the page's id list and prunes users that dropped out on a refresh.
	 */
	private class UsersDownloadRunnable extends DownloadRunnable {

		/**
		 * Shares ItemsDownloadRunnable's log tag.
		 */
		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();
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

			// Cached results, when present, are reported before the request.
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
			// 10000 with the extended flag, otherwise -1, which leaves the timeout to
			// GBNetworkManager.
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

                // Copy of the previous ids, used for pruning after the list is rebuilt.
                List<String> pOldCorrespondancyList= new ArrayList<String>(pCorrespondancyList.size());
                pOldCorrespondancyList.addAll(pCorrespondancyList);

            	// A body that cannot be read becomes {"stat":"ko"}, reported as not retrieved.
            	JSONObject jsonResult;
            	try {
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

                       // A "users" array marks a people list, and the current user is then
                       // skipped.
                       if (jsonResult.has("users")) {
                           isUsersSection = true;
                           itemsJson = jsonResult.getJSONArray("users");
                           userID = GBAppUser.instance().getUserId();
                        } else {
                           itemsJson = jsonResult.getJSONArray("items");
                        }

                        List<GBItem> items = new LinkedList<>();
                        // A refresh rebuilds the list; load-more appends to the cached ids.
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
                                if (isUsersSection && Utils.isStringValid(userID) && userID.equalsIgnoreCase(item.getUnformattedId())) {
                                    continue;
                                }

                                // Every built item is kept, so an id repeated in the response is
                                // listed twice; the geolocated variant skips repeats.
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
                        // Same next_page rule as the other lists: lower-case "false" or "no", or
                        // an empty page, means no next page.
                        if (jsonResult.has("next_page")) {
                            String nextPageUrl = jsonResult.getString("next_page");
                            String cleanForCompare = nextPageUrl.toLowerCase();
                            if (Utils.isStringNonNull(cleanForCompare) && !cleanForCompare.equals("false") && !cleanForCompare.equals("no") && items.size() != 0) {
                                if (GBApplication.isSandboxApp()) {
                                    container.nextPage =Utils.addLocalParameterToQueryString(jsonResult.getString("next_page"));
                                }
                                else{
                                    container.nextPage =jsonResult.getString("next_page");
                                }
                            }
                        }

                        // page_info wins over account_info; a JSON error only drops the infos.
                        try {
                            GBPageinfos infos;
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
                        // Pruning happens only on a refresh, with both lists non-empty.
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
         * Gathers article, photo, sound and video files plus the item file; "user" items lose only
         * their item file here.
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
                if (file != null) {
                    itemsCache.deleteFile(file, true);
                }
            }
        }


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
     * Location-based section items: cached results first, then one position request whose first
     * answer triggers the download on the pool; premium items are routed to the subscriptions
     * store and restricted ones may be swapped for full versions before the listener is told.
     */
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

        /**
         * The first superclass argument, named priority here, is passed through to
         * DownloadRunnable as given.
         */
        public ItemsByGeolocDownloadRunnable(String url, ItemsListener listener,
                                             String sectionId, int subsectionIndex, String sortingName, int priority,
                                             boolean useCache, boolean isRTLM, boolean saveCorrespondancyList, List<String> subscriptions) {
            super(priority, url);
            GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: " + Thread.currentThread().getName() + Thread.currentThread().getId());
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
            // Without a URL the runnable returns with no callback.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            List<GBItem> items;

            // Cached results, read with the subscription list, are reported before any location
            // request.
            if (useCache) {
                ItemsContainer container = new ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                items = container.items;
                if (items != null && !items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }

            GBLog.d(TAG, "Refreshing items");

            GBLog.d(TAG, "before");
            // Only the first callback runs requestAPI, whichever outcome it reports, so a failed
            // fix still loads with whatever last location the manager holds.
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

        /**
         * Any sorting other than "nearby" keeps the URL as it is; no sorting or "nearby" inserts
         * the last known location through GBContentSource.putGeolocInUrl, passing null when none
         * is known.
         */
        private void requestAPI(){
            GBLog.d(TAG, "after");
            Location loc = GBGeolocManager.getInstance().getLastLocation();

            final String url;
            if (Utils.isStringValid(mSortingName) && !mSortingName.equals("nearby"))
                url = getUrl();
            else
                url = GBContentSource.putGeolocInUrl(getUrl(), loc);

            // The request runs as a second runnable on the pool, so the location callback returns
            // at once.
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(0, url) {
                @Override
                public void run() {
                IHttpResultAdapter httpCallResult;
                // An authenticated JWT request is used when the classic V3 module is on with a
                // valid token; either way the timeout is 30000.
                if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid())
                    httpCallResult = ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(url, null, null, 30000, 0);
                else
                    httpCallResult = GBNetworkManager.instance().get(url, null, null, 30000);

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
                // Same correspondency name the cache pass read from, so the old list here is the
                // one just reported.
                String currentItemsPlaylist = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);

                // Get old items correspondancy list if exists
                if (itemsCache.getFile(currentItemsPlaylist, false).exists()) {
                    // The cached list may read back as null, which the backup step below allows
                    // for.
                    oldItemIDs = (List<String>) itemsCache.getObject(currentItemsPlaylist);
                }

                // We make a backup of the list for later
                List<String> oldItemIDsBackup = new ArrayList<>();
                if (oldItemIDs != null) {
                    oldItemIDsBackup.addAll(oldItemIDs);
                }

                // A body that cannot be read becomes {"stat":"ko"}, reported as not retrieved.
                try {
                    jsonObj  = httpCallResult.iGetBody();
                } catch (Exception e1) {
                    try {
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

                        // A "users" array marks a people list, and the current user is then
                        // excluded.
                        if (jsonObj.has("users")) {
                            jsonArray = jsonObj.getJSONArray("users");
                            isUsers = true;
                            lUserID = GBAppUser.instance().getUserId();
                        } else
                            jsonArray = jsonObj.getJSONArray("items");

                        // items collects this response's items; subscribedItemsIDList collects
                        // restricted items the user can unlock.
                        items = new LinkedList<>();
                        List<String> subscribedItemsIDList = new LinkedList<>();


                        // If it's a refresh, we have an empty list
                        itemIDs = isRTLM ? oldItemIDs : new ArrayList<String>();

                        // A refresh starts itemIDs empty while load-more appends to the cached
                        // list, so the contains check also drops ids already on earlier pages.
                        for (i = 0; i < jsonArray.length(); i++) {
                            if (isUsers)
                                item = GBItemFactory.createUserItem(jsonArray.getJSONObject(i));
                            else
                                item = GBItemFactory.createItem(jsonArray.getJSONObject(i));
                            // we don't add the current user in feeds (contacts)
                            if(item!=null && !(isUsers && Utils.isStringValid(lUserID) && lUserID.equalsIgnoreCase(item.getUnformattedId()))){
                                if (!itemIDs.contains(item.getId())) {
                                    itemIDs.add(item.getId());
                                    items.add(item);

                                    // Saving items in cache
                                    if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium())
                                        ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager()
                                                .saveItemForSubscriptions(item);
                                    else
                                        itemsCache.saveGBItem(item);
                                    // Restricted items the user has premium access to are queued
                                    // by unformatted id for the full-version request.
                                    if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)){
                                        subscribedItemsIDList.add(item.getUnformattedId());
                                    }
                                }
                            }
                        }

                        // Save the correspondancy list
                        if (saveCorrespondancyList) {
                            // The saved list holds the ids of this page plus, on load-more, every
                            // earlier one.
                            itemsCache.saveObject(itemIDs, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                        }

                        // Full versions are requested only in classic V3 mode with a valid token
                        // and at least one queued id.
                        if (GBApiUserHelper.INSTANCE.isClassicV3() && ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid() && !subscribedItemsIDList.isEmpty()){
                            Map<String, List<String>> map = new HashMap<>();
                            map.put(mSectionId, subscribedItemsIDList);
                            ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateSync(map, new OnRetrieveFVItemsListener() {
                                @Override
                                public void notifyItemsRetrieved(Map<String, List<GBItem>> restrictedItems) {
                                    List<GBItem> list = ((com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList(items, restrictedItems.get(mSectionId));

                                    // The full versions replace the list only when the filtered
                                    // list has the same length, so a partial answer keeps every
                                    // restricted item.
                                    if (list != null && list.size() == items.size()){
                                        items.clear();
                                        items.addAll(list);
                                    }
                                }
                            });
                        }

                        container.items = items;

                        // Same next_page rule as the other list runnables.
                        if (jsonObj.has("next_page")) {
                            link = jsonObj.getString("next_page").toLowerCase();
                            if (Utils.isStringNonNull(link) && !link.equals("false") && !link.equals("no") && items.size()!= 0) {
                                if (GBApplication.isSandboxApp())
                                    container.nextPage = Utils.addLocalParameterToQueryString(jsonObj.getString("next_page"));
                                else
                                    container.nextPage = jsonObj.getString("next_page");
                            }
                        }

                        try {
                            // people page info
                            GBPageinfos pi;
                            // page_info wins over account_info; a JSON error only drops the infos.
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
                            // Pruning compares against the backup taken before parsing: backup [a,
                            // b] and new [b, c] delete the files of a.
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
         * Same per-type gathering as UsersByGeolocDownloadRunnable, including the photo of "user"
         * items.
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
                if (itemUrl != null) {
                    // Delete the item cache with url
                    itemsCache.deleteFile(itemUrl, true);
                }
            }
        }

        /**
         * The weakly held listener is resolved here; a collected one gets no callback.
         */
        private void notifyItemsRetrieved(final ItemsContainer container) {
            final ItemsListener listener = mListener.get();
            if (listener != null) {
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

	/**
	 * ImageRunnable is made for loading remote or local image on the fly
	 */
	public class ImageDownloadRunnable extends DownloadRunnable
	{
		/**
		 * Loads one image URL on a pool thread, preferring the items disk cache when a view is
		 * attached and otherwise downloading through itemsCache, then stores the bitmap in
		 * memCache and hands it to the bitmap listener or the view.
		 */
		private final String						TAG							= ImageDownloadRunnable.class.getSimpleName();

		private OnLoadItemImageListener				mOnLoadItemImageListener;

		/**
		 * Length of the fade-in passed to TransitionDrawable.startTransition, in milliseconds.
		 */
		private int									mFadingTime					= 300;
		/**
		 * Whether the downloaded file stays in itemsCache after it has been decoded.
		 */
		private boolean								mSaveImageInCache			= false;
		/**
		 * When true the bitmap is blurred with radius 20 and cached under the URL with "blur"
		 * appended.
		 */
		private boolean								mApplyBlur					= false;
		/**
		 * Passed to memCache.addBitmapToCache as its resize flag.
		 */
		private boolean								mDoResize					= true;
		/**
		 * Starts empty; getAttachedImageView returns a view only when one is held here and its
		 * drawable still points back at this runnable.
		 */
		private WeakReference<ImageView>			mImage						= new WeakReference<ImageView>(null);

		/**
		 * -1 is passed to the decoders and the memory cache when no target size is set.
		 */
		private int									mDecodedWidth				= -1;
		private int									mDecodedHeight				= -1;

		/**
		 * Chooses the fade-in transition over a direct setImageBitmap.
		 */
		private boolean								mDoFading					= false;
		private OnLoadItemImageBitmapListener		mOnLoadItemImageBitmapListener;

		/**
		 * Used by loadItemImageBitmap: no blur, no resize, and saveImage decides whether the
		 * downloaded file stays in itemsCache.
		 */
		public ImageDownloadRunnable(String url, boolean saveImage, OnLoadItemImageBitmapListener listener)
		{
			super(0, url);
			mSaveImageInCache = saveImage;
			mApplyBlur = false;
			mDoResize = false;
			mOnLoadItemImageBitmapListener = listener;
		}

		@Override
		public void run()
		{

			// Skips all work when the pool thread was interrupted before the runnable began.
			if (Thread.currentThread().isInterrupted())
			{
				return;
			}
			Bitmap bitmap = null;
			// The disk cache is consulted only with an attached view; a listener-only load always
			// downloads.
			if ((getAttachedImageView() != null) && itemsCache.getFile(getUrl(), false).exists())
			{
				bitmap = ImageResizer.decodeSampledBitmapFromFile(itemsCache.getFile(getUrl(), false).getAbsolutePath(), mDecodedWidth,
						mDecodedHeight);

				GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
			}
			// Downloads when nothing was decoded and either a view or a listener still wants the
			// result.
			if (bitmap == null && (getAttachedImageView() != null || mOnLoadItemImageBitmapListener != null))
			{
				GBLog.d(TAG, "[" + getUrl() + "]");

				// A plain GET with no extra headers and the default timeout.
				HttpResult result = GBNetworkManager.instance().get(getUrl(), null);

				// A failed request posts the failure callbacks to the main thread and returns.
				if (!result.is2XX())
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (mOnLoadItemImageListener != null)
							{
								mOnLoadItemImageListener.onImageLoadedFailed();
							}
							if (mOnLoadItemImageBitmapListener != null)
							{
								mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
							}
						}
					});

					GBLog.e(TAG, "Thumb download went wrong");

					return;
				}

				// The download is written to itemsCache and then decoded from that file; without
				// mSaveImageInCache the file is deleted right after decoding, so the disk serves
				// only as staging.
				DataManager.this.saveImageWaitingDataStream(result.getDownloadStream(), getUrl());
				bitmap = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);

				if (!mSaveImageInCache)
				{
					itemsCache.deleteFile(getUrl(), true);
				}
			}
			if (bitmap != null)
			{
				if (mApplyBlur)
				{
					// Apply blur then store in cache
					bitmap = Blur.fastblur(GBApplication.getAppContext(), bitmap, 20);
					// Blurred results are cached under the URL with "blur" appended, so "a.png"
					// and "a.pngblur" keep the plain and blurred versions apart.
					memCache.addBitmapToCache(getUrl() + "blur", bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
				} else
				{
					// The plain bitmap is cached under the URL itself, the key loadItemImageBitmap
					// checks before scheduling a download.
					memCache.addBitmapToCache(getUrl(), bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
				}
				setImageBitmap(bitmap);
			} else if (mOnLoadItemImageBitmapListener != null)
			{
				mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
			}

		}

		/**
		 * The bitmap listener is told first, on the worker thread; the view is updated afterwards
		 * only if the thread is not interrupted, paused work has resumed and the view still
		 * belongs to this runnable.
		 */
		private void setImageBitmap(final Bitmap bitmap)
		{

			if (mOnLoadItemImageBitmapListener != null)
			{
				mOnLoadItemImageBitmapListener.onImageLoaded(getUrl(), bitmap);
			}

			if (Thread.currentThread().isInterrupted())
			{
				GBLog.d(TAG, "INTERRUPTED");
				return;
			}

			// Pause all work if mPauseWork is true
			try
			{
				synchronized (mPauseWorkLock)
				{
					// The while loop checks the flag again after each wake-up, so a spurious
					// wake-up cannot let the image through while work is paused.
					while (mPauseWork)
					{
						GBLog.d(TAG, "WAIT");
						mPauseWorkLock.wait();
					}
				}
			} catch (InterruptedException e)
			{
				GBLog.d(TAG, "Interrupted");
				return;
			}

			// Checked again after the pause, since a newer load may have taken the view while this
			// thread waited.
			final ImageView imageView = getAttachedImageView();
			if (imageView != null)
			{
				GBLog.v(TAG, "Drawable set!");

				// The view is changed only inside the posted runnable, on the main thread.
				synchronized (mUpdateUiLock)
				{
					// Set the bitmap on the UI thread
					mHandler.post(new Runnable()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void run()
						{
							if (mOnLoadItemImageListener != null)
							{
								mOnLoadItemImageListener.onImageLoadedSuccess();
							}
							// The view is made visible before its image is set, so a view hidden
							// during loading shows the result.
							imageView.setVisibility(ImageView.VISIBLE);
							// Fades from a fully transparent layer to the bitmap over mFadingTime,
							// 300 by default.
							if (mDoFading)
							{
								Resources res = GBApplication.getAppResources();
								ColorDrawable transparentLayer = new ColorDrawable(0);
								BitmapDrawable bitmapLayer = new BitmapDrawable(res, bitmap);
								TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { transparentLayer, bitmapLayer });
								imageView.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(mFadingTime);
							} else
							{
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}

		}

		/**
		 * A view counts as attached only while its drawable's runnable is this one; otherwise a
		 * newer load has taken the view and this result is not shown there.
		 */
		private ImageView getAttachedImageView()
		{
			ImageView imageView = mImage.get();
			if (this == getRunnable(imageView))
			{
				return imageView;
			}

			return null;
		}
	}

	////////////////////////////////////////////
	// INSIDE CLASS
	////////////////////////////////////////////

    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean>
    {
		/**
		 * Runs startup off the main thread: copies bundled assets, refreshes settings and
		 * languages, loads optional modules and the user, then reports whether any settings
		 * timestamp exists. This flag and the next record the two refresh results.
		 */
		private boolean					initSettingsOk		= false;
		private boolean					initLanguagesOk		= false;

		/**
		 * Weak so the task does not keep the caller alive; showProgression and onPostExecute both
		 * read it.
		 */
		private WeakReference<InitListener>	listener			= null;

		public LaunchAsyncTask(InitListener callback)
		{
			listener = new WeakReference<InitListener>(callback);
		}

		/**
		 * Percent as an integer, so value 3 of max 12 gives 25; max must be non-zero, since the
		 * integer division would throw.
		 */
		private void showProgression(int value, int max)
		{
			int progress = (value * 100) / max;
			GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", value, max, progress));
			// Called from doInBackground and from download callbacks, so the listener hears
			// progress off the main thread.
			listener.get().onInitProgress(progress);
		}

		/**
		 * Returns the file name of every URL and removes from the set each URL whose file already
		 * exists, so {a.png cached, b.png missing} returns [a.png, b.png] and leaves {b.png} to
		 * download.
		 */
		private ArrayList<String> removeFilesInCacheAndRetrieveAllFilesName(Set<String> urls)
		{
			int length = urls.size();

			// Looping over an array copy lets the loop remove from the set without a
			// ConcurrentModificationException.
			String[] urlsArray = new String[length];
			urls.toArray(urlsArray);
			ArrayList<String> fileNames = new ArrayList<String>();

			for (int i = 0; i < length; i++)
			{
				String url = urlsArray[i];
				File file = settingsCache.getFile(url, false);

				fileNames.add(file.getName());

				if (file.exists())
				{
					// No need to download again, remove from urls and keep file name
					urls.remove(url);
				}
			}

			return fileNames;
		}

		/*
		 * Retrieve the fileName related to a given URL (no network access is performed)
		 */
		private ArrayList<String> retrieveFilesNamesFromUrl(Set<String> urls)
		{
			// Same name mapping without touching the set, so every URL given is still counted in
			// nbFilesToDownload.
			int length = urls.size();

			String[] urlsArray = new String[length];
			urls.toArray(urlsArray);
			ArrayList<String> fileNames = new ArrayList<String>();

			for (int i = 0; i < length; i++)
			{
				String url = urlsArray[i];
				File file = settingsCache.getFile(url, false);

				fileNames.add(file.getName());
			}

			return fileNames;
		}

		/**
		 * Drops from the set the plugin URLs already listed in the cached plugin text file and
		 * returns the cached names of all URLs, so those names survive the cleanup diff.
		 */
		private ArrayList<String> removePluginsFilesInCacheAndRetrieveAllFileNames(Set<String> urls) throws UnsupportedEncodingException
		{
			int length = urls.size();

			String[] urlsArray = new String[length];
			urls.toArray(urlsArray);

			Set<String> pluginsUrlFromList = getPluginsUrlFromTextFileInCache();

			ArrayList<String> fileNames = new ArrayList<String>();

			for (int i = 0; i < length; i++)
			{
				String url = urlsArray[i];

				if (pluginsUrlFromList != null && pluginsUrlFromList.contains(url))
				{
					urls.remove(url);
				}

				String fileName = getPluginFilenameFromUrl(url);
				if (fileName != null)
				{
					fileNames.add(fileName.substring(1)); // Cut the leading /
				}

			}

			return fileNames;
		}

		/**
		 * Maps a plugin URL to its cached name: ".../section/42/files/app.js?v=3" gives
		 * "/plugins/42/app.js", a URL containing "root/scratch/" gives "/scratch/app.js", and
		 * anything else gives null. The file part is URL-decoded as UTF-8, so "my%20file.js"
		 * becomes "my file.js".
		 */
		@SuppressWarnings("unused")
		private String getPluginFilenameFromUrl(String urlString) throws UnsupportedEncodingException
		{

			String fileName = null;

			// Init patterns to be matched
			Pattern filenamePatternPlugin = Pattern.compile(".*/([^\\?]+)");
			// The first pattern takes the text after the last slash up to any "?", the second the
			// digits of a "section/<n>/" segment.
			Pattern filenamePatternSection = Pattern.compile("section/(\\d+)/");

			// Build matchers
			Matcher filenameMatcherPlugin = filenamePatternPlugin.matcher(urlString);
			Matcher filenameMatcherSection = filenamePatternSection.matcher(urlString);

			if (filenameMatcherPlugin.find())
			{
				// If file is a section plugin file
				if (filenameMatcherSection.find())
				{
					fileName = "/plugins/" + filenameMatcherSection.group(1) + "/" + URLDecoder.decode(filenameMatcherPlugin.group(1), "UTF-8");
				} else if (urlString.contains("root/scratch/"))
				{
					// Root plugin files are handled differently
					fileName = "/scratch/" + URLDecoder.decode(filenameMatcherPlugin.group(1), "UTF-8");
				}
			}

			return fileName;
		}

		@Deprecated
		private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps()
		{
			return PluginFilesManager.getInstance().getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
		}

		/**
		 * Deletes each named file from settingsCache, skipping null names; false is passed as the
		 * second argument.
		 */
		private void deleteAllSettingsUnusedFiles(ArrayList<String> files)
		{
			for (String fileName : files)
			{
				if (fileName != null)
				{
					settingsCache.deleteFile(fileName, false);
				}
			}
		}

		@Deprecated
		private Set<String> getPluginsUrlFromTextFileInCache()
		{
			return PluginFilesManager.getInstance().getPluginsUrlFromTextFileInCache();
		}

		/**
		 * Maps each absolute URL, resolved against the settings base URL, back to the relative
		 * value from the settings; the absolute form is fetched and the relative one names the
		 * cached file.
		 */
		private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> urls, String settingsUrl)
		{
			Map<String, String> urlsMap = new HashMap<String, String>();
			for (String url : urls)
			{
				urlsMap.put(GBLinksManager.buildAbsoluteUrl(url, settingsUrl), url);
			}

			return urlsMap;
		}

        /**
         * Downloads the settings when the server copy is newer, fetches images, fonts, plugin
         * files, controllers, GeoJSON and KML, saves the new settings and timestamp, and deletes
         * cached settings files no longer referenced; any failure before saving returns false and
         * leaves the previous settings JSON and timestamp in place.
         */
        private boolean processSettings()
        {
            boolean result = true;
            try
            {
                GBLog.important(TAG, "processing settings");

                // Check if there are new settings to download
                // ===========================================
                long sTimestamp = getSettingsTimestamp();
                Object keyToUpdate = new ArrayList<String>();
                boolean downloadSettings = false;
                JsonNode jsRoot = null;
                // Each branch of the loop body returns or breaks, so the first attempt decides the
                // outcome.
                for (int nTry = 1; nTry <= CommonConstants.NB_AUTHENT_RETRY; nTry++)
                {
                    GBLog.important(DataManager.TAG, "Attempt #" + nTry + " to get settings");
                    HashMap<String, String> params = new HashMap<String, String>(2);
                    params.put("platform", "android");

                    HttpResult resp;
                    // Fallback sent as the version parameter when the package lookup fails.
                    String binaryVersion = "10";
                    try
                    {
					    PackageInfo packageInfo = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
					    binaryVersion = String.valueOf(packageInfo.versionCode);
                    }
                    catch (PackageManager.NameNotFoundException nnfe)
                    {
                        GBLog.e(TAG, "problem with binary version", nnfe);
                    }
                    // Sandbox builds ask for local settings with no version; other builds use the
                    // custom settings URL, or the default endpoint when the custom value does not
                    // start with "http".
                    if (GBApplication.isSandboxApp())
                    {
                        resp = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv4/getLocalSettings", params);
                    }
                    else
                    {
                        GBLog.important(DataManager.TAG, "binaryVersion = " + binaryVersion);
                        params.put("version", binaryVersion);
                        String settingsURL = GBApplication.getAppCustomSettingsUrl();
                        if (!settingsURL.startsWith("http"))
                            settingsURL = GBApplication.getAppBaseUrl() + "/apiv4/getSettings";
                        GBLog.important(DataManager.TAG, "settingsURL = " + settingsURL);
                        resp = GBNetworkManager.instance().get(settingsURL, params);
                    }

                    // If there was a problem for downloading settings
                    // ===============================================
                    if (!resp.is2XX())
                    {
                        GBLog.e(TAG, "Settings impossible to download");
                        return false;
                    }

                    // Check the response header for known application status
                    GBApplication.setAppActive(this.isAppActive(resp));

                    // If the application is not active any more we can return now
                    if (GBApplication.isAppActive())
                    {
                        // An inactive app returns true without downloading, keeping whatever
                        // settings are cached.
                        GBLog.important(DataManager.TAG, "Old settings timestamp : " + sTimestamp + ", new : " + resp.getLastModifiedTimestamp());

                        // Check if the new settings are later than the old
                        // ================================================
                        if (sTimestamp < resp.getLastModifiedTimestamp())
                        {
                            // A stored 1000 against a Last-Modified of 1200 downloads; an equal or
                            // lower server value returns true without changes.
                            GBLog.important(DataManager.TAG, "According to timestamp, settings need update");
                            String settings = Utils.getTextFromStream(resp.getDownloadStream());
                            ObjectMapper om = new ObjectMapper();
                            jsRoot = om.readValue(settings, JsonNode.class);
                            downloadSettings = true;
                            break;
                        }
                        else
                        {
                            GBLog.important(DataManager.TAG, "According to timestamp, settings up to date");
                            return true;
                        }
                    }
                    else
                    {
                        return true;
                    }
                }
                if (!downloadSettings)
                {
                    GBLog.e(TAG, "Impossible to download settings");
                    return false;
                }

                // Base against which every relative resource path in the settings is resolved.
                String baseUrl = GBLinksManager.getResourceBaseURLFromSettings(jsRoot);

                // ************* FILES TO DOWNLOAD/COMPARE ***************
                boolean use3xImages = UiUtils.useImages3x();
                // Devices that use 3x images collect them through getImages3xUrlFromJson; others
                // take every imageUrl value.
                Set<String> imagesTo3xUrlToDownload = use3xImages ? Settings.getImages3xUrlFromJson(jsRoot) : Settings.getStringValuesFromJson(jsRoot, "imageUrl");
                Set<String> fontsToDownload = Settings.getStringValuesFromJson(jsRoot, "urlFont");
                Set<String> localFontsToDownload = Settings.getStringValuesFromJson(jsRoot, "localFont");
                Set<String> htmlFilesToDownload = Settings.getStringValuesFromJson(jsRoot, "sectionUrl");
                Set<String> pluginsFilesToDownload = Settings.getArrayStringValuesFromJson(jsRoot, "files");
                Set<String> controllerToDownload = Settings.getStringValuesFromJson(jsRoot, "controllerUrl");
                Set<String> geoJsonToDownload = Settings.getStringValuesFromJson(jsRoot, "geoJsonUrl");
                Set<String> kmlToDownload = Settings.getStringValuesFromJson(jsRoot, "kmlUrl");
                // Remote and bundled-name fonts are handled as one set from here on.
                fontsToDownload.addAll(localFontsToDownload);
                // Every settings file now in the cache; names still referenced are removed below,
                // and whatever remains is deleted after the new settings are saved.
                ArrayList<String> currentSettingsFiles = getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
                ArrayList<String> onlyUrlsFilesToDownload = new ArrayList<String>();
                // also remove from the settings cache the files which will be updated (to not be deleted after)
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(imagesTo3xUrlToDownload));
                // After these calls each set holds only URLs with no cached file, while the
                // returned names cover every referenced file, cached or not.
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(fontsToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(controllerToDownload));
                onlyUrlsFilesToDownload.addAll(retrieveFilesNamesFromUrl(htmlFilesToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(geoJsonToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(kmlToDownload));

                Set<String> filesToDownload = new HashSet<String>(pluginsFilesToDownload.size());

                for (String file : pluginsFilesToDownload)
                {
                    filesToDownload.add(file);
                }

                // Plugin URLs are filtered against the cached plugin list rather than by file
                // existence.
                onlyUrlsFilesToDownload.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(pluginsFilesToDownload));

                // update currentFiles in settings in cache to delete files which don't exist any more
                // named urlFiles but it can be fontFile or htmlFile
                Iterator<String> tIter = onlyUrlsFilesToDownload.iterator();
                // Leaves in currentSettingsFiles only the names the new settings no longer
                // reference.
                while (tIter.hasNext())
                {
                    String key = tIter.next();
                    if (currentSettingsFiles.contains(key))
                    {
                        currentSettingsFiles.remove(key);
                    }
                }

                // Total used for progress percentages, counted after the sets were reduced to
                // missing files; htmlFilesToDownload is counted in full.
                long nbFilesToDownload =
                        imagesTo3xUrlToDownload.size() +
                                fontsToDownload.size() +
                                htmlFilesToDownload.size() +
                                pluginsFilesToDownload.size() +
                                controllerToDownload.size() +
                                geoJsonToDownload.size() +
                                kmlToDownload.size();

                // Reset here because the counter is shared across runs of this method.
                currentDownloadIndex = 0;
                ActivityManager mgr = (ActivityManager) GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                GBLog.important(TAG, "memory of app :" + mgr.getMemoryClass());
                // A memory class above 64 is treated as a large heap and passed to the plugin file
                // manager.
                final boolean isLargeHeap = mgr.getMemoryClass() > 64;
                Map<String, String> imgResourceUrlMap = getSettingsResourceAbsoluteUrlMap(imagesTo3xUrlToDownload, baseUrl);
                GBImageLoader loader = GBImageLoader.Companion.init();

                final long finalNbFilesToDownload = nbFilesToDownload;
                // Images are downloaded by the image loader plugin, which reports progress through
                // the callback; currentDownloadIndex is shared with the loops below.
                loader.addImagePlugin(new DownloadSettingsImagePlugin(jsRoot, imgResourceUrlMap, new DownloadSettingsImagePlugin.OnDownloadSettingsListener()
                {
                    @Override
                    public void onDownloadSettingsImageProgress()
                    {
                        showProgression(currentDownloadIndex, (int) finalNbFilesToDownload);
                    }
                }));
                loader.runPlugins();

                GBLog.important(TAG, "Design processed");

                // ************* DOWNLOAD FONTS ***************
                Map<String, String> fontResourceUrlMap = getSettingsResourceAbsoluteUrlMap(fontsToDownload, baseUrl);

                // Fonts already cached are skipped; the rest are downloaded and saved under their
                // relative name.
                for (String url : fontResourceUrlMap.keySet())
                {
                    String name = fontResourceUrlMap.get(url);

                    if (settingsCache.getFile(name, false).exists())
                    {
                        GBLog.d(TAG, "Font " + name.replaceAll(".*/", "") + " already exists in cache, no need to download");
                    }
                    else
                    {
                        GBLog.d(TAG, "Downloading " + url);
                        HttpResult response = GBNetworkManager.instance().get(url, null);
                        // Outside sandbox builds a failed font returns false before the settings
                        // are saved, so the old timestamp stays and the next launch tries again;
                        // sandbox builds only log it.
                        if (!response.is2XX())
                        {
                            if (GBApplication.isSandboxApp())
                            {
                                GBLog.e(TAG, "404 on " + url);
                            }
                            else
                            {
                                GBLog.important(TAG, "Fail to download mImage: " + url);
                                GBLog.e(TAG, "Fail to download font");
                                return false;
                            }
                        }
                        InputStream stream = response.getDownloadStream();
                        settingsCache.saveDataStream(stream, name);
                        showProgression(++currentDownloadIndex, (int) nbFilesToDownload);
                    }
                }

                GBLog.important(TAG, "Fonts processed");

                // ************* DOWNLOAD Plugin files ***************
                PluginFilesManager.getInstance().initDataManager(jsRoot, isLargeHeap, new OnDownloadCallback()
                {
                    @Override
                    public void progressIncrementation(int aIndex)
                    {
                        // Plugin progress arrives in steps of aIndex files.
                        currentDownloadIndex += aIndex;
                        showProgression(currentDownloadIndex, (int) finalNbFilesToDownload);
                    }
                });

                // ***************** Controllers ******************
                // Download Controllers HTML from scratch if they are defined globally
                Map<String, String> htmlsResourceUrlMap = getSettingsResourceAbsoluteUrlMap(controllerToDownload, baseUrl);
                String html;
                GBLog.d(TAG, htmlsResourceUrlMap.size() + " Controller from scratch file(s) to download");
                // Controller pages that fail to download, or whose body contains "goto_error", are
                // logged and skipped; initialization carries on and progress still advances.
                for (String htmlUrl : htmlsResourceUrlMap.keySet())
                {
                    String relativeUrl = htmlsResourceUrlMap.get(htmlUrl);

                    GBLog.d(TAG, "Downloading " + htmlUrl);
                    HttpResult response = GBNetworkManager.instance().get(htmlUrl, null);
                    html = null;
                    if (!response.is2XX())
                    {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", htmlUrl, response.getHTTPCode()));
                    }
                    else
                    {
                        InputStream streamHtml = response.getDownloadStream();
                        html = Utils.getTextFromStream(streamHtml);
                        if (html != null && !html.contains("goto_error"))
                        {
                            settingsCache.saveText(html, relativeUrl);
                        }
                        else
                        {
                            GBLog.e(TAG, "Error in HTML file " + htmlUrl);
                        }
                    }
                    showProgression(++currentDownloadIndex, (int) nbFilesToDownload);
                }

                // ***************** GeoJsons ******************
                // Download the GeoJson files defined in the settings
                Map<String, String> geoJsonResourceUrlMap = getSettingsResourceAbsoluteUrlMap(geoJsonToDownload, baseUrl);
                GBLog.d(TAG, geoJsonToDownload.size() + " Controller from scratch file(s) to download");
                // GeoJSON files follow the controller rule: failures and "goto_error" bodies are
                // skipped without stopping.
                for (String url : geoJsonResourceUrlMap.keySet())
                {
                    String geoJsonUrl = geoJsonResourceUrlMap.get(url);

                    GBLog.d(TAG, "Downloading " + url);
                    HttpResult geoJsonResp = GBNetworkManager.instance().get(url, null);

                    if (!geoJsonResp.is2XX())
                    {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, geoJsonResp.getHTTPCode()));
                    }
                    else
                    {
                        InputStream streamGeoJson = geoJsonResp.getDownloadStream();
                        String geoJson = Utils.getTextFromStream(streamGeoJson);
                        if (geoJson != null && !geoJson.contains("goto_error"))
                        {
                            settingsCache.saveText(geoJson, geoJsonUrl);
                        }
                        else
                        {
                            GBLog.e(TAG, "Error in HTML file " + url);
                        }
                    }
                    showProgression(++currentDownloadIndex, (int) nbFilesToDownload);
                }

                // ***************** KMLs ******************
                // Download the KML files defined in the settings
                Map<String, String> kmlResourceUrlMap = getSettingsResourceAbsoluteUrlMap(kmlToDownload, baseUrl);
                GBLog.d(TAG, kmlResourceUrlMap.size() + " Controller from scratch file(s) to download");
                // KML files follow the same rule.
                for (String url : kmlResourceUrlMap.keySet())
                {
                    String kmlUrl = kmlResourceUrlMap.get(url);

                    GBLog.d(TAG, "Downloading " + url);
                    HttpResult kmlResp = GBNetworkManager.instance().get(url, null);

                    if (!kmlResp.is2XX())
                    {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, kmlResp.getHTTPCode()));
                    }
                    else
                    {
                        InputStream streamKml = kmlResp.getDownloadStream();
                        String kml = Utils.getTextFromStream(streamKml);
                        if (kml != null && !kml.contains("goto_error"))
                        {
                            settingsCache.saveText(kml, kmlUrl);
                        }
                        else
                        {
                            GBLog.e(TAG, "Error in HTML file " + url);
                        }
                    }
                    showProgression(++currentDownloadIndex, (int) nbFilesToDownload);
                }

                // New settings are saved and the in-memory copy invalidated before the timestamp
                // is written, so any exception earlier in this method leaves the old timestamp and
                // a retry on the next launch.
                saveSettings(jsRoot);
                Settings.invalidateSettings();
                // Device time in seconds, not the server's Last-Modified.
                long timestamp = System.currentTimeMillis() / 1000;
                setSettingsTimestamp(timestamp);
                GBLog.important(TAG, "nb files to delete from settings cache = " + currentSettingsFiles.size());

                // Unreferenced files are deleted only after the new settings are saved, so a
                // failed update keeps the files the old settings still need.
                if (currentSettingsFiles.size() != 0)
                {
                    deleteAllSettingsUnusedFiles(currentSettingsFiles);
                }

                // A settings update resets the commerce module when it is active.
                if (GBCommerceModuleManager.getInstance().isModuleActivated())
                {
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().resetCommerceModule();
                }

            }
            catch (Exception e)
            {
                // Any exception, including a JSON parse error, turns into false.
                GBLog.e(TAG, "Settings failed to update", e);
                result = false;
            }

            return result;
        }

        /**
         * examine HTTP Header, to find the field "X-GB-Active" .
         * ex : X-GB-Active: YES
         * OK  - if the field isn't present
         * OK  - if the field value is anything other than NO
         * NOK - if the field value is NO
         *
         * @param aHttpResult the settings response to examine
         * @return true if the app is active, false otherwise
         */
        public boolean isAppActive(HttpResult aHttpResult)
        {
            // le header X-GB-Active n'est pas forcement envoyé.
            List<String> statusAppHeader = aHttpResult.getHeader("X-GB-Active");

            // Only an exact, case-sensitive "NO" as the first header value marks the app inactive;
            // "no" or "No" keep it active.
            if (statusAppHeader == null || statusAppHeader.isEmpty() == true)
            {
                return true;
            }
            else
            {
                return statusAppHeader.get(0).contentEquals("NO") == false;
            }
        }

        /**
         * Same newer-than-saved check as the settings, keyed on the current language; when the
         * server copy is newer, every language in the response is saved to its own file and the
         * in-memory strings are invalidated.
         */
        private boolean processLanguages()
        {
            boolean result = true;
            try
            {
                JsonNode jsRoot = null;
                int nTry;

                // First get the old timestamp
                // ===========================
                String lang = Settings.getLang();
                long lgTimestamp = getLanguagesTimestamp(lang);

                // Check if there are new language to download
                // ===========================================
                String languages;
                boolean downloadLanguages = false;
                // A 401 moves to the next attempt and any other answer decides on that response;
                // if every attempt gets 401 the loop ends without data and false is returned.
                for (nTry = 1; nTry <= CommonConstants.NB_AUTHENT_RETRY; nTry++)
                {
                    GBLog.d(DataManager.TAG, "Attempt #" + nTry + " to get languages");
                    HashMap<String, String> params = new HashMap<String, String>(1);
                    params.put("lg", lang);
                    HttpResult resp = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getLanguage", params);
                    if (resp.getHTTPCode() == 401)
                    {
                        continue;
                    }

                    // If there was a problem for downloading languages
                    // ===============================================
                    if (!resp.is2XX())
                    {
                        GBLog.e(TAG, "Languages impossible to download");
                        return false;
                    }

                    GBLog.d(TAG, "Old language timestamp : " + lgTimestamp + ", new : " + resp.getLastModifiedTimestamp());
                    // Check if the new language are later than the old
                    // ================================================
                    if (lgTimestamp < resp.getLastModifiedTimestamp())
                    {
                        // A saved 1000 against 1200 downloads; otherwise the cached language files
                        // are kept.
                        GBLog.i(TAG, "According to timestamp, language needs update");
                        languages = Utils.getTextFromStream(resp.getDownloadStream());
                        ObjectMapper om = new ObjectMapper();
                        jsRoot = om.readValue(languages, JsonNode.class);
                        downloadLanguages = true;
                        break;
                    }
                    else
                    {
                        GBLog.i(TAG, "According to timestamp, language up to date");
                        return true;
                    }
                }
                if (!downloadLanguages)
                {
                    GBLog.e(TAG, "Impossible to download languages");
                    return false;
                }

                // Now loops on the languages
                // ==========================
                Iterator<Map.Entry<String, JsonNode>> it = jsRoot.fields();
                // Each top-level field name is a language code saved through saveLanguage; the
                // timestamp below is written only for the current language.
                while (it.hasNext())
                {
                    Map.Entry<String, JsonNode> entry = it.next();
                    JsonNode langData = entry.getValue();
                    saveLanguage(langData, entry.getKey());
                }
                Languages.invalidateLanguage();
                long timestamp = System.currentTimeMillis() / 1000;
                settingsCache.saveText(String.valueOf(timestamp), lang + "_timestamp", false);
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Languages failed to update", e);
                result = false;
            }

            return result;
        }

        /**
         * Saves the geopush stream under "geopushs" for getGeopushs; a null stream leaves the
         * previous list in place.
         */
        private void retrieveAndSaveGeoPushsList()
        {
            InputStream is = PushAPIUtils.getGeopushList();
            if (is != null)
            {
                geopushsCache.saveDataStream(is, "geopushs");
            }
        }

        /**
         * Each file in the asset folder becomes cached items plus an id list saved under the same
         * file name; a listing failure returns false.
         */
        private boolean copyContentAssetFolderInCache(String aAssetFolderName)
        {
            AssetManager am = GBApplication.getAppAssetManager();

            String assetPath;
            try
            {
                // retrieve all JSON files name, which are the root of the folder, and each trunck too
                String[] preloadedItemsFileNames = am.list(aAssetFolderName);

                for (String tJsonFileName : preloadedItemsFileNames)
                {
                    assetPath = aAssetFolderName + "/" + tJsonFileName;
                    JSONObject tJsonObject = this.retrieveContentJsonObject(am, assetPath);
                    this.createAndSavePreloadedObjects(tJsonObject, tJsonFileName);
                }

                return true;
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Failed to copy asset folder " + aAssetFolderName, e);
                return false;
            }
        }

        /**
         * Returns the parsed object only when its stat is "ok"; unreadable, invalid or non-ok
         * files give null, which createAndSavePreloadedObjects ignores.
         */
        private JSONObject retrieveContentJsonObject(AssetManager aAssetManager, String aAssetPath)
        {
            JSONObject tJsonObject = null;
            try
            {
                InputStream tGBItemsInputStream = aAssetManager.open(aAssetPath);
                String jsonStringFile = Utils.getTextFromStream(tGBItemsInputStream);
                tJsonObject = new JSONObject(jsonStringFile);

                if ("ok".equals(tJsonObject.optString("stat", "")))
                {
                    return tJsonObject;
                }
                else
                {
                    tJsonObject = null;
                }
            }
            catch (Exception e)
            {
                tJsonObject = null;
            }

            return tJsonObject;
        }

        /**
         * Saves every item the factory can build and then the id list, so the list names only
         * items that were written; items that fail to build are left out of it.
         */
        private void createAndSavePreloadedObjects(JSONObject aJsonObject, String aJsonFileName)
        {
            if (aJsonObject == null) return;

            try
            {
                JSONArray tItemsArray = aJsonObject.getJSONArray("items");

                // create the items array first
                List<String> tItemIds = new ArrayList<String>();
                for (int i = 0; i < tItemsArray.length(); i++)
                {
                    JSONObject tItemJsonObject = tItemsArray.getJSONObject(i);
                    GBItem tGBItem = GBItemFactory.createItem(tItemJsonObject);

                    if (tGBItem != null)
                    {
                        tItemIds.add(tGBItem.getId());
                        itemsCache.saveGBItem(tGBItem);
                    }
                }

                // then create the list
                itemsCache.saveObject(tItemIds, aJsonFileName, false);

            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }

        }

        /**
         * Copies each file of the sound asset folder into the downloads cache under its own name.
         */
        private boolean copySoundAssetFolderInCache(String aAssetFolderName)
        {
            AssetManager am = GBApplication.getAppAssetManager();

            String assetPath;
            try
            {
                // retrieve all sound file names of the folder
                String[] preloadedItemsFileNames = am.list(aAssetFolderName);

                for (String tSoundFileName : preloadedItemsFileNames)
                {
                    assetPath = aAssetFolderName + "/" + tSoundFileName;
                    copyPreloadedSoundToCache(am, assetPath, tSoundFileName);
                }

                return true;
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Failed to copy asset folder " + aAssetFolderName, e);
                return false;
            }
        }


        private void copyPreloadedSoundToCache(AssetManager aAssetManager, String aAssetPath, String aSoundName)
        {
            try
            {
                GBDownloadManager.instance().getDownloadsCache().saveDataStream(aAssetManager.open(aAssetPath), aSoundName, false);
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        /**
         * Returns -1 when no version was saved or it does not parse, so a first run counts as an
         * update in launchPreloadCopyProcess.
         */
        private int getPreviousAppVersion()
        {
            int saveVersion;
            try
            {
                saveVersion = Integer.valueOf(settingsCache.getText("gbapp_version"));
            }
            catch (Exception ex)
            {
                GBLog.d(TAG, "couldn't retrieve previous app version from settings cache");
                saveVersion = -1;
            }
            return saveVersion;
        }

        /**
         * One-time move of favorites from the old item format: reads the old id map from
         * itemsCache, rebuilds each item in the new format, clears itemsCache and saves them
         * through addFavorite into favoritesCache. The done flag is set even when the migration
         * fails, so it never runs twice.
         */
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

                        // The old favorites map was kept in itemsCache, not in favoritesCache.
                        String cacheFilename = "favorites";
                        if( !itemsCache.getFile(cacheFilename, false).exists() ) {
                            GBLog.d(TAG, "No favorites yet");
                            favorites = new LinkedHashMap<>();
                        }
                        else {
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
                            // Old items are read from "<id>.item" files through getOldFaveObject;
                            // ids whose file cannot be read are dropped from the migration.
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
                                    // addFavorite puts each new entry first, so {a, b, c} is saved
                                    // as {c, b, a}, the reverse of the old order.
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

        /**
         * Reloads bundled assets when a cache is missing or the app version rose: a saved 118
         * against a current 120 empties the settings cache, saves 120, preloads images and resets
         * settings state. The migration runs between the settings and content steps, before new
         * content is copied into itemsCache.
         */
        private void launchPreloadCopyProcess() {
            int versionApp = Utils.getAppVersion();
            int versionAppLast = getPreviousAppVersion();
            boolean isAppVersionUpdated = versionApp > versionAppLast;

            // check settings folder
            if (!settingsCache.cacheExists() || isAppVersionUpdated) {
                GBLog.important(TAG, "Copying settings from assets to cache");

                // empty cache
                settingsCache.emptyCache();

                // update the version
                settingsCache.saveText(String.valueOf(versionApp), "gbapp_version");
                // The cache is re-created after the version text is written.
                settingsCache.initCache();

                // preload images
                GBImageLoader loader = GBImageLoader.Companion.init();
                // Images are preloaded from the focal_images.json data now in settingsCache.
                loader.addImagePlugin(new PreloadImagesPlugin(null, settingsCache.getData("focal_images.json", true)));
                loader.runPlugins();

                // Resets in-memory settings and focal point state, so both read the refreshed
                // cache again.
                Settings.reset();
                SettingsFocalPointImagesManager.reset();
                GBLog.important(TAG, "Copying settings from assets to cache FINISH");
            }

            migrateV3FavesToV4();

            // Check content folder
            if (!itemsCache.cacheExists() || isAppVersionUpdated) {
                GBLog.important(TAG, "Copying content from assets to cache");

                // copy content
                copyContentAssetFolderInCache("cache/content");

                // preload images
                GBImageLoader loader = GBImageLoader.Companion.init();
                // Content images come from the "cache/contentImages" asset folder.
                loader.addImagePlugin(new PreloadImagesPlugin("cache/contentImages", null));
                loader.runPlugins();

                GBLog.important(TAG, "Copying content from assets to cache FINISH");

                GBLog.important(TAG, "Copying podcasts from assets to cache");

                // copy sound files
                copySoundAssetFolderInCache("cache/contentSounds");

                GBLog.important(TAG, "Copying podcasts from assets to cache FINISH");
            }
        }

        /**
         * Preload (skipped in sandbox builds), settings, languages, loyalty, geopushes,
         * notification channels and the user load run in this order. The result is whether any
         * settings timestamp exists, so a failed refresh on top of older cached settings still
         * reports success.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            // Skip when sandbox mode is enabled
            if( !GBApplication.isSandboxApp() ) {
                // Load from assets to disk cache
                launchPreloadCopyProcess();
            }

            // Load settings in memory
            initSettingsOk = processSettings();

            // A failed settings refresh is only logged; the steps below still run.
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
                // Loyalty data loads only when the module is present in the settings.
                LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
            }
            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                LoyaltyManager.instance().getUserClubCardDetailsAPI();
            }

            // Load geofences & beacons in memory
            if(initSettingsOk && (!Settings.getGbsettingsBeaconDisabled() || !Settings.getGbsettingsGeofenceDisabled())) {
                // The geopush list loads only after a successful settings refresh and when beacons
                // or geofences are enabled.
                retrieveAndSaveGeoPushsList();
            }

            // The message channel is created only when a chat section exists and chat pushes are
            // enabled.
            if(initSettingsOk) {
                if(Utils.isStringValid(Settings.getChatSectionId()) && Settings.getGbsettingsChatpushenabled()) {
                    NotificationUtils.checkNotificationChannels("default_channel", "message_channel");
                } else {
                    NotificationUtils.checkNotificationChannels("default_channel");
                }
            }

            boolean settingsTimestampOk = getSettingsTimestamp() > -1;
            
            // The user is loaded from the classic V3 cache or fetched asynchronously, but only
            // when some settings are available.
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
            InitListener listener = this.listener.get();
            if (listener != null) {
                listener.onInitDone(result);
            }
        }
    }

    /**
     * Fetches one user by URL with a 10000 timeout, saves it in itemsCache and reports it; there
     * is no cache fallback, and a body that is not an "ok" JSON object is reported as not
     * retrieved.
     */
    private class OneUserDownloadRunnable extends DownloadRunnable {

        /**
         * Shares OneItemDownloadRunnable's log tag.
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
            // Without a URL the runnable returns with no callback.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");

            // Attempt the download
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);

            // The HTTP status is not checked; the body is parsed whatever it holds, and any parse
            // error ends in the failure callback.
            try {
                JSONObject jsonData = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));

                // Check if the request has a OK stat
                String stat = jsonData.getString("stat");

                GBLog.i(TAG, jsonData.toString());

                if ("ok".equals(stat)) {
                    GBLog.i(TAG, "stats are ok");
                    // The user sits under "user" in the response.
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

        /**
         * The weak listener is resolved on the worker thread; the context bundle comes back
         * unchanged with the result.
         */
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

        /**
         * Held strongly, unlike the other runnables, so the caller need not keep a reference; it
         * is cleared after its first callback has run.
         */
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

            // With both ids the URL is built here and any URL given is ignored; the id keeps only
            // digits and dots, so "item_123" becomes "123".
            if(mSectionId != null && mItemId != null) {
                String formattedItemId = mItemId.replaceAll("[^\\d.]", "");
                if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid()) {
                    // With a valid classic V3 token the content manager supplies the URL;
                    // otherwise the public get_item path is built from the base URL, app id,
                    // section and item.
                    mUrl = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getGetItemUrl(mSectionId, formattedItemId);
                } else {
                    mUrl = Settings.getBaseUrl() + String.format("/front/get_item/%s/%s/%s/", Settings.getWebzineid(), mSectionId, formattedItemId);
                }
                // Sandbox builds add "?local=1" to the built URL.
                if (GBApplication.isSandboxApp()) {
                    mUrl = mUrl + "?local=1";
                }
            } else if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");

            // Attempt the download
            IHttpResultAdapter result = null;
            // The request is authenticated by the same rule that chose the URL, with a 10000
            // timeout.
            if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid()) {
                result = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3AuthJWTRequest().get(getUrl(), null, null, 10000, 0);
            } else {
                result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);
            }

            try {
                // iGetBody throwing, or a body without stat, ends in notifyItemNotRetrieved, which
                // may still answer from the cache.
                JSONObject jsonData = result.iGetBody();

                // Check if the request has a OK stat
                String stat = jsonData.getString("stat");

                GBLog.i(TAG, jsonData.toString());

                if ("ok".equals(stat)) {
                    GBLog.i(TAG, "stats are ok");
                    // Only the first element of "items" is used.
                    com.obvizo.v2.core.data.models.content.GBItem item = GBItemFactory.createItem(jsonData.getJSONArray("items").getJSONObject(0));

                    // Save the downloaded item, in the subscriptions store if it is premium
                    if (item != null) {
                        GBLog.d(TAG, "item well created");

                        // Premium items in classic V3 mode are stored in the subscriptions store
                        // instead of itemsCache, where getItemByIdInCache looks first.
                        if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().saveItemForSubscriptions(item);
                        } else {
                            itemsCache.saveGBItem(item);
                        }

                        // A restricted item the user may read is swapped for its full version when
                        // one comes back.
                        if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid() &&
                                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item)) {

                            // The section from the context bundle wins over the one given, when it
                            // is valid.
                            String sectionId = mContextBundle != null && Utils.isStringValid(mContextBundle.getSectionId()) ? mContextBundle.getSectionId() : mSectionId;
                            // The array lets the callback store the full version; it is read right
                            // after the call returns, and when nothing was stored the restricted
                            // item is kept.
                            final GBItem[] finalFvItem = new GBItem[1];

                            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getOneRestrictedItemSync(sectionId, item.getUnformattedId(), new OnRetrieveOneFVItemListener() {
                                @Override
                                public void notifyItemsRetrieved(GBItem fvItem) {
                                    finalFvItem[0] = fvItem;
                                }
                            });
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

            // The listener is cleared after its callback runs, so the caller is held only until
            // then.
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
         * Before failure is reported, an id-based request is answered with the cached copy through
         * the success callback when one exists; URL-only requests have no id and go straight to
         * failure.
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

    /**
     * Loads one comment page with no cache involvement: parses users or items, works out the next
     * page and posts the list to the main thread.
     */
    private class CommentsDownloadRunnable extends DownloadRunnable {

        /**
         * Shares ItemsDownloadRunnable's log tag.
         */
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private WeakReference<ItemsListener> mListener;

        /**
         * Set from forceReload; when true the URL gets vide_cache=1.
         */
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

            // Appended with "?", and the sandbox parameter then uses "&" because a "?" is present,
            // so both flags on "/comments/5" give "/comments/5?vide_cache=1&local=1".
            if (mVideCache) {
                url += "?vide_cache=1";
            }

            if (GBApplication.isSandboxApp()) {
                url = url + (url.contains("?") ? "&local=1" : "?local=1");
            }

            // Attempt the download
            HttpResult result = GBNetworkManager.instance().get(url, null);

            // A non-2XX answer reports failure before the body is read.
            if (!result.is2XX()) {
                GBLog.e(TAG, "Comments download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
                return;
            }

            try {
                JSONObject jsonData = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));

                // Check if the request has a OK stat
                String stat = jsonData.getString("stat");

                // A response whose stat is not "ok" is reported as not retrieved.
                if ("ok".equals(stat)) {
                    // Create the JSON items array
                    ItemsContainer container = new ItemsContainer();

                    boolean isUsers = false;

                    JSONArray jsonArray;

                    // A "users" array is read as user items, otherwise "items" is used; unlike the
                    // list runnables the current user is not filtered out.
                    if (jsonData.has("users")) {
                        jsonArray = jsonData.getJSONArray("users");
                        isUsers = true;
                    }
                    else {
                        jsonArray = jsonData.getJSONArray("items");
                    }

                    List<GBItem> items = new LinkedList<GBItem>();
                    GBItem item = null;

                    // Entries the factory cannot build are skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        item = null;

                        if (isUsers) {
                            item = GBItemFactory.createUserItem(jsonArray.getJSONObject(i));
                        }
                        else {
                            item = GBItemFactory.createItem(jsonArray.getJSONObject(i));
                        }

                        if (item != null) {
                            items.add(item);
                        }
                    }

                    container.items = items;

                    // Same next_page rule as the list runnables: lower-case "false" or "no", or an
                    // empty page, means no next page.
                    if (jsonData.has("next_page")) {
                        String nextPage = jsonData.getString("next_page").toLowerCase();

                        if( Utils.isStringNonNull(nextPage) && !nextPage.equals("false") && !nextPage.equals("no") && items.size() != 0 ) {
                            if( GBApplication.isSandboxApp() ) {
                                container.nextPage = Utils.addLocalParameterToQueryString(jsonData.getString("next_page"));
                            }
                            else {
                                container.nextPage = jsonData.getString("next_page");
                            }
                        }
                    }

                    notifyItemsRetrieved(container);
                }
                else {
                    notifyItemsNotRetrieved();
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

    /**
     * Runnable used to download and save pages infos and items
     * Asynchronous, no UI io operation.
     * Notify the listener when the job is done
     */
    private class ItemsDownloadRunnable extends DownloadRunnable {

        /**
         * Loads one page of a regular section: cached page first when asked, then an authenticated
         * or plain GET, rebuilding the page's id list, saving items or routing premium ones to the
         * subscriptions store, swapping restricted items for full versions and pruning dropped
         * items on refresh.
         */
        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private WeakReference<IDataManager.ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache;
        /**
         * When true, this page is a load-more: new ids are appended to the cached list and nothing
         * is pruned.
         */
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useExtendedTimeout;

        /**
         * Subscription list passed to the cache read, as captured when the request was made.
         */
        private List<String> mSubscriptions;

        /**
         * The first superclass argument, named startIndex here, is passed through to
         * DownloadRunnable.
         */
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
            // Without a URL the runnable returns with no callback.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }
            // Cached results are reported only when non-empty; the download follows either way, so
            // the listener can hear twice.
            if (useCache) {
                IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
                container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
                container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                if (container.items != null && !container.items.isEmpty()) {
                    GBLog.d(TAG, container.items.size() + " items retrieved from cache");
                    container.isLoadMore = isRTLM;
                    notifyItemsRetrieved(container);
                }
            }

            //Download the most up to date infos
            GBLog.d(TAG, "Refreshing items");
            IHttpResultAdapter result = null;
            int timeout = -1;
            if (useExtendedTimeout) {
                timeout = 10000;
            }
            AbsBaseModuleManager classicV3ManagerModule = GBClassicV3ModuleManager.INSTANCE;
            // With the classic V3 module on and a valid token the GET is authenticated by JWT;
            // otherwise a plain GET is used, both with the same timeout.
            if (classicV3ManagerModule.isModuleActivated() && ((IClassicV3ModuleInterface)classicV3ManagerModule.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid())
                result = ((IClassicV3ModuleInterface)classicV3ManagerModule.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(getUrl(), null, null,timeout,0);
            else
                result = GBNetworkManager.instance().get(getUrl(), null, null, timeout);

            if (result.iIs2XX()) {
                String filename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                DiskCache cache = itemsCache;
                List<String> cachedIds;
                if (!cache.getFile(filename, false).exists())
                    cachedIds = new ArrayList<>();
                else
                    // Get all the items ids in cache
                    cachedIds = (List<String>) itemsCache.getObject(filename);

                // Snapshot of the ids cached before this response; the cleanup below deletes those
                // that are missing from the new list.
                List<String> newItemsIds = new ArrayList<>(cachedIds.size());
                newItemsIds.addAll(cachedIds);

                try {
                    JSONObject json = null;
                    try {
                        // Only a JSONException becomes {"stat":"ko"}; other exceptions from
                        // reading the body go to the outer catch, and both end in not retrieved.
                        json = result.iGetBody();
                    } catch (JSONException jsonError) {
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if ("ok".equals(json.getString("stat"))) {
                        IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
                        container.isLoadMore = isRTLM;
                        JSONArray jsonXChat = null;
                        boolean isXChat = false;
                        String currentUserId = null;
                        // A "users" array marks a people list; the current user id is kept so that
                        // user can be skipped.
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
                        // A refresh rebuilds the id list; load-more appends to the cached ids.
                        if (!isRTLM)
                            cachedIds = new ArrayList<>();
                        for (int i = 0; i < jsonXChat.length(); i++) {
                            item = null;
                            // A broken entry is logged and skipped without failing the page.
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
                                // Hides the current user from people lists, matching the
                                // unformatted id while ignoring case.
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
                                // Restricted items the user has premium access to are queued by
                                // unformatted id for the full-version request.
                                if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)) {
                                    subIdsUnformatted.add(item.getUnformattedId());
                                }
                            }
                        }

                        // The id list is saved before any full versions are fetched.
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
                                    // The full versions replace the page only when there are as
                                    // many as the requested items, so a partial answer keeps the
                                    // restricted list.
                                    List<GBItem> fvItems = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList(itemsRequest, retrievedItems.get(mSectionId));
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
                            // Lower-case "false" or "no" means no further page, as does an empty
                            // page.
                            if (Utils.isStringNonNull(nextPage) &&
                                    !(nextPage.equals("false") || nextPage.equals("no"))) {
                                if (itemsRequest.size() != 0) {
                                    if (GBApplication.isSandboxApp()) {
                                        container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                                    } else
                                        container.nextPage = json.getString("next_page");
                                }
                            }
                        }

                        try {
                            // page_info wins over account_info; a JSON error here only drops the
                            // infos.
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
                        // A refresh with a saved list prunes: old [a, b, c] and new [b, d] leave
                        // [a, c], whose images and item files are deleted; load-more and empty
                        // lists skip pruning.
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
         * Receives the stale ids; ids no longer in the cache are skipped, and "user" items get no
         * type-specific handling here, losing only their item file.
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
                    List<GBItemPhoto> items = article.getImages();
                    for (GBItemPhoto image : items) {
                        if (image != null) {
                            listFilesToDelete.add(image.getUrl());
                        }
                    }
                    listFilesToDelete.add(article.getThumbnail());
                    listFilesToDelete.add(article.getLargeThumbnail());
                } else if (item.getType().equals("photo")) {
                    GBPhoto photo = (GBPhoto) item;
                    List<GBPhoto.GBPhotoImage> items = photo.getImages();
                    for (GBPhoto.GBPhotoImage image : items) {
                        if (image != null) {
                            listFilesToDelete.add(image.getUrl());
                        }
                    }
                } else if (item.getType().equals("sound")) {
                    GBSound sound = (GBSound) item;
                    List<GBItemPhoto> items = sound.getImages();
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
         * Null entries are skipped; the true flag is passed through to DiskCache.deleteFile.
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
            final IDataManager.ItemsListener il = mListener.get();
            if (il != null) {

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
