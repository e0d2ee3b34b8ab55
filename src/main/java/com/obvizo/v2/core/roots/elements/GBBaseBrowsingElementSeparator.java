/*
 * Reads a separator element's height and colour from its JSON node at construction; subclasses
 * only fix the browsing mode.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * Separator element: a line of a given height and colour.
 */
public abstract class GBBaseBrowsingElementSeparator extends GBBaseBrowsingElementItem {

	private int height;
	private int color;

	public GBBaseBrowsingElementSeparator(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType) {
		super(jsonNode, ElementItemType.GBELEMENT_SEPARATOR, elementId, browsingModeType);
		// Without a "height" key, 1 is passed as the fallback.
		height = Settings.getDimension(jsonNode, "height", 1, true);
		// Without a "color" key, the colour is the separator colour set for this browsing mode in
		// the root settings, so one mode-wide value can be overridden per element.
		color = Settings.getColor(jsonNode, "color", BrowsingSettings.getGBSettingsRootBrowsingSeparatorColor(browsingModeType));
	}

	public int getHeight() {
		return height;
	}

	public int getColor() {
		return color;
	}
}
