/*
 * Builds a une video list cell with a thumbnail on top, a title and an info line. Construction
 * inflates the cell layout into the base cell's child with id cell_content. initUI then binds the
 * child views, applies RTL and the une fonts, toggles the info line and thumbnail, and chooses the
 * overlay badge from VideoListClassicUneUIParameters. The getters expose the views bound by initUI
 * and return null before it runs.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListClassicUneCell extends CommonCell2 {

	/**
	 * Section settings for this cell: une title and subtitle fonts, the badge type and four
	 * margins, read by sectionId on top of the base settings.
	 */
	public static class VideoListClassicUneUIParameters extends CommonListCellBaseUIParameters {

		public VideoItem mVideoItem;
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;

		public VideoListClassicUneUIParameters generateParameters(String sectionId) {
			// Base settings are filled first, and returning this allows chaining after
			// construction.
			super.generateParameters(sectionId);
			this.mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			this.mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
			return this;
		}

	}

	private ItemTitleView mItemTitleView;
	private GBTextView mSubtitle;
	private ImageView mThumbnailView;
	private GBTextView mDuration;
	private GBFrameLayout mPlayIconContainer;
	private GBLinearLayout mInfosContainer;

	public VideoListClassicUneCell(Context context) {
		super(context);
		// The target container is found by id only after the super constructor has built the base
		// cell, so the base layout must provide a ViewGroup with id cell_content. The other
		// constructors repeat this step.
		ViewGroup content = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup content = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup content = (ViewGroup) this.findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, content, true);
	}

	public void initUI(VideoListClassicUneUIParameters cellParameters) {
		super.initUI(cellParameters);
		this.mThumbnailView = (ImageView) findViewById(R.id.video_thumbnail_top);
		this.mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
		this.mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		mPlayIconContainer = (GBFrameLayout) findViewById(R.id.icon_container);
		// Both containers receive the section's RTL flag, and the title gravity follows it below.
		mPlayIconContainer.setIsRtl(cellParameters.mIsRtl);
		mInfosContainer = (GBLinearLayout) findViewById(R.id.video_info_container);
		mInfosContainer.setIsRtl(cellParameters.mIsRtl);
		this.mItemTitleView.initUI(cellParameters.mSectionId);
		this.mItemTitleView.getTitleView().setMaxLines(3);
		this.mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);
		// The une fonts are used here in place of the base title and subtitle fonts.
		this.mItemTitleView.getTitleView().setGBSettingsFont(cellParameters.mUneTitleFont);
		this.mSubtitle.setGBSettingsFont(cellParameters.mUneSubtitleFont);

		if (cellParameters.mIsRtl) {
			this.mItemTitleView.setGravity(Gravity.RIGHT);
		}

		// GONE removes the info line from layout entirely, so it takes no space when infos are
		// hidden.
		if (cellParameters.mShowInfos)
			this.mSubtitle.setVisibility(View.VISIBLE);
		else
			this.mSubtitle.setVisibility(View.GONE);

		// Without thumbnails the image is GONE and no badge view is touched, which leaves
		// mDuration null.
		if (cellParameters.mShowThumb) {
			mThumbnailView.setVisibility(View.VISIBLE);
			// Badges use fixed ids regardless of side. CAMERA reveals the left camera icon,
			// DURATION keeps and shows the duration label, and any other value shows the play
			// icon.
			switch (cellParameters.mVideoItem) {
			case CAMERA:
				findViewById(R.id.icon_camera_left).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (GBTextView) findViewById(R.id.duration);
				mDuration.setVisibility(View.VISIBLE);
				break;
			default:
				findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
				break;
			}
		} else
			mThumbnailView.setVisibility(View.GONE);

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

	public ImageView getThumbnailView() {
		return this.mThumbnailView;
	}

	public GBTextView getDuration() {
		return mDuration;
	}

	/**
	 * Returned as a FrameLayout, so callers see only FrameLayout members.
	 */
	public FrameLayout getPlayIconContainer() {
		return mPlayIconContainer;
	}

}
