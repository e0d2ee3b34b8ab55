/*
 * Binds a GBWidgetArticle into a WArticleBannerClassicCell for the recycler adapter.
 * getUIParameters() builds banner parameters from settings for the section and widget, and
 * getViewCell() creates a fresh cell. initCell() applies those parameters through the cell's
 * initUI(). For each bound position, after the base class has done its own refresh, refreshCell()
 * fills the title, subtitle and thumbnail and sets padding.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerClassicCell;

public class GBWidgetArticleBannerClassicIndicator extends WidgetBaseIndicator {


    public GBWidgetArticleBannerClassicIndicator( GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters commonUiParameters, int position, int oldPosition) {
        super.refreshCell(holder, adapter, commonUiParameters, position, oldPosition);

        // The holder's item view is the cell made by getViewCell(), which is what makes this cast
        // hold.
        final WArticleBannerClassicCell cell = (WArticleBannerClassicCell) holder.itemView;

        //Titles
        GBArticle content = getObjectData().getArticle();
        // Articles available for subscription use the overload that also takes the configured
        // title font size.
        if (content.isAvailableForSubscription())
            cell.mItemTitleView.configureItem(commonUiParameters.mTitleFont.getSize(), content.getTitle(), true);
        else
            cell.mItemTitleView.configureItem(content.getTitle(), true);

        //Subtitle
        final String subtitle = content.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The text is set even when empty. Visibility then follows Utils.isStringValid, so a
        // rejected subtitle takes no space.
        cell.mSubtitle.setText(subtitle);
        if (Utils.isStringValid(subtitle))
            cell.mSubtitle.setVisibility(View.VISIBLE);
        else
            cell.mSubtitle.setVisibility(View.GONE);

        //Thumb
        if(commonUiParameters.mShowThumb){
            cell.mImage.setVisibility(View.VISIBLE);
            // A new loader is built on each bind. URL, target view, fallback bitmap, cache and
            // fade plugin are all set before loadImage() starts the request.
            GBImageLoader loader = GBImageLoader.Companion.init();
            loader.url(content.getMediumThumbnailByDensity());
            loader.displayInto(cell.mImage);
            loader.defaultBitmap(commonUiParameters.mDefaultBitmap);
            loader.useCache();
            loader.addImagePlugin(new FadeDisplayImagePlugin());
            loader.loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        int dimen = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        // Worked values: with the dimension at 16px and no top border, setWidgetPadding receives
        // (0, 16, 16, 16); with a top border, all four values are 16.
        int paddingTop = (widgetItem.showBorderTop()) ? dimen : 0;

        cell.setWidgetPadding(paddingTop, dimen, dimen, dimen);

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WArticleBannerClassicCell cell = (WArticleBannerClassicCell) holder.itemView;
        // The value came from getUIParameters(), which returns a plain
        // WidgetCommonBaseUIParameters, so this cast matches.
        cell.initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters commonUiParameters = new WidgetCommonBaseUIParameters();
        commonUiParameters.generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
        return commonUiParameters;
    }

    @Override
    public GBWidgetArticle getObjectData(){
        // Narrows the base data to GBWidgetArticle. refreshCell() relies on this to reach
        // getArticle() without its own cast.
        return (GBWidgetArticle) super.getObjectData();
    }
}
