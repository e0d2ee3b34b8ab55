/*
 * Turns the elements of a browsing mode into indicator objects. Each public getter fetches one
 * list (header, body, footer or root) from ElementsFactoryManager and passes it to
 * createIndicators, which asks createIndicator for a match for each element. The match depends on
 * the mode and on the element's concrete class. For links it also depends on whether the element
 * is a bag, whether it belongs in the tab bar's fullscreen menu, and whether a swipe section has
 * subsections. Elements without a match are dropped, and the last indicator kept is marked as the
 * end of its group.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.ElementItemType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingEBagLinkIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEBagClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEBagLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEBagLinkIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEExpandableIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingETitleBreakIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBottomBagClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBottomClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarFullscreenBagClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarFullscreenClassicLinkIndicator;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each menu element of a mode the indicator that shows it. New indicators are made on every
 * call; elements of a kind the mode cannot show are left out.
 */
public class BrowsingIndicatorsManager {

    /**
     * The four getters differ only in which element list they take; the mode passed in picks both
     * the list and the indicator family.
     */
    public static List<GBBaseBrowsingElementIndicator> getHeaderListIndicators(GBBrowsingModeType type) {
        return createIndicators(type, ElementsFactoryManager.getInstance().getHeaderListElements(type));
    }

    public static List<GBBaseBrowsingElementIndicator> getBodyListIndicators(GBBrowsingModeType type) {
        return createIndicators(type, ElementsFactoryManager.getInstance().getBodyListElements(type));
    }

    public static List<GBBaseBrowsingElementIndicator> getFooterListIndicators(GBBrowsingModeType type) {
        return createIndicators(type, ElementsFactoryManager.getInstance().getFooterListElements(type));
    }

    public static List<GBBaseBrowsingElementIndicator> getRootListIndicators(GBBrowsingModeType type) {
        return createIndicators(type, ElementsFactoryManager.getInstance().getRootListElements(type));
    }

    /**
     * Keeps the input order and drops elements for which createIndicator returns null, so the
     * result may be shorter than the input; an empty input gives an empty list.
     */
    private static List<GBBaseBrowsingElementIndicator> createIndicators(GBBrowsingModeType type, List<GBBaseBrowsingElementItem> elements) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        for (GBBaseBrowsingElementItem element : elements) {
            GBBaseBrowsingElementIndicator indicator = createIndicator(type, element);
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        // The end-of-group flag goes on the last indicator kept, not the last element, so a
        // trailing element with no indicator does not leave the group unmarked. An empty list gets
        // no flag.
        if (!indicators.isEmpty()) {
            indicators.get(indicators.size() - 1).setTheLastInTheGroup(true);
        }
        return indicators;
    }

