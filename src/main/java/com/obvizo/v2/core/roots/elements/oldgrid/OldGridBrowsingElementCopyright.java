package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementCopyright;

public class OldGridBrowsingElementCopyright extends GBBaseBrowsingElementCopyright {

	public OldGridBrowsingElementCopyright(JsonNode jsonNode, String elementId) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
	}
}
