/*
 * Shows a "scratch" home page as HTML in a WebView and turns the page's link taps into native
 * actions. onCreate fetches the HTML from DataManager, injects a small script defining
 * gbGoToSection, registers the Java bridge under the name AndroidFunction, and loads the page
 * against the scratch base URL. Each navigation the page attempts goes through
 * shouldOverrideUrlLoading. Go-to-section requests reach the bridge, which opens HomeRootActivity
 * with a sectionId extra. Any other URL goes to interpretUrl, which picks a handler by prefix:
 * mail, phone, SMS, maps, app launch, share, external browser, internal link or custom tab. The
 * handlers read query values through the findParam regex helper.
 */
package com.obvizo.v2.core.roots.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScratchRootBrowsingActivity extends AbsRootBrowsingActivity {

    private static final String TAG = ScratchRootBrowsingActivity.class.getSimpleName();
    /**
     * This one bridge instance is both exposed to JavaScript and called directly from the URL
     * handlers, so every section request ends in openSectionId.
     */
    final ScratchJavaScriptInterface javaScriptInterface = new ScratchJavaScriptInterface(this);

    // ============================================================================================
    // INITIALIZATION
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater;
        mInflater = getLayoutInflater();
        mInflater.inflate(R.layout.browsing_root_scratch_activity, getMenuContainer(), true);

        ObservableWebView webview = (ObservableWebView) findViewById(R.id.from_scratch_webview);
        String data = DataManager.instance().getHTML(Settings.getGbsettingsRootScratchControllerurl());
        //If data is not null we call the replace method
        if(data != null) {
            data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
        }
        GBLog.d(TAG, data);
        // The name "AndroidFunction" must match both the injected script and
        // getJavascriptInterfaceNames below; changing one without the others breaks gbGoToSection
        // calls from the page.
        webview.addJavascriptInterface(javaScriptInterface, "AndroidFunction");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccess(true);

        // The trailing slash makes relative paths in the HTML resolve under the scratch root
        // rather than beside it.
        webview.loadDataWithBaseURL(DataManager.instance().getRootScratchBaseUrl() + "/", data, "text/html", "UTF-8", null);

        webview.setWebChromeClient(new WebChromeClient());

        webview.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[] {"AndroidFunction"};
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(url);
                if(m.find()){
                    String sectionId =  m.group(1);

                    if(isRequestFormatCorrect(sectionId,url)){
                        // it's gbGoToSection(ID) or a gotosection link => use JS function
                        javaScriptInterface.gbGoToSection(sectionId);
                    }else{
                        // it's another link
                        interpretUrl(url);
                    }
                }else {
                    // it's another link
                    interpretUrl(url);
                }

                // Returning true for every URL means the WebView itself never navigates; all link
                // handling happens natively.
                return true;
            }
        });
        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webview.setVerticalScrollBarEnabled(false);
        if (Utils.hasLollipop_API21()) webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // A launch that carries a sectionId extra is forwarded straight to HomeRootActivity.
        String arg = getIntent().getStringExtra("sectionId");
        if(arg != null)
            openSectionId(arg);
    }

    @Override
    public void openSectionId(String sectionId) {
        Intent intent = new Intent(this, HomeRootActivity.class);
        intent.putExtra("sectionId", sectionId);
        startActivity(intent);
    }

    /**
     * It verifies the url request structure
     * @param sectionId the section id found in the url
     * @param url the requested url
     * @return true if the url is a go-to-section request for this section id
     */
    private boolean isRequestFormatCorrect(String sectionId, String url){
        // The comparison is exact, so only these two literal forms for this id count; any extra
        // parameter or whitespace sends the URL to interpretUrl.
        return (url.contentEquals("gbGoToSection('" + sectionId + "')") || url.contentEquals("obvizo://gotosection?id=" + sectionId));
    }

    /**
     * This method is to interpret the URL
     * @param url the requested url
     * @return true if the url was handled
     */
    private boolean interpretUrl(String url){
        // Prefix checks use the decoded form. The mail, SMS and external-browser handlers receive
        // the raw url, and the SMS and external-browser handlers decode their own parameters.
        String decodedUrl;
        try {
            // the URL may contain accents or special characters, and we need to decode it
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
            decodedUrl = url;
        }
        if (decodedUrl.contains("market://")) {
            // -- TO PLAY STORE
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl)));
            } catch (ActivityNotFoundException e) {
                GBLog.w(TAG, e.toString());
            }
        } else if (decodedUrl.startsWith("mailto:")) {
            // -- TO MAIL
            startMail(url);
        } else if (decodedUrl.startsWith("tel:")) {
            // -- TO DIAL PHONE NUMBERS
            startTel(decodedUrl);
        } else if (decodedUrl.startsWith("sms:")) {
            // -- TO OPEN SMS TO SEND AND SMS TO A RECIPIENT
            startSMS(url);
        } else if (decodedUrl.startsWith("obvizo://maps")) {
            // -- TO OPEN MAP
            startMap(decodedUrl);
        } else if (decodedUrl.startsWith("obvizo://openapp")) {
            // -- TO OPEN AN APP
            startApp(decodedUrl);
        } else if (decodedUrl.startsWith("obvizo://gotosection")) {
            // -- TO GO TO SECTION
            startSection(decodedUrl);
        } else if (decodedUrl.startsWith("obvizo://share")) {
            // -- TO SHARE
            share(decodedUrl);
        } else if (decodedUrl.startsWith("obvizo://openExternal")) {
            // -- TO OPEN IN EXTERNAL BROWSER
            startExternalBrowser(url);
        }else {
            // -- TO OPEN A NATIVE DETAIL VIEW
            // -- OR CUSTOM TAB BROWSER
            try{
                // The link manager gets the first chance at any remaining URL; only if it declines
                // does an http or https URL open in a custom tab. False is returned when neither
                // applies or an exception is caught, though the WebView client ignores the result.
                if(GBLinksManager.instance().processInternalLink(decodedUrl, GBLinkContextBundle.createWebviewContext(this, decodedUrl, null))){
                    return true;
                } else if (decodedUrl.startsWith("http"))
                {
                    // -- OPEN WITH CUSTOM TAB
                    startCustomTabBrowser(decodedUrl);
                    return true;
                }
            }catch (Exception e) {
                GBLog.w(TAG, e.toString());
            }
            return false;
        }
        return true;
    }

    private void startExternalBrowser(String url)
    {
        String tempUrl = findParam(url, ".*[?&]url=([^&]+)", null);
        //set default url
        String newUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", tempUrl);

        String finalUrl = newUrl;
        if(newUrl!=null)
        {
            try {
                finalUrl = URLDecoder.decode(newUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(finalUrl));
            if (intent.resolveActivity(getPackageManager()) != null)
            {
                startActivity(intent);
            }
        }
    }

    private void share(String url)
    {
        // Missing text or link parameters become empty strings before being handed to the share
        // helper.
        String param_text = findParam(url, ".*[?&]text=([^&]+)", "");
        String param_link = findParam(url, ".*[?&]link=([^&]+)", "");

        IntentUtils.share(this, param_text, param_link, "", null);

    }

    /**
     * The localized cancel button is always added; the neutral and positive buttons appear only
     * when their titles are non-null, so a null title hides that button.
     */
    private void showAlert(String title, String message, DialogInterface.OnClickListener negativeButtonAction,
                           DialogInterface.OnClickListener positiveButtonAction, String positiveButtonTitle,
                           DialogInterface.OnClickListener neutralButtonAction, String neutralButtonTitle)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        // -- CANCEL BUTTON
        builder.setNegativeButton(Languages.getCancel(), negativeButtonAction);

        if(neutralButtonTitle != null) {
            builder.setNeutralButton(neutralButtonTitle, neutralButtonAction);
        }

        if(positiveButtonTitle != null) {
            builder.setPositiveButton(positiveButtonTitle, positiveButtonAction);
        }
        builder.show();
    }

    /**
     * Returns group 1 of the first match, or the default when nothing matches. Patterns that start
     * with the greedy ".*" land on the last occurrence, so ".*[?&]id=([^&]+)" on "a?id=1&id=2"
     * gives "2"; values stop at the next '&'.
     */
    private String findParam(String urlString, String paramString, String defaultString)
    {
        String result = defaultString;

        Pattern pattern = Pattern.compile(paramString);
        Matcher matcher = pattern.matcher(urlString);

        if(matcher.find()){
            result = matcher.group(1);
        }

        return result;
    }

    private void startSection(String url) {

        // The id is read from the already decoded URL and passed to the bridge directly, with no
        // JavaScript round trip.
        String sectionId = findParam(url, ".*[?&]id=([^&]+)", null);

        if(sectionId != null){
            javaScriptInterface.gbGoToSection(sectionId);
        }
    }

    private void startApp(String url) {
        // -- params : scheme / url
        String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
        String url_s = findParam(url, ".*[?&]url=([^&]+)", "");

        // The scheme value itself is the URI launched. When no app handles it, the url parameter
        // opens in a custom tab instead, and it may be empty.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));

        try
        {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            startCustomTabBrowser(url_s);
        }
    }

    private void startMap(String url) {
        String uri = url.replaceFirst("obvizo://", "https://maps.google.com/");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private void startTel(String param) {
        IntentUtils.dialNumber(this, param);
    }

    private void startSMS(String url) {
        // The address is the text after "sms:" up to the first '&' or '?'. For
        // "sms:123%204?body=Hi%20there" this gives "123 4" with body "Hi there"; if decoding
        // throws, the encoded values are kept.
        String address = findParam(url, "sms:([^&\\?]+)", "");
        String bodyex = findParam(url, ".*[?&]body=([^&]+)", "");
        String body = bodyex;
        try {
            address = URLDecoder.decode(address, "UTF-8");
            body = URLDecoder.decode(bodyex, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", address);
        smsIntent.putExtra("sms_body", body);

        DialogInterface.OnClickListener negativeListener = null;
        // The SMS screen opens only after the user confirms a dialog that shows the recipient
        // address; cancel simply dismisses it.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        };
        DialogInterface.OnClickListener neutralListener = null;

        showAlert(Languages.getPluginAlertSMSTitle(), address, negativeListener, positiveListener, "OK", neutralListener, null);
    }

    private void startMail(String url) {
        MailTo mt = MailTo.parse(url);
        String target = url;

        // When any of recipient, subject or body is present, the mailto URI is rebuilt with
        // subject and body re-encoded through Uri.encode; otherwise the original URL is used
        // unchanged.
        if (Utils.isStringValid(mt.getTo()) || Utils.isStringValid(mt.getSubject()) || Utils.isStringValid(mt.getBody()))
            target = String.format("mailto:%s?subject=%s&body=%s", mt.getTo() == null ? "" : mt.getTo(), encodeMailParam(mt.getSubject()), encodeMailParam(mt.getBody()));

        Uri uri = Uri.parse(target);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        startActivity(Intent.createChooser(emailIntent, null));
    }

    /**
     * Null becomes an empty string so the formatted mailto never contains the word "null".
     */
    private static String encodeMailParam(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    private void startCustomTabBrowser(String url){
        IntentUtils.startInternalBrowser(
                this, url, "0", NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
    }

    // ============================================================================================
    // GETTERS
    // ============================================================================================

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SCRATCH;
    }

    @Override
    protected AbsRootMenuView getRootMenuView() {
        return null;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 0;
    }

    /**
     * The script defines a global gbGoToSection that page links can call; it forwards the id to
     * the registered bridge.
     */
    private String getJavascriptForScratchHome(){
        String pattern = "<script language=\"javascript\">" +
                "function gbGoToSection(id_section) {" +
                "AndroidFunction.gbGoToSection(id_section);" +
                "}" +
                "</script>";
        return pattern;
    }
    // ============================================================================================
    // JAVASCRIPT SETUP
    // ============================================================================================

    public static class ScratchJavaScriptInterface {

        public AbsRootBrowsingActivity mActivity;
        ScratchJavaScriptInterface(AbsRootBrowsingActivity activity) {
            mActivity = activity;
        }

        /**
         * The annotation is what makes this method reachable from page JavaScript on Android 4.2
         * and later.
         */
        @JavascriptInterface
        public void gbGoToSection(String sectionId) {
            GBLog.d(TAG, "Going to section " + sectionId);
            mActivity.openSectionId(sectionId);
        }
    }
}
