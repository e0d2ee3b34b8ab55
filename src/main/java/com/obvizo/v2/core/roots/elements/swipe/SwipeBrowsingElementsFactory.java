package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class SwipeBrowsingElementsFactory extends AbsElementsFactory {

	public SwipeBrowsingElementsFactory(GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		// Bags go to the classic link class with their type kept, so the indicator manager can
		// later tell them apart by type. Anything not listed gives null.
		switch (elementType) {
			case GBELEMENT_CLASSIC_LINK:
			case GBELEMENT_BAG: return new SwipeBrowsingElementClassicLink(jsonNode, elementId, elementType);
			case GBELEMENT_COPYRIGHT: return new SwipeBrowsingElementCopyright(jsonNode, elementId);
			case GBELEMENT_LOGIN: return new SwipeBrowsingElementLogin(jsonNode, elementId);
			case GBELEMENT_LOGO: return new SwipeBrowsingElementLogo(jsonNode, elementId);
			case GBELEMENT_SEPARATOR: return new SwipeBrowsingElementSeparator(jsonNode, elementId);
			case GBELEMENT_SHORTCUTS: return new SwipeBrowsingElementShortcuts(jsonNode, elementId);
			case GBELEMENT_TITLEBREAK: return new SwipeBrowsingElementTitleBreak(jsonNode, elementId);
			default: return null;
		}
	}
}
