/*
 * Builds and merges the widget list of one section. loadWidgets reads the widget ids from Settings
 * and skips widgets marked not valid or with no matching loader. It flags the first kept loader
 * and the navbar mode, then asks every loader to build. Loaders report through
 * WidgetLoaderListener: onWidgetItemsBuilt stamps each item with its widget rank and child
 * position and stores a copy under the widget id. refreshWidgets rebuilds all loaders and marks
 * the next result; a failure from any one loader reaches listeners as a bare error.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.widgets.content.articles.loaders.*;
import com.obvizo.v2.core.widgets.content.events.loaders.*;
import com.obvizo.v2.core.widgets.content.live.loaders.*;
import com.obvizo.v2.core.widgets.content.maps.loaders.*;
import com.obvizo.v2.core.widgets.content.photos.loaders.*;
import com.obvizo.v2.core.widgets.content.podcast.loaders.*;
import com.obvizo.v2.core.widgets.content.users.loaders.*;
import com.obvizo.v2.core.widgets.content.videos.loaders.*;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetRemoteGridNavigation;
import com.obvizo.v2.core.widgets.navigation.loaders.*;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the widgets of a section (its "widgetTargets", in order): one loader per widget, chosen
 * by the widget type and template. Each time a widget's items are built, the listeners receive the
 * items of all the widgets built so far, in the widgets' order.
 */
public class WidgetsManager implements WidgetLoader.WidgetLoaderListener {

    /**
     * Implemented by the screens that show the merged items; each callback goes to every
     * registered listener in the order they were added.
     */
    public interface WidgetManagerListener {
        /**
         * @param shouldRemoveSpaceForItem0 true on the first result after refreshWidgets
         */
        void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean shouldRemoveSpaceForItem0);

