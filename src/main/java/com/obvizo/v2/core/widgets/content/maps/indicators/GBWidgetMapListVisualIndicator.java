/*
 * Binds one map place to a WMapListVisualCell as an image-led list row: title, address, distance,
 * and an extra-large thumbnail that has the parameters' default bitmap set. refreshCell runs after
 * the base class refresh and ends with the base border and margin handling. getViewCell, initCell
 * and getUIParameters supply the view and its WMapListVisualCell.UIParameters. The parameter cast
 * in refreshCell needs that subclass, so the parameters must come from getUIParameters.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapListVisualCell;

public class GBWidgetMapListVisualIndicator extends WidgetBaseIndicator{


    public GBWidgetMapListVisualIndicator(GBWidgetItem item){
        super(item);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams,int position, int itemCount){
        super.refreshCell(holder,adapter,uiParams,position,itemCount);

        final WMapListVisualCell itemView = (WMapListVisualCell) holder.itemView;
        // This cast gives access to mUneTitleFont, and it fails unless uiParams came from
        // getUIParameters.
        final WMapListVisualCell.UIParameters parameters = (WMapListVisualCell.UIParameters) uiParams;
        final GBMaps map = getObjectData().getPlace();

            if(map.isAvailableForSubscription()){
                // Subscription places take their size from mUneTitleFont rather than mTitleFont.
                itemView.mItemTitleView.configureItem(parameters.mUneTitleFont.getSize(),map.getTitle());
            }else{
                itemView.mItemTitleView.configureItem(map.getTitle());
            }

            map.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
            // The address shows whenever it passes Utils.isStringNonNull; there is no mShowInfos
            // check.
            if(Utils.isStringNonNull(map.getAddress())){
                itemView.mAddressContainer.setVisibility(View.VISIBLE);
                itemView.mAddressText.setText(map.getAddress());
            }else{
                itemView.mAddressContainer.setVisibility(View.GONE);
            }

            // A hidden distance uses GONE, so its space collapses. It shows only with a valid
            // distance, distance enabled for this widget, and a place that is not a subscription
            // place lacking the full version.
            if(Utils.isStringValid(map.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
                if(map.isAvailableForSubscription() && !map.isFullVersion()){
                    itemView.mDistance.setVisibility(View.GONE);
                }else{
                    itemView.mDistance.setVisibility(View.VISIBLE);
                    itemView.mDistance.setText(map.getDistanceString());
                }
            }else {
                itemView.mDistance.setVisibility(View.GONE);
            }

            // The image loads on every refresh whatever mShowThumb says, with caching and a fade
            // plugin.
            final GBImageLoader imgLoader = GBImageLoader.Companion.init();
            imgLoader.url(map.getXLargeThumbnailByDensity());
            imgLoader.displayInto(itemView.mImage);
            imgLoader.defaultBitmap(uiParams.mDefaultBitmap);
            imgLoader.useCache();
            imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imgLoader.loadImage();

            manageBorders(itemView,uiParams);
            manageMargins(itemView,uiParams);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent){
        return new WMapListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams){
        ((WMapListVisualCell)holder.itemView).initUI((WidgetCommonBaseUIParameters)uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId){
        final WMapListVisualCell.UIParameters uiParams = new WMapListVisualCell.UIParameters();
        // The widget id comes from the bound data here, not from widgetItem as in the card and
        // classic indicators.
        uiParams.generateWidgetParameters(sectionId,getObjectData().getWidgetId());
        return uiParams;
    }

    @Override
    public GBWidgetMap getObjectData(){
        return (GBWidgetMap) super.getObjectData();
    }
}
