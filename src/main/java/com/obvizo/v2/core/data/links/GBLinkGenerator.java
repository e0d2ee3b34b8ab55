/*
 * Appends "section=<id>&item=<id>" to the custom scheme; the "&" before item is what the
 * translator's item pattern needs in order to match.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;

/**
 * Builds the app's custom scheme links, read back by GBSchemeFromCustomTranslator.
 */
public class GBLinkGenerator {

    public static String generateItemLink(String sectionId, String itemId) {
        return CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId + "&item=" + itemId;
    }
}
