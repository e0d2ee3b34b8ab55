/*
 * Decides which navbar class to create for a section and how tall it is. The choice rests on the
 * section's template setting and on whether the section sits on the root navigation. The overloads
 * without the root flag work it out with isSectionOnRootNavigation and delegate. generateNavbar
 * creates the view, initializes it with the chosen height and only then adds it to the container,
 * so the layout params set during init are already in place when it is added.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;

/**
 * Builds section navbars and gives their heights. Off the root navigation only a template set on
 * the section itself counts, not the global one.
 */
public class NavbarUtils {

    public static CommonNavbar generateNavbar(Context context, String sectionId, int subsectionIndex, boolean isCollapsed,
                                              boolean showNavigationToolBar, ViewGroup container) {
        return generateNavbar(context, sectionId, subsectionIndex, isCollapsed, showNavigationToolBar, container, isSectionOnRootNavigation(sectionId));
    }

    /**
     * @param isCollapsed gives the small template whatever the settings say.
     */
    public static CommonNavbar generateNavbar(Context context, String sectionId, int subsectionIndex, boolean isCollapsed,
                                              boolean showNavigationToolBar, ViewGroup container, boolean isOnRootNavigation) {
        // Template 0, which also covers the setting 4, gives the small CommonNavbar; any other
        // template gives NavbarBig unless the navbar is collapsed.
        CommonNavbar navbar = isCollapsed || getTemplate(sectionId, isOnRootNavigation) == 0 ? new CommonNavbar(context) : new NavbarBig(context);
        // A collapsed navbar always takes the small height, even when its template is bigger.
        navbar.initNavbar(sectionId, subsectionIndex,
                isCollapsed ? getCollapsedNavbarHeight(sectionId) : getNavbarHeight(sectionId, isOnRootNavigation), isOnRootNavigation);
        container.addView(navbar);
        return navbar;
    }

    public static int getNavbarHeight(String sectionId) {
        return getNavbarHeight(sectionId, isSectionOnRootNavigation(sectionId));
    }

    public static int getNavbarHeight(String sectionId, boolean isOnRootNavigation) {
        switch (getTemplate(sectionId, isOnRootNavigation)) {
            case 1:
                return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_medium_height);
            case 2:
                return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_big_height);
            case 3:
                return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_huge_height);
            // Template 0, and any value other than 1 to 3, falls back to the small height.
            default:
                return getCollapsedNavbarHeight(sectionId);
        }
    }

    /**
     * Height of the small template, which every template shrinks to.
     */
    public static int getCollapsedNavbarHeight(String sectionId) {
        return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
    }

    public static boolean isNavbarTransparent(String sectionId) {
        // Effect 2 is the transparent effect that CommonNavbar applies in notifyScrollChanged.
        return NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId) == 2;
    }

    public static boolean isSectionOnRootNavigation(String sectionId) {
        // A section counts as on the root navigation when it is one of the navigation elements or
        // is the root's first section. The equals is guarded so that a null id simply gives false.
        return BrowsingUtils.hasSectionOnNavigationElements(sectionId) || (sectionId != null && sectionId.equals(BrowsingSettings.getRootFirstSectionSectionId()));
    }

    /**
     * 4 means "no template of its own" and gives the small one.
     */
    private static int getTemplate(String sectionId, boolean isOnRootNavigation) {
        int template = NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId, isOnRootNavigation);
        return template == 4 ? 0 : template;
    }
}
