/*
 * Builds a vertical list of full-width card cells, one for each GBArticle among the first mNbItems
 * entries of the input. createGBWidgetItemsFromDataList replaces mWidgetItems on each call and
 * ends with notifyDataRefreshed. Tapping a card opens the article detail screen on the capped list
 * at that card's index. The top border and margin go only on the first cell, and only when the
 * header setting is off; the bottom border and margin go on the last cell.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Article list : Card
 *
 */

public class WidgetLoaderArticleListCard extends WidgetLoaderContent {

	public WidgetLoaderArticleListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loadingListener) {
		super(context, widgetId, loadingListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		// Caps the input at mNbItems and copies it, so the click listeners keep a fixed list.
		final List<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();
		final boolean headerEnable = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// The edge flags test positions in the capped list, so when the first or last entry is not
		// a GBArticle, no cell gets that edge.
		for (int itemPosition = 0; itemPosition < items.size(); itemPosition++) {
			if (items.get(itemPosition) instanceof GBArticle) {
				GBArticle article = (GBArticle)items.get(itemPosition);
				// Each cell also passes its position to isUnderNavbarEnabled, and the result sets
				// whether the cell begins under the navigation bar.
				final int position = itemPosition;
				// Card article cell (layout type 5)
				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 5)
					.setArticle(article)
					.setSpanWidth(1.0f)
						.setId(article.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(itemPosition == 0 && !headerEnable)
						.setShowBorderBottom(itemPosition == items.size() - 1)
						.setShoulApplyMarginTop(itemPosition == 0 && !headerEnable)
						.setShoulApplyMarginBottom(itemPosition == items.size() - 1)
					.setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Hands the detail screen the whole capped list and the tapped index,
							// with lateral forward animations.
							Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, position, mContext);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(itemPosition))
					.build());
			}
		}
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// Returns true, asking for a top border on the header above the bordered cards.
		return true;
	}

}
