/*
 * Login element built from its node: a title, a colour and an icon image, with its type fixed to
 * GBELEMENT_LOGIN and nothing changed after construction.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * Login element: shows the user once logged in, else its own title and icon.
 */
public class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {

	private String title;
	private int color;
	private GBSettingsImage icon;

	public GBBaseBrowsingElementLogin(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType) {
		super(jsonNode, ElementItemType.GBELEMENT_LOGIN, elementId, browsingModeType);
		// A missing title becomes an empty string rather than null.
		title = Settings.getString(jsonNode, "title", "");
		color = Settings.getColor(jsonNode, "color", 0xFFFFFFFF);
		// Only the image of the icon settings is kept; the GBSettingsIcon wrapper itself is not
		// stored.
		icon = new GBSettingsIcon(Settings.getObject(jsonNode, "icon")).getImage();
	}

	public String getTitle() {
		return title;
	}

	public int getColor() {
		return color;
	}

	public GBSettingsImage getIcon() {
		return icon;
	}
}
