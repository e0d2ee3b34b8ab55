/*
 * Turns the home's widget items into recycler rows. As a WidgetsManager listener, it takes each
 * refreshed item list and replaces the rows already shown. addListData maps every item through
 * createIndicator, which picks an indicator class from the item's integer type and sometimes
 * passes a variant argument such as a card style or grid cell type. Types with no case are dropped
 * rather than shown as empty rows. All rows go into a linear list with a single column, so every
 * widget takes the full width.
 */
package com.obvizo.v2.core.home.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.GBWidgetBannerIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonHighlightStaticGridIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonHighlightStaticUneGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListCardIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListCardIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListUneIndicator;
import com.obvizo.v2.core.widgets.content.live.indicators.GBWidgetLiveBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListCardIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListClassicIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapViewIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWIdgetPodcastBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListCardIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListClassicIndicator;
import com.obvizo.v2.core.widgets.content.podcast.indicators.GBWidgetPodcastListUneIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListCardIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationCarouselIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationSlideshowIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationShortcutsIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetRemoteNavigationGridIndicator;
import com.obvizo.v2.core.widgets.content.newsletter.indicators.GBWidgetNewsletterClassicIndicator;
import com.obvizo.v2.core.widgets.content.separator.indicators.GBWidgetSeparatorIndicator;
import com.obvizo.v2.core.widgets.custom.indicators.GBWidgetHtmlClassicIndicator;
import com.obvizo.v2.classicV3.core.widgets.promo.indicators.GBWidgetPromoSubscriptionIndicator;
import com.obvizo.v2.core.widgets.legal.GBWidgetLegalIndicator;
import com.obvizo.v2.core.widgets.search.indicators.GBWidgetSearchIndicator;
import com.obvizo.v2.core.widgets.social.indicators.GBWidgetSocialClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the home widgets: each widget item built by the widget loaders is shown by the indicator
 * of its layout type.
 */
public class HomeListAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> implements WidgetsManager.WidgetManagerListener {

    public HomeListAdapter(Context context, String sectionId) {
        // Context and section id are passed unchanged to the base adapter; this class keeps no
        // state of its own.
        super(context, sectionId);
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean shouldRemoveSpaceForItem0) {
        // Every successful refresh replaces the current rows instead of appending to them.
        addListData(widgetItems, true);
    }

    @Override
    public void onDataRefreshedError() {
    }

