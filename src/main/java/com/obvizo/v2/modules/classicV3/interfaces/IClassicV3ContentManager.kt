/*
 * Declares how restricted full-version items are fetched: one item by section and item id, or many
 * at once from a map of item ids keyed by section id, each answering through a listener.
 * getGetItemUrl returns a string for one id pair.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener

/**
 * Reads the full versions of restricted items, which only a logged-in user may get.
 */
interface IClassicV3ContentManager {
    fun getGetItemUrl(sectionId: String, itemId: String): String

    fun getOneRestrictedItemSync(sectionId: String, itemId: String, listener: OnRetrieveOneFVItemListener)

    /**
     * Item ids are given by section id; the listener gets the items by section id.
     */
    fun getRestrictedItemsAggregateSync(itemIdsBySection: Map<String, List<String>>, listener: OnRetrieveFVItemsListener)

    fun getRestrictedItemsAggregateAsync(itemIdsBySection: Map<String, List<String>>, listener: OnRetrieveFVItemsListener)
}
