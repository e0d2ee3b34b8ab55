/*
 * Renders a classic tweet row on top of CommonCell2: each constructor inflates
 * twitter_list_classic_cell into the base cell's cell_content container. initUI applies the base
 * parameters, looks up the author, content, date and thumbnail views, and sets a minimum height,
 * fonts, background and RTL gravity. It also chooses between a rounded profile thumbnail and a
 * small tinted bird icon. The nested TwitterListClassicCellUIParams reads all of these values from
 * a settings path. The getters return null until initUI has run; after that, callers use them to
 * fill in the tweet data.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TwitterListClassicCell extends CommonCell2 {
    public RoundedImageView mThumbnail;
    private GBTextView mPostContent;
    private GBTextView mDate;
    private GBTextView mAuthor;

    @SuppressWarnings("NullableProblems")
    public TwitterListClassicCell(Context context) {
        super(context);
        // cell_content must exist once the CommonCell2 constructor returns, because the classic
        // layout is attached inside it rather than to the cell itself.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, content, true);
    }

    @SuppressWarnings("NullableProblems")
    public TwitterListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, content, true);
    }

    @SuppressWarnings("NullableProblems")
    public TwitterListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_classic_cell, content, true);
    }

    public void initUI(TwitterListClassicCellUIParams params) {
        // The base initUI runs first; the lookups and styling below then act on the inflated
        // classic layout.
        super.initUI(params);
        mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
        mDate = (GBTextView) findViewById(R.id.twitter_date);
        mAuthor = (GBTextView) findViewById(R.id.twitter_author);
        mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);

        RelativeLayout contentDetail = (RelativeLayout) findViewById(R.id.content_detail);
        // The minimum height fits the thumbnail plus its margin on both sides, for example a 48 px
        // thumbnail with 8 px margins gives 48 + 2*8 = 64 px.
        int thumbW = getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)
                + getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin)*2;
        contentDetail.setMinimumHeight(thumbW);

        // With the photo hidden, the thumbnail is resized to a square of the bird icon width and
        // shows the tinted tweet icon built in generateParameters.
        if (!params.mShowPhoto) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThumbnail.getLayoutParams();
            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
            lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
            mThumbnail.setImageBitmap(params.mTweetIcon);
        } else {
            // With the photo shown, only the corner radius is set here; the image itself is not
            // loaded by this method.
            mThumbnail.setImageRadius(params.mCornerRadius);
        }
        setBackgroundColor(params.mCellBackgroundColor);
        mAuthor.setGBSettingsFont(params.mTitleFont);
        mPostContent.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);

        // Only the RTL case changes gravity; otherwise the content keeps the gravity from the
        // layout.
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
     * Carries the classic cell's options on top of the common list parameters; all fields are
     * filled by generateParameters.
     */
    public static class TwitterListClassicCellUIParams extends CommonListCellBaseUIParameters {
        //View customization attributes
        public boolean mShowPhoto;
        public float mCornerRadius;
        public Bitmap mTweetIcon;

        @Override
        public TwitterListClassicCellUIParams generateParameters(String settingsPath) {
            super.generateParameters(settingsPath);

            mShowPhoto = Settings.getGbsettingsSectionsShowprofilepic(settingsPath);
            // mIsRtl is a base-class field; this line assigns it from the section's RTL setting.
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(settingsPath);
            mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(settingsPath);
            // A stored radius of -1 is replaced by 1.0f; other values pass through, so -1 becomes
            // 1, while 0 stays 0 and 8 stays 8.
            mCornerRadius = mCornerRadius == -1.0f ? 1.0f:mCornerRadius;
            // The tweet icon bitmap is looked up from the settings image URL and tinted with the
            // icon's normal colour.
            mTweetIcon = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(settingsPath))
                    , Settings.getGbsettingsSectionsTwittericonNormalcolor(settingsPath));
            // The covariant return type lets callers chain on the concrete parameter type.
            return this;
        }
    }
}
