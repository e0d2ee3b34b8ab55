/*
 * Builds one full-width classic-list podcast item for each GBSound among the first mNbItems
 * entries. mWidgetItems is cleared, refilled in input order, and announced with
 * notifyDataRefreshed. Only index 0 and the last index get the margins and borders that open and
 * close the list, and index 0 gets them only when no header is shown. Each item's tap opens sound
 * details for its position in the kept list.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastListClassic extends WidgetLoaderContent {

    public WidgetLoaderPodcastListClassic(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        // Copies at most mNbItems entries so the tap listeners hold a fixed list. With 8 entries
        // and mNbItems 4, indices 0 to 3 are kept.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(list.subList(0, Math.min(list.size(), mNbItems)));

        mWidgetItems.clear();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < items.size() && i < mNbItems; i++) { //do not forget condition mNbItems
            final Object object = items.get(i);
            if (object instanceof GBSound) {
                final GBSound sound = (GBSound) object;

                // list classic layout
                final GBWidgetPodcast.Builder builder = new GBWidgetPodcast.Builder(mWidgetId, 9);
                builder.setGBSound(sound);
                builder.setSpanWidth(1.0f);
                builder.setId(sound.getId());
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // Positions count every kept entry, including non-GBSound ones that produce no
                // item. If entry 0 is not a sound, no item opens the list, and a skipped last
                // entry leaves no closing edge.
                builder.setShoulApplyMarginTop(i == 0 && !headerEnabled);
                builder.setShoulApplyMarginBottom(i == items.size() - 1);
                builder.setShowBorderTop(i == 0 && !headerEnabled);
                builder.setShowBorderBottom(i == items.size() - 1);

                // The listener captures this final copy, so each item reports its own index rather
                // than the loop variable's later value.
                final int itemPosition = i;
                builder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final SettingsConstants.Service sectionToLoadService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                        // Falls back to -1 when the parent id is not all digits. An all-digit id
                        // larger than an int makes parseInt throw when the item is tapped.
                        final int sectionToLoadId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;

                        final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, sectionToLoadService, sectionToLoadId);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                mWidgetItems.add(builder.build());
            }
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
