/*
 * Binds an article to a classic list row: a title, an optional subtitle and an optional medium
 * thumbnail. The title and subtitle share a line budget enforced by TextLinesLimiterHandler.
 * initCell applies the common parameters that getUIParameters builds, and refreshCell fills the
 * row on each bind and then applies the base border and margin handling.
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
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListClassicCell;

public class GBWidgetArticleListClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetArticleListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder,GBBaseRecyclerAdapter adapter,CommonListCellBaseUIParameters uiParams,int absolutePosition, int indexToDraw) {
		super.refreshCell(viewHolder,adapter,uiParams,absolutePosition, indexToDraw);
		WArticleListClassicCell cell = (WArticleListClassicCell) viewHolder.itemView;
		final GBArticle stbArticle = getObjectData().getArticle();
		if (stbArticle.isAvailableForSubscription()){
			// Unlike the other article indicators, the font size is passed as it is, even when it
			// is zero.
			cell.mItemTitleView.configureItem(uiParams.mTitleFont.getSize(), stbArticle.getTitle());
		}else {
			cell.mItemTitleView.configureItem(stbArticle.getTitle());
		}

		String infoFormatted = stbArticle.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(this.widgetItem.getWidgetId()));

		// The subtitle shows only when Utils.isStringNonNull accepts it and infos are enabled;
		// otherwise it is set to GONE.
		if (Utils.isStringNonNull(infoFormatted) && uiParams.mShowInfos) {
			cell.mSubtitle.setText(infoFormatted);
			cell.mSubtitle.setVisibility(View.VISIBLE);
		}
		else {
			cell.mSubtitle.setVisibility(View.GONE);
		}

		// Share at most 4 lines between the title and the subtitle
		TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
		// The limiter observes the whole cell, with a total of 4 lines set below.
		builder.setObservedView(cell);
		builder.addRule(cell.mItemTitleView.getTitleView(), 0, 3);
		builder.setMaxLines(4);


		// The subtitle rule is added only when the subtitle is not GONE, so a hidden subtitle is
		// left out of the limiter.
		if (cell.mSubtitle.getVisibility() != View.GONE)
			builder.addRule(cell.mSubtitle, 1, 2);
		// build() applies the collected rules to the observed cell.
		builder.build();



		// The thumbnail appears only when enabled. It uses the medium thumbnail with the default
		// bitmap as fallback.
		if (uiParams.mShowThumb) {
			cell.mImage.setVisibility(View.VISIBLE);

			GBImageLoader imageLoader = GBImageLoader.Companion.init();
			imageLoader.url(stbArticle.getMediumThumbnailByDensity());
			imageLoader.displayInto( cell.mImage);
			imageLoader.defaultBitmap(uiParams.mDefaultBitmap);
			imageLoader.useCache();
			imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
			imageLoader.loadImage();
		}
		else
			cell.mImage.setVisibility(View.GONE);

		manageBorders(cell, uiParams);
		manageMargins(cell, uiParams);
		// The bottom divider is shown for every row.
		cell.showBottomDivider(true);
	}



	@Override
	public View getViewCell(Context baseContext, ViewGroup  parent) {
		return new WArticleListClassicCell(baseContext);
	}

	@Override
	public void initCell(GBRecyclerViewHolder viewHolder,CommonListCellBaseUIParameters uiParams) {
		WArticleListClassicCell cell = (WArticleListClassicCell) viewHolder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters) uiParams);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		WidgetCommonBaseUIParameters uiParams = new WidgetCommonBaseUIParameters();
		// Plain common widget parameters are built from the section and widget id.
		uiParams.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		return uiParams;
	}

	@Override
	public GBWidgetArticle getObjectData(){
		return (GBWidgetArticle) super.getObjectData();
	}

}
