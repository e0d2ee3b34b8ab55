/*
 * Binds a map place to a WMapBannerVisualCell. refreshCell sets the title, uses the address as the
 * subtitle, sets the distance and loads the thumbnail into the image. initCell also sets the
 * widget padding. When the widget shows both top and bottom borders, it widens the content to the
 * parent and the inner widget content to the full screen width. getUIParameters fills its
 * parameters through generateWidgetBannerParameters rather than generateWidgetParameters.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

public class GBWidgetMapBannerVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetMapBannerVisualIndicator(GBWidgetItem gbWidgetItem) {
		super(gbWidgetItem);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder itemHolder, GBBaseRecyclerAdapter recyclerAdapter, 
								CommonListCellBaseUIParameters params, int position, int type) {
		// The base refresh runs before the visual-cell binding.
		super.refreshCell(itemHolder, recyclerAdapter, params, position, type);
		
		WMapBannerVisualCell cell = (WMapBannerVisualCell) itemHolder.itemView;
		GBMaps place = getObjectData().getPlace();
		
		if (place.isAvailableForSubscription()) {
			// The title size for subscription places comes straight from params.mTitleFont with no
			// fallback value.
			cell.mItemTitleView.configureItem(params.mTitleFont.getSize(), place.getTitle());
		} else {
			cell.mItemTitleView.configureItem(place.getTitle());
		}
		// The address is always shown in this layout; no flag hides it.
		cell.mSubtitle.setText(place.getAddress());
		
		// Distance is visible only with a valid string and distance not disabled for the widget.
		// Subscription places without the full version hide it, and INVISIBLE keeps its space.
		if (Utils.isStringValid(place.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())) {
			if (place.isAvailableForSubscription() && !place.isFullVersion()) {
				cell.mDistance.setVisibility(View.INVISIBLE);
			} else {
				cell.mDistance.setVisibility(View.VISIBLE);
				cell.mDistance.setText(place.getDistanceString());
			}
		} else {
			cell.mDistance.setVisibility(View.INVISIBLE);
		}
		
		// Loads into mImage with params.mDefaultBitmap as the default bitmap, using the cache and
		// a fade-in plugin.
		GBImageLoader imageLoader = GBImageLoader.Companion.init();
		imageLoader.url(place.getXLargeThumbnailByDensity());
		imageLoader.displayInto(cell.mImage);
		imageLoader.defaultBitmap(params.mDefaultBitmap);
		imageLoader.useCache();
		imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
		imageLoader.loadImage();
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WMapBannerVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder itemHolder, CommonListCellBaseUIParameters params) {
		WMapBannerVisualCell cell = (WMapBannerVisualCell) itemHolder.itemView;
		WMapBannerVisualCell.UIParameters gbParams = (WMapBannerVisualCell.UIParameters)params;
		cell.initUI(gbParams);
		
		// Three padding values in pixels, read from dimension resources for the banner visual
		// layout.
		int rightPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
		int leftPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
		int topBottomPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);
		
		// The casts below require both containers to sit inside FrameLayouts. For example, on a
		// 1080 px wide screen the widget content becomes exactly 1080 px wide, while the outer
		// content matches its parent.
		if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
			Point screenSize = UiUtils.getScreenDimensions(cell.getContext());
			
			FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
			contentLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			cell.getContent().setLayoutParams(contentLayoutParams);
			cell.invalidate();
			
			FrameLayout.LayoutParams widgetContentLayoutParams = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
			widgetContentLayoutParams.width = screenSize.x;
			cell.getWidgetContent().setLayoutParams(widgetContentLayoutParams);
			cell.invalidate();
			
			// In this branch showBorderTop is already true, so the left padding is always
			// leftPadding, and leftPadding is reused on the right for symmetric insets.
			cell.setWidgetPadding(widgetItem.showBorderTop() ? leftPadding: 0, topBottomPadding, leftPadding, topBottomPadding);
		} else {
			// Left padding applies only with a top border. For example, top border on and bottom
			// off gives (leftPadding, topBottomPadding, rightPadding, topBottomPadding); top
			// border off gives 0 on the left.
			cell.setWidgetPadding(widgetItem.showBorderTop() ? leftPadding: 0, topBottomPadding, rightPadding, topBottomPadding);
		}
	}
	
	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		WMapBannerVisualCell.UIParameters params = new WMapBannerVisualCell.UIParameters();	
		// Uses the banner-specific generator, so these parameters are filled differently from the
		// minimal and polaroid indicators.
		params.generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
		return params;
	}
	
	@Override
	public GBWidgetMap getObjectData() {
		// Narrows the data to GBWidgetMap; other types fail with a ClassCastException.
		return (GBWidgetMap) super.getObjectData();
	}
}
