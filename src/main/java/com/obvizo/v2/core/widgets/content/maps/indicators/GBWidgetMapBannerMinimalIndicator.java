/*
 * Binds a map place to a WMapBannerMinimalCell in a recycler list. getViewCell creates the cell,
 * and initCell styles it through initUI with parameters built by getUIParameters. refreshCell then
 * fills it on each bind from getObjectData().getPlace(). Per-widget settings, the parameters' show
 * flags and the place's subscription and full-version state decide which texts appear. The
 * background image goes through GBImageLoader, and borders, margins and the bottom divider are
 * applied on every refresh. refreshCell and initCell cast their params to
 * WMapBannerMinimalCell.UIParameters, so they need the object produced by getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerMinimalCell;

public class GBWidgetMapBannerMinimalIndicator extends WidgetBaseIndicator {
	
	public GBWidgetMapBannerMinimalIndicator(GBWidgetItem gbWidgetItem) {
		super(gbWidgetItem);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder itemHolder, GBBaseRecyclerAdapter recyclerAdapter,
			CommonListCellBaseUIParameters params, int position, int what) {
		
		// The base refresh runs before the cell-specific binding.
		super.refreshCell(itemHolder, recyclerAdapter, params, position, what);
		
		WMapBannerMinimalCell cell = (WMapBannerMinimalCell) itemHolder.itemView;
		
		GBMaps place = getObjectData().getPlace();
		
		WMapBannerMinimalCell.UIParameters uiParams = (WMapBannerMinimalCell.UIParameters)params;	
		
		// The header text is a per-widget template whose tags the place replaces with its own
		// values.
		if (uiParams.mShowText) {
			cell.mHeader.setVisibility(View.VISIBLE);
			cell.mHeader.setText(place.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));
		} else {
			cell.mHeader.setVisibility(View.GONE);
		}
		// Subscription places get an explicit title size that falls back to 26 when the configured
		// size is not positive: size 0 gives 26, size 18 gives 18.
		if (place.isAvailableForSubscription()) {
			int fontSize = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 26;
			cell.mItemTitleView.configureItem(fontSize, place.getTitle());
		} else {
			cell.mItemTitleView.configureItem(place.getTitle());
		}
		
		if (uiParams.mShowInfos) {
			cell.mAddressContainer.setVisibility(View.VISIBLE);
			cell.mAddress.setText(place.getAddress());
		} else {
			cell.mAddressContainer.setVisibility(View.GONE);
		}
		
		// Distance is shown only when the place has a valid distance string and the widget does
		// not disable it. Subscription places without the full version hide it too. INVISIBLE
		// keeps the view's space, so the layout does not shift between rows.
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
	
		// The URL is passed without a check, and params.mDefaultBitmap is set as the loader's
		// default bitmap. loadImage is called after the target, cache and fade plugin are
		// configured.
		GBImageLoader imageLoader = GBImageLoader.Companion.init();
		imageLoader.url(place.getXLargeThumbnailByDensity());
		imageLoader.displayInto(cell.mBackground);
		imageLoader.defaultBitmap(params.mDefaultBitmap);
		imageLoader.useCache();
		imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
		imageLoader.loadImage();
		
		// Called on every bind, so a recycled cell is reset to this widget's borders, margins and
		// divider.
		manageBorders(cell, params);
		manageMargins(cell, params);
		cell.showBottomDivider(true);
		
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WMapBannerMinimalCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder itemHolder, CommonListCellBaseUIParameters params) {
		WMapBannerMinimalCell cell = (WMapBannerMinimalCell) itemHolder.itemView;
		WMapBannerMinimalCell.UIParameters gbParams = (WMapBannerMinimalCell.UIParameters)params;
		cell.initUI(gbParams);
	}
	
	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Builds new parameters on each call from the section and this widget's id.
		WMapBannerMinimalCell.UIParameters params = new WMapBannerMinimalCell.UIParameters();	
		params.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		return params;
	}
	
	@Override
	public GBWidgetMap getObjectData() {
		// Narrows the base data to GBWidgetMap; any other data type fails with a
		// ClassCastException.
		return (GBWidgetMap) super.getObjectData();
	}
}
