/*
 * Turns one section's display settings into plain public fields that list cells read to style
 * themselves. Calling generateParameters(sectionId) fills every field from the Settings store and
 * returns the same instance, so creation and filling can be chained. Until that call, every field
 * keeps its Java default (null, false or 0). Calling it again with another section id overwrites
 * the fields in place on the same object.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;

    public boolean mShowInfos;
    public boolean mShowSummary;
    public boolean mShowThumb;
    public boolean mIsRtl;

    public int mCesureOffset;
    public int mCellBackgroundColor;
    public int mBorderColor;
    public int mDividerColor;
    public int mMarginLeft;
    public int mMarginTop;
    public int mMarginRight;
    public int mMarginBottom;

    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;

    public SettingsConstants.SeparatorType mDividerType;
    public SettingsConstants.ThumbFormat mThumbFormat;
    public SettingsConstants.ThumbPosition mThumbPosition;

    public Bitmap mDefaultBitmap;

    /**
     * Fills the fields in a fixed order from per-section settings. The result of the
     * info-content-type lookup is not stored. The stored background colour already has the section
     * opacity applied to it.
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId){
        mSectionId = sectionId;
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        Settings.getGbsettingsSectionsInfoscontenttype(sectionId, "");
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);

        // Cell background color
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // The opacity is read on its own and merged into the colour on the next line. After that,
        // mCellBackgroundColor is the final colour to draw, and the raw setting value is not kept.
        final float cellBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, cellBackgroundColorOpacity);

        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // mSectionId was set to sectionId at the top of this method, so this reads the same
        // section as every other lookup.
        String defaultImageURL = Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId);
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(defaultImageURL);

        // When the settings bitmap store has nothing for the default-thumbnail URL, a solid bitmap
        // of a fixed colour is used instead. This way mDefaultBitmap is never null once
        // generateParameters returns.
        if (mDefaultBitmap == null){
            mDefaultBitmap = UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"));
        }

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

        return this;
    }
}
