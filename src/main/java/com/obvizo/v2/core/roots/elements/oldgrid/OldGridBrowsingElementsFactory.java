/*
 * Maps element types to old-grid element classes, turning this mode's JSON nodes into items.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class OldGridBrowsingElementsFactory extends AbsElementsFactory {

	public OldGridBrowsingElementsFactory(GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		switch (elementType) {
			case GBELEMENT_CLASSIC_LINK:
			case GBELEMENT_BAG: return new OldGridBrowsingElementClassicLink(jsonNode, elementId, elementType);
			case GBELEMENT_COPYRIGHT: return new OldGridBrowsingElementCopyright(jsonNode, elementId);
			case GBELEMENT_LOGIN: return new OldGridBrowsingElementLogin(jsonNode, elementId);
			case GBELEMENT_LOGO: return new OldGridBrowsingElementLogo(jsonNode, elementId);
			default: return null;
		}
	}
}
