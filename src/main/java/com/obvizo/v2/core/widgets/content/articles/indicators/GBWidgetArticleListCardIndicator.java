/*
 * Binds an article to a list card cell whose card style is fixed at construction and handed to the
 * cell in initCell. getUIParameters builds WArticleListCardCellUIParameters, and both initCell and
 * refreshCell cast back to that type. refreshCell fills the title, the subtitle, the body text and
 * the thumbnail from the article returned by getObjectData, then applies the base border and
 * margin handling.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;

public class GBWidgetArticleListCardIndicator extends WidgetBaseIndicator {

	private WArticleListCardCell.CardViewType cardViewType;

	public GBWidgetArticleListCardIndicator(GBWidgetItem gbwidgetItem,WArticleListCardCell.CardViewType cardViewType) {
		super(gbwidgetItem);
		this.cardViewType = cardViewType;
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder,GBBaseRecyclerAdapter adapter,CommonListCellBaseUIParameters uiParams,int absolutePosition, int indexToDraw) {
		super.refreshCell(viewHolder,adapter,uiParams,absolutePosition, indexToDraw);
		WArticleListCardCell cell = (WArticleListCardCell) viewHolder.itemView;

		WArticleListCardCell.WArticleListCardCellUIParameters params = (WArticleListCardCell.WArticleListCardCellUIParameters) uiParams;

		String title = getObjectData().getArticle().getTitle();
		cell.getItemTitleView().getTitleView().setVisibility(View.VISIBLE);
		if (getObjectData().getArticle().isAvailableForSubscription()) {
			// The fallback size is the title dimension resource converted from pixels to dp and
			// truncated to int. It is used when the une title font size is not positive.
			int defaultTextSize = (int) UiUtils.convertPixelsToDp(viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
			// The une title font is used here, not the regular title font.
			int textSize = (params.mUneTitleFont.getSize() > 0) ? params.mUneTitleFont.getSize() : defaultTextSize;
			cell.getItemTitleView().configureItem(textSize, title);
		}
		else
			cell.getItemTitleView().configureItem(title);

		//Subtitle
		String infoFormatted = getObjectData().getArticle().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(this.widgetItem.getWidgetId()));

		if (params.mShowInfos){
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(infoFormatted);
		}
		else {
			// The subtitle uses INVISIBLE, so it keeps its space in the card, whereas hidden body
			// text below uses GONE and collapses.
			cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
		}

		//Text
		String textFormatted = getObjectData().getArticle().formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(this.widgetItem.getWidgetId()));

		if (params.mShowText){
			cell.getViewTextInfos().setVisibility(View.VISIBLE);
			cell.getViewTextInfos().setText(textFormatted);
		}
		else
			cell.getViewTextInfos().setVisibility(View.GONE);

		//Thumbnail
		GBImageLoader imageLoader = GBImageLoader.Companion.init();
		imageLoader.url(getObjectData().getArticle().getXLargeThumbnailByDensity());
		imageLoader.displayInto(cell.getViewImageThumbnail());
		imageLoader.useCache();
		imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
		imageLoader.loadImage();

		// Borders are handled before margins, both in the base class.
		manageBorders(cell, uiParams);
		manageMargins(cell, uiParams);
	}


	@Override
	public View getViewCell(Context baseContext, ViewGroup  parent) {
		return new WArticleListCardCell(baseContext);
	}

	@Override
	public void initCell(GBRecyclerViewHolder viewHolder,CommonListCellBaseUIParameters uiParams) {
		WArticleListCardCell cell = (WArticleListCardCell) viewHolder.itemView;
		cell.initUI((WArticleListCardCell.WArticleListCardCellUIParameters) uiParams);
		// The card view type is applied once at init, not on each refresh.
		cell.setCurrentCardViewType(cardViewType);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		WArticleListCardCell.WArticleListCardCellUIParameters uiParams = new WArticleListCardCell.WArticleListCardCellUIParameters();
		uiParams.generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		return uiParams;
	}

	@Override
	public GBWidgetArticle getObjectData(){
		return (GBWidgetArticle) super.getObjectData();
	}

}
