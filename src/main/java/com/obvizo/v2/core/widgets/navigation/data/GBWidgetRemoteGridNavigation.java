/*
 * Widget item that holds the navigation elements of a grid widget in one list. The list is created
 * with the item and never replaced.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget item showing a grid of navigation elements.
 */
public class GBWidgetRemoteGridNavigation extends GBWidgetItem {
    private final List<GBLinkNavigationElement> listLinkNavigations = new ArrayList<>();

    /**
     * Returns the live list, not a copy. Adding to the returned list is the only way to fill the
     * grid.
     */
    public List<GBLinkNavigationElement> getListLinkNavigations() {
        return listLinkNavigations;
    }
}
