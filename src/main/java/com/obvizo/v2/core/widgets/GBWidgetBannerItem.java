/*
 * Widget item carrying the child items of a horizontal banner together with its display options.
 * The nested Builder writes values straight into the item it created. onlyVerticalMargin and
 * initialItemPositionSelection have no setter here, so they keep false and 0.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget item holding a horizontal list of widget items shown in one banner.
 */
public class GBWidgetBannerItem extends GBWidgetItem {
    /**
     * Starts as an empty list; the setter stores the caller's list itself rather than a copy, so
     * later changes to that list show through the getter.
     */
    private List<GBWidgetItem> widgetItemsList = new ArrayList<>();
    private int widgetHeight;
    private boolean displayPagerIndicator;
    /**
     * Stays NONE unless the builder sets another effect.
     */
    private GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;
    private boolean onlyVerticalMargin;
    private int initialItemPositionSelection;

    public List<GBWidgetItem> getWidgetItemsList() {
        return widgetItemsList;
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    public boolean isDisplayPagerIndicator() {
        return displayPagerIndicator;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return swipeHorizontalEffect;
    }

    public boolean getOnlyVerticalMargin() {
        return onlyVerticalMargin;
    }

    public int getInitialItemPositionSelection() {
        return initialItemPositionSelection;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetBannerItem.Builder> {

        public Builder(String id, int widgetItemType) {
            // The item is created here and handed to the base builder, which keeps it as itemBuilt
            // for the setters below to cast and fill.
            super(new GBWidgetBannerItem(), id, widgetItemType);
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
            ((GBWidgetBannerItem) itemBuilt).widgetItemsList = widgetItemsList;
            return this;
        }

        public Builder setWidgetHeight(int widgetHeight) {
            ((GBWidgetBannerItem) itemBuilt).widgetHeight = widgetHeight;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
            ((GBWidgetBannerItem) itemBuilt).displayPagerIndicator = displayPagerIndicator;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
            ((GBWidgetBannerItem) itemBuilt).swipeHorizontalEffect = swipeHorizontalEffect;
            return this;
        }
    }
}
