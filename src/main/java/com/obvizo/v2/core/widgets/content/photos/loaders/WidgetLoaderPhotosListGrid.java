/*
 * Lays out photos as half-width cells in a two-column grid, capped at mNbItems. Each call clears
 * and refills the inherited mWidgetItems, then calls notifyDataRefreshed. Cells in the first row
 * get the top border and margin unless the widget shows a header, and cells that the base class
 * places in the last row get the bottom ones. Each cell opens a photo detail screen over the
 * shortened list at its index.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the Photo's widgets of category "List Grid"
 *
 */
public class WidgetLoaderPhotosListGrid extends WidgetLoaderContent {
    public WidgetLoaderPhotosListGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        List<GBItem> itemsToDisplay;

        // Copying the subList view into a new ArrayList keeps the list held by the click listeners
        // apart from the caller's list.
        final List<GBItem> pItems = list.subList(0,  Math.min(list.size(), mNbItems) );
        itemsToDisplay = new ArrayList<>(pItems);

        // Clearing first makes each call replace the previous cells instead of adding to them.
        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < itemsToDisplay.size() && i < mNbItems; i++) {
            if (itemsToDisplay.get(i) instanceof GBPhoto) {

                final List<GBItem> items = itemsToDisplay;
                final int itemPosition = i;
                GBPhoto item = (GBPhoto) items.get(i);
                GBWidgetPhoto.Builder itemBuilder = new GBWidgetPhoto.Builder(mWidgetId, 7);

                itemBuilder.setGBPhoto(item);
                itemBuilder.setId(item.getId());
                // Each cell takes half the span width, so two cells share a row; the column count
                // of 2 passed to the row helpers below must match this.
                itemBuilder.setSpanWidth(0.5f);
                // Top border and margin use the same test: no header, and a row index of 0 from
                // Utils.calculateRawPositionOfItem with 2 columns.
                itemBuilder.setShowBorderTop(!hasHeader && Utils.calculateRawPositionOfItem(i, 2) == 0);
                // The last-row test is given mNbItems as the item count, not the number of items
                // actually present.
                itemBuilder.setShowBorderBottom(isItemPositionInLastRaw(i, mNbItems, 2));
                itemBuilder.setShoulApplyMarginTop(!hasHeader && Utils.calculateRawPositionOfItem(i, 2) == 0);
                itemBuilder.setShoulApplyMarginBottom(isItemPositionInLastRaw(i, mNbItems, 2));
                itemBuilder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index i counts positions in the shortened list, including any
                        // skipped non-photo items.
                        final Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent,
                                R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                mWidgetItems.add(itemBuilder.build());
            }
        }

        notifyDataRefreshed();
    }

    //==============================================================================================
    //  Override
    //==============================================================================================

    /**
     * Whether the header gets a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        // The header gets no top border in this layout.
        return false;
    }
}
