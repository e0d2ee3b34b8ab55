/*
 * Binds a video widget item to a polaroid banner cell, setting the title, an optional subtitle,
 * optional body text, a large thumbnail and an optional author avatar. getUIParameters returns a
 * WVideoBannerPolaroidCell.UIParameters, which initCell and refreshCell cast back, so the
 * parameters passed in must be of that type. Here the image depends on the video having a large
 * thumbnail URL, not on uiParams.mShowThumb. Each optional part is explicitly shown or hidden on
 * every refresh, so a reused cell is fully reset.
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerPolaroidCell;

public class GBWidgetVideoBannerPolaroidIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerPolaroidIndicator(final GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public void refreshCell(final GBRecyclerViewHolder holder,
			final GBBaseRecyclerAdapter adapter,
			final CommonListCellBaseUIParameters uiParams, int position,
			int columnNb) {
		super.refreshCell(holder, adapter, uiParams, position, columnNb);

		final WVideoBannerPolaroidCell itemView = (WVideoBannerPolaroidCell) holder.itemView;

		// The cast throws ClassCastException unless the adapter passes the parameters produced by
		// getUIParameters.
		final WVideoBannerPolaroidCell.UIParameters uiBannerParams = (WVideoBannerPolaroidCell.UIParameters) uiParams;

		final GBVideo video= getObjectData().getVideo();

		if (video.isAvailableForSubscription()) {
			// The subscription title size comes from the banner-specific mUneTitleFont rather than
			// uiParams.mTitleFont. A size of 0 or less falls back to 26, while a size of 20 stays
			// 20.
			int uneTitleFontSize = uiBannerParams.mUneTitleFont.getSize() > 0 ? uiBannerParams.mUneTitleFont
					.getSize() : 26;
			itemView.mItemTitleView.configureItem(uneTitleFontSize, video.getTitle());
		} else {
			itemView.mItemTitleView.configureItem(video.getTitle());
		}

		String strubtitle = video.formatSubtitleWithInfosContentType(
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

		// The subtitle is hidden when infos are off or the formatted string fails
		// Utils.isStringNonNull.
		if (!uiParams.mShowInfos || !Utils.isStringNonNull(strubtitle)) {
			itemView.mSubtitle.setVisibility(View.GONE);
		} else {
			itemView.mSubtitle.setVisibility(View.VISIBLE);
			itemView.mSubtitle.setText(strubtitle);
		}

		// The body is formatted with the text content type stored in the settings for this widget
		// id, and it is set to GONE when mShowText is false.
		if (uiBannerParams.mShowText){
			itemView.mBody.setVisibility(View.VISIBLE);
			itemView.mBody.setText(video
					.formatTextWithTextContentType(WidgetsSettings
							.getGbsettingsWidgetsTextcontenttype(widgetItem
									.getWidgetId())));
		}else 
			itemView.mBody.setVisibility(View.GONE);

		// Image visibility follows whether a large thumbnail URL is present. A video without one
		// collapses mImage, and no default bitmap is set, so only the cache and the fade plugin
		// apply to the load.
		if (Utils.isStringNonNull(video.getLargeThumbnailByDensity())) {
			itemView.mImage.setVisibility(View.VISIBLE);
			GBImageLoader loader = GBImageLoader.Companion.init();
			loader.url(video.getLargeThumbnailByDensity());
			loader.displayInto(itemView.mImage);
			loader.useCache();
			loader.addImagePlugin(new FadeDisplayImagePlugin());
			loader.loadImage();
		} else
			itemView.mImage.setVisibility(View.GONE);

        // The avatar gets the video's author avatar URL and author name, and is set to GONE when
        // disabled so reused cells drop an earlier author.
        if (uiBannerParams.mEnableAuthorAvatar) {
            itemView.viewImageAuthor.setVisibility(View.VISIBLE);

            itemView.viewImageAuthor.setAvatarUI(getObjectData().getVideo()
                    .getAuthorAvatarUrl(), getObjectData().getVideo()
                    .getAuthor());
        } else
            itemView.viewImageAuthor.setVisibility(View.GONE);
	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}

	@Override
	public View getViewCell(final Context context, final ViewGroup parent) {
		return new WVideoBannerPolaroidCell(context);
	}

	@Override
	public void initCell(final GBRecyclerViewHolder holder,
			final CommonListCellBaseUIParameters uiParams) {
		final WVideoBannerPolaroidCell itemView = (WVideoBannerPolaroidCell) holder.itemView;
		itemView.initUI((WVideoBannerPolaroidCell.UIParameters) uiParams);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		WidgetCommonBaseUIParameters uiParams = new WVideoBannerPolaroidCell.UIParameters();
		uiParams.generateWidgetBannerParameters(sectionId,
				widgetItem.getWidgetId());
		return uiParams;
	}

}
