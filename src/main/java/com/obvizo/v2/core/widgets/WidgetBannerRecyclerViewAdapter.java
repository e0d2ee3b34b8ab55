/*
 * Adapter for the horizontal strip of one banner widget. addListData flags each widget item as
 * first or last of its batch, turns it into an indicator chosen by its widget item type, and
 * passes the kept indicators with cleanListBefore to the base adapter. Items whose type has no
 * indicator are dropped silently, so the strip can hold fewer cells than items. The id of the
 * widget on show is kept apart and changes only through setCurrentWidgetId.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWIdgetPodcastBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationCarouselIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationSlideshowIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the items of one banner widget, each shown by the indicator of its layout
 * type.
 */
public class WidgetBannerRecyclerViewAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

    /**
     * Id of the widget whose items are shown, "" before the first one.
     */
    private String mCurrentWidgetId = "";

    /**
     * The widget id goes to the base adapter in the place where list adapters pass a section id;
     * it does not set mCurrentWidgetId.
     */
    public WidgetBannerRecyclerViewAdapter(Context context, GBBaseAdapterConfigs configs, String widgetId) {
        super(context, configs, widgetId);
    }

    public String getCurrentWidgetId() {
        return mCurrentWidgetId;
    }

    public void setCurrentWidgetId(String currentWidgetId) {
        mCurrentWidgetId = currentWidgetId;
    }

    /**
     * The first and last items are flagged, so that their cells can drop their outer spacing.
     */
    @Override
    public void addListData(List<GBWidgetItem> widgetItems, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Example: three items get first flags true, false, false and last flags false, false,
        // true; a single item is both first and last.
        for (int i = 0; i < widgetItems.size(); i++) {
            GBWidgetItem item = widgetItems.get(i);
            // The flags are written onto the caller's item objects and stay set after this call.
            item.setFirstItem(i == 0);
            // Flags are set before the type check, so when the last item has no indicator, no cell
            // on show carries the last flag.
            item.setLastItem(i == widgetItems.size() - 1);
            GBRecyclerViewIndicator indicator = createIndicator(item);
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        // An empty or fully dropped batch still reaches the base adapter, with cleanListBefore as
        // given.
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column: each banner item takes one cell of the linear layout.
        return 1;
    }

    /**
     * @return the indicator of a banner item's layout type, or null for a type banners cannot show.
     */
    private static GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
        // Codes are matched exactly, and each supported one maps to a fixed indicator class. Codes
        // missing from the list, even those between listed ones, fall to the default.
        switch (item.getWidgetItemType()) {
            case 21: return new GBWidgetArticleBannerClassicIndicator(item);
            case 22: return new GBWidgetArticleBannerVisualIndicator(item);
            case 23: return new GBWidgetArticleBannerMinimalIndicator(item);
            case 24: return new GBWidgetArticleBannerPolaroidIndicator(item);
            case 32: return new GBWidgetPhotoBannerClassicIndicator(item);
            case 33: return new GBWidgetPhotoBannerVisualIndicator(item);
            case 34: return new GBWidgetVideoBannerClassicIndicator(item);
            case 35: return new GBWidgetVideoBannerMinimalIndicator(item);
            case 36: return new GBWidgetVideoBannerPolaroidIndicator(item);
            case 37: return new GBWidgetVideoBannerVisualIndicator(item);
            case 38: return new GBWidgetEventBannerVisualIndicator(item);
            case 39: return new GBWidgetEventBannerMinimalIndicator(item);
            case 40: return new GBWidgetEventBannerPolaroidIndicator(item);
            case 43: return new GBWidgetPodcastBannerMinimalIndicator(item);
            case 44: return new GBWIdgetPodcastBannerPolaroidIndicator(item);
            case 45: return new GBWidgetPodcastBannerVisualIndicator(item);
            // The user banner indicator also gets 0 as its second argument, the same for every
            // item.
            case 46: return new GBWidgetUserBannerClassicIndicator(item, 0);
            case 48: return new GBWidgetMapBannerVisualIndicator(item);
            case 49: return new GBWidgetMapBannerMinimalIndicator(item);
            case 50: return new GBWidgetMapBannerPolaroidIndicator(item);
            // The navigation codes reuse two indicator classes and differ only by the TypeView
            // passed.
            case 69: return new GBWidgetBannerNavigationSlideshowIndicator(item, GBWidgetBannerNavigationSlideshowIndicator.TypeView.SMALL_SLIDE);
            // Codes 71 and 72 both use the carousel indicator, with the small and the big view.
            case 71: return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.SMALL_CARROUSSEL);
            case 72: return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.BIG_CARROUSSEL);
            // Null here makes addListData skip the item.
            default: return null;
        }
    }
}
