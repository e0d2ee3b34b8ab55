/*
 * Base loader for widgets that hold one ad: the constructor picks an ad format string from widget
 * settings, buildGBWidgetItems asks the ad handler for content on a background thread, and the
 * handler answers through didGetBanner, which replaces the widget's items with one ad item and
 * refreshes on the UI thread. Nothing is requested until a subclass sets adHandler. Splash, native
 * and close callbacks are ignored.
 */
package com.obvizo.v2.ads.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.obvizo.v2.ads.core.widgets.data.GBWidgetAds;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsHandler;

public abstract class WidgetLoaderAds extends WidgetLoader implements AdsHandlerListener {
    private static final String TAG = WidgetLoaderAds.class.getSimpleName();

    protected String handlerFormatString;
    protected int mWidgetAdsFormat;
    protected AbstractAdHandler adHandler;

    public WidgetLoaderAds(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
        mWidgetAdsFormat = WidgetsSettings.getGbsettingsWidgetsCampainAndroidFormat(widgetId);

        // Format 2 maps to the rectangle slot; 1 and any other value fall back to the banner slot.
        switch (mWidgetAdsFormat){
            case 2:
                handlerFormatString = "homeRectangle";
                break;
            case 1:
            default:
                handlerFormatString = "homeBanner";
        }
    }

    public void buildGBWidgetItems()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // Needs an adHandler that also implements IAdsHandler and an Activity context;
                // with a plain Context the request is skipped and no callback arrives.
                if(adHandler != null && mContext instanceof Activity)
                    ((IAdsHandler)adHandler).getWidgetAdContent((Activity)mContext, handlerFormatString);
                return null;
            }
        }.execute();
    }


    @Override
    public void didGetBanner(final View adView)
    {
        // When ads are disabled for the parent section, the result is dropped silently. Otherwise
        // the previous items are cleared so the widget shows only this ad, with an id made of the
        // widget id plus _AD.
        if(!Settings.getGbsettingsSectionsAdsDisabled(mParentSectionWidgetId)) {
            if (adView != null) {
                mWidgetItems.clear();
                GBLog.d(TAG, "didGetBanner");
                mWidgetItems.add(new GBWidgetAds.Builder(mWidgetId, 75).setAdView(adView).setId(mWidgetId + "_AD").setParentWidgetSectionId(mParentSectionWidgetId).build());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshing is posted to the UI thread because the banner can arrive from
                        // the background request.
                        notifyDataRefreshed();
                    }
                });
            } else {
                GBLog.i(TAG, "Didn't get ad view");
            }
        }
    }

    @Override
    public void didFailGetBanner()
    {
        GBLog.d(TAG, "didFailGetBanner");
    }

    protected boolean applyTopBorderToHeader()
    {
        return false;
    }

    @Override
    public void didFailGetSplash() {
        // Not Used
    }

    @Override
    public void didGetSplash(final View adView, boolean needCustomCloseButton, boolean runDelay, AbstractAdHandler adHandler) {
        // Not used
    }

    @Override
    public void didGetNativeAd(GBNativeAd gbNativeAd) {
        // Not Used
    }

    @Override
    public void didClosed() {
        // Not Used
    }
}
