/*
 * Logo element for the old-grid mode; it only fixes the browsing mode passed to the shared logo
 * base class.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;

public class OldGridBrowsingElementLogo extends GBBaseBrowsingElementLogo {

	public OldGridBrowsingElementLogo(JsonNode jsonNode, String elementId) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
	}
}
