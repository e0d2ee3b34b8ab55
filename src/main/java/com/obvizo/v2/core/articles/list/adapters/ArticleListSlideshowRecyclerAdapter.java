/*
 * Builds a one-column linear list whose first row is a slideshow of the leading items and whose
 * later rows are article cells or native ad cells. addListData splits the incoming objects by
 * position, with the first up to three of any type going to the slideshow and later ones becoming
 * row indicators. It then puts the slideshow indicator at index 0 and passes the whole list to the
 * base adapter's addGBListIndicators.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell2Indicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ArticleListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Given to the slideshow indicator that is built on every addListData call.
     */
    private CommonListSlideshowCell.OnSlideshowClickListener mSlideShowListener;


    public ArticleListSlideshowRecyclerAdapter(Context context,String sectionId, CommonListSlideshowCell.OnSlideshowClickListener slideShowListener) {
        super(context, sectionId);
        mSlideShowListener = slideShowListener;
    }

    @Override
    public void addListData(List<Object> list, boolean isUpdated) {
        List<GBRecyclerViewIndicator> objectList = new ArrayList<>();
        List<Object> slideShowList = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            Object gbobject = list.get(i);
            // The cap is min(size, 3) and the list size doesn't change in the loop. With 5
            // objects, indexes 0 to 2 fill the slideshow whatever their type, ads included, and
            // indexes 3 and 4 become rows. Objects past the cap that are neither articles nor ads
            // are dropped.
            if(slideShowList.size() < getCountSlideShow(list)) {
                slideShowList.add(gbobject);
            } else if(gbobject instanceof GBArticle) {
                objectList.add(new ArticleListSlideshowCell2Indicator((GBArticle) gbobject));
            } else if(gbobject instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                // The ads module factory can return null; such ads get no row.
                GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().buildArticleSlideshow2Indicator((GBNativeAd) gbobject);
                if (indicator != null) {
                    objectList.add(indicator);
                }
            }
        }

        // The slideshow row is added even for an empty input, and then it holds an empty list.
        objectList.add(0, new ArticleListSlideshowCell1Indicator(slideShowList, mSlideShowListener));

        addGBListIndicators(objectList, isUpdated);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    public int getCountSlideShow(List<Object> list) {
        // With 2 objects this returns 2, so both go to the slideshow and no other rows are built.
        return Math.min(list.size(), 3);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
