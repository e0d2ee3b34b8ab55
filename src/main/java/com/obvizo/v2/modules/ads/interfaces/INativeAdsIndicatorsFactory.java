/*
 * Per-provider factory that turns a native ad into a recycler indicator for each article list
 * layout. Generics erase T at run time, so a caller holding a plain GBNativeAd uses
 * isObjectInstanceOf to pick the factory that matches. Only then does it call a build method,
 * whose parameter type is T.
 */
package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Builds the list indicators showing a native ad in each article list template.
 */
public interface INativeAdsIndicatorsFactory<T extends GBNativeAd>
{
    boolean isObjectInstanceOf(GBNativeAd nativeAd);

    /**
     * Slideshow, UneGrid and checkerboard layouts each have two builders, numbered 1 and 2 or
     * named for a left or right image, one for each cell kind in the layout.
     */
    GBRecyclerViewIndicator<?, ?, ?> buildArticleSlideshow1Indicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleSlideshow2Indicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleVisualIndicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleGridIndicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleClassicUneIndicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleUneHeadlineIndicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleUneGrid1Indicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleUneGrid2Indicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleClassicIndicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleCheckerboardLeftImageIndicator(T nativeAd);

    GBRecyclerViewIndicator<?, ?, ?> buildArticleCheckerboardRightImageIndicator(T nativeAd);
}
