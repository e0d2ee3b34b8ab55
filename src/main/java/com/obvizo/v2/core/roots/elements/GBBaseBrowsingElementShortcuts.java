/*
 * Builds a shortcuts element from JSON: a shared title font and icon colour, plus one child link
 * item for each entry of the "links" array. The children are made in array order during
 * construction. Each child is itself a browsing item that carries its own title and icon.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of shortcut icons, each with its own link ("links" array).
 */
public abstract class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {

	private GBSettingsFont titleFont;
	private int iconColor;
	private List<ElementShortcutLink> listLinks = new ArrayList<>();

	public GBBaseBrowsingElementShortcuts(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType) {
		super(jsonNode, ElementItemType.GBELEMENT_SHORTCUTS, elementId, browsingModeType);
		titleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, "titleFont")).build();
		iconColor = Settings.getColor(jsonNode, "iconColor", 0xFFFFFFFF);
		JsonNode links = Settings.getObject(jsonNode, "links");
		// The null check lets a missing "links" entry leave the list empty instead of failing.
		// Child ids are the parent id plus the index, so for a parent "menu" the links become
		// "menu_0", "menu_1" and so on.
		for (int i = 0; links != null && i < links.size(); i++) {
			listLinks.add(new ElementShortcutLink(links.get(i), elementId + "_" + i, browsingModeType));
		}
	}

	public GBSettingsFont getTitleFont() {
		return titleFont;
	}

	public int getIconColor() {
		return iconColor;
	}

	/**
	 * Returns the element's own list, not a copy, so any change a caller makes is seen by every
	 * later caller.
	 */
	public List<ElementShortcutLink> getListLinks() {
		return listLinks;
	}

	public static class ElementShortcutLink extends GBBaseBrowsingElementItem {

		private String title;
		private GBSettingsImage icon;

		public ElementShortcutLink(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType) {
			// Children reuse the GBELEMENT_SHORTCUTS type and the parent's browsing mode.
			super(jsonNode, ElementItemType.GBELEMENT_SHORTCUTS, elementId, browsingModeType);
			title = Settings.getString(jsonNode, "title", "");
			icon = new GBSettingsIcon(Settings.getObject(jsonNode, "icon")).getImage();
		}

		public String getTitle() {
			return title;
		}

		public GBSettingsImage getIcon() {
			return icon;
		}
	}
}
