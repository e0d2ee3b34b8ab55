/*
 * Binds one GBVideo to a VideoListVisuelsCell. getUIParameters parses the JSON settings, initCell
 * applies them, and refreshCell writes the title, optional infos subtitle, a large thumbnail with
 * an optional duration, and an optional author block. It then sets borders and top spacing from
 * the parsed margins and the item's position.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell;
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell.VideoListVisuelsUIParameters;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListVisuelCellIndicator extends GBRecyclerViewIndicator<VideoListVisuelsCell, GBVideo, VideoListVisuelsCell.VideoListVisuelsUIParameters> {


	public VideoListVisuelCellIndicator(GBVideo object) {
		super(object);
	}

	@Override
	public VideoListVisuelsCell getViewCell(Context context,ViewGroup parent) {
		return new VideoListVisuelsCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListVisuelsCell> holder, VideoListVisuelsUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(final GBRecyclerViewHolder<VideoListVisuelsCell> holder, GBBaseRecyclerAdapter adapter, VideoListVisuelsUIParameters params, int position,int pageColorIndex) {

		if (!getObjectData().isAvailableForSubscription()) {
			holder.getView().getItemTitleView().configureItem(getObjectData().getTitle());
		} else {
			// Only subscription videos size the title with mTitleFont; others use the one-argument
			// configureItem.
			holder.getView().getItemTitleView().configureItem(params.mTitleFont.getSize(), getObjectData().getTitle());
		}

		if (params.mShowInfos) {
			// The subtitle text depends on the section, so params.mSectionId is passed to
			// formatSubtitle.
			holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
			holder.getView().getSubtitle().setVisibility(View.VISIBLE);
		} else {
			holder.getView().getSubtitle().setVisibility(View.GONE);
		}

		// The image and the duration are both skipped when the cell has no icon view. The duration
		// is handled only when mVideoItem is DURATION. A length of 0 or less makes the label
		// INVISIBLE, which keeps its space, unlike the GONE used for the other hidden views.
		if(holder.getView().getIcon() != null) {
			DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getIcon(), params.mDefaultBitmap, false, true, false);
			if (holder.getView().getDuration() != null && params.mVideoItem == SettingsConstants.VideoItem.DURATION) {
				if(getObjectData().getLength() > 0){
					holder.getView().getDuration().setVisibility(View.VISIBLE);
					holder.getView().getDuration().setText(getObjectData().getDuration());
				} else {
					holder.getView().getDuration().setVisibility(View.INVISIBLE);
				}
			}
		}

		// The author container shows or hides the avatar and name together, so turning it off with
		// GONE removes the whole block.
		if (params.mShowAuthor) {
			holder.getView().getAuthorContainer().setVisibility(View.VISIBLE);
			holder.getView().getAuthorAvatar().setAvatarUI(getObjectData().getAuthorAvatarUrl(), getObjectData().getAuthor());
			holder.getView().getAuthorText().setText(getObjectData().getAuthor());
		} else {
			holder.getView().getAuthorContainer().setVisibility(View.GONE);
		}

		// Each side shows a border only when its margin is positive. For example, margins of 8, 0,
		// 8 and 0 show only the left and right borders.
		holder.getView().showBorders(params.mMarginLeft > 0,params.mMarginTop > 0,params.mMarginRight > 0,params.mMarginBottom > 0);
		// Every item except the first, at position 0, gets the top space.
		holder.getView().showTopSpace(position > 0);
	}

	@Override
	public VideoListVisuelsUIParameters getUIParameters(String paramsJson) {
		VideoListVisuelsUIParameters params = new VideoListVisuelsUIParameters();
		// generateParameters fills the fields that refreshCell reads, including the margins,
		// mVideoItem and mShowAuthor.
		params.generateParameters(paramsJson);
		return params;
	}
}
