/*
 * Maps each article-list layout to a Facebook-specific ad indicator. isObjectInstanceOf lets a
 * caller check whether a GBNativeAd belongs to this factory before narrowing it to
 * GBFacebookNativeAd for the build methods. Each build method returns a new indicator of the class
 * matching its layout and hands the ad over unchanged, null included. The factory keeps no fields,
 * so one instance can serve any number of calls in any order.
 */
package com.obvizo.v2.ad.facebook.module

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListCheckerboardLeftImageAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListCheckerboardRightImageAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListClassicAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListClassicUneAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListClassicUneHeadlineAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListGridAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListSlideshowCell1PageAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListSlideshowCell2AdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListUneGrid1AdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListUneGrid2AdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListVisuelsAdsIndicator
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory

/**
 * The type argument fixes every build method's input to GBFacebookNativeAd, so other GBNativeAd
 * subclasses cannot be passed in directly.
 */
class FacebookNativeAdsIndicatorFactory : INativeAdsIndicatorsFactory<GBFacebookNativeAd>{

    /**
     * Also returns false for null, because an is check on null is false, and for any GBNativeAd
     * that is not a GBFacebookNativeAd.
     */
    override fun isObjectInstanceOf(nativeAd: GBNativeAd?): Boolean {
        return nativeAd is GBFacebookNativeAd
    }

    /**
     * A fresh indicator is constructed on every call, so two calls with the same ad give two
     * separate objects.
     */
    override fun buildArticleSlideshow1Indicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListSlideshowCell1PageAdsIndicator(nativeAd)
    }

    override fun buildArticleSlideshow2Indicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListSlideshowCell2AdsIndicator(nativeAd)
    }

    /**
     * The ad may be null here, and it reaches the indicator constructor as is without any check in
     * this factory.
     */
    override fun buildArticleVisualIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListVisuelsAdsIndicator(nativeAd)
    }

    override fun buildArticleGridIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListGridAdsIndicator(nativeAd)
    }

    /**
     * The Une and Une headline layouts use separate indicator classes, so changing one of those
     * classes does not affect the other layout.
     */
    override fun buildArticleClassicUneIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListClassicUneAdsIndicator(nativeAd)
    }

    override fun buildArticleUneHeadlineIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListClassicUneHeadlineAdsIndicator(nativeAd)
    }

    /**
     * The two Une grid variants map one to one onto their own indicator classes, each receiving
     * the same ad argument.
     */
    override fun buildArticleUneGrid1Indicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListUneGrid1AdsIndicator(nativeAd)
    }

    override fun buildArticleUneGrid2Indicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListUneGrid2AdsIndicator(nativeAd)
    }

    /**
     * Unlike the Une variants, the plain classic layout has its own indicator class.
     */
    override fun buildArticleClassicIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListClassicAdsIndicator(nativeAd)
    }

    /**
     * The left-image and right-image checkerboard builders differ only in the indicator class they
     * construct.
     */
    override fun buildArticleCheckerboardLeftImageIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListCheckerboardLeftImageAdsIndicator(nativeAd)
    }

    /**
     * Same pattern as the left-image builder, with the ad passed through without any change.
     */
    override fun buildArticleCheckerboardRightImageIndicator(nativeAd: GBFacebookNativeAd?): GBRecyclerViewIndicator<*, *, *> {
        return ArticleListCheckerboardRightImageAdsIndicator(nativeAd)
    }
}
