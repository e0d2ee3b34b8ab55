/*
 * Builds a video list whose first row uses a lead layout (type 13) and whose remaining rows use
 * the classic layout (type 12). The input is capped at mNbItems. Edge margins and borders go on
 * the first and last rows according to the header setting. Each row opens the video detail screen
 * at its position, and notifyDataRefreshed reports the rebuilt list.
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

public class WidgetLoaderVideoListUneClassic extends WidgetLoaderContent {

	public WidgetLoaderVideoListUneClassic(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

		// At most mNbItems leading entries are copied. A limit of 6 on 20 entries keeps indexes 0
		// to 5, and the copy outlives the call for use by the listeners.
		ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

		// Cleared so repeated calls start from an empty row list.
		mWidgetItems.clear();

		boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		// The type is picked from the index before the video check. If entry 0 is not a video, no
		// row gets type 13, and the next video still uses type 12.
		for (int i = 0; i < items.size(); i++) {

			// First item uses the "une" layout (13), the rest the classic one (12)
			int type = i == 0 ? 13 : 12;

			if (items.get(i) instanceof GBVideo) {

				GBVideo video = (GBVideo) items.get(i);

				// Captured so the click opens the detail screen over the whole kept list at this
				// index.
				final int itemPosition = i;

				// Top margin and border only on row 0 with the header off. The bottom ones only on
				// the last index, so a single video gets both. The inherited isUnderNavbarEnabled
				// is asked for each row.
				mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, type)
						.setVideo(video)
						.setSpanWidth(1)
						.setId(video.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShoulApplyMarginTop((i == 0 && !isHeaderEnabled))
						.setShoulApplyMarginBottom(i == items.size() - 1)
						.setShowBorderTop(i == 0 && !isHeaderEnabled)
						.setShowBorderBottom(i == items.size() - 1)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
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

		// Sent once, after all rows are added.
		notifyDataRefreshed();
	}

	/**
	 * True lets the header show a top border, matching row 0 dropping its own when a header
	 * exists.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
