/*
 * Reads one navigation element from a settings JSON node through the Settings helpers, with empty
 * texts, an empty button title and a disabled button as defaults. The icon, background image and
 * link are each built from their own sub-object, so how a missing sub-object is handled is up to
 * those constructors. getIconColor forwards to the icon, so it depends on the icon built here.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * An element of a navigation widget in the settings: its texts, icon, background and link.
 */
public class GBLinkNavigationElement {

	private final String title;
	private final String description;
	private final GBSettingsIcon icon;
	private final GBSettingsImage cellBackgroundImage;
	private final boolean buttonEnabled;
	private final String buttonTitle;
	private final GBLinkNavigation link;

	public GBLinkNavigationElement(JsonNode node) {
		title = Settings.getString(node, "title", "");
		description = Settings.getString(node, "description", "");
		icon = new GBSettingsIcon(Settings.getObject(node, "icon"));
		cellBackgroundImage = new GBSettingsImage(Settings.getObject(node, "cellBackgroundImage"));
		buttonEnabled = Settings.getBool(node, "buttonEnabled", false);
		buttonTitle = Settings.getString(node, "buttonTitle", "");
		link = new GBLinkNavigation(Settings.getObject(node, "link"));
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public GBSettingsIcon getIcon() {
		return icon;
	}

	public int getIconColor() {
		return icon.getColor();
	}

	public GBSettingsImage getCellBackgroundImage() {
		return cellBackgroundImage;
	}

	public boolean isButtonEnabled() {
		return buttonEnabled;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public GBLinkNavigation getLink() {
		return link;
	}
}
