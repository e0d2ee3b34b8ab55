/*
 * Maps element types to little-swipe element classes for the shared factory base.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class LittleSwipeBrowsingElementsFactory extends AbsElementsFactory {

	public LittleSwipeBrowsingElementsFactory(GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		// Only classic links, bags and login are supported. Classic links and bags share one class
		// and keep their own type, and every other type yields null.
		switch (elementType) {
			case GBELEMENT_CLASSIC_LINK:
			case GBELEMENT_BAG: return new LittleSwipeBrowsingElementClassicLink(jsonNode, elementId, elementType);
			case GBELEMENT_LOGIN: return new LittleSwipeBrowsingElementLogin(jsonNode, elementId);
			default: return null;
		}
	}
}
