/*
 * Factory for modes without menu elements of their own. Every node maps to null, so all four lists
 * of the base factory come out empty even when the mode has settings.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;

/**
 * Factory of the modes without a menu of their own (scratch, ghost, unknown): it builds no element.
 */
public class DefaultElementsFactory extends AbsElementsFactory {

	public DefaultElementsFactory(GBBrowsingModeType browsingModeType) {
		super(browsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		return null;
	}
}
