/*
 * Builds the widget items for a video block laid out as a two-column grid under a highlight
 * header. The incoming list is cut to the widget's item limit. When anything is left, a header
 * item that links to the section is added first. Each video then becomes a half-width or
 * full-width grid cell whose click opens the video detail screen. The rebuilt mWidgetItems list is
 * announced once through notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderVideoHighlightUneGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

		// Keeps at most mNbItems entries from the front of dataList, so 7 entries with a limit of
		// 5 keep the first 5. Copying into a new ArrayList matters because subList is only a view
		// of dataList, and the click listeners read this list long after the call returns.
		ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

		// Cleared before rebuilding so that a repeated call replaces the previous items instead of
		// appending to them.
		mWidgetItems.clear();
		boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int size = items.size();

		if (!items.isEmpty()) {
			// Highlight header item (type 52) linking to the section
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
					.setId(mWidgetId)
					.setSpanWidth(1)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!isHeaderEnabled)
					.setShoulApplyMarginBottom(items.isEmpty())
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The link is assembled at click time as the custom scheme followed by
							// section=<parent section id>&cat=<sub-category index>, and navigation
							// below uses the same two values.
							String subCat = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
							String customScheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME;
							String params = "section=" + mParentSectionWidgetId + "&cat=" + subCat;
							String deepLinkingURI = customScheme + params;
							GBLinkContextBundle linkContextBundle = GBLinkContextBundle.createSectionContext(mContext, deepLinkingURI, null);
							GBLinksManager.instance().navigateToSection(linkContextBundle, mParentSectionWidgetId, subCat);
						}
					})
					.build());
		}

		// The index counts every kept item, videos or not, so the cell type and margin tests below
		// work on positions in items.
		for (int i = 0; i < items.size(); i++) {

			if (items.get(i) instanceof GBVideo) {

				GBVideo video = (GBVideo) items.get(i);

				// Captured for the listener, which hands the whole items list and this index to
				// the detail screen so it opens on the tapped video.
				final int itemPosition = i;

				// Half-width grid cell (61), or full-width cell (62) for the last item of an odd count
				int type = (i + 1) == items.size() && items.size() % 2 != 0 ? 62 : 61;

				// The bottom margin goes on the last grid row. With 5 items only index 4, the
				// full-width cell, gets it. With 4 items indexes 2 and 3, the two halves of the
				// last row, both get it.
				mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, type)
						.setVideo(video)
						.setId(video.getId())
						.setSpanWidth(type == 61 ? 0.5f : 1)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShoulApplyMarginTop(false)
						.setShoulApplyMarginBottom(i == size - 1 || (size % 2 == 0 && i == size - 2))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId,
										items, itemPosition, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
										R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
			}
		}

		// Runs after every item is added, including when none were, so listeners only see the
		// finished list.
		notifyDataRefreshed();
	}

	/**
	 * Returning false asks the base class to draw no top border above the header for this grid
	 * layout.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

}
