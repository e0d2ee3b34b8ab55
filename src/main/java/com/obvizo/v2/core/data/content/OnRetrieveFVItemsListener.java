/*
 * Callback that receives retrieved items as lists grouped in a map by section.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;
import java.util.Map;

public interface OnRetrieveFVItemsListener {
    void notifyItemsRetrieved(Map<String, List<GBItem>> itemsBySection);
}
