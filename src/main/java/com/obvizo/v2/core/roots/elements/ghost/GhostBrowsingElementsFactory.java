/*
 * Element factory with no browsing mode type whose parse step returns null for every JSON node, so
 * it builds no elements.
 */
package com.obvizo.v2.core.roots.elements.ghost;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Factory without browsing mode type that produces no elements
 */
public class GhostBrowsingElementsFactory extends AbsElementsFactory {

	/**
	 * Passes null as the mode type to the parent factory.
	 */
	protected GhostBrowsingElementsFactory() {
		super(null);
	}

    @Override
    protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode,
															   GBBaseBrowsingElementItem.ElementItemType elementType,
															   String elementId) {
        return null;
    }


}
