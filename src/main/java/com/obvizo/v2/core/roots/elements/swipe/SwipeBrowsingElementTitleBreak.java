/*
 * Reads a swipe title break's text, font, background colour and cell height from its JSON node
 * once at construction; the getters only return those values.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Title line between groups of swipe menu elements.
 */
public class SwipeBrowsingElementTitleBreak extends GBBaseBrowsingElementItem {

	private String title;
	private GBSettingsFont titleFont;
	private int backgroundColor;
	private int cellHeight;

	public SwipeBrowsingElementTitleBreak(JsonNode jsonNode, String elementId) {
		super(jsonNode, ElementItemType.GBELEMENT_TITLEBREAK, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
		title = Settings.getString(jsonNode, "title", "");
		titleFont = GBSettingsFont.Builder(Settings.getObject(jsonNode, "titleFont")).build();
		// A missing background colour falls back to Color.TRANSPARENT, so by default the break has
		// no visible background of its own.
		backgroundColor = Settings.getColor(jsonNode, "backgroundColor", Color.TRANSPARENT);
		// A missing cell height falls back to 0.
		cellHeight = Settings.getDimension(jsonNode, "cellHeight", 0, true);
	}

	public String getTitle() {
		return title;
	}

	public GBSettingsFont getTitleFont() {
		return titleFont;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getCellHeight() {
		return cellHeight;
	}
}
