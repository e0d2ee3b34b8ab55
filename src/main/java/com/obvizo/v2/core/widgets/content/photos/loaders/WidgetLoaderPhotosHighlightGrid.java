/*
 * Lays out a photo widget as a two-column grid that opens with a highlight title tile. The title
 * spans the full width when the copied item count is even and half the width when it is odd, so
 * the title and the half-width photos pair up into rows. Tapping the title navigates to the
 * widget's section and sub-category through GBLinksManager, and tapping a photo opens the detail
 * screen for the copied list at that position. Vertical margins go only on tiles in the top and
 * last rows, and notifyDataRefreshed announces the finished mWidgetItems.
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

public class WidgetLoaderPhotosHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightGrid(Context c,
                                           String parentId,
                                           WidgetLoader.WidgetLoaderListener listener) {
        super(c, parentId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // The subList view is copied because the photo click listeners capture this list; 7 items
        // with mNbItems 4 keep the first 4.
        final ArrayList<GBItem> tmpItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Emptied so a repeated call replaces rather than extends the grid.
        mWidgetItems.clear();

        final int size = tmpItems.size();
        // Parity sets the title width. With 4 items the title takes a whole row and the photos
        // form two rows of two; with 3 items the title shares the first row with photo 0, and
        // photos 1 and 2 fill the second.
        boolean shouldFillHighlightTitle = size % 2 == 0;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Highlight title
        if (!tmpItems.isEmpty()) {
            // Local alias of mWidgetItems, so adding here adds to the widget list.
            List<GBWidgetItem> mGridContainer = mWidgetItems;

            GBWidgetItem.Builder<GBItem> builderTitle = new GBWidgetItem.Builder<>(mWidgetId, 51);
            builderTitle.setId(mWidgetId);
            builderTitle.setSpanWidth(shouldFillHighlightTitle ? 1.0f : 0.5f);
            builderTitle.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            builderTitle.setShoulApplyMarginTop(!isHeaderEnabled);
            // A bottom margin is needed only when the title sits in the last row, which happens
            // when there is 1 item and the title shares the only row with that photo.
            builderTitle.setShoulApplyMarginBottom(size < 2);
            builderTitle.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is the custom scheme followed by section and cat query values;
                    // section s1 and index 2 give the scheme plus section=s1&cat=2, and the same
                    // ids go to navigateToSection.
                    String mCatIndex = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);

                    GBLinkContextBundle contextBundle = GBLinkContextBundle.createSectionContext(mContext,
                            CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + mCatIndex, null);

                    GBLinksManager.instance().navigateToSection(contextBundle, mParentSectionWidgetId, mCatIndex);
                }
            });
            mGridContainer.add(builderTitle.build());
        }

        // Photos
        for (int i = 0; i < tmpItems.size(); i++) {
            // Non-photo entries are skipped, but pos and the row checks below still use tmpItems
            // indices.
            if (!(tmpItems.get(i) instanceof GBPhoto))
                continue;

            GBPhoto wd = (GBPhoto) tmpItems.get(i);
            final int pos = i;
            List<GBWidgetItem> mGridContainer = mWidgetItems;
            GBWidgetPhoto.Builder builder = new GBWidgetPhoto.Builder(mWidgetId, 55);
            builder.setGBPhoto(wd);
            builder.setId(wd.getId());
            builder.setSpanWidth(0.5f);
            builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            builder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, tmpItems, pos, mContext);
                    startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });

            boolean isFirstElement = i == 0;
            // Photo 0 needs a top margin only when it shares the first row with a half-width title
            // (odd count) and no header provides the spacing; with an even count, the full-width
            // title sits above it.
            boolean shouldTopSeparatorBeDrawn = isFirstElement && !shouldFillHighlightTitle && !isHeaderEnabled;
            builder.setShoulApplyMarginTop(shouldTopSeparatorBeDrawn);
            boolean isLastElement = i == size - 1;
            boolean isPenultimateElement = i == size - 2;
            // The last two indices form the final row in either parity: photos 2 and 3 for 4
            // items, photos 1 and 2 for 3 items, and photo 0 alone for 1 item.
            builder.setShoulApplyMarginBottom(isLastElement || isPenultimateElement);
            mGridContainer.add(builder.build());
        }

        // Called even when the list is empty, so listeners see the cleared grid.
        notifyDataRefreshed();
    }

    /**
     * Constant false, as in the banner loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
