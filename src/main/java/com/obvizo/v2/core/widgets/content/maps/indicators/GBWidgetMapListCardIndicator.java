/*
 * Binds one map place to a WMapListCardCell as a card row with a title, configurable text, an
 * address, a distance and an extra-large thumbnail. The card view type passed to the constructor
 * is kept and pushed into each cell by initCell. refreshCell fills the content for each bound
 * position and then applies the base class border and margin handling. getUIParameters produces
 * WMapListCardCell.UIParameters, the type that initCell and refreshCell cast the parameters to.
 * Hidden fields use INVISIBLE, which keeps their space in the layout, so a card keeps the same
 * shape whether or not a field is shown.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;

public class GBWidgetMapListCardIndicator extends WidgetBaseIndicator{
    /**
     * Stored at construction and applied to each cell in initCell, not in refreshCell.
     */
    private WMapListCardCell.CardViewType cardViewType = null;

    public GBWidgetMapListCardIndicator(GBWidgetItem item, WMapListCardCell.CardViewType viewType){
        super(item);
        this.cardViewType = viewType;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams,int position, int itemCount) {
        super.refreshCell(holder, adapter, uiParams, position, itemCount);
        final WMapListCardCell itemView = (WMapListCardCell) holder.itemView;
        final GBMaps map = getObjectData().getPlace();

            itemView.getItemTitleView().setVisibility(View.VISIBLE);
            if (map.isAvailableForSubscription()) {
                // Fallback title size for subscription places: the card title dimension in pixels,
                // passed through UiUtils.convertPixelsToDp and truncated to int. A positive
                // configured font size takes priority over it.
                int defaultSize = (int) UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
                int size = (uiParams.mTitleFont.getSize() > 0) ? uiParams.mTitleFont.getSize() : defaultSize;
                itemView.getItemTitleView().configureItem(size, map.getTitle());
            } else {
                itemView.getItemTitleView().configureItem(map.getTitle());
            }
            // The widget's text content setting goes through the place's tag replacement before it
            // becomes the subtitle. It is computed even when mShowText hides the subtitle.
            String text = map.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
            if (((WMapListCardCell.UIParameters) uiParams).mShowText) {
                itemView.getViewTextSubtitle().setVisibility(View.VISIBLE);
                itemView.getViewTextSubtitle().setText(text);
            } else {
                itemView.getViewTextSubtitle().setVisibility(View.INVISIBLE);
            }



        if(uiParams.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())){
            itemView.viewContainerAddress.setVisibility(View.VISIBLE);
            itemView.viewTextAddress.setText(getObjectData().getPlace().getAddress());
        }else{
            // The text is cleared as well as hidden so that a recycled cell does not keep the
            // previous place's address.
            itemView.viewTextAddress.setText("");
            itemView.viewContainerAddress.setVisibility(View.INVISIBLE);
        }

        // The distance shows only with a valid distance string, distance enabled for this widget,
        // and a place that is not a subscription place without the full version.
        if(Utils.isStringValid(map.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
            if(map.isAvailableForSubscription() && !map.isFullVersion()){
                itemView.viewTextDistance.setVisibility(View.INVISIBLE);
            }else{
                itemView.viewTextDistance.setVisibility(View.VISIBLE);
                itemView.viewTextDistance.setText(map.getDistanceString());
            }
        }else {
            itemView.viewTextDistance.setVisibility(View.INVISIBLE);
        }

        // The thumbnail loads on every refresh whatever mShowThumb says, with no default bitmap,
        // using the cache and a fade plugin.
        final GBImageLoader imgLoader = GBImageLoader.Companion.init();
            imgLoader.url(map.getXLargeThumbnailByDensity());
            imgLoader.displayInto(itemView.getViewImageThumbnail());
            imgLoader.useCache();
            imgLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imgLoader.loadImage();

        manageBorders(itemView,uiParams);
        manageMargins(itemView,uiParams);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent){
        return new WMapListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams){
        final WMapListCardCell itemView = (WMapListCardCell) holder.itemView;
        // The cast needs parameters from getUIParameters. The card view type is set right after
        // the UI is initialised.
        itemView.initUI((WMapListCardCell.UIParameters) uiParams);
        itemView.setCurrentCardViewType(cardViewType);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId){
        final WMapListCardCell.UIParameters uiParams = new WMapListCardCell.UIParameters();
        uiParams.generateWidgetParameters(sectionId,widgetItem.getWidgetId());
        return uiParams;
    }

    @Override
    public GBWidgetMap getObjectData(){
        return (GBWidgetMap) super.getObjectData();
    }

}
