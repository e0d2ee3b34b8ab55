/*
 * Creates and fills event cells for the une-style list, where an event's text sits with a large
 * background image and overlay. getViewCell builds a bare WEventListUneCell, and initCell applies
 * the widget UI parameters. refreshCell binds title, address, bullet date, date-hours line and
 * image on each bind, hiding each part whose data is empty. It runs the base refresh before
 * reading inherited date fields, and casts its parameters to the une type built by
 * getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

/**
 * Classe qui gère la création de cellules pour la liste une aux events
 */
public class GBWidgetEventListUneIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventListUneIndicator(GBWidgetItem objectData) {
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
        return new WEventListUneCell(context);
    }

    /**
     * Initialisation de la cellule
     *
     * @param holder GBRecyclerViewHolder
     * @param uiParameters Éléments graphiques de la cellule
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WEventListUneCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    /**
     * Rafraichit la cellule avec les données reçues
     *
     * @param holder GBRecyclerViewHolder
     * @param recyclerAdapter Adapter du RecyclerView
     * @param uiParameters Éléments graphiques de la cellule
     * @param position Position de la cellule dans le RecyclerView
     * @param itemViewType Type de l'item
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters uiParameters, int position, int itemViewType) {
        // Must run first, since dayEvent, monthEvent, timeText, eventTime and mBulletDisplay are
        // inherited and read only below.
        super.refreshCell(holder, recyclerAdapter, uiParameters, position, itemViewType);

        // Get ui parameters
        WEventListUneCell uneCell = ((WEventListUneCell) holder.itemView);
        // Throws ClassCastException unless uiParameters came from this class's getUIParameters.
        WEventListUneCell.WEventListUneUIParameters uneParams = (WEventListUneCell.WEventListUneUIParameters) uiParameters;

        // Set title text
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            uneCell.getItemTitleView().setVisibility(View.VISIBLE);

            if(getObjectData().getGbEvent().isAvailableForSubscription()) {
                // Subscription events get the une title font size if it is positive, else 30: a
                // configured 0 gives 30 and a configured 24 gives 24. Other events use the
                // one-argument configureItem.
                int defaultFontSize = uneParams.mUneTitleFont.getSize() > 0 ? uneParams.mUneTitleFont.getSize() : 30;
                uneCell.getItemTitleView().configureItem(defaultFontSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                uneCell.getItemTitleView().configureItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            // A title that fails isStringNonNull collapses the row.
            uneCell.getItemTitleView().setVisibility(View.GONE);
        }

        // Set address
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiParameters.mShowInfos) {
            // Shown only when the address passes isStringNonNull and the parameters allow infos.
            uneCell.getViewAddressContainer().setVisibility(View.VISIBLE);
            uneCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        } else {
            // The old text is left in place, but the row is collapsed with GONE, so it keeps no
            // space.
            uneCell.getViewAddressContainer().setVisibility(View.GONE);
        }
        // Set bullet date
        uneCell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        // Set event date and hours
        if (Utils.isStringNonNull(eventTime)) {
            // eventTime is inherited; an empty value hides the line.
            uneCell.getViewTextTexts().setVisibility(View.VISIBLE);
            uneCell.getViewTextTexts().setText(eventTime);
        } else {
            uneCell.getViewTextTexts().setVisibility(View.GONE);
        }

        // Set image url
        String imgUrl = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
        // The overlay and the background image are shown or hidden together, keyed on the same URL
        // check.
        if (Utils.isStringNonNull(imgUrl)) {
            uneCell.getViewFrameImageOverlay().setVisibility(View.VISIBLE);
            uneCell.getViewImageBackground().setVisibility(View.VISIBLE);

            // A new loader on each bind; the calls below configure it, and loadImage, called last,
            // starts the request.
            GBImageLoader imageLoader = GBImageLoader.Companion.init();
            imageLoader.url(imgUrl);
            imageLoader.displayInto(uneCell.getViewImageBackground());
            // Unlike the card style, the bitmap from the UI parameters is passed as the loader's
            // default.
            imageLoader.defaultBitmap(uiParameters.mDefaultBitmap);
            imageLoader.useCache();
            imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
            imageLoader.loadImage();
        } else {
            uneCell.getViewFrameImageOverlay().setVisibility(View.GONE);
            uneCell.getViewImageBackground().setVisibility(View.GONE);
        }

        manageBorders(uneCell, uiParameters);
        manageMargins(uneCell, uiParameters);

        // The bottom divider is switched on at every bind for this style.
        uneCell.showBottomDivider(true);
    }

    @Override
    public WEventListUneCell.WEventListUneUIParameters getUIParameters(String sectionId) {
        // A fresh parameter object per call, filled from the section id and this widget's id.
        WEventListUneCell.WEventListUneUIParameters uiParameters = new WEventListUneCell.WEventListUneUIParameters();
        uiParameters.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Narrows the base object data; fails with ClassCastException if the constructor got a
        // GBWidgetItem that is not a GBWidgetEvent.
        return (GBWidgetEvent) super.getObjectData();
    }
}
