/*
 * Widget item that holds the social link elements in one list, created with the item and never
 * replaced.
 */
package com.obvizo.v2.core.widgets.social.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget item showing the social network links.
 */
public class GBWidgetSocial extends GBWidgetItem {
    private final List<GBLinkNavigationElement> gbLinkNavigationElements = new ArrayList<>();

    /**
     * Returns the live list itself; callers fill it by adding to it.
     */
    public List<GBLinkNavigationElement> getGbLinkNavigationElements() {
        return gbLinkNavigationElements;
    }
}
