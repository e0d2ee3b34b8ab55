/*
 * One client keeps the first host of the web view it serves, and compares every later visited URL
 * with it.
 */
package com.obvizo.v2.core.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's web views. The Javascript interfaces that the web view exposes are
 * removed once it navigates to another host than the one of its first page, so that no outside
 * page can call them.
 */
public abstract class CustomWebViewClient extends WebViewClient {

    /**
     * A separate flag is needed because the first host may itself be null, so null cannot mean
     * unset.
     */
    private boolean mFirstPageLoaded = false;
    private String mFirstPageHost;

    /**
     * Names under which the web view's Javascript interfaces were added.
     */
    protected abstract String[] getJavascriptInterfaceNames();

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        if (!mFirstPageLoaded) {
            mFirstPageLoaded = true;
            mFirstPageHost = host;
        } else if (!TextUtils.equals(host, mFirstPageHost)) {
            for (String name : getJavascriptInterfaceNames()) {
                view.removeJavascriptInterface(name);
            }
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
