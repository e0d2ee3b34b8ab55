/*
 * Routes commerce navigation: a link navigation within a Context, a product by id with an optional
 * variant, and section or item links carried in a GBLinkContextBundle. Every method returns
 * nothing.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.content.Context;

import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

/**
 * Opens the commerce links (products, commerce sections and items, profile pages).
 */
public interface ICommerceLinksManagerModule
{
    void processLinkNavigation(Context context, GBLinkNavigation linkNavigation);

    /**
     * @param variantId null for the product's default variant
     */
    void processProductDetails(String productId, String variantId, GBLinkContextBundle bundle);

    void processSectionByTypeLink(GBLinkContextBundle bundle);

    void processItemByIdLink(GBLinkContextBundle bundle);
}
