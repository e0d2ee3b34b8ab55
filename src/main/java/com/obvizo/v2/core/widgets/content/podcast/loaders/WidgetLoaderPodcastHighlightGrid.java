/*
 * Lays out up to mNbItems podcast entries as a two-column grid with a section header item in
 * front. The header is full width or half width depending on whether the entry count is even, and
 * tapping it opens the parent section through a deep link. Each GBSound becomes a half-width cell
 * that opens the sound detail screen, and its margins depend on its row. The contents of
 * mWidgetItems are replaced on each call, and listeners are notified at the end.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Podcast Highlight Grid widget loader
 */
public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPodcastHighlightGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {

        super(context, parentSectionWidgetId, widgetLoaderListener);
    }

    /**
     * Creates the item list for a widget instantiated with data
     * @param data
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Get only the first sounds from the list according to the widget preference
        final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clearing first makes each call replace the grid instead of appending to it.
        mWidgetItems.clear();

        // The count includes entries that are not GBSound, and the parity and margin rules below
        // use it.
        int nbItems = items.size();
        boolean isNbEven = ((nbItems % 2) == 0);
        boolean headerIsEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // The header is added whenever the capped list is non-empty, even if it holds no sound.
        if (!items.isEmpty()) {
            GBWidgetItem.Builder headerItemBuilder = new GBWidgetArticle.Builder(mWidgetId, 51);
            headerItemBuilder.setId(mWidgetId);
            // Full width when the item count is even, half width otherwise
            headerItemBuilder.setSpanWidth(isNbEven ? 1 : 0.5f);
            headerItemBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            headerItemBuilder.setShoulApplyMarginTop(!headerIsEnabled);
            // A bottom margin is needed only with a single entry, because the header then shares
            // the last row with that entry.
            headerItemBuilder.setShoulApplyMarginBottom(nbItems < 2);

            headerItemBuilder.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The category index is read at tap time. A section "12" with category "3"
                    // gives the link scheme followed by "section=12&cat=3".
                    String categoryIndex = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);

                    GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                            CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + categoryIndex, null),
                            mParentSectionWidgetId, categoryIndex);
                }
            });

            mWidgetItems.add(headerItemBuilder.build());
        }

        for (int i=0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                GBSound gbSound = (GBSound) items.get(i);

                GBWidgetItem.Builder builder = new GBWidgetPodcast.Builder(mWidgetId, 53);
                ((GBWidgetPodcast.Builder) builder).setGBSound(gbSound);
                builder.setId(gbSound.getId());
                builder.setSpanWidth(0.50f);
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                final int itemPosition = i;
                builder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The user tap on an item, display the detail activity
                        SettingsConstants.Service gbsettingsSectionsService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                        // Non-digit, empty or null section ids become -1 instead of being parsed.
                        int widgetSectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;

                        Intent detailIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition,
                                mContext, gbsettingsSectionsService, widgetSectionId);
                        startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                // Only with an odd count and no header does cell 0 sit in the top row beside the
                // header, so only then does it take a top margin.
                builder.setShoulApplyMarginTop(i == 0 && !isNbEven && !headerIsEnabled);
                // The last two indexes form the final row: with 4 entries, i = 2 and 3; with 3
                // entries, i = 1 and 2.
                builder.setShoulApplyMarginBottom(i == nbItems - 1 || i == nbItems - 2);

                mWidgetItems.add(builder.build());

            }
        }

        // Listeners are notified even when the input was empty and no items were built.
        notifyDataRefreshed();

    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header item of this widget gets no top border.
        return false;
    }
}
