/*
 * Routes every link the app opens to the right screen or external app, using the section base URLs
 * and app domains from Settings. processLink and processInternalLink check whether a URL belongs
 * to the app, translate it into a GBLinkScheme and hand it to interpretInternalLink, which
 * switches on the scheme type to open a section, an item, a login, coupon, loyalty or push screen,
 * or a browser. Item links are fetched through DataManager with this object as listener, so the
 * result comes back through itemRetrieved or itemNotRetrieved; failures go through
 * processItemNotFound. The two static maps are shared by all callers and are rebuilt each time the
 * singleton is constructed.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to process links. Should be used for any kind of link
 */
public class GBLinksManager implements IDataManager.OneItemListener {

	/**
	 * Log tag used by the GBLog and Log calls in this class.
	 */
	private static final String TAG = "GBLinksManager";
	
	/**
	 * Prefixes replaced by "/" before a link is interpreted
	 */
	private static final String[] prefixesToIgnore = new String[] {"/amp/"};

	/**
	 * Lazily created in instance(); its constructor is what fills the two static maps below.
	 */
	private static GBLinksManager instance;
	/**
	 * Maps a section id to the base URL configured for it; only sections with a valid base URL are
	 * stored. It is read by shouldProcessInternalLink and getSectionIdCorresponding.
	 */
	private static Map<String, String> sectionIdToBaseurl = new HashMap<>();
	/**
	 * Maps a rewritten URL back to its section id, for getSectionIdCorrespondingToRewritedUrl.
	 * When two sections share a rewritten URL, the section iterated last wins.
	 */
	private static Map<String, String> rewritedUrlToSectionId = new HashMap<>();

	/**
	 * The constructor is private, so the maps are only built when instance() first creates the
	 * object.
	 */
	private GBLinksManager() {
		initBaseUrlData();
	}

	/**
	 * Returns the single instance, creating it on the first call.
	 */
	public static GBLinksManager instance() {
		if (instance == null) {
			instance = new GBLinksManager();
		}
		return instance;
	}

	private void initBaseUrlData() {
		// Fresh maps are assigned so that a rebuild drops entries from sections that are no longer
		// in the settings.
		sectionIdToBaseurl = new HashMap<String, String>();
		rewritedUrlToSectionId = new HashMap<String, String>();
		JsonNode sections = Settings.getGbsettingsSections();
		if (sections != null) {
			Iterator<String> it = sections.fieldNames();
			while (it.hasNext()) {
				String sectionId = it.next();
				String baseUrl = Settings.getGbsettingsSectionBaseUrl(sectionId);
				if (Utils.isStringValid(baseUrl)) {
					sectionIdToBaseurl.put(sectionId, baseUrl);
				}
				String rewritedUrl = Settings.getGbsettingsSectionRewritedurl(sectionId);
				// Unlike the base URL, the rewritten URL is stored without a validity check, so a
				// section without one is stored under that missing or empty value.
				rewritedUrlToSectionId.put(rewritedUrl, sectionId);
			}
		}
	}

	public static List<String> getAllVersionsOfBaseUrl(String baseUrl) {
		List<String> allVersions = new ArrayList<String>();
		if (Utils.isStringValid(baseUrl)) {
			allVersions.add(baseUrl);

			// Add www. version
			String other = baseUrl.contains("www.") ? baseUrl.replace("www.", "") : baseUrl.replace("://", "://www.");
			allVersions.add(other);

			// Add protocol version
			if (baseUrl.startsWith("http://")) {
				allVersions.add(baseUrl.replace("http://", "https://"));
				allVersions.add(other.replace("http://", "https://"));
			} else if (baseUrl.startsWith("https://")) {
				allVersions.add(baseUrl.replace("https://", "http://"));
				allVersions.add(other.replace("https://", "http://"));
			}
		}
		return allVersions;
	}

