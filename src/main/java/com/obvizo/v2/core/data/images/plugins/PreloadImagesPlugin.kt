/*
 * Fills the image caches before the loader's HTTP request: first with the bundled asset images,
 * then with focal point images listed as JSON objects with "id" and "url". Each part fails on its
 * own. Bad assets or bad JSON are logged and the rest still runs, and a missing settings cache
 * skips only the downloads.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import org.json.JSONArray

/**
 * Copies the images of an assets folder into the image disk cache (as "<name>preload", where the
 * cache looks for preloaded images) and downloads into the settings image cache the focal point
 * images of the given JSON array not there yet (kept under their id). Runs on the caller's thread.
 */
class PreloadImagesPlugin(private val assetFolder: String?, private val focalImagesJson: String?) : AbsBaseImagePlugin() {

    override fun runPluginBeforeHTTPRequest() {
        assetFolder?.let { folder ->
            val assets = GBApplication.getAppContext().assets
            try {
                // A null ImageCacheManager.mDiskCache skips each copy. One unreadable asset stops
                // the copy of the rest of the folder.
                assets.list(folder)?.forEach { ImageCacheManager.mDiskCache?.saveDataStream(assets.open("$folder/$it"), "${it}preload", false) }
            } catch (e: Exception) {
                GBLog.e(TAG, "Preloaded images can't be read", e)
            }
        }
        // LinkedHashMap keeps the JSON order, and a repeated id keeps only its last url.
        val files = LinkedHashMap<String, String>()
        try {
            val focalImages = JSONArray(focalImagesJson ?: "[]")
            for (i in 0 until focalImages.length()) {
                val image = focalImages.getJSONObject(i)
                files[image.optString("id")] = image.optString("url")
            }
        } catch (e: Exception) {
            // A malformed entry stops parsing there, but the entries read before it are still
            // downloaded.
            GBLog.e(TAG, "Focal images can't be read", e)
        }
        val cache = ImageCacheManager.mSettingsImageCache ?: return
        for ((name, url) in files) {
            // Ids already cached are not fetched again. A non-2XX response saves nothing, so the
            // next run tries again.
            if (!cache.getFile(name, false).exists()) {
                val result = GBNetworkManager.instance().get(url, null)
                if (result.is2XX()) {
                    cache.saveDataStream(result.getDownloadStream(), name)
                }
            }
        }
    }

    companion object {
        private const val TAG = "PreloadImagesPlugin"
    }
}
