/*
 * Binds one GBArticle to an ArticleListClassicCell for a search results list. getViewCell creates
 * the cell, and initCell styles it with the parameters built by getUIParameters. refreshCell then
 * fills in the title, an optional subtitle, an optional thumbnail, and borders and a divider that
 * depend on the row's position. The subtitle comes from a per-section format string, or from a
 * localized default, which the article then fills in.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

public class SearchResultsArticleIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCellUIParams> {

	public SearchResultsArticleIndicator(GBArticle _objectData) {
		super(_objectData);
	}

	@Override
	public ArticleListClassicCell getViewCell(
			Context context, ViewGroup parent) {
		return new ArticleListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> viewHolder, ArticleListClassicCellUIParams uiParams) {
		viewHolder.getView().initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> viewHolder,
			GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams uiParams, int position, int count) {
		ArticleListClassicCell cellView = viewHolder.getView();
		
		// Articles available for subscription pass the title font size to configureItem as well;
		// other articles use the title-only form.
		if (getObjectData().isAvailableForSubscription())
			cellView.getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
		else 
			cellView.getItemTitleView().configureItem(getObjectData().getTitle());
		
		//Set the subtitle
		if(uiParams.mShowInfos){
			// mShowInfos wins over mShowSummary; when both are false the subtitle is set to GONE,
			// so it takes no layout space.
			cellView.getSubtitleView().setText(formatSubtitle(uiParams.mSectionId));
			cellView.getSubtitleView().setVisibility(View.VISIBLE);
		} else if(uiParams.mShowSummary){
			cellView.getSubtitleView().setText(getObjectData().getSummaryWithCesure(uiParams.mCesureOffset));
			cellView.getSubtitleView().setVisibility(View.VISIBLE);
		} else {
			cellView.getSubtitleView().setVisibility(View.GONE);
		}
		
		// The call-to-action view is hidden for every search result, whatever the cell's settings.
		cellView.getCtaView().setVisibility(View.GONE);
		
		//Set Image if needed
		if(uiParams.mShowThumb) {
			// This is only reached when mShowThumb is set; otherwise this method leaves the icon's
			// visibility as it was.
			cellView.getIconView().setVisibility(View.VISIBLE);			
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cellView.getIconView(), uiParams.mDefaultBitmap);
		}
		
		// Left and right borders are always on, the top border only on the first row and the
		// bottom border only on the last. With 3 items, position 0 gets a top border, position 2 a
		// bottom border, and position 1 neither.
		viewHolder.getView().showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
		// Every row except the last shows a divider.
		viewHolder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
	}
	
	/**
	 * Uses the section's article-info format, or the language default when the setting is null. It
	 * turns <br/> into a line break and strips the [CONTENT] and [AUTHOR_AVATAR] tokens, so
	 * "A<br/>[CONTENT]B" becomes "A\nB". The article then replaces any remaining tags.
	 */
	private String formatSubtitle(String sectionId){
		String subtitleFormat = Settings.getGbsettingsSectionsArticleinfoscontenttype(sectionId);
		if (subtitleFormat == null) {
			subtitleFormat = Languages.getArticleSubtitle();
		} 
		subtitleFormat = subtitleFormat
				.replace("<br/>", "\n")
				.replace("[CONTENT]", "")
				.replace("[AUTHOR_AVATAR]", "");
	
		return getObjectData().replaceTagsInString(subtitleFormat);
	}
	
	@Override
	public ArticleListClassicCellUIParams getUIParameters(String sectionId) {
		ArticleListClassicCellUIParams uiParams = new ArticleListClassicCellUIParams();
		uiParams.generateParameters(sectionId);
		// Set after generateParameters, so search results always use the wide thumbnail format,
		// whatever the section says.
		uiParams.mThumbFormat = SettingsConstants.ThumbFormat.WIDE;
		return uiParams;
	}

}
