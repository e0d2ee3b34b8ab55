/*
 * Holds the values of the swipe menu cells for each part of the menu: background, horizontal
 * gravity and left margin for the header, body and footer, plus the body cell height, the title
 * font, icon visibility, icon colors and selection look. generateParameters fills them from the
 * browsing settings for one mode, converting the alignment settings to Android gravity values, and
 * returns this.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Values of the swipe menu cells, per part of the menu, from the browsing settings of a mode.
 */
public class SwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
    public int mHeaderBackgroundcolor;
    /**
     * This field holds an Android Gravity value, produced by converting the header alignment
     * setting.
     */
    public int mHeaderHorizontalAlignGravity;
    /**
     * Only the left side of each margin setting is kept.
     */
    public int mHeaderMarginLeft;
    /**
     * Height of a body cell, read as an integer from the settings.
     */
    public int mBodyCellheight;
    public int mBodyHorizontalAlignGravity;
    public int mBodyMarginLeft;
    public int mFooterBackgroundcolor;
    public int mFooterHorizontalAlignGravity;
    public int mFooterMarginLeft;
    public GBSettingsFont mOverridableTitleFont;
    /**
     * Whether cells show their icon.
     */
    public boolean mOverridableShowIcon;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    /**
     * Background color and image used for the selected cell.
     */
    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;

    public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(type);
        // Header and footer pass Gravity.CENTER_HORIZONTAL to the conversion, while the body
        // passes Gravity.LEFT.
        mHeaderHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHeaderHotizontalalign(type), Gravity.CENTER_HORIZONTAL);
        // getLeft is called on the returned margin, so the settings must return a margin object
        // for the header, body and footer.
        mHeaderMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingHeaderMargin(type).getLeft();
        mBodyCellheight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(type);
        mBodyHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingBodyHorizontalalign(type), Gravity.LEFT);
        mBodyMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingBodyMargin(type).getLeft();
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(type);
        mFooterHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingFooterHorizontalalign(type), Gravity.CENTER_HORIZONTAL);
        mFooterMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingFooterMargin(type).getLeft();
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type);
        mOverridableShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowicon(type);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(type);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(type);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(type);
        // Returning this lets callers create and fill an instance in one expression.
        return this;
    }
}