    private static GBBaseBrowsingElementIndicator createIndicator(GBBrowsingModeType type, GBBaseBrowsingElementItem element) {
        // Whether an element is a bag is read from its type, not its class, because bags are built
        // with the same link classes as plain links.
        boolean isBag = element.getElementItemType() == ElementItemType.GBELEMENT_BAG;
        // Each mode accepts only its own element classes, so an element built for another mode
        // gets no indicator and is dropped.
        switch (type) {
            case BROWSING_MODE_SWIPE:
                if (element instanceof SwipeBrowsingElementClassicLink) {
                    SwipeBrowsingElementClassicLink link = (SwipeBrowsingElementClassicLink) element;
                    // The bag check must come before the subsection check: a bag is also a
                    // SwipeBrowsingElementClassicLink, so without it a bag would become an
                    // expandable or plain link indicator.
                    if (isBag) return new SwipeBrowsingEBagLinkIndicator(link);
                    // A link to a section with more than one subsection gets the expandable
                    // indicator; any other link gets the plain one.
                    return hasSubsections(link) ? new SwipeBrowsingEExpandableIndicator(link) : new SwipeBrowsingEClassicLinkIndicator(link);
                }
                if (element instanceof SwipeBrowsingElementCopyright) return new SwipeBrowsingECopyrightIndicator((SwipeBrowsingElementCopyright) element);
                if (element instanceof SwipeBrowsingElementLogin) return new SwipeBrowsingELoginIndicator((SwipeBrowsingElementLogin) element);
                if (element instanceof SwipeBrowsingElementLogo) return new SwipeBrowsingELogoIndicator((SwipeBrowsingElementLogo) element);
                if (element instanceof SwipeBrowsingElementSeparator) return new SwipeBrowsingESeparatorIndicator((SwipeBrowsingElementSeparator) element);
                if (element instanceof SwipeBrowsingElementShortcuts) return new SwipeBrowsingEShortcutsIndicator((SwipeBrowsingElementShortcuts) element);
                if (element instanceof SwipeBrowsingElementTitleBreak) return new SwipeBrowsingETitleBreakIndicator((SwipeBrowsingElementTitleBreak) element);
                return null;
            case BROWSING_MODE_LITTLE_SWIPE:
                if (element instanceof LittleSwipeBrowsingElementClassicLink) {
                    LittleSwipeBrowsingElementClassicLink link = (LittleSwipeBrowsingElementClassicLink) element;
                    return isBag ? new LittleSwipeBrowsingEBagLinkIndicator(link) : new LittleSwipeBrowsingEClassicLinkIndicator(link);
                }
                if (element instanceof LittleSwipeBrowsingElementLogin) return new LittleSwipeBrowsingELoginIndicator((LittleSwipeBrowsingElementLogin) element);
                return null;
            case BROWSING_MODE_OLDGRID:
                if (element instanceof OldGridBrowsingElementClassicLink) {
                    OldGridBrowsingElementClassicLink link = (OldGridBrowsingElementClassicLink) element;
                    return isBag ? new OldGridBrowsingEBagClassicLinkIndicator(link) : new OldGridBrowsingEClassicLinkIndicator(link);
                }
                if (element instanceof OldGridBrowsingElementCopyright) return new OldGridBrowsingECopyrightIndicator((OldGridBrowsingElementCopyright) element);
                if (element instanceof OldGridBrowsingElementLogin) return new OldGridBrowsingELoginIndicator((OldGridBrowsingElementLogin) element);
                if (element instanceof OldGridBrowsingElementLogo) return new OldGridBrowsingELogoIndicator((OldGridBrowsingElementLogo) element);
                return null;
            case BROWSING_MODE_SLATE:
                if (element instanceof SlateBrowsingElementClassicLink) {
                    SlateBrowsingElementClassicLink link = (SlateBrowsingElementClassicLink) element;
                    return isBag ? new SlateBrowsingEBagLinkIndicator(link) : new SlateBrowsingEClassicLinkIndicator(link);
                }
                // Slate login is matched by the base login class, because the slate factory builds
                // that base class directly.
                if (element instanceof GBBaseBrowsingElementLogin) return new SlateBrowsingELoginIndicator((GBBaseBrowsingElementLogin) element);
                if (element instanceof SlateBrowsingElementLogo) return new SlateBrowsingELogoIndicator((SlateBrowsingElementLogo) element);
                return null;
            case BROWSING_MODE_TABBAR:
                // The others tab is also a TabBarBrowsingElementClassicLink, with type
                // GBELEMENT_TABBAROTHERMENU. It is not a bag, so it gets a plain link indicator.
                if (element instanceof TabBarBrowsingElementClassicLink) {
                    TabBarBrowsingElementClassicLink link = (TabBarBrowsingElementClassicLink) element;
                    // Links flagged by the tab bar factory when the root list overflows get
                    // fullscreen menu indicators, and the rest get bottom bar indicators. Each
                    // side again has a bag form and a plain form.
                    if (link.isOnFullscreenMenu())
                        return isBag ? new TabBarFullscreenBagClassicLinkIndicator(link) : new TabBarFullscreenClassicLinkIndicator(link);
                    return isBag ? new TabBarBottomBagClassicLinkIndicator(link) : new TabBarBottomClassicLinkIndicator(link);
                }
                return null;
            // A mode with no case here gives null for every element, so createIndicators returns
            // an empty list for it.
            default:
                return null;
        }
    }

    /**
     * A swipe link to a section with several categories unfolds them.
     */
    private static boolean hasSubsections(SwipeBrowsingElementClassicLink link) {
        // Example: a section link whose section has subsections enabled and a count of 3 unfolds.
        // With a count of 1, with subsections disabled, or for a non-section link, it stays a
        // plain link. The && chain stops at the first false test, so the section settings are read
        // only for section links.
        return link.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                && Settings.getGbsettingsSectionsSubsectionsEnabled(link.getSectionId())
                && Settings.getGbsettingsSectionsSubsectionsCount(link.getSectionId()) > 1;
    }
}
