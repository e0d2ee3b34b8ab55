/*
 * Stores items in a DiskCache as raw JSON text, one file per id, and rebuilds them through
 * GBItemFactory on read. Reads are lenient: a missing or unreadable file yields null. The list
 * lookup drops such ids, so callers get only the items that could be rebuilt.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Disk cache of items: each item is kept as its JSON under "[id].item".
 */
public class ItemsDiskCache extends DiskCache {

    private static final String TAG = ItemsDiskCache.class.getSimpleName();

    public ItemsDiskCache(String cacheName) {
        super(cacheName);
    }

    public String getItemFileNameWithId(String id) {
        return id + ".item";
    }

    public void saveGBItem(GBItem item) {
        // Items without a JSON string are not written, so any copy cached earlier under that id
        // stays.
        if (item.getItemJsonString() != null) {
            saveText(item.getItemJsonString(), getItemFileNameWithId(item.getId()));
        }
    }

    public GBItem getGBItemById(String id) {
        String json = getText(getItemFileNameWithId(id));
        if (json == null) {
            return null;
        }
        // Any parse or factory failure is logged and turned into a cache miss.
        try {
            return GBItemFactory.createItem(new JSONObject(json));
        } catch (Exception e) {
            GBLog.e(TAG, "Cached item " + id + " can't be read", e);
            return null;
        }
    }

    public List<GBItem> getItemsById(List<String> ids) {
        List<GBItem> items = new ArrayList<GBItem>();
        // The result follows the order of ids. Missing or unreadable ids are skipped, so the
        // result may be shorter than the input.
        for (String id : ids) {
            GBItem item = getGBItemById(id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public void deleteGBItemWithId(String id) {
        deleteFile(getItemFileNameWithId(id), true);
    }

    /**
     * Reads an object cached by the old (v3) item cache.
     */
    public Object getOldFaveObject(String fileName) {
        return getObject(fileName);
    }
}
