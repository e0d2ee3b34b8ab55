/*
 * Binds a photo widget item to a visual banner cell with an image, a title and an optional
 * subtitle. Padding and width are sized from the item's border flags. getViewCell creates the
 * cell, initCell applies UI parameters from getUIParameters, and refreshCell fills in the image,
 * title and subtitle before setting padding. When the item has both top and bottom borders,
 * refreshCell also makes the inner content fill its parent and gives the widget content the full
 * screen width. The casts in initCell and refreshCell rely on the view and parameters coming from
 * those two methods.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;

public class GBWidgetPhotoBannerVisualIndicator extends WidgetBaseIndicator{


    public GBWidgetPhotoBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder baseHolder, CommonListCellBaseUIParameters uiParameters) {
        WPhotoBannerVisualCell itemView = (WPhotoBannerVisualCell) baseHolder.itemView;
        itemView.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder baseHolder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters uiParameters, int curPosition, int numColumns) {
        super.refreshCell(baseHolder, adapter, uiParameters, curPosition, numColumns);

        WPhotoBannerVisualCell itemView = (WPhotoBannerVisualCell) baseHolder.itemView;


        // Manage images
        GBImageLoader loader = GBImageLoader.Companion.init();
        // The image is loaded with cache and a fade-in plugin, and loadImage is called only after
        // all options are set.
        loader.url(getObjectData().getGbPhoto().getPhotoImage().getUrl());
        loader.displayInto(itemView.getViewImage());
        loader.useCache();
        loader.addImagePlugin(new FadeDisplayImagePlugin());
        loader.loadImage();


        itemView.getViewTextTitle().setTextWithMaxAvailableLines(getObjectData().getGbPhoto().getTitle());

        // The subtitle format comes from the info content type stored in WidgetsSettings for this
        // widget id, not from the UI parameters passed in.
        String subtitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle shows only when infos are enabled and Utils.isStringNonNull accepts the
        // text. Otherwise it is made INVISIBLE rather than GONE, so it still takes its layout
        // space.
        if(uiParameters.mShowInfos && Utils.isStringNonNull(subtitle)){
            itemView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            itemView.getViewTextSubtitle().setText(subtitle);
        } else {
            itemView.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        // Get margins and paddings
        final int spaceBetween = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        // All three sizes are dimension resources in pixels. spaceFirst is the left padding and,
        // in the two-border case, also the right padding. spaceBetween is the right padding in the
        // other case, and spaceTopBottom is the vertical padding.
        final int spaceFirst = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        final int spaceTopBottom = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // The cell widens only when both borders are shown; with one border or none, the layout
        // params are left as they are. In that other case the left padding is spaceFirst only with
        // a top border and 0 otherwise, so no borders gives padding (0, spaceTopBottom,
        // spaceBetween, spaceTopBottom).
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
            // Hack to override full width if widget has top && bottom borders
            final int screenWidth = UiUtils.getScreenDimensions(itemView.getContext()).x;
            // The inner content is set to MATCH_PARENT so it follows the widened widget content.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemView.getContent().getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            itemView.getContent().setLayoutParams(params);
            itemView.invalidate();

            // The widget content gets a fixed width equal to the screen width in pixels from
            // UiUtils. Because showBorderTop is already true in this branch, the padding set below
            // is spaceFirst on both the left and the right.
            FrameLayout.LayoutParams widgetParams = (FrameLayout.LayoutParams) itemView.getWidgetContent().getLayoutParams();
            widgetParams.width = screenWidth;
            itemView.getWidgetContent().setLayoutParams(widgetParams);
            itemView.invalidate();

            // Set the cell margins (if needed)
            itemView.setWidgetPadding(widgetItem.showBorderTop() ? spaceFirst : 0, spaceTopBottom, spaceFirst, spaceTopBottom);

        } else {
            // Set the cell margins (if needed)
            itemView.setWidgetPadding(widgetItem.showBorderTop() ? spaceFirst : 0, spaceTopBottom,
                    spaceBetween, spaceTopBottom);
        }
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters uiParameters = new WidgetCommonBaseUIParameters();
        // Same banner parameters as the classic banner: built from the section id and this item's
        // widget id, then cast by initCell.
        uiParameters.generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
        return uiParameters;
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        // Narrows the base data to GBWidgetPhoto, so a ClassCastException is thrown if the item
        // holds another data type.
        return (GBWidgetPhoto) super.getObjectData();
    }
}
