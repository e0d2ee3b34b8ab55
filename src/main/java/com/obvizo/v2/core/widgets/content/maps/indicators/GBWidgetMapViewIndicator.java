/*
 * Renders a widget as one map cell. getViewCell creates a WMapViewCell, and initCell styles it
 * with the parameters that getUIParameters builds. refreshCell then sizes the cell to the widget
 * height and plots the widget's items once the map is ready. Before plotting, getMapListWidgets
 * drops each GBWidgetMap whose place is available for subscription but is not the full version.
 * getObjectData narrows the stored widget item to GBWidgetMapViewItem, and the other methods rely
 * on that cast.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapViewCell;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.List;

public class GBWidgetMapViewIndicator extends WidgetBaseIndicator {

    public GBWidgetMapViewIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int numberOfItemsForSection) {
        super.refreshCell(holder, adapter, parameters, position, numberOfItemsForSection);

        // getViewCell returns a WMapViewCell, so the holder's view is cast back to that type here.
        final WMapViewCell cell = (WMapViewCell) holder.itemView;

        //Adapt cell height to the widget height.
        RelativeLayout.LayoutParams lprms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getObjectData().getWidgetHeight());

        cell.setLayoutParams(lprms);

        // The map is requested only when at least one item survives filtering, and the section id
        // is read from the first item and passed for all of them.
        List<GBWidgetItem> gbWidgetItems = getMapListWidgets();
        if (!gbWidgetItems.isEmpty()) {
            final List<GBWidgetItem> widgetItems = gbWidgetItems;
            final String mapSectionId = gbWidgetItems.get(0).getParentWidgetSectionId();
            // getMapAsync hands over the map later, so the cell and the item list are captured as
            // finals for use in the callback.
            cell.getMapView().getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.setMyLocationEnabled(false);
                    cell.refreshMapPoints(googleMap, widgetItems, mapSectionId, getObjectData().getWidgetId());
                }
            });
        }

        // Horizontal padding is set to zero while the content's existing top and bottom padding
        // are passed back unchanged.
        cell.setContentPadding(0,
                cell.getContent().getPaddingTop(),
                0,
                cell.getContent().getPaddingBottom());
    }

    /**
     * Get map points, without the places reserved to subscribers
     *
     */
    private List<GBWidgetItem> getMapListWidgets() {
        List<GBWidgetItem> mapWidgetItems = getObjectData().getWidgetItemsList();

        if(!mapWidgetItems.isEmpty()) {
            // Removing at i shifts later entries left, so i is decremented to check the same index
            // again; e.g. with [A, B, C], if A is removed then B moves to index 0 and is checked
            // next.
            for (int i = 0; i < mapWidgetItems.size(); i++) {

                if (mapWidgetItems.get(i) instanceof GBWidgetMap) {
                    GBWidgetMap map = (GBWidgetMap) mapWidgetItems.get(i);
                    if (map.getPlace().isAvailableForSubscription() && !map.getPlace().isFullVersion()) {
                        mapWidgetItems.remove(i);
                        i--;
                    }
                }
            }
        }
        return mapWidgetItems;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapViewCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder h, CommonListCellBaseUIParameters uiParameters) {
        WMapViewCell cell = (WMapViewCell) h.itemView;
        // The cast expects the parameters that getUIParameters builds, which are always a
        // WidgetCommonBaseUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters commonBaseUIParameters = new WidgetCommonBaseUIParameters();
        // Parameters are generated from both the section id and this widget's id.
        commonBaseUIParameters.generateWidgetParameters(sectionId, widgetItem.getWidgetId());

        return commonBaseUIParameters;
    }

    @Override
    public GBWidgetMapViewItem getObjectData() {
        // Throws ClassCastException if the indicator was built with a widget item of another type.
        return (GBWidgetMapViewItem) super.getObjectData();
    }
}
