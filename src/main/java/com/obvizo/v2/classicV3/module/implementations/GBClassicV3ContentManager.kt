/*
 * Fetches the full versions of restricted items one at a time through the shared
 * GBClassicV3AuthJWTRequest. Each fetch carries the user's token and gets one refresh-and-retry on
 * a 401. The sync methods run the requests on the caller's thread and call the listener there. The
 * async one runs the same work on a new thread and delivers the result on the main looper.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.os.Handler
import android.os.Looper
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBItemFactory
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager
import kotlin.concurrent.thread

/**
 * Reads the full versions of restricted items from the user API with the user's token.
 */
class GBClassicV3ContentManager(private val request: GBClassicV3AuthJWTRequest) : IClassicV3ContentManager {

    override fun getGetItemUrl(sectionId: String, itemId: String): String =
        String.format("https://users.service.example/userapi/v3/front/%s/section/%s/item/%s/", Settings.getWebzineid(), sectionId, itemId)

    override fun getOneRestrictedItemSync(sectionId: String, itemId: String, listener: OnRetrieveOneFVItemListener) =
        listener.notifyItemsRetrieved(getItem(sectionId, itemId))

    /**
     * Items that fail are dropped, so a section's list can come back shorter than its id list, or
     * empty.
     */
    override fun getRestrictedItemsAggregateSync(itemIdsBySection: Map<String, List<String>>, listener: OnRetrieveFVItemsListener) =
        listener.notifyItemsRetrieved(itemIdsBySection.mapValues { (sectionId, ids) -> ids.mapNotNull { getItem(sectionId, it) } })

    override fun getRestrictedItemsAggregateAsync(itemIdsBySection: Map<String, List<String>>, listener: OnRetrieveFVItemsListener) {
        val main = Handler(Looper.getMainLooper()) // the listener updates the screens
        thread { getRestrictedItemsAggregateSync(itemIdsBySection, OnRetrieveFVItemsListener { items -> main.post { listener.notifyItemsRetrieved(items) } }) }
    }

    private fun getItem(sectionId: String, itemId: String): GBItem? {
        val result = request.get(getGetItemUrl(sectionId, itemId), emptyMap(), emptyMap(), 10000, 1)
        // A non-2XX answer gives null; the 10000 ms timeout applies to each attempt, including the
        // retry.
        return if (result.is2XX()) GBItemFactory.createItem(result.jsonBody) else null
    }
}
