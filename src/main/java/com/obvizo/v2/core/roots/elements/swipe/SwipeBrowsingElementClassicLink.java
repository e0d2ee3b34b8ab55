/*
 * Swipe-mode classic link that adds an icon and a per-link flag saying whether the icon is shown.
 * Both are read from the JSON node at construction.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

public class SwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	private GBSettingsImage icon;
	private boolean overridableShowicon;

	public SwipeBrowsingElementClassicLink(JsonNode jsonNode, String elementId, ElementItemType elementType) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, elementType);
		icon = new GBSettingsIcon(Settings.getObject(jsonNode, "icon")).getImage();
		// The flag comes from "showIcon" inside "overridable". When it is absent, the swipe mode's
		// root setting is passed as the fallback, so a link follows the mode-wide choice unless it
		// sets its own.
		overridableShowicon = Settings.getBool(Settings.getObject(jsonNode, "overridable"), "showIcon",
				BrowsingSettings.getGBSettingsRootBrowsingOverridableShowicon(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE));
	}

	public GBSettingsImage getIcon() {
		return icon;
	}

	public boolean isOverridableShowicon() {
		return overridableShowicon;
	}
}