    @Override
    public void addListData(List<GBWidgetItem> widgetItems, boolean cleanListBefore) {
        // Items are converted in order, so row order follows widget order. Items whose type
        // createIndicator does not know are skipped, which can leave fewer rows than items.
        // Example: types 2, 6 and 78 give two rows, a classic article list and then a separator,
        // because 6 has no case.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBWidgetItem widgetItem : widgetItems) {
            GBRecyclerViewIndicator indicator = createIndicator(widgetItem);
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        // All rows are handed over in one call, with cleanListBefore passed through unchanged.
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // A linear manager together with the single column below means one widget per row, each
        // taking the full width.
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    /**
     * @return the indicator of the item's layout type, or null for a type the home cannot show.
     */
    private static GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
        // Types are plain integers taken from the widget item. Numbers without a case, such as 6,
        // 7, 30, 31, 41, 47, 65 to 67, 70, 82 to 91 and anything above 92 or below 1, all reach
        // the default.
        switch (item.getWidgetItemType()) {
            // Type 1 is the only header indicator in this list.
            case 1: return new GBWidgetHeaderListIndicator(item);
            case 2: return new GBWidgetArticleListClassicIndicator(item);
            case 3: return new GBWidgetArticleListVisualIndicator(item);
            // Types 4 and 5 share one article card indicator and differ only by cell style: SPLIT
            // for the lower number and CARD for the higher one. Podcasts at 10 and 11 and videos
            // at 14 and 15 follow the same order.
            case 4: return new GBWidgetArticleListCardIndicator(item, WArticleListCardCell.CardViewType.SPLIT);
            case 5: return new GBWidgetArticleListCardIndicator(item, WArticleListCardCell.CardViewType.CARD);
            // Podcast lists start at 8 after the gap at 6 and 7, with the une variant before
            // classic.
            case 8: return new GBWidgetPodcastListUneIndicator(item);
            case 9: return new GBWidgetPodcastListClassicIndicator(item);
            case 10: return new GBWidgetPodcastListCardIndicator(item, WPodcastListCardCell.CardViewType.SPLIT);
            case 11: return new GBWidgetPodcastListCardIndicator(item, WPodcastListCardCell.CardViewType.CARD);
            // Video lists run from 12 to 15: classic, visual, then the split and card pair.
            case 12: return new GBWidgetVideoListClassicIndicator(item);
            case 13: return new GBWidgetVideoListVisualIndicator(item);
            case 14: return new GBWidgetVideoListCardIndicator(item, WVideoListCardCell.CardViewType.SPLIT);
            case 15: return new GBWidgetVideoListCardIndicator(item, WVideoListCardCell.CardViewType.CARD);
            case 16: return new GBWidgetMapListClassicIndicator(item);
            // Maps reverse the usual pair order: 17 is CARD and 18 is SPLIT. Events at 27 and 28
            // also put CARD first.
            case 17: return new GBWidgetMapListCardIndicator(item, WMapListCardCell.CardViewType.CARD);
            case 18: return new GBWidgetMapListCardIndicator(item, WMapListCardCell.CardViewType.SPLIT);
            // The map visual list comes after the card pair, unlike the article and video groups,
            // where visual comes before it.
            case 19: return new GBWidgetMapListVisualIndicator(item);
            // Type 20 uses the generic banner indicator, not one tied to a content kind.
            case 20: return new GBWidgetBannerIndicator(item);
            // Article banners run from 21 to 24: classic, visual, minimal and polaroid.
            case 21: return new GBWidgetArticleBannerClassicIndicator(item);
            case 22: return new GBWidgetArticleBannerVisualIndicator(item);
            case 23: return new GBWidgetArticleBannerMinimalIndicator(item);
            case 24: return new GBWidgetArticleBannerPolaroidIndicator(item);
            // Event lists: classic at 25 and une at 26, then the card pair with CARD before SPLIT.
            case 25: return new GBWidgetEventListClassicIndicator(item);
            case 26: return new GBWidgetEventListUneIndicator(item);
            case 27: return new GBWidgetEventListCardIndicator(item, WEventListCardCell.CardViewType.CARD);
            case 28: return new GBWidgetEventListCardIndicator(item, WEventListCardCell.CardViewType.SPLIT);
            // Type 29 is the only user list style; 30 and 31 have no case and are dropped.
            case 29: return new GBWidgetUserListClassicIndicator(item);
            // Photo banners at 32 and 33 and video banners from 34 to 37 run back to back.
            case 32: return new GBWidgetPhotoBannerClassicIndicator(item);
            case 33: return new GBWidgetPhotoBannerVisualIndicator(item);
            case 34: return new GBWidgetVideoBannerClassicIndicator(item);
            case 35: return new GBWidgetVideoBannerMinimalIndicator(item);
            case 36: return new GBWidgetVideoBannerPolaroidIndicator(item);
            case 37: return new GBWidgetVideoBannerVisualIndicator(item);
            // Event banners run from 38 to 40: visual, minimal and polaroid; 41 has no case.
            case 38: return new GBWidgetEventBannerVisualIndicator(item);
            case 39: return new GBWidgetEventBannerMinimalIndicator(item);
            case 40: return new GBWidgetEventBannerPolaroidIndicator(item);
            // Type 42 is the only live widget. The podcast banners follow from 43 to 45: minimal,
            // polaroid and visual.
            case 42: return new GBWidgetLiveBannerMinimalIndicator(item);
            case 43: return new GBWidgetPodcastBannerMinimalIndicator(item);
            case 44: return new GBWIdgetPodcastBannerPolaroidIndicator(item);
            case 45: return new GBWidgetPodcastBannerVisualIndicator(item);
            // The user banner is the only indicator here whose constructor takes an extra int, and
            // this adapter always passes 0.
            case 46: return new GBWidgetUserBannerClassicIndicator(item, 0);
            // Map banners start at 48 after the gap at 47: visual, minimal and polaroid.
            case 48: return new GBWidgetMapBannerVisualIndicator(item);
            case 49: return new GBWidgetMapBannerMinimalIndicator(item);
            case 50: return new GBWidgetMapBannerPolaroidIndicator(item);
            // Types 51 and 52 use the common static grid indicators, which are not tied to one
            // content kind.
            case 51: return new GBWidgetCommonHighlightStaticGridIndicator(item);
            case 52: return new GBWidgetCommonHighlightStaticUneGridIndicator(item);
            // From 53 to 64, each content kind takes two numbers on its own highlight grid class:
            // the odd number is GRID_CELL and the even one UNEGRID_CELL. The order is podcasts,
            // photos, events, articles, videos, then maps.
            case 53: return new GBWidgetPodcastHighlightGridIndicator(item, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.GRID_CELL);
            case 54: return new GBWidgetPodcastHighlightGridIndicator(item, GBWidgetPodcastHighlightGridIndicator.PodcastHighlightGridType.UNEGRID_CELL);
            case 55: return new GBWidgetPhotoHighlightGridIndicator(item, GBWidgetPhotoHighlightGridIndicator.PhotoHighlightGridType.GRID_CELL);
            case 56: return new GBWidgetPhotoHighlightGridIndicator(item, GBWidgetPhotoHighlightGridIndicator.PhotoHighlightGridType.UNEGRID_CELL);
            case 57: return new GBWidgetEventHighlightGridIndicator(item, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.GRID_CELL);
            case 58: return new GBWidgetEventHighlightGridIndicator(item, GBWidgetEventHighlightGridIndicator.EventHighlightGridType.UNEGRID_CELL);
            case 59: return new GBWidgetArticleHighlightGridIndicator(item, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.GRID_CELL);
            case 60: return new GBWidgetArticleHighlightGridIndicator(item, GBWidgetArticleHighlightGridIndicator.ArticleHighlightGridType.UNEGRID_CELL);
            case 61: return new GBWidgetVideoHighlightGridIndicator(item, GBWidgetVideoHighlightGridIndicator.VideoHighlightGridType.GRID_CELL);
            case 62: return new GBWidgetVideoHighlightGridIndicator(item, GBWidgetVideoHighlightGridIndicator.VideoHighlightGridType.UNEGRID_CELL);
            case 63: return new GBWidgetMapHighlightGridIndicator(item, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.GRID_CELL);
            case 64: return new GBWidgetMapHighlightGridIndicator(item, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.UNEGRID_CELL);
            // Navigation widgets start at 68 after the gap from 65 to 67. Type 70 has no case, so
            // only the small slideshow at 69 is shown among the slideshow styles.
            case 68: return new GBWidgetListNavigationGridIndicator(item);
            case 69: return new GBWidgetBannerNavigationSlideshowIndicator(item, GBWidgetBannerNavigationSlideshowIndicator.TypeView.SMALL_SLIDE);
            // Types 71 and 72 share the carousel indicator, small then big.
            case 71: return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.SMALL_CARROUSSEL);
            case 72: return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.BIG_CARROUSSEL);
            // Type 73 is the remote navigation grid, a separate class from the list navigation
            // grid at 68.
            case 73: return new GBWidgetRemoteNavigationGridIndicator(item);
            // Types 74 to 81 form an unbroken run of single-style widgets, with one indicator
            // class each and no variant argument.
            case 74: return new GBWidgetMapViewIndicator(item);
            case 75: return new GBWidgetNewsletterClassicIndicator(item);
            case 76: return new GBWidgetSearchIndicator(item);
            case 77: return new GBWidgetSocialClassicIndicator(item);
            case 78: return new GBWidgetSeparatorIndicator(item);
            case 79: return new GBWidgetLegalIndicator(item);
            case 80: return new GBWidgetHtmlClassicIndicator(item);
            // Type 81 is the only indicator here imported from the classicV3 package.
            case 81: return new GBWidgetPromoSubscriptionIndicator(item);
            // Type 92 stands alone after the gap from 82 to 91.
            case 92: return new GBWidgetListNavigationShortcutsIndicator(item);
            // Unknown types give null, which addListData filters out instead of adding an empty
            // row.
            default: return null;
        }
    }
}
