/*
 * Binds a map place to a WMapBannerPolaroidCell in a recycler list, using the same create, init
 * and refresh steps as the other map banner indicators. refreshCell chooses header, title, address
 * and distance content from the parameters' flags, widget settings and the place's subscription
 * state. The background image is loaded only when the place has a non-null thumbnail URL;
 * otherwise the view is hidden. Unlike the minimal variant, the title size has no fallback and no
 * default bitmap, borders or margins are applied.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerPolaroidCell;

public class GBWidgetMapBannerPolaroidIndicator extends WidgetBaseIndicator {

	public GBWidgetMapBannerPolaroidIndicator(GBWidgetItem gbWidgetItem) {
		super(gbWidgetItem);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder itemHolder, GBBaseRecyclerAdapter recyclerAdapter, 
									CommonListCellBaseUIParameters params, int position, int type) {
		// The base refresh runs first, then the polaroid-specific fields are bound.
		super.refreshCell(itemHolder, recyclerAdapter, params, position, type);
		
		WMapBannerPolaroidCell cell = (WMapBannerPolaroidCell) itemHolder.itemView;
		GBMaps place = getObjectData().getPlace();
		
		WMapBannerPolaroidCell.UIParameters uiParams = (WMapBannerPolaroidCell.UIParameters)params;
		
		if (uiParams.mShowText) {
			cell.mHeader.setVisibility(View.VISIBLE);
			// Fills the per-widget text template with the place's values for the header.
			String text = place.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
			cell.mHeader.setText(text);
		} else {
			cell.mHeader.setVisibility(View.GONE);
		}
		
		if (place.isAvailableForSubscription()) {
			// Subscription places use mUneTitleFont's size exactly as configured; no fallback is
			// applied when it is zero.
			cell.mItemTitleView.configureItem(uiParams.mUneTitleFont.getSize(), place.getTitle());
		} else {
			cell.mItemTitleView.configureItem(place.getTitle());
		}
		
		// Visibility is set in both branches so a recycled cell does not keep the state from an
		// earlier place.
		if (uiParams.mShowInfos) {
			cell.mAddressContainer.setVisibility(View.VISIBLE);
			cell.mAddress.setText(place.getAddress());
		} else {
			cell.mAddressContainer.setVisibility(View.GONE);
		}

		// Needs a valid distance string and distance not disabled for the widget. Subscription
		// places lacking the full version still hide it. INVISIBLE rather than GONE keeps the row
		// layout stable.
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
		
		// Only a non-null URL starts a load. Hiding the background otherwise also clears any image
		// left on a recycled cell.
		if (Utils.isStringNonNull(place.getXLargeThumbnailByDensity())) {
			cell.mBackground.setVisibility(View.VISIBLE);
			GBImageLoader imageLoader = GBImageLoader.Companion.init();
			imageLoader.url(place.getXLargeThumbnailByDensity());
			imageLoader.displayInto(cell.mBackground);
			imageLoader.useCache();
			imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
			imageLoader.loadImage();
		} else {
			cell.mBackground.setVisibility(View.GONE);
		}
		
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		// Creates a fresh cell view; styling happens later in initCell.
		return new WMapBannerPolaroidCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder itemHolder, CommonListCellBaseUIParameters params) {
		WMapBannerPolaroidCell cell = (WMapBannerPolaroidCell) itemHolder.itemView;
		WMapBannerPolaroidCell.UIParameters gbParams = (WMapBannerPolaroidCell.UIParameters)params;
		// The cast requires the parameters built by getUIParameters below.
		cell.initUI(gbParams);
	}
	
	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// New parameters per call, filled from this widget's settings.
		WMapBannerPolaroidCell.UIParameters params = new WMapBannerPolaroidCell.UIParameters();	
		params.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		return params;
	}
	
	@Override
	public GBWidgetMap getObjectData() {
		// Narrows the data to GBWidgetMap; other data types throw a ClassCastException.
		return (GBWidgetMap) super.getObjectData();
	}
}
