/*
 * Abstract base for one browsing menu element built from a JSON node: it keeps the node, an
 * ElementItemType, an id, the browsing mode and a location among header, body, footer or root. The
 * nested ElementItemType maps JSON type strings to constants. The link navigation parsed from the
 * node's "link" object drives both getSectionId and the check on whether a logout action may be
 * shown.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementItem {
    public enum ElementItemType {
        GBELEMENT_CLASSIC_LINK("GBMenuElementTypeLink"),
        GBELEMENT_COPYRIGHT("GBMenuElementTypeCopyright"),
        GBELEMENT_TITLEBREAK("GBMenuElementTypeTitlebreak"),
        GBELEMENT_LOGIN("GBMenuElementTypeLogin"),
        GBELEMENT_LOGO("GBMenuElementTypeLogo"),
        GBELEMENT_SEPARATOR("GBMenuElementTypeSeparator"),
        GBELEMENT_SHORTCUTS("GBMenuElementTypeShortcuts"),
        GBELEMENT_TABBAROTHERMENU("otherMeny"),
        GBELEMENT_BAG("GBMenuElementTypeBag"),
        UNKNOWN("");

		private String typeValue;

		ElementItemType(String typeValue) {
			this.typeValue = typeValue;
		}

		public String getTypeValue() {
			return typeValue;
		}


        /**
         * Compares the input with each constant's type value in turn; matches are case-sensitive
         * except for the bag type, which uses equalsIgnoreCase. Input that fails
         * Utils.isStringNonNull, or that matches no branch, is logged at debug level and yields
         * UNKNOWN, so callers never get null. GBELEMENT_TABBAROTHERMENU has no branch here, so its
         * own type value also maps to UNKNOWN.
         */
        public static ElementItemType getElementItemType(String type) {
            if (Utils.isStringNonNull(type)) {
                if (GBELEMENT_CLASSIC_LINK.getTypeValue().equals(type)) {
                    return GBELEMENT_CLASSIC_LINK;
                } else if (GBELEMENT_LOGO.getTypeValue().equals(type)) {
                    return GBELEMENT_LOGO;
                } else if (GBELEMENT_COPYRIGHT.getTypeValue().equals(type)) {
                    return GBELEMENT_COPYRIGHT;
                } else if (GBELEMENT_LOGIN.getTypeValue().equals(type)) {
                    return GBELEMENT_LOGIN;
                } else if (GBELEMENT_SEPARATOR.getTypeValue().equals(type)) {
                    return GBELEMENT_SEPARATOR;
                } else if (GBELEMENT_SHORTCUTS.getTypeValue().equals(type)) {
                    return GBELEMENT_SHORTCUTS;
                } else if (GBELEMENT_TITLEBREAK.getTypeValue().equals(type)) {
                    return GBELEMENT_TITLEBREAK;
                }else if (GBELEMENT_BAG.getTypeValue().equalsIgnoreCase(type)) {
                    return GBELEMENT_BAG;
                }
            }
            GBLog.d(GBBrowsingModeType.class.getSimpleName(),
					"Failed on getting the Enum Type of " + type);
            return UNKNOWN;
        }
    }
	private ElementItemType elementItemType;
	private String elementId;
	private JsonNode jsonNode;
	private GBLinkNavigation linkNavigation;
	private GBBrowsingModeType gbBrowsingModeType;
	private BrowsingElementLocation browsingElementLocation;

    /**
     * The link navigation is built from the node's "link" object during construction, so
     * linkNavigation is set for every instance. The location starts as ROOT until
     * setBrowsingElementLocation changes it.
     */
    public GBBaseBrowsingElementItem(JsonNode jsonNode, ElementItemType elementItemType, String elementId, GBBrowsingModeType gbBrowsingModeType) {
        this.jsonNode = jsonNode;
        this.elementItemType = elementItemType;
        this.elementId = elementId;

		linkNavigation = new GBLinkNavigation(Settings.getObject(jsonNode, "link"));
		this.gbBrowsingModeType = gbBrowsingModeType;
		this.browsingElementLocation = BrowsingElementLocation.ROOT;
	}

    public JsonNode getJsonNode() {
        return jsonNode;
    }

    public String getElementId() {
        return elementId;
    }

    public ElementItemType getElementItemType() {
        return elementItemType;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }

    public GBBrowsingModeType getGbBrowsingModeType() {
        return gbBrowsingModeType;
    }

	public BrowsingElementLocation getBrowsingElementLocation() {
		return browsingElementLocation;
	}

	public void setBrowsingElementLocation(BrowsingElementLocation browsingElementLocation) {
		this.browsingElementLocation = browsingElementLocation;
	}

	/**
	 * Hides only logout-action links while no user is logged in: returns true when there is no
	 * navigation, when its type is not GBLINK_TYPE_ACTION_LOGOUT, or when GBApiUserManager reports
	 * a login. Example: a logout link shows only after login, and every other link shows either
	 * way.
	 */
	public boolean isValidToDisplay(){

		return  getLinkNavigation() == null
				|| getLinkNavigation().getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT
			    || GBApiUserManager.instance().isLoggedIn();

	}

	/**
	 * Returns the section id held by the link navigation, or null when there is none.
	 */
	public String getSectionId(){

		if(linkNavigation != null){
			return getLinkNavigation().getSectionid();
		}else{
			return null;
		}

	}

	/**
	 * Where the element sits in the browsing layout; new items start at ROOT.
	 */
	public enum BrowsingElementLocation{
		HEADER,
		BODY,
		FOOTER,
		ROOT
	}
}
