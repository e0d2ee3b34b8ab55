/*
 * Downloads the HTML pages and plugin files listed in the app settings into a disk cache under the
 * sandbox settings directory, and opens cached or remote PDF files in an external viewer.
 * initDataManager resolves the resource base URL and fetches each listed HTML page. It then
 * fetches the plugin files not yet recorded in a URL list file, either through one bulk POST
 * returning base64 content or through one GET per file, and finally rewrites that list.
 * getPluginFilenameFromUrl maps URLs to cache paths under /plugins/<section>/ or /scratch/ and is
 * shared by the downloads and the PDF flow. Opening a PDF copies the cached file to external
 * storage and hands it to a viewer through a FileProvider. When the file is absent it is
 * downloaded first, and while storage permission is pending the request is deferred.
 */
package com.obvizo.v2.core.data.content;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginFilesManager {
    private static final String TAG = "PluginFilesManager";
    
    /**
     * Created eagerly when the class loads, so the disk cache exists before any caller reaches
     * getInstance.
     */
    private static final PluginFilesManager ourInstance = new PluginFilesManager();
    /**
     * URL of a PDF whose opening waits for the storage permission result; it is set in openPDFFile
     * and consumed by onPermissionRequestResult.
     */
    String mPendingOpeningFileUrl;

    public static PluginFilesManager getInstance() {
        return ourInstance;
    }
    /**
     * Set by initDataManager; nothing in this class reads it back, because the download methods
     * receive the base URL as a parameter.
     */
    String settingsBaseUrl;

    DiskCache settingsCache;

    private PluginFilesManager() {
        settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");

    }


    /**
     * Runs both download passes on the calling thread, because each GBNetworkManager get returns
     * its HttpResult directly. HTML pages are fetched before plugin files, and the callback
     * receives one progress step per file processed.
     */
    public void initDataManager(JsonNode jsonUtil, boolean isFileManagerEnabled, OnDownloadCallback onDownloadCallback) {

        settingsBaseUrl = GBLinksManager.getResourceBaseURLFromSettings(jsonUtil);

        downloadHtmlFiles(jsonUtil, settingsBaseUrl, onDownloadCallback);
        downloadPluginFiles(jsonUtil, settingsBaseUrl, isFileManagerEnabled, onDownloadCallback);

    }

    private void downloadHtmlFiles(JsonNode jsonUtil, String baseUrl, OnDownloadCallback callback){

        // The map is keyed by absolute URL with the relative path as the value, so two paths that
        // resolve to the same absolute URL collapse into one download.
        Map<String, String> htmlFilesUrls = getSettingsResourceAbsoluteUrlMap(Settings.getStringValuesFromJson(jsonUtil, "sectionUrl"), baseUrl);


        GBLog.d(TAG, htmlFilesUrls.size() + " Html file(s) to download");

        for ( String absoluteUrl : htmlFilesUrls.keySet()) {
            String localFilePath = htmlFilesUrls.get(absoluteUrl);
            GBLog.d(TAG, "Downloading " + absoluteUrl);
            // Pages are saved under their raw relative path with overwrite enabled, so each init
            // refreshes them, unlike plugin files.
            downloadSaveFile(absoluteUrl, localFilePath, true);
            // Progress advances even when the download failed, so the total step count stays equal
            // to the number of listed pages.
            if (callback != null) {
                callback.progressIncrementation(1);
            }

        }
    }

    /**
     * Keeps only the URLs absent from the stored list file. For example, settings {a, b, c} with a
     * stored list {a, c} leave {b} to download, and an empty or missing list keeps all of them.
     */
    private Set<String> removeUrlsOfFilesAlreadyInCache(Set<String> settingsPluginFiles) {
        Set<String> urlToStore = new HashSet<>();
        Set<String> urlInTextCache = getPluginsUrlFromTextFileInCache();
        if (urlInTextCache == null) {
            urlToStore.addAll(settingsPluginFiles);
            return urlToStore;
        }

        for (String fileUrl : settingsPluginFiles) {
            if (!urlInTextCache.contains(fileUrl)) {
                urlToStore.add(fileUrl);
            }
        }
        return urlToStore;
    }

    private void downloadPluginFiles(JsonNode jsonUtil, String baseUrl, boolean isFileManagerEnabled, OnDownloadCallback callback) {

        Set<String> settingsPluginFiles = Settings.getArrayStringValuesFromJson(jsonUtil, "files");
        Set<String> urlsToRemove = new HashSet<>(settingsPluginFiles.size());

        //for saving plugin files in store
        for (String url : settingsPluginFiles) {
            urlsToRemove.add(url);
        }
        settingsPluginFiles = removeUrlsOfFilesAlreadyInCache(settingsPluginFiles);

        GBLog.d(TAG, settingsPluginFiles.size() + " Plugin file(s) to download");


        Set<String> decodedUrls = new HashSet<>(settingsPluginFiles.size());
        for (String url : settingsPluginFiles) {
            try {

                // URLs are percent-decoded before resolution; a URL that fails to decode is logged
                // and dropped from this run.
                decodedUrls.add(URLDecoder.decode(url, "UTF-8"));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        Map<String, String> settingsFilesUrlMap = getSettingsResourceAbsoluteUrlMap(decodedUrls, baseUrl);

        // The bulk endpoint is tried only when the file manager is enabled and more than five
        // files remain, so six files go through the bulk request and five go one by one. If the
        // bulk request returns false, the per-file loop below handles every file.
        if (isFileManagerEnabled && (settingsFilesUrlMap.size() > 5) && startNewDownloadSettingsPlugins(settingsFilesUrlMap)) {
            if (callback != null) {
                // The bulk path reports all progress in one increment equal to the number of
                // decoded URLs.
                callback.progressIncrementation(decodedUrls.size());
            }
        } else {
            for (String absoluteUrl : settingsFilesUrlMap.keySet()) {
                try {
                    String localFilePath = settingsFilesUrlMap.get(absoluteUrl);

                    // Uses the relative path rather than the absolute URL; a null destination,
                    // such as a path with neither a section segment nor root/scratch, skips the
                    // download but still counts as progress.
                    String destination = getPluginFilenameFromUrl(localFilePath);
                    if (destination != null) {
                        GBLog.d(TAG, "Downloading " + absoluteUrl);

                        HttpResult result = null;
                        result = GBNetworkManager.instance().get(absoluteUrl, null);
                        if (result.is2XX()) {
                            byte[] bytes = Utils.getBinaryFromStream(result.getDownloadStream());
                            if (bytes == null) {
                                GBLog.e(TAG, "Error in plugin file " + absoluteUrl);
                            } else {
                                if (destination != null) {
                                    // Saved with overwrite disabled, unlike the HTML pages.
                                    settingsCache.saveData(bytes, destination, false);
                                }
                            }
                        } else {
                            // A non-2XX status is only logged, and the loop moves on to the next
                            // file.
                            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", absoluteUrl, result.getHTTPCode()));
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
                if (callback != null) {
                    callback.progressIncrementation(1);
                }

            }
        }
        GBLog.important(TAG, "Plugins processed");

        savePluginfilesUrlsInCachesettingsCache(urlsToRemove);
    }

    /**
     * Returns true only when the status is 2XX, the body was read and localFilePath is non-null.
     * The path is used as given, with no plugin path mapping, and overWrite is passed straight to
     * the cache.
     */
    boolean downloadSaveFile(String absoluteUrl, String localFilePath, boolean overWrite){
        HttpResult result;
        result = GBNetworkManager.instance().get(absoluteUrl, null);
        if (result.is2XX()) {
            byte[] bytes = Utils.getBinaryFromStream(result.getDownloadStream());
            if (bytes == null) {
                GBLog.e(TAG, "Error in plugin file " + absoluteUrl);
            } else {
                if (localFilePath != null) {
                    settingsCache.saveData(bytes, localFilePath, overWrite);
                    return true;
                }
            }
        } else {
            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", absoluteUrl, result.getHTTPCode()));
        }
        return false;

    }

    /**
     * Maps a URL or relative path to a cache path. For example, files/section/42/app.js?v=3 gives
     * the name app.js and the section 42, hence /plugins/42/app.js, while
     * .../root/scratch/logo.png gives /scratch/logo.png. Any other input returns null.
     */
    String getPluginFilenameFromUrl(String url) throws UnsupportedEncodingException {
        // The greedy prefix backtracks to a slash followed by at least one non-question-mark
        // character, so the group is the text after it up to any query string.
        Pattern compile = Pattern.compile(".*/([^\\?]+)");
        Matcher fileNameMatcher = compile.matcher(url);

        // find takes the first section/<digits>/ anywhere in the string, which wins over the
        // scratch rule.
        Pattern sectionPattern = Pattern.compile("section/(\\d+)/");
        Matcher sectionMatcher = sectionPattern.matcher(url);

        if (fileNameMatcher.find()) {
            String fileName = decodeFileName(fileNameMatcher.group(1));
            if (fileName == null) {
                return null;
            }
            if (sectionMatcher.find()) {
                return "/plugins/" + sectionMatcher.group(1) + "/" + fileName;
            } else if (url.contains("root/scratch/")) {
                return "/scratch/" + fileName;
            }
        }
        return null;
    }

    /**
     * Decodes the name and rejects it if any segment split on forward or back slashes is exactly
     * "..". For example, ..%2Fx decodes to ../x and returns null, keeping writes inside the cache.
     * A malformed percent escape makes URLDecoder throw.
     */
    private static String decodeFileName(String encodedName) throws UnsupportedEncodingException {
        String fileName = URLDecoder.decode(encodedName, "UTF-8");
        for (String segment : fileName.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return null;
            }
        }
        return fileName;
    }

    /**
     * FileWriter without the append flag truncates the list file, so the file holds exactly this
     * set, one URL per line, as read back by getPluginsUrlFromTextFileInCache.
     */
    private void savePluginfilesUrlsInCachesettingsCache(Set<String> settingsPluginFiles) {
        String[] urlToStore = settingsPluginFiles.toArray(new String[settingsPluginFiles.size()]);
        try {
            FileWriter fw = new FileWriter(settingsCache.getFile("settings_plugin_urls", true));

            for (String url : settingsPluginFiles) {
                fw.write(url + "\n");

            }
            fw.close();
        } catch (Exception e) {
            GBLog.e(TAG, "Can't writing plugins url in text file", e);
        }
    }

    /**
     * Resolves each relative path against the base URL; HashMap order is unspecified, so downloads
     * do not follow the settings order.
     */
    private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> settingsFiles,
                                                                  String settingsBaseUrl) {
        String file;
        Map<String, String> filesUrls = new HashMap<>();

        for (String url : settingsFiles) {
            file = url;
            url = GBLinksManager.buildAbsoluteUrl(file, settingsBaseUrl);
            filesUrls.put(url, file);
        }

        return filesUrls;
    }

    private boolean startNewDownloadSettingsPlugins(Map<String, String> pluginUrlMap) {
        GBLog.d(TAG, "New Download process with  "+pluginUrlMap.size() + " plugin files");
        try{
            String requestUrl = GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles";
            HttpResult result = GBNetworkManager.instance().post(requestUrl, getParamsForPublishedFiles(pluginUrlMap.keySet()), 20000, false);
            if (result.is2XX()){
                BufferedReader jsonReader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
                // Starting from an empty line makes the first pass a no-op, and the loop then
                // reads the real first line at its end.
                String line = "";
                String filename = null;
                while (line != null){
                    if (line.startsWith("http://") || line.startsWith("https://")){
                        // The reply URL must equal a key of the absolute URL map; an unknown URL
                        // leaves the filename null, so its data lines are ignored.
                        filename = pluginUrlMap.get(line);
                        if (Utils.isStringValid(filename)){
                            filename = getPluginFilenameFromUrl(filename);
                        } else {
                            filename = null;
                        }
                    } else if (line.contentEquals("----------------")){
                        // Separator line: forget the current file
                        filename = null;
                    } else {
                        if (Utils.isStringValid(filename)){
                            // Each data line is decoded and saved separately with overwrite
                            // disabled.
                            byte[] bytes = Base64.decode(line, Base64.DEFAULT);
                            settingsCache.saveData(bytes, filename, false);
                        }
                    }
                    line = jsonReader.readLine();
                }
                jsonReader.close();
                return true;
            } else {
                GBLog.w(TAG, "Impossible to submit POST request");
                return false;
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Eror while posting UploadTicket ", e);
            // Any exception returns false, which makes downloadPluginFiles fall back to per-file
            // downloads for the whole set.
            return false;
        }
    }


    /**
     * The LinkedHashMap keeps format before files[]. For URLs u1 and u2, the builder gives
     * &files[]=u1&files[]=u2, and removing the first prefix leaves the single value u1&files[]=u2.
     * An empty set gives an empty value.
     */
    Map<String, String> getParamsForPublishedFiles(Set<String> fileURLs){
        Map<String, String> params = new LinkedHashMap<>();
        params.put("format", "text");

        StringBuilder builder = new StringBuilder();
        for (String url : fileURLs){
            builder.append("&").append("files[]=").append(url);
        }
        String filesUrl = builder.toString().replaceFirst("&files\\[\\]=", "");
        params.put("files[]", filesUrl);
        return params;
    }

    /**
     * Lists the cache root files minus the bookkeeping files, namely language and settings JSON,
     * the timestamps, the URL list and the version marker.
     */
    ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps(){

        ArrayList<String> cacheFilePluginFiles = settingsCache.getAllFilesNamesInCacheRootDirectory();

        if (cacheFilePluginFiles.size() == 0){
            return cacheFilePluginFiles;
        }

        String[] toCheckForRemove = {
            Settings.getLang() + "_timestamp",
                Settings.getLang() + "__json",
            "settings_json",
            "settings_timestamp",
            "settings_plugin_urls",
            "gbapp_version"
        };

        for (String fileName : toCheckForRemove) {
            // Each bookkeeping name is checked under the name getFile produces and, if absent,
            // under the name from the three-argument getFile; the first match found is removed.
            File file  = settingsCache.getFile(fileName, false);
            String checkedFileName = file.getName();
            if (cacheFilePluginFiles.contains(checkedFileName)) {
                cacheFilePluginFiles.remove(checkedFileName);
            } else {
                // Check the alternate file name
                file = settingsCache.getFile(fileName, false, false);
                checkedFileName = file.getName();
                if (cacheFilePluginFiles.contains(checkedFileName)){
                    cacheFilePluginFiles.remove(checkedFileName);
                }
            }
        }
        return cacheFilePluginFiles;

    }

    /**
     * Returns an empty set when the list file is missing; on a read error, the URLs read before it
     * are still returned.
     */
    Set<String> getPluginsUrlFromTextFileInCache(){
        File file = settingsCache.getFile("settings_plugin_urls", false);
        Set<String> pluginUrlSet = new HashSet<>();
        if (file.exists()) {
            try {
                BufferedReader saveReader = new BufferedReader(new FileReader(file));
                String newUrl;
                while ((newUrl = saveReader.readLine()) != null) {
                    pluginUrlSet.add(newUrl);
                }
                saveReader.close();
                return pluginUrlSet;
            } catch (Exception e) {
                GBLog.e(TAG, "problem while reading plugins urls in cache", e);
            }
        }
        return pluginUrlSet;
    }

    /**
     * Defaults to reading the name with its file extension applied by the cache.
     */
    public String getHTML(String sectionId){
        return getHTML(sectionId, true);
    }

    public String getHTML(String sectionId, boolean fileExtension) {

        String res = null;
        try {
            // Any exception is logged and turns into a null result rather than propagating.
            res = settingsCache.getText(sectionId, fileExtension);
        } catch (Exception e) {
            GBLog.w(TAG, "HTML file impossible to get " + sectionId);
        }
        return res;
    }

    public void saveHTML(String filename, String content) {

        try {
            // Written with overwrite disabled; failures are only logged.
            settingsCache.saveText(filename, content, false);
        } catch (Exception e) {
            GBLog.w(TAG, "HTML file impossible to get " + content);
        }
    }

    public String getPluginsBaseUrl(String sectionId){
        return "file://"+ settingsCache.getFile("/plugins/" + sectionId + "/", false, false).getAbsolutePath();
    }

    /**
     * Mirrors a slash-separated path under the external storage cache directory and never returns
     * null. For example, /plugins/42/doc.pdf splits into "", plugins, 42 and doc.pdf: the empty
     * segment adds a slash, the next two give .../cache/plugins/42, and doc.pdf becomes the file
     * name.
     */
    private File getExternalStoreFile(String path) {

        File externalDir;
        File externalFile;
        String pathToAdd = path;
        String parentDirectories = Environment.getExternalStorageDirectory() + "/cache";

        String[] checkForsubFiles = path.split("/");
        if (checkForsubFiles != null && checkForsubFiles.length > 1){
            for (int i = 0; i<checkForsubFiles.length-1; i++){
                // Adds a separator only when neither side already supplies one, so no doubled
                // slashes are produced.
                if (parentDirectories.endsWith("/") || checkForsubFiles[i].startsWith("/")) {
                    parentDirectories += checkForsubFiles[i];
                } else {
                    parentDirectories += "/"+checkForsubFiles[i];
                }
            }
            pathToAdd = checkForsubFiles[checkForsubFiles.length-1];
        }

        externalDir = new File(parentDirectories);

        // Only a missing directory is created, and the result is only logged.
        if (!externalDir.exists()) {
            boolean isCreated = externalDir.mkdir();
            GBLog.d(TAG, "External Storage created: " + isCreated);
        }
        externalFile = new File(parentDirectories, pathToAdd);

        return externalFile;
    }

    /**
     * Copies a cached file to external storage under a flat name built from its parent directory
     * and its own name. For example, .../plugins/42/doc.pdf becomes 42_doc.pdf. It returns null
     * for a null or missing source.
     */
    private File exportPrivateFile(File privateFile){


        File exportedFile = null;
        try {

            if (privateFile != null && privateFile.exists()){

                exportedFile = getExternalStoreFile(privateFile.getParentFile().getName() + "_" + privateFile.getName());

                // An existing exported copy is reused as is, without copying again.
                if (exportedFile.exists()) {
                    return exportedFile;
                }

                exportedFile.createNewFile();

                Utils.copyFiles(privateFile, exportedFile);
            }
        }catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return exportedFile;

    }

    /**
     * Needs storage permission first; without it, the URL is parked and permission is requested,
     * and onPermissionRequestResult retries. With permission it opens the exported copy, or
     * exports the cached copy, or downloads the file when no cached copy exists.
     */
    public void openPDFFile(final Fragment targetFragment, final String url){
        if (PermissionsUtils.isStoragePermissionGranted()) {
            try {
                String destination = getPluginFilenameFromUrl(url);

                File privateFile = settingsCache.getFile(destination, false, false);
                File exportedFile;
                // Looks at the path that mirrors destination, while exportPrivateFile writes to
                // the flattened parent_name form, so these can be two different files.
                exportedFile = getExternalStoreFile(destination);

                if (exportedFile ==  null){
                    exportedFile = exportPrivateFile(privateFile);
                    if (exportedFile != null && exportedFile.exists()){
                        openPDFExternally(targetFragment.getActivity().getBaseContext(), exportedFile);
                    } else {
                        openRemotePdfFile(targetFragment, url);
                    }
                } else {

                    if (exportedFile.exists()){
                        openPDFExternally(targetFragment.getActivity().getBaseContext(), exportedFile);
                    } else {
                        exportedFile = exportPrivateFile(privateFile);
                        if (exportedFile != null && exportedFile.exists()){
                            openPDFExternally(targetFragment.getActivity().getBaseContext(), exportedFile);
                        } else if (!privateFile.exists()) {
                            openRemotePdfFile(targetFragment, url);
                        } else {
                            GBLog.w(TAG, "Export file cannot be created for " + destination);
                        }
                    }
                }
                GBLog.d(TAG, "File: " + privateFile.getAbsolutePath() + " exists: " + privateFile.exists());
            }catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {
            mPendingOpeningFileUrl = url;
            PermissionsUtils.requestStoragePermissionFromFragment(targetFragment);
        }


    }

    /**
     * The authority is the package name plus .provider, which must match the FileProvider declared
     * for the app. The read grant lets the viewer open the content URI, and NEW_TASK is needed to
     * start an activity from a non-activity context.
     */
    public boolean openPDFExternally(final Context context, final File pdfFile) {

        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",pdfFile );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No installed app handles PDFs, so the user gets a toast and the method returns
            // false.
            Toast.makeText(context, Languages.getPdfreaderAppNotFound(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Downloads the PDF on a background AsyncTask behind a cancelable progress dialog. A relative
     * URI is prefixed with the app base URL, while the cache destination is derived from the
     * original URI.
     */
    private void openRemotePdfFile(final Fragment targetFragment, final  String locaFileUri) {
        try {

            final Fragment mFragment = targetFragment;
            final StringBuilder fileUrl = new StringBuilder();

            if (!locaFileUri.startsWith("http")) {
                fileUrl.append(GBLinksManager.getAppBaseURL());
                fileUrl.append(locaFileUri);
            } else {
                fileUrl.append(locaFileUri);
            }

            // Computed before the task starts; a null name makes downloadSaveFile return false,
            // which leads to the web viewer branch.
            final String filename = getPluginFilenameFromUrl(locaFileUri);

            new AsyncTask<Void, Void, Boolean>() {

                ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new ProgressDialog(mFragment.getContext());
                    progressDialog.setCancelable(true);
                    progressDialog.setTitle(Languages.getPullToRefreshLoading());
                    progressDialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... params) {

                    String absoluteUrl = fileUrl.toString();

                    // Overwrite is disabled for this save, as for plugin files.
                    return PluginFilesManager.this.downloadSaveFile(absoluteUrl, filename, false);
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    // Acts only when the dialog is still showing, so cancelling the dialog drops
                    // the result without opening anything.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                        if (success){
                            // On success, openPDFFile runs again, now finds the cached copy and
                            // exports it.
                            PluginFilesManager.this.openPDFFile(mFragment, locaFileUri);
                        } else {
                            final String ERROR_OPEN_PDF_DOWNLOAD_MANAGER = "http://docs.google.com/gview?embedded=true&url=";
                            // On failure, the remote URL is appended to a fixed web viewer prefix
                            // and opened through IntentUtils.
                            final String url = ERROR_OPEN_PDF_DOWNLOAD_MANAGER + fileUrl.toString();
                            IntentUtils.doActionView(mFragment.getContext(), url);
                        }
                    }
                    progressDialog = null;
                }

            }.execute();

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Retries the parked PDF once, whatever the permission outcome, and then clears it.
     */
    public void onPermissionRequestResult(Fragment targetFragment) {

        if (Utils.isStringNonNull(mPendingOpeningFileUrl)) {
            openPDFFile(targetFragment, mPendingOpeningFileUrl);

            mPendingOpeningFileUrl = null;
        }
    }
}
