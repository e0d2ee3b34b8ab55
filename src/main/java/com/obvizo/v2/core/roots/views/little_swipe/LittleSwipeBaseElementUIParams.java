/*
 * Holds the values of the little swipe menu and its cells: width, background, header and footer,
 * separator, fonts, icon and selection colors, and bullet colors. generateParameters fills all of
 * them from the browsing settings for one mode and returns this, so a new instance can be built
 * and filled in one expression. Every value depends only on the mode, so header, body and footer
 * cells get the same values.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Values of the little swipe menu and of its cells, from the browsing settings of a mode.
 */
public class LittleSwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
    /**
     * Menu width as one of the settings constants, not a pixel size.
     */
    public BrowsingSettingsConstants.MenuWidth mWidth;
    public int mBackgroundcolor;
    /**
     * The gradient and the image are kept next to the plain color, so the view can choose which
     * background to draw.
     */
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage mBackgroundimage;
    /**
     * Whether the menu shows a header; the footer has a matching flag below.
     */
    public boolean mHeaderEnabled;
    public int mHeaderBackgroundcolor;
    public boolean mFooterEnabled;
    public int mFooterBackgroundcolor;
    public int mBodySeparatorColor;
    /**
     * Title font and icon colors for cells, taken from the settings values named overridable.
     */
    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    /**
     * Color and image drawn behind the selected cell.
     */
    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;
    /**
     * Colors of the counter bullet and of its background.
     */
    public int bulletColor;
    public int bulletBackgroundColor;

    /**
     * Each call reads every setting again and overwrites all fields, so one instance can be reused
     * for another mode.
     */
    public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mWidth = BrowsingSettings.getGBSettingsRootBrowsingWidth(type);
        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(type);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(type);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(type);
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(type);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(type);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(type);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(type);
        mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorColor(type);
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(type);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(type);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(type);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type);
        return this;
    }
}
