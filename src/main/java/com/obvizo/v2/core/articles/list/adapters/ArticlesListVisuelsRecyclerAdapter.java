/*
 * Builds one indicator per article and, when the ads module is activated, one per native ad from
 * the ads module's indicator factory, keeping the order of the incoming list. Other objects are
 * dropped, and the indicators go to the base adapter in one call.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListVisuelsIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the visuals list: one row per article or native ad.
 */
public class ArticlesListVisuelsRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public ArticlesListVisuelsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List<Object> list, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : list) {
            if (object instanceof GBArticle) {
                indicators.add(new ArticleListVisuelsIndicator((GBArticle) object));
            } else if (object instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().buildArticleVisualIndicator((GBNativeAd) object);
                // The factory may return null for an ad; that ad is then left out and the rest
                // keep their order.
                if (indicator != null) {
                    indicators.add(indicator);
                }
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
