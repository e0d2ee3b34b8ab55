/*
 * Builds a classic video list row whose thumbnail sits on the left or right of the title. Each
 * constructor inflates the row layout into mContent. initUI must then run with parameters from
 * VideoListClassicUIParameters.generateParameters(sectionId); it looks up the child views, applies
 * RTL, fonts and thumbnail size, and picks the overlay badge. The getters only return views that
 * initUI assigned, so before it runs they yield null, and getTitle dereferences a null field.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListClassicCell extends CommonCell2 {

	/**
	 * Per-section settings for this row: the overlay badge type and four margins, read by
	 * sectionId on top of the base list-cell settings.
	 */
	public static class VideoListClassicUIParameters extends CommonListCellBaseUIParameters {
		public VideoItem mVideoItem;
		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;

		@Override
		public VideoListClassicUIParameters generateParameters(String sectionId) {
			// The base settings are filled first so this class only adds its own fields. Returning
			// this lets callers chain the call right after construction.
			super.generateParameters(sectionId);
			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
			return this;
		}

	}

	public ImageView mIcon;
	protected GBTextView mSubtitle;
	protected ItemTitleView mItemTitleView;
	private GBTextView mDuration;

	public VideoListClassicCell(Context context) {
		super(context);
		// Inflates into mContent, which the base cell provides, so the row sits inside the base
		// cell's content area. The other two constructors repeat this step.
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public void initUI(VideoListClassicUIParameters cellParameters) {
		super.initUI(cellParameters);
		addCommonPadding();

		String type = cellParameters.mSectionId;

		GBRelativeLayout container = (GBRelativeLayout) findViewById(R.id.video_list_cell_container);
		container.setIsRtl(cellParameters.mIsRtl);

		this.mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		this.mItemTitleView.initUI(type);
		this.mSubtitle = (GBTextView) findViewById(R.id.article_infos);

		// The icon is looked up on the configured side even when mShowThumb is false, so getIcon
		// returns a view from that side either way.
		this.mIcon = (ImageView) findViewById(cellParameters.mThumbPosition == ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);

		if (cellParameters.mIsRtl)
			this.mItemTitleView.setGravity(Gravity.RIGHT);

		this.mItemTitleView.getTitleView().setGBSettingsFont(cellParameters.mTitleFont);
		this.mItemTitleView.getTitleView().setMaxLines(3);
		this.mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);

		boolean withSubtitle = cellParameters.mShowSummary;
		int cesure = cellParameters.mCesureOffset;

		this.mSubtitle.setGBSettingsFont(cellParameters.mSubtitleFont);

		RelativeLayout rlIconLeft = (RelativeLayout) findViewById(R.id.rl_icon_left);
		RelativeLayout rlIconRight = (RelativeLayout) findViewById(R.id.rl_icon_right);
		// When thumbnails are off, neither icon container's visibility or size is changed here.
		if (cellParameters.mShowThumb) {
			RelativeLayout layout = cellParameters.mThumbPosition == ThumbPosition.LEFT ? rlIconLeft : rlIconRight;
			layout.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			// SQUARE uses one dimension for both sides, and WIDE uses separate width and height
			// resources. Any other format falls through with the existing size, which is still
			// written back below.
			switch (cellParameters.mThumbFormat) {
			case SQUARE:
				layoutParams.width = this.getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
				layoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
				break;
			case WIDE:
				layoutParams.width = this.getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
				layoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
				break;
			}
			layout.setLayoutParams(layoutParams);
			// The badge is looked up on the same side as the thumbnail. CAMERA reveals a camera
			// icon, DURATION only keeps the duration view for getDuration without changing its
			// visibility, and any other value reveals a play icon.
			switch (cellParameters.mVideoItem) {
			case CAMERA:
				findViewById(cellParameters.mThumbPosition == ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
				break;
			case DURATION:
				mDuration = (GBTextView) findViewById(cellParameters.mThumbPosition == ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
				break;
			default:
				findViewById(cellParameters.mThumbPosition == ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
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

	/**
	 * Stays null unless initUI ran with thumbnails on and the DURATION badge.
	 */
	public GBTextView getDuration() {
		return mDuration;
	}
}
