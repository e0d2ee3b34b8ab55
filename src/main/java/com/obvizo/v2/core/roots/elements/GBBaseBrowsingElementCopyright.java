package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.data.Settings;

/**
 * Copyright element: a line of text.
 */
public abstract class GBBaseBrowsingElementCopyright extends GBBaseBrowsingElementItem {

	private String title;
	private GBSettingsFont titleFont;

	public GBBaseBrowsingElementCopyright(JsonNode jsonNode, String elementId, GBBrowsingModeType browsingModeType) {
		super(jsonNode, ElementItemType.GBELEMENT_COPYRIGHT, elementId, browsingModeType);
		// A missing title becomes an empty string, not null, so getTitle never returns null.
		title = Settings.getString(jsonNode, "title", "");
		titleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, "titleFont")).build();
	}

	public String getTitle() {
		return title;
	}

	public GBSettingsFont getTitleFont() {
		return titleFont;
	}
}
