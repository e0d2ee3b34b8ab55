/*
 * Binds an HTML widget cell: per-widget settings give the height, iframe removal, script and
 * scroll options, and the HTML comes from DataManager using the widget's section URL. Every link
 * the page tries to open is caught by a WebViewClient and sent to a YouTube player, the internal
 * link handler, the in-app browser or a generic view action. A static id of the last loaded
 * widget, shared by all instances, keeps the same widget from being reloaded until
 * resetLastWebviewLoaded clears it. Each refresh also registers an observer on the YouTube
 * player's error LiveData, removing the one this indicator added before.
 */
package com.obvizo.v2.core.widgets.custom.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.WidgetHtmlWebview;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.custom.views.WHtmlClassicCell;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GBWidgetHtmlClassicIndicator extends WidgetBaseIndicator {

    private final static String TAG = "GBWidgetHtmlClassicIndicator";
    // Id of the last widget whose html was loaded, to avoid reloading the same content
    private static String mWidgetIdLastLoad = "";
    // Observer last registered by this indicator on the shared YouTube error LiveData
    private Observer<YoutubePlayerActivity.YoutubeInitializationResponse> mYoutubeErrorObserver;

    public GBWidgetHtmlClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WHtmlClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> vh, CommonListCellBaseUIParameters uiParameters) {
        ((WHtmlClassicCell) vh.itemView).initUI((WHtmlClassicCell.WCustomUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int type) {
        super.refreshCell(vh, adapter, uiParameters, position, type);

        final WHtmlClassicCell cell = (WHtmlClassicCell) vh.itemView;
        final WHtmlClassicCell.WCustomUIParameters widgetUiParameters = (WHtmlClassicCell.WCustomUIParameters) uiParameters;

        // Manage margins for the cell
        manageMargins(cell, widgetUiParameters);

        // Falls back to 120 dp when the stored height is below 1: a stored 0 gives 120 dp, a
        // stored 200 gives 200 dp, and either is then converted to pixels.
        int height = 120;
        final int dbHeight = WidgetsSettings.getGbsettingsWidgetsHeight(widgetUiParameters.mWidgetId);
        if (dbHeight >= 1) height = dbHeight;
        height = UiUtils.convertDpToPixel(height);

        final boolean disableIframe = WidgetsSettings.getGbsettingsWidgetsiframeDisabled(widgetUiParameters.mWidgetId);
        final boolean disableScript = WidgetsSettings.getGbsettingsWidgetsScriptDisabled(widgetUiParameters.mWidgetId);
        final boolean enableScroll = WidgetsSettings.getGbsettingsWidgetsScrollEnabled(widgetUiParameters.mWidgetId);

        final WidgetHtmlWebview webview = cell.getWebView();

        // The webview's own params object gets the new height and is then assigned to the cell
        // itself.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview.getLayoutParams();
        params.height = height;
        cell.setLayoutParams(params);
        webview.setScrollEnabled(enableScroll);

        String shtml = DataManager.instance().getHTML(WidgetsSettings.getGbsettingsSectionsSectionurl(widgetUiParameters.mWidgetId));

        final WebSettings webSettings = webview.getSettings();
        // JavaScript stays on unless the widget's settings disable scripts.
        webSettings.setJavaScriptEnabled(!disableScript);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);

        // Mixed content mode only exists from API 21, so older devices keep their default.
        if (Utils.hasLollipop_API21()) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.setWebChromeClient(new CustomWebChromeClient());
        // A new client is installed on every refresh and captures this cell; every path returns
        // true, so the WebView never loads a clicked URL itself.
        webview.setWebViewClient(new CustomWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Null or empty URLs are swallowed without any action.
                if (url == null || url.length() <= 0) return true;

                GBLog.d(TAG, "shouldOverrideUrlLoading = " + url);

                try {
                    // A URL carrying the YouTube id parameter opens the player instead of any
                    // page.
                    final String youtubeId = getYoutubeUrl(url);
                    if (youtubeId != null) {
                        startYoutubeStandAlonePlayer(cell.getContext(), youtubeId, url);
                    } else {
                        // Links the links manager handles as internal stop here.
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(cell.getContext(), url, widgetItem.getParentWidgetSectionId())))
                            return true;
                        // Valid URLs open in the internal browser only when the context is an
                        // Activity; otherwise a URL exactly equal to the app base URL plus "/" is
                        // ignored and anything else goes to a generic view action.
                        if (URLUtil.isValidUrl(url) && (cell.getContext() instanceof Activity)) {
                            IntentUtils.startInternalBrowser((Activity) cell.getContext(), url, widgetItem.getParentWidgetSectionId());
                        } else {
                            if (url.contentEquals(GBLinksManager.getAppBaseURL() + "/")) {
                                return true;
                            }
                            IntentUtils.doActionView(cell.getContext(), url);
                        }
                    }
                } catch (Exception e) {
                    // Failures while routing are only logged, and the URL is still reported as
                    // handled.
                    GBLog.w(TAG, e.getMessage());
                }

                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // No JavaScript interfaces are exposed to the page.
                return new String[]{};
            }
        }
        );

        // When no HTML is available, the webview keeps whatever it showed before.
        if (shtml != null) {

            String html = shtml;

            if (disableIframe) {
                html = removeIframeFromHtml(html);
            }

            // The field is static, so the load is skipped whenever this widget id was the last one
            // loaded by any instance; resetLastWebviewLoaded forces the next load.
            if (!mWidgetIdLastLoad.contentEquals(widgetUiParameters.mWidgetId)) {
                // Relative URLs in the HTML resolve against the app base URL.
                webview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null /*history url*/);
                mWidgetIdLastLoad = widgetUiParameters.mWidgetId;
            }
        }

        // The observer is registered on every refresh, so each bind of a cell inside an Activity
        // replaces the observer this indicator registered before on the shared LiveData.
        if (cell.getContext() instanceof Activity) {
            initYoutubeErrorObserver((Activity) cell.getContext());
        }
    }

    /**
     * Only the observer last registered by this indicator is removed, so each indicator keeps at
     * most one on the shared LiveData; the new one follows the activity's lifecycle, which
     * requires the activity to be a LifecycleOwner.
     */
    private void initYoutubeErrorObserver(final Activity activity) {
        if (mYoutubeErrorObserver != null) YoutubePlayerActivity.Companion.getErrorReasonLiveData().removeObserver(mYoutubeErrorObserver);
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe((LifecycleOwner) activity, mYoutubeErrorObserver = new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response == null) return;

                if (response.getErrorReason() != null) {
                    // Recoverable errors show the error dialog with request code 0, others are
                    // only logged; either way a valid video URL in the response is then opened
                    // with a view action.
                    if (response.getErrorReason().isUserRecoverableError()) {
                        response.getErrorReason().getErrorDialog(activity, 0).show();
                    } else {
                        final String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                        GBLog.w(TAG, errorMessage);
                    }
                }
                if (Utils.isStringValid(response.getVideoUrl())) {
                    IntentUtils.doActionView(activity, response.getVideoUrl());
                }
            }
        });
    }

    @Override
    public WHtmlClassicCell.WCustomUIParameters getUIParameters(final String sectionId) {
        final WHtmlClassicCell.WCustomUIParameters parameters = new WHtmlClassicCell.WCustomUIParameters();
        parameters.generateWidgetParameters(sectionId, getObjectData().getWidgetId());
        return parameters;
    }

    /**
     * Each match runs from "<iframe " to the first "/>" or "</iframe>" and all its copies are
     * removed, e.g. "<p>a</p><iframe src=x></iframe>" becomes "<p>a</p>".
     */
    private String removeIframeFromHtml(final String html) {
        String result = html;
        final Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
        final Matcher matches = pattern.matcher(html);
        while (matches.find()) {
            result = result.replace(matches.group(), "");
        }
        return result;
    }

    /**
     * Returns the value of the first matching parameter, cut at the next "?" or "&", or null when
     * there is none; for a URL ending in that parameter set to abc&x=1 the result is abc.
     */
    private String getYoutubeUrl(final String url) {
        final Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        final Matcher matches = pattern.matcher(url);
        while (matches.find()) {
            return matches.group(1);
        }
        return null;
    }

    private void startYoutubeStandAlonePlayer(final Context context, final String youtubeId, final String url) {
        // An empty id starts nothing; otherwise the music service is stopped before the player
        // opens.
        if (youtubeId == null || youtubeId.length() <= 0) return;
        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(context, youtubeId, url);
    }

    /**
     * Clears the shared id so the next refresh of any widget loads its HTML again.
     */
    public static void resetLastWebviewLoaded() {
        mWidgetIdLastLoad = "";
    }
}
