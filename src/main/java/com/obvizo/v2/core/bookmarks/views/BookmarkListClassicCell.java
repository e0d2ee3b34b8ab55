/*
 * Row view of the classic bookmark list. The constructors inflate the row content into mContent
 * and the download overlay layout directly into the cell. initUI then applies one section's UI
 * parameters: it picks the left or right thumbnail views, sizes the icon container, sets colors,
 * fonts and right-to-left alignment, and labels the download text. Getters hand these views to the
 * list indicator and return null until initUI has run. The nested parameter class adds the
 * section's four margins, which the indicator uses to decide which borders to show.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class BookmarkListClassicCell extends CommonCell2
{
    /**
     * Set by initUI to either the left or the right thumbnail views, depending on the thumb
     * position.
     */
    public ImageView mIcon;
    public ImageView mIconMedia;
    public ImageView mIconDownloadLogo;
    public ViewGroup mIconContainer;

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;

    /**
     * Views of the download overlay layout, shown and hidden by the list indicator.
     */
    private View mOverlay;
    private GBTextView mPercentTextview;
    private ProgressBar mProgressBar;
    private ViewGroup mProgressContainer;

    public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateUI(context);
    }

    public BookmarkListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateUI(context);
    }

    public BookmarkListClassicCell(Context context)
    {
        super(context);
        inflateUI(context);
    }

    /**
     * The download layout is attached to the cell itself after the content, not to mContent.
     */
    private void inflateUI(Context pContext)
    {
        LayoutInflater.from(pContext).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
        LayoutInflater.from(pContext).inflate(R.layout.bookmark_download_layout_cell, BookmarkListClassicCell.this, true);
    }

    public void initUI(BookmarkListClassicCellUIParams pUIParams)
    {
        // The parent applies border color and divider type and color.
        super.initUI(pUIParams.mBorderColor, pUIParams.mDividerType, pUIParams.mDividerColor);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bookmark_classic_minimum_height));

        addCommonPadding();

        mItemTitleView = (ItemTitleView) findViewById(R.id.bookmark_title);
        mSubtitle = (GBTextView) findViewById(R.id.bookmark_infos);
        // The layout holds both left and right thumbnail views; only the set matching the position
        // is captured, and any position other than LEFT uses the right-hand views.
        mIcon = (ImageView)findViewById(pUIParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_image : R.id.bookmark_icon_right_image);
        mIconContainer = (ViewGroup)findViewById(pUIParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_container : R.id.bookmark_icon_right_container);
        mIconMedia = (ImageView)findViewById(pUIParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo : R.id.bookmark_icon_right_logo);
        mOverlay = findViewById(R.id.bookmark_overlay);
        mIconDownloadLogo = (ImageView)findViewById(pUIParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo_download : R.id.bookmark_icon_right_logo_download);
        mProgressContainer = (ViewGroup)findViewById(R.id.download_progress_container);
        mPercentTextview = (GBTextView)findViewById(R.id.download_progress_percent);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        this.setBackgroundColor(pUIParams.mCellBackgroundColor);

        ViewGroup.LayoutParams mIconParams = mIconContainer.getLayoutParams();
        // SQUARE and WIDE take their sizes from dimension resources; any other format keeps the
        // layout's own size.
        switch (pUIParams.mThumbFormat)
        {
            case SQUARE:
                mIconParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_w);
                mIconParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_h);
                break;
            case WIDE:
                mIconParams.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_w);
                mIconParams.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_h);
                break;
            default:
                break;
        }
        // Reapplies the params so the changed width and height take effect.
        mIconContainer.setLayoutParams(mIconParams);

        mItemTitleView.initUI(pUIParams.mSectionId);
        // The title starts capped at two lines with an end ellipsis; refreshCell later builds a
        // line limiter over this same title view.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(pUIParams.mTitleFont);

        mSubtitle.setGBSettingsFont(pUIParams.mSubtitleFont);

        // Only the subtitle is right-aligned for right-to-left sections; otherwise the layout's
        // gravity stands.
        if(pUIParams.mIsRtl)
        {
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        ((GBTextView)findViewById(R.id.download_progress_text)).setText(Languages.getDownloadInProgress());
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    /**
     * Delegates to the title container, so it requires initUI to have run.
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

    public ImageView getIconMediaView(){
        return mIconMedia;
    }

    public ProgressBar getProgressBarView(){
        return mProgressBar;
    }

    public GBTextView getProgressTextView(){
        return mPercentTextview;
    }

    public ImageView getDownloadIconView(){
        return mIconDownloadLogo;
    }

    public View getIconContainerView(){
        return mIconContainer;
    }

    public View getProgressContainerView(){
        return mProgressContainer;
    }

    public View getOverlayView(){
        return mOverlay;
    }

    /**
     * Section parameters for this cell; the four margins are read from section settings, and the
     * indicator treats a value above zero as showing the matching border.
     */
    public static class BookmarkListClassicCellUIParams extends CommonListCellBaseUIParameters
    {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public BookmarkListClassicCellUIParams generateParameters(String pSectionId)
        {
            // The base class fills the common fields (fonts, colors, thumb settings) before the
            // margins are added.
            super.generateParameters(pSectionId);

            this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
            this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(pSectionId, true);
            this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(pSectionId, true);
            this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(pSectionId, true);

            // Returns the same instance so the caller can use the filled parameters directly.
            return BookmarkListClassicCellUIParams.this;
        }
    }
}
