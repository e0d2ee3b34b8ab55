/*
 * Holds one serializable link target (section id, url, Android url, item id, item url, category
 * index and a link type) and fills it either from a Jackson JsonNode or from an org.json
 * JSONObject, reading the same keys in both cases. The "type" string is turned into the nested
 * enum by its lookup method, which gives UNKNOWN for anything it does not match. getUrl turns a
 * relative stored url into an absolute one using the app base URL, and isLinkValid tells callers
 * whether any target field is set at all.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLinkNavigation implements Serializable {

	private String url;
	private String urlAndroid;
	private String sectionid;
	private String itemId;
	private String itemUrl;
	private String categoryIndex;	
	/**
	 * Starts as UNKNOWN, so an object from the default constructor or from a null node keeps this
	 * type, and isLinkValid then depends only on the string fields.
	 */
	private GBLinkNavigationType type = GBLinkNavigationType.UNKNOWN;

	/**
	 * Default constructor for a GBLink Navigation object
	 */
	public GBLinkNavigation() {
		super();
	}

	/**
	 * Constructor for a GBLink Navigation object
	 * 
	 * @param typeNode
	 */
	public GBLinkNavigation(JsonNode typeNode) {
		super();
		if (typeNode != null) {
			// Each field is read with null passed as the default, so a key missing from the node
			// leaves the field null rather than empty.
			this.sectionid = Settings.getString(typeNode, "sectionId", null);
			this.url = Settings.getString(typeNode, "url", null);
			this.urlAndroid = Settings.getString(typeNode, "urlAndroid", null);
			this.itemId = Settings.getString(typeNode, "itemId", null);
			this.itemUrl = Settings.getString(typeNode, "itemUrl", null);
			this.categoryIndex = Settings.getString(typeNode, "categoryIndex", null);
			// A missing "type" key passes null to the lookup, which logs and returns UNKNOWN.
			this.type = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(typeNode, "type", null));
		}
	}
	
	/**
	 * Constructor for a GBLink Navigation object
	 * 
	 * @param typeNode
	 */
	public GBLinkNavigation(JSONObject typeNode) {
		super();
		if (typeNode != null) {
			// Reads the same keys as the JsonNode constructor, so both sources build an equivalent
			// object; the order of these assignments does not matter.
			this.sectionid = typeNode.optString("sectionId", null);
			this.itemId = typeNode.optString("itemId", null);
			this.itemUrl = typeNode.optString("itemUrl", null);
			this.categoryIndex = typeNode.optString("categoryIndex", null);
			this.url = typeNode.optString("url", null);
			this.urlAndroid = typeNode.optString("urlAndroid", null);
			this.type = GBLinkNavigationType.getGBLinkNavigationType(typeNode.optString("type", null));
		}
	}
	
	public String getSectionid() {
		return sectionid;
	}

	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}

	/**
	 * Only a stored value starting with "/" is rewritten; for example a stored "/news/i/42" is
	 * combined with the app base URL by buildAbsoluteUrl. Absolute or null values come back
	 * unchanged, and setUrl stores the raw value, so this getter can return something different
	 * from what was set. getUrlAndroid gets no such rewriting.
	 */
	public String getUrl() {
		// Relative urls are returned as absolute urls
		if (Utils.isStringValid(url) && url.startsWith("/")) {
			return GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public GBLinkNavigationType getType() {
		return type;
	}

	public void setType(GBLinkNavigationType type) {
		this.type = type;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(String categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	/**
	 * @return the urlAndroid
	 */
	public String getUrlAndroid() {
		return urlAndroid;
	}

	/**
	 * @param urlAndroid the urlAndroid to set
	 */
	public void setUrlAndroid(String urlAndroid) {
		this.urlAndroid = urlAndroid;
	}

	/**
	 * @return the itemUrl
	 */
	public String getItemUrl() {
		return itemUrl;
	}

	/**
	 * @param itemUrl the itemUrl to set
	 */
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	
	/**
	 * Check if the link is set or not.
	 * 
	 * @return TRUE if is valid, FALSE otherwise.
	 */
	public boolean isLinkValid() {
		// True as soon as one of sectionid, url, itemId or itemUrl passes Utils.isStringValid, or
		// the type is anything but UNKNOWN. urlAndroid and categoryIndex are not checked. The type
		// is read through getType, but the url is the raw field, so no base URL is looked up here.
		return (Utils.isStringValid(sectionid) || Utils.isStringValid(url) || (getType() != GBLinkNavigationType.UNKNOWN) || Utils.isStringValid(itemId) || Utils.isStringValid(itemUrl));
	}

	/**
	 * Each constant carries the exact string expected under the "type" key of link data;
	 * getGBLinkNavigationType matches input against these strings.
	 */
	public enum GBLinkNavigationType {
		GBLINK_TYPE_SECTION("GBLinkTypeSection"),
		GBLINK_TYPE_CATEGORY("GBLinkTypeCategory"),
		GBLINK_TYPE_ITEM("GBLinkTypeItem"),
		GBLINK_TYPE_HOME("GBLinkTypeHome"),
		GBLINK_TYPE_ACTION_LOGOUT("GBLinkTypeActionLogout"),
		GBLINK_TYPE_ACTION_CALLUS("GBLinkTypeActionCallUs"),
		GBLINK_TYPE_ACTION_SMS("GBLinkTypeActionSMS"),
		GBLINK_TYPE_ACTION_MAIL("GBLinkTypeActionMail"),
		GBLINK_TYPE_ACTION_SUBSCRIBE("GBLinkTypeActionSubscribe"),
		GBLINK_TYPE_ACTION_RESTORE_PURCHASE("GBLinkTypeActionRestorePurchase"),
		GBLINK_TYPE_SCREEN_PUSHHISTORY("GBLinkTypeScreenPushHistory"),
		GBLINK_TYPE_SCREEN_PUSHSETTINGS("GBLinkTypeScreenPushSettings"),
		GBLINK_TYPE_SCREEN_CHATMESSAGES("GBLinkTypeScreenChatMessages"),
		GBLINK_TYPE_SCREEN_CHATNEWMESSAGE("GBLinkTypeScreenChatNewMessage"),
		GBLINK_TYPE_SCREEN_SAVEDCOUPONS("GBLinkTypeScreenSavedCoupons"),
		GBLINK_TYPE_SCREEN_COUPONSHISTORY("GBLinkTypeScreenCouponsHistory"),
		GBLINK_TYPE_SCREEN_MYGIFTS("GBLinkTypeScreenMyGifts"),
		GBLINK_TYPE_SCREEN_GIFTSHISTORY("GBLinkTypeScreenGiftsHistory"),
		GBLINK_TYPE_SCREEN_CLUBCARD("GBLinkTypeScreenClubCard"),
		GBLINK_TYPE_URL("GBLinkTypeURL"),
		GBLINK_TYPE_STORES("GBLinkTypeStores"),
		/**
		 * The strings for MYORDERS, MYINFOS, MYADDRESSES and MYCARDS include "Screen", which their
		 * constant names leave out, so input must use the string form, for example
		 * "GBLinkTypeScreenMyOrders".
		 */
		GBLINK_TYPE_MYORDERS("GBLinkTypeScreenMyOrders"),
		GBLINK_TYPE_MYINFOS("GBLinkTypeScreenMyInfos"),
		GBLINK_TYPE_MYADDRESSES("GBLinkTypeScreenMyAddresses"),
		GBLINK_TYPE_MYCARDS("GBLinkTypeScreenMyCards"),
		UNKNOWN("UNKNOWN");

		/**
		 * Held per constant and so shared by every user of the enum; the lookup compares against
		 * the current value, so setTypeValue changes which input string maps to that constant.
		 */
		private String typeValue;

		GBLinkNavigationType(String typeValue) {
			this.typeValue = typeValue;
		}

		public String getTypeValue() {
			return typeValue;
		}

		public void setTypeValue(String typeValue) {
			this.typeValue = typeValue;
		}

		/**
		 * True for the six ACTION constants only; section, screen, URL, store and UNKNOWN types
		 * give false.
		 */
		public boolean isActionLink() {
			return (this == GBLINK_TYPE_ACTION_CALLUS) 
					|| (this == GBLINK_TYPE_ACTION_LOGOUT)
					|| (this == GBLINK_TYPE_ACTION_MAIL)
					|| (this == GBLINK_TYPE_ACTION_SMS)
					|| (this == GBLINK_TYPE_ACTION_SUBSCRIBE)
					|| (this == GBLINK_TYPE_ACTION_RESTORE_PURCHASE);
		}

		/**
		 * Comparison is exact and case-sensitive, tried in declaration order, and the first match
		 * is returned; "GBLinkTypeSection" gives GBLINK_TYPE_SECTION while "gblinktypesection"
		 * falls through to UNKNOWN. UNKNOWN's own string is never tested, but "UNKNOWN" still ends
		 * in UNKNOWN by falling through.
		 */
		public static GBLinkNavigationType getGBLinkNavigationType(String typeOfLink) {
			// ///////VERIFY SECTION ////////
			if (Utils.isStringNonNull(typeOfLink)) {

				if (typeOfLink.equals(GBLINK_TYPE_SECTION.getTypeValue())) {
					return GBLINK_TYPE_SECTION;
				}

				// ///////VERIFY CATEGORY ////////
				if (typeOfLink.equals(GBLINK_TYPE_CATEGORY.getTypeValue())) {
					return GBLINK_TYPE_CATEGORY;
				}

				// ///////VERIFY ITEM ////////
				if (typeOfLink.equals(GBLINK_TYPE_ITEM.getTypeValue())) {
					return GBLINK_TYPE_ITEM;
				}

				// ///////VERIFY HOME ////////
				if (typeOfLink.equals(GBLINK_TYPE_HOME.getTypeValue())) {
					return GBLINK_TYPE_HOME;
				}

				// ///////VERIFY LOGOUT ////////
				if (typeOfLink.equals(GBLINK_TYPE_ACTION_LOGOUT.getTypeValue())) {
					return GBLINK_TYPE_ACTION_LOGOUT;
				}

				// ///////VERIFY CALL US ////////
				if (typeOfLink.equals(GBLINK_TYPE_ACTION_CALLUS.getTypeValue())) {
					return GBLINK_TYPE_ACTION_CALLUS;
				}

				// ///////VERIFY SMS ////////
				if (typeOfLink.equals(GBLINK_TYPE_ACTION_SMS.getTypeValue())) {
					return GBLINK_TYPE_ACTION_SMS;
				}

				// ///////VERIFY MAIL ////////
				if (typeOfLink.equals(GBLINK_TYPE_ACTION_MAIL.getTypeValue())) {
					return GBLINK_TYPE_ACTION_MAIL;
				}

				// ///////VERIFY SUBSCRIBE ////////
				if (typeOfLink.equals(GBLINK_TYPE_ACTION_SUBSCRIBE.getTypeValue())) {
					return GBLINK_TYPE_ACTION_SUBSCRIBE;
				}

				// ///////VERIFY RESTORE PURCHASE ////////
				if (typeOfLink.equals(GBLINK_TYPE_ACTION_RESTORE_PURCHASE.getTypeValue())) {
					return GBLINK_TYPE_ACTION_RESTORE_PURCHASE;
				}
				
				// ///////VERIFY PUSH HISTORY ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_PUSHHISTORY.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_PUSHHISTORY;
				}

				// ///////VERIFY PUSH SETTINGS ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_PUSHSETTINGS.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_PUSHSETTINGS;
				}
				
				// ///////VERIFY CHAT MESSAGES ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_CHATMESSAGES.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_CHATMESSAGES;
				}

				// ///////VERIFY CHAT NEW MESSAGE ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_CHATNEWMESSAGE.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_CHATNEWMESSAGE;
				}
				
				// ///////VERIFY SAVED COUPONS ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_SAVEDCOUPONS.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_SAVEDCOUPONS;
				}
				
				// ///////VERIFY COUPONS HISTORY ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_COUPONSHISTORY.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_COUPONSHISTORY;
				}
				
				// ///////VERIFY MY GIFTS ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_MYGIFTS.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_MYGIFTS;
				}
				
				// ///////VERIFY GIFTS HISTORY ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_GIFTSHISTORY.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_GIFTSHISTORY;
				}
				
				// ///////VERIFY CLUB CARD ////////
				if (typeOfLink.equals(GBLINK_TYPE_SCREEN_CLUBCARD.getTypeValue())) {
					return GBLINK_TYPE_SCREEN_CLUBCARD;
				}
				
				// These checks, which carry no section banner, cover the URL, stores and four
				// account screen types, using the same exact matching as those above.
				if (typeOfLink.equals(GBLINK_TYPE_URL.getTypeValue())) {
					return GBLINK_TYPE_URL;
				}
				
				if (typeOfLink.equals(GBLINK_TYPE_STORES.getTypeValue())) {
					return GBLINK_TYPE_STORES;
				}
				
				if (typeOfLink.equals(GBLINK_TYPE_MYORDERS.getTypeValue())) {
					return GBLINK_TYPE_MYORDERS;
				}
				
				if (typeOfLink.equals(GBLINK_TYPE_MYINFOS.getTypeValue())) {
					return GBLINK_TYPE_MYINFOS;
				}
				
				if (typeOfLink.equals(GBLINK_TYPE_MYADDRESSES.getTypeValue())) {
					return GBLINK_TYPE_MYADDRESSES;
				}
				
				if (typeOfLink.equals(GBLINK_TYPE_MYCARDS.getTypeValue())) {
					return GBLINK_TYPE_MYCARDS;
				}
				
			}
			// Reached for null input and for any string that matched no constant; the input is
			// logged at debug level before UNKNOWN is returned.
			GBLog.d(GBLinkNavigationType.class.getSimpleName(), "Failed on getting the Enum Type of " + typeOfLink);

			return UNKNOWN;
		}
	}
}
