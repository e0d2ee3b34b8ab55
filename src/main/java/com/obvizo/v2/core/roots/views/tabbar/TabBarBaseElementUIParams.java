/*
 * Collects the values a tab bar cell is drawn with, read from the browsing settings for a mode
 * type. The overridable fields describe the cells of the bottom bar, and the other fields describe
 * the rows of the fullscreen menu. generateParameters must run before any field is read; until
 * then the colours are 0, the fonts and image are null and the flag is false.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Tab bar cell values: the bottom bar ones and the "other" ones of the fullscreen menu.
 */
public class TabBarBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
    /**
     * The bullet fields are read from the overridable bullet settings.
     */
    public int bulletBackgroundColor;
    public int bulletColor;
    public int overridableIconNormalColor;
    public int overridableIconSelectedColor;
    public int overridableSelectedBackgroundColor;
    /**
     * Drawn behind the selected cell; read as is, so it may be null if the settings give none.
     */
    public GBSettingsImage overridableSelectedBackgroundImage;
    public GBSettingsFont overridableTitlefont;
    public int separatorColor;
    /**
     * Read from the overridable show-title setting.
     */
    public BrowsingSettingsConstants.ShowTitleType showTitleType;
    /**
     * The other fields are the values for the fullscreen rows; TabBarFullscreenElementView reads
     * otherSeparatorColor from here.
     */
    public GBSettingsFont otherTitlefont;
    public int otherIconNormalColor;
    public boolean otherShowIcon;
    public int otherSeparatorColor;

    /**
     * Reads every field for the given mode type and returns this, so the call can be chained after
     * the constructor.
     */
    public TabBarBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type);
        overridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type);
        overridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(type);
        overridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(type);
        overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(type);
        overridableTitlefont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type);
        separatorColor = BrowsingSettings.getGBSettingsRootBrowsingSeparatorColor(type);
        showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(type);
        otherTitlefont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(type);
        otherIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(type);
        otherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(type);
        otherSeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatorColor(type);
        return this;
    }
}
