/*
 * Little-swipe version of a classic link that adds an icon taken from the "icon" object of its
 * JSON node. The type is passed through, so the same class holds both plain links and bag links.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

public class LittleSwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	private GBSettingsImage icon;

	public LittleSwipeBrowsingElementClassicLink(JsonNode jsonNode, String elementId, ElementItemType elementType) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE, elementType);
		icon = new GBSettingsIcon(Settings.getObject(jsonNode, "icon")).getImage();
	}

	public GBSettingsImage getIcon() {
		return icon;
	}
}
