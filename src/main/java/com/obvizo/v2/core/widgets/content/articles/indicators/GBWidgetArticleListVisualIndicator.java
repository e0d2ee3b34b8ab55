/*
 * Binds one article to a WArticleListVisualCell in a widget list. getViewCell creates the cell,
 * initCell styles it with the parameters that getUIParameters builds, and refreshCell then fills
 * it for each position with title, optional subtitle, line limits, thumbnail, margins, borders and
 * divider. refreshCell depends on both earlier steps: it casts the holder's view to the cell type
 * created here and, for subscription articles, casts the parameters to the cell's own parameter
 * class.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListVisualCell;

public class GBWidgetArticleListVisualIndicator extends WidgetBaseIndicator
{
    public GBWidgetArticleListVisualIndicator(GBWidgetItem gbWidgetItem)
    {
        super(gbWidgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbRecyclerViewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters, int position, int indexToReturnOnClick)
    {
        super.refreshCell(gbRecyclerViewHolder, adapter, commonListCellBaseUIParameters, position, indexToReturnOnClick);
        // The cast holds because getViewCell is what creates this indicator's item views.
        WArticleListVisualCell v = (WArticleListVisualCell) gbRecyclerViewHolder.itemView;

        // The article comes through the narrowed getObjectData below, so a payload that is not a
        // GBWidgetArticle fails there before any view is touched.
        final GBArticle item = getObjectData().getArticle();

        // Configure the item title view depending on its limitations (only accessible for subscription or not)
        if(item.isAvailableForSubscription())
            v.mItemTitleView.configureItem(((WArticleListVisualCell.WArticleListVisualCellUIParameters) commonListCellBaseUIParameters).mUneTitleFont.getSize(), item.getTitle());
        else
            v.mItemTitleView.configureItem(item.getTitle());


        // Manage subtitles
        String subtitle = item.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The subtitle is formatted with the content-type setting of this widget; when it comes
        // back null or empty the view is set to GONE so it takes no space.
        if(Utils.isStringNonNull(subtitle))
        {
            v.mSubtitle.setVisibility(View.VISIBLE);
            v.mSubtitle.setText(subtitle);
        }
        else
        {
            v.mSubtitle.setVisibility(View.GONE);
        }

        // Manage max lines
        TextLinesLimiterHandler.TextLinesLimiterBuilder textLinesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        textLinesLimiterBuilder.setObservedView(v);
        textLinesLimiterBuilder.addRule(v.mItemTitleView.getTitleView(), 0, 3);
        textLinesLimiterBuilder.setMaxLines(4);
        // This check must come after the visibility was set above: a GONE subtitle gets no rule,
        // so only the title rule counts against the four-line total.
        if(v.mSubtitle.getVisibility() != View.GONE)
        {
            textLinesLimiterBuilder.addRule(v.mSubtitle, 1, 2);
        }

        // The limiter is rebuilt on every refresh because a recycled cell can move between an
        // article with a subtitle and one without.
        textLinesLimiterBuilder.build();

        // Manage the image
        String url = item.getXLargeThumbnailByDensity();

        // A new loader is created on each bind, and the url, target view, cache and fade plugin
        // are all set before loadImage is called last.
        GBImageLoader imageLoader = GBImageLoader.Companion.init();
        imageLoader.url(url);
        imageLoader.displayInto(v.mImage);
        imageLoader.useCache();
        imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
        imageLoader.loadImage();


        manageMargins(v, commonListCellBaseUIParameters, 0, 1, false);
        // Manage the borders
        manageBorders(v, commonListCellBaseUIParameters);
        // Every cell of this type shows its bottom divider, whatever its position.
        v.showBottomDivider(true);
    }

    @Override
    public View getViewCell(Context context, ViewGroup gbRecyclerView)
    {
        return new WArticleListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbRecyclerViewHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters)
    {
        WArticleListVisualCell v = (WArticleListVisualCell) gbRecyclerViewHolder.itemView;
        // The cast matches getUIParameters, which returns a WArticleListVisualCellUIParameters.
        v.initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId)
    {
        WArticleListVisualCell.WArticleListVisualCellUIParameters visualCellUIParameters = new WArticleListVisualCell.WArticleListVisualCellUIParameters();
        // The parameters are generated from both the section id and this indicator's widget id.
        visualCellUIParameters.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
        return visualCellUIParameters;
    }

    @Override
    public GBWidgetArticle getObjectData()
    {
        // Narrows the base payload to GBWidgetArticle; any other type throws ClassCastException
        // here.
        return (GBWidgetArticle) super.getObjectData();
    }


}
