/*
 * Builds a grid video cell with an optional thumbnail above the title and info line. The
 * constructors inflate the grid layout into mContent. initUI, fed by
 * VideoListGridCellUIParameters.generateParameters(sectionId), binds the views, sets the minimum
 * height and backgrounds, applies RTL and fonts, and picks the overlay badge. The icon, the
 * duration label and rlIcon are assigned only when thumbnails are shown, so their getters return
 * null otherwise.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListGridCell extends CommonCell2 {

	/**
	 * Adds only the badge type to the base list-cell settings.
	 */
	public static class VideoListGridCellUIParameters extends CommonListCellBaseUIParameters {

		public VideoItem mVideoItem;

		public VideoListGridCellUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			return this;
		}

	}

	public ImageView mIcon;
	private ItemTitleView mItemTitleView;
	private GBTextView mSubtitle;
	private GBTextView mDuration;
	private GBRelativeLayout rlIcon;

	public VideoListGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
	}

	public VideoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
	}

	public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
	}

	public void initUI(VideoListGridCellUIParameters cellParameters) {
		super.initUI(cellParameters);

		this.mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
		this.mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		this.mItemTitleView.initUI(cellParameters.mSectionId);

		int thumbnailheight = this.getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
		// Reserves room for the thumbnail. With a 100 px thumbnail height, the content is at least
		// 170 px tall when thumbnails show and 100 px otherwise; the int cast truncates any
		// fraction.
		mContent.setMinimumHeight(cellParameters.mShowThumb ? (int) (thumbnailheight * 1.7f) : thumbnailheight);

		// The outer cell is made transparent and the section's cell colour is painted on mContent
		// only.
		this.setBackgroundColor(Color.TRANSPARENT);
		this.mContent.setBackgroundColor(cellParameters.mCellBackgroundColor);

		// RTL right-aligns both the title and the info line.
		if (cellParameters.mIsRtl) {
			this.mItemTitleView.setGravity(Gravity.RIGHT);
			this.mSubtitle.setGravity(Gravity.RIGHT);
		}

		this.mItemTitleView.getTitleView().setMaxLines(3);
		this.mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);
		this.mItemTitleView.getTitleView().setGBSettingsFont(cellParameters.mTitleFont);

		this.mSubtitle.setGBSettingsFont(cellParameters.mSubtitleFont);

		if (cellParameters.mShowThumb) {
			rlIcon = (GBRelativeLayout) findViewById(R.id.rl_icon);
			rlIcon.setIsRtl(cellParameters.mIsRtl);
			rlIcon.setVisibility(View.VISIBLE);
			this.mIcon = (ImageView) findViewById(R.id.video_icon);
			// CAMERA shows the camera icon, DURATION stores and shows the duration label, and any
			// other value shows the play icon.
			switch (cellParameters.mVideoItem) {
			case CAMERA:
				findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (GBTextView) findViewById(R.id.duration);
				mDuration.setVisibility(View.VISIBLE);
				break;
			default:
				findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public GBTextView getTitle() {
		return mItemTitleView.getTitleView();
	}

	public GBTextView getSubtitle() {
		return this.mSubtitle;
	}

	public ImageView getIcon() {
		return this.mIcon;
	}

	public GBTextView getDuration() {
		return mDuration;
	}
}
