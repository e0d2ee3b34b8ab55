/*
 * Binds a GBMaps item to a MapsListClassicCell for the recycler indicator framework: getViewCell
 * creates the view, initCell applies the shared UI params, and refreshCell fills the title,
 * subtitle, distance, thumbnail, borders and divider for one position. getUIParameters builds
 * those params from the section's settings.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.GraphRequest;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;
import com.obvizo.v2.data.Settings;

/**
 * {@link GBRecyclerViewIndicator} used by Maps List Module to display an item as a classic list cell
 */
public class MapsListClassicCellIndicator extends GBRecyclerViewIndicator<MapsListClassicCell, GBMaps, MapsListClassicCell.MapsListClassicCellUIParams> {

    public MapsListClassicCellIndicator(GBMaps item) {
        super(item);
    }

    /*--------------------------------------------*\
        Inheritance method
    \*--------------------------------------------*/

    @Override
    public MapsListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new MapsListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<MapsListClassicCell> holder, MapsListClassicCell.MapsListClassicCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<MapsListClassicCell> holder, GBBaseRecyclerAdapter adapter, MapsListClassicCell.MapsListClassicCellUIParams params, int position, int barposition) {

        // Items available for subscription get their title configured with the font size from the
        // params, and the others use the single-argument form.
        if(getObjectData().isAvailableForSubscription()){
            holder.getView().getItemTitleView().configureItem(params.mTitleFont.getSize(),getObjectData().getTitle());
        }else{
            holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());
        }

        holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));

        // Distance is hidden when its string is invalid or the section disables distance; a
        // subscription item shows it only in its full version.
        if (!Utils.isStringValid(getObjectData().getDistanceString()) || Settings.getGbsettingsSectionDistancedisabled(params.mSectionId)) {
            // Logged under the Facebook SDK's GraphRequest tag.
            GBLog.d(GraphRequest.TAG, "NO GEOLOC");
            holder.getView().getDistance().setVisibility(View.GONE);
        } else {
            if (!getObjectData().isAvailableForSubscription() || getObjectData().isFullVersion()) {
                GBLog.d(GraphRequest.TAG, getObjectData().getDistanceString());
                holder.getView().getDistance().setVisibility(View.VISIBLE);
                holder.getView().getDistance().setText(getObjectData().getDistanceString());
            } else {
                holder.getView().getDistance().setVisibility(View.GONE);
            }
        }

        // Caps the cell at 4 lines with rules for the title and, only while it is visible, the
        // subtitle, observed on the cell view.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        builder.addRule(holder.getView().getTitle(), 0, 3);
        builder.setMaxLines(4);
        if (holder.getView().getSubtitle().getVisibility() != View.GONE) {
            builder.addRule(holder.getView().getSubtitle(), 1, 2);
        }
        builder.build();


        //Gestion image
        if (params.mShowThumb) {
            // The default bitmap from the params is passed with the thumbnail; with mShowThumb
            // false the icon is not loaded here.
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), params.mDefaultBitmap);
        }

        // Gestion des borders
        holder.getView().showBorders(params.mMarginLeft > 0,
                (params.mMarginTop > 0) && (position == 0),
                params.mMarginRight > 0,
                (params.mMarginBottom > 0) && (position == adapter.getGBItemsCount() - 1));

        // Every row except the last gets a divider.
        holder.getView().showDivider(position != adapter.getGBItemsCount() -1);

    }

    @Override
    public MapsListClassicCell.MapsListClassicCellUIParams getUIParameters(String sectionId) {
        // A new params object is built on each call from the section's settings.
        MapsListClassicCell.MapsListClassicCellUIParams params = new MapsListClassicCell.MapsListClassicCellUIParams();
        params.generateParameters(sectionId);
        return params;
    }
}
