/*
 * Builds a minimal banner from loaded items: each article among the first mNbItems results becomes
 * a row that opens the article detail screen when tapped. The rows go into one full-width banner
 * that pages horizontally with an indicator and whose height comes from the full-screen widget
 * height. Whether the banner starts under the navigation bar decides both that height and a flag
 * on the banner, so both read the same isUnderNavbarEnabled(0) call. mWidgetItems is rebuilt from
 * empty on each call and listeners are notified at the end.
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

public class WidgetLoaderArticleBannerMinimal extends WidgetLoaderContent
{
    public WidgetLoaderArticleBannerMinimal(Context context, String sectionId, WidgetLoader.WidgetLoaderListener loaderListener)
    {
        super(context, sectionId, loaderListener);
    }


    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> results)
    {
        // Keeps at most mNbItems results, e.g. 10 results with mNbItems 4 keep items 0 to 3; the
        // copy is independent of results, and the click handlers hold it.
        final ArrayList<GBItem> items = new ArrayList<>(results.subList(0, Math.min(this.mNbItems, results.size())));
        // Clearing first keeps a repeated load from stacking banners.
        this.mWidgetItems.clear();
        this.mHeaderOnlyVerticalMargins = true;

        boolean displayHeaderSetting = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId);


        // 1/ Create the widget item of the banner
        final List<GBWidgetItem> bannerItemRow = new ArrayList<>();

        // The size is read once; items is not changed inside the loop.
        for(int i = 0, stop = items.size(); i < stop; i++)
        {
            Object itemObj = items.get(i);

            if(itemObj instanceof GBArticle)
            {
                // Rows are built with code 23 while the enclosing banner uses 20.
                GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(this.mWidgetId, 23);
                GBArticle article = (GBArticle) itemObj;

                builder.setArticle(article);
                builder.setId(article.getId());

                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(this.mWidgetId));


                // finalI indexes the full items list, so skipped non-article entries still count
                // toward the position passed on a tap.
                final int finalI = i;

                builder.setClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The detail screen receives every trimmed item plus the tapped index, so
                        // it can page to neighbours.
                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalI, mContext);

                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });


                bannerItemRow.add(builder.build());
            }
        }

        // No banner is added when no result was an article.
        if(!bannerItemRow.isEmpty())
        {
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(this.mWidgetId, 20);

            bannerBuilder.setWidgetItemsList(bannerItemRow);
            // The pager indicator and pager swipe effect make the rows turn like pages.
            bannerBuilder.setDisplayPagerIndicator(true);
            bannerBuilder.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

            // The height is asked for with the opposite of the under-navbar setting, so a banner
            // drawn under the navigation bar and one drawn below it get different full-screen
            // heights.
            bannerBuilder.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId));
            // Uses the same isUnderNavbarEnabled(0) value as the height above, so flag and height
            // stay consistent.
            bannerBuilder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));
            bannerBuilder.setSpanWidth(1F);// This banner is always fullscreen
            // The id derives from the widget id, e.g. w7 gives w7_BANNER.
            bannerBuilder.setId(this.mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(this.mWidgetId));
            // When the header is displayed, the banner does not add its own top margin.
            bannerBuilder.setShoulApplyMarginTop(!displayHeaderSetting);
            bannerBuilder.setShoulApplyMarginBottom(true);

            // The banner should be the first item of the widget
            mWidgetItems.add(bannerBuilder.build());
        }


        // Listeners are notified even when the list stayed empty.
        notifyDataRefreshed();
    }

    /**
     * The header never gets a top border for this banner.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
