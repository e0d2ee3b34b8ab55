/*
 * Maps element types to slate element classes: classic links and bags, login, and logo, with null
 * for anything else.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

public class SlateBrowsingElementsFactory extends AbsElementsFactory {

	public SlateBrowsingElementsFactory(GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		switch (elementType) {
			case GBELEMENT_CLASSIC_LINK:
			case GBELEMENT_BAG: return new SlateBrowsingElementClassicLink(jsonNode, elementId, elementType);
			// Login has no slate subclass, so the base login class is built with the factory's own
			// mode from getBrowsingModeType(). The indicator manager matches slate login by that
			// same base class.
			case GBELEMENT_LOGIN: return new GBBaseBrowsingElementLogin(jsonNode, elementId, getBrowsingModeType());
			case GBELEMENT_LOGO: return new SlateBrowsingElementLogo(jsonNode, elementId);
			default: return null;
		}
	}
}