	/**
	 * Process link
	 *
	 * @param context
	 * @param url
	 * @return boolean true if processed, false if the url was not valid
	 */
	public boolean processLink(Context context, String url, String linkParentSectionId) {
		if (Utils.isStringValid(url)) {
			try {
				String originalUrl = url;
				// The bundle keeps the untouched URL as the original link and records the parent
				// section, so later steps such as processItemNotFound can still use it.
				GBLinkContextBundle bundle = GBLinkContextBundle.createSectionContext(context, originalUrl, linkParentSectionId);
				if (!instance().processInternalLink(url, bundle)) {
					IntentUtils.doActionView(context, url);
				}
				return true;
			} catch (Exception e) {
				GBLog.w(TAG, e.getMessage());
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Replaces the ignored prefixes in the url by "/"
	 */
	public String ignoreUrlPrefix(String url) {
		for (String prefix : prefixesToIgnore) {
			if (url.contains(prefix)) {
				url = url.replace(prefix, "/");
			}
		}
		return url;
	}

	/**
	 * Process internal link
	 *
	 * @param url
	 * @param bundle
	 * @return boolean true if processed, false if the url was not valid
	 */
	public boolean processInternalLink(String url, GBLinkContextBundle bundle) {
		GBLog.d(TAG, "Clicked url: " + url);

		// Manage GBOpenExternal
		if (isGBOpenExternal(url)) {
			String urlWithoutGbOpenExternal = removeOpenExternalParamFromUrl(url);
			IntentUtils.doActionView(bundle.getContext(), urlWithoutGbOpenExternal);
			return true;
		}

		// If the url is not valid, return
		if (!shouldProcessInternalLink(url)) {
			return false;
		}

		// Translate
		GBLinkScheme gbLinkScheme = null;

		String transformedUrl = ignoreUrlPrefix(url);

		// Relative paths and http(s) URLs go to the URL translator, and custom-scheme links go to
		// the custom translator. A URL that fits neither branch leaves the scheme null, so the
		// method returns false.
		if (transformedUrl.startsWith("/") || transformedUrl.startsWith("http://") || transformedUrl.startsWith("https://")) {
			gbLinkScheme = new GBSchemeFromUrlTranslator().translateIntoScheme(transformedUrl, bundle);
			// The translated scheme's URL is overwritten with the prefix-stripped URL, which later
			// drives ITEM_BY_URL requests and browser cases.
			gbLinkScheme.setUrl(transformedUrl);

		} else if (transformedUrl.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) ||
				transformedUrl.startsWith("obvizo://")) {
			gbLinkScheme = new GBSchemeFromCustomTranslator()
					.translateIntoScheme(transformedUrl, bundle);
			gbLinkScheme.setUrl(transformedUrl);
		}

		// Save scheme in case of deep linking
		if (isGBSchemeValid(gbLinkScheme)) {
			UTMParamsManager.getInstance().openedLink(gbLinkScheme);
			bundle.setGbLinkScheme(gbLinkScheme);
			interpretInternalLink(bundle);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check link is valid
	 *
	 * @param url
	 * @return
	 */
	private static boolean shouldProcessInternalLink(String url) {
		if (!Utils.isStringValid(url)) {
			return false;
		}

		if (url.startsWith("/")) {
			return Utils.isStringValid(GBSchemeFromUrlTranslator.retrieveV4SectionIdFromRelativeUrl(url))
				|| Utils.isStringValid(GBSchemeFromUrlTranslator.getMainSlugUrl(url))
				|| GBSchemeFromUrlTranslator.isProtectedActionWithRelativePath(url);
		}

		// Links starting with the webview base url are handled as internal links too
		boolean isWebViewBaseUrl = Settings.getGbsettingsWebviewbaseurl() != null && url.startsWith(Settings.getGbsettingsWebviewbaseurl());

		boolean isCheckUrl = (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) ||
							  url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.toLowerCase()) ||
							  url.startsWith("obvizo://") ||
							  isWebViewBaseUrl);
        // getBaseUrlCorrespondingToUrl returns "" when no domain matches, so this adds true only
        // for a real match.
        isCheckUrl |= Utils.isStringValid(GBLinksManager.getBaseUrlCorrespondingToUrl(url));
		if (!isCheckUrl) {
			// Section base URLs are only scanned when none of the broader checks matched; the
			// first section prefix found is enough.
			for (Map.Entry<String, String> entry : sectionIdToBaseurl.entrySet()) {
				if (Utils.isStringValid(entry.getValue())
						&& url.startsWith(entry.getValue())) {
					return true;
				}
			}
		}
		return isCheckUrl;
	}

	/**
	 * Returns the domain variant that prefixes the URL, or "" if none does. Sources are tried in a
	 * fixed order: white-label CDN, mobile URL, base URL, secondary app domain, then webview base
	 * URL. Within each source the first matching variant from getAllVersionsOfBaseUrl wins.
	 */
	public static String getBaseUrlCorrespondingToUrl(String url) {
		if (Utils.isStringValid(Settings.getWhiteLabelCDN())) {
			for (String domain : GBLinksManager.getAllVersionsOfBaseUrl(Settings.getWhiteLabelCDN())) {
				if (url.startsWith(domain)) {
					return domain;
				}
			}
		}

		if (Utils.isStringValid(Settings.getMobileUrl())) {
			for (String domain : GBLinksManager.getAllVersionsOfBaseUrl(Settings.getMobileUrl())) {
				if (url.startsWith(domain)) {
					return domain;
				}
			}
		}

		if (Utils.isStringValid(Settings.getBaseUrl())) {
			for (String domain : GBLinksManager.getAllVersionsOfBaseUrl(Settings.getBaseUrl())) {
				if (url.startsWith(domain)) {
					return domain;
				}
			}
		}

		String secondaryDomain = CommonConstants.SECONDARY_APP_DOMAIN;
		if (Utils.isStringValid(secondaryDomain)) {
			for (String domain : GBLinksManager.getAllVersionsOfBaseUrl(secondaryDomain)) {
				if (url.startsWith(domain)) {
					return domain;
				}
				if (url.startsWith("https://" + domain)) {
					return "https://" + domain;
				}
			}
		}

		if (Utils.isStringValid(Settings.getGbsettingsWebviewbaseurl())) {
			for (String domain : GBLinksManager.getAllVersionsOfBaseUrl(Settings.getGbsettingsWebviewbaseurl())) {
				if (url.startsWith(domain)) {
					return domain;
				}
				if (url.startsWith("https://" + domain)) {
					return "https://" + domain;
				}
			}
		}

		return "";
	}

	/**
	 * Extracts the value of a "#!section_type=" fragment parameter. For example,
	 * "x#!section_type=event&p=1" is cut to "#!section_type=event&p=1", then to
	 * "#!section_type=event", then split on "=" to give "event". It returns null when the marker
	 * is missing or no "&" follows it.
	 */
	public String getSectionTypeUrl(String url) {
		if (url != null && url.contains("#!section_type=")) {
			url = url.substring(url.indexOf("#!section_type="));
			if (url != null && url.contains("&")) {
				url = url.substring(0, url.indexOf("&"));
				if (url != null && url.contains("=")) {
					String [] arrayCalendarType = url.split("=");
					if (arrayCalendarType != null && arrayCalendarType.length > 1) {
						url = arrayCalendarType[1];
					}
				}
				return url;
			}
		}
		return null;
	}

	/**
	 * OneItemListener
	 *
	 * @param item
	 */
	@Override
	public void itemRetrieved(GBLinkContextBundle bundle, GBItem item) {
		if (bundle != null
                && isSectionTypeValid(item, bundle.getGbLinkScheme().getSectionId())) {
			navigateToItem(bundle, bundle.getGbLinkScheme().getSectionId(), item);
		} else {
			processItemNotFound(bundle);
		}
	}

	/**
	 * OneItemListener
	 * @param bundle
	 */
	@Override
	public void itemNotRetrieved(GBLinkContextBundle bundle) {
		processItemNotFound(bundle);
	}

	/**
	 * Check if the item retrieved in api correspond to the section type
	 * 
	 * @param item
	 * @param sectionId
	 * @return
	 */
	public boolean isSectionTypeValid(GBItem item, String sectionId) {
		SettingsConstants.ModuleType sectionTypeInSettings = Settings.getGbsettingsSectionsType(sectionId);
		switch (sectionTypeInSettings) {
		case ARTICLE:
			return (item instanceof GBArticle);
		case EVENT:
			return (item instanceof GBEvent);
		case PHOTO:
			return (item instanceof GBPhoto);
		case SOUND:
			return (item instanceof GBSound);
		case TWITTER:
			return (item instanceof GBTwitter);
		case VIDEO:
			return (item instanceof GBVideo);
		case MAPS_DISTANT:
			return (item instanceof GBMaps);
		case USERLIST:
			return (item instanceof GBUser);
		default:
			return false;
		}
	}

	/**
	 * Navigate to a section
	 *
	 * @param bundle
	 * @param sectionId
	 * @param menucategenextra
	 */
	public void navigateToSection(GBLinkContextBundle bundle, String sectionId, String menucategenextra) {
		if (bundle.getContext() != null && bundle.getContext() instanceof Activity) {

			Activity activity = (Activity) bundle.getContext();

			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				instance().manageClickToCallLink(activity, sectionId);
			} else {
				Intent intent;

				if (bundle.isFromOtherApp()) {
					intent = NavigationAndDetailsFactory.getNavigationIntent(bundle.getContext(), sectionId);
				} else {
					intent = new Intent(activity, HomeRootActivity.class);
					intent.putExtra("sectionId", sectionId);
				}

				if (Utils.isStringValid(menucategenextra)) {
					intent.putExtra("EXTRA_CATEGORY_SUBSECTION", menucategenextra);
				}

				intent.putExtra("EXTRA_LINK_SCHEME", bundle.getGbLinkScheme());

				startActivityWithAnimation(intent, bundle);
			}
		}
	}

	/**
	 * Used for INTERN_BROWSER schemes; the animation type is derived from the bundle so the
	 * browser opens with the same transition rule as other link targets.
	 */
	private void openInternalBrowser(GBLinkContextBundle bundle, String sectionId, String link) {
		if (bundle.getContext() != null && bundle.getContext() instanceof Activity) {
			NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(bundle);
			IntentUtils.startInternalBrowser((Activity)bundle.getContext(), link, sectionId, animationType);
		}
	}

	/**
	 * Navigate to a single item
	 *
	 * @param item
	 * @param sectionId
	 */
	private void navigateToItem(GBLinkContextBundle bundle, String sectionId, GBItem item) {
		// The item is wrapped in a one-element list and opened at position 0. "isExternalDeepLink"
		// tells the detail screen whether the link came from another app; nothing starts if the
		// factory returns no intent.
		if (bundle.getContext() != null && bundle.getContext() instanceof Activity) {
			ArrayList<GBItem> listOfItem = new ArrayList<GBItem>(Arrays.asList(new GBItem[] {item}));
			Intent i = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(bundle.getContext(), sectionId, listOfItem, 0, -1);
			if (i != null) {
				i.putExtra("isExternalDeepLink", bundle.isFromOtherApp());
				startActivityWithAnimation(i, bundle);
			}
		}
	}
	
	/**
	 * Navigate to NotFound Activity
	 *
	 * @param context
	 * @param sectionId
	 */
	public void navigateToNotfound(Context context, String sectionId) {
		NotFoundActivity.startActivity(context, sectionId);
	}
	
	/**
	 * Navigate to Root section
	 */
	public void navigateToRoot(Context context) {
		// Passing a null section id asks the factory for the default navigation intent. CLEAR_TOP
		// with SINGLE_TOP reuses an existing instance of that activity and removes the screens
		// above it. The extra lets the target know a reset to root was requested, and a lateral
		// back animation is applied.
		if (context != null && context instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToRoot", true);
				// Get animation
				NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				// Start the activity
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
			}
		}
	}
	