        /**
         * Called once per failing loader and without the widget id, so listeners cannot tell which
         * widget failed.
         */
        void onDataRefreshedError();
    }

    /**
     * Passed to every loader created, including the settings-only ones.
     */
    private final Context mContext;
    /**
     * Used to read the section's widget targets and its navbar effect.
     */
    private final String mSectionId;
    private final List<WidgetManagerListener> mListeners = new ArrayList<>();
    /**
     * Kept in settings order; this order decides both the rank given to items and the order of the
     * merged list.
     */
    private final List<WidgetLoader> mLoaders = new ArrayList<>();
    /**
     * Latest copy of each widget's items; a widget that has not reported yet is absent and is left
     * out of the merged list.
     */
    private final Map<String, List<GBWidgetItem>> mItemsByWidgetId = new HashMap<>();
    /**
     * Set by refreshWidgets and cleared by the next onWidgetItemsBuilt, so only the first result
     * after a refresh carries true.
     */
    private boolean mShouldRemoveSpaceForItem0 = false;

    public WidgetsManager(Context context, String sectionId) {
        mContext = context;
        mSectionId = sectionId;
    }

    /**
     * No duplicate check: a listener added twice is called twice per result.
     */
    public void addListener(WidgetManagerListener listener) {
        mListeners.add(listener);
    }

    public void loadWidgets() {
        // Both are cleared so a repeated load drops the loaders and stored items of the previous
        // one.
        mLoaders.clear();
        mItemsByWidgetId.clear();
        String[] widgetIds = Settings.getGbsettingsSectionsWidgettargets(mSectionId);
        // With no widget targets the cleared state stays and no listener is called.
        if (widgetIds == null) {
            return;
        }
        // A transparent navbar (effect 2) lets the widgets begin under it.
        boolean navbarTranslucent = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 2;
        for (String widgetId : widgetIds) {
            // Widgets marked not valid get no loader at all; createLoader is not called for them.
            WidgetLoader loader = WidgetsSettings.getGbsettingsWidgetsNotvalid(widgetId) ? null : createLoader(widgetId);
            if (loader != null) {
                // True only for the first loader actually kept, so if the first target is skipped
                // the next kept loader takes the flag.
                loader.setIsFirstWidget(mLoaders.isEmpty());
                // Every loader gets the same navbar flag, read once for the section.
                loader.setIsNavbarTransparent(navbarTranslucent);
                mLoaders.add(loader);
            }
        }
        // All loaders are created before any build starts, so a loader that reports back at once
        // already finds every loader in mLoaders and gets its right rank.
        for (WidgetLoader loader : mLoaders) {
            loader.buildGBWidgetItems();
        }
    }

    /**
     * Builds the items of every widget again.
     */
    public void refreshWidgets() {
        // Set before the builds, so whichever widget reports first carries true to the listeners.
        mShouldRemoveSpaceForItem0 = true;
        for (WidgetLoader loader : mLoaders) {
            loader.buildGBWidgetItems();
        }
    }

    @Override
    public void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems, String widgetId) {
        int rank = 0;
        // Linear search by widget id, where the first match wins. Example: loaders for ids a, b, c
        // and a callback for b give rank 1; an id not among the loaders gives rank
        // mLoaders.size().
        while (rank < mLoaders.size() && !mLoaders.get(rank).mWidgetId.equals(widgetId)) {
            rank++;
        }
        // The child position is the item's index inside its widget; these setters change the
        // loader's own item objects, which the copy below shares.
        for (int i = 0; i < widgetItems.size(); i++) {
            widgetItems.get(i).setWidgetRankPosition(rank);
            widgetItems.get(i).setWidgetGroupChildPosition(i);
        }
        // A copy: the loader clears and fills its own list again on the next build.
        mItemsByWidgetId.put(widgetId, new ArrayList<>(widgetItems));

        // Rebuilt from scratch on each callback, in loader order rather than arrival order.
        // Example: if c reports before a, the first merged list holds only c's items; once a
        // reports, it holds a's items followed by c's.
        List<GBWidgetItem> allItems = new ArrayList<>();
        for (WidgetLoader loader : mLoaders) {
            List<GBWidgetItem> items = mItemsByWidgetId.get(loader.mWidgetId);
            // Widgets that have not reported yet, or that failed, add nothing.
            if (items != null) {
                allItems.addAll(items);
            }
        }
        // Read and cleared before the listeners run, so all listeners of one call see the same
        // value. The next callback sees false unless refreshWidgets runs again.
        boolean shouldRemoveSpaceForItem0 = mShouldRemoveSpaceForItem0;
        mShouldRemoveSpaceForItem0 = false;
        for (WidgetManagerListener listener : mListeners) {
            listener.onDataRefreshedSuccess(allItems, shouldRemoveSpaceForItem0);
        }
    }

    @Override
    public void onWidgetItemsNotRetrieved(String widgetId) {
        // Nothing is stored or removed: items already kept for this and other widgets stay, and
        // are sent again with the next success.
        for (WidgetManagerListener listener : mListeners) {
            listener.onDataRefreshedError();
        }
    }

    /**
     * @return the loader of the widget's type (WidgetsSettings codes) and template, or null when
     * the home has none for them
     */
    private WidgetLoader createLoader(String widgetId) {
        Context c = mContext;
        // The template is read once and matched inside the type's own switch. A template not
        // listed for a type returns null, so loadWidgets skips that widget.
        int template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);
        switch (WidgetsSettings.getGbsettingsWidgetsType(widgetId)) {
            case 1: // articles
                switch (template) {
                    case 1: return new WidgetLoaderArticleListUneClassic(c, widgetId, this);
                    case 2: return new WidgetLoaderArticleListClassic(c, widgetId, this);
                    case 3: return new WidgetLoaderArticleListSplit(c, widgetId, this);
                    case 4: return new WidgetLoaderArticleListCard(c, widgetId, this);
                    case 10: return new WidgetLoaderArticleBannerVisual(c, widgetId, this);
                    case 11: return new WidgetLoaderArticleBannerMinimal(c, widgetId, this);
                    case 12: return new WidgetLoaderArticleBannerPolaroid(c, widgetId, this);
                    case 13: return new WidgetLoaderArticleBannerClassic(c, widgetId, this);
                    case 18: return new WidgetLoaderArticleHighlightUneGrid(c, widgetId, this);
                    case 19: return new WidgetLoaderArticleHighlightGrid(c, widgetId, this);
                }
                return null;
            case 2: // videos
                switch (template) {
                    case 1: return new WidgetLoaderVideoListUneClassic(c, widgetId, this);
                    case 2: return new WidgetLoaderVideoListClassic(c, widgetId, this);
                    case 3: return new WidgetLoaderVideoListSplit(c, widgetId, this);
                    case 4: return new WidgetLoaderVideoListCard(c, widgetId, this);
                    case 10: return new WidgetLoaderVideoBannerVisual(c, widgetId, this);
                    case 11: return new WidgetLoaderVideoBannerMinimal(c, widgetId, this);
                    case 12: return new WidgetLoaderVideoBannerPolaroid(c, widgetId, this);
                    case 13: return new WidgetLoaderVideoBannerClassic(c, widgetId, this);
                    case 18: return new WidgetLoaderVideoHighlightUneGrid(c, widgetId, this);
                    case 19: return new WidgetLoaderVideoHighlightGrid(c, widgetId, this);
                }
                return null;
            case 3: // live
                return template == 11 ? new WidgetLoaderLiveBannerMinimal(c, widgetId, this) : null;
            case 4: // maps
                switch (template) {
                    case 2: return new WidgetLoaderMapListClassic(c, widgetId, this);
                    case 3: return new WidgetLoaderMapListSplit(c, widgetId, this);
                    case 4: return new WidgetLoaderMapListCard(c, widgetId, this);
                    case 6: return new WidgetLoaderMapListVisual(c, widgetId, this);
                    case 10: return new WidgetLoaderMapBannerVisual(c, widgetId, this);
                    case 11: return new WidgetLoaderMapBannerMinimal(c, widgetId, this);
                    case 12: return new WidgetLoaderMapBannerPolaroid(c, widgetId, this);
                    case 18: return new WidgetLoaderMapHighlightUneGrid(c, widgetId, this);
                    case 19: return new WidgetLoaderMapHighlightGrid(c, widgetId, this);
                    case 21: return new WidgetLoaderMapView(c, widgetId, this);
                }
                return null;
            case 5: // events
                switch (template) {
                    case 1: return new WidgetLoaderEventListUneClassic(c, widgetId, this);
                    case 2: return new WidgetLoaderEventListClassic(c, widgetId, this);
                    case 3: return new WidgetLoaderEventListSplit(c, widgetId, this);
                    case 4: return new WidgetLoaderEventListCard(c, widgetId, this);
                    case 10: return new WidgetLoaderEventBannerVisual(c, widgetId, this);
                    case 11: return new WidgetLoaderEventBannerMinimal(c, widgetId, this);
                    case 12: return new WidgetLoaderEventBannerPolaroid(c, widgetId, this);
                    case 18: return new WidgetLoaderEventHighlightUneGrid(c, widgetId, this);
                    case 19: return new WidgetLoaderEventHighlightGrid(c, widgetId, this);
                }
                return null;
            case 6: // photos
                switch (template) {
                    case 5: return new WidgetLoaderPhotosListEdgeToEdge(c, widgetId, this);
                    case 8: return new WidgetLoaderPhotosListGrid(c, widgetId, this);
                    case 10: return new WidgetLoaderPhotosBannerVisual(c, widgetId, this);
                    case 11: return new WidgetLoaderPhotosBannerMinimal(c, widgetId, this);
                    case 12: return new WidgetLoaderPhotosBannerPolaroid(c, widgetId, this);
                    case 13: return new WidgetLoaderPhotosBannerClassic(c, widgetId, this);
                    case 18: return new WidgetLoaderPhotosHighlightUneGrid(c, widgetId, this);
                    case 19: return new WidgetLoaderPhotosHighlightGrid(c, widgetId, this);
                }
                return null;
            case 7: // sounds
                switch (template) {
                    case 1: return new WidgetLoaderPodcastListUneClassic(c, widgetId, this);
                    case 2: return new WidgetLoaderPodcastListClassic(c, widgetId, this);
                    case 3: return new WidgetLoaderPodcastListCardSplit(c, widgetId, this);
                    case 4: return new WidgetLoaderPodcastListCard(c, widgetId, this);
                    case 10: return new WidgetLoaderPodcastBannerVisual(c, widgetId, this);
                    case 11: return new WidgetLoaderPodcastBannerMinimal(c, widgetId, this);
                    case 12: return new WidgetLoaderPodcastBannerPolaroid(c, widgetId, this);
                    case 18: return new WidgetLoaderPodcastHighlightUneGrid(c, widgetId, this);
                    case 19: return new WidgetLoaderPodcastHighlightGrid(c, widgetId, this);
                }
                return null;
            case 8: // users
                switch (template) {
                    case 2: return new WidgetLoaderUsersListClassic(c, widgetId, this);
                    case 13: return new WidgetLoaderUserBannerClassicRounded(c, widgetId, this);
                }
                return null;
            case 9: // navigation
                switch (template) {
                    case 9: return new WidgetLoaderListNavigationGridIcon(c, widgetId, this);
                    case 14: return new WidgetLoaderBannerNavigationSmallSlideshow(c, widgetId, this);
                    case 16: return new WidgetLoaderBannerNavigationSmallCarousel(c, widgetId, this);
                    case 17: return new WidgetLoaderBannerNavigationBigCarousel(c, widgetId, this);
                    // Navigation template 20 gets a settings-only loader with item type 73, not a
                    // feed loader.
                    case 20: return new SettingsWidgetLoader(c, widgetId, 73);
                    case 25: return new WidgetLoaderListNavigationShortcuts(c, widgetId, this);
                }
                return null;
            case 10: // newsletter
                // Newsletter and custom HTML each need one exact template; any other template
                // gives null.
                return template == 22 ? new SettingsWidgetLoader(c, widgetId, 75) : null;
            case 12: // legal
                // Legal, search, separator, social and promo subscription take any template, and
                // each gets a settings-only loader with its own item type.
                return new SettingsWidgetLoader(c, widgetId, 79);
            case 17: // search
                return new SettingsWidgetLoader(c, widgetId, 76);
            case 18: // separator
                return new SettingsWidgetLoader(c, widgetId, 78);
            case 19: // social
                return new SettingsWidgetLoader(c, widgetId, 77);
            case 20: // custom HTML
                return template == 26 ? new SettingsWidgetLoader(c, widgetId, 80) : null;
            case 21: // promo subscription
                return new SettingsWidgetLoader(c, widgetId, 81);
            // Types with no case here, such as 11 or 13 to 16, give null.
            default:
                return null;
        }
    }

    /**
     * Loader of a widget made from its settings alone, with no feed: one item of the given layout
     * type (holding the widget's elements for the social icons and the remote grid), or for the
     * legal widget one item per element.
     */
    private class SettingsWidgetLoader extends WidgetLoaderNavigation {

        /**
         * Layout type of the items built; it also picks the build path and whether a header is
         * allowed.
         */
        private final int mItemType;

        SettingsWidgetLoader(Context context, String widgetId, int itemType) {
            // As an inner class it passes the enclosing manager as listener, so its results reach
            // onWidgetItemsBuilt like any other loader's.
            super(context, widgetId, WidgetsManager.this);
            mItemType = itemType;
        }

        @Override
        public void buildGBWidgetItems() {
            // Cleared first so a rebuild after refreshWidgets replaces the items instead of adding
            // to them.
            mWidgetItems.clear();
            List<GBLinkNavigationElement> elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
            // Legal type 79 gets one list item per element, with only the last flagged. Example: 3
            // elements give 3 items with index 2 marked last; no elements give no items, and then
            // no header either.
            if (mItemType == 79) {
                for (int i = 0; i < elements.size(); i++) {
                    mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, mItemType).setGBLinkNavigation(elements.get(i))
                            .setParentWidgetSectionId(mParentSectionWidgetId).setIsLastItem(i == elements.size() - 1).build());
                }
            } else {
                GBWidgetItem item = mItemType == 77 ? new GBWidgetSocial() : mItemType == 73 ? new GBWidgetRemoteGridNavigation() : new GBWidgetItem();
                // Only the social and remote grid items are given the elements.
                if (item instanceof GBWidgetSocial) {
                    ((GBWidgetSocial) item).getGbLinkNavigationElements().addAll(elements);
                } else if (item instanceof GBWidgetRemoteGridNavigation) {
                    ((GBWidgetRemoteGridNavigation) item).getListLinkNavigations().addAll(elements);
                }
                // The builder wraps the item made above, for this widget and item type, with both
                // top and bottom margins applied.
                mWidgetItems.add(new GBWidgetItem.Builder(item, mWidgetId, mItemType).setParentWidgetSectionId(mParentSectionWidgetId)
                        .setShoulApplyMarginTop(true).setShoulApplyMarginBottom(true).build());
            }
            // Called once the items are complete, so the header check sees the finished list.
            notifyDataRefreshed();
        }

        /** The newsletter and the remote grid draw their own header. */
        @Override
        protected boolean allowHeader() {
            return mItemType != 75 && mItemType != 73;
        }

        @Override
        protected boolean applyTopBorderToHeader() {
            // No header shown by this loader gets a top border, whatever its item type.
            return false;
        }
    }
}
