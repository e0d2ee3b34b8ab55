/*
 * Binds a GBWidgetUser to a WUsersListClassicCell in list style. initCell passes the parameters to
 * the cell as WidgetCommonBaseUIParameters. refreshCell fills the title, a container holding
 * distance and info subtitle, and an optional profile thumbnail, and then applies margins, borders
 * and a bottom divider. getUIParameters builds the WUsersListClassicCellUIParameters for the
 * current data's widget id.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUsersListClassicCell;

public class GBWidgetUserListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetUserListClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WUsersListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        WUsersListClassicCell cell = (WUsersListClassicCell) holder.itemView;
        // The parameters reaching this cast come from getUIParameters, whose type is expected to
        // be a WidgetCommonBaseUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters)params);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters params, int position, int dataOffset) {
        super.refreshCell(holder, adapter, params, position, dataOffset);
        WUsersListClassicCell cell = (WUsersListClassicCell) holder.itemView;

        if (Utils.isStringNonNull(getObjectData().getGbUser().getDisplayName())) {
            cell.getViewTextTitle().setVisibility(View.VISIBLE);
            cell.getViewTextTitle().setText(getObjectData().getGbUser().getDisplayName());
        } else {
            cell.getViewTextTitle().setVisibility(View.GONE);
        }

        // With infos enabled, the container is shown and filled first, then hidden again if the
        // subtitle is not valid. For example, an empty subtitle hides the distance along with it.
        if (params.mShowInfos) {
        	cell.getViewAddressContainer().setVisibility(View.VISIBLE);
	        cell.getViewTextDistance().setText(getObjectData().getGbUser().getDistanceString());
            
            // The subtitle is formatted from the widget's info content-type setting, using this
            // user's fields.
            String subtitle = getObjectData().getGbUser().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
	        cell.getViewTextAddress().setText(subtitle);
	        if(!Utils.isStringValid(subtitle))
	            cell.getViewAddressContainer().setVisibility(View.GONE);
        } else {
        	cell.getViewAddressContainer().setVisibility(View.GONE);
        }
        // The photo is requested only when thumbnails are enabled. Otherwise the image view is
        // removed from layout and no load starts.
        if (params.mShowThumb) {
        	cell.getViewImageProfile().setVisibility(View.VISIBLE);
	        GBImageLoader loader = GBImageLoader.Companion.init();
	        loader.url(getObjectData().getGbUser().getUrlPhoto());
	        loader.displayInto(cell.getViewImageProfile());
	        loader.defaultBitmap(params.mDefaultBitmap);
	        loader.useCache();
	        loader.addImagePlugin(new FadeDisplayImagePlugin());
	        loader.loadImage();
        } else {
        	cell.getViewImageProfile().setVisibility(View.GONE);
        }
        // Spacing and borders come from the base indicator's helpers. This list style always shows
        // a bottom divider between rows.
        manageMargins(cell, params, 0, 1, true);
        manageBorders(cell, params);
        cell.showBottomDivider(true);

    }

    @Override
    public WUsersListClassicCell.WUsersListClassicCellUIParameters getUIParameters(String sectionId) {
        // Parameters are generated for the widget id of the bound data, so initCell and
        // refreshCell read settings for that same widget.
        WUsersListClassicCell.WUsersListClassicCellUIParameters params = new WUsersListClassicCell.WUsersListClassicCellUIParameters();
        params.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return params;
    }

    @Override
    public GBWidgetUser getObjectData() {
        // Narrows the base data type, so the data bound to this indicator must be a GBWidgetUser.
        return (GBWidgetUser) super.getObjectData();
    }
}
