/*
 * Placeholder cell that shows the configured disabled image. It builds on CommonCell, puts that
 * image in its icon, and makes its content at least as tall as the screen minus the section's
 * navbar. As with CommonCell, initUI must run after construction.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

public class GoneFishingCell extends CommonCell
{
    public ImageView mIcon;

    public GoneFishingCell(Context context)
    {
        super(context);
        // mContent was set by the super constructor, so this cell's views end up inside the shared
        // content area.
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
    }

    public GoneFishingCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
    }

    public GoneFishingCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, mContent, true);
    }

    public void initUI(Context context, int backgroundColor, int borderColor, String sectionId)
    {
        // Uses a fixed PLAIN separator with divider colour 0 and the given background, and common
        // padding is then applied to mContent.
        super.initUI(context, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, sectionId, backgroundColor);
        addCommonPadding();
        mIcon = (ImageView)findViewById(R.id.gone_fishing_imageview);

        String disabledImageUrl = Settings.getDisabledimageImageurl();
        Drawable image = DataManager.getDefaultDrawable(disabledImageUrl, Color.TRANSPARENT);
        mIcon.setImageDrawable(image);

        // min height
        Point point = UiUtils.getScreenDimensions(context);
        // For example, a 1920 px screen height with a 168 px navbar gives a minimum content height
        // of 1752 px.
        int availableHeight = point.y - NavbarUtils.getNavbarHeight(sectionId);
        mContent.setMinimumHeight(availableHeight);
        // The background is also set on mContent, on top of the rootView colour that super.initUI
        // already applied.
        mContent.setBackgroundColor(backgroundColor);
    }
}
