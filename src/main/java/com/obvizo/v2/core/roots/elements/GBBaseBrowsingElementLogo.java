/*
 * Reads a logo element's settings from its JSON node once, in the constructor, into fields that
 * the getters only return. Each subclass fixes the browsing mode, and the item type is always
 * GBELEMENT_LOGO.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * Logo element: an image, or its title when "showTitle" is set.
 */
public abstract class GBBaseBrowsingElementLogo extends GBBaseBrowsingElementItem {

	private boolean showTitle;
	private String titleText;
	private GBSettingsFont titleFont;
	private GBSettingsGradient colorGradient;
	private GBSettingsImage image;

	public GBBaseBrowsingElementLogo(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType) {
		super(jsonNode, ElementItemType.GBELEMENT_LOGO, elementId, browsingModeType);
		// When "showTitle" is absent, false is passed as the fallback, so the image form is the
		// default.
		showTitle = Settings.getBool(jsonNode, "showTitle", false);
		titleText = Settings.getString(jsonNode, "title", "");
		JsonNode titleFontNode = Settings.getObject(jsonNode, "titleFont");
		titleFont = GBSettingsFont.Builder(titleFontNode).build();
		// The gradient is read from inside the "titleFont" object, not from the element's own
		// node, so in the JSON it sits beside the font settings.
		colorGradient = new GBSettingsGradient(Settings.getObject(titleFontNode, "colorGradient"));
		image = new GBSettingsImage(Settings.getObject(jsonNode, "image"));
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public String getTitleText() {
		return titleText;
	}

	public GBSettingsFont getTitleFont() {
		return titleFont;
	}

	public GBSettingsGradient getColorGradient() {
		return colorGradient;
	}

	public GBSettingsImage getImage() {
		return image;
	}
}
