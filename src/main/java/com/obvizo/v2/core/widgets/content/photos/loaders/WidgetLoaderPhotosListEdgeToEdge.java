/*
 * Builds one full-width photo cell for each photo in the list, capped at mNbItems, by clearing and
 * refilling the inherited mWidgetItems and then calling notifyDataRefreshed. Borders and margins
 * go only at the ends: the top ones on index 0 when the widget has no header, the bottom ones on
 * index mNbItems - 1. Each cell opens a photo detail screen over the shortened list at its own
 * index.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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
 * Loader for the Photo's widgets of category "List", edge to edge style
 *
 */
public class WidgetLoaderPhotosListEdgeToEdge extends WidgetLoaderContent {
    public WidgetLoaderPhotosListEdgeToEdge(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        List<GBItem> itemsToDisplay;

        final List<GBItem> pItems = list.subList(0,  Math.min(list.size(), mNbItems) );
        itemsToDisplay = new ArrayList<>(pItems);

        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Sets the inherited mHeaderOnlyVerticalMargins flag on every rebuild, before any cells
        // are made; the other loaders here leave it unchanged.
        mHeaderOnlyVerticalMargins = true;

        for (int i = 0; i < itemsToDisplay.size() && i < mNbItems; i++) {
            if (itemsToDisplay.get(i) instanceof GBPhoto) {

                final List<GBItem> items = itemsToDisplay;
                final int itemPosition = i;
                GBPhoto item = (GBPhoto) items.get(i);
                GBWidgetPhoto.Builder itemBuilder = new GBWidgetPhoto.Builder(mWidgetId, 6);

                itemBuilder.setGBPhoto(item);
                itemBuilder.setId(item.getId());
                itemBuilder.setSpanWidth(1f);
                // The base class decides for each index whether the cell starts under the
                // navigation bar.
                itemBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
                itemBuilder.setShowBorderTop(i == 0 && !hasHeader);
                // The bottom edge depends on mNbItems rather than on the list length. With
                // mNbItems 4 and four photos, index 3 gets the bottom border and margin; with only
                // three photos, no cell has index 3.
                itemBuilder.setShowBorderBottom(i == mNbItems - 1);
                itemBuilder.setShoulApplyMarginTop(i == 0 && !hasHeader);
                itemBuilder.setShoulApplyMarginBottom(i == mNbItems - 1);
                itemBuilder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index passed is the position in the shortened list, so non-photo
                        // items skipped above still count.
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

    @Override
    protected boolean applyTopBorderToHeader() {
        // Unlike the two grid loaders, this one asks for a top border on the header.
        return true;
    }
}
