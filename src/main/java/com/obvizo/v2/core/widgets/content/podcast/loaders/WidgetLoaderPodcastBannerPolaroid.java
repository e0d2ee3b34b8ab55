/*
 * Builds a podcast widget made of one paged banner: each GBSound among the first mNbItems entries
 * becomes a card that opens the sound detail screen when tapped. All cards are nested in a single
 * banner item, which replaces the contents of mWidgetItems, and then listeners are notified. The
 * banner height always comes from the full-screen height helper with its flag set to true, and it
 * has no under-navbar setting.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPodcastBannerPolaroid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentSectionWidgetId, widgetLoaderListener);
    }

    /**
     * Creates the item list for a widget instantiated with data
     * @param data
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        // Get only the first sounds from the list according to the widget preference
        final ArrayList<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clearing first makes repeated calls replace the previous cards instead of appending to
        // them. The copy above caps the input: 3 entries with mNbItems 5 keep all 3.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> soundWidgetItems = new ArrayList<>();
        // Positions refer to the capped list, which still holds non-sound entries. The detail
        // intent receives that same list, so the index and the list stay aligned.
        for (int i=0; i<items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                final GBSound gbSound = (GBSound) items.get(i);

                // build the podcast widget item
                GBWidgetItem.Builder itemBuilder = new GBWidgetPodcast.Builder(mWidgetId, 44);
                ((GBWidgetPodcast.Builder) itemBuilder).setGBSound(gbSound);
                itemBuilder.setId(gbSound.getId());
                itemBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                final int itemPosition = i;
                itemBuilder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The lookup is deferred to the tap, so a settings change made after
                        // loading is picked up.
                        SettingsConstants.Service gbsettingsSectionsService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                        // The section id becomes an int only when every character is a digit;
                        // otherwise -1 is passed.
                        int widgetSectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;

                        Intent detailIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition,
                                mContext, gbsettingsSectionsService, widgetSectionId);
                        startActivityWithAnim(detailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });


                soundWidgetItems.add(itemBuilder.build());
            }
        }

        // If the banner has not been added since no item has been parsed, then don't add it
        if (!soundWidgetItems.isEmpty()) {
            // This point is reached only with at least one card, so an input without sounds leaves
            // mWidgetItems empty.
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerBuilder.setWidgetItemsList(soundWidgetItems);
            // Together with the pager effect below, this makes the banner swipe page by page and
            // shows which card is current.
            bannerBuilder.setDisplayPagerIndicator(true);
            bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            bannerBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
            bannerBuilder.setId(mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // A top margin is used only when the widget header is off.
            bannerBuilder.setShoulApplyMarginTop(!isHeaderEnabled);
            bannerBuilder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(bannerBuilder.build());
        }

        // Listeners are notified whether or not a banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The widget header is shown without a top border.
        return false;
    }
}
