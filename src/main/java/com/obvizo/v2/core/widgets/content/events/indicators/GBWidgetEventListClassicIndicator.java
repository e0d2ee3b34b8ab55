package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

/**
 * Classe qui gère la création de cellules pour la liste classic aux events
 */
public class GBWidgetEventListClassicIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventListClassicIndicator(GBWidgetItem objectData) {
        super(objectData);
    }

    /**
     * Vue de la cellule
     *
     * @param context Context
     * @param viewGroup ViewGroup parent
     * @return Vue de la cellule
     */
    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WEventListClassicCell(context);
    }

    /**
     * Initialisation de la cellule
     *
     * @param holder GBRecyclerViewHolder
     * @param uiParameters Éléments graphiques de la cellule
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WEventListClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    /**
     * Rafraichit la cellule avec les données reçues
     *
     * @param holder GBRecyclerViewHolder
     * @param recyclerAdapter Adapter de la RecyclerView
     * @param uiParameters Éléments graphiques de la cellule
     * @param position Position de la cellule dans le RecyclerView
     * @param itemViewType Type de l'item
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters uiParameters, int position, int itemViewType) {
        // The base refresh must run first, because it fills the date fields and mBulletDisplay
        // used below.
        super.refreshCell(holder, recyclerAdapter, uiParameters, position, itemViewType);

        WEventListClassicCell classicCell = ((WEventListClassicCell) holder.itemView);

        // Set title text
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            classicCell.getItemTitleView().setVisibility(View.VISIBLE);

            if(getObjectData().getGbEvent().isAvailableForSubscription()) {
                // Subscription events use the configured title size, or 18 when the size is zero
                // or negative.
                int defaultFontSize = uiParameters.mTitleFont.getSize() > 0 ? uiParameters.mTitleFont.getSize() : 18;
                classicCell.getItemTitleView().configureItem(defaultFontSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                classicCell.getItemTitleView().configureItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            classicCell.getItemTitleView().setVisibility(View.GONE);
        }

        // Set address
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiParameters.mShowInfos) {
            classicCell.getViewAddressContainer().setVisibility(View.VISIBLE);
            classicCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        } else {
            // GONE removes the address row, so cells without an address are shorter.
            classicCell.getViewAddressContainer().setVisibility(View.GONE);
        }
        // Set bullet date
        classicCell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        // Set event date and hours
        if (Utils.isStringNonNull(eventTime)) {
            classicCell.getViewTextTexts().setVisibility(View.VISIBLE);
            classicCell.getViewTextTexts().setText(eventTime);
        } else {
            classicCell.getViewTextTexts().setVisibility(View.GONE);
        }

        // Borders and margins are applied after the content so they match the final layout.
        manageBorders(classicCell, uiParameters);
        manageMargins(classicCell, uiParameters);

        // Every classic cell shows its bottom divider, including the last one.
        classicCell.showBottomDivider(true);
    }

    /**
     * Despite its name, the argument is passed as the settings id together with the widget id.
     */
    @Override
    public WEventListClassicCell.WEventListClassicUIParameters getUIParameters(String sectionId) {
        WEventListClassicCell.WEventListClassicUIParameters uiParameters = new WEventListClassicCell.WEventListClassicUIParameters();
        uiParameters.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return uiParameters;
    }

    /**
     * Narrows the return type; the item must be a GBWidgetEvent or this cast fails.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
