/*
 * Shortcuts element for the swipe mode; it only fixes the browsing mode passed to the shared
 * shortcuts base class.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;

public class SwipeBrowsingElementShortcuts extends GBBaseBrowsingElementShortcuts {

	public SwipeBrowsingElementShortcuts(JsonNode jsonNode, String elementId) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
	}
}
