/*
 * Binds a video widget item to a visual banner cell, setting a title configured with an extra true
 * flag, an optional subtitle and an optional extra-large thumbnail. It also sets padding and
 * widths that depend on the widget's borders. getUIParameters builds plain banner
 * WidgetCommonBaseUIParameters, initCell passes them to the cell, and refreshCell fills the cell
 * from the GBVideo returned by getObjectData. When the widget shows both a top and a bottom
 * border, refreshCell also rewrites the layout params of the cell's content and widget content.
 * That step needs both views to hold FrameLayout.LayoutParams.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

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
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerVisualCell;

public class GBWidgetVideoBannerVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerVisualIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public void refreshCell(final GBRecyclerViewHolder holder,
			final GBBaseRecyclerAdapter adapter,
			final CommonListCellBaseUIParameters uiParams, int position,
			int columnNb) {
		super.refreshCell(holder, adapter, uiParams, position, columnNb);

		final WVideoBannerVisualCell itemView = (WVideoBannerVisualCell) holder.itemView;

		final GBVideo video = getObjectData().getVideo();

		if (video.isAvailableForSubscription()) {
			// Both title overloads get a trailing true that the classic banner does not pass, and
			// subscription videos also get the configured title font size.
			itemView.mItemTitleView.configureItem(uiParams.mTitleFont.getSize(), video.getTitle(), true);
		} else {
			itemView.mItemTitleView.configureItem(video.getTitle(), true);
		}
		String strubtitle = video.formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem
						.getWidgetId()));
		// The subtitle is shown only when infos are enabled and the formatted string passes
		// Utils.isStringNonNull; otherwise it is set to GONE.
		if (!uiParams.mShowInfos || !Utils.isStringNonNull(strubtitle)) {
			itemView.mSubtitle.setVisibility(View.GONE);
		} else {
			itemView.mSubtitle.setVisibility(View.VISIBLE);
			itemView.mSubtitle.setText(strubtitle);
		}

		// With thumbnails switched off no load starts; otherwise the extra-large thumbnail loads
		// with the default bitmap, the cache and a fade plugin.
		if (uiParams.mShowThumb){
			GBImageLoader loader = GBImageLoader.Companion.init();
			loader.url(video.getXLargeThumbnailByDensity());
			loader.displayInto(itemView.mImage);
			loader.defaultBitmap(uiParams.mDefaultBitmap);
			loader.useCache();
			loader.addImagePlugin(new FadeDisplayImagePlugin());
			loader.loadImage();
		}
		// This reads three pixel sizes: the right padding for the normal layout, a left margin
		// that also becomes the right padding when both borders show, and the top and bottom
		// padding.
		int item_margin_right = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);

		int first_item_left_margin = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
		int item_margin_around = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
            // Bordered on both sides: stretch the content and size the widget to the screen width
            int screenWidth = UiUtils.getScreenDimensions(itemView.getContext()).x;
            // These casts throw ClassCastException if the content views do not carry
            // FrameLayout.LayoutParams. The inner content is stretched to MATCH_PARENT, then the
            // widget content is fixed to the screen's x dimension in pixels, for example 1080 on a
            // 1080-pixel-wide screen.
            android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemView.getContent().getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            itemView.getContent().setLayoutParams(lp);
            itemView.invalidate();
            FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) itemView.getWidgetContent().getLayoutParams();
            lpParent.width=screenWidth;
            itemView.getWidgetContent().setLayoutParams(lpParent);
            itemView.invalidate();
			// Inside this branch showBorderTop is already true, so the left padding is always
			// first_item_left_margin. The right side uses the same value, which makes the side
			// paddings equal.
			itemView.setWidgetPadding(
					widgetItem.showBorderTop() ? first_item_left_margin : 0,
					item_margin_around, first_item_left_margin, item_margin_around);
        } else {
			// The left padding is first_item_left_margin only with a top border and 0 otherwise,
			// while the right side uses item_margin_right.
			itemView.setWidgetPadding(
					widgetItem.showBorderTop() ? first_item_left_margin : 0,
					item_margin_around, item_margin_right, item_margin_around);

		}
	}

	@Override
	public View getViewCell(final Context context, final ViewGroup parent) {
		return new WVideoBannerVisualCell(context);
	}

	@Override
	public void initCell(final GBRecyclerViewHolder holder,
			final CommonListCellBaseUIParameters uiParams) {
		final WVideoBannerVisualCell itemView = (WVideoBannerVisualCell) holder.itemView;
		itemView.initUI((WidgetCommonBaseUIParameters) uiParams);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(
			String sectionId) {

		WidgetCommonBaseUIParameters uiParams = new WidgetCommonBaseUIParameters();
		uiParams.generateWidgetBannerParameters(sectionId,
				widgetItem.getWidgetId());
		return uiParams;

	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}

}
