/*
 * Builds a polaroid banner from loaded items: each article among the first mNbItems results
 * becomes a row that opens the article detail screen when tapped. All rows go into one full-width
 * paging banner with an indicator, sized to the full-screen widget height with the flag fixed to
 * true. mWidgetItems is emptied and refilled on each call, and notifyDataRefreshed runs at the end
 * whatever was built.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerPolaroid extends WidgetLoaderContent
{
    public WidgetLoaderArticleBannerPolaroid(Context context, String sectionId, WidgetLoader.WidgetLoaderListener loaderListener)
    {
        super(context, sectionId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> results)
    {
        // Trims to mNbItems, e.g. 6 results with mNbItems 3 keep items 0 to 2, then copies them so
        // the click handlers hold a list that results cannot change.
        final ArrayList<GBItem> items = new ArrayList<>(results.subList(0, Math.min(mNbItems, results.size())));
        // Clearing first keeps a reload from leaving an earlier banner in place.
        this.mWidgetItems.clear();
        this.mHeaderOnlyVerticalMargins = true;

        boolean displayHeaderSetting = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId);

        // CREATION DU BANNER
        // 1/ On crée les items du banner
        final List<GBWidgetItem> bannerItemRow = new ArrayList<>();

        // The size is read once; the loop only reads items.
        for(int i = 0, stop = items.size(); i < stop; i++)
        {
            Object itemObj = items.get(i);

            if(itemObj instanceof GBArticle)
            {
                // Rows use code 24 and the banner that holds them uses 20.
                GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(mWidgetId, 24);
                GBArticle a = (GBArticle) itemObj;

                builder.setArticle(a);
                builder.setId(a.getId());

                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));


                // finalI is the index in the full items list, so non-article entries before a row
                // still shift its position.
                final int finalI = i;

                builder.setClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The detail intent receives the whole trimmed list and the tapped index.
                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalI, mContext);

                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });


                bannerItemRow.add(builder.build());
            }
        }

        // With no article rows, nothing is added and the widget stays empty.
        if(!bannerItemRow.isEmpty())
        {
            mContext.getResources();

            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);

            bannerBuilder.setWidgetItemsList(bannerItemRow);
            // The indicator and pager effect make the rows swipe one page at a time.
            bannerBuilder.setDisplayPagerIndicator(true);
            bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

            // Unlike the minimal banner, the flag is always true and no under-navbar start is set.
            bannerBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
            bannerBuilder.setSpanWidth(1F);// This banner is always fullscreen
            // The id derives from the widget id, e.g. w2 gives w2_BANNER.
            bannerBuilder.setId(mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // A displayed header means the banner skips its own top margin.
            bannerBuilder.setShoulApplyMarginTop(!displayHeaderSetting);
            bannerBuilder.setShoulApplyMarginBottom(true);

            // Le banner doit être le premier item du widget
            mWidgetItems.add(bannerBuilder.build());
        }

        // Listeners are refreshed even when the list is empty.
        notifyDataRefreshed();
    }

    /**
     * The header is drawn without a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
