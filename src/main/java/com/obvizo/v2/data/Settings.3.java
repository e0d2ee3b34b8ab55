package com.obvizo.v2.data;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import java.util.Iterator;

public class Settings {

	private static final String TAG = Settings.class.getSimpleName();

	/**
	 * Return the sectionId of the profile module
	 * @return Return the sectionId of the profile module
	 */
	public static String getProfileSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		// This loop stops at the first section whose id Utils.isStringValid accepts, so if several
		// sections match, the one returned depends on the JsonNode field order. The same pattern
		// is used by the other section-id lookups below.
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			// Each profile module type counts only when the app's login type matches it. For
			// example, a PROFILE_COMMERCE section is skipped under CLASSIC login, and the search
			// moves on.
			switch (currentSectionType) {
				case PROFILE:
					if (getGbsettingsLoginType() == UserApiType.CLASSIC) {
						ret = sectionId;
					}
					break;
				case PROFILE_COMMERCE:
					if (getGbsettingsLoginType() == SettingsConstants.UserApiType.COMMERCE) {
						ret = sectionId;
					}
					break;
				case PROFILE_ADVANCED:
					if (getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3) {
						ret = sectionId;
					}
					break;
			}
		}
		return ret;
	}

	/**
	 * Return the sectionId of the loyaltycard module
	 * @return Return the sectionId of the loyaltycard module
	 */
	public static String getLoyaltyCardPunchSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == ModuleType.LOYALTY) {
				ret = sectionId;
			}
		}
		return ret;
	}

	/**
	 * Return the commerce collection sectionId
	 * @param shopCollectionId the collection id of the commerce catalog
	 * @return Return the commerce collection sectionId
	 */
	public static String getCommerceSectionId(String shopCollectionId) {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			// The collection id is turned into a string before comparing, so shopCollectionId must
			// be its exact decimal text. A null shopCollectionId throws here once a COMMERCE
			// section is reached.
			if (currentSectionType == ModuleType.COMMERCE && shopCollectionId.equals(String.valueOf(getGbsettingsSectionsCommercesource(sectionId).getCollectionId()))) {
				ret = sectionId;
			}
		}
		return ret;
	}

	/**
	 * Return the couponing module sectionId
	 * @return Return the couponing module sectionId
	 */
	public static String getCouponingSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == SettingsConstants.ModuleType.COUPONING) {
				ret = sectionId;
			}
		}
		return ret;
	}

	/**
	 * Return the chat sectionId
	 * @return The chat sectionId
	 */
	public static String getChatSectionId() {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == SettingsConstants.ModuleType.CHAT) {
				ret = sectionId;
			}
		}

		return ret;
	}

	/**
	 * Return the corresponding sectionId of the module type
	 * @param moduleType the module type
	 * @return The corresponding sectionId of the module type
	 */
	public static String getSectionIdForModule(ModuleType moduleType) {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			ModuleType currentSectionType = getGbsettingsSectionsType(sectionId);
			if (currentSectionType == moduleType) {
				ret = sectionId;
			}
		}

		return ret;
	}

	/**
	 * Return the corresponding module type
	 * @param node the node holding the value
	 * @param key the key of the module type string in the node
	 * @return The corresponding module type
	 */
	public static ModuleType getModuleType(JsonNode node, String key) {
		// Declared outside the try so that the log can show the value that failed. Any exception,
		// and any string not listed, yields UNKNOWN and never null.
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			// The matching is exact and case-sensitive. "GBModuleTypeMaps" and "GBModuleTypeMap"
			// are different types, and "GBModuleTypeAgenda" maps to EVENT.
			if("GBModuleTypeAbout".equals(stringValue)) return ModuleType.ABOUT;
			if("GBModuleTypeArticle".equals(stringValue)) return ModuleType.ARTICLE;
			if("GBModuleTypeBookmark".equals(stringValue)) return ModuleType.BOOKMARK;
			if("GBModuleTypeClickto".equals(stringValue)) return ModuleType.CLICKTO;
			if("GBModuleTypeCustom".equals(stringValue)) return ModuleType.CUSTOM;
			if("GBModuleTypeHome".equals(stringValue)) return ModuleType.HOME;
			if("GBModuleTypePlugin".equals(stringValue)) return ModuleType.PLUGIN;
			if("GBModuleTypeMap".equals(stringValue)) return ModuleType.MAP;
			if("GBModuleTypeMaps".equals(stringValue)) return ModuleType.MAPS_DISTANT;
			if("GBModuleTypeContact".equals(stringValue)) return ModuleType.CONTACT;
			if("GBModuleTypePhoto".equals(stringValue)) return ModuleType.PHOTO;
			if("GBModuleTypeProfile".equals(stringValue)) return ModuleType.PROFILE;
			if("GBModuleTypeCommerceprofile".equals(stringValue)) return ModuleType.PROFILE_COMMERCE;
			if("GBModuleTypeProfileadvanced".equals(stringValue)) return ModuleType.PROFILE_ADVANCED;
			if("GBModuleTypeSettings".equals(stringValue)) return ModuleType.SETTINGS;
			if("GBModuleTypeShop".equals(stringValue)) return ModuleType.SHOP;
			if("GBModuleTypeSound".equals(stringValue)) return ModuleType.SOUND;
			if("GBModuleTypeSubmit".equals(stringValue)) return ModuleType.SUBMIT;
			if("GBModuleTypeTwitter".equals(stringValue)) return ModuleType.TWITTER;
			if("GBModuleTypeVideo".equals(stringValue)) return ModuleType.VIDEO;
			if("GBModuleTypeAgenda".equals(stringValue)) return ModuleType.EVENT;
			if("GBModuleTypeLive".equals(stringValue)) return ModuleType.LIVE;
			if("GBModuleTypeNode".equals(stringValue)) return ModuleType.NODE;
			if("GBModuleTypeForm".equals(stringValue)) return ModuleType.FORM;
			if("GBModuleTypeQrcode".equals(stringValue)) return ModuleType.QRCODE;
			if("GBModuleTypeUserslist".equals(stringValue)) return ModuleType.USERLIST;
			if("GBModuleTypeChat".equals(stringValue)) return ModuleType.CHAT;
			if("GBModuleTypeCouponing".equals(stringValue)) return ModuleType.COUPONING;
			if("GBModuleTypeLoyalty".equals(stringValue)) return ModuleType.LOYALTY;
			if("GBModuleTypeSearch".equals(stringValue)) return ModuleType.SEARCH;
			if("GBModuleTypeTos".equals(stringValue)) return ModuleType.TOS;
			if("GBModuleTypeCommerce".equals(stringValue)) return ModuleType.COMMERCE;
			if("GBModuleTypeCommercetos".equals(stringValue)) return ModuleType.COMMERCE_TOS;
			if("GBModuleTypeCommercesearch".equals(stringValue)) return ModuleType.COMMERCE_SEARCH;
			if("GBModuleTypeCommercebag".equals(stringValue)) return ModuleType.COMMERCE_BAG;
			if("GBModuleTypeCommercecollectionslist".equals(stringValue)) return ModuleType.COMMERCE_COLLECTIONS;
		}catch (Exception e){
			GBLog.v(TAG, "Module type impossible to get " + stringValue);
		}
		return ModuleType.UNKNOWN;
	}

	private static ToolbarButtonType getToolbarButtonType(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			if("iconComments".equals(stringValue)) return ToolbarButtonType.COMMENT;
			if("iconFavoris".equals(stringValue)) return ToolbarButtonType.FAVORITE;
			if("iconFontSize".equals(stringValue)) return ToolbarButtonType.FONTSIZE;
			if("iconShare".equals(stringValue)) return ToolbarButtonType.SHARE;
			if("iconAdd".equals(stringValue)) return ToolbarButtonType.ADD;
			if("iconBuy".equals(stringValue)) return ToolbarButtonType.PURCHASE;
		}catch (Exception e){
			GBLog.v(TAG, "Toolbar button type impossible to get " + stringValue);
		}
		return ToolbarButtonType.UNKNOWN;
	}

	public static AdType getAdType(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);

			if("internal".equals(stringValue)) return AdType.INTERNAL;
			if("admob".equals(stringValue)) return AdType.ADMOB;
			if("dfp".equals(stringValue)) return AdType.DFP;
			if("fbnativead".equals(stringValue)) return AdType.FACEBOOK;
		}catch (Exception e){
			GBLog.v(TAG, "Ads type impossible to get " + stringValue);
		}
		return AdType.UNKNOWN;
	}

	/**
	 * When the factor is applied, the value is scaled by the display density and truncated. For
	 * example, 15 at density 1.5 gives 22. On an exception, defaultValue is returned unscaled.
	 */
	public static int getDimension(JsonNode node, String key, int defaultValue, boolean multiplyByDensityFactor) {
		int ret;
		try {
			ret = getInt(node, key, defaultValue);
			if (multiplyByDensityFactor) {
				final float density = GBApplication.getAppResources().getDisplayMetrics().density;
				// The cast truncates toward zero rather than rounding.
				return (int) (ret * density);
			}
		}catch (Exception e){
			GBLog.v(TAG, "Dimension impossible to get " + key);
			return defaultValue;
		}
		return ret;
	}

	private static CategoryTemplate getCategoryTemplate(JsonNode node, String key, CategoryTemplate defaultCategory) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			// Only these five strings are recognised. Anything else, including a missing value,
			// returns the given defaultCategory.
			if ("GBCategoriesTemplateTypeCircleBand".equals(stringValue)) {
				return CategoryTemplate.CIRCLEBAND;
			}
			else if ("GBCategoriesTemplateTypeIconCircleBand".equals(stringValue)) {
				return CategoryTemplate.ICON_CIRCLEBAND;
			}
			else if ("GBCategoriesTemplateTypeGhost".equals(stringValue)) {
				return CategoryTemplate.GHOST;
			}
			else if ("GBCategoriesTemplateTypePager".equals(stringValue)) {
				return CategoryTemplate.PAGER;
			}
			else if ("GBCategoriesTemplateTypeDropdown".equals(stringValue)) {
				return CategoryTemplate.DROPDOWN;
			}

		}catch (Exception e){
			GBLog.v(TAG, "Category template impossible to get " + stringValue);
		}
		return defaultCategory;
	}

	public static String getSectionIdForService(Service service) {
		JsonNode settingsJsonNode = getGbsettingsSections();

		if (settingsJsonNode == null) return null;

		String ret = null;

		Iterator<String> fieldNames = settingsJsonNode.fieldNames();
		while(fieldNames.hasNext() && !Utils.isStringValid(ret)) {
			String sectionId = fieldNames.next();

			// Sections whose service is unknown give null here, so passing null as service matches
			// the first such section.
			Service currentService = getGbsettingsSectionsService(sectionId);
			if (currentService == service) {
				ret = sectionId;
			}
		}

		return ret;
	}

	/**
	 * This method returns null, not a default enum, for missing, unknown or failing values.
	 * Callers comparing with == therefore never match on those values.
	 */
	private static Service getService(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			if ("soundcloud".equals(stringValue)) {
				return Service.SOUNDCLOUD;
			}
			else if ("flickr".equals(stringValue)) {
				return Service.FLICKR;
			}
			else if ("facebook".equals(stringValue)) {
				return Service.FACEBOOK;
			}
			else if ("facebookevents".equals(stringValue)) {
				return Service.FACEBOOK_EVENTS;
			}
			else if ("podcast".equals(stringValue) || "wmpodcast".equals(stringValue)) {
				return Service.PODCAST;
			}
			else if ("twitter".equals(stringValue)) {
				return Service.TWITTER;
			}
			else if ("wmarticle".equals(stringValue)) {
				return Service.WMARTICLE;
			}
			else if ("youtube".equals(stringValue)) {
				return Service.YOUTUBE;
			}
			else if ("livevideo".equals(stringValue)) {
				return Service.LIVEVIDEO;
			}
			else if ("liveradio".equals(stringValue)) {
				return Service.LIVERADIO;
			}
			else if ("liveplus".equals(stringValue)) {
				return Service.LIVEPLUS;
			}
			else if ("tos".equals(stringValue)) {
				return Service.TOS_TOS;
			}
			else if ("privacy".equals(stringValue)) {
				return Service.TOS_PRIVACY;
			}
			else if ("refund".equals(stringValue)) {
				return Service.TOS_REFUND;
			}
			else if ("classictos".equals(stringValue)) {
				return Service.CLASSIC_TOS;
			}
			else if ("classicprivacy".equals(stringValue)) {
				return Service.CLASSIC_PRIVACY;
			}

		}catch (Exception e){
			GBLog.v(TAG, "Service impossible to get " + stringValue);
		}
		return null;
	}

	/**
	 * Any string other than daily, weekly or monthly, including a missing value, gives SINGLE.
	 * Null is returned only if reading the value throws.
	 */
	private static ScheduleFrequency getScheduleFrequency(JsonNode node, String key) {
		String stringValue = null;
		try {
			stringValue = getString(node, key, null);
			if("daily".equals(stringValue)) return ScheduleFrequency.DAILY;
			else if("weekly".equals(stringValue)) return ScheduleFrequency.WEEKLY;
			else if("monthly".equals(stringValue)) return ScheduleFrequency.MONTHLY;
			else return ScheduleFrequency.SINGLE;
		}catch (Exception e){
			GBLog.v(TAG, "Frequency impossible to get " + stringValue);
		}
		return null;
	}

	/**
	 * The colours are read in order, so if one read throws, the later fields keep whatever
	 * MinimalArticlesParams holds by default. A params object is always returned.
	 */
	private static MinimalArticlesParams getMinimalArticleParams(JsonNode node) {
		MinimalArticlesParams params = new MinimalArticlesParams();
			try {
				params.mBackgroundColor = getColor(node, "backgroundColor", Color.BLACK);
				params.mSubtitleColor = getColor(node, "subtitleColor", Color.WHITE);
				params.mTitleColor = getColor(node, "titleColor", Color.WHITE);
			}catch (Exception e){
				GBLog.w(TAG, "Minimal params imppossible to get ");
			}
		return params;
	}

	private static StartExpandableMode getStartExpandableMode(JsonNode node, String key) {
		try {
			// A numeric value of 0, 1 or 2 is read first. -1 marks a missing or non-numeric value,
			// and then the same key is read again as a string such as "all" or "none".
			int mode = getInt(node, key, -1);
			if (mode == -1) {
				String string_mode = getString(node, key, "first");
				if (string_mode.contentEquals("all")) {
					return StartExpandableMode.ALL_OPENED;
				} else if (string_mode.contentEquals("none")) {
					return StartExpandableMode.NONE_OPENED;
				}
				// Any other string, including the "first" default, opens only the first item.
				// Integer values outside 0..2 do the same.
				return StartExpandableMode.FIRST_OPENED;
			}
			switch (mode) {
				case 0:
					return StartExpandableMode.NONE_OPENED;
				case 1:
					return StartExpandableMode.FIRST_OPENED;
				case 2:
					return StartExpandableMode.ALL_OPENED;
				default:
					return StartExpandableMode.FIRST_OPENED;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "startExpandableMode impossible to get");
			return StartExpandableMode.FIRST_OPENED;
		}
	}

	private static ExpandableMode getExpandableMode(JsonNode node, String key) {
		try {
			int mode = getInt(node, key, -1);
			if (mode == -1) {
				// The string names do not follow the numeric order: "normal" maps like 0, "none"
				// maps like 2, and any other string maps like 1.
				String string_mode = getString(node, key, "first");
				if (string_mode.contentEquals("normal")) {
					return ExpandableMode.OPENING_ONE_CLOSES_NONE;
				} else if (string_mode.contentEquals("none")) {
					return ExpandableMode.OPENING_ONE_OPENS_ALL;
				}
				return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
			}
			switch (mode) {
				case 0:
					return ExpandableMode.OPENING_ONE_CLOSES_NONE;
				case 1:
					return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
				case 2:
					return ExpandableMode.OPENING_ONE_OPENS_ALL;
				default:
					return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "expandableMode impossible to get");
			return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
		}
	}

	/**
	 * Converts a "vertical_horizontal" alignment string (e.g. "top_left") into Gravity flags.
	 * Without "_", top/left is used.
	 */
	private static int getContentAlignGravity(String imageAlignmentAsString, int defaultIamgeAlignment) {
		String vGravityName = "top";
		String hGravityName  = "left";
		// Only a string containing "_" is split, at the first "_": "bottom_right" gives "bottom"
		// and "right", and "center_left_x" gives "center" and "left_x". Without "_" the default
		// "top" and "left" are used, so "right" alone still gives LEFT|TOP.
		if (imageAlignmentAsString.contains("_")) {
			vGravityName = imageAlignmentAsString.substring(0, imageAlignmentAsString.indexOf("_"));
			hGravityName = imageAlignmentAsString.substring(imageAlignmentAsString.indexOf("_") + 1);
		}

		int contentAlign = Gravity.CENTER_HORIZONTAL;

		// Any unknown horizontal name falls to LEFT. The initial CENTER_HORIZONTAL is always
		// overwritten, so it never reaches the result.
		switch(hGravityName){
		case "center":
			contentAlign = Gravity.CENTER_HORIZONTAL;
			break;
		case "right":
			contentAlign = Gravity.RIGHT;
			break;
		case "left":
		default :
			contentAlign = Gravity.LEFT;
			break;
		}

		// The vertical flag is OR-ed onto the horizontal one. "bottom_center" gives
		// CENTER_HORIZONTAL|BOTTOM, and an unknown vertical name gives TOP.
		switch(vGravityName){
		case "top":
		default :
			contentAlign |= Gravity.TOP;
			break;
		case "bottom":
			contentAlign |= Gravity.BOTTOM;
			break;
		case "center":
			contentAlign |= Gravity.CENTER_VERTICAL;
			break;
		}

		return contentAlign;
	}

	/**
	 * A missing value reads as 0, which gives LOGO_CATEGORIES, and out-of-range numbers do the
	 * same. defaultType is used only when reading throws.
	 */
	private static NavbarTitleType getNavbarTitleType(JsonNode node, String key, NavbarTitleType defaultType) {
		int navbarTitleType = 0;
		try {
			navbarTitleType = getInt(node, key, 0);
			switch (navbarTitleType) {
				case 0:
					return NavbarTitleType.LOGO_CATEGORIES;
				case 1:
					return NavbarTitleType.LOGO_ONLY;
				case 2:
					return NavbarTitleType.CATEGORIES_ONLY;
				default:
					return NavbarTitleType.LOGO_CATEGORIES;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "expandableMode impossible to get" + navbarTitleType);
		}
		return defaultType;
	}

	private static VerticalAlign getVerticalAlign(JsonNode node, String key, VerticalAlign defaultType) {
		String verticalAlignAsString = null;
		try {
			verticalAlignAsString = getString(node, key, null);
			if (verticalAlignAsString == null) {
				return defaultType;
			}
			// This uses a prefix match, so a combined value such as "bottom_left" gives BOTTOM.
			// Values that match no prefix fall back to defaultType.
			if (verticalAlignAsString.startsWith("bottom")) {
				return VerticalAlign.BOTTOM;
			} else if (verticalAlignAsString.startsWith("center")) {
				return VerticalAlign.CENTER;
			} else if (verticalAlignAsString.startsWith("top")) {
				return VerticalAlign.TOP;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "verticalAlign impossible to get" + verticalAlignAsString);
		}
		return defaultType;
	}

	public static HorizontalAlign getHorizontalAlign(JsonNode node, String key, HorizontalAlign defaultType) {
		String horizontalAlignAsString = null;
		try {
			horizontalAlignAsString = getString(node, key, null);
			if (horizontalAlignAsString == null) {
				return defaultType;
			}
			// This is the suffix counterpart of getVerticalAlign: "top_right" gives RIGHT here.
			// Values with no known ending return defaultType.
			if (horizontalAlignAsString.endsWith("left")) {
				return HorizontalAlign.LEFT;
			} else if (horizontalAlignAsString.endsWith("center")) {
				return HorizontalAlign.CENTER;
			} else if (horizontalAlignAsString.endsWith("right")) {
				return HorizontalAlign.RIGHT;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "verticalAlign impossible to get" + horizontalAlignAsString);
		}
		return defaultType;
	}

}
