/*
 * Widget item that holds one link navigation element and a flag saying whether it is its widget's
 * only element. The nested Builder writes both values into the item it creates up front. The class
 * has no setters, so the values cannot change after build.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing one navigation element.
 */
public class GBWidgetListNavigation extends GBWidgetItem {
    /**
     * Null until setGBLinkNavigation is called. GBWidgetLegalIndicator reads the title and link
     * from it when binding, so a legal row needs it set.
     */
    private GBLinkNavigationElement gbLinkNavigation;
    /**
     * Defaults to false, so a builder that never calls setIsUnique marks the element as one of
     * several.
     */
    private boolean isUnique;

    public GBLinkNavigationElement getGbLinkNavigation() {
        return gbLinkNavigation;
    }

    /**
     * @return true when the element is the only one of its widget
     */
    public boolean isUnique() {
        return isUnique;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetListNavigation.Builder> {

        public Builder(String id, int widgetItemType) {
            super(new GBWidgetListNavigation(), id, widgetItemType);
        }

        public Builder setGBLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
            ((GBWidgetListNavigation) itemBuilt).gbLinkNavigation = gbLinkNavigation;
            return this;
        }

        public Builder setIsUnique(boolean isUnique) {
            ((GBWidgetListNavigation) itemBuilt).isUnique = isUnique;
            return this;
        }
    }
}
