/*
 * Bridges Facebook ads to the generic ad module interfaces: createAd builds a handler kept in a
 * field that getAdHandler later returns, while native ads get a fresh manager per call and one
 * shared indicator factory.
 */
package com.obvizo.v2.ad.facebook.module;

import android.app.Activity;

import com.obvizo.v2.ad.facebook.core.FacebookHandler;
import com.obvizo.v2.ad.facebook.core.FacebookNativeAdsManager;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class GBFacebookAdModuleBridge implements IFacebookAdModuleInterface {

	/**
	 * Replaced on each createAd call and null until the first one, so getAdHandler returns null
	 * unless createAd ran before it.
	 */
	private FacebookHandler handler;
	private INativeAdsIndicatorsFactory<GBFacebookNativeAd> nativeAdsIndicatorsFactory = new FacebookNativeAdsIndicatorFactory();

	@Override
	public void createAd(FacebookItem item, AdsHandlerListener listener) {
		handler = new FacebookHandler(item, listener);

	}

	@Override
	public AbstractAdHandler getAdHandler() {
		return handler;
	}

	/**
	 * Builds a new manager on every call, unlike the indicator factory, which is created once per
	 * bridge and reused.
	 */
	public IAdsBannerManager buildFacebookNativeAdsManager(Activity context, AdsManagerListener listener) {
		return new FacebookNativeAdsManager(context, listener);
	}
	
	public INativeAdsIndicatorsFactory<GBFacebookNativeAd> getFacebookNativeAdsIndicatorFactory(){
		return nativeAdsIndicatorsFactory;
	}

}
