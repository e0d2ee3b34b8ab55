/*
 * Holds the values of the old grid menu and its cells: header and footer flags, title fonts, icon
 * colors, icon texture URLs and bullet colors. generateParameters fills them from the browsing
 * settings for one mode and returns this for chaining. Every value depends only on the mode.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Values of the old grid menu and of its cells, from the browsing settings of a mode.
 */
public class OldGridBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
    public boolean mHeaderEnabled;
    public boolean mFooterEnabled;
    /**
     * Refers to the same font object as the overridable font, as set in generateParameters.
     */
    public GBSettingsFont mTitleFont;
    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    /**
     * Image URL strings, not images, taken from the texture settings.
     */
    public String mOverridableIconNormaltexture;
    public String mOverridableIconSelectedtexture;
    public int bulletColor;
    public int bulletBackgroundColor;

    public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(type);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(type);
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type);
        // Both font fields share one object, so a change made through one is visible through the
        // other.
        mTitleFont = mOverridableTitleFont;
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(type);
        // getImageUrl is called on the returned texture, so the settings must return a texture
        // object for this mode or a NullPointerException is thrown.
        mOverridableIconNormaltexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormaltexture(type).getImageUrl();
        mOverridableIconSelectedtexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedtexture(type).getImageUrl();
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type);
        // Returning this lets callers create and fill an instance in one expression.
        return this;
    }
}
