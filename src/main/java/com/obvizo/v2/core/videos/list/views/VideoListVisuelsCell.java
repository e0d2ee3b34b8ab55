/*
 * Builds a spaced video list cell with a thumbnail area, a title and subtitle block, a duration
 * label and an author row with an avatar. Each constructor finds the cell_content container that
 * the base class provides and inflates the video layout into it. initUI must then run with a
 * VideoListVisuelsUIParameters from generateParameters. It looks up every child view, applies
 * spacing, background, fonts and RTL, and chooses the thumbnail overlay. The getters expose those
 * views to the code that binds item data and return null before initUI.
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
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListVisuelsCell extends CommonSpacedCell {

	private ItemTitleView mItemTitleView;
	private GBTextView mSubtitle;
	private GBTextView mDuration;
	/**
	 * Container for the title and subtitle; it takes the cell background colour and the RTL flag
	 * in initUI.
	 */
	protected GBLinearLayout mInfosContianer;
	private AuthorDefaultAvatarView mAuthorAvatar;
	private GBTextView mAuthorText;
	private LinearLayout mAuthorContainer;
	public ImageView mIcon;

	public static class VideoListVisuelsUIParameters extends CommonListCellBaseUIParameters {
		public SettingsConstants.VideoItem mVideoItem;
		public int mCellSpace;
		public int mMarginLeft;
		public int mMarginRight;
		public GBSettingsFont mAuthorFont;
		public boolean mShowAuthor;

		@Override
		public VideoListVisuelsUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			// The section's bottom margin becomes the spacing that initUI passes to the base cell.
			mCellSpace = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			// The author font is applied to the author text in initUI.
			mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId);
			mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);
			return this;
		}

	}

	public VideoListVisuelsCell(Context context) {
		super(context);

		// The video layout goes inside the base cell's cell_content container rather than directly
		// into this view; the other constructors do the same.
		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, parent, true);
	}

	public VideoListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, parent, true);
	}

	public VideoListVisuelsCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(R.layout.video_cell_visuels, parent, true);
	}


	/**
	 * Looks up every child view on each call, so the getters return null until this has run at
	 * least once.
	 */
	public void initUI(VideoListVisuelsUIParameters parameters) {
        // The section's bottom-margin setting becomes the space between cells.
        super.initUI(parameters, parameters.mCellSpace);

        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);  
        mDuration = (GBTextView) findViewById(R.id.duration);
        mInfosContianer = (GBLinearLayout) findViewById(R.id.cell_infos_container);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.cell_author_avatar);
        mAuthorText = (GBTextView) findViewById(R.id.cell_author_text);
        mAuthorContainer = (LinearLayout) findViewById(R.id.cell_author_container);
        mIcon = (ImageView) findViewById(R.id.video_icon);

        // The text block gets the cell background colour, separately from the base cell's own
        // background handling.
        mInfosContianer.setBackgroundColor(parameters.mCellBackgroundColor);
        mItemTitleView.initUI(parameters.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        // Titles are limited to two lines with an end ellipsis; in RTL the title view aligns right
        // and stays vertically centred.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        if(parameters.mIsRtl)
        	mItemTitleView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        GBRelativeLayout iconContainer = (GBRelativeLayout) findViewById(R.id.rl_icon);
        iconContainer.setIsRtl(parameters.mIsRtl);
        // Unlike the slideshow cell, this cell shows the thumbnail container whatever the settings
        // say.
        iconContainer.setVisibility(View.VISIBLE);
        // DURATION shows the duration label and no overlay icon. PLAY hides the duration label and
        // falls through to default, so PLAY and any unlisted value show the play icon. CAMERA
        // shows only the camera icon. Placing default before CAMERA does not change which case
        // matches.
        switch (parameters.mVideoItem) {
        case DURATION:
        	mDuration.setVisibility(View.VISIBLE);
        	break;
        	
        case PLAY:
            mDuration.setVisibility(View.GONE);
        default:
        	findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
        	break;
        case CAMERA:
        	findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
        	break;
        }

        mInfosContianer.setIsRtl(parameters.mIsRtl);
        
    	mAuthorText.setGBSettingsFont(parameters.mAuthorFont);
    	// The avatar text size is fixed here rather than read from the section settings.
    	mAuthorAvatar.setTextSize(17);
        
        // Runs last, so the cell ends with zero padding whatever padding was set before this
        // point.
        setCustomPadding(0, 0, 0, 0);
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}
	
	/**
	 * Unwraps the inner title view and throws if called before initUI.
	 */
	public GBTextView getTitle() {
		return mItemTitleView.getTitleView();
	}
	
	public ImageView getIcon() {
		return mIcon;
	}

	public GBTextView getDuration() {
		return mDuration;
	}
	
	public GBTextView getSubtitle() {
		return mSubtitle;
	}
	
	public GBTextView getAuthorText() {
		return mAuthorText;
	}
	
	public AuthorDefaultAvatarView getAuthorAvatar() {
		return mAuthorAvatar;
	}
	
	public LinearLayout getAuthorContainer() {
		return mAuthorContainer;
	}

}
