/*
 * Reads a menu link's title and its optional per-link look from the element node when it is built.
 * Font and colours come from the "overridable" object, and the bullet colours fall back to the
 * browsing mode's settings when the link gives none. After construction only the two public bullet
 * colours can change.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * Menu link element: a title, and an "overridable" block that replaces the menu look for this
 * link when "isOverride" is set.
 */
public abstract class GBBaseBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

	/**
	 * Public and mutable, unlike the other fields; filled from the link's overridable block, or
	 * else from the mode-wide bullet colour.
	 */
	public int bulletColor;
	public int bulletBackgroundColor;

	private String titleText;
	private boolean isOverridable;
	private GBSettingsFont overridableTitlefont;
	private int overridableBackgroundColor;
	private int overridableSelectedBackgroundColor;
	private int overridableIconNormalColor;
	private int overridableIconSelectedColor;

	public GBBaseBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType, ElementItemType elementType) {
		super(jsonNode, elementType, elementId, browsingModeType);
		titleText = Settings.getString(jsonNode, "title", "");
		isOverridable = Settings.getBool(jsonNode, "isOverride", false);
		JsonNode overridable = Settings.getObject(jsonNode, "overridable");
		overridableTitlefont = GBSettingsFont.Builder(Settings.getObject(overridable, "titleFont")).build();
		// Both background colours default to 0 when the overridable block does not give them.
		overridableBackgroundColor = Settings.getColor(overridable, "backgroundColor", 0);
		overridableSelectedBackgroundColor = Settings.getColor(overridable, "selectedBackgroundColor", 0);
		JsonNode overridableIcon = Settings.getObject(overridable, "icon");
		overridableIconNormalColor = Settings.getColor(overridableIcon, "normalColor", -1);
		// The selected icon colour falls back to the normal one, which itself defaults to -1, so
		// giving only normalColor sets both states.
		overridableIconSelectedColor = Settings.getColor(overridableIcon, "selectedColor", overridableIconNormalColor);
		// The link's own bullet colours win; when they are missing, the mode-wide overridable
		// bullet colours are used.
		bulletColor = Settings.getColor(overridable, "bulletColor", BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(browsingModeType));
		bulletBackgroundColor = Settings.getColor(overridable, "bulletBackgroundColor", BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(browsingModeType));
	}

	public String getTitleText() {
		return titleText;
	}

	public boolean isOverridable() {
		return isOverridable;
	}

	public GBSettingsFont getOverridableTitlefont() {
		return overridableTitlefont;
	}

	public int getOverridableBackgroundColor() {
		return overridableBackgroundColor;
	}

	public int getOverridableSelectedBackgroundColor() {
		return overridableSelectedBackgroundColor;
	}

	public int getOverridableIconNormalColor() {
		return overridableIconNormalColor;
	}

	public int getOverridableIconSelectedColor() {
		return overridableIconSelectedColor;
	}
}
