/*
 * Classic event row built on CommonCell2. The constructors inflate the classic layout into
 * mContent, and initUI styles a timeline label, title, subtitle and optional thumbnail from
 * explicit arguments. refresh then fills these from one GBEvent on each bind. initUI must run
 * before refresh because the text views are looked up there. mIcon stays null when thumbnails are
 * off, which refresh uses to skip image loading.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class EventListClassicCell extends CommonCell2
{
    /**
     * Kept from initUI so refresh can decide whether a non-empty subtitle may be shown again.
     */
    protected boolean mShowInfos;

    protected TextView mTimeline;
    protected TextView mTitle;
    protected TextView mSubtitle;
    /**
     * Set only when initUI is called with thumbnails on; it points at the left or right icon view
     * depending on thumbPosition.
     */
    public ImageView mIcon;

    public EventListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public EventListClassicCell(Context context)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

    public void initUI(boolean showInfos, boolean showTimeline, boolean showThumbs, Typeface titleFont, int titleSize, int titleColor, Typeface subtitleFont, int subtitleSize, int subtitleColor, int cellBgColor, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition, int thumbSize, int cellBorderColor, SettingsConstants.SeparatorType dividerType, int dividerColor, int timelineBackgroundColor, String gbSectionId, int timelineColor, int timelineSize, Typeface timelineFont, boolean isRtl)

    {
        super.initUI(cellBorderColor, dividerType, dividerColor);

        Resources r = getResources();

        mTimeline = (TextView) findViewById(R.id.event_date);
        mTitle = (TextView) findViewById(R.id.event_title);
        mSubtitle = (TextView) findViewById(R.id.event_subtitle);

        mShowInfos = showInfos;

        setBackgroundColor(cellBgColor);

        // Timeline style
        Drawable todayBackground = DataManager.getDefaultDrawable(gbSectionId, timelineBackgroundColor);
        // The timeline background is the section's default drawable in the given color.
        mTimeline.setBackground(todayBackground);
        mTimeline.setTextColor(timelineColor);
        mTimeline.setTypeface(timelineFont);
        // The int sizes go to TextView.setTextSize(float), which reads them as sp, unlike the
        // pixel sizes used by the card cell.
        mTimeline.setTextSize(timelineSize);

        if (showThumbs)
        {
            // LEFT selects the left icon view and any other position selects the right one; the
            // unused icon view is not touched.
            mIcon = (ImageView) findViewById(thumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.event_icon_left : R.id.event_icon_right);

            mIcon.setVisibility(VISIBLE);

            ViewGroup.LayoutParams params = mIcon.getLayoutParams();
            
            // WIDE uses the rectangle width and height, SQUARE uses one size for both, and any
            // other format keeps the size from the layout.
            switch (thumbFormat)
            {
                case WIDE :
                    params.width = r.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                    params.height = r.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                    break;
                case SQUARE:
                    params.width = r.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    params.height = r.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    break;
                default:
                    break;
               
            }
            
            mIcon.setLayoutParams(params);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleSize);

        // Once hidden here, the subtitle stays hidden in refresh, whose else-if branch needs
        // mShowInfos.
        if (!mShowInfos)
            mSubtitle.setVisibility(View.GONE);

        // Rtl
        if (isRtl)
        {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            // In RTL mode the timeline text is right-aligned and kept vertically centered.
            mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

    }

    public void refresh(GBEvent item, Bitmap defaultIcon, boolean withIndicatorBullet)
    {
        String timelineText = item.getWhenString();
        // The text is set even when the label is hidden below, so it is already current if a later
        // bind shows it.
        mTimeline.setText(timelineText);

        if(!withIndicatorBullet)
            mTimeline.setVisibility(GONE);
        else
            mTimeline.setVisibility(View.VISIBLE);

        mTitle.setText(item.getTitle());
        mSubtitle.setText(item.getSubtitle());

        // An empty subtitle hides the view, and a later non-empty item on the same recycled cell
        // shows it again when infos are enabled.
        if (mSubtitle.getText().length() == 0)
            mSubtitle.setVisibility(View.GONE);
        else if (mShowInfos)
            mSubtitle.setVisibility(View.VISIBLE);

        // The thumbnail loads only when initUI enabled thumbs, with defaultIcon passed as the
        // fallback image.
        if(mIcon != null)
            DataManager.instance().loadItemImage(item.getThumbnail(), mIcon, defaultIcon, false, true, false);
    }
}
