/*
 * Binds one GBVideo to a VideoListClassicCell in a search results list. getViewCell creates the
 * cell, initCell styles it with the parameters from getUIParameters, and refreshCell fills the
 * title, subtitle, thumbnail and duration. Borders come from the margins in those parameters and
 * from the row's position. Subtitle text is built from a per-section video format string, or a
 * localized default, that the video then fills in.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

public class SearchResultsVideoIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicUIParameters> {
	
	public SearchResultsVideoIndicator(GBVideo objectData) {
		super(objectData);
	}

	@Override
	public VideoListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicCell> viewHolder, VideoListClassicUIParameters uiParams) {
		viewHolder.getView().initUI(uiParams);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> viewHolder, GBBaseRecyclerAdapter adapter, VideoListClassicUIParameters uiParams, int position, int section) {
		
		// Videos available for subscription also pass the title font size to configureItem; other
		// videos use the title-only form.
		if (getObjectData().isAvailableForSubscription())
			viewHolder.getView().getItemTitleView().configureItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
		else 
			viewHolder.getView().getItemTitleView().configureItem(getObjectData().getTitle());
		
		// The subtitle, icon and duration views may be absent from the cell, so each is checked
		// for null before use. When the subtitle view exists it is always filled.
		if (viewHolder.getView().getSubtitle() != null)
			viewHolder.getView().getSubtitle().setText(formatSubtitle(uiParams.mSectionId));

		if(viewHolder.getView().getIcon() != null){
			// The duration is handled only when the icon view exists.
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), viewHolder.getView().getIcon(), uiParams.mDefaultBitmap);
			if (viewHolder.getView().getDuration() != null){
                // The duration label is shown only for a positive length. Otherwise it is made
                // INVISIBLE rather than GONE, so it keeps its space in the layout.
                if (getObjectData().getLength() > 0) {
					viewHolder.getView().getDuration().setVisibility(View.VISIBLE);
					viewHolder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    viewHolder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
			}
		}
		
		// Each side gets a border only when its margin is positive; top and bottom also need the
		// first or last row. With mMarginTop 8 and mMarginLeft 0, row 0 gets a top border and no
		// row gets a left border.
		viewHolder.getView().showBorders(uiParams.mMarginLeft > 0, uiParams.mMarginTop > 0 && position == 0, uiParams.mMarginRight > 0, uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
		// Every row except the last shows a divider.
		viewHolder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
	}
	
	
	/**
	 * Same rules as the article subtitle, but it reads the section's video-info format and falls
	 * back to the default video subtitle. <br/> becomes a line break, and [CONTENT] and
	 * [AUTHOR_AVATAR] are removed before the video fills in the remaining tags.
	 */
	private String formatSubtitle(String sectionId){
		String subtitleFormat = Settings.getGbsettingsSectionsVideoinfoscontenttype(sectionId);
		if (subtitleFormat == null) {
			subtitleFormat = Languages.getVideoSubtitle();
		} 
		subtitleFormat = subtitleFormat
				.replace("<br/>", "\n")
				.replace("[CONTENT]", "")
				.replace("[AUTHOR_AVATAR]", "");
	
		return getObjectData().replaceTagsInString(subtitleFormat);
	}
	
	@Override
	public VideoListClassicUIParameters getUIParameters(String sectionId) {
		VideoListClassicUIParameters uiParams = new VideoListClassicUIParameters();
		uiParams.generateParameters(sectionId);
		// Overrides whatever generateParameters chose, so search results always use the wide
		// thumbnail format.
		uiParams.mThumbFormat = SettingsConstants.ThumbFormat.WIDE;
		return uiParams;
	}
}
