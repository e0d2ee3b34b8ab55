/*
 * Reads the section, item and url parameters with regular expressions, then fills exactly one
 * scheme, with precedence item, category, logout, login, browser. A link matching none of these
 * gets the GBLinkScheme back as newly constructed.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.core.common.utils.Utils;

/**
 * Turns a custom scheme link (e.g. "lgm2016://section=3&item=7", "lgm2016://section=3&cat=1",
 * "lgm2016://login", "lgm2016://browser?url=...&external=1") into a GBLinkScheme.
 */
public class GBSchemeFromCustomTranslator extends GBSchemeBaseTranslator {

    @Override
    public GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle) {
        GBLinkScheme scheme = new GBLinkScheme();
        // The section pattern has no "?" or "&" before it, so it also matches right after "://";
        // the item and url patterns need one of those separators.
        String sectionParam = Utils.findParamInUrl(url, ".*section=([^&]+)", null);
        String itemParam = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
        String urlParam = Utils.findParamInUrl(url, ".*[?&]url=([^&]+)", null);

        // A section overrides everything else: with section 3 and item 7 the item scheme is built,
        // and with section 3 alone the category scheme receives whatever the cat lookup returns,
        // with null as its fallback.
        if (Utils.isStringValid(sectionParam)) {
            if (Utils.isStringValid(itemParam)) {
                scheme.generateItemScheme(sectionParam, itemParam);
            } else {
                scheme.generateCategoryScheme(sectionParam, Utils.findParamInUrl(url, ".*[?&]cat=([^&]+)", null));
            }
        } else if (url.contains("://logout")) {
            scheme.generateLogoutScheme();
        } else if (url.contains("://login")) {
            scheme.generateLoginScheme();
        } else if (url.contains("://browser") && Utils.isStringValid(urlParam)) {
            if (url.contains("external=1")) {
                scheme.generateExternBrowserScheme(urlParam);
            } else {
                scheme.generateInternBrowserScheme(urlParam);
            }
        }
        return scheme;
    }
}
