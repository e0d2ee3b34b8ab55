/*
 * Builds one full-width GBWidgetUser cell for each GBUser among the first mNbItems input items and
 * adds each cell directly to mWidgetItems. The first and last positions get border and margin
 * flags so the cells form one block. Each cell's click opens the detail screen on the truncated
 * copy at that cell's index, and the listener is notified once all cells are built.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Users list loader 
 * Builds one list cell per user and adds it to its own list of WidgetItems
 *
 */
public class WidgetLoaderUsersListClassic extends WidgetLoaderContent{
	
	public WidgetLoaderUsersListClassic(Context context, String widgetId,WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId,widgetLoaderListener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// The header gets a top border in this list layout.
		return true;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// This detached copy of at most mNbItems items is what the click listeners later pass to
		// the detail screen.
		final ArrayList<GBItem> itemsCopy =new  ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
		
		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		for (int i = 0; i < itemsCopy.size() && i<mNbItems; i++) {
			// Non-user items are skipped but keep their index, so the first/last flags below are
			// checked against positions in itemsCopy.
			if (!(itemsCopy.get(i) instanceof GBUser)) continue;
			final GBUser user = (GBUser) (itemsCopy.get(i));
			final int itemPosition=i;
			// Top border and top margin apply only at index 0 when the header is disabled; bottom
			// border and bottom margin apply at index itemsCopy.size()-1. For [user, user,
			// article], the cell at index 1 gets no bottom flags because index 2 is the last one.
			final GBWidgetUser item = new GBWidgetUser
					.Builder(mWidgetId, 29)
					.setGBUser(user)
					.setSpanWidth(1f)
					.setId(user.getId())
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(i==0 && !headerEnabled)
					.setShowBorderBottom(i==itemsCopy.size()-1)
					.setShoulApplyMarginTop(i==0 && !headerEnabled)
					.setShoulApplyMarginBottom(i==itemsCopy.size()-1)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mContext,mParentSectionWidgetId, itemsCopy, itemPosition);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build();
			mWidgetItems.add(item);
		}
		
		// This is called even when no users were found, so an empty item list is also reported.
		notifyDataRefreshed();
	}
	
	@Override
	public void selfInit(){
		super.selfInit();
		// This is set after the base selfInit so the base call cannot replace it.
		mStandalone= true;
	}
}
