/*
 * Classic link for the slate mode, with no fields of its own; the type passed in lets it stand for
 * either a plain link or a bag.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;

public class SlateBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	public SlateBrowsingElementClassicLink(JsonNode jsonNode, String elementId, ElementItemType elementType) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE, elementType);
	}
}
