/*
 * Downloads the settings images listed in the absolute-to-relative URL map into the settings image
 * cache, notifying the listener as each is handled. Focal-point ids are fetched from tempSettings
 * first, even when the map is null. When the memory class is above the threshold and the map has
 * more than five entries, a single bulk POST is tried first. The per-URL loop then runs in every
 * case and fetches only images whose cache file is still missing, so anything a failed or partial
 * bulk download left out is covered by individual GETs.
 */
package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.LinkedHashMap

class DownloadSettingsImagePlugin(private val tempSettings: JsonNode?, private val absoluteToRelativeUrlResourceMap: Map<String, String>?, val listener: OnDownloadSettingsListener?) : AbsBaseImagePlugin() {

    private val TAG = "DownloadSettingsImagePlugin"
    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 5
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64

    override fun runPluginBeforeHTTPRequest() {
        val activityManager = GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        GBLog.important(TAG, "memory of app :" + activityManager.memoryClass)
        // memoryClass is in megabytes and the test is strict. At exactly 64 only the per-URL loop
        // runs, while 128 with 10 entries uses the bulk request first.
        val useNewDownloadType = activityManager.memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD
        SettingsFocalPointImagesManager.getInstance().fetchSettingsImageIds(tempSettings)
        // A null map stops here, after the focal-point ids were already fetched.
        val absoluteToRelativeUrlResourceMap = absoluteToRelativeUrlResourceMap ?: return

        if (useNewDownloadType && absoluteToRelativeUrlResourceMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap)
        }

        val it = absoluteToRelativeUrlResourceMap.keys.iterator()
        while (it.hasNext()) {
            val url = it.next()
            val relativeUrl = absoluteToRelativeUrlResourceMap[url]
            if (ImageCacheManager.mSettingsImageCache!!.getFile(relativeUrl, false).exists()) {
                // The greedy regex strips everything up to the last slash, so a/b/c.png is logged
                // as c.png.
                GBLog.d(TAG, "Image " + relativeUrl!!.replace(".*/".toRegex(), "") + " already exists in cache, no need to download")
            } else {
                GBLog.d(TAG, "Downloading $url")
                val result = GBNetworkManager.instance().get(url, null)
                if (!result.is2XX()) {
                    if (GBApplication.isSandboxApp()) {
                        GBLog.e(TAG, "404 on $url")
                    } else {
                        GBLog.important(TAG, "Fail to download mImage: $url")
                    }
                }
                // Only a successful response is saved, so any failure leaves the file missing.
                if (result.is2XX()) {
                    val stream = result.getDownloadStream()
                    ImageCacheManager.mSettingsImageCache!!.saveDataStream(stream, relativeUrl)
                }
            }
            // Called once per entry, whether the image was already cached, saved or failed.
            listener?.onDownloadSettingsImageProgress()
        }
    }

    interface OnDownloadSettingsListener {
        fun onDownloadSettingsImageProgress()
    }

    // use transfer publishedfiles endpoint, so all images are downloaded in one request
    private fun startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap: Map<String, String>) {
        val imagesUrls = absoluteToRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  " + imagesUrls.size + " images")
        val result = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", getParamsForPublishedFiles(imagesUrls), 20000, false)
        // A non-2XX response returns without saving anything, leaving all images to the per-URL
        // loop.
        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }
        val reader = BufferedReader(InputStreamReader(result.getDownloadStream()))
        var path: String? = null
        try {
            // The text body is read line by line. A path: line sets the current key, and the next
            // data: line is saved under that key's relative path, so path:X followed by data:abc
            // saves abc to map[X]. A path missing from the map is skipped but still reported as
            // progress.
            reader.forEachLine {
                if (it.startsWith("path:")) {
                    path = it.removePrefix("path:")
                } else if (it.startsWith("data:")) {
                    absoluteToRelativeUrlResourceMap[path]?.let { relativePath ->
                        ImageCacheManager.mSettingsImageCache?.saveDataStream(it.removePrefix("data:").byteInputStream(), relativePath)
                    }
                    listener?.onDownloadSettingsImageProgress()
                }
            }
        } catch (e: Exception) {
            // An exception stops the parse; images saved so far stay in the cache and the rest are
            // left to the per-URL loop.
            GBLog.e(TAG, "Something went wrong in the download process of images", e)
        }
    }

    private fun getParamsForPublishedFiles(imagesUrls: Set<String>): Map<String, String> {
        // Use a LinkedHashMap to keep insertion order
        val nameValuePairs: MutableMap<String, String> = LinkedHashMap()
        nameValuePairs["format"] = "text"
        val paramsToAdd = StringBuilder()
        for (relativeUrl in imagesUrls) {
            // For keys u1 and u2 this builds &files[]=u1&files[]=u2. The first prefix is removed
            // below, giving u1&files[]=u2 as the files[] value.
            paramsToAdd.append("&files[]=$relativeUrl")
        }
        // Remove the first useless separator
        nameValuePairs["files[]"] = paramsToAdd.toString().replaceFirst("&files\\[\\]=".toRegex(), "")
        return nameValuePairs
    }

}
