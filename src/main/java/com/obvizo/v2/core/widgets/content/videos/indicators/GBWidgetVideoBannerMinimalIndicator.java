/*
 * Binds a video widget item to a minimal banner cell, setting the title, an optional subtitle,
 * optional body text, an extra-large thumbnail and an optional author avatar. getUIParameters
 * returns a WVideoBannerMinimalCell.UIParameters filled for banners from the section and widget
 * id. initCell and refreshCell both cast the parameters they receive back to that type, so they
 * need the object getUIParameters built. refreshCell reads its values from the GBVideo held by
 * getObjectData and from the widget settings looked up by the widget id.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerMinimalCell;

public class GBWidgetVideoBannerMinimalIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerMinimalIndicator(final GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public void refreshCell(final GBRecyclerViewHolder holder,
			final GBBaseRecyclerAdapter adapter,
			final CommonListCellBaseUIParameters uiParams, int position,
			int columnNb) {
		super.refreshCell(holder, adapter, uiParams, position, columnNb);

		final WVideoBannerMinimalCell itemView = (WVideoBannerMinimalCell) holder.itemView;
		// This cast throws ClassCastException if the parameters passed in are not a
		// WVideoBannerMinimalCell.UIParameters.
		final WVideoBannerMinimalCell.UIParameters uiBannerParams = (WVideoBannerMinimalCell.UIParameters) uiParams;

		final GBVideo video = getObjectData().getVideo();

		if (video.isAvailableForSubscription()) {
			// A title font size of 0 or less falls back to 26; for example, a size of -1 gives 26,
			// while 18 is kept.
			int uneTitleFontSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont
					.getSize() : 26;
			itemView.mItemTitleView.configureItem(uneTitleFontSize, video.getTitle());
		} else {
			itemView.mItemTitleView.configureItem(video.getTitle());
		}
		String strubtitle = video.formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem
						.getWidgetId()));
		if (!uiParams.mShowInfos || !Utils.isStringNonNull(strubtitle)) {
			itemView.mSubtitle.setVisibility(View.GONE);
		} else {
			itemView.mSubtitle.setVisibility(View.VISIBLE);
			itemView.mSubtitle.setText(strubtitle);
		}
		// Only the body text is set here, and its visibility is left as the cell has it. When text
		// is off, a reused cell keeps the body it already had.
		if (uiBannerParams.mShowText)
			itemView.mBody.setText(video
					.formatTextWithTextContentType(WidgetsSettings
							.getGbsettingsWidgetsTextcontenttype(widgetItem
									.getWidgetId())));
		// The extra-large thumbnail is loaded through the cache with a fade plugin, with
		// uiParams.mDefaultBitmap passed as the default bitmap.
		if (uiParams.mShowThumb) {
			GBImageLoader loader = GBImageLoader.Companion.init();
			loader.url(video.getXLargeThumbnailByDensity());
			loader.displayInto(itemView.mImage);
			loader.defaultBitmap(uiParams.mDefaultBitmap);
			loader.useCache();
			loader.addImagePlugin(new FadeDisplayImagePlugin());
			loader.loadImage();
		}
        // The avatar gets the video's author avatar URL and author name. When it is disabled it is
        // set to GONE, so a reused cell does not show an earlier author.
        if (uiBannerParams.mEnableAuthorAvatar) {
            itemView.mAuthorAvatar.setVisibility(View.VISIBLE);

            itemView.mAuthorAvatar.setAvatarUI(getObjectData().getVideo()
                    .getAuthorAvatarUrl(), getObjectData().getVideo()
                    .getAuthor());
        } else
            itemView.mAuthorAvatar.setVisibility(View.GONE);
	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}

	@Override
	public View getViewCell(final Context context, final ViewGroup parent) {
		return new WVideoBannerMinimalCell(context);
	}

	@Override
	public void initCell(final GBRecyclerViewHolder holder,
			final CommonListCellBaseUIParameters uiParams) {
		final WVideoBannerMinimalCell itemView = (WVideoBannerMinimalCell) holder.itemView;
		itemView.initUI((WVideoBannerMinimalCell.UIParameters) uiParams);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		WidgetCommonBaseUIParameters uiParams = new WVideoBannerMinimalCell.UIParameters();
		uiParams.generateWidgetBannerParameters(sectionId,
				widgetItem.getWidgetId());
		return uiParams;
	}

}
