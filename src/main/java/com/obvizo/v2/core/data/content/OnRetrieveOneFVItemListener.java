/*
 * Callback that receives a single retrieved item.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

public interface OnRetrieveOneFVItemListener {
    void notifyItemsRetrieved(GBItem fvItem);
}
