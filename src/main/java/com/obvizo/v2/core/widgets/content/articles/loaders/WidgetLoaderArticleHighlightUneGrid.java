/*
 * Lays out a highlight widget as a full-width category header followed by article cells two per
 * row, where an odd item count ends with one full-width article cell.
 * createGBWidgetItemsFromDataList clears mWidgetItems, refills it from a capped copy of the input,
 * and then calls notifyDataRefreshed. Each article cell opens the detail screen on that capped
 * list at its own index. The header opens the widget's category within its parent section.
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
 * Highlight : Uneven-Grid
 *
 */

public class WidgetLoaderArticleHighlightUneGrid extends WidgetLoaderContent {
	
	public WidgetLoaderArticleHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loadingListener) {
		super(context, widgetId, loadingListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		// Caps the input at mNbItems and copies it, so the listeners below capture a list that
		// later changes to data cannot reach.
		final List<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();
		final boolean headerEnable = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int size = items.size();

		// The header always spans a full row, so its width needs no parity check; it gets a top
		// margin only when the header setting is off.
		if(!items.isEmpty()) {
			// Category header cell (layout type 52)
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
				.setId(mWidgetId)
				.setSpanWidth(1.0f)
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShoulApplyMarginTop(!headerEnable)
				.setShoulApplyMarginBottom(items.isEmpty())
				.setClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a deep link from the parent section id and this widget's
						// sub-category index and asks the links manager to open that section.
						String query = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
						String urlCat = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + query;
						GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, urlCat, null), mParentSectionWidgetId, query);
					}
				}).build());
		}
		// Non-article entries get no cell, but they still count in items.size(), which sets both
		// the parity and which position is last.
		for (int itemPosition = 0; itemPosition < items.size(); itemPosition++) {
			if (items.get(itemPosition) instanceof GBArticle) {
				GBArticle article = (GBArticle)items.get(itemPosition);
				int id;
				// True only for the last position of an odd-length list. With 5 items, positions 0
				// to 3 fill two half-width rows and position 4 gets the full-width cell; with 4
				// items, no position does.
				boolean lastItemFullwidth = (itemPosition + 1 == items.size() && items.size() % 2 != 0);
				// 60: full-width article cell, 59: half-width article cell
				if (lastItemFullwidth) {
					id = 60;
				} else {
					id = 59;
				}
				final int position = itemPosition;
				// The bottom margin goes to the cells of the final row: only the last position
				// when the count is odd, and the last two when it is even, for example positions 2
				// and 3 of 4.
				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, id)
					.setArticle(article)
					.setId(article.getId())
					.setSpanWidth(id == 59 ? 0.5f : 1.0f)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(false)
					.setShoulApplyMarginBottom((itemPosition == size - 1) || (size % 2 == 0 && itemPosition == size - 2))
					.setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the article detail screen with the full capped list and the
							// tapped index, using lateral forward animations.
							Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, position, mContext);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build());
			}
		}
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// Returns false, so no top border is requested for this layout's header.
		return false;
	}

}
