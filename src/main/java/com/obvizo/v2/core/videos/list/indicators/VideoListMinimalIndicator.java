/*
 * Binds one GBVideo to a VideoListMinimalCell and fills it in refreshCell with the title, an
 * optional infos subtitle, author details, mode-specific styling and a duration label. The
 * MinimalMode given to the constructor is used twice: getViewCell passes it to the new cell, and
 * refreshCell uses it to pick its styling branch. getUIParameters turns a JSON string into
 * VideoListMinimalCellUIParams, and the params type that initCell and refreshCell take is the type
 * it returns. In PICTURE mode the cell loads a large thumbnail, and in COLOR mode it takes its
 * colours from a palette chosen by list position.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell.VideoListMinimalCellUIParams;
import com.obvizo.v2.data.Settings;

public class VideoListMinimalIndicator extends GBRecyclerViewIndicator<VideoListMinimalCell, GBVideo, VideoListMinimalCell.VideoListMinimalCellUIParams> {

	/**
	 * Set once in the constructor. Only PICTURE and COLOR get special handling in refreshCell; any
	 * other value gets neither an image nor colours.
	 */
	private CommonConstants.MinimalMode mMinimalMode;

	public VideoListMinimalIndicator(GBVideo video, CommonConstants.MinimalMode minimalMode) {
		super(video);
		this.mMinimalMode = minimalMode;
	}

	@Override
	public VideoListMinimalCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListMinimalCell(context, mMinimalMode);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListMinimalCell> holder,VideoListMinimalCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public VideoListMinimalCellUIParams getUIParameters(String paramsJson) {
		VideoListMinimalCellUIParams uiParams = new VideoListMinimalCellUIParams();
		// generateParameters fills the fields that initCell and refreshCell read later, such as
		// the fonts, the show flags, mSectionId and mMinimalParams.
		uiParams.generateParameters(paramsJson);
		return uiParams;
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListMinimalCell> holder, GBBaseRecyclerAdapter adapter, VideoListMinimalCellUIParams params, int position, int colorIndex) {

		GBVideo video = getObjectData();
		VideoListMinimalCell view = holder.getView();

		// A title that fails Utils.isStringNonNull hides the title view with GONE, so it takes no
		// space in the cell.
		if(Utils.isStringNonNull(video.getTitle())) {
			String title = params.mShowUppercase ? video.getTitle().toUpperCase() : video.getTitle();
			view.mItemTitleView.setVisibility(View.VISIBLE);
			// Only subscription videos pass the configured title font size to configureItem; all
			// others use the one-argument form.
			if (!video.isAvailableForSubscription()) {
				view.mItemTitleView.configureItem(title);
			} else {
				view.mItemTitleView.configureItem(params.mTitleFont.getSize(), title);
			}
		}
		else
			view.mItemTitleView.setVisibility(View.GONE);

		// The infos text follows the infos content type set for this section, looked up by
		// params.mSectionId. It is built even when mShowInfos is off, but it is shown only when
		// that flag is on and the text passes the non-null check.
		String infos = video.formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfosContentType(params.mSectionId));
		if (params.mShowInfos && Utils.isStringNonNull(infos)) {
			view.mSubtitle.setVisibility(View.VISIBLE);
			view.mSubtitle.setText(infos);
		} else {
			view.mSubtitle.setVisibility(View.GONE);
		}

		// Author name and avatar are set only when mShowAuthor is on; this method has no branch
		// for the off case.
		if(params.mShowAuthor) {
			view.mAuthor.setText(video.getAuthor());
			view.mAuthorAvatarView.setVisibility(View.VISIBLE);
			view.mAuthorAvatarView.setAvatarUI(video.getAuthorAvatarUrl(), video.getAuthor());
		}

		if (mMinimalMode == CommonConstants.MinimalMode.PICTURE){
			view.getIconView().setVisibility(View.VISIBLE);
			DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), view.getIconView(), params.mDefaultBitmap);
		} else if (mMinimalMode == CommonConstants.MinimalMode.COLOR) {
			if(params.mMinimalParams != null && params.mMinimalParams.length>0){
				// Each position takes its palette entry modulo the palette size. With three
				// entries, position 4 gets entry 1 and position 5 gets entry 2. The title and
				// subtitle colours come from the same entry as the background.
				view.setBackgroundColor(params.mMinimalParams[position%params.mMinimalParams.length].mBackgroundColor);
				view.mItemTitleView.getTitleView().setTextColor(params.mMinimalParams[position%params.mMinimalParams.length].mTitleColor);
				view.mSubtitle.setTextColor(params.mMinimalParams[position%params.mMinimalParams.length].mSubtitleColor);
			} else {
				// A missing or empty palette falls back to a black background with white title and
				// subtitle text.
				view.setBackgroundColor(Color.BLACK);
				view.mItemTitleView.getTitleView().setTextColor(Color.WHITE);
				view.mSubtitle.setTextColor(Color.WHITE);
			}
		}

		// Some cells have no duration view, hence the null check. A video of length 0 or less
		// hides the label with GONE.
		if (holder.getView().getDuration() != null){
			if(getObjectData().getLength() > 0){
				holder.getView().getDuration().setVisibility(View.VISIBLE);
				holder.getView().getDuration().setText(getObjectData().getDuration());
			} else {
				holder.getView().getDuration().setVisibility(View.GONE);
			}
		}
	}
}
