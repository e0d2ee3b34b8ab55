/*
 * Subclasses map a link and its origin to a GBLinkScheme.
 */
package com.obvizo.v2.core.data.links;

/**
 * Turns a link into a GBLinkScheme.
 */
public abstract class GBSchemeBaseTranslator {

    public abstract GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle);
}
