/*
 * Old-grid version of a classic link. Besides the icon, it reads two texture image URLs from the
 * "icon" object under "overridable": one for the normal state and one for the selected state. All
 * values are read once in the constructor.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

public class OldGridBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	private GBSettingsImage icon;
	private String overridableIconNormalTexture;
	private String overridableIconSelectedTexture;

	public OldGridBrowsingElementClassicLink(JsonNode jsonNode, String elementId, ElementItemType elementType) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID, elementType);
		icon = new GBSettingsIcon(Settings.getObject(jsonNode, "icon")).getImage();
		// The lookup goes through "overridable" first and then its "icon" child. Only the URLs of
		// the two textures are kept, not the image objects.
		JsonNode overridableIcon = Settings.getObject(Settings.getObject(jsonNode, "overridable"), "icon");
		overridableIconNormalTexture = new GBSettingsImage(Settings.getObject(overridableIcon, "normalTexture")).getImageUrl();
		overridableIconSelectedTexture = new GBSettingsImage(Settings.getObject(overridableIcon, "selectedTexture")).getImageUrl();
	}

	public GBSettingsImage getIcon() {
		return icon;
	}

	public String getOverridableIconNormalTexture() {
		return overridableIconNormalTexture;
	}

	public String getOverridableIconSelectedTexture() {
		return overridableIconSelectedTexture;
	}
}
