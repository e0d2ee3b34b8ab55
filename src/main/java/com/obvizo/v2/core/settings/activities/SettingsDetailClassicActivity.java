/*
 * Shows a section's credits either as generated HTML in a web view or as styled plain text,
 * depending on a per-section setting. startActivity passes the section id in the intent. onCreate
 * uses the inherited mContent, mNavBar and mSectionId to inflate the layout and add a back button.
 * It pads the container with the section margins, pushes both content views below the nav bar,
 * then hides whichever view is not used. For HTML, formatHtml fills placeholders in a raw template
 * with margins, fonts, colours and the credits text. onStart and onStop keep the application
 * counter and stats tracking in step, and onResume records a Credits page view.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

/**
 * The Class SettingsDetailClassicActivity.
 */
public class SettingsDetailClassicActivity extends GBNavbarActivity  {

    /**
     * Open the settings detail classic screen.
     *
     * @param context the context
     * @param sectionId the section id
     */

    public static void startActivity(Activity context, String sectionId){
        Intent intent = new Intent(context, SettingsDetailClassicActivity.class);

        // The section id travels as the "sectionId" extra.
        intent.putExtra("sectionId", sectionId);

        context.startActivity(intent);
        // Forward lateral animation, paired with the back animation applied in finish.
        context.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's own layout is inflated into the inherited content container.
        getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(SettingsDetailClassicActivity.this, mSectionId);
        // Back simply calls finish, which also plays the reverse animation.
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These margins, read with the true flag, become native padding on the container;
        // formatHtml reads the same getters with false for the CSS margins.
        int marginleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int margintop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginright = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginbottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        ((FrameLayout) findViewById(R.id.settings_detail_classic_container)).setPadding(marginleft, margintop, marginright, marginbottom);


        ObservableWebView webView = (ObservableWebView) findViewById(R.id.settings_detail_classic_webview);
        RelativeLayout.LayoutParams webviewLayoutparams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
        // Both the web view and the scroll view get a top margin equal to the nav bar height, so
        // content starts below the bar.
        webviewLayoutparams.topMargin = mNavBar.getNavBarHeight();
        webView.setLayoutParams(webviewLayoutparams);


        TextView contentTv = (TextView)findViewById(R.id.settings_detail_classic_textview);
        RelativeLayout.LayoutParams tvLayoutparams=(RelativeLayout.LayoutParams)findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
        tvLayoutparams.topMargin = mNavBar.getNavBarHeight();
        findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(tvLayoutparams);



        // RTL only changes the plain text gravity here; the HTML path handles alignment inside
        // formatHtml.
        if(Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            contentTv.setGravity(Gravity.RIGHT);
        }


        // A value of 1 selects the HTML path; any other value shows plain text.
        if(Settings.getGbsettingsSectionsCreditshtml(mSectionId) == 1){

            String html = formatHtml();

            findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

            // Logs the full generated page.
            GBLog.bigString("html", new StringBuilder(html));

            webView.setWebChromeClient(new CustomWebChromeClient());
            // No JavaScript interface names are given to this client. Every link navigation is
            // handed to the default browser and returns true, so the web view stays on the credits
            // page.
            webView.setWebViewClient(new CustomWebViewClient(){
                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[0];
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    IntentUtils.startDefaultBrowser(SettingsDetailClassicActivity.this, url,mSectionId );
                    return true;
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setAllowFileAccess(true);




            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            final String mimeType = "text/html";
            final String encoding = "UTF-8";

            // Relative links and resources in the content resolve against the application base
            // URL.
            webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, mimeType, encoding, null);
            // An ARGB colour with alpha 1 gives an almost fully transparent background, so the
            // container behind shows through.
            webView.setBackgroundColor(0x01000000);

            // The mixed content setting exists only from API 21, hence the version check.
            if(Utils.hasLollipop_API21()){
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

        }else{
            webView.setVisibility(View.GONE);
            // Plain text path: the credits content is styled with the section's text font colour,
            // typeface and size.
            contentTv.setText(Settings.getGbsettingsSectionsCreditscontent(mSectionId));
            contentTv.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
            contentTv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontFonttype(mSectionId)));
            contentTv.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));
        }

    }




//===================
//===StatsManager===
//===================
    @Override
    public void onStart() {
        // The counter is raised before tracking starts. onStop lowers it and stops tracking only
        // when it reaches 0, so moving between counted activities keeps tracking running, because
        // the next activity starts before this one stops.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        /**
         * Stop the tracker manager only if the app has really gone to background
         */
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a Credits page view and a "Did Appear" event.
        StatsManager.getInstance().trackPageView("Credits");
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "Credits");
        FacebookManager.getInstance().activateInstallTracker(this);
    }








    /**
     * Builds the page from the raw template by replacing bracketed tokens: margins read with the
     * false flag become CSS lengths, e.g. a left margin of 12 becomes "12px" for [MARGINLEFT].
     */
    private String formatHtml(){
        int Margin_Top = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int Margin_Bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int Margin_Left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int Margin_Right = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        String creditsHtmlContent = Settings.getGbsettingsSectionsCreditscontent(mSectionId);

        // Only opening tags written exactly as "<img " or "<iframe " get the extra attributes.
        // Line breaks then become <br>; CRLF is tried first, so "a\r\nb" gives "a<br>b" with one
        // break.
        creditsHtmlContent = creditsHtmlContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ").replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        creditsHtmlContent = creditsHtmlContent.replaceAll("(\r\n|\n)", "<br>");



        String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);
        String viewportSizeX = "device-width";

        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", viewportSizeX ));
        // Pattern.quote is needed because brackets are regex syntax; without it, "[MARGINLEFT]"
        // would match single characters.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), Margin_Left + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), Margin_Right + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), Margin_Top+ "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), Margin_Bottom+ "px");
        // Padding placeholders are always zero.
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");

        String textFontName = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        float textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textFont = Utils.fontCss(textFontName, textFontSize, textFontColor);

        boolean is_rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // For RTL sections the text font CSS is built with a "right" alignment; otherwise the
        // plain font CSS is used.
        String textFontAlign = is_rtl ? Utils.fontCss(textFontName, textFontSize, textFontColor,"right") : textFont;
        // The font-face CSS points at the absolute URL of the section's detail text font.
        String fontfacereplace = String.format("%s", Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))));

        html = html.replace("[FONT-FACE]", fontfacereplace  );
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontAlign);


        int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // The list background opacity is applied to the colour before it is turned into CSS.
        backgroundColor = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        String backgroundColorHex = UiUtils.colorForCss(backgroundColor);

        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), backgroundColorHex);


        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        String borderColorHex = UiUtils.colorForCss(borderColor);

        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), borderColorHex);
        // Border width is fixed at one pixel.
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");
        
        // The content is inserted last with a literal replace, so bracketed tokens or $ signs
        // inside the credits text are not treated as placeholders or regex groups.
        html = html.replace("[CONTENT]", creditsHtmlContent);
        
        return html;
    }



    @Override
    public boolean isNavbarCollapsed() {
        // Reports a collapsed nav bar to the base activity.
        return true;
    }


    @Override
    public void finish() {
        super.finish();
        // Reverse lateral animation, mirroring the one set in startActivity.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
