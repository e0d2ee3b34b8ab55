/*
 * Static helpers that size widget cards from screen heights measured by UiUtils, and that find
 * where a widget's configured category sits among its section's subsections. The two thumbnail
 * helpers scale the same height by different fractions. The full-screen helper picks which height
 * to use from the app's root browsing mode.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public class WidgetUtils {

    /**
     * Multiplies the screen height minus the status bar by 0.69 and truncates toward zero, so a
     * 1000 px height gives 690 px. The third argument is the negation of isFullScreen.
     */
    public static int getWidgetCardSplitThumbnailHeight(Context context, boolean isFullScreen, String widgetId) {
        int height;
        height = (int) (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !isFullScreen, widgetId) * 0.69f);
        return height;
    }

    /**
     * Uses the same height as the split variant but scales it by 0.55, so 1000 px gives 550 px.
     */
    public static int getWidgetCardThumbnailHeight(Context context, boolean isFullScreen, String widgetId) {
        int height;
        height = (int) (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !isFullScreen, widgetId) * 0.55f);
        return height;
    }

    public static int getHeightForFullScreenWidget(Context context, boolean isFullScreen, String widgetId) {
        int height;
        // In tab-bar browsing mode the tab bar height is also taken off. Here isFullScreen is
        // passed as given, not negated, and the widget id is passed as null.
        if (Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) height = UiUtils.getScreenDimensionsMinusTabBarAndStatusBarHeight(context, true, isFullScreen, null);
                    else height = UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, isFullScreen, null);
        return height;
    }

    /**
     * Returns the matching subsection position as a string. It returns "0" when the section has no
     * subsections, when the category index fails Utils.isStringValid, or when nothing matches.
     */
    public static String getWidgetSubCategoryIndex(String widgetId) {

        String subCategoryIndex = "0";
        String widgetCategoryId = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(widgetId);
        String widgetSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        JsonNode subSections = Settings.getGbsettingsSectionsSubsections(widgetSectionId);

        if(subSections != null && Utils.isStringValid(widgetCategoryId)) {
            int n = subSections.size();
            // The loop never breaks, so when several subsections share the category the last one
            // wins. Matches at positions 1 and 3 give "3".
            for(int i = 0; i < n; i++) {
                String candidateCategoryId = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(widgetSectionId, i).getParams().get("category_index");
                if(widgetCategoryId.equals(candidateCategoryId))
                    subCategoryIndex = Integer.toString(i);
            }
        }
        return subCategoryIndex;
    }


}
