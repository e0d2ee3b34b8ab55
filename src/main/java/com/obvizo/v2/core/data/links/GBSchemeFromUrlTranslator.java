package com.obvizo.v2.core.data.links;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns an app or CMS url into a GBLinkScheme. Main slugs are resolved first, then CMS urls are
 * parsed by path and query, and other urls are matched to a section by the links manager.
 */
public class GBSchemeFromUrlTranslator extends GBSchemeBaseTranslator {
    
    /**
     * First path components that isProtectedActionWithRelativePath reports as protected. Matching
     * is exact and case sensitive.
     */
    private static final String[] PRIVATE_ACTIONS = {"login", "logout"};

    @Override
    public GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle) {

        /* GB Link Scheme creation from input URL. */
        GBLinkScheme urlScheme = processLinkCreation(url, contextBundle);

        /* Return GB Link Scheme created. */
        return urlScheme;
    }

    /**
     * Method used to create a GB Link Scheme from the input URL.<br />
     * 
     * @param inputUrl
     *            The link to be used to generate the parsable url scheme.
     * @return The GB Link Scheme generated from the input URL.
     */
    private GBLinkScheme processLinkCreation(String inputUrl, GBLinkContextBundle contextBundle) {

        /* Variable declaration. */
        String linkUrl = inputUrl;
        String cmsBaseUrl = null;
        GBLinkScheme gbLinkScheme = new GBLinkScheme();

        /* Check if the input url is a main slug link. */
        String mainSlugUrl = getMainSlugUrl(linkUrl);
        // A main slug replaces the whole input url, so everything below parses the url the slug
        // points to, and that url is what gets stored on the scheme.
        if (Utils.isStringValid(mainSlugUrl)) {
            linkUrl = mainSlugUrl;
        }

        /* Check if we have the cms base url in a relative url or not. */
        if (linkUrl.startsWith("/")) {
            // A leading "/" means the url is relative to this app, so the app base url is used as
            // its CMS base.
            cmsBaseUrl = GBLinksManager.getAppBaseURL();
        } else {
            cmsBaseUrl = GBLinksManager.getBaseUrlCorrespondingToUrl(linkUrl);
        }

        /* Check if the url is a CMS url, to get the correct handler. */
        if (Utils.isStringValid(cmsBaseUrl)) {
            /* Process the CMS Link provided. */
            gbLinkScheme = processCMSLink(linkUrl, cmsBaseUrl);
        } else {
            // A non CMS url can still map to a section through the links manager, given the
            // section of the calling context. contextBundle must not be null here.
            String v4SectionIdCorresponding = GBLinksManager.instance().getSectionIdCorresponding(linkUrl,
                            contextBundle.getSectionId());
            if (Utils.isStringValid(v4SectionIdCorresponding)) {
                // With no match the scheme is UNKNOWN, but setUrl below still records the url.
                gbLinkScheme.generateItemUrlScheme(v4SectionIdCorresponding, linkUrl);
            } else {
                /* Handle CMS V4, UNKNOWN url. */
                gbLinkScheme.setType(GBLinkScheme.GBLinkType.UNKNOWN);
            }
        }

        /* Set the url. */
        gbLinkScheme.setUrl(linkUrl);

        /* GB Link Scheme generated and return it. */
        return gbLinkScheme;
    }

    /**
     * Method used to process a CMS Link and get his corresponding GB Link Scheme.
     * 
     * @param inputUrl
     *            The input CMS url.
     * @return The GB Link Scheme corresponding to the CMS input url.
     */
    private GBLinkScheme processCMSLink(String inputUrl, String cmsBaseUrl) {

        /* Variable declaration. */
        GBLinkScheme processedScheme = new GBLinkScheme();
        String relativeUrl = inputUrl.replace(cmsBaseUrl, ""); /* Remove the base url. */

        /* Get the params of the current url. */
        String sectionParam = Utils.findParamInUrl(inputUrl, ".*section=([^&]+)", null); /* Get the section param. */
        // The item pattern needs "?" or "&" before "item=", so a key such as "subitem=" does not
        // match. The section pattern has no such guard, so "subsection=" also matches.
        String itemParam = Utils.findParamInUrl(inputUrl, ".*[?&]item=([^&]+)", null); /* Get the item params. */

        if (!Utils.isStringValid(itemParam)) { /* Check for the item. */
            // A user id is accepted in place of an item, so user links build an item scheme.
            itemParam = Utils.findParamInUrl(inputUrl, ".*[?&]user=([^&]+)", null); /* Get the user param. */
        }

        String categoriesParam = Utils.findParamInUrl(inputUrl, ".*[?&]cat=([^&]+)", null); /* Get the category param. */
        // The first path component names the section as a rewritten url. For "/news/c/3" it is
        // "news".
        String firstPath = getFirstPathOfRelativeUrl(relativeUrl); /* Get first part of the path, for the correct
                                                                     * section ID. */
        String sectionId = getV4SectionIdFromSectionPath(firstPath); /* Get the correct section id. */

        /* Check for extra params to add them in the list. */
        List<String> extraParams = getExtraParams(relativeUrl, firstPath);
        // Extra path params are set before the branches below, because the commerce profile branch
        // reads them through hasExtraPathParams.
        processedScheme.setExtraPathParams(extraParams); /* Set the extra path params. */
        processedScheme.setQparams(exportQParamsUrl(relativeUrl));

        /* Process the link in order to get the link Scheme. */
        if (Utils.isStringValid(sectionParam)) { /* Check for the section param. */
            // Query parameters take priority over path parsing. "?section=5&item=9" builds an item
            // scheme even if the path also contains "/i/".
            if (Utils.isStringValid(itemParam)) { /* Check if the item is valid or not, to make the correct link type. */
                processedScheme.generateItemScheme(sectionParam, itemParam);
            } else {
                // categoriesParam may be null here, meaning a category scheme with no category.
                processedScheme.generateCategoryScheme(sectionParam, categoriesParam);
            }
        } else if (relativeUrl.contains("/i/") && Utils.isStringValid(sectionId)) { /* Process the item case. */
            // The item id is the component right after "/i/". For "/news/i/42?x=1" the captured
            // value is "42", because the pattern stops at "/" and at "?".
            String itemParamCases = Utils.findParamInUrl(inputUrl, ".*\\/i\\/([^\\/?]+)", null); /* Get the item id
                                                                                                * from the path. */
            if (Utils.isStringValid(itemParamCases)) {
                processedScheme.generateItemScheme(sectionId, itemParamCases);
            } else {
                processedScheme.setType(GBLinkScheme.GBLinkType.UNKNOWN);
            }
        } else if (relativeUrl.contains("/c/") && Utils.isStringValid(sectionId)) { /* Process the category case. */
            String categoryParamCases = Utils.findParamInUrl(inputUrl, ".*\\/c\\/([^\\/?]+)", null); /*
                                                                                                    * Get the category
                                                                                                    * from the path.
                                                                                                    */
            if (Utils.isStringValid(categoryParamCases)) {
                processedScheme.generateCategoryScheme(sectionId, categoryParamCases);
            } else {
                // "/c/" with no value after it falls back to the section itself.
                processedScheme.generateSectionScheme(sectionId);
            }
        } else {
            if (Utils.isStringValid(sectionId)) {
                SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(sectionId);
                /* Check the section type to get the specific screen scheme. */
                if (sectionType == SettingsConstants.ModuleType.LOYALTY && inputUrl.contains("#clubcard")) {
                    processedScheme.generateClubCardScreenScheme(sectionId);
                } else if (sectionType == SettingsConstants.ModuleType.PROFILE
                                || sectionType == SettingsConstants.ModuleType.PROFILE_COMMERCE
                                || sectionType == SettingsConstants.ModuleType.PROFILE_ADVANCED) {
                    //Means a specific deeplink into profile section
					if(sectionType == SettingsConstants.ModuleType.PROFILE_COMMERCE && processedScheme.hasExtraPathParams()){                    	
						// A commerce profile with any extra path component opens the details
						// screen, whatever that component is.
						processedScheme.generateCommerceProfileDetailsScheme(sectionId);
					} else {
						// A profile url without "/push" sets no scheme here, so it keeps the
						// default state of a new GBLinkScheme.
						if (inputUrl.contains("/push")) {
							if (inputUrl.contains("(panel:settings)")) {
								processedScheme.generatePushSettingsScreenScheme(sectionId);
							} else {
								processedScheme.generatePushHistoryScreenScheme(sectionId);
							}
						}
					}
                } else if (sectionType == SettingsConstants.ModuleType.COUPONING
                                && inputUrl.contains("/history")) {
                    processedScheme.generateCouponingHistoryScreenScheme(sectionId);
                } else if (sectionType == SettingsConstants.ModuleType.COUPONING
                                && inputUrl.contains("/saved")) {
                    processedScheme.generateCouponingSavedScreenScheme(sectionId);
                } else {
                    processedScheme.generateSectionScheme(sectionId);
                }
            } else if (Utils.isStringValid(firstPath)) {
                // Reached only when the first path is not a known section. A first path that
                // matches none of these names leaves the scheme at its default.
                if (firstPath.contentEquals("login")) {
                    processedScheme.generateLoginScheme();
                } else if (firstPath.contentEquals("logout")) {
                    processedScheme.generateLogoutScheme();
                } else if (firstPath.contentEquals("root")) {
                    processedScheme.generateHomeScheme();
                } else if (firstPath.contentEquals("products")) {
                    processedScheme.generateCommerceProductDetailLink();
                } else if (firstPath.contentEquals("subscribe")) {
                    processedScheme.generateSubscribeScheme();
                } else if (firstPath.contentEquals("restorepurchase")) {
                    processedScheme.generateRestoreScheme();
                }
            }
        }

        /* Return processed Scheme. */
        return processedScheme;
    }

    /**
     * Parses "a=1&b=2" after the first "?" into a map. Pairs without exactly one "=" are dropped,
     * such as "flag" or "a=b=c". A repeated key keeps its last value. Values are not url decoded,
     * and anything after a second "?" is ignored.
     */
    private static Map<String, String> exportQParamsUrl(String url) {
        Map<String, String> queryMap = new HashMap<String, String>();
        String mapValues[] = url.split("\\?");
        String qparams[] = null;
        if (mapValues.length > 1) {
            qparams = mapValues[1].split("&");
            if (qparams.length > 0) {
                for (int i = 0; i < qparams.length; i++) {
                    String param[] = qparams[i].split("=");
                    if (param.length == 2) {
                        queryMap.put(param[0], param[1]);
                    }
                }
            }
        }

        return queryMap;
    }

    /**
     * Method used to get the first part of the link relative url.<br />
     * 
     * @param relativeUrl
     *            The relative url for which we need to get the first path.
     * @return The first part used to define the first path.
     */
    private static String getFirstPathOfRelativeUrl(String relativeUrl) {

        /* Remove the first / from the link to have the correct path. */
        if (relativeUrl.startsWith("/")) {
            // Only one leading slash is removed. For "//x" the first path becomes an empty string.
            relativeUrl = relativeUrl.replaceFirst("/", "");
        }

        /* Get only the path of the relative url without the params. */
        String[] fullRelativeUrlComps = relativeUrl.split("\\?");
        String pathAfterRemovingParams = relativeUrl;
        if (fullRelativeUrlComps.length > 1) {
            pathAfterRemovingParams = fullRelativeUrlComps[0];
        }

        /* Get the first path component of the relative url. */
        String firstPath = null;
        // The query is already stripped, so for "news/c/3?a=b" the first path is "news". The
        // anchor is still attached, and sanitizeSectionName removes it later.
        String[] urlComponents = pathAfterRemovingParams.split("/");
        if (urlComponents.length > 0) {
            firstPath = urlComponents[0];
        }

        /* Return the first path. */
        return firstPath;
    }

    /**
     * Method used to get the extra params of an url, based on the path and the absolute url fetch.<br />
     * 
     * @param absoluteUrl
     *            The absolute url to be scanned.
     * @param firstPath
     *            The first path of the absolute url passed.
     * @return The List of the extra params inside the option, except the first path, which is fixed.
     */
    private static List<String> getExtraParams(String absoluteUrl, String firstPath) {
        /* Variable declaration. */
        List<String> paramsList = new ArrayList<String>();
        // The query string is removed here, so no component keeps it. For
        // "/news/i/42?a=b" the result is ["i", "42"].
        String relativeUrl = absoluteUrl.split("\\?")[0];

        /* Remove the first / from the link to have the correct path. */
        if (relativeUrl.startsWith("/")) {
            relativeUrl = relativeUrl.replaceFirst("/", "");
        }

        /* Get the path components of the relative url. */
        String[] urlComponents = relativeUrl.split("/");
        if (urlComponents.length > 0) {

            /* For each component, if different than the first path, add it to the list of extra params. */
            for (String path : urlComponents) {
                // Every component equal to firstPath is dropped, ignoring case, including repeats
                // later in the path. Empty components from "//" are kept.
                if (!path.equalsIgnoreCase(firstPath)) {
                    paramsList.add(path);
                }
            }
        }

        /* Return the extra params for that specific url. */
        return paramsList;
    }

    /**
     * Method used to get the V4 Section id from the CMS FIRST section path.<br />
     * 
     * @param sectionName
     *            The name of the section on the path of the CMS URL.
     * @return The corresponding section id.
     */
    private static String getV4SectionIdFromSectionPath(String sectionName) {

        String v4SectionId = null;

        /* Check if the section name is a valid string or not. */
        if (Utils.isStringValid(sectionName)) {

            /* Sanitize section name, removing the anchors part. */
            sectionName = sanitizeSectionName(sectionName);

            /* Try to get the section id from the rewrited section url. */
            v4SectionId = GBLinksManager.instance().getSectionIdCorrespondingToRewritedUrl(sectionName);
        }

        /* Return the corresponding V4 section id corresponding. */
        return v4SectionId;
    }

    /**
     * Method used to get the V4 Section id from an RELATIVE URL only.<br />
     * 
     * @param relativeUrl
     *            The RELATIVE url for which we need to get the v4 section id from.
     * @return The section id correspoding to the relative url.
     */
    public static String retrieveV4SectionIdFromRelativeUrl(String relativeUrl) {
        // Null and empty input give null, because getV4SectionIdFromSectionPath checks the first
        // path before looking it up.
        return getV4SectionIdFromSectionPath(getFirstPathOfRelativeUrl(relativeUrl));
    }

    /**
     * Method used to sanitize the section name, removing the last part of the anchor.<br />
     * 
     * @param name
     *            The name that need to be sanitized or not.
     * @return The sanitized section name after removing the anchors part.
     */
    private static String sanitizeSectionName(String name) {
        /* Variable declaration. */
        String sectionName = name;

        /* Remove anchor part and get sectionName from the name. */
        int anchorChar = name.indexOf("#");
        if (anchorChar != -1) {
            // For "news#top" this gives "news". A name starting with "#" becomes empty.
            sectionName = name.substring(0, anchorChar);
        }

        /* Return cleaned section name. */
        return sectionName;
    }

    /**
     * Method used to get the CMS Relative url.<br />
     * 
     * @param url
     *            The url to convert.
     * @return The relative url.
     */
    public static String getCMSRelativeUrl(String url) {
        /* Variable declaration. */
        String relativeUrl = url;

        /* Check if the url requested is already relative or not. */
        if (!relativeUrl.startsWith("/")) {

            /* Get the base CMS url corresponding. */
            String baseCMSUrl = GBLinksManager.getBaseUrlCorrespondingToUrl(relativeUrl);

            /* Check if we have a valid base url for the url or not. */
            if (Utils.isStringValid(baseCMSUrl)) {
                /* Remove the baseUrl for the relative. */
                relativeUrl = relativeUrl.replace(baseCMSUrl, "");
            } else {
                /* Not a CMS Url, return null. */
                relativeUrl = null;
            }
        }

        /* Check if we have a valid CMS relative url to remove the / from the start of the url. */
        if (Utils.isStringValid(relativeUrl) && relativeUrl.startsWith("/")) {
            // Relative urls come back without their leading "/". Non CMS absolute urls come back
            // as null.
            relativeUrl = relativeUrl.replaceFirst("/", "");
        }

        /* Return the url created. */
        return relativeUrl;
    }

    /**
     * Method used to get the MainSlug used inside the url fetched.<br />
     * 
     * @param url
     *            The url for which to try to get main slug.
     * @return The main slug used inside the relative url or null if no main slug used.
     */
    public static String getMainSlugUrl(String url) {

        /* Variable declaration. */
        String mainSlugUrl = null;

        /* Get the CMS Relative url corresponding to the url. */
        String cmsRelativeUrl = getCMSRelativeUrl(url);

        /* Check if we have a valid relative url to detect the main slug. */
        if (Utils.isStringValid(cmsRelativeUrl)) {

            /* Split the cms relative url components. */
            String[] relativeUrlComponents = cmsRelativeUrl.split("/");

            /* The mainslug can contains only 1 path component. */
            if (relativeUrlComponents.length == 1) {

                /* Try to get the main slug correspoding to the only path component. */
                mainSlugUrl = Settings.getGbsettingsMainslugsLinkUrl(relativeUrlComponents[0]);
            }
        }

        /* Return main slug corresponding. */
        return mainSlugUrl;
    }

    /**
     * Method used to check if the following action is protected or not.<br />
     * 
     * @param relativePath
     *            The relative action path to check.
     * @return TRUE if protected, FALSE otherwise.
     */
    public static boolean isProtectedActionWithRelativePath(String relativePath) {
        /* Variable declarations. */
        boolean isProtected = false;
        String looksLikeAParam = relativePath;

        /* Remove the first / from the link to have the correct path. */
        if (looksLikeAParam.startsWith("/")) {
            // Only one leading slash is removed, so "//login" is not matched.
            looksLikeAParam = looksLikeAParam.replaceFirst("/", "");
        }

        /* Check for the extra params included. */
        String urlComponents[] = looksLikeAParam.split("/");
        // Only bare actions count as protected. "login" is protected, but "login/x" is not.
        // "login?x" is not protected either, because the query is not removed.
        if (urlComponents.length == 1) {
            /* Check for each path of the private actions. */
            for (String privateAction : PRIVATE_ACTIONS) {
                // isProtected is reassigned on every pass, so the break is what keeps a match
                // true.
                isProtected = urlComponents[0].contentEquals(privateAction);
                if (isProtected) {
                    break;
                }
            }
        }

        /* Return the final value. */
        return isProtected;
    }
}
