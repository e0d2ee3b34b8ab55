/*
 * Builds deep-link strings of the form custom scheme, "://", action, then query parameters, and
 * records the link type and ids so callers can read them back without parsing. Each generate
 * method first sets the type, then calls setAction, then appends parameters. The order matters
 * because setAction replaces the whole string. Most generate methods return this so calls can be
 * chained. The same object also carries parsed details such as extra path parameters, a query map
 * and a type link, set through its setters.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GBLinkScheme implements Serializable
{
	private static final long serialVersionUID = 21L;

	/**
	 * Query keys written by the generators and reused by other code that needs the same names.
	 */
	public static final String PARAM_SECTIONID = "section";
	public static final String PARAM_ITEMID = "item";
	public static final String PARAM_CATEGORYINDEX = "cat";

	/**
	 * Starts empty and holds only the scheme prefix until setAction builds the
	 * "<scheme>://<action>" base.
	 */
	private String scheme = "";
	private GBLinkType type = GBLinkType.UNKNOWN;

	private String sectionId;
	private String itemId;

	private String url;
	private List<String> extraPathParams = new ArrayList<>();

	private String categoryIndexString;
	private Map<String, String> qparams;
	private String typeLink;

	public String getCategoryIndexString()
	{
		return categoryIndexString;
	}

	/**
	 * Example: ids "12" and "5" give "<scheme>://gotoitem?section=12&item=5", with both ids also
	 * kept in fields.
	 */
	public void generateItemScheme(String sectionId, String itemId)
	{
		setType(GBLinkType.ITEM_BY_ID);
		setAction("gotoitem");

		appendParam(PARAM_SECTIONID, sectionId);
		appendParam(PARAM_ITEMID, itemId);

		this.sectionId = sectionId;
		this.itemId = itemId;
	}

	/**
	 * The "itemUrl" parameter takes the current url field. setUrl must therefore be called
	 * beforehand for the parameter to carry a value. The type string is kept in typeLink.
	 */
	public void generateTypeLinkScheme(String sectionId, String type)
	{
		setType(GBLinkType.CUSTOM_TYPELINK);
		this.typeLink = type;

		setAction("gotoitem");

		appendParam(PARAM_SECTIONID, sectionId);
		appendParam("itemUrl", this.url);

		this.sectionId = sectionId;

	}

	public void generateItemUrlScheme(String sectionId, String itemUrl)
	{
		setType(GBLinkType.ITEM_BY_URL);
		setAction("gotoitem");

		appendParam(PARAM_SECTIONID, sectionId);
		appendParam("itemUrl", itemUrl);

		this.sectionId = sectionId;
		this.url = itemUrl;
	}

	/**
	 * The "cat" parameter and categoryIndexString are set only when Utils.isStringValid accepts
	 * the index, so a plain section link has no category part.
	 */
	public GBLinkScheme generateCategoryScheme(String sectionId, String categoryIndex)
	{
		setType(GBLinkType.SECTION);
		setAction("gotosection");

		appendParam(PARAM_SECTIONID, sectionId);

		if (Utils.isStringValid(categoryIndex))
			appendParam(PARAM_CATEGORYINDEX, categoryIndex);

		this.sectionId = sectionId;

		if (Utils.isStringValid(categoryIndex))
			this.categoryIndexString = categoryIndex;
		return this;
	}

	public GBLinkScheme generateLoginScheme()
	{
		setType(GBLinkType.ACTION_LOGIN);
		setAction("login");

		return this;
	}

	public GBLinkScheme generateLogoutScheme()
	{
		setType(GBLinkType.ACTION_LOGOUT);
		setAction("logout");

		return this;
	}

	public GBLinkScheme generateSectionScheme(String sectionId)
	{
		return generateCategoryScheme(sectionId, "");
	}

	public GBLinkScheme generateInternBrowserScheme(String url)
	{
		setType(GBLinkType.INTERN_BROWSER);
		setAction("browser");
		appendParam("url", url);
		this.url = url;
		return this;
	}

	/**
	 * Uses the same "browser" action as the internal variant and differs only by the extra
	 * "external=1" parameter.
	 */
	public GBLinkScheme generateExternBrowserScheme(String url)
	{
		setType(GBLinkType.EXTERN_BROWSER);
		setAction("browser");
		appendParam("url", url);
		appendParam("external", "1");
		this.url = url;
		return this;
	}


	public GBLinkScheme generateClubCardScreenScheme(String sectionId)
	{
		setType(GBLinkType.SCREEN_CLUBCARD);
		setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		// The "clubcard=1" flag is what separates this link from a plain gotosection link to the
		// same section.
		appendParam("clubcard", "1");
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generateCouponingHistoryScreenScheme(String sectionId)
	{
		setType(GBLinkType.SCREEN_COUPON_HISTORY);
		setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generateCouponingSavedScreenScheme(String sectionId)
	{
		setType(GBLinkType.SCREEN_SAVED_COUPONS);
		setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generatePushHistoryScreenScheme(String sectionId)
	{
		setType(GBLinkType.SCREEN_PUSH_HISTORY);
		setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		appendParam("push", "1");
		this.sectionId = sectionId;
		return this;
	}

	public GBLinkScheme generatePushSettingsScreenScheme(String sectionId)
	{
		setType(GBLinkType.SCREEN_PUSH_SETTINGS);
		setAction("gotosection");
		appendParam(PARAM_SECTIONID, sectionId);
		appendParam("push", "1");
		// Settings links carry both "push=1" and "settings=1", while history links carry only
		// "push=1".
		appendParam("settings", "1");
		this.sectionId = sectionId;
		return this;
	}

	/**
	 * When the commerce module is activated, the commerce bridge fills in this object and returns
	 * it. Otherwise the object is returned unchanged.
	 */
	public GBLinkScheme generateCommerceProfileDetailsScheme(String sectionId)
	{
		if (GBCommerceModuleManager.getInstance().isModuleActivated())
		{
			return GBCommerceModuleManager.getInstance().getBridgeImplementation().generateCommerceProfileDetailsScheme(this, sectionId);
		}

		return this;
	}

	public GBLinkScheme generateHomeScheme()
	{
		setType(GBLinkType.HOME);
		setAction("root");

		return this;
	}

	public GBLinkScheme generateCommerceProductDetailLink()
	{
		setType(GBLinkType.COMMERCE_PRODUCT_DETAIL);
		setAction("gotoitem");
		return this;
	}

	public GBLinkScheme generateSubscribeScheme()
	{
		setType(GBLinkType.ACTION_SUBSCRIBE);
		setAction("subscribe");
		return this;
	}

	public GBLinkScheme generateRestoreScheme()
	{
		setType(GBLinkType.ACTION_RESTORE);
		setAction("restorepurchase");
		return this;
	}

	/**
	 * Replaces the whole scheme string, dropping any parameters already appended, so it must run
	 * before appendParam.
	 */
	private void setAction(String action)
	{
		scheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "://" + action;
	}

	public GBLinkType getType()
	{
		return type;
	}

	public void setType(GBLinkType type)
	{
		this.type = type;
	}

	/**
	 * The first parameter is joined with "?" and later ones with "&". For example, "cat=2" after
	 * "section=7" gives "?section=7&cat=2". Values are appended exactly as given, without
	 * encoding.
	 */
	private void appendParam(String key, String value)
	{
		if (scheme.contains("?"))
		{
			scheme += "&";
		}
		else
		{
			scheme += "?";
		}

		scheme += key + "=" + value;
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getSectionId()
	{
		return sectionId;
	}

	public String getItemId()
	{
		return itemId;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public boolean isCustomScheme()
	{
		return url != null && !url.startsWith("http");
	}

	public void setExtraPathParams(List<String> extraPathParams)
	{
		this.extraPathParams = extraPathParams;
	}

	public List<String> getExtraPathParams()
	{
		return extraPathParams;
	}

	/**
	 * Returns the last extra path parameter, or an empty string when the list is null or empty.
	 */
	public String getLastPathParam()
	{
		if (getExtraPathParams() != null && getExtraPathParams().size() > 0)
		{
			return getExtraPathParams().get(getExtraPathParams().size() - 1);
		}
		else
		{
			return "";
		}
	}

	public boolean hasExtraPathParams()
	{
		return extraPathParams != null && !extraPathParams.isEmpty();
	}


	public String getTypeLink()
	{
		return typeLink;
	}

	public void setTypeLink(String typeLink)
	{
		this.typeLink = typeLink;
	}

	public Map<String, String> getQparams()
	{
		return qparams;
	}

	public void setQparams(Map<String, String> qparams)
	{
		this.qparams = qparams;
	}

	public enum GBLinkType
	{
		SECTION, ITEM_BY_ID, ITEM_BY_URL, HOME, ACTION_LOGIN, ACTION_LOGOUT, ACTION_SMS, ACTION_SMSTO, ACTION_MAILTO, ACTION_CALL, ACTION_SHARE, ACTION_SUBSCRIBE, ACTION_RESTORE, SCREEN_CHAT_MESSAGE,
		SCREEN_CHAT_NEW_MESSAGE, SCREEN_PUSH_HISTORY, SCREEN_PUSH_SETTINGS, SCREEN_SAVED_COUPONS, SCREEN_COUPON_HISTORY, SCREEN_MYGIFTS, SCREEN_CLUBCARD, CUSTOM_TYPELINK, STORE, INTERN_BROWSER,
		EXTERN_BROWSER, COMMERCE_PRODUCT_DETAIL, UNKNOWN
	}

}
