/*
 * Shows a SoundCloud author row: name, a track count and a follower count with icons, a thumbnail
 * and a follow button. Each constructor inflates the same row layout into the cell_content
 * container found on this cell after the base constructor. initUI then looks up the subviews,
 * applies background, fonts, icons and right-to-left alignment from the parameters, and the
 * getters hand those views to whatever fills them. The nested parameters class adds the two icon
 * bitmaps, tinted in the subtitle colour.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;

public class SoundCloudListClassicCell1 extends CommonCell2 {

    private GBTextView mAuthor;
    private GBTextView mNbTracks;
    private GBTextView mNbFollowers;
    private ImageView mThumbnail;
    private ImageView mFollowBtn;
    private ImageView mNbTracksIcon;
    private ImageView mNbFollowersIcon;
    private GBTextView mSeparator;

    public SoundCloudListClassicCell1(Context context) {
        super(context);

        // cell_content is looked up right after the base constructor; inflating with attachToRoot
        // true places the row layout inside it.
        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, contentView, true);
    }

    public SoundCloudListClassicCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Same inflation as the one-argument constructor, so cells built with attributes get the
        // same content.
        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, contentView, true);
    }

    public SoundCloudListClassicCell1(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup contentView = (ViewGroup) this.findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.sound_cloud_list_cell1, contentView, true);
    }

    public void initUI(SoundCloudClassicCelll1UIParameters params)
    {
        super.initUI(params);

        addCommonPadding();

        // Subviews are resolved here rather than in the constructors, so every getter returns null
        // until initUI has run.
        mAuthor        = (GBTextView) findViewById(R.id.pageinfos_author);
        mNbTracks = (GBTextView) findViewById(R.id.pageinfos_nbtracks);
        mNbFollowers   = (GBTextView) findViewById(R.id.pageinfos_followers);
        mSeparator        = (GBTextView) findViewById(R.id.pageinfos_separator);
        mThumbnail      = (ImageView) findViewById(R.id.pageinfos_thumbnail);
        mNbTracksIcon       = (ImageView) findViewById(R.id.pageinfos_nbtracks_icon);
        mNbFollowersIcon   = (ImageView) findViewById(R.id.pageinfos_followers_icon);
        mFollowBtn = (ImageView) findViewById(R.id.pageinfos_follow_btn);

        setBackgroundColor(params.mCellBackgroundColor);

        mAuthor.setGBSettingsFont(params.mTitleFont);
        // The author is drawn larger than the title font: a font size of 14 becomes 14 * 1.3 =
        // 18.2.
        mAuthor.setTextSize(params.mTitleFont.getSize() * 1.3f);

        // The separator and both counts share the subtitle font, so they read as one line of
        // details.
        mSeparator.setGBSettingsFont(params.mSubtitleFont);
        mNbTracks.setGBSettingsFont(params.mSubtitleFont);
        mNbFollowers.setGBSettingsFont(params.mSubtitleFont);

        // The icons arrive already tinted by generateParameters, so no colour filter is applied
        // here.
        mNbTracksIcon.setImageBitmap(params.nbTracksDrawable);
        mNbFollowersIcon.setImageBitmap(params.nbFollowersDrawable);

        // In right-to-left mode both the author and the text container are aligned right;
        // otherwise the layout's own gravity is kept.
        if (params.mIsRtl)
        {
            mAuthor.setGravity(Gravity.RIGHT);
            ((LinearLayout)findViewById(R.id.soundcloud_infos_text_container)).setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Parameters for this row: the common list cell parameters plus the two tinted icons that
     * initUI places next to the counts.
     */
    public static class SoundCloudClassicCelll1UIParameters extends CommonListCellBaseUIParameters {

        public Bitmap nbTracksDrawable;
        public Bitmap nbFollowersDrawable;

        public SoundCloudClassicCelll1UIParameters()
        {

        }

        @Override
        public SoundCloudClassicCelll1UIParameters generateParameters(String sectionId) {
            // The base call comes first because the subtitle font read just below is an inherited
            // field of these parameters.
            super.generateParameters(sectionId);

            int subtitleColor  = mSubtitleFont.getColor();
            // Each vector icon is turned into a bitmap and then recoloured with the subtitle
            // colour, so the icons match the count text beside them.
            Bitmap bitmapTracks = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_nbtracks));
            nbTracksDrawable   = UiUtils.createColoredBitmap(bitmapTracks, subtitleColor);

            Bitmap bitmapFollowers = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_big_followers));
            nbFollowersDrawable = UiUtils.createColoredBitmap(bitmapFollowers, subtitleColor);

            return this;
        }
    }

    public GBTextView getAuthor() {
        return mAuthor;
    }

    public GBTextView getNbTracks() {
        return mNbTracks;
    }

    public GBTextView getNbFollowers() {
        return mNbFollowers;
    }

    public ImageView getThumbnail() {
        return mThumbnail;
    }

    /**
     * The follow button is only looked up in initUI; it gets no image or styling there.
     */
    public ImageView getFollowBtn() { return mFollowBtn; }
}
