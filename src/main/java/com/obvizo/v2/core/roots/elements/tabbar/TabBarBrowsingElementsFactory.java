/*
 * Builds tab bar elements, which are only classic links and bags. It also reshapes the root list
 * so that the bottom bar holds at most nbIcons tabs, counting the others tab.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.ElementItemType;

import java.util.List;

/**
 * Tab bar elements live in the root list. When there are more of them than "nbIcons", the last tab
 * becomes the "others" tab and the elements from there on go to the fullscreen menu.
 */
public class TabBarBrowsingElementsFactory extends AbsElementsFactory {

	public TabBarBrowsingElementsFactory(GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, ElementItemType elementType, String elementId) {
		if (elementType == ElementItemType.GBELEMENT_CLASSIC_LINK || elementType == ElementItemType.GBELEMENT_BAG) {
			return new TabBarBrowsingElementClassicLink(jsonNode, elementId, elementType);
		}
		return null;
	}

	@Override
	public List<GBBaseBrowsingElementItem> getRootListElements() {
		List<GBBaseBrowsingElementItem> elements = super.getRootListElements();
		int nbIcons = BrowsingSettings.getGBSettingsRootBrowsingNbicons(getBrowsingModeType());
		// The reshaping runs only when the limit is positive and the list is longer than it. It is
		// skipped when slot nbIcons - 1 already holds the others tab, so that tab is never
		// inserted twice.
		if (nbIcons > 0 && elements.size() > nbIcons && elements.get(nbIcons - 1).getElementItemType() != ElementItemType.GBELEMENT_TABBAROTHERMENU) {
			// Example with nbIcons 5 and 7 elements: indices 4 to 6 are marked fullscreen. The
			// others tab is then inserted at index 4, so the bar shows tabs 0 to 3 plus others,
			// and the old 4 to 6, now 5 to 7, go to the fullscreen menu.
			for (int i = nbIcons - 1; i < elements.size(); i++) {
				((ITabBarElementValidation) elements.get(i)).setOnFullscreenMenu(true);
			}
			// The others tab is added after the marking loop, so it is not flagged. Its settings
			// come from the mode's root "other" setting.
			elements.add(nbIcons - 1, new TabBarBrowsingElementClassicLink(BrowsingSettings.getGBSettingsRootBrowsingOther(getBrowsingModeType()), "others", ElementItemType.GBELEMENT_TABBAROTHERMENU));
		}
		return elements;
	}
}
