/*
 * Dispatches the building of native ad indicators to the Facebook module's factory, the only
 * provider it checks. Every call looks that factory up again. The module must be activated and its
 * factory must claim the ad. Otherwise every build method returns null and isObjectInstanceOf
 * returns false. Calls through the raw factory type are unchecked, which the class-level
 * suppression covers.
 */
package com.obvizo.v2.ads.module;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

/**
 * Hands each native ad to the indicators factory of the ads module that made it (Facebook); an ad
 * no active module knows gets no indicator (null).
 */
@SuppressWarnings("unchecked")
public class NativeAdsIndicatorFactory implements INativeAdsIndicatorsFactory<GBNativeAd> {

    /**
     * Resolves the factory for one ad. For example, with the module deactivated, any ad gives null
     * without the bridge being asked.
     */
    private INativeAdsIndicatorsFactory getFactory(GBNativeAd nativeAd) {
        GBFacebookAdModuleManager facebookAds = GBFacebookAdModuleManager.getInstance();
        if (facebookAds.isModuleActivated()) {
            INativeAdsIndicatorsFactory factory = facebookAds.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory();
            // The Facebook factory itself decides whether the ad is one of its own.
            if (factory.isObjectInstanceOf(nativeAd)) {
                return factory;
            }
        }
        return null;
    }

    @Override
    public boolean isObjectInstanceOf(GBNativeAd nativeAd) {
        // True exactly when a build call for the same ad would reach a factory, as long as the
        // module state stays the same.
        return getFactory(nativeAd) != null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleSlideshow1Indicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        // Each build method repeats the lookup, so it doesn't depend on an earlier
        // isObjectInstanceOf call.
        return factory != null ? factory.buildArticleSlideshow1Indicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleSlideshow2Indicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleSlideshow2Indicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleVisualIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleVisualIndicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleGridIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleGridIndicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleClassicUneIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleClassicUneIndicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleUneHeadlineIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleUneHeadlineIndicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleUneGrid1Indicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleUneGrid1Indicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleUneGrid2Indicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleUneGrid2Indicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleClassicIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleClassicIndicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleCheckerboardLeftImageIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        return factory != null ? factory.buildArticleCheckerboardLeftImageIndicator(nativeAd) : null;
    }

    @Override
    public GBRecyclerViewIndicator<?, ?, ?> buildArticleCheckerboardRightImageIndicator(GBNativeAd nativeAd) {
        INativeAdsIndicatorsFactory factory = getFactory(nativeAd);
        // As in the other layouts, a null result means no indicator is built for this ad.
        return factory != null ? factory.buildArticleCheckerboardRightImageIndicator(nativeAd) : null;
    }
}
