/*
 * Turns a list of content items into a podcast grid: the list is cut to mNbItems, a full-width
 * header item comes first, and each GBSound becomes a tile laid out two per row. Tile width and
 * bottom margin depend on the tile's index and the kept count, so an odd count leaves the last
 * tile alone on a full row. mWidgetItems is cleared, refilled in display order, and only then is
 * notifyDataRefreshed called.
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
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderPodcastHighlightUneGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> list) {
		// Copies the first min(size, mNbItems) entries into a new list, so with 10 entries and
		// mNbItems 6 six are kept. The click listeners below hold this copy rather than the
		// caller's list.
		final ArrayList<GBItem> items = new ArrayList<>(list.subList(0, Math.min(list.size(), mNbItems)));

		mWidgetItems.clear();

        // Used only for the header's own top margin, which is applied when headers are disabled.
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final int size = items.size();

        //Add header
        if (!items.isEmpty()) {
            // Created only when at least one entry survived the cut, so an empty input produces no
            // widget items at all.
            final GBWidgetItem.Builder headerBuilder = new GBWidgetItem.Builder<>(mWidgetId, 52);
            headerBuilder.setId(mWidgetId);
            headerBuilder.setSpanWidth(1f);
            headerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            headerBuilder.setShoulApplyMarginTop(!headerEnabled);
            headerBuilder.setShoulApplyMarginBottom(items.isEmpty());

            headerBuilder.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the header builds a deep link of the form scheme + section=<parent
                    // id>&cat=<sub-category index> and navigates to that section with the same two
                    // ids.
                    String wodSubCatId = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                    final GBLinkContextBundle contextBundle =
                            GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" +
                                    mParentSectionWidgetId + "&cat=" + wodSubCatId, null);

                    GBLinksManager.instance().navigateToSection(contextBundle, mParentSectionWidgetId, wodSubCatId);
                }
            });

            mWidgetItems.add(headerBuilder.build());
        }

		// Tiles are built only for GBSound entries, but the index and size still count skipped
		// entries, so parity and tap positions refer to the whole kept list.
		for (int i = 0; i < items.size(); i++) {
			final Object object = items.get(i);
			if (object instanceof GBSound) {
				final GBSound sound = (GBSound) object;

				// With 5 entries, index 4 gets layout 54 at span 1.0 and the rest get 53 at span
				// 0.5. With 4 entries all four get 53, giving two rows of two.
				final int layoutType;

                //last and size is impair: full width, otherwise half width
				if (i + 1 == items.size() && items.size() % 2 != 0) {
					layoutType = 54;
				} else {
					layoutType = 53;
				}

				final GBWidgetPodcast.Builder builder = new GBWidgetPodcast.Builder(mWidgetId, layoutType);
				builder.setGBSound(sound);
				builder.setId(sound.getId());
				builder.setSpanWidth(layoutType == 53 ? 0.5f : 1.0f);
				builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                builder.setShoulApplyMarginTop(false);
                // Only the tiles of the last row get a bottom margin: indices 2 and 3 for 4
                // entries, and only index 4 for 5 entries.
                builder.setShoulApplyMarginBottom(i == size - 1 || (size % 2 == 0 && i == size - 2));

                final int itemPosition = i;
                builder.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final SettingsConstants.Service sectionToLoadService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                        // A parent section id that is not all digits yields -1. An all-digit id
                        // beyond int range makes parseInt throw when the tile is tapped.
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
        return false;
    }
}
