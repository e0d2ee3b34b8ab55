/*
 * Renders an article as a highlight grid tile in one of two layouts fixed at construction.
 * GRID_CELL is a square tile with a medium thumbnail, padded according to whether it is at index
 * 0. UNEGRID_CELL is a tile whose background has a fixed height and uses the extra-large
 * thumbnail. getUIParameters builds the avatar highlight grid parameters that refreshCell casts
 * back, so both methods must keep the same type. refreshCell sets the title, infos, author avatar,
 * background, paddings, alignment and image sizing from those parameters and the article, then
 * runs the base margin handling.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonAvatarHighglightGridCell;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

public class GBWidgetArticleHighlightGridIndicator extends WidgetBaseIndicator {

	/**
	 * Selects the layout variant. refreshCell branches on it for the thumbnail size, the side
	 * padding and the background height.
	 */
	public enum ArticleHighlightGridType {
		GRID_CELL,
		UNEGRID_CELL
	}

	/**
	 * Set once in the constructor and read on every bind.
	 */
	private ArticleHighlightGridType gridType;

	public GBWidgetArticleHighlightGridIndicator(GBWidgetItem widgetItem, ArticleHighlightGridType gridType) {
		super(widgetItem);
		this.gridType = gridType;
	}

	@Override
	public View getViewCell(Context baseContext, ViewGroup  parent) {
		return new WCommonAvatarHighglightGridCell(baseContext);
	}

	@Override
	public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParams) {
		WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) viewHolder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters)uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder,GBBaseRecyclerAdapter adapter,CommonListCellBaseUIParameters uiParams,int absolutePosition, int indexToDraw) {
		super.refreshCell(viewHolder,adapter,uiParams,absolutePosition, indexToDraw);
		WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) viewHolder.itemView;
		// This cast requires uiParams to be the object getUIParameters returned.
		WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters avatarUIParams = (WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters) uiParams;

		// SET TEXT
		if (getObjectData().getArticle().isAvailableForSubscription()){
			// Subscription titles use the configured font size when it is positive, otherwise 20.
			int textSize =((uiParams.mTitleFont.getSize()>0) ? uiParams.mTitleFont.getSize() : 20);
			cell.getItemTitleView().configureItem(textSize,getObjectData().getArticle().getTitle() );
		}else {
			cell.getItemTitleView().configureItem(getObjectData().getArticle().getTitle() );
		}

		// The infos text takes its content type from the UI parameters, not from WidgetsSettings.
		if (uiParams.mShowInfos){
			cell.getInfosTextView().setVisibility(View.VISIBLE);
			cell.getInfosTextView().setText(getObjectData().getArticle()
					.formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters)uiParams).mInfosContentType));
		}
		else {
			cell.getInfosTextView().setVisibility(View.GONE);
		}

		// manage the avatar image
		boolean isGravityCenter = ( (avatarUIParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL);
		if (avatarUIParams.mEnableAuthorAvatar){
			// retrieve concerned avatar
			AuthorDefaultAvatarView avatarView = (isGravityCenter) ? cell.getViewImageAvatarAbove() : cell.getViewImageAvatar();

			//manage visibility
			cell.getViewImageAvatar().setVisibility((isGravityCenter)?View.GONE:View.VISIBLE);
			// Exactly one avatar view stays visible: the one above the title when the content is
			// centered, the side one otherwise.
			cell.getViewImageAvatarAbove().setVisibility((isGravityCenter)?View.VISIBLE:View.GONE);


			//load image
			avatarView.setAvatarUI(getObjectData().getArticle().getAuthorAvatarUrl(), getObjectData().getArticle().getAuthor());
		}
		else{
			cell.getViewImageAvatar().setVisibility(View.GONE);
			cell.getViewImageAvatarAbove().setVisibility(View.GONE);
		}

		// set background
		if (uiParams.mShowThumb) {
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			GBImageLoader imageLoader = GBImageLoader.Companion.init();
			// GRID_CELL tiles load the medium thumbnail and UNEGRID_CELL tiles load the
			// extra-large one.
			imageLoader.url((gridType == ArticleHighlightGridType.GRID_CELL)
					? getObjectData().getArticle().getMediumThumbnailByDensity()
					: getObjectData().getArticle().getXLargeThumbnailByDensity());
			imageLoader.displayInto(cell.getViewImageBackground());
			imageLoader.defaultBitmap(avatarUIParams.mDefaultBitmap);
			imageLoader.useCache();
			imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
			imageLoader.loadImage();
		}
		else
			cell.getViewImageBackground().setVisibility(View.GONE);

		// set margin

		int bottomMargin = 0;
		// Bottom padding is added only when the article shows no bottom border; otherwise it stays
		// 0.
		if (!getObjectData().showBorderBottom()){
			bottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		}

		if (gridType == ArticleHighlightGridType.GRID_CELL){

			int borderMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

			// Index 0 pads on its right and every other index pads on its left. Two tiles side by
			// side therefore get a gap of two side margins between them.
			if(indexToDraw==0)  //first Cell
				cell.getWidgetContent().setPadding(0, 0, borderMargin, bottomMargin);
			else //last Cell
				cell.getWidgetContent().setPadding(borderMargin, 0, 0, bottomMargin);
		}
		else{
			cell.getWidgetContent().setPadding(0, 0, 0, bottomMargin);
		}


		cell.getViewLinearContainer().setGravity(avatarUIParams.mContentAlignGravity);

		// The linear container takes the full gravity, while the title and infos text get only its
		// horizontal part.
		cell.getItemTitleView().getTitleView().setGravity(avatarUIParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		cell.getInfosTextView().setGravity(avatarUIParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

		cell.getItemTitleView().getTitleView().setTextAlignment(avatarUIParams.mTextAlign);
		cell.getInfosTextView().setTextAlignment(avatarUIParams.mTextAlign);

		switch (gridType) {
			case UNEGRID_CELL:
				// UNEGRID_CELL turns square sizing off and gives the background a fixed height
				// from a dimension resource.
				cell.getViewImageBackground().setSquareSizeEnabled(false);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
				params.height =  cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
				cell.getViewImageBackground().setLayoutParams(params);

				cell.invalidate();

				break;
			default:
				// Each branch sets both the square flag and the height, so nothing carries over
				// from an earlier bind of the same view.
				cell.getViewImageBackground().setSquareSizeEnabled(true);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
				param.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
				cell.getViewImageBackground().setLayoutParams(param);

				cell.invalidate();
				break;
		}

		// Base-class margin handling runs after all the paddings above have been set.
		manageMargins(cell, uiParams,indexToDraw , 2, false);

		cell.invalidate();
	}

	@Override
	public WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters getUIParameters(String sectionId) {
		WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters uiParams = new WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters();
		// The widget id is read through getObjectData here, not through widgetItem.
		uiParams.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
		return uiParams;
	}

	@Override
	public GBWidgetArticle getObjectData(){
		return (GBWidgetArticle) super.getObjectData();
	}

}
