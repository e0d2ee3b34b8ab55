/*
 * Builds a video list cell with an optional thumbnail on the left or right, carrying a play,
 * camera or duration overlay. The constructors only inflate the layout into the inherited content
 * container. initUI must run next, with a VideoListClassicCellUIParams filled by
 * generateParameters. It looks up the child views, sizes and places the thumbnail, and applies RTL
 * gravity and fonts. The getters then hand those views to the code that binds item data, so they
 * return null, or throw for the title, until initUI has run.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public  class VideoListSlideshowCell2 extends CommonCell2 {
	protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;
	/**
	 * Thumbnail image on the chosen side; it is only assigned when the thumbnail is shown, so a
	 * fresh cell with the thumbnail hidden keeps it null.
	 */
	public ImageView mIcon;
	/**
	 * Duration label; it is only assigned when the thumbnail is shown and the section's video item
	 * setting is DURATION.
	 */
	private GBTextView mDuration;
	
	public static class VideoListClassicCellUIParams extends CommonListCellBaseUIParameters {
		public SettingsConstants.VideoItem mVideoItem;

		@Override
		public VideoListClassicCellUIParams generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			return this;
		}

	}

	public VideoListSlideshowCell2(Context context) {
		super(context);

		// Inflates into mContent, which the base constructor must already have created; the other
		// two constructors do the same.
		LayoutInflater.from(context).inflate(R.layout.video_list_slideshow_cell2, mContent, true);
	}

	public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.video_list_slideshow_cell2, mContent, true);
	}

	public VideoListSlideshowCell2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.video_list_slideshow_cell2, mContent, true);
	}


	/**
	 * Must be called after construction and before any getter, because every view field is looked
	 * up here.
	 */
	public void initUI(VideoListClassicCellUIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);
		addCommonPadding();
		
		((GBRelativeLayout) findViewById(R.id.video_list_cell_container)).setIsRtl(params.mIsRtl);

		mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		// Only RTL changes the gravity; in LTR the gravity from the layout is kept.
		if(params.mIsRtl) {
			mItemTitleView.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		// Both thumbnail containers get the RTL flag, although at most one of them is made visible
		// below.
		GBRelativeLayout icon_left_container = (GBRelativeLayout)findViewById(R.id.video_icon_left_container);
		icon_left_container.setIsRtl(params.mIsRtl);
		
		GBRelativeLayout icon_right_container = (GBRelativeLayout)findViewById(R.id.video_icon_right_container);
		icon_right_container.setIsRtl(params.mIsRtl);
		
		if (params.mShowThumb) {
			// Any position other than LEFT selects the right-hand container, and the same test
			// picks the matching image, play, camera and duration views below.
			GBRelativeLayout icon_container = params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? icon_left_container : icon_right_container;
			
			icon_container.setVisibility(View.VISIBLE);
			
			mIcon = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.video_icon_left : R.id.video_icon_right);
			
			ViewGroup.LayoutParams iconContainerParams = icon_container.getLayoutParams();
			
			mIcon.setVisibility(View.VISIBLE);
			// SQUARE and WIDE set fixed sizes from dimension resources; any other format keeps the
			// container size from the layout.
			switch(params.mThumbFormat) {
			case SQUARE:
				iconContainerParams.width = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_w);
				iconContainerParams.height = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h);
				break;

			case WIDE:
				iconContainerParams.width = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_w);
				iconContainerParams.height = getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_h);
				break;
			default:
				break;
			}
			// Writing the params back is what makes the changed width and height take effect in
			// layout.
			icon_container.setLayoutParams(iconContainerParams);

			// PLAY and any unlisted value show the play icon, and CAMERA shows the camera icon.
			// DURATION only fetches the duration label and leaves its visibility as the layout
			// defines it, for the caller to fill through getDuration.
			switch (params.mVideoItem) {
			case PLAY:
			default:
				findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
				break;

			case CAMERA:
				findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
				break;

			case DURATION:
				mDuration = (GBTextView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);

				break;
			}
		}
		else {
			// Without a thumbnail, the cell still keeps at least the square thumbnail height, with
			// its content centred vertically.
			mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h));
			mContent.setGravity(Gravity.CENTER_VERTICAL);
		}

		mItemTitleView.initUI(params.mSectionId);
		
		// Titles are capped at three lines and end with an ellipsis when longer.
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		
		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
	}
	
	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}
	
    /**
     * Throws NullPointerException if called before initUI, since mItemTitleView is only set there.
     */
    public GBTextView getTitleView() {
        return mItemTitleView.getTitleView();
    }
    
    public GBTextView getSubtitleView() {
        return mSubtitle;
    }
    
    public ImageView getIconView() {
    	return mIcon;
    }

	public GBTextView getDuration() {
		return mDuration;
	}

}
