/*
 * Turns a list of content items into the widget's cell list for a grid layout. A header cell comes
 * first whenever there is content, then photos fill two half-width columns, and a trailing odd
 * photo spans the full width. Each call cuts the input to mNbItems, clears and refills the
 * inherited mWidgetItems, and calls notifyDataRefreshed once the list is complete. The header
 * opens a section link built from mParentSectionWidgetId and the widget's subcategory, while each
 * photo opens a photo detail screen over the same shortened list.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the Photo's widgets of category "Une Grid"
 *
 */
public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent {
    public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        List<GBItem> itemsToDisplay;

        // The cut stops at mNbItems, so with 12 items and mNbItems 5 only indexes 0 to 4 are kept.
        // Copying the subList view into a new ArrayList gives the click listeners their own list,
        // apart from later structural changes to the caller's list.
        final List<GBItem> pItems = list.subList(0,  Math.min(list.size(), mNbItems) );
        itemsToDisplay = new ArrayList<>(pItems);

        // Clearing first makes each call a full rebuild rather than an addition to the previous
        // cells.
        mWidgetItems.clear();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        //Photos
        int itemsToDisplaySize = itemsToDisplay.size();
        // With no items at all, no header cell is added and the loop adds nothing, so only the
        // refresh notification follows.
        if (!itemsToDisplay.isEmpty()) {
            GBWidgetItem.Builder headerBuilder = new GBWidgetItem.Builder<>(mWidgetId, 52);
            headerBuilder.setId(mWidgetId);
            headerBuilder.setSpanWidth(1f);
            headerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            headerBuilder.setShoulApplyMarginTop(!hasHeader); //Avoid top margin if the widget has a header
            headerBuilder.setShoulApplyMarginBottom(itemsToDisplay.isEmpty()); //Margin bottom if the widget has no items
            headerBuilder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String subcatId = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                    // The subcategory is read when the header is clicked, not when the cell is
                    // built, and the link string joins the custom scheme with the section and
                    // category parameters.
                    GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + subcatId, null), mParentSectionWidgetId, subcatId);
                }
            });
            mWidgetItems.add(headerBuilder.build());
        }

        for (int i = 0; i < itemsToDisplay.size(); i++) {
            if (itemsToDisplay.get(i) instanceof GBPhoto) {

                final List<GBItem> items = itemsToDisplay;
                final int itemPosition = i;
                GBPhoto item = (GBPhoto) items.get(i);
                int viewType;

                //If it is the last item and the total of items to display is a odd number
                if (i + 1 == items.size() && items.size() % 2 != 0) {
                    viewType = 56;
                } else {
                    viewType = 55;
                }
                GBWidgetPhoto.Builder itemBuilder = new GBWidgetPhoto.Builder(mWidgetId, viewType);

                itemBuilder.setGBPhoto(item);
                itemBuilder.setId(item.getId());
                itemBuilder.setSpanWidth(viewType == 55 ? 0.5f : 1f);
                itemBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                itemBuilder.setShoulApplyMarginTop(false);
                // Bottom margin goes on the final row: with 5 items only index 4, the full-width
                // cell; with 4 items both index 2 and index 3, the two halves of the last row.
                itemBuilder.setShoulApplyMarginBottom(i == itemsToDisplaySize - 1 || itemsToDisplaySize % 2 == 0 && i == itemsToDisplaySize - 2);
                itemBuilder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives the full shortened list and this item's index
                        // in it, so the position also counts any non-photo items skipped by the
                        // instanceof check.
                        final Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent,
                                R.anim.activity_forward_enter_lateral_animation,
                                R.anim.activity_forward_exit_lateral_animation);
                    }
                });

               mWidgetItems.add(itemBuilder.build());
            }
        }

        // Fired after every rebuild, including one that produced no cells.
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
        return false;
    }
}
