/*
 * Produces split-style video rows (type 14), one full-width item for each video in the first
 * mNbItems entries. Borders and margins mark the block's edges. The top edge goes on row 0 only
 * without a header, and the bottom edge goes on the last row. Each row's click opens the video
 * detail screen at its index, and notifyDataRefreshed signals that the list is ready.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoListSplit extends WidgetLoaderContent {

	public WidgetLoaderVideoListSplit(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

		// The new ArrayList is a copy of the leading mNbItems entries. 12 entries with a limit of
		// 4 keep indexes 0 to 3, and later edits to dataList do not reach it.
		ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

		// Reset so each call replaces, rather than extends, the row list.
		mWidgetItems.clear();

		boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int size = items.size();

		for (int i = 0; i < size; i++) {

			// A non-video entry yields no row but still occupies its index. If the last kept entry
			// is not a video, no row gets the bottom margin or border.
			if (items.get(i) instanceof GBVideo) {

				GBVideo video = (GBVideo) items.get(i);

				// Passed with the full items list to the detail intent, so the opened screen
				// starts at the tapped video.
				final int itemPosition = i;

				// Split list item type
				mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 14)
						.setVideo(video)
						.setSpanWidth(1)
						.setId(video.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShoulApplyMarginTop(i == 0 && !isHeaderEnabled)
						.setShoulApplyMarginBottom(i == items.size() - 1)
						.setShowBorderTop(i == 0 && !isHeaderEnabled)
						.setShowBorderBottom(i == items.size() - 1)
						.setClickListener(new View.OnClickListener() {
							// The inherited isUnderNavbarEnabled decides per index whether the row
							// should begin under the navigation bar.
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId,
										items, itemPosition, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation,
										R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.build());
			}
		}

		// Issued after the loop, so listeners see every row at once.
		notifyDataRefreshed();
	}

	/**
	 * True gives the header its own top border, which is why row 0 skips the border when a header
	 * is shown.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
