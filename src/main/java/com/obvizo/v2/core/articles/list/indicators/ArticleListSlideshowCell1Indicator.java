/*
 * Binds a mixed list of articles and native ads to a single slideshow cell. On each refresh the
 * list is walked: every GBArticle becomes an ArticleListSlideshowCell1PageIndicator, and every
 * GBNativeAd becomes an indicator from the ads module's factory, when that module is active. The
 * resulting page indicators go to the cell in one call. The click listener given at construction
 * reaches the cell through initCell, and borders and the divider follow the UI parameters and the
 * cell's place in the adapter.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ArticleListSlideshowCell1Indicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<Object>,
        CommonListSlideshowCell.CommonSlideshowCellUIParameters> {

    /**
     * Held from the constructor and passed to the view in initCell together with the UI
     * parameters.
     */
    private CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener;

    public ArticleListSlideshowCell1Indicator(List<Object> slideshowArticles, CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener) {
        super(slideshowArticles);
        this.onSlideshowClickListener = onSlideshowClickListener;
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParams) {
        holder.getView().initUI(onSlideshowClickListener, uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters uiParams, int cellPosition, int columnPosition) {
        // A new page list is built on every refresh from the current data list.
        List<GBRecyclerViewIndicator> slideshowIndicators = new ArrayList<>();

        for (Object slideshowObject : (List<?>)getObjectData()) {
            // An ad becomes a page only when the ads module is activated and the factory returns a
            // non-null indicator; otherwise it is dropped. Example: 5 entries with one ad and the
            // module off give 4 pages.
            if (slideshowObject instanceof GBNativeAd) {

                if (AdsModuleManager.getInstance().isModuleActivated())
                {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().buildArticleSlideshow1Indicator((GBNativeAd) slideshowObject);
                    if (indicator != null) slideshowIndicators.add(indicator);
                }

            } else {

                // Every entry that is not a GBNativeAd is cast to GBArticle, so the list may hold
                // only those two types; any other type throws ClassCastException here.
                slideshowIndicators.add(new ArticleListSlideshowCell1PageIndicator((GBArticle) slideshowObject));
            }
        }

        holder.getView().addIndicators(slideshowIndicators);

        // A border colour of 0 means no borders; any other value turns on the left, top and right
        // borders, never the bottom one.
        if (uiParams.mBorderColor == 0)
            holder.getView().showBorders(false, false, false, false);
        else
            holder.getView().showBorders(true, true, true, false);

        // A second showBorders call follows, driven by which of the left, top and right margins
        // are positive; the bottom flag is false here as well.
        holder.getView().showBorders(uiParams.mMarginLeft > 0, uiParams.mMarginTop > 0, uiParams.mMarginRight > 0, false);

        // The divider is shown only on the adapter's last item: with 10 items, only position 9.
        holder.getView().showDivider(cellPosition == adapter.getGBItemsCount() - 1);

    }

    @Override
    public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String paramSectionId) {
        CommonListSlideshowCell.CommonSlideshowCellUIParameters slideshowCell1UIParameters = new CommonListSlideshowCell.CommonSlideshowCellUIParameters();
        slideshowCell1UIParameters.generateParameters(paramSectionId);
        return slideshowCell1UIParameters;
    }
}
