/*
 * Turns a loaded list of content items into a single classic banner whose rows are the articles
 * among them. createGBWidgetItemsFromDataList trims the results to mNbItems, wraps each article in
 * a row item with a click handler that opens the article detail screen, then wraps all rows in one
 * banner item sized from a dimension resource. mWidgetItems is cleared and refilled on each call,
 * and listeners are notified at the end even when nothing was added.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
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

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent
{
    public WidgetLoaderArticleBannerClassic(Context context, String sectionId, WidgetLoader.WidgetLoaderListener loaderListener)
    {
        super(context, sectionId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> results)
    {
        // Copies the first mNbItems results, e.g. 8 results with mNbItems 5 keep items 0 to 4, and
        // 3 results keep all 3; the copy detaches the list from results, which the click handlers
        // capture later.
        final ArrayList<GBItem> items = new ArrayList<>(results.subList(0, Math.min(results.size(),mNbItems)));
        // Clearing first keeps a repeated load from appending a second banner.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean displayHeaderSetting = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // 1/ Create the widget item of the banner
        List<GBWidgetItem> bannerRowItems = new ArrayList<>();

        // Non-article entries are skipped but still keep their index, so finalI always points into
        // the full items list.
        for(int i = 0; i < items.size(); i++)
        {
            Object itemObject = items.get(i);

            if(itemObject instanceof GBArticle)
            {
                GBArticle object = (GBArticle) items.get(i);

                // Rows are built with code 21 while the banner that holds them uses 20.
                GBWidgetArticle.Builder builder = new GBWidgetArticle.Builder(mWidgetId, 21);
                GBArticle a = object;
                builder.setArticle(a);
                builder.setId(a.getId());
                // Only the first row shows a top border and no row shows a bottom border.
                builder.setShowBorderTop(i == 0);
                builder.setShowBorderBottom(false);
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                final int finalI = i;

                builder.setClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The detail intent gets the whole trimmed list and this row's index, e.g.
                        // a tap on the third item passes index 2.
                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalI, mContext);

                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                bannerRowItems.add(builder.build());
            }
        }


        // With no articles no banner is added, leaving mWidgetItems empty.
        if(!bannerRowItems.isEmpty())
        {
            // Banner
            GBWidgetBannerItem.Builder bannerBuilder = new GBWidgetBannerItem.Builder(mWidgetId, 20);
            bannerBuilder.setWidgetItemsList(bannerRowItems);

            // The banner height is a fixed pixel size read from the app resources.
            bannerBuilder.setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h));
            // The banner id derives from the widget id, e.g. widget id w1 gives w1_BANNER.
            bannerBuilder.setId(mWidgetId + "_BANNER");
            bannerBuilder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
            // When the header setting is enabled, the banner skips its own top margin.
            bannerBuilder.setShoulApplyMarginTop(!displayHeaderSetting);
            bannerBuilder.setShoulApplyMarginBottom(true);

            mWidgetItems.add(bannerBuilder.build());

        }

        // Called whether or not a banner was added, so an empty result still refreshes listeners
        // with the cleared list.
        notifyDataRefreshed();
    }


    /**
     * The header gets no top border; the first banner row sets its own.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return false;
    }
}
