package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import org.json.JSONArray

/**
 * Downloads into the settings image cache the images not there yet: the given urls (kept under
 * their url) and the focal point images of the given JSON array (kept under their id). Runs on
 * the caller's thread.
 */
class PreloadImagesPlugin(private val imageUrls: List<String>?, private val focalImagesJson: String?) : AbsBaseImagePlugin() {

    override fun runPluginBeforeHTTPRequest() {
        val files = LinkedHashMap<String, String>()
        imageUrls?.forEach { files[it] = it }
        try {
            val focalImages = JSONArray(focalImagesJson ?: "[]")
            for (i in 0 until focalImages.length()) {
                val image = focalImages.getJSONObject(i)
                files[image.optString("id")] = image.optString("url")
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Focal images can't be read", e)
        }
        val cache = ImageCacheManager.mSettingsImageCache ?: return
        for ((name, url) in files) {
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
