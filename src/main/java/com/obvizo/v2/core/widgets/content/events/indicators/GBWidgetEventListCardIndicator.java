/*
 * Creates and fills event cells for a card-style list driven by a recycler adapter. getViewCell
 * builds a bare WEventListCardCell, and initCell applies the widget UI parameters and the card
 * view type given to the constructor. refreshCell binds one event's title, address, bullet date,
 * date-hours line and thumbnail on each bind. It runs the base refresh before reading inherited
 * date fields, and casts its parameters to the card type that getUIParameters builds.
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
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

/**
 * Classe qui gère la création de cellules pour la liste card aux events
 */
public class GBWidgetEventListCardIndicator extends WidgetEventBaseIndicator {

    // Style de la vue
    private WEventListCardCell.CardViewType cardViewType;

    public GBWidgetEventListCardIndicator(GBWidgetItem objectData, WEventListCardCell.CardViewType viewType) {
        super(objectData);
        this.cardViewType = viewType;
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
        // The parent ViewGroup is not used; the cell is built from the context alone.
        return new WEventListCardCell(context);
    }

    /**
     * Initialisation de la cellule
     *
     * @param holder GBRecyclerViewHolder
     * @param uiParameters Éléments graphiques de la cellule
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WEventListCardCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
        ((WEventListCardCell) holder.itemView).setCurrentCardViewType(cardViewType);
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
        // Must run first: the inherited dayEvent, monthEvent, timeText, eventTime and
        // mBulletDisplay fields are read only after this call.
        super.refreshCell(holder, recyclerAdapter, uiParameters, position, itemViewType);

        // Get ui parameters
        WEventListCardCell cardCell = ((WEventListCardCell) holder.itemView);
        // Throws ClassCastException unless uiParameters is the card type, as returned by
        // getUIParameters.
        WEventListCardCell.WEventListCardUIParameters cardParams = (WEventListCardCell.WEventListCardUIParameters) uiParameters;

        // The title is made visible without checking that it is non-empty, unlike the classic and
        // une styles.
        cardCell.getItemTitleView().setVisibility(View.VISIBLE);

        if(getObjectData().getGbEvent().isAvailableForSubscription()) {
            // Only events open for subscription get an explicit size: the title font size if it is
            // positive, else 26, so a configured 22 gives 22 and 0 gives 26.
            int defaultFontSize = cardParams.mUneTitleFont.getSize() > 0 ? cardParams.mUneTitleFont.getSize() : 26;
            cardCell.getItemTitleView().configureItem(defaultFontSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
        } else {
            cardCell.getItemTitleView().configureItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
        }

        // Set address
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiParameters.mShowInfos) {
            // The address row shows only when the address passes isStringNonNull and the
            // parameters allow infos.
            cardCell.getViewAddressContainer().setVisibility(View.VISIBLE);
            cardCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        } else {
            cardCell.getViewTextAddress().setText("");
            // Text is cleared and the row made INVISIBLE rather than GONE, so a recycled cell
            // drops the old address while the row keeps its layout space.
            cardCell.getViewAddressContainer().setVisibility(View.INVISIBLE);
        }
        // Set bullet date
        cardCell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        // Set event date and hours
        if (Utils.isStringNonNull(eventTime)) {
            // eventTime is inherited; when it is empty the line is GONE and takes no space.
            cardCell.getViewTextDateHours().setVisibility(View.VISIBLE);
            cardCell.getViewTextDateHours().setText(eventTime);
        } else {
            cardCell.getViewTextDateHours().setVisibility(View.GONE);
        }

        // A new loader is built on each bind; the thumbnail URL is passed without an emptiness
        // check and no default bitmap is set.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(getObjectData().getGbEvent().getXLargeThumbnailByDensity());
        imageLoader.displayInto(cardCell.getViewImageThumbnail());
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        // Sent after the URL, target view, cache flag and fade plugin are set on this loader.
        imageLoader.loadImage();

        manageBorders(cardCell, uiParameters);
        manageMargins(cardCell, uiParameters);
    }

    @Override
    public WEventListCardCell.WEventListCardUIParameters getUIParameters(String sectionId) {
        // A fresh parameter object is built on each call, filled from the section id and this
        // widget's id.
        WEventListCardCell.WEventListCardUIParameters uiParameters = new WEventListCardCell.WEventListCardUIParameters();
        uiParameters.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        // Narrows the base object data; fails with ClassCastException if the constructor was given
        // a GBWidgetItem that is not a GBWidgetEvent.
        return (GBWidgetEvent) super.getObjectData();
    }
}
