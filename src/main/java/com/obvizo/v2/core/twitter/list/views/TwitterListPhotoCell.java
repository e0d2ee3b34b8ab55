/*
 * Renders a tweet row with a photo thumbnail on top of CommonCell2: each constructor inflates
 * twitter_list_photo_cell into the base cell's cell_content container. initUI applies the base
 * parameters and looks up the author, content, date and thumbnail views. It then fixes the
 * thumbnail radius and sets a minimum height, fonts, background and RTL gravity. The getters
 * expose these views so callers can fill in the tweet, and they return null before initUI.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class TwitterListPhotoCell extends CommonCell2 {
    private RoundedImageView mThumbnail;
    private GBTextView mPostContent;
    private GBTextView mDate;
    private GBTextView mAuthor;

    public TwitterListPhotoCell(Context context) {
        super(context);
        // The photo layout is attached inside the cell_content container that the CommonCell2
        // constructor has already created.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, content, true);
    }

    @SuppressWarnings("NullableProblems")
    public TwitterListPhotoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, content, true);
    }
    @SuppressWarnings("NullableProblems")
    public TwitterListPhotoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cell, content, true);
    }

    public void initUI(TwitterListPhotoCellUIParams params) {
        // The base parameters are applied before the photo-specific lookups and styling.
        super.initUI(params);
        mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
        mDate = (GBTextView) findViewById(R.id.twitter_date);
        mAuthor = (GBTextView) findViewById(R.id.twitter_author);
        mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);
        // The radius is fixed at 1.0f here rather than read from settings.
        mThumbnail.setImageRadius(1.0f);

        RelativeLayout contentDetail = (RelativeLayout) findViewById(R.id.content_detail);
        // The minimum height is the thumbnail width plus its margin on both sides, for example 48
        // + 2*8 = 64 px.
        int thumbW = getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)
                + getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin)*2;
        contentDetail.setMinimumHeight(thumbW);

        setBackgroundColor(params.mCellBackgroundColor);
        mAuthor.setGBSettingsFont(params.mTitleFont);
        mPostContent.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);

        // Only RTL sections change the content gravity; otherwise the layout's gravity stays as
        // inflated.
        if (params.mIsRtl) {
            mPostContent.setGravity(Gravity.RIGHT);
        }
    }

    //content getters
    public GBTextView getPostContentView() {
        return mPostContent;
    }

    public GBTextView getAuthorView() {
        return mAuthor;
    }

    public GBTextView getDateView() {
        return mDate;
    }

    public RoundedImageView getThumbnailView() {
        return mThumbnail;
    }

    /**
     * Adds no options of its own; generateParameters fills the common fields and returns this
     * typed as the photo parameters, so it can be passed straight to initUI.
     */
    public static class TwitterListPhotoCellUIParams extends CommonListCellBaseUIParameters {
        //Add here params specific to the cell style

        @Override
        public TwitterListPhotoCellUIParams generateParameters(String settingsPath) {
            super.generateParameters(settingsPath);
            return this;
        }
    }
}
