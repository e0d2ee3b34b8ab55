/*
 * Builds a visual banner: articles among the first mNbItems loaded results each become a row that
 * opens the article detail screen when tapped, and all rows are wrapped in one banner whose height
 * is a dimension resource. Row borders depend on each row's index in the trimmed list.
 * mWidgetItems is cleared and rebuilt each call, and listeners are notified at the end even if no
 * banner was created.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerVisual extends WidgetLoaderContent
{
    public WidgetLoaderArticleBannerVisual(Context context, String sectionId, WidgetLoader.WidgetLoaderListener loaderListener)
    {
        super(context, sectionId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> results)
    {

        // Copies at most mNbItems results, e.g. 7 results with mNbItems 5 keep items 0 to 4; the
        // click handlers hold this copy, not results.
        final ArrayList<GBItem> items = new ArrayList<>(results.subList(0, Math.min(results.size(), mNbItems)));
        // Cleared first so reloading replaces rather than appends.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean displayHeaderSetting = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // 1/ Create the widget item of the banner
        List<GBWidgetItem> bannerRowItems = new ArrayList<>();

        // Entries that are not articles are skipped but keep their index.
        for(int i = 0; i < items.size(); i++)
        {
            Object itemObject = items.get(i);

            if(itemObject instanceof GBArticle)
            {
                GBArticle object = (GBArticle) items.get(i);

                // Rows are built with code 22; the banner uses 20.
                GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(mWidgetId, 22);
                GBArticle a = object;
                builder.setArticle(a);
                builder.setId(a.getId());
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                final int finalI = i;

                builder.setClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The detail intent gets the trimmed list and the tapped row's index in
                        // it.
                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalI, mContext);

                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                // Only the first and last items of the row show a border
                builder.setShowBorderTop(i == 0);
                // The comparison uses the trimmed list's size, e.g. 5 items give the bottom border
                // only to index 4.
                builder.setShowBorderBottom(i == (items.size() - 1));


                bannerRowItems.add(builder.build());
            }
        }


        // Without any article rows, no banner is added.
        if(!bannerRowItems.isEmpty())
        {
            // Banner
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerBuilder.setWidgetItemsList(bannerRowItems);

            // The height is a fixed pixel size from the context's resources.
            bannerBuilder.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height));
            bannerBuilder.setId(mWidgetId + "_BANNER");
            // The banner takes mParentSectionWidgetId directly, while each row reads its section
            // id from WidgetsSettings.
            bannerBuilder.setParentWidgetSectionId(mParentSectionWidgetId);
            // A displayed header removes the banner's own top margin.
            bannerBuilder.setShoulApplyMarginTop(!displayHeaderSetting);
            bannerBuilder.setShoulApplyMarginBottom(true);

            mWidgetItems.add(bannerBuilder.build());

        }

        // Called even when nothing was added, so listeners see the empty list.
        notifyDataRefreshed();
    }


    /**
     * The header gets no top border; the first row draws its own.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
