/*
 * Builds a single banner widget item that holds one user cell for each GBUser among the first
 * mNbItems input items; items of other types are skipped. createGBWidgetItemsFromDataList clears
 * the previous items, builds the cells, wraps them in one GBWidgetBannerItem, and then notifies
 * the listener. Each cell's click listener opens the detail screen on the truncated copy of the
 * list at that cell's index. selfInit marks the loader as standalone.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderUserBannerClassicRounded extends WidgetLoaderContent{
	
	public WidgetLoaderUserBannerClassicRounded(Context context, String widgetId,WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId,widgetLoaderListener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// The header gets no top border here, unlike the users list loader, which returns true.
		return false;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// This is a detached copy of the first min(size, mNbItems) items; for example, 10 items
		// with mNbItems 4 gives 4 items. The click listeners read this copy, so later changes to
		// the caller's list do not reach them.
		final ArrayList<GBItem> itemsCopy =new  ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins=true;
		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		List<GBWidgetItem> userCells = new ArrayList<GBWidgetItem>();
		for (int i = 0; i < itemsCopy.size(); i++) {
			// Skipped items still use up an index, so i counts positions in itemsCopy and not
			// cells; for [article, user], the user cell gets position 1 and no cell gets a top
			// border.
			if (!(itemsCopy.get(i) instanceof GBUser)) continue;
			GBUser user = (GBUser) (itemsCopy.get(i));
			
			// The loop variable is copied into a final local so the anonymous listener can capture
			// it.
			final int itemPosition = i;
			final GBWidgetUser item = new GBWidgetUser
					.Builder(mWidgetId, 46)
					.setGBUser(user)
					.setId(user.getId())
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(i==0)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mContext,mParentSectionWidgetId, itemsCopy, itemPosition);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build();
			userCells.add(item);
		}
		
		// The banner is added only when at least one user was found; otherwise mWidgetItems stays
		// empty, but the refresh below still fires.
		if(!userCells.isEmpty()){
			int widgetHeight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h);
			// The banner takes a top margin only when the widget header is disabled, and it always
			// shows a bottom border.
			final GBWidgetItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(userCells)
					.setWidgetHeight(widgetHeight)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!headerEnabled)
					.setShowBorderBottom(true)
					.build();
			mWidgetItems.add(banner);
		}
		notifyDataRefreshed();
	}
	
	@Override
	public void selfInit(){
		super.selfInit();
		// This is set after super.selfInit(), so it overrides any value the base initialisation
		// assigns.
		mStandalone= true;
	}
}