	/**
	 * Navigate to home
	 */
	public void navigateToHome(Context context) {
		// Same intent setup as navigateToRoot, but the target is marked with the "navigateToHome"
		// extra. This is the HOME scheme case.
		if (context != null && context instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToHome", true);
				// Get animation
				NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				// Start the activity
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
			}
		}
	}

	/**
	 * Navigate to profile section
	 */
	public void navigateToProfile(Context context) {
		// Opens the navigation intent for the profile section from Settings, clearing screens
		// above it with the same flags and lateral back animation as navigateToRoot.
		if (context != null && context instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, Settings.getProfileSectionId());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToHome", true);
				// Get animation
				NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				// Start the activity
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
			}
		}
	}

	/**
	 * Check if link is a tel link
	 *
	 * @param link
	 *            must be valid
	 * @return
	 */
	private boolean isTelLink(String link) {
		return link.startsWith("tel:");
	}

	/**
	 * Start dialer with tel link
	 *
	 * @param link
	 *            must be valid
	 */
	private void startTel(Context context, String link) {
		IntentUtils.dialNumber(context, link);
	}

	/**
	 * Check if link is a mailto link
	 *
	 * @param link
	 *            must be valid
	 * @return
	 */
	private boolean isMailLink(String link) {
		return link.startsWith("mailto:");
	}

	/**
	 * Start mail app with mailto link
	 *
	 * @param link
	 *            must be valid
	 */
	private void startMail(Context context, String link) {
		IntentUtils.sendMail(context, "", "", link);
	}

	/**
	 * Check if link is a sms link
	 *
	 * @param link
	 *            must be valid
	 * @return
	 */
	private boolean isSMSLink(String link) {
		return link.startsWith("sms:");
	}

	/**
	 * Start sms app with sms link
	 *
	 * @param link
	 *            must be valid
	 */
	private void startSMS(Context context, String link, String body) {
		IntentUtils.sendSMS(context, link, body);
	}

	/**
	 * Start an external browser with the given link
	 *
	 * @param link
	 *            must be valid
	 */
	private void startExternalBrowser(Context context, String link) {
		IntentUtils.doActionView(context, link);
	}

	/**
	 * Manage a contact page.
	 *
	 * @param activity
	 * @param link
	 *            can be tel, mailto, sms, or any other link
	 */
	public void manageContactLink(Activity activity, String link) {
		if (isTelLink(link)) {
			startTel(activity, link);
		}
		else if (isMailLink(link)) {
			startMail(activity, link);
		}
		else if (isSMSLink(link)) {
			startSMS(activity, link, "");
		}
		else {
			boolean didProcessDeepLink = false;
			GBLinkContextBundle.Builder builder = new GBLinkContextBundle.Builder(activity, link);
			builder.setFromSection(true);
			// It doesn't seems to be a contact info, try deep link
			if (didProcessDeepLink = processInternalLink(link, builder.build())) {
				// we detected the link was a GB deep link, navigation is
				// processed
			} else if (!didProcessDeepLink) {
				didProcessDeepLink = IntentUtils.doActionViewAndGetCanResolveIntent(activity, link);
			}

			if (!didProcessDeepLink) {
				Toast.makeText(activity, Languages.getApplicationNotInstalledPopup(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Manage ClickTo call type section
	 *
	 * @param context
	 * @param sectionId
	 */
	public void manageClickToCallLink(Context context, String sectionId) {
		// The section's configured navigation link is opened with false as the last argument.
		GBLinkNavigationController.openLinkNavigation(context, Settings.getGbsettingsSectionNavigationLink(sectionId), false);
	}

	/**
	 * Go to custom or external page
	 * 
	 * @param activity
	 * @param link
	 * @param sectionId
	 */
	public void goToCustomOrExternalWeb(Activity activity, String link, String sectionId) {
		// Defaults to the vertical animation for the internal browser.
		goToCustomOrExternalWeb(activity, link, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	/**
	 * Go to custom or external page
	 * 
	 * @param activity
	 * @param link
	 * @param sectionId
	 * @param defaultCustomTabsAnimationType
	 */
	public void goToCustomOrExternalWeb(Activity activity, String link, String sectionId, NavigationAnimationUtils.NavigationAnimationType defaultCustomTabsAnimationType) {

		// An external browser is used when the section is flagged for it in the CMS settings or
		// when the link itself carries gbOpenExternal=1; in both cases the parameter is stripped
		// first. Every other link opens in the in-app browser with the given animation.
		boolean externalBrowserFromCMS = Settings.getGbsettingsSectionsOpenexternal(sectionId);

		if (externalBrowserFromCMS || isGBOpenExternal(link)) {
			String linkWithoutGBOpenExternal = removeOpenExternalParamFromUrl(link);
			startExternalBrowser(activity, linkWithoutGBOpenExternal);
		} else {
			IntentUtils.startInternalBrowser(activity, link, sectionId, defaultCustomTabsAnimationType);
		}
	}

	/******************* openExternal param *****************/

	/**
	 * return true if the link match the openExternalGB regex
	 * @param link
	 * @return
	 */
	private boolean isGBOpenExternal(String link){
		// find() with a leading ".*" matches when "?gbOpenExternal=1" or "&gbOpenExternal=1"
		// appears anywhere in the link. An invalid link returns false before the regex runs.
		return Utils.isStringValid(link) && Pattern.compile(".*([?&]gbOpenExternal=1)").matcher(link).find();
	}

	private String removeOpenExternalParamFromUrl(String link) {
		// The greedy ".*" makes group 1 the last occurrence of the parameter, including its "?" or
		// "&". Then every identical substring is removed, so "page?a=2&gbOpenExternal=1" becomes
		// "page?a=2". A link without the parameter is returned unchanged.
		Matcher matcher = Pattern.compile(".*([?&]gbOpenExternal=1)").matcher(link);
		if (matcher.find()) {
			link = link.replace(matcher.group(1), "");
		}
		return link;
	}

	/********************************************************/

	/**
	 * Build the full absolute resource url
	 *
	 * @param urlToTest url of the resource, relative urls are prefixed with baseUrl
	 * @param baseUrl base url used for relative urls
	 * @return the full resource url, or null if it is not a valid http(s) url
	 */
	public static String buildAbsoluteUrl(String urlToTest, String baseUrl) {
		String image_url_to_return = urlToTest;

		// Determine for absolute url if we need to prefix url with app domain
		if (Utils.isStringValid(urlToTest) && urlToTest.startsWith("/")) {
			image_url_to_return = baseUrl + image_url_to_return;
		}

		// Check the url is valid
		if (!isResourceUrlValid(image_url_to_return)) {
			image_url_to_return = null;
		}

		return image_url_to_return;
	}

	/**
	 * Only absolute http or https URLs count as valid resources.
	 */
	private static boolean isResourceUrlValid(String url) {
		return Utils.isStringValid(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * Uses the same fallback order as getAppBaseURL (white-label CDN, mobile URL, base URL, then
	 * the base_url string resource), but reads from the given settings node instead of the current
	 * Settings.
	 */
	public static String getResourceBaseURLFromSettings(JsonNode settings){
		String baseUrl = Settings.getString(settings, "whiteLabelCDN", null);

		if (!Utils.isStringValid(baseUrl)) baseUrl = Settings.getString(settings, "mobileUrl", null);

		if (!Utils.isStringValid(baseUrl)) baseUrl = Settings.getString(settings, "baseUrl", null);

		if (!Utils.isStringValid(baseUrl)) baseUrl = GBApplication.getAppResources().getString(R.string.base_url);

		return baseUrl;
	}

	/**
	 * Returns the first valid value among white-label CDN, mobile URL and base URL from Settings,
	 * or the bundled base_url string resource. processItemByUrlLink uses it to build the item API
	 * URL.
	 */
	public static String getAppBaseURL() {
		String baseUrl = Settings.getWhiteLabelCDN();

		if (!Utils.isStringValid(baseUrl))
			baseUrl = Settings.getMobileUrl();

		if (!Utils.isStringValid(baseUrl))
			baseUrl = Settings.getBaseUrl();

		if (!Utils.isStringValid(baseUrl))
			baseUrl = GBApplication.getAppResources().getString(R.string.base_url);

		return baseUrl;
	}

	/**
	 * Prefers the caller's own section when its base URL prefixes the URL, because several
	 * sections can share a prefix. Otherwise it returns the first matching section in the map's
	 * unordered iteration, or null when none matches.
	 */
	public String getSectionIdCorresponding(String url, String originalSectionId) {
		if (Utils.isStringValid(originalSectionId)) {
			String baseUrl = sectionIdToBaseurl.get(originalSectionId);
			if (Utils.isStringValid(baseUrl) && url.startsWith(baseUrl)) {
				return originalSectionId;
			}
		}
		for (Map.Entry<String, String> entry : sectionIdToBaseurl.entrySet()) {
			if (Utils.isStringValid(entry.getValue())
					&& url.startsWith(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Exact-match lookup; returns null for unknown rewritten URLs.
	 */
	public String getSectionIdCorrespondingToRewritedUrl(String rewritedurl) {
		return rewritedUrlToSectionId.get(rewritedurl);
	}

	private boolean isGBSchemeValid(GBLinkScheme gbLinkScheme) {
		if (gbLinkScheme == null) {
			return false;
		} else {
			String scheme = gbLinkScheme.getScheme();
			return (Utils.isStringValid(scheme) &&
                   (scheme.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || scheme.startsWith("obvizo://"))
                   && gbLinkScheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN);
		}
	}

	/**
	 * Dispatches on the scheme type. Several action and screen types, as well as STORE and
	 * UNKNOWN, are accepted but do nothing here, and commerce and subscription cases do nothing
	 * when their module is not active. Only types missing from the list fall to the not-found
	 * page. Item cases finish asynchronously through the listener callbacks.
	 */
	public void interpretInternalLink(GBLinkContextBundle bundle) {

		if (bundle.getGbLinkScheme() == null) {
			GBLog.e(TAG, "LINK is NOT VALID");
			return;
		}

		switch (bundle.getGbLinkScheme().getType()) {
			case COMMERCE_PRODUCT_DETAIL:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					String productId = bundle.getGbLinkScheme().getLastPathParam();
					// A "#" in the last path parameter separates product and variant ids. For
					// example, "123#45" gives product "123" and variant "45", while "123" keeps a
					// null variant.
					String[] split = productId.split("#");
					String variantId = null;
					if (split.length > 1) {
						productId = split[0];
						variantId = split[1];
					}
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().processProductDetails(productId, variantId, bundle);
				}
				break;
			case ITEM_BY_ID:
				processItemByIdLink(bundle);
                break;
			case CUSTOM_TYPELINK:
				processSectionByTypeLink(bundle);
                break;
			case ITEM_BY_URL:
				processItemByUrlLink(bundle);
				break;
			case SECTION:
				navigateToSection(bundle, bundle.getGbLinkScheme().getSectionId(), bundle.getGbLinkScheme().getCategoryIndexString());
				break;
			case EXTERN_BROWSER:
				startExternalBrowser(bundle.getContext(), bundle.getGbLinkScheme().getUrl());
				break;
			case HOME:
				navigateToHome(bundle.getContext());
				break;
			case ACTION_CALL:
				break;
			case ACTION_LOGIN:
				// Needs a configured profile section; without one the login link does nothing.
				// Logged-in classic users go to the profile section, while others get the login
				// screen with request code 1000 and the current scheme.
				if (Utils.isStringValid(Settings.getProfileSectionId())) {
					if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3()) {
						navigateToSection(bundle, Settings.getProfileSectionId(), null);
					} else {
						GBLoginActivity.startActivity(bundle.getContext(),
								1000,
								false, bundle.getGbLinkScheme());
					}
				}
				break;
			case ACTION_LOGOUT:
				break;
			case ACTION_SMS:
				break;
			case ACTION_SMSTO:
				break;
			case ACTION_MAILTO:
				break;
			case ACTION_SHARE:
				break;
			case SCREEN_CHAT_MESSAGE:
				break;
			case SCREEN_CHAT_NEW_MESSAGE:
				break;
			case STORE:
			case UNKNOWN:
				break;
			case ACTION_SUBSCRIBE:
				// Subscription, restore and push screens use the classic V3 bridge when that API
				// mode is active. The push cases fall back to ProfilePushsListActivity, whose last
				// flag selects settings (true) or history (false).
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().initSubscriptionNavigation(bundle.getContext(), true);
				}
				break;
			case ACTION_RESTORE:
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().initRestorePurchase(bundle.getContext());
				}
				break;
			case SCREEN_PUSH_HISTORY:
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getNavigationController().openPushHistoryActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId());
				} else {
					ProfilePushsListActivity.startActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId(), false);
				}
				break;
			case SCREEN_PUSH_SETTINGS:
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getNavigationController().openPushSettingsActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId());
				} else {
					ProfilePushsListActivity.startActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId(), true);
				}
				break;
			case SCREEN_SAVED_COUPONS:
				CouponingFavoritesSavedActivity.startActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId());
				break;
			case SCREEN_COUPON_HISTORY:
				CouponingHistoricalActivity.startActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId());
				break;
			case SCREEN_MYGIFTS:
				LoyaltyGiftListActivity.startActivity(bundle.getContext(), bundle.getGbLinkScheme().getSectionId());
				break;
			case SCREEN_CLUBCARD:
				// Opens the loyalty section preselected on the club card tab. The forward
				// animation casts the context to Activity, so this case expects an Activity
				// context.
				Intent loyaltyIntent = NavigationAndDetailsFactory.createSectionIntent(bundle.getContext(), bundle.getGbLinkScheme().getSectionId());
				if (loyaltyIntent != null) {
					loyaltyIntent.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
					bundle.getContext().startActivity(loyaltyIntent);
					NavigationAnimationUtils.overrideForwardAnimation((Activity)bundle.getContext(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				}
                break;
			case INTERN_BROWSER:
				// The section comes from the bundle rather than the scheme, unlike most other
				// cases.
				openInternalBrowser(bundle, bundle.getSectionId(), bundle.getGbLinkScheme().getUrl());
				break;
			default:
				startNotFoundPage(bundle);
                break;
		}
	}

	/**
	 * Only PROFILE_COMMERCE sections are handled, and only with the commerce module active; other
	 * section types are ignored.
	 */
	private void processSectionByTypeLink(GBLinkContextBundle bundle) {
		switch (Settings.getGbsettingsSectionsType(bundle.getGbLinkScheme().getSectionId())) {
			case PROFILE_COMMERCE:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().processSectionByTypeLink(bundle);
				}
				break;
		}
	}

	/**
	 * The fetch path depends on the configured section type: user lists load a user, commerce
	 * types go to the commerce bridge, and coupons use the couponing API. Any other type falls
	 * back to a generic item fetch. DataManager paths report back through itemRetrieved or
	 * itemNotRetrieved.
	 */
	private void processItemByIdLink( final GBLinkContextBundle contextBundle) {
		switch (Settings.getGbsettingsSectionsType(contextBundle.getGbLinkScheme().getSectionId())) {
			case USERLIST:
				DataManager.instance().getUser(contextBundle.getGbLinkScheme().getItemId(), this, contextBundle);
				break;
			case PROFILE_COMMERCE:
			case COMMERCE:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().processItemByIdLink(contextBundle);
				}
				break;
			case COUPONING:
				GBCouponingApiManager.getInstance(contextBundle.getContext()).getCouponDetails(contextBundle.getGbLinkScheme().getSectionId(), contextBundle.getGbLinkScheme().getItemId(), false, new GBCouponingApiManager.OnCouponingApiResponseListener() {
					@Override
					public void onSuccessResponse(GBCouponingApiManager.RequestType couponType, GBCouponingResponse response, boolean isFromCache) {
						// The response object is cast to GBCoupon and opened directly, without the
						// section-type check from isSectionTypeValid.
						CouponingDetailsActivity.startActivityFromLink(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId(), (GBCoupon) response.getResponseObject());
					}

					@Override
					public void onFailedResponse(GBCouponingApiManager.RequestType couponType, GBCouponingResponse response) {
						// A failed coupon fetch only logs; no not-found screen is shown.
						Log.d(TAG, "The coupon was not found");
					}
				});
				break;
			default:
                DataManager.instance().getItemById(this,contextBundle.getGbLinkScheme().getSectionId(),
                        contextBundle.getGbLinkScheme().getItemId(), contextBundle);
                break;
		}
	}

	private void processItemByUrlLink(GBLinkContextBundle bundle) {
		String url = getAppBaseURL() +
				"/apiv3/getItemByUrl/" +
				bundle.getGbLinkScheme().getSectionId() + "/" +
				bundle.getGbLinkScheme().getUrl();
		DataManager.instance().getItemByUrl(this, url, bundle);
	}

	/**
	 * Runs only with an Activity context. An ITEM_BY_URL link whose original link is http(s) falls
	 * back to the in-app browser. An ITEM_BY_ID link with both ids is looked up in the local cache
	 * first. Everything else, or a cache miss, goes to the root screen for links from another app
	 * and to the not-found page otherwise.
	 */
	public void processItemNotFound(GBLinkContextBundle bundle) {
		if (bundle != null && bundle.getContext() != null && bundle.getContext() instanceof Activity) {
			if (Utils.isStringValid(bundle.getOriginalLink()) && isResourceUrlValid(bundle.getOriginalLink())
					&& bundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_URL) {
                // Item has not been retrieved we just try to open it in the internal browser
				IntentUtils.startInternalBrowser((Activity) bundle.getContext(), bundle.getOriginalLink(), bundle.getGbLinkScheme().getUrl(), NavigationAnimationUtils.getAnimationType(bundle));
            } else {
				// Try to check the itemId exist in the cache
				if (bundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_ID
						&& Utils.areStringValid(bundle.getGbLinkScheme().getItemId(),
							bundle.getGbLinkScheme().getSectionId())) {
						// The cache key is the section's type string followed by the item id,
						// matching how DataManager keys its cached items.
						String typeIdForCache = DataManager.getTypeStringOfItemFromCache(bundle.getGbLinkScheme().getSectionId());
						typeIdForCache += bundle.getGbLinkScheme().getItemId();
						GBItem item = DataManager.instance().getItemByIdInCache(typeIdForCache);
					if (item == null) {
						if (bundle.isFromOtherApp()) {
							navigateToRoot(bundle.getContext());
						} else {
							startNotFoundPage(bundle);
						}
					} else {
						navigateToItem(bundle, bundle.getGbLinkScheme().getSectionId(), item);
					}
				} else {
					if (bundle.isFromOtherApp()) {
						navigateToRoot(bundle.getContext());
					} else {
						startNotFoundPage(bundle);
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless the context is an Activity. The forward animation and its type come from
	 * the bundle; the type is also stored as the "navigationAnimation" extra before the activity
	 * starts. overridePendingTransition must follow startActivity to affect that transition.
	 */
	private void startActivityWithAnimation(Intent i, GBLinkContextBundle bundle) {
		if (bundle.getContext() != null && bundle.getContext() instanceof Activity) {
			Activity activity = (Activity) bundle.getContext();
			int outAnim = 0, inAnim = 0;

			// Get animation
			NavigationAnimation animation = NavigationAnimationUtils.getForwardAnimationFromContext(bundle);

            i.putExtra("navigationAnimation", NavigationAnimationUtils.getAnimationType(bundle));

			// Determine animation
			outAnim = animation.getExitAnimation();
			inAnim = animation.getEnterAnimation();

			// Start the activity
			activity.startActivity(i);
			activity.overridePendingTransition(inAnim, outAnim);
		}
	}

	/**
	 * Carries the bundle's section id and whether the link came from another app. Because it
	 * starts through startActivityWithAnimation, nothing happens for a context that is not an
	 * Activity.
	 */
	private void startNotFoundPage(GBLinkContextBundle bundle) {
		if (bundle.getContext() != null) {
			// Create the new intent
			Intent intent = new Intent(bundle.getContext(), NotFoundActivity.class);

			// Add extras
			intent.putExtra("sectionId", bundle.getSectionId());
			intent.putExtra("isExternalDeepLink", bundle.isFromOtherApp());

			// Start the activity with animation
			startActivityWithAnimation(intent, bundle);
		}
	}

	/**
	 * Only restore-purchase links are ever hidden, and only when in-app purchases are disabled for
	 * the selected store. Null links and every other type return true.
	 */
	public static boolean shouldDisplayLink(GBLinkNavigation link) {
		boolean shouldDisplayLink = true;
		if (link != null && link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE) {
			if (!ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore().getIAPEnabled()) {
				shouldDisplayLink = false;
			}
		}
		return shouldDisplayLink;
	}

}
