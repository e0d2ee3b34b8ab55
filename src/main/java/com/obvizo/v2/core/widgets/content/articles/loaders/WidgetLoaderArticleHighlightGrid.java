/*
 * Turns a loaded item list into grid cells for a highlight widget: one category header cell, then
 * half-width article cells laid out two per row. createGBWidgetItemsFromDataList clears
 * mWidgetItems, rebuilds it from a capped copy of the input and ends with notifyDataRefreshed. The
 * header's width depends on whether the item count is even, so that the header and the articles
 * pack into full rows. Margins go on the cells that touch the grid's top and bottom edges.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight : Grid
 *
 */

public class WidgetLoaderArticleHighlightGrid extends WidgetLoaderContent {

	public WidgetLoaderArticleHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loadingListener) {
		super(context, widgetId, loadingListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		// Caps the input at mNbItems and copies it, so the click listeners below hold a list that
		// later changes to data cannot reach; with 7 items and mNbItems 4, only the first 4 are
		// kept.
		final List<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();
		int size = items.size();
		final boolean headerEnable = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// An even count gives the header a row of its own. An odd count makes the header half
		// width so it shares the first row with article 0; for example, 3 items give the rows
		// header+0 and 1+2.
		final boolean pair = (size % 2 == 0);

		if(!items.isEmpty()) {
			// Category header cell (layout type 51)
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
				.setId(mWidgetId)
				.setSpanWidth((pair) ? 1.0f : 0.5f)
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShoulApplyMarginTop(!headerEnable)
				.setShoulApplyMarginBottom(size < 2)
				.setClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a deep link from the parent section id and this widget's
						// sub-category index, then hands it to the links manager to open that
						// category in its section.
						String query = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
						String urlCat = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + query;
						GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, urlCat, null), mParentSectionWidgetId, query);
					}
				}).build());
		}

		// Only GBArticle entries get a cell, but size and the positions still count every item.
		for (int itemPosition = 0; itemPosition < items.size(); itemPosition++) {
			if (items.get(itemPosition) instanceof GBArticle) {
				GBArticle article = (GBArticle)items.get(itemPosition);
				// The first article gets a top margin only when the count is odd and the header
				// setting is off, because it then sits in the top row beside the header. The last
				// two positions get a bottom margin as the final row; with 4 items, these are
				// positions 2 and 3.
				final int position = itemPosition;
				// Half-width article cell (layout type 59)
				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 59)
					.setArticle(article)
					.setId(article.getId())
					.setSpanWidth(0.5f)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Passes the whole capped list and the tapped index, so the detail
							// screen receives every item rather than just this one.
							Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, position, mContext);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.setShoulApplyMarginTop(itemPosition == 0 && !pair && !headerEnable)
					.setShoulApplyMarginBottom((itemPosition == size - 1) || (itemPosition == size - 2))
					.build());
			}
		}
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// Returns false, so no top border is requested for this grid's header.
		return false;
	}

}
