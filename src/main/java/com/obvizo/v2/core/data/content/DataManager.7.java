package com.obvizo.v2.core.data.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsImagePlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager implements IDataManager
{
    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean>
    {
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
                // The loop body always either breaks or returns on its first pass, so only one
                // request is made per call despite the retry bound.
                for (int nTry = 1; nTry <= CommonConstants.NB_AUTHENT_RETRY; nTry++)
                {
                    GBLog.important(DataManager.TAG, "Attempt #" + nTry + " to get settings");
                    HashMap<String, String> params = new HashMap<String, String>(2);
                    params.put("platform", "android");

                    HttpResult resp;
                    // Used as the version parameter when the package info cannot be read.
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
                    // The sandbox app fetches local settings without a version parameter; other
                    // apps send the binary version code.
                    if (GBApplication.isSandboxApp())
                    {
                        resp = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv4/getLocalSettings", params);
                    }
                    else
                    {
                        GBLog.important(DataManager.TAG, "binaryVersion = " + binaryVersion);
                        params.put("version", binaryVersion);
                        String settingsURL = GBApplication.getAppCustomSettingsUrl();
                        // A custom settings URL is used only when it begins with "http"; otherwise
                        // the default endpoint under the app base URL is used.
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
                        GBLog.important(DataManager.TAG, "Old settings timestamp : " + sTimestamp + ", new : " + resp.getLastModifiedTimestamp());

                        // Check if the new settings are later than the old
                        // ================================================
                        if (sTimestamp < resp.getLastModifiedTimestamp())
                        {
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
                // Only reachable if the retry constant is below 1, so the loop never runs.
                if (!downloadSettings)
                {
                    GBLog.e(TAG, "Impossible to download settings");
                    return false;
                }

                String baseUrl = GBLinksManager.getResourceBaseURLFromSettings(jsRoot);

                // ************* FILES TO DOWNLOAD/COMPARE ***************
                boolean use3xImages = UiUtils.useImages3x();
                Set<String> imagesTo3xUrlToDownload = use3xImages ? Settings.getImages3xUrlFromJson(jsRoot) : Settings.getStringValuesFromJson(jsRoot, "imageUrl");
                Set<String> fontsToDownload = Settings.getStringValuesFromJson(jsRoot, "urlFont");
                Set<String> localFontsToDownload = Settings.getStringValuesFromJson(jsRoot, "localFont");
                Set<String> htmlFilesToDownload = Settings.getStringValuesFromJson(jsRoot, "sectionUrl");
                Set<String> pluginsFilesToDownload = Settings.getArrayStringValuesFromJson(jsRoot, "files");
                Set<String> controllerToDownload = Settings.getStringValuesFromJson(jsRoot, "controllerUrl");
                Set<String> geoJsonToDownload = Settings.getStringValuesFromJson(jsRoot, "geoJsonUrl");
                Set<String> kmlToDownload = Settings.getStringValuesFromJson(jsRoot, "kmlUrl");
                fontsToDownload.addAll(localFontsToDownload);
                ArrayList<String> currentSettingsFiles = getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
                ArrayList<String> onlyUrlsFilesToDownload = new ArrayList<String>();
                // also remove from the settings cache the files which will be updated (to not be deleted after)
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(imagesTo3xUrlToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(fontsToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(controllerToDownload));
                // HTML section files only have their names collected here, with no cache removal,
                // unlike the other resource kinds.
                onlyUrlsFilesToDownload.addAll(retrieveFilesNamesFromUrl(htmlFilesToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(geoJsonToDownload));
                onlyUrlsFilesToDownload.addAll(removeFilesInCacheAndRetrieveAllFilesName(kmlToDownload));

                Set<String> filesToDownload = new HashSet<String>(pluginsFilesToDownload.size());

                for (String file : pluginsFilesToDownload)
                {
                    filesToDownload.add(file);
                }

                onlyUrlsFilesToDownload.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(pluginsFilesToDownload));

                // update currentFiles in settings in cache to delete files which don't exist any more
                // named urlFiles but it can be fontFile or htmlFile
                Iterator<String> tIter = onlyUrlsFilesToDownload.iterator();
                while (tIter.hasNext())
                {
                    String key = tIter.next();
                    if (currentSettingsFiles.contains(key))
                    {
                        currentSettingsFiles.remove(key);
                    }
                }

                // Total used as the denominator for progress. For example 10 images, 2 fonts, 0
                // html, 3 plugin files, 1 controller, 0 geojson and 0 kml give 16; the shared
                // currentDownloadIndex is advanced by every download phase against it.
                long nbFilesToDownload =
                        imagesTo3xUrlToDownload.size() +
                                fontsToDownload.size() +
                                htmlFilesToDownload.size() +
                                pluginsFilesToDownload.size() +
                                controllerToDownload.size() +
                                geoJsonToDownload.size() +
                                kmlToDownload.size();

                // The index is reset before any phase reports progress; image, font, plugin,
                // controller, geojson and kml steps all add to this one counter.
                currentDownloadIndex = 0;
                ActivityManager mgr = (ActivityManager) GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                GBLog.important(TAG, "memory of app :" + mgr.getMemoryClass());
                // A memory class above 64 MB is treated as a large heap; the flag is passed to the
                // plugin file manager.
                final boolean isLargeHeap = mgr.getMemoryClass() > 64;
                Map<String, String> imgResourceUrlMap = getSettingsResourceAbsoluteUrlMap(imagesTo3xUrlToDownload, baseUrl);
                GBImageLoader loader = GBImageLoader.Companion.init();

                // A final copy is needed because the anonymous listener classes below cannot
                // capture the non-final local.
                final long finalNbFilesToDownload = nbFilesToDownload;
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

                for (String url : fontResourceUrlMap.keySet())
                {
                    String name = fontResourceUrlMap.get(url);

                    // A font already present in the settings cache is not downloaded again and
                    // does not advance the progress counter.
                    if (settingsCache.getFile(name, false).exists())
                    {
                        GBLog.d(TAG, "Font " + name.replaceAll(".*/", "") + " already exists in cache, no need to download");
                    }
                    else
                    {
                        GBLog.d(TAG, "Downloading " + url);
                        HttpResult response = GBNetworkManager.instance().get(url, null);
                        // A failed font download aborts the whole settings update outside the
                        // sandbox app; in the sandbox it is only logged and the code carries on to
                        // save the response stream.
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
                        currentDownloadIndex += aIndex;
                        showProgression(currentDownloadIndex, (int) finalNbFilesToDownload);
                    }
                });

                // ***************** Controllers ******************
                // Download Controllers HTML from scratch if they are defined globally
                Map<String, String> htmlsResourceUrlMap = getSettingsResourceAbsoluteUrlMap(controllerToDownload, baseUrl);
                String html;
                GBLog.d(TAG, htmlsResourceUrlMap.size() + " Controller from scratch file(s) to download");
                for (String htmlUrl : htmlsResourceUrlMap.keySet())
                {
                    String relativeUrl = htmlsResourceUrlMap.get(htmlUrl);

                    GBLog.d(TAG, "Downloading " + htmlUrl);
                    HttpResult response = GBNetworkManager.instance().get(htmlUrl, null);
                    html = null;
                    // Controller, geojson and kml failures never stop initialization, unlike font
                    // failures.
                    if (!response.is2XX())
                    {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", htmlUrl, response.getHTTPCode()));
                    }
                    else
                    {
                        InputStream streamHtml = response.getDownloadStream();
                        html = Utils.getTextFromStream(streamHtml);
                        // A body containing "goto_error" is treated as an error page and is not
                        // written to the cache; the progress counter still advances either way.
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

                // The new settings are saved and the timestamp updated only after every download
                // phase has run, so an early return or exception leaves the old timestamp and the
                // next launch retries the full update.
                saveSettings(jsRoot);
                Settings.invalidateSettings();
                // The timestamp is stored in seconds, the same unit compared against the
                // response's Last-Modified timestamp.
                long timestamp = System.currentTimeMillis() / 1000;
                setSettingsTimestamp(timestamp);
                GBLog.important(TAG, "nb files to delete from settings cache = " + currentSettingsFiles.size());

                // Obsolete files are deleted only after the new settings are saved.
                if (currentSettingsFiles.size() != 0)
                {
                    deleteAllSettingsUnusedFiles(currentSettingsFiles);
                }

                if (GBCommerceModuleManager.getInstance().isModuleActivated())
                {
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().resetCommerceModule();
                }

            }
            catch (Exception e)
            {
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

            // A missing or empty header counts as active; only the exact value "NO" in the first
            // header value marks the app inactive.
            if (statusAppHeader == null || statusAppHeader.isEmpty() == true)
            {
                return true;
            }
            else
            {
                return statusAppHeader.get(0).contentEquals("NO") == false;
            }
        }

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
                // The timestamp is kept per language code, so switching language makes a fresh
                // download check.
                long lgTimestamp = getLanguagesTimestamp(lang);

                // Check if there are new language to download
                // ===========================================
                String languages;
                boolean downloadLanguages = false;
                for (nTry = 1; nTry <= CommonConstants.NB_AUTHENT_RETRY; nTry++)
                {
                    GBLog.d(DataManager.TAG, "Attempt #" + nTry + " to get languages");
                    HashMap<String, String> params = new HashMap<String, String>(1);
                    params.put("lg", lang);
                    HttpResult resp = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv3/getLanguage", params);
                    // A 401 skips to the next attempt, so this is the only case where more than
                    // one request is made; after the last 401 the method returns false.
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
                // Each top-level field of the response is saved as its own language keyed by the
                // field name.
                while (it.hasNext())
                {
                    Map.Entry<String, JsonNode> entry = (Map.Entry<String, JsonNode>) it.next();
                    JsonNode langData = entry.getValue();
                    saveLanguage(langData, ((String) entry.getKey()));
                }
                Languages.invalidateLanguage();
                long timestamp = System.currentTimeMillis() / 1000;
                // The timestamp key is built from the current language only, matching the key read
                // by getLanguagesTimestamp.
                settingsCache.saveText(String.valueOf(timestamp), lang + "_timestamp", false);
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Languages failed to update", e);
                result = false;
            }

            return result;
        }

        private void retrieveAndSaveGeoPushsList()
        {
            // A null stream means nothing is written and any earlier cached geopush list remains.
            InputStream is = PushAPIUtils.getGeopushList();
            if (is != null)
            {
                geopushsCache.saveDataStream(is, "geopushs");
            }
        }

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

        private JSONObject retrieveContentJsonObject(AssetManager aAssetManager, String aAssetPath)
        {
            JSONObject tJsonObject = null;
            try
            {
                InputStream tGBItemsInputStream = aAssetManager.open(aAssetPath);
                String jsonStringFile = Utils.getTextFromStream(tGBItemsInputStream);
                tJsonObject = new JSONObject(jsonStringFile);

                // Only a document with "stat" equal to "ok" is accepted; any other value, a parse
                // error or an I/O error yields null, which the caller skips.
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

        private void createAndSavePreloadedObjects(JSONObject aJsonObject, String aJsonFileName)
        {
            if (aJsonObject == null) return;

            try
            {
                JSONArray tItemsArray = aJsonObject.getJSONArray("items");

                // create the items array first
                List<String> tItemIds = new ArrayList<String>();
                // Items the factory cannot build are skipped, so the saved id list holds only
                // items that were saved.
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
                // Sounds are stored under the bare file name, without the asset folder prefix.
                GBDownloadManager.instance().getDownloadsCache().saveDataStream(aAssetManager.open(aAssetPath), aSoundName, false);
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        private int getPreviousAppVersion()
        {
            int saveVersion;
            try
            {
                // A missing or non-numeric value yields -1, meaning no previous version is known.
                saveVersion = Integer.valueOf(settingsCache.getText("gbapp_version"));
            }
            catch (Exception ex)
            {
                GBLog.d(TAG, "couldn't retrieve previous app version from settings cache");
                saveVersion = -1;
            }
            return saveVersion;
        }
    }

    private static final String TAG;

    private static IDataManager instance;

    private ItemsDiskCache itemsCache;
    private DiskCache settingsCache;

    private DiskCache geopushsCache;

    /**
     * Shared progress counter across all download phases and plugin callbacks of one settings
     * update.
     */
    private int currentDownloadIndex = 0;

}
