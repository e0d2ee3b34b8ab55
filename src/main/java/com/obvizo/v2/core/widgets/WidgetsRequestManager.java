/*
 * Lazily created singleton that forwards a widget's content request to DataManager. Items are
 * asked for by URL and section, and results reach the caller only through the listener passed in.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;

/**
 * Sends the content requests of the widgets.
 */
public class WidgetsRequestManager {

    private static WidgetsRequestManager sInstance;

    /**
     * Synchronized so that two threads calling this first at the same moment cannot each create an
     * instance.
     */
    public static synchronized WidgetsRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetsRequestManager();
        }
        return sInstance;
    }

    /**
     * Items come from the network only and are not saved in the section's cache, which holds the
     * section's own list.
     * @param isInitialRequest true on the widget's first load
     */
    public void retrieveContentDataFromUrl(String url, IDataManager.ItemsListener listener, String sectionId, boolean isInitialRequest, boolean useGeoloc) {
        // The listener goes straight through, so this method returns before any items arrive.
        DataManager.instance().getItems(listener, url, sectionId, -1, null, false, false, false, isInitialRequest, useGeoloc);
    }
}
