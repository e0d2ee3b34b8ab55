/*
 * Builds the une grid video cell on top of CommonSpacedCell. The constructors inflate the layout
 * into mContent, and initUI binds the title and subtitle and applies the une fonts and RTL. When
 * thumbnails are on, initUI sizes the thumbnail container to the display width minus padding and
 * section margins, then chooses the badge. setPadding() applies a fixed padding derived from a
 * grid margin dimension.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListGridUneCell1 extends CommonSpacedCell {

	/**
	 * Adds une fonts, the badge type and the left and right section margins; initUI uses the
	 * margins to size the thumbnail.
	 */
	public static class VideoListGridUneCell1UIParameters extends CommonListCellBaseUIParameters {

		public int mMarginLeft;
		public int mMarginRight;
		public VideoItem mVideoItem;
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;

		public VideoListGridUneCell1UIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			this.mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			this.mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);

			return this;
		}

	}

	public ImageView mIcon;
	private ItemTitleView mItemTitleView;
	private GBTextView mSubtitle;
	private GBTextView mDuration;
	private GBRelativeLayout rlIcon;

	public VideoListGridUneCell1(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.video_cell_gridune_1, mContent, true);
	}

	public void initUI(VideoListGridUneCell1UIParameters cellParameters) {
		super.initUI(cellParameters, 0);

		String type = cellParameters.mSectionId;

		int thumbnailheight = this.getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
		// Same minimum-height rule as the grid cell: the thumbnail height is scaled by 1.7 when
		// thumbnails show and used as is otherwise.
		mContent.setMinimumHeight(cellParameters.mShowThumb ? (int) (thumbnailheight * 1.7f) : thumbnailheight);

		this.mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		this.mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
		this.mItemTitleView.initUI(cellParameters.mSectionId);
		// Titles in this cell are capped at two lines.
		this.mItemTitleView.getTitleView().setMaxLines(2);
		this.mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);
		this.mItemTitleView.getTitleView().setGBSettingsFont(cellParameters.mUneTitleFont);

		this.mSubtitle.setGBSettingsFont(cellParameters.mUneSubtitleFont);

		if (cellParameters.mIsRtl) {
			this.mItemTitleView.setGravity(Gravity.RIGHT);
			this.mSubtitle.setGravity(Gravity.RIGHT);
		}

		// INVISIBLE keeps the subtitle's space, so the cell keeps the same height whether or not
		// infos are shown.
		mSubtitle.setVisibility(cellParameters.mShowInfos ? View.VISIBLE : View.INVISIBLE);

		if (cellParameters.mShowThumb) {
			rlIcon = (GBRelativeLayout) findViewById(R.id.rl_icon);
			rlIcon.setIsRtl(cellParameters.mIsRtl);
			// Dimensions come from the application resources rather than from this view's own
			// resources.
			Resources res = GBApplication.getAppResources();
			int marginleftinset = res.getDimensionPixelSize(R.dimen.common_padding) + cellParameters.mMarginLeft;
			int marginrightinset = res.getDimensionPixelSize(R.dimen.common_padding) + cellParameters.mMarginRight;
			// Width is the display width less each side's inset. For example, a 1080 px display
			// with 16 px common padding and margins 10 and 20 gives insets 26 and 36, a width of
			// 1018 and a height of 572 (572.6 truncated).
			int width = res.getDisplayMetrics().widthPixels - marginleftinset - marginrightinset;
			// 16:9 thumbnail
			int height = (int) (width * 0.5625f);
			// New RelativeLayout params replace the container's existing ones, so any margins or
			// layout rules it had from XML are dropped.
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height);

			rlIcon.setLayoutParams(layoutparams);
			rlIcon.setVisibility(View.VISIBLE);

			mIcon = (ImageView) findViewById(R.id.article_icon);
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

	/**
	 * Padding is twice the grid internal margin on the left, top and right, and one margin at the
	 * bottom; a 4 px margin gives 8, 8, 8 and 4. This no-argument overload sits beside the
	 * inherited four-argument setPadding it calls.
	 */
	public void setPadding() {
		int x = this.getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		this.setPadding(2 * x, 2 * x, 2 * x, x);
	}

	/**
	 * Null until initUI runs with thumbnails on.
	 */
	public View getRlIcon() {
		return rlIcon;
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
