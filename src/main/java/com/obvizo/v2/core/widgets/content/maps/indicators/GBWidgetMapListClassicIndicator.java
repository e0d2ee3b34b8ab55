/*
 * Binds one map place to a WMapListClassicCell as a classic list row with a title, an address
 * line, an optional medium thumbnail and a distance label. refreshCell puts the distance in one of
 * two views: mImageDistance when thumbnails are shown and mNoImageDistance otherwise. It then
 * applies the base class borders and margins and turns on the bottom divider. getUIParameters
 * builds plain WidgetCommonBaseUIParameters for the widget, which initCell hands to the cell. The
 * indicator keeps no state of its own beyond the base class.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapListClassicCell;

public class GBWidgetMapListClassicIndicator extends WidgetBaseIndicator{

    public GBWidgetMapListClassicIndicator(GBWidgetItem item){
        super(item);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams,int position, int itemCount){
        super.refreshCell(holder,adapter,uiParams,position,itemCount);

        final WMapListClassicCell itemView = (WMapListClassicCell) holder.itemView;
        final GBMaps map = getObjectData().getPlace();

            if(map.isAvailableForSubscription()){
                // Subscription places pass the configured title font size unchanged; no fallback
                // is used when it is zero or less.
                itemView.mItemTitleView.configureItem(uiParams.mTitleFont.getSize(),map.getTitle());
            }else {
                itemView.mItemTitleView.configureItem(map.getTitle());
            }

            // Address visibility here depends only on the address string, not on mShowInfos.
            if(Utils.isStringNonNull(map.getAddress())){
                itemView.mAddressContainer.setVisibility(View.VISIBLE);
                itemView.mSubtitle.setText(map.getAddress());
            }else{
                itemView.mAddressContainer.setVisibility(View.GONE);
            }

            // With thumbnails on, mImageDistance is hidden with INVISIBLE, so its space is kept.
            // With thumbnails off, mNoImageDistance is hidden with GONE and takes no room.
            if(uiParams.mShowThumb)
            {
                final GBImageLoader imgLoader = GBImageLoader.Companion.init();
                imgLoader.url(map.getMediumThumbnailByDensity());
                imgLoader.displayInto(itemView.mImage);
                imgLoader.defaultBitmap(uiParams.mDefaultBitmap);
                imgLoader.useCache();
                imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
                imgLoader.loadImage();


                if(Utils.isStringValid(map.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
                    // A subscription place without the full version hides the distance even when a
                    // distance string is available.
                    if(map.isAvailableForSubscription() && !map.isFullVersion()){
                        itemView.mImageDistance.setVisibility(View.INVISIBLE);
                    }else{
                        itemView.mImageDistance.setVisibility(View.VISIBLE);
                        itemView.mImageDistance.setText(map.getDistanceString());
                    }
                }
                else {
                    itemView.mImageDistance.setVisibility(View.INVISIBLE);
                }

            }else {
                if(Utils.isStringValid(map.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
                    if(map.isAvailableForSubscription() && !map.isFullVersion()){
                        itemView.mNoImageDistance.setVisibility(View.GONE);
                    }else{
                        itemView.mNoImageDistance.setVisibility(View.VISIBLE);
                        itemView.mNoImageDistance.setText(map.getDistanceString());
                    }
                }else {
                    itemView.mNoImageDistance.setVisibility(View.GONE);
                }
            }

            manageBorders(itemView,uiParams);
            manageMargins(itemView,uiParams);
            // The divider is shown on every row, the last one included.
            itemView.showBottomDivider(true);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent){
        return new WMapListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams){
        ((WMapListClassicCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId){
        // Plain common parameters are enough here, because initCell and refreshCell read only
        // fields of the base type.
        final WidgetCommonBaseUIParameters uiParams = new WidgetCommonBaseUIParameters();
        uiParams.generateWidgetParameters(sectionId,widgetItem.getWidgetId());
        return uiParams;
    }

    @Override
    public GBWidgetMap getObjectData(){
        return (GBWidgetMap) super.getObjectData();
    }

}
