/*
 * Binds one article to a banner-style visual cell inside a widget list. getViewCell creates a
 * WArticleBannerVisualCell, initCell applies the parameters that getUIParameters builds from the
 * section and widget id, and refreshCell fills that cell's title, subtitle and thumbnail from the
 * article returned by getObjectData. refreshCell then sets the cell's padding, which depends on
 * whether the widget shows its top and bottom borders. Both initCell and refreshCell cast the
 * holder's view to the type getViewCell creates, so the three methods must stay in step.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerVisualCell;

public class GBWidgetArticleBannerVisualIndicator extends WidgetBaseIndicator {


	public GBWidgetArticleBannerVisualIndicator(GBWidgetItem gbWidget) {
		super(gbWidget);
	}


	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder,GBBaseRecyclerAdapter adapter,CommonListCellBaseUIParameters uiParams,int absolutePosition, int indexToDraw) {
		super.refreshCell(viewHolder,adapter,uiParams,absolutePosition, indexToDraw);
		// This cast only holds for a view created by getViewCell. Any other view type throws
		// ClassCastException.
		WArticleBannerVisualCell cell = (WArticleBannerVisualCell) viewHolder.itemView;

		final GBArticle stbArticle = getObjectData().getArticle();
		if (stbArticle.isAvailableForSubscription()){
			// Subscription articles get an explicit title size: the configured title font size
			// when it is positive, otherwise 18. For example, a font size of 0 gives 18.
			int titleTextSize = (uiParams.mTitleFont.getSize() > 0) ? uiParams.mTitleFont.getSize() : 18;
			cell.mItemTitleView.configureItem(titleTextSize, stbArticle.getTitle());
		}else {
			cell.mItemTitleView.configureItem(stbArticle.getTitle());
		}
		// The subtitle content comes from the per-widget info-content setting, looked up by this
		// widget's id.
		String infoFormatted = stbArticle.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		cell.mSubtitle.setText(infoFormatted);
		// When Utils.isStringValid rejects the subtitle, the view is set to GONE, so it takes no
		// layout space.
		if (Utils.isStringValid(infoFormatted))
			cell.mSubtitle.setVisibility(View.VISIBLE);
		else
			cell.mSubtitle.setVisibility(View.GONE);

		if (uiParams.mShowThumb){
			cell.mImage.setVisibility(View.VISIBLE);

			// A new loader is built on each bind. It targets the cell image, falls back to the
			// default bitmap, uses the cache and fades the image in.
			GBImageLoader imageLoader = GBImageLoader.Companion.init();
			imageLoader.url(stbArticle.getXLargeThumbnailByDensity());
			imageLoader.displayInto(cell.mImage);
			imageLoader.defaultBitmap(uiParams.mDefaultBitmap);
			imageLoader.useCache();
			imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
			imageLoader.loadImage();
		}
		else cell.mImage.setVisibility(View.GONE);


		// These are pixel sizes read from dimension resources, even though the names end in DP.
		int marginDP = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);

		int marginTP_DP = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

		int firstItemMarginDP=cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);

		// With both borders shown, the content fills its parent and the inner widget content is
		// forced to the full screen width. The right padding then uses the first-item margin
		// instead of the item right margin.
		if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
			int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

			FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
			contentParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
			cell.getContent().setLayoutParams(contentParams);
			cell.invalidate();

			FrameLayout.LayoutParams widgetContentParams = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
			widgetContentParams.width=screenWidth;
			cell.getWidgetContent().setLayoutParams(widgetContentParams);
			cell.invalidate();

			// showBorderTop() is already true inside this branch, so the left padding here is
			// always the first-item margin.
			cell.setWidgetPadding(	widgetItem.showBorderTop()?firstItemMarginDP:0,
									marginTP_DP,
									firstItemMarginDP,
									marginTP_DP);


		}else {

			// Otherwise the left padding is the first-item margin only when a top border is shown,
			// and the right padding is the item right margin.
			cell.setWidgetPadding(	widgetItem.showBorderTop()?firstItemMarginDP:0,
					marginTP_DP,
					marginDP,
					marginTP_DP);

		}
	}


	@Override
	public View getViewCell(Context baseContext, ViewGroup  parent) {
		return new WArticleBannerVisualCell(baseContext);
	}

	@Override
	public void initCell(GBRecyclerViewHolder viewHolder,CommonListCellBaseUIParameters uiParams) {
		WArticleBannerVisualCell cell = (WArticleBannerVisualCell) viewHolder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters) uiParams);

	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		WidgetCommonBaseUIParameters uiParams = new WidgetCommonBaseUIParameters();
		uiParams.generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
		return uiParams;
	}

	@Override
	public GBWidgetArticle getObjectData(){
		// Narrows the base object to GBWidgetArticle. It throws if the base holds any other type.
		return (GBWidgetArticle) super.getObjectData();
	}


}
