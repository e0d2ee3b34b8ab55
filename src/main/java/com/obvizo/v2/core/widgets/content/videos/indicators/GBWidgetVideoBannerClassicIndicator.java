/*
 * Binds a video widget item to a classic banner cell, filling in the title, an optional subtitle,
 * a duration label, an optional medium thumbnail and the padding around the cell. getViewCell
 * creates the WVideoBannerClassicCell. getUIParameters builds banner WidgetCommonBaseUIParameters
 * from the section and widget id, and initCell hands those parameters to the cell. refreshCell
 * fills the cell from the GBVideo that getObjectData returns. Both initCell and refreshCell cast
 * holder.itemView to the classic cell, so they only work with holders whose view has that type, as
 * the one made by getViewCell does.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerClassicCell;

public class GBWidgetVideoBannerClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public void refreshCell(final GBRecyclerViewHolder holder,
			final GBBaseRecyclerAdapter adapter,
			final CommonListCellBaseUIParameters uiParams, int position,
			int columnNb) {
		super.refreshCell(holder, adapter, uiParams, position, columnNb);

		final WVideoBannerClassicCell itemView = (WVideoBannerClassicCell) holder.itemView;

		final GBVideo video = getObjectData().getVideo();
		// Subscription videos pass the configured title font size to the title view; other videos
		// use the overload without a size and keep the view's own.
		if (video.isAvailableForSubscription()) {
			itemView.mItemTitleView.configureItem(uiParams.mTitleFont.getSize(), video.getTitle());
		} else {
			itemView.mItemTitleView.configureItem(video.getTitle());
		}
		String strubtitle = video.formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem
						.getWidgetId()));
		// The subtitle is hidden when infos are switched off or the formatted string fails
		// Utils.isStringNonNull. Both branches set visibility, so a reused cell never shows the
		// previous video's subtitle.
		if (!uiParams.mShowInfos || !Utils.isStringNonNull(strubtitle)) {
			itemView.mSubtitle.setVisibility(View.GONE);
		} else {
			itemView.mSubtitle.setVisibility(View.VISIBLE);
			itemView.mSubtitle.setText(strubtitle);
		}
		// The duration label is shown only for a positive length; a length of 0 hides it with
		// GONE.
		if (video.getLength() > 0 && video.getLength() > 0) {
			itemView.mDuration.setVisibility(View.VISIBLE);
			itemView.mDuration.setText(video.getDuration());
		} else {
			itemView.mDuration.setVisibility(View.GONE);
		}
		// With thumbnails switched off no load is started, and mImage is left as the cell already
		// had it.
		if (uiParams.mShowThumb){
			GBImageLoader loader = GBImageLoader.Companion.init();
			loader.url(video.getMediumThumbnailByDensity());
			loader.displayInto(itemView.mImage);
			loader.defaultBitmap(uiParams.mDefaultBitmap);
			loader.useCache();
			loader.addImagePlugin(new FadeDisplayImagePlugin());
			loader.loadImage();
		}
		// The same dimension is used on every side except the first argument, which drops to 0
		// unless the widget shows a top border.
		int item_margin_around = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
		itemView.setWidgetPadding(
				widgetItem.showBorderTop() ? item_margin_around : 0,
				item_margin_around, item_margin_around, item_margin_around);
	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}

	@Override
	public View getViewCell(final Context context, final ViewGroup parent) {
		return new WVideoBannerClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder,
			CommonListCellBaseUIParameters uiParams) {
		final WVideoBannerClassicCell itemView = (WVideoBannerClassicCell) holder.itemView;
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
}
