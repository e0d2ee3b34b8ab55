/*
 * Tab bar variant of the classic link element that reads its icon, override flag, overridable
 * colors, background image and icon textures from its JSON node into fields exposed by getters.
 * The parse runs once in the constructor and again whenever the full-screen-menu flag changes, and
 * each run overwrites every parsed field.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

public class TabBarBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink implements ITabBarElementValidation{
	
	private GBSettingsIcon icon;
	private boolean isOverride;
	private int overridableSelectedBackgroundcolor;
	private int overridableBackgroundcolor;
	private GBSettingsImage overridableSelectedBackgroundimage;
	private GBSettingsIcon overridableIconSelectedTexture;
	private GBSettingsIcon overridableIconNormalTexture;
	private int overridableIconSelectedcolor;
	private int overridableIconNormalcolor;

	private boolean isOnFullscreenMenu = false;

	public TabBarBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType elementType) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, elementType);
		generateUIParams();
	}

	@Override
	public boolean isOnFullscreenMenu() {
		return isOnFullscreenMenu;
	}

	@Override
	public void setOnFullscreenMenu(boolean showOnFullscreenMenu){
		// Re-parses only on an actual change; setting the current value again leaves the fields
		// untouched.
		if(showOnFullscreenMenu != isOnFullscreenMenu){
			isOnFullscreenMenu = showOnFullscreenMenu;
			generateUIParams();
		}
	}

	/**
	 * Reads every value afresh from getJsonNode(), so it relies on the node stored by the parent
	 * constructor and must run after super.
	 */
	private void generateUIParams(){
		icon = new GBSettingsIcon(Settings.getObject(getJsonNode(), "icon"));

		// title and title font are read but not applied
		Settings.getString(getJsonNode(), "title", "");
		isOverride = Settings.getBool(getJsonNode(), "isOverride",false); // default is false

		// The overridable block is read whether or not isOverride is true, so its getters hold
		// parsed or default values either way.
		JsonNode overridable = Settings.getObject(getJsonNode(), "overridable");//get it anyway

		GBSettingsFont.Builder(Settings.getObject(overridable, "titleFont")).build();

		//get the colors
		overridableSelectedBackgroundcolor = Settings.getColor(overridable, "selectedBackgroundColor",0);
		overridableBackgroundcolor = Settings.getColor(overridable, "backgroundColor",0);
		overridableSelectedBackgroundimage = Settings.getSettingsImage(overridable, "selectedBackgroundImage");

		JsonNode overridableIcon = Settings.getObject(overridable, "icon");
		//get the icons of the override part
		overridableIconNormalTexture = new GBSettingsIcon(Settings.getObject(overridableIcon, "normalTexture"));
		overridableIconSelectedTexture = new GBSettingsIcon(Settings.getObject(overridableIcon, "selectedTexture"));
		// A missing normal color gives -1, and the selected color then falls back to the normal
		// color. With only normalColor present, both getters return that same value; with neither
		// key present, both return -1.
		overridableIconNormalcolor = Settings.getColor(overridableIcon, "normalColor",-1);
		overridableIconSelectedcolor= Settings.getColor(overridableIcon, "selectedColor",overridableIconNormalcolor);
	}


	public GBSettingsIcon getIcon() {
		return icon;
	}

	public boolean isOverride() {
		return isOverride;
	}


	public int getOverridableSelectedBackgroundcolor() {
		return overridableSelectedBackgroundcolor;
	}


	public int getOverridableBackgroundcolor() {
		return overridableBackgroundcolor;
	}


	public GBSettingsIcon getOverridableIconSelectedTexture() {
		return overridableIconSelectedTexture;
	}


	public GBSettingsIcon getOverridableIconNormalTexture() {
		return overridableIconNormalTexture;
	}


	public int getOverridableIconSelectedcolor() {
		return overridableIconSelectedcolor;
	}


	public int getOverridableIconNormalcolor() {
		return overridableIconNormalcolor;
	}


	public GBSettingsImage getOverridableSelectedBackgroundimage() {
		return overridableSelectedBackgroundimage;
	}

	
	

}
