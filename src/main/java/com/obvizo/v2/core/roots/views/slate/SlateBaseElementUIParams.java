/*
 * Fills the display values shared by slate menu elements from the browsing settings of a given
 * mode: title font, cell height, horizontal gravity and bullet colours. generateParameters returns
 * the same instance, so a caller can build and use it in one expression. Subclasses override it
 * with a narrower return type.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.view.Gravity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

public class SlateBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
    public int horizontalAlignGravity;
    public int cellHeight;
    public GBSettingsFont mTitleFont;
    public int bulletBackgroundColor;
    public int bulletColor;

    public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType type, GBBaseBrowsingElementItem.BrowsingElementLocation location) {

        mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type);

        // Body cells take the configured body cell height; any other location uses the fixed
        // default link height dimension.
        switch (location) {
            case BODY:
                cellHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(type);
                break;
            default:
                cellHeight = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_link_default_height);
                break;
        }

        // The configured alignment is converted to a Gravity value, with Gravity.CENTER as the
        // fallback.
        horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(type), Gravity.CENTER);

        boolean cacheBool = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(type);
        cacheBool = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(type);

        int cacheColor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(type);

        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type);


        return this;
    }
}
