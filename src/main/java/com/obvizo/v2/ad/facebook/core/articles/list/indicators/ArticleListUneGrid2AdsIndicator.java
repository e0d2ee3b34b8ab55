/*
 * Inherits everything from ArticleListGridAdsIndicator, including the half-row width; only the
 * type differs, for the cells after the une cell.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;

/**
 * Binds a Facebook native ad into a cell of the grid that follows the une cell: the same grid ad
 * cell, two per row.
 */
public class ArticleListUneGrid2AdsIndicator extends ArticleListGridAdsIndicator {

    public ArticleListUneGrid2AdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }
}
