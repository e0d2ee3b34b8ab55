/*
 * Gathers one section's field styling from Settings into a plain holder that field views read
 * directly. Both factories go through generate and differ only in which two section fonts supply
 * the entitled and infos values. The border color and right-to-left flag come from the same
 * section settings in both cases.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Fonts and colors of the profile fields: their title (entitled) and their value (infos).
 */
public class GBProfileFieldBaseUIParemeters {

    /**
     * Public and mutable fields. Each factory call returns a new holder, so changing one holder
     * does not affect another.
     */
    public int mFieldEntitledColor;
    public int mFieldEntitledSize;
    public Typeface mFieldEntitledTypeface;
    public int mFieldInfosColor;
    public int mFieldInfosSize;
    public Typeface mFieldInfosTypeface;
    public int mFieldBorderColor;
    public boolean mFieldisRtl;

    /**
     * Fields of the profile screens and forms of a section.
     */
    public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
        return generate(sectionId, Settings.getGbsettingsSectionsEntitledfont(sectionId), Settings.getGbsettingsSectionsInfosfont(sectionId));
    }

    /**
     * Fields of the public profile detail of a section.
     */
    public static GBProfileFieldBaseUIParemeters generateParametersForDetail(String sectionId) {
        return generate(sectionId, Settings.getGbsettingsSectionsFieldsubtitlefont(sectionId), Settings.getGbsettingsSectionsFieldtextfont(sectionId));
    }

    /**
     * The fonts and settings are read once here, so a holder already made does not see later
     * settings changes.
     */
    private static GBProfileFieldBaseUIParemeters generate(String sectionId, GBSettingsFont entitledFont, GBSettingsFont infosFont) {
        GBProfileFieldBaseUIParemeters parameters = new GBProfileFieldBaseUIParemeters();
        parameters.mFieldEntitledColor = entitledFont.getColor();
        parameters.mFieldEntitledSize = entitledFont.getSize();
        parameters.mFieldEntitledTypeface = entitledFont.getTypeFace();
        parameters.mFieldInfosColor = infosFont.getColor();
        parameters.mFieldInfosSize = infosFont.getSize();
        parameters.mFieldInfosTypeface = infosFont.getTypeFace();
        parameters.mFieldBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        parameters.mFieldisRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        return parameters;
    }
}
