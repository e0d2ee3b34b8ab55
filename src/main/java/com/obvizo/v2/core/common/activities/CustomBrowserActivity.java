/*
 * Hosts an in-app web browser inside the shared navigation-bar layout, loading the address passed
 * in the "url" extra. onCreate configures the WebView and installs two clients: a chrome client
 * that answers geolocation prompts and page file pickers, and a web view client that decides, link
 * by link, whether the page loads in place or is handed to another app, the external browser, the
 * Google Docs viewer or the YouTube player. A file-picker callback is parked in a field until
 * onActivityResult returns the chosen files. The lifecycle methods keep a shared count of started
 * activities to start and stop stats tracking, and finish can reopen app navigation when the
 * screen was launched from a notification.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomBrowserActivity extends GBNavbarActivity {

    
    /**
     * Assigned in onCreate after the navbar buttons are added; their click listeners read it only
     * when clicked, so the order is harmless.
     */
    private ObservableWebView mWebview;
    /**
     * Single-URI upload callback completed by the request code 2888 branch of onActivityResult,
     * then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser, held until onActivityResult with request
     * code 1 delivers the selection or a newer chooser request replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Fallback result in the 2888 branch when the result intent is null.
     */
    private Uri mCapturedImageURI = null;

    private static final String TAG = CustomBrowserActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);

        // Vertical navigation, which is the default when no "navigationAnimation" extra is given,
        // gets a close icon and the other types get a back icon; both just finish.
        CommonNavbarButton btnClose = isVerticalNavigation() ? CommonNavbarButton.createCloseButton(this, mSectionId) : CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(btnClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final CommonNavbarButton btnPrevious = CommonNavbarButton.createPreviousButton(this, mSectionId);
        final CommonNavbarButton btnNext = CommonNavbarButton.createNextButton(this, mSectionId);
        
        // The history buttons are always created, because onLoadResource enables and disables
        // them, but they are only placed on the bar when the section does not hide them.
        if (!Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId)) {
        	mNavBar.addRightButton(btnPrevious, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebview.goBack();
                }
            });
        	
        	mNavBar.addRightButton(btnNext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebview.goForward();
                }
            });
        }
        
        mWebview = (ObservableWebView) findViewById(R.id.custom_browser_webview);
        // Pushes the web view down by the navbar height so the top of the page is not covered by
        // the bar.
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        parms.topMargin = mNavBar.getNavBarHeight();
        mWebview.setLayoutParams(parms);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
            mWebview.getSettings().setBuiltInZoomControls(true);    
        }
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.requestFocus(View.FOCUS_DOWN);
        // Exposes the video bridge to page scripts as "VideoHTML5"; the script injected by
        // handleHTM5Videos calls VideoHTML5.viewVideo through this name.
        mWebview.addJavascriptInterface(new HTML5VideoInterface(this), "VideoHTML5");

        if (Utils.hasLollipop_API21()) {
            // Compatibility mode lets an HTTPS page still load some HTTP subresources.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        mWebview.setWebChromeClient(new WebChromeClient() {

            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog cannot be cancelled, so the callback always receives an answer; the
                // last false in invoke means the choice is not remembered for later requests from
                // the origin.
                new AlertDialog.Builder(CustomBrowserActivity.this)
                        .setTitle(origin)
                        .setMessage(Languages.getLocation())
                        .setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            // For Lollipop 5.0+ devices
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Only one chooser request is held at a time: an older pending callback receives
                // null so WebView is not left waiting, and is then replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                // When the page declares at least one accept type, those MIME types are forwarded
                // and multiple selection is allowed; otherwise the picker accepts any type with no
                // multiple-selection flag.
                if (Utils.hasLollipop_API21()) {
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                        if (fileChooserParams.getAcceptTypes().length > 0) {
                            String[] acceptedMimeType = fileChooserParams.getAcceptTypes();
                            contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedMimeType);
                            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                    }
                }
                // An empty array adds no extra choices beyond the content picker.
                Intent[] intentArray = new Intent[0];

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Request code 1 routes the result to the mFilePathCallback branch of
                // onActivityResult; returning true tells WebView the callback will be completed
                // later.
                startActivityForResult(chooserIntent, 1);

                return true;

            }

            // Returning true marks every console message as handled; the three-argument overload
            // it forwards to has an empty body, so messages go nowhere.
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                return true;
            }

            public void onConsoleMessage(String message, int lineNumber, String sourceID) { }
        });

        mWebview.setDownloadListener(new CustomDownloadListener());
        mWebview.setWebViewClient(new CustomWebViewClient() {
            
            @Override
            public void onLoadResource(WebView view, String url) {
            // Called for each resource as a page loads, so the previous and next buttons follow
            // the history state while navigating.
            GBLog.i("on load ressources", url);
                if (view != null) {
                    btnPrevious.setEnabled(view.canGoBack());
                    btnNext.setEnabled(view.canGoForward());                
                }
            }    
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
             GBLog.i("should override", url);
                // Branches are tested top to bottom and the first match wins; true means the
                // activity handled the link itself, false lets WebView load it.
                if (url.startsWith("obvizo://openExternal")) {
                    startExternalBrowser(url);
                    return true;
                } else if (url.startsWith("market://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException anf) {
                        GBLog.e(TAG, anf.getMessage(), anf);
                    }
                    return true;
                } else if (Utils.isDocFile(url) && !Utils.isDocEmbedded(url)) {
                    if (Utils.isDocEmbedded(view.getUrl())) {
                        IntentUtils.doActionView(CustomBrowserActivity.this, url);
                    } else {
                        view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
                    }
                    return true;
                } else if (url.startsWith("intent://")) {
                        IntentUtils.processIntentUri(CustomBrowserActivity.this, url);
                        return true;
                } else if (url.startsWith("http") || url.startsWith("www")) {
                    String youtubeId = getYoutubeUrl(url);
                    if (youtubeId != null) {
                        startYoutubeStandAlonePlayer(youtubeId, url);
                    }
                    return false;
                } else {                    
                    IntentUtils.doActionView(CustomBrowserActivity.this, url);
                    return true;
                }
            }

            private void startYoutubeStandAlonePlayer(String video_id, String url) {
                // A missing or empty id starts nothing.
                if (video_id == null || video_id.length() == 0) { return; }

                // Stops app music playback before the video player opens.
                Utils.stopMusicService();

                YoutubePlayerActivity.Companion.startActivity(CustomBrowserActivity.this, video_id, url);
            }

            private String getYoutubeUrl(String url) {
                // detect a youtube video url and return its id
                String pattern = "youtube.com/watch\\?v=([^?&]+)";

                // The group captures everything after "v=" up to the next "?" or "&"; find() is
                // unanchored and the unescaped dot matches any character, so the text may occur
                // anywhere in the URL.
                Matcher matcher = Pattern.compile(pattern).matcher(url);

                return matcher.find() ? matcher.group(1) : null ;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.startsWith("fb://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException anf) {
                        
                        view.loadUrl(url.replace("fb://profile", "https://www.facebook.com"));
                    }

                    
                }
                // Each load replaces the page's DOM, so the video hook is injected again after
                // every finished page.
                handleHTM5Videos();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Store detail pages are also opened in the store app; nothing here stops the
                // WebView from loading them too.
                if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(marketIntent);
                }
            }
            // Names the JavaScript bridge registered in onCreate.
            protected String[] getJavascriptInterfaceNames() {
                return new String[] {"VideoHTML5"};
            }
        });
        
        String url = getIntent().getStringExtra("url");
        
        if (url != null) {
            if (Utils.isDocFile(url) && !Utils.isDocEmbedded(url)) {
                url = "http://docs.google.com/gview?embedded=true&url=" + url;
            }
        }
        if (Utils.isStringValid(url) && url.startsWith("www")) {
            url = "https://" + url;
        }
        mWebview.loadUrl(url);

        // Registered with this activity as lifecycle owner, so error updates are delivered only
        // while it is active and the observer is dropped on destroy.
        initYoutubeErrorObserver();

    }

    private void initYoutubeErrorObserver(){
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(CustomBrowserActivity.this, new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse errorResponse) {

                if (errorResponse != null) {
                    if (errorResponse.getErrorReason() != null) {
                        // Recoverable errors show the platform's error dialog and the rest are
                        // only logged; either way, a video URL in the response is then opened with
                        // an outside view action as a fallback.
                        if (errorResponse.getErrorReason().isUserRecoverableError()) {
                            errorResponse.getErrorReason().getErrorDialog(CustomBrowserActivity.this, 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    if (Utils.isStringValid(errorResponse.getVideoUrl())){
                        IntentUtils.doActionView(CustomBrowserActivity.this, errorResponse.getVideoUrl());
                    }
                }
            }
        });


    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and finishes only when none is left; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack())
                mWebview.goBack();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Regex utils to parse the URL
    private void startExternalBrowser(String url) {
        // Search for param "url" in link
        String extractedUrl = findParam(url, ".*[?&]url=([^&]+)", null);

        // Search for param "urlAndroid" in link
        extractedUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", extractedUrl);

        // Without either parameter nothing happens; if decoding fails the raw value is still used,
        // and the intent starts only when some activity resolves it.
        if (extractedUrl != null) {

            try {
                extractedUrl = URLDecoder.decode(extractedUrl,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e("CustomBrowser", "Impossible to decode URL", e);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extractedUrl));
            if (intent.resolveActivity(getPackageManager())!=null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Returns group 1 of the first match, or defaultValue when the pattern is not found.
     */
    private String findParam(String content, String pattern, String defaultValue) {
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        return matcher.find() ? matcher.group(1) : defaultValue ;
    }

    @Override
    public void onStart() {
        // The counter tracks started activities across the app; stats tracking is started only if
        // it is not already running.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[])null).invoke(mWebview, (Object[])null);   
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

	mWebview.onPause();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // A count of zero means no app activity remains started, so the shared tracking session
        // ends.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();        
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    
    @Override
    public void onResume() {
        super.onResume();

        // Recorded on every return to the foreground, not only on first display.
        StatsManager.getInstance().trackPageView("CustomView");
        StatsManager.getInstance().trackEvent("custom_browser_view", "Did Appear", "/");
        FacebookManager.getInstance().activateInstallTracker(this);

        // Resumes the WebView that onPause paused.
        mWebview.onResume();
    }

   
    @Override
    public boolean isNavbarCollapsed() { return true; }

    @Override
    public void finish() {
        // When opened from a notification, app navigation is launched first so the user lands in
        // the app; a null navigation intent just finishes.
        if (getIntent().getBooleanExtra("isNotification", false)) {
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this, null);

            if (intent != null) {
                startActivity(intent);
            }
        }
        
        super.finish();
        // The back animation is overridden after super.finish so it applies to this closing
        // transition.
        NavigationAnimationUtils.overrideBackAnimation(CustomBrowserActivity.this, NavigationAnimationType.VERTICAL);
    }
    
    /**
     * PDF and octet-stream downloads get a data-only intent with no type; other types, or an
     * invalid MIME type or URL, pass the reported type. Any failure to start, such as no handler,
     * is logged and ignored.
     */
    protected void downloadStarted(String url, String mimetype) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

	        if (Utils.areStringValid(mimetype, url) && (mimetype.contentEquals("application/pdf") || mimetype.contentEquals("application/octet-stream"))) {
		        intent.setData(Uri.parse(url));
	        } else {
                intent.setDataAndType(Uri.parse(url), mimetype);   
            }
            startActivity(intent);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }
    
    protected class CustomDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype,
                long contentLength) {

            // Downloads are never fetched by the app; each becomes a view intent through
            // downloadStarted.
            downloadStarted(url, mimetype);

        }

    }

    /**
     * The script hooks each video element present at injection time: on play it pauses the video,
     * rewinds it to zero and passes its current source to VideoHTML5.viewVideo, so playback
     * happens outside the page.
     */
    private void handleHTM5Videos() {
        String scriptString = "(function(){" +
                "var b=document.getElementsByTagName(\"video\");" +
                "videosCount=b.length;" +
                "for(var a=0;a<videosCount;a++){" +
                "(function(c){" +
                "b[c].addEventListener(\"play\",function(f){" +
                "f.preventDefault();" +
                "var d=b[c];" +
                "d.pause();" +
                "d.currentTime=0;" +
                "VideoHTML5.viewVideo(b[c].currentSrc)" +
                "},false)})(a)}})();";
        mWebview.loadUrl("javascript:" + scriptString);
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        super.onActivityResult( requestCode, resultCode, intent );

        Uri result = null;

        // The 2888 branch returns early with no pending callback; a cancelled pick delivers null,
        // an exception while reading the result is shown as a toast with null delivered, and the
        // callback is cleared so it fires once.
        if( requestCode == 2888 )
        {
            if( null == mUploadMessage )
                return;

            if( resultCode == RESULT_OK )
            {
                try {
                    // Fall back to the captured photo when no intent is returned
                    result = null == intent ? mCapturedImageURI : intent.getData();
                }
                catch (Exception e){
                    Toast.makeText(GBApplication.getAppContext(), "activity :"+e,
                            Toast.LENGTH_LONG).show();
                }

            }

            mUploadMessage.onReceiveValue(result);

            mUploadMessage = null;
        }else if (requestCode == 1){
            if (null == mFilePathCallback)
                return;

            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null ) {
                    if (intent.getClipData() != null) {
                        ClipData clip = intent.getClipData();
                        results = new Uri[clip.getItemCount()];
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            results[i] = clip.getItemAt(i).getUri();
                        }
                    } else if (intent.getDataString() != null)
                        results = new Uri[]{Uri.parse(intent.getDataString())};
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
    }

    /**
     * With no "navigationAnimation" extra the navigation counts as vertical; with the extra, only
     * the VERTICAL value returns true.
     */
    protected boolean isVerticalNavigation() {
        NavigationAnimationType animationType = NavigationAnimationType.VERTICAL;
        if (getIntent().hasExtra("navigationAnimation")) {
            animationType = (NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        }

        return animationType == NavigationAnimationType.VERTICAL;
    }
}
