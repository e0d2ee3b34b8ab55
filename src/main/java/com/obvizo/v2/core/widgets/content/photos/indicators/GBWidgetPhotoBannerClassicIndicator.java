/*
 * Binds a photo widget item to a classic banner cell that shows only the photo image. getViewCell
 * creates the cell view, and initCell applies the banner UI parameters built by getUIParameters.
 * refreshCell then loads the URL of the item's photo image into the cell's image view, with
 * caching and a fade-in plugin. The casts in initCell and refreshCell assume that the holder's
 * view was made by getViewCell and that the parameters came from getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

public class GBWidgetPhotoBannerClassicIndicator extends WidgetBaseIndicator{

    public GBWidgetPhotoBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder baseHolder, CommonListCellBaseUIParameters uiParameters) {
        WPhotoBannerClassicCell itemView = (WPhotoBannerClassicCell) baseHolder.itemView;
        itemView.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder baseHolder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters uiParameters, int curPosition, int numColumns) {
        super.refreshCell(baseHolder, adapter, uiParameters, curPosition, numColumns);

        WPhotoBannerClassicCell itemView = (WPhotoBannerClassicCell) baseHolder.itemView;


        // Manage images
        GBImageLoader loader = GBImageLoader.Companion.init();
        // The loader is set up one option at a time (source URL, target view, cache, fade plugin),
        // and loadImage is called last, after every option is set.
        loader.url(getObjectData().getGbPhoto().getPhotoImage().getUrl());
        loader.displayInto(itemView.getViewImage());
        loader.useCache();
        loader.addImagePlugin(new FadeDisplayImagePlugin());
        loader.loadImage();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters uiParameters = new WidgetCommonBaseUIParameters();
        // The parameters come from the section id together with the widget id of this item's data.
        // initCell later casts the returned object to WidgetCommonBaseUIParameters.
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
