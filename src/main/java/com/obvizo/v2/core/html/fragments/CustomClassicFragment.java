/*
 * Hosts a plugin or custom HTML page in a WebView below the navbar and acts as the native bridge
 * for it. The page reaches native code in two ways. It can navigate to command URLs, which
 * shouldOverrideUrlLoading passes to interpretUrl, or it can call the gbPostInterface object.
 * Native code answers by loading javascript: URLs that call named gb* functions in the page.
 * PluginParams flags decide which commands are honoured, and goPush and goModal pass the same
 * flags on to each subpage fragment they create. Results that arrive later (activity results,
 * permission results, location fixes, HTTP responses) are held in fields such as
 * mCapturedImageURI, mFilePathCallback and locationManager until they can be reported to the page.
 */
package com.obvizo.v2.core.html.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.PrintUtils;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.html.PluginConstants;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBClassicUser;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomClassicFragment extends SimpleNavbarFragment implements TimeoutableLocationListener.GeolocationListener {

    private final static String TAG = CustomClassicFragment.class.getSimpleName();

    /**
     * Access flags read by interpretUrl and gbPostInterface.post to decide whether a command URL
     * is acted on; goPush and goModal hand this object to the fragment they create.
     */
    protected PluginParams mParams;
    private SettingsConstants.ModuleType mType;
    /**
     * JSON text received from the previous page through a push or modal command; handlePostParams
     * assigns it to the page global gbPostData after every page load.
     */
    private String mPostParams;
    /**
     * Name of the plugin subpage to load. Null means the plugin's index page; a non-null value
     * also makes loadPlugin swap the navbar menu button for a back or OK button.
     */
    private String mUrl;
    private ObservableWebView mWebview;
    /**
     * Output URI of a camera capture started by getMedia. onActivityResult reads it to load the
     * full image, and clears it after a photo result or any unsuccessful result.
     */
    private Uri mCapturedImageURI = null;
    /**
     * Single-URI upload callback answered in the request code 2888 branch of onActivityResult,
     * which falls back to mCapturedImageURI when the result carries no Intent.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ImageView mLoadingOrErrorImage;
    /**
     * Full URL of the loaded plugin page. loadPlugin assembles it from the plugins base URL, the
     * page name and an .html suffix.
     */
    private String baseURL;
    /**
     * Set when the user taps the Twitter login button; onResume checks it on return from the login
     * flow so the overlay is closed once the profile is fetched.
     */
    private boolean mSignUpWithTwitter;
    /**
     * Non-null only while a request started by startLocation is pending. The location callbacks
     * reset it, so a second getlocation command during that time does nothing.
     */
    private LocationManager locationManager;
    /**
     * Pending callback of the WebView file chooser, answered and cleared in onActivityResult under
     * request code 1.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Connected in onStart and disconnected in onStop. mConnectionCallback attaches its media
     * controller to the activity so getPlayingLivePLusSectionParams can query playback.
     */
    private MediaBrowserCompat mMediaBrowser;

    /**
     * Serializable so it can travel in the fragment arguments. Link-style commands (browser,
     * store, phone, SMS, mail, maps, apps, sections, PDFs) are allowed by default. Device and data
     * commands (location, media, HTTP, preferences, sharing, user info and the like) stay off
     * until a caller turns them on.
     */
    public static class PluginParams implements Serializable {
        // Parameters sent to the plugin
        public boolean BROWSER_ACCESS = true;
        public boolean GOOGLEPLAY_ACCESS = true;
        public boolean TEL_ACCESS = true;
        public boolean SMS_ACCESS = true;
        public boolean MAIL_ACCESS = true;
        public boolean MAPS_ACCESS = true;
        public boolean OPENAPP_ACCESS = true;
        public boolean GOTOSECTION_ACCESS = true;
        public boolean OPEN_PDF_ACCESS = true;

        // Boolean for some specific JS call
        public boolean LOCATION_ACCESS = false;
        public boolean MEDIA_ACCESS = false;
        public boolean ALERT_ACCESS = false;
        public boolean SHARE_ACCESS = false;
        public boolean AUTHENTICATE_ACCESS = false;
        public boolean HTTPREQUEST_ACCESS = false;
        public boolean NAVIGATION_PUSH_ACCESS = false;
        public boolean NAVIGATION_MODAL_ACCESS = false;
        public boolean NAVIGATION_BACK_ACCESS = false;
        public boolean GET_REACHABILITY_ACCESS = false;
        public boolean GET_PREFERENCES_ACCESS = false;
        public boolean SET_PREFERENCES_ACCESS = false;
        public boolean CREATE_SECTION_ACCESS = false;
        public boolean GET_PLAYING_LIVE_SECTION_ACCESS = false;
        public boolean GET_TIMEZONE_OFFSET = false;
        public boolean GET_USER_INFO = false;
        public boolean PRINT_ACCESS = false;

        /**
         * Define is the navigation with the following link
         * obvizo://navigate.push
         * obvizo://navigate.modal
         * have to use push or  present animation
         */
        public boolean isPushAnimation = true;
    }

    /**
     * Builds a fragment for the section's main page with default access flags and no subpage or
     * post data.
     */
    public static CustomClassicFragment newInstance(String peSectionId, int peSectionNumber, SettingsConstants.ModuleType peType) {
        return newInstance(peSectionId, peSectionNumber, peType, new PluginParams(), null, null);
    }

    /**
     * Stores the arguments under the keys that recoverBundle reads back, so both sets of keys must
     * stay in step. A null peParams is not written, which leaves mParams null after recovery.
     */
    public static CustomClassicFragment newInstance(String peSectionId, int peSectionNumber, SettingsConstants.ModuleType peType, PluginParams peParams, String peUrl, String peParamsPost) {
        CustomClassicFragment fragment = new CustomClassicFragment();
        Bundle arguments = fragment.createBundle(peSectionId, peSectionNumber);
        arguments.putSerializable("ModuleType", peType);
        arguments.putString("pUrl", peUrl);
        arguments.putString("postParams", peParamsPost);
        if (peParams != null)
            arguments.putSerializable("PluginParams", peParams);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Reads back the fields written by newInstance. If a cast or lookup throws, the failure is
     * only logged and the remaining fields keep their current values.
     */
    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                mType = (SettingsConstants.ModuleType) savedInstanceState.getSerializable("ModuleType");
                mParams = (PluginParams) savedInstanceState.getSerializable("PluginParams");
                mPostParams = savedInstanceState.getString("postParams");
                mUrl = savedInstanceState.getString("pUrl");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser is only created here; onStart connects it. mConnectionCallback is a field
        // initializer, so it already exists when this line runs.
        mMediaBrowser = new MediaBrowserCompat(getContext(),
                new ComponentName(getContext(), MusicService.class),
                mConnectionCallback,
                null);
    }

    /**
     * The geofence flow is taken only when four conditions hold: request code 1, API 30, an active
     * geofence module and granted foreground location. It then asks for the second step,
     * background location. Every other permission result goes to PluginFilesManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && Utils.has_API30() &&
                GBGeolocModuleManager.getInstance().isModuleActivated() &&
                GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule() &&
                GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
            //Foreground location granted: now handle the background location permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A rationale flag of true means the user has already refused once, so an
                // explanatory popup is shown instead of asking the system again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    //User already denied it, show the background location popup
                    GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().initBackgroundLocationPopup(getActivity());
                } else {
                    //First time asking background permission, call requestBackgroundLocationPermissionFromFragment
                    GBGeolocModuleManager.getInstance().getBridgeImplementation().requestBackgroundLocationPermissionFromFragment(this);
                }
            }
        } else {
            PluginFilesManager.getInstance().onPermissionRequestResult(this);
        }
    }

    /**
     * Inflates the layout into the parent's content view, then configures the WebView with its
     * JavaScript bridges and clients. It then loads either plugin files or cached custom HTML,
     * depending on mType. The placeholder image stays visible until onPageFinished hides it, so it
     * also remains when nothing gets loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

        /*************************************
         * Loading image or Error view
         *************************************/
        mLoadingOrErrorImage = (ImageView) lView.findViewById(R.id.custom_loading_or_error_image);
        // The placeholder drawable is looked up from the section's loading-placeholder setting.
        Drawable lDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId));
        mLoadingOrErrorImage.setBackground(lDrawable);

        /**************************
         * Webview
         **************************/
        mWebview = (ObservableWebView) lView.findViewById(R.id.custom_webview);
        // Moving the WebView down by the navbar height keeps page content from being drawn under
        // the navbar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mWebview.setLayoutParams(params);

        mWebview.setBackgroundColor(Color.TRANSPARENT);
        // The bridge answers run as javascript: URLs, so script must be enabled. File access lets
        // pages loaded from file URLs read their neighbouring files.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        if (Settings.getGbsettingsSectionsWebviewzoomenabled(mSectionId)) {
            // Enable pinch gesture
            mWebview.getSettings().setBuiltInZoomControls(true);
            // Hide zoom controls
            mWebview.getSettings().setDisplayZoomControls(false);
        }
        // Allow media playback without a user gesture
        mWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Set Up Java Script Interface
        mWebview.addJavascriptInterface(new gbPostInterface(getActivity()), gbPostInterface.GBPOST_JAVASCRIPT_INTERFACE_NAME);
        // The page reaches gbPostInterface under the name Android and HTML5VideoInterface under
        // VideoHTML5. handleHTM5Videos calls VideoHTML5.viewVideo, and getJavascriptInterfaceNames
        // lists both names, so a rename must change all three places.
        mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

        // Block active mixed content
        if (Utils.hasLollipop_API21()) {
            // Compatibility mode lets an HTTPS page keep loading some content, such as images,
            // served over plain HTTP.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /**
         * Set Up WebChromeClient
         */
        mWebview.setWebChromeClient(new WebChromeClient() {

            // Web geolocation is granted only when the geoloc module is active and the OS
            // permission already exists. The grant is not retained, so the prompt can return on
            // later requests. Otherwise the callback is not invoked here.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (GBGeolocModuleManager.getInstance().isModuleActivated() &&
                        GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                    //Only grant permission if OS permissions are already granted
                    callback.invoke(origin, true, false);
                }
            }

            // Replaces the default alert with a dialog whose OK button confirms the JsResult,
            // which lets the page's alert() call return.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .create()
                        .show();

                return true;
            }

            // Answers file inputs with a system chooser started under request code 1, which
            // onActivityResult handles. When the input declares accept types, the chooser filters
            // on them and allows several picks. Otherwise any file type is accepted and one pick
            // is returned.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            // Override #onShowFileChooser for Android 5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callback
                // If we do, we cancel it. We refuse to handle multiple requests.
                if (mFilePathCallback != null)
                    mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = filePathCallback;

                final Intent lGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);

                lGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Set type to accept all MIME
                lGalleryIntent.setType("*/*");
                // Filter with only specific MIME
                if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    lGalleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                    // Allow multiple picture selection
                    lGalleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, lGalleryIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
                // An empty initial-intent array adds no choices beyond the apps that handle the
                // content request.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);

                startActivityForResult(chooserIntent, 1);
                return true;
            }

        });


        /**************************************
         * Set Up CustomWebViewClient
         **************************************/
        mWebview.setWebViewClient(new CustomWebViewClient() {

            // Must list the same names passed to addJavascriptInterface above.
            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{gbPostInterface.GBPOST_JAVASCRIPT_INTERFACE_NAME, "VideoHTML5"};
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                GBLog.d(TAG, "onLoadResource = " + url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                GBLog.d(TAG, "onFormResubmission ");
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GBLog.d(TAG, "onPageStarted " + url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                GBLog.d(TAG, "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }

            // A URL carrying the youtube parameter opens the native player and is not loaded.
            // Every other URL goes through interpretUrl, whose return value tells the WebView
            // whether to skip its own loading.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GBLog.d(TAG, "shouldOverrideUrlLoading = " + url);

                String lGBYtUrl = getYoutubeUrl(url);

                if (lGBYtUrl != null) {
                    startYoutubeStandAlonePlayer(lGBYtUrl, url);
                    return true;
                } else {
                    return interpretUrl(url);
                }
            }

            // The order matters. gbUserInfo and gbPostData are defined before gbPluginDidLoad
            // runs, so the page's load handler can read both. Iframe handling and video hooks
            // follow once the page exists.
            @Override
            public void onPageFinished(WebView view, String url) {
                GBLog.d(TAG, "onPageFinished = " + url);
                mWebview.setVisibility(View.VISIBLE);
                mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
                setGbUserInfo(view);
                handlePostParams();
                mWebview.loadUrl("javascript:gbPluginDidLoad();");
                Utils.handleDetailIframes(view, mSectionId);
                handleHTM5Videos();
            }
        });

        /**
         * Set Up Cookies
         */
        if (Settings.getGbsettingsSectionsAcceptcookies(mSectionId)) {
            // Cookies, including those of file-scheme pages, are enabled only for sections whose
            // settings accept them.
            CookieManager.setAcceptFileSchemeCookies(true);
            CookieManager.getInstance().setAcceptCookie(true);
        }

        /**
         * Loading the content
         */
        if (mType != null) {
            // PLUGIN pages come from the section's plugin files. CUSTOM pages use HTML cached for
            // the section URL and load with the app base URL so relative links resolve. When that
            // HTML is missing, nothing is loaded.
            switch (mType) {
                case PLUGIN:
                    loadPlugin(lView);
                    break;
                case CUSTOM:
                    String lUrlString = Settings.getGbsettingsSectionsSectionurl(mSectionId);
                    String lHtml = DataManager.instance().getHTML(lUrlString);
                    if (lHtml != null) {
                        mWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), lHtml, "text/html", "UTF-8", null);
                    }
                    break;
                default:
                    GBLog.e(TAG, "Should not happen: Template type is not PLUGIN OR CUSTOM");
            }
        }

        //Setup youtube error live data observer
        initYoutubeErrorObserver();

        return lView;
    }

    /**
     * The observer follows the view lifecycle, so it stops when the view is destroyed. A
     * recoverable player error shows the library's error dialog, and other errors are only logged.
     * Whatever the error, any video URL in the response is then opened with a view intent.
     */
    private void initYoutubeErrorObserver() {
        //Init Youtube observer
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(),
                new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
                    @Override
                    public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse errorResponse) {
                        if (errorResponse != null) {
                            if (errorResponse.getErrorReason() != null) {
                                if (errorResponse.getErrorReason().isUserRecoverableError()) {
                                    errorResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                                } else {
                                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorResponse.getErrorReason().toString());
                                    GBLog.w(TAG, errorMessage);
                                }
                            }
                            if (Utils.isStringValid(errorResponse.getVideoUrl())) {
                                IntentUtils.doActionView(getActivity(), errorResponse.getVideoUrl());
                            }
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so the media session is bound only while the
        // fragment is started.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        mMediaBrowser.disconnect();
        super.onStop();
    }

    /**
     * Builds baseURL and loads it. For the index page, index.html is first rewritten and saved
     * back so that attributes starting with /docs/ point at the app base URL. For a subpage such
     * as detail, the URL becomes the plugins base URL plus /detail.html. The navbar then gets a
     * back button for pushed pages or an OK button for modal ones, and both pop the fragment.
     */
    private void loadPlugin(View pView) {
        baseURL = PluginFilesManager.getInstance().getPluginsBaseUrl(mSectionId) + "/";
        if (mUrl == null) {
            baseURL += "index";

            //Load Plugin
            String lUrlString = "/plugins/" + mSectionId + "/index.html";
            String lHtml = PluginFilesManager.getInstance().getHTML(lUrlString, false);

            if (Utils.isStringNonNull(lHtml)) {
                lHtml = lHtml.replace("=\"/docs/", "=\"" + GBLinksManager.getAppBaseURL() + "/docs/");
            }

            PluginFilesManager.getInstance().saveHTML(lHtml, lUrlString);

        } else {
            baseURL += mUrl;

            //Remove MenuButton to replace it by back button
            mNavbar.removeLeftButtons();

            CommonNavbarButton leftBtn;

            if (mParams.isPushAnimation)
                leftBtn = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
            else
                leftBtn = CommonNavbarButton.createOkButton(getActivity(), mSectionId);

            mNavbar.addLeftButton(leftBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        // Adds the suffix only when it is missing: base/detail becomes base/detail.html, while
        // base/detail.html stays unchanged.
        baseURL += baseURL.endsWith(".html") ? "" : ".html";

        mWebview.loadUrl(baseURL);
    }

    /**
     * Defines the page global gbUserInfo with platform, app version, OS version, device model and
     * display language. When the package lookup fails, the version falls back to 1.0.
     */
    private void setGbUserInfo(WebView pWebview) {
        String lBinaryVersion;
        try {
            lBinaryVersion = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "problem with binary version", e);
            lBinaryVersion = "1.0";
        }
        pWebview.loadUrl("javascript:var gbUserInfo = { platform:'android'," +
                " binaryVersion: '" + lBinaryVersion + "'," +
                "osVersion : '" + android.os.Build.VERSION.RELEASE + "'," +
                " gbVersion : '4'," +
                " deviceCode : '" + android.os.Build.MODEL + "'" +
                " , language : '" + Locale.getDefault().getDisplayLanguage() + "'" +
                "};");
    }

    /**
     * Routes a URL the WebView is about to open. Returning false lets the WebView load it; true
     * means it was handled here or dropped. Branches are tried in order, and a command whose
     * access flag is off falls through to later branches and finally to checkInternalLink.
     * Handlers mostly receive the decoded URL, but openExternal, mailto, request and the final
     * fallback receive the raw one.
     */
    protected boolean interpretUrl(String pUrl) {
        String lUrl = pUrl;
        try {
            // A plus sign in tel and sms URLs is escaped first so decoding keeps it: tel:+331
            // becomes tel:%2B331, which decodes back to tel:+331 instead of a space.
            lUrl = URLDecoder.decode(lUrl.startsWith("tel:") || lUrl.startsWith("sms") ? lUrl.replace("+", "%2B") : lUrl, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        // A local file URL is loaded by the WebView unless it is a PDF. A PDF opens only when a
        // section file entry contains its path relative to the plugin folder. With no match, the
        // branch ends and the final return true cancels the load.
        if (lUrl.startsWith("file://")) {

            if (!lUrl.endsWith(".pdf")) {
                return false;
            }

            // Open the PDF file

            // 1/ getting the url that we need to match in settings
            Set<String> lUrlFilesSettings = Settings.getArrayStringValuesFromJson(Settings.getGbsettingsSections(mSectionId), "files");
            String lUrlFileToFind = lUrl.replaceFirst(PluginFilesManager.getInstance().getPluginsBaseUrl(mSectionId), "");
            Iterator<String> lIteratorUrlFilesSettings = lUrlFilesSettings.iterator();
            while (lIteratorUrlFilesSettings.hasNext()) {
                // 2/ matching substring
                String lItem = lIteratorUrlFilesSettings.next();

                if (lItem.contains(lUrlFileToFind)) {
                    PluginFilesManager.getInstance().openPDFFile(this, lItem);
                    return true;
                }
            }
        } else if (lUrl.startsWith("intent://")) {
            IntentUtils.processIntentUri(getActivity(), lUrl);

            return true;

        } else if (mParams.BROWSER_ACCESS && lUrl.startsWith("obvizo://openExternal")) {
            startExternalBrowser(pUrl);
        } else if (mParams.OPEN_PDF_ACCESS && lUrl.endsWith(".pdf") && !Utils.isDocEmbedded(lUrl)) {

            // A remote PDF is shown inside an embedded document viewer page. If the current page
            // already is such a viewer, the PDF goes to an external app instead.
            if (Utils.isDocEmbedded(mWebview.getUrl())) {
                // The current page is already an embedded doc
                IntentUtils.doActionView(getActivity(), lUrl);
            } else {
                // Open the doc through the Google Docs viewer
                mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + lUrl);
            }

        } else if (mParams.BROWSER_ACCESS && lUrl.startsWith("http")) {


            // Links the links manager recognises are opened as app content. Otherwise the section
            // setting decides between letting the WebView load the page (false) and opening the
            // in-app browser.
            boolean result = GBLinksManager.instance().processInternalLink(lUrl, GBLinkContextBundle.createWebviewContext(getActivity(), lUrl, mSectionId));
            if (result) {
                return result;
            }

            if (Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
                return false;
            }
            startCustomBrowser(lUrl);
        } else if (mParams.GOOGLEPLAY_ACCESS && lUrl.contains("market://")) {
            // Store links are handed to whatever app views them.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(lUrl)));
        } else if (mParams.MAIL_ACCESS && lUrl.startsWith("mailto:")) {
            startMail(pUrl);
        } else if (mParams.TEL_ACCESS && lUrl.startsWith("tel:")) {
            startTel(lUrl);
        } else if (mParams.SMS_ACCESS && lUrl.startsWith("smsto:")) {
            startSMSTo(lUrl);
        } else if (mParams.SMS_ACCESS && lUrl.startsWith("sms:")) {
            startSMS(lUrl);
        } else if (mParams.MAPS_ACCESS && lUrl.startsWith("obvizo://maps")) {
            startMap(lUrl);
        } else if (mParams.OPENAPP_ACCESS && lUrl.startsWith("obvizo://openapp")) {
            startApp(lUrl);
        } else if (mParams.GOTOSECTION_ACCESS && lUrl.startsWith("obvizo://gotosection")) {
            startSection(lUrl);
        } else if (mParams.LOCATION_ACCESS && lUrl.startsWith("obvizo://getlocation")) {
            startLocation();
        } else if (mParams.NAVIGATION_PUSH_ACCESS && lUrl.startsWith("obvizo://navigate.push")) {
            goPush(lUrl, extractParams(lUrl));
        } else if (mParams.NAVIGATION_MODAL_ACCESS && lUrl.startsWith("obvizo://navigate.modal")) {
            goModal(lUrl, extractParams(lUrl));
        } else if (mParams.NAVIGATION_BACK_ACCESS && lUrl.startsWith("obvizo://navigate.back")) {
            goBack();
        } else if (mParams.MEDIA_ACCESS && lUrl.startsWith("obvizo://getmedia")) {
            getMedia(lUrl);
        } else if (mParams.GET_PREFERENCES_ACCESS && lUrl.startsWith("obvizo://getpreference")) {
            getPreferences(lUrl);
        } else if (mParams.SET_PREFERENCES_ACCESS && lUrl.startsWith("obvizo://setpreference")) {
            setPreferences(lUrl);
        } else if (mParams.HTTPREQUEST_ACCESS && lUrl.startsWith("obvizo://request")) {
            startHttpRequest(pUrl, null);
        } else if (mParams.GET_REACHABILITY_ACCESS && lUrl.startsWith("obvizo://getreachability")) {
            getReachability();
        } else if (mParams.ALERT_ACCESS && lUrl.startsWith("obvizo://alert")) {
            showAlert(lUrl);
        } else if (mParams.AUTHENTICATE_ACCESS && lUrl.startsWith("obvizo://authenticate")) {
            authenticate(lUrl);
        } else if (mParams.PRINT_ACCESS && lUrl.startsWith("obvizo://print")) {
            PrintUtils.createPrintJob(getActivity(), mWebview);
        } else if (mParams.SHARE_ACCESS && lUrl.startsWith("obvizo://share")) {
            share(lUrl);
        } else if (mParams.CREATE_SECTION_ACCESS && lUrl.startsWith("obvizo://createsection")) {
            createSection(lUrl);
        } else if (mParams.GET_TIMEZONE_OFFSET && lUrl.startsWith("obvizo://gettimezoneoffset")) {
            getTimezoneOffset();
        } else if (mParams.GET_PLAYING_LIVE_SECTION_ACCESS && lUrl.startsWith("obvizo://getplayingliveplussectionparams")) {
            getPlayingLivePLusSectionParams();
        } else if (mParams.GET_USER_INFO && lUrl.startsWith("obvizo://getuser")) {
            getUserInfos();
        } else {
            // Unrecognised URLs, and commands whose access flag is off, end up here.
            checkInternalLink(pUrl);
        }

        return true;
    }

    //extract params from json formated: ParamsKey : value
    private String extractParams(String pUrl) {
        // Pulls the postparams value out of a command URL and turns single quotes into double
        // quotes so it reads as JSON. For example, a URL ending in &postparams={'a':1} yields
        // {"a":1}. Returns null when no postparams pair exists.
        String[] url_params = pUrl.split("&");
        for (String param : url_params) {
            String[] param_key_value = param.split("=");
            if (param_key_value[0].equalsIgnoreCase("postparams")) {
                String formatedParam = param_key_value[1].replace("'", "\"");
                return formatedParam;

            }
        }
        return null;
    }


    /**
     * Skipped for null or empty text; otherwise mPostParams is run as script, so it must be a
     * valid JavaScript expression.
     */
    private void handlePostParams() {
        if (mPostParams != null && !mPostParams.isEmpty())
            mWebview.loadUrl("javascript:var gbPostData = " + mPostParams + ";");
    }

    /**
     * The links manager gets the first chance; anything it does not handle opens in the in-app
     * browser. Exceptions are logged and the URL is dropped.
     */
    private void checkInternalLink(String purl) {
        try {
            boolean result = GBLinksManager.instance().processInternalLink(purl, GBLinkContextBundle.createWebviewContext(getActivity(), purl, mSectionId));

            if (!result) {
                IntentUtils.startInternalBrowser(getActivity(), purl, mSectionId);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "problem on checking internal link", e);
        }

    }

    /**
     * Builds a new section fragment from the params, template and type query values and pushes it
     * with lateral animations. The params file is read only if it exists and resolves inside the
     * section's plugin folder. The cleaned properties, plus a paramsFilename entry, go to the
     * factory. Any exception is logged and nothing is pushed.
     */
    private void createSection(String pUrl) {
        String pluginParamsFilename = findParam(pUrl, ".*[?&]params=([^&]+)", "");
        String pluginTemplate = findParam(pUrl, ".*[?&]template=([^&]+)", "");
        String pluginType = findParam(pUrl, ".*[?&]type=([^&]+)", "");

        try {
            Properties props = new Properties();
            String basePath = DataManager.instance().getPluginsBasePathWithSectionId(mSectionId);
            String fname = basePath + "/" + pluginParamsFilename;
            File f = new File(fname);
            if (f.exists() && isInsideFolder(f, new File(basePath)))
                props.load(new FileInputStream(f));

            Properties formatedProps = formatProperties(props);
            formatedProps.put("paramsFilename", pluginParamsFilename);

            SimpleNavbarFragment pluginFragment = FragmentFactory.createSimpleNavbarFragmentWithParams(mSectionId, pluginType, pluginTemplate, formatedProps);

            ((RootActivity) getActivity()).pushFragment(mSectionId, pluginFragment,
                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

        } catch (Exception e) {
            GBLog.w(TAG, "problem while creating section");
        }
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The trailing
     * separator stops a sibling folder with a longer name from matching. With folder /p/1, the
     * file /p/10/x fails because it does not start with /p/1/.
     */
    private boolean isInsideFolder(File pFile, File pFolder) throws IOException {
        String folderPath = pFolder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        return pFile.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Copies each entry, removing all double quotes from key and value and semicolons from the
     * value. A key "title" with value "Hello"; becomes title = Hello.
     */
    private Properties formatProperties(Properties properties) {

        Properties formatedProperties = new Properties();
        Enumeration<Object> e = properties.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = properties.getProperty(key);
            formatedProperties.put(key.replace("\"", ""), value.replace("\"", "").replace(";", ""));
        }
        return formatedProperties;
    }


    private void startExternalBrowser(String dirtyUrl) {
        String destUrl = findParam(dirtyUrl, ".*[?&]urlAndroid=([^&]+)", null);
        if (destUrl == null)
            destUrl = findParam(dirtyUrl, ".*[?&]url=([^&]+)", null);

        if (destUrl == null)
            return;

        try {
            destUrl = URLDecoder.decode(destUrl, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        if (!destUrl.startsWith("http://") && !destUrl.startsWith("https://")) {
            destUrl = "https://" + destUrl;
        }

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(destUrl));
        if (browser.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(browser);
    }

    /**
     * text and link are passed as they appear in the URL, without decoding.
     */
    private void share(String pUrl) {
        String text = findParam(pUrl, ".*[?&]text=([^&]+)", "");
        String link = findParam(pUrl, ".*[?&]link=([^&]+)", "");
        IntentUtils.share(getActivity(), text, link, "", mSectionId);
    }

    /**
     * Prepares the login overlay for the requested services, all by default. Choosing a single
     * service hides the other button, and each visible button starts its login flow. The overlay
     * is shown only when no matching account is connected. skip=yes, the default, adds a skip
     * button that closes it.
     */
    private void authenticate(String pUrl) {
        ((TextView) getView().findViewById(R.id.comments_login_title)).setText(Languages.getPluginAuthenticateTitle());
        String services = findParam(pUrl, ".*[?&]services=([^&]+)", "all");
        PluginConstants.GBAuthenticateService auth = PluginConstants.GBAuthenticateServiceWithString(services.toLowerCase());
        boolean userAlreadyConnected = false;
        switch (auth) {
            case GBAuthenticateServiceFacebook:
                userAlreadyConnected = FacebookManager.getInstance().isLoggedIn();
                getView().findViewById(R.id.comments_login_twitter).setVisibility(View.GONE);
                getView().findViewById(R.id.comments_login_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookManager.getInstance().doLoginPluginSession(getActivity(), mSocialUserListener, mWebview);
                    }
                });
                break;
            case GBAuthenticateServiceTwitter:
                userAlreadyConnected = TwitterSharer.getInstance().getTwitterAccessToken() != null;
                getView().findViewById(R.id.comments_login_facebook).setVisibility(View.GONE);
                getView().findViewById(R.id.comments_login_twitter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the Twitter flow so that onResume, on return from the login
                        // screen, fetches the profile and closes the overlay.
                        mSignUpWithTwitter = true;

                        TwitterSharer.getInstance().doLoginToTwitter(getActivity());

                    }
                });
                break;
            case GBAuthenticateServiceAll:
                userAlreadyConnected = TwitterSharer.getInstance().getTwitterAccessToken() != null || FacebookManager.getInstance().isLoggedIn();
                getView().findViewById(R.id.comments_login_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookManager.getInstance().doLoginPluginSession(getActivity(), mSocialUserListener, mWebview);
                    }
                });
                getView().findViewById(R.id.comments_login_twitter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSignUpWithTwitter = true;

                        TwitterSharer.getInstance().doLoginToTwitter(getActivity());

                    }
                });
                break;
        }

        if (!userAlreadyConnected) {
            // show popup with title, facebook icon, twitter icon and skip option
            getView().findViewById(R.id.comments_loginview).setVisibility(View.VISIBLE);


            String skip = findParam(pUrl, ".*[?&]skip=([^&]+)", "yes");
            if (skip.toLowerCase().equals("yes")) {
                View loginSkip = getView().findViewById(R.id.comments_login_skip);
                loginSkip.setVisibility(View.VISIBLE);
                loginSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetModalView();
                    }
                });
            }
        }
    }

    /**
     * Runs from onResume. Only after a Twitter login was started does it fetch the profile off the
     * main thread and then close the overlay. The flag is cleared first so a later resume does not
     * repeat the fetch.
     */
    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");

        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;

            new AsyncTask<Void, Void, TwitterSharer.TwitterPerson>() {

                @Override
                protected TwitterSharer.TwitterPerson doInBackground(Void... voids) {
                    TwitterSharer.TwitterPerson myProfile = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                    return myProfile;
                }

                @Override
                protected void onPostExecute(TwitterSharer.TwitterPerson myProfile) {
                    resetModalView();
                }
            }.execute();
        }
    }

    /**
     * Hides the overlay and the skip button and shows both service buttons again. This undoes what
     * authenticate changed, so the next call starts from the default layout.
     */
    private void resetModalView() {
        getView().findViewById(R.id.comments_loginview).setVisibility(View.GONE);
        getView().findViewById(R.id.comments_login_facebook).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.comments_login_twitter).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.comments_login_skip).setVisibility(View.GONE);
    }

    /**
     * title and message are used as they appear in the URL. Cancel calls gbAlertDidCancel in the
     * page and OK calls gbAlertDidConfirm.
     */
    private void showAlert(String pUrl) {
        String title = findParam(pUrl, ".*[?&]title=([^&]+)", "");
        String message = findParam(pUrl, ".*[?&]message=([^&]+)", "");
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebview.loadUrl("javascript:gbAlertDidCancel();");
            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebview.loadUrl("javascript:gbAlertDidConfirm();");
            }
        };
        showAlert(title, message, cancelListener, confirmListener, "OK", null, null);
    }

    /**
     * The negative button is always added, and a null listener makes it only dismiss. Neutral and
     * positive buttons appear only when their text is non-null.
     */
    private void showAlert(String title, String message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener, String confirmText, DialogInterface.OnClickListener neutralListener, String neutralText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setNegativeButton(Languages.getCancel(), cancelListener);
        if (neutralText != null)
            alert.setNeutralButton(neutralText, neutralListener);

        if (confirmText != null)
            alert.setPositiveButton(confirmText, confirmListener);

        alert.show();
    }

    /**
     * No active network gives code 0, a non-WiFi network 1 and WiFi 2, each sent to
     * gbDidSuccessGetReachability.
     */
    private void getReachability() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null)
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "0")); //Network not reachable
        else if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI)
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "1")); //Network reachable via WWAN
        else
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "2")); //Network reachable via WiFi
    }

    /**
     * Strips the command prefix, then reads url (defaulting to the whole remainder), tag (default
     * 0), cache (default YES) and method (default GET). When caching is on and a cached answer
     * exists, gbRequestDidSuccessWithCache gets it at once. The network request still runs and
     * refreshes the cache, but does not report to the page a second time.
     */
    private void startHttpRequest(String dirtyUrl, String postParams) {
        GBLog.v(TAG, "startHttpRequest");

        dirtyUrl = dirtyUrl.replaceAll("obvizo://request", "");

        boolean webviewToUpdate = true;
        String destUrl = findParam(dirtyUrl, ".*[?&]url=([^&]+)", dirtyUrl);

        try {
            destUrl = URLDecoder.decode(destUrl, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        String tag = findParam(dirtyUrl, ".*[?&]tag=([^&]+)", "0");
        String cache = findParam(dirtyUrl, ".*[?&]cache=([^&]+)", "YES");
        String method = findParam(dirtyUrl, ".*[?&]method=([^&]+)", "GET");

        if (cache.toLowerCase().equals("yes")) {
            String dataCache = DataManager.instance().getPluginDataRequest(destUrl);

            GBLog.d(TAG, "DATA CACHE = " + dataCache);

            if (dataCache != null) {
                dataCache = dataCache.replace("\n", "");

                // The data is URL encoded twice

                try {
                    // Each round encodes and turns + into %20, so the page gets text encoded
                    // twice: a b becomes a%20b, then a%2520b.
                    dataCache = URLEncoder.encode(dataCache, "UTF-8");
                    dataCache = dataCache.replace("+", "%20");

                    dataCache = URLEncoder.encode(dataCache, "UTF-8");
                    dataCache = dataCache.replace("+", "%20");

                } catch (UnsupportedEncodingException e) {
                }

                String lJscall = String.format("javascript:gbRequestDidSuccessWithCache('%s', '%s', '%s');", tag, dataCache, destUrl);
                mWebview.loadUrl(lJscall);
                webviewToUpdate = false;
            }
        }


        new HttpRequestAsyncTask(webviewToUpdate).execute(destUrl, tag, method, postParams);
    }

    /**
     * Returns the first capture group, or the default when nothing matches. The patterns used here
     * start with a greedy .*, so the last occurrence wins: for ?key=a&key=b the key pattern yields
     * b. Values come back without URL decoding.
     */
    private String findParam(String pUrl, String pPattern, String pDefault) {
        Pattern lPattern = Pattern.compile(pPattern);
        Matcher lMatcher = lPattern.matcher(pUrl);

        if (lMatcher.find()) {
            return lMatcher.group(1);
        }

        return pDefault;
    }

    /**
     * Stores the value under the section id and key joined by an underscore, so section 12 with
     * key theme gives 12_theme, and equal keys in different sections stay apart. Both key and
     * value must be valid strings. commit writes synchronously.
     */
    private void setPreferences(String pUrl) {
        String key = findParam(pUrl, ".*[?&]key=([^&]+)", "");
        String value = findParam(pUrl, ".*[?&]value=([^&]+)", "");

        // Check if the activity exists (Sometimes Activity can be null)
        if (getActivity() != null && Utils.areStringValid(key, value)) {

            String prefId = String.format("%s_%s", mSectionId, key);

            SharedPreferences preferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(prefId, value);
            editor.commit();
        }
    }

    /**
     * Reads the same file and key format as setPreferences. An unknown key gives an empty string,
     * which is still reported through gbDidSuccessGetPreference. Nothing is reported when the key
     * is empty or the activity is gone.
     */
    private void getPreferences(String pUrl) {
        GBLog.v(TAG, "getPreferences");

        String key = findParam(pUrl, ".*[?&]key=([^&]+)", "");

        // Check if the activity exists (Sometimes Activity can be null)
        if (getActivity() != null && Utils.isStringValid(key)) {
            String prefId = String.format("%s_%s", mSectionId, key);

            SharedPreferences preferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE);
            String value = preferences.getString(prefId, "");

            getPreferenceDidSuccess(key, value);
        }
    }

    private void getPreferenceDidSuccess(String pKey, String pValue) {
        GBLog.v(TAG, "getPreferenceDidSuccess");

        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetPreference('%s', '%s');", pKey, pValue));
    }

    /**
     * When the source is all, a dialog lets the user pick camera or library and then calls the
     * two-argument getMedia; any other source goes there directly. Any type other than photo gets
     * the video texts in the dialog.
     */
    private void getMedia(String pUrl) {
        PluginConstants.GBGetMediaSource source = PluginConstants.GBGetMediaSourceWithString(findParam(pUrl, ".*[?&]source=([^&]+)", ""));
        final PluginConstants.GBGetMediaType type = PluginConstants.GBGetMediaTypeWithString(findParam(pUrl, ".*[?&]type=([^&]+)", ""));

        if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceAll) {
            final Dialog dialog = new Dialog(getActivity());
            String dialog_title;
            String dialog_text;

            if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
                dialog_title = Languages.getPluginChoosePicture();
                dialog_text = Languages.getUsePhotoInstructions();
            } else {
                dialog_title = Languages.getPluginChooseVideo();
                dialog_text = Languages.getUseVideoInstructions();
            }

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            Button take = new GBButton(getActivity());
            take.setBackground(null);
            take.setText(dialog_text);
            take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    getMedia(type, PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera);

                }
            });
            linearLayout.addView(take);

            Button choose = new GBButton(getActivity());
            choose.setBackground(null);
            choose.setText(Languages.getChooseInLibrary());
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    getMedia(type, PluginConstants.GBGetMediaSource.GBGetMediaSourceLibrary);

                }
            });
            linearLayout.addView(choose);

            Button cancel = new GBButton(getActivity());
            cancel.setBackground(null);
            cancel.setText(Languages.getCancel());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            linearLayout.addView(cancel);

            dialog.setTitle(dialog_title);
            dialog.setContentView(linearLayout);
            dialog.show();
        } else {
            getMedia(type, source);
        }
    }

    /**
     * Camera capture needs storage and camera permissions; library picks need storage only. A
     * missing permission is requested and this call ends there. Request code 1 marks photos and 2
     * marks videos, which is how onActivityResult tells them apart. A photo capture goes through
     * IntentUtils, which returns the output URI kept in mCapturedImageURI.
     */
    private void getMedia(PluginConstants.GBGetMediaType type, PluginConstants.GBGetMediaSource source) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        boolean storagePermissionGranted = PermissionsUtils.isStoragePermissionGranted();
        boolean cameraPermissionGranted = PermissionsUtils.isCameraPermissionGranted();

        if (!storagePermissionGranted) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!cameraPermissionGranted) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        Intent lIntent;
        // 1 for a photo, 2 for a video
        int lRequestCode = 2;

        if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
            lRequestCode = 1;
        }
        if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) {
            if (listPermissionsNeeded.size() > 0) {
                PermissionsUtils.requestMultiplePermissionFromFragment(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]));
                return;
            }
            if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
                mCapturedImageURI = IntentUtils.startCapturePhotoFromFragment(this, lRequestCode);
                return;
            } else {
                lIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            }
        } else {
            if (!storagePermissionGranted) {
                PermissionsUtils.requestStoragePermissionFromFragment(this);
                return;
            }
            lIntent = new Intent(Intent.ACTION_GET_CONTENT);
            if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
                lIntent.setType("image/*");
            } else {
                lIntent.setType("video/*");
            }
        }

        startActivityForResult(Intent.createChooser(lIntent, null), lRequestCode);
    }

    /**
     * Branches are tried in this order: the single-URI upload callback (code 2888); the file
     * chooser (code 1 while mFilePathCallback is pending); successful photo or video results; then
     * any other unsuccessful result, reported to the page as cancelled. Because the chooser and
     * photos share code 1, a photo result is processed only when no chooser callback is pending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2888) {
            if (null == mUploadMessage) {
                return;
            }
            Uri lResult = null;

            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A result without an Intent is taken from mCapturedImageURI.
                    lResult = data == null ? mCapturedImageURI : data.getData();
                } catch (Exception e) {
                    Toast.makeText(GBApplication.getAppContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                }
            }

            mUploadMessage.onReceiveValue(lResult);
            mUploadMessage = null;
        } else if (requestCode == 1 && mFilePathCallback != null) {
            // A null array tells the WebView the pick was cancelled. Several picked items arrive
            // as ClipData, and a single pick arrives as the data string.
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    //Multi Item
                    ClipData lClipData = data.getClipData();
                    result = new Uri[lClipData.getItemCount()];
                    for(int i = 0; i < lClipData.getItemCount(); i++)
                    {
                        ClipData.Item item = lClipData.getItemAt(i);
                        result[i] = item.getUri();
                    }
                }else {
                    //Single Item
                    if(data.getDataString() != null)
                        result = new Uri[]{Uri.parse(data.getDataString())};
                }
            }
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        } else if (resultCode == Activity.RESULT_OK) {
            Bitmap lPhoto = null;
            String lMimeType = null;
            String lPath = null;
            String lError = null;
            // The current time in milliseconds names the saved media file, and the same id builds
            // the absolute path sent to gbDidSuccessGetMedia.
            String lId = String.valueOf(System.currentTimeMillis());
            // Photo sources are tried in order: the bitmap extra, then the returned content URI. A
            // captured file URI, when set, overrides both and is rotated to match the image file's
            // orientation.
            if (requestCode == 1) {

                if (data != null) {
                    lPhoto = (Bitmap) data.getParcelableExtra("data");
                }
                if (lPhoto != null) {
                    lMimeType = "image/jpeg";
                } else if (data != null && data.getData() != null) {
                    Uri lUri = data.getData();
                    lMimeType = getActivity().getContentResolver().getType(lUri);
                    try {
                        lPhoto = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), lUri);
                    } catch (IOException e) {
                        lError = e.toString();
                    }
                }

                if (mCapturedImageURI != null) {
                    lMimeType = getActivity().getContentResolver().getType(mCapturedImageURI);
                    try {
                        lPhoto = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mCapturedImageURI);

                        // Captured Images have to be rotated
                        lPhoto = UiUtils.imageFileRotationFix(ImageUtils.getPath(getActivity(), mCapturedImageURI), lPhoto);

                    } catch (IOException e) {
                        lError = e.toString();
                    }
                }

                if (lMimeType == null) {
                    lError = "Invalid image";
                }

                // PNG input stays PNG and everything else becomes JPEG, both at quality 80. The
                // bytes are saved to plugin storage and also sent to the page as Base64.
                if (lError == null) {

                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    if (lMimeType.equals("image/png")) {
                        lPhoto.compress(Bitmap.CompressFormat.PNG, 80, os);
                    } else {
                        lPhoto.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    }
                    DataManager.instance().savePluginDataMedia(new ByteArrayInputStream(os.toByteArray()), lId);

                    lPath = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);

                }
                // Cleared so a later result does not reuse this capture.
                mCapturedImageURI = null;
            } else if (requestCode == 2) {
                // A video is copied from its content URI into plugin storage and its absolute path
                // is returned. Whenever no path results, the error becomes Invalid video, even
                // after a caught exception.
                if (data != null && data.getData() != null) {
                    Uri lUri = data.getData();
                    try {
                        DataManager.instance().savePluginDataMedia(getActivity().getContentResolver().openInputStream(lUri), lId);
                        lPath = DataManager.instance().getPluginAbsoluteMediaPath(lId).toString();
                    } catch (Exception e) {
                        GBLog.e(TAG, "Impossible to convert VIDEO Uri to InputStream", e);
                        lError = e.getMessage();
                    }
                }
                lError = lPath == null ? "Invalid video" : lError;
            }

            // Success sends the Base64 data for photos or the file path for videos, plus the
            // stored absolute path. Otherwise gbDidFailGetMedia gets the error text.
            if (lError != null || lPath == null) {
                String lJscall = String.format("javascript:gbDidFailGetMedia('%s');", lError);
                mWebview.loadUrl(lJscall);

            } else {
                String lJscall = String.format("javascript:gbDidSuccessGetMedia('%s', '%s');", lPath, DataManager.instance().getPluginAbsoluteMediaPath(lId));
                mWebview.loadUrl(lJscall);
            }
        } else {
            // A non-OK result also discards any pending capture URI.
            mCapturedImageURI = null;
            String lJscall = String.format("javascript:gbDidFailGetMedia('%s');", "Operation cancelled by the user");
            mWebview.loadUrl(lJscall);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pops fragments on the hosting RootActivity. The back command, the navbar back or OK button
     * and the JavaScript bridge all end here.
     */
    private void goBack() {
        ((RootActivity) getActivity()).popFragments();
    }

    /**
     * Opens the page named by the page query value, limited to letters, digits, underscores and
     * hyphens, as a new fragment sliding up from the bottom. For example, ?page=detail-2 gives
     * detail-2. lParams is this fragment's own params object, so isPushAnimation also changes
     * here, and the new fragment shows an OK button. Without a page value nothing happens.
     */
    private void goModal(String pUrl, String pPostParams) {
        Pattern lPattern = Pattern.compile("[&\\?]page=([\\w-]+)", Pattern.CASE_INSENSITIVE);
        Matcher lMatcher = lPattern.matcher(pUrl);

        if (lMatcher.find()) {
            PluginParams lParams = this.mParams;
            lParams.isPushAnimation = false;


            CustomClassicFragment lPluginFragment = CustomClassicFragment.newInstance(mSectionId, mSubsectionIndex, mType, lParams, lMatcher.group(1), pPostParams);

            ((RootActivity) getActivity()).pushFragment(mSectionId, lPluginFragment, R.anim.swipe_in_bottom_to_top,
                    R.anim.stay_animation, R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
        }
    }

    /**
     * Works like goModal but with lateral animations. isPushAnimation is set to true first, so the
     * new page gets a back button. The push is skipped when no activity is attached.
     */
    private void goPush(String pUrl, String pPostParams) {
        this.mParams.isPushAnimation = true;
        Pattern lPattern = Pattern.compile("[&\\?]page=([\\w-]+)", Pattern.CASE_INSENSITIVE);
        Matcher lMatcher = lPattern.matcher(pUrl);

        if (lMatcher.find()) {
            CustomClassicFragment lPluginFragment = CustomClassicFragment.newInstance(mSectionId, mSubsectionIndex, mType, mParams, lMatcher.group(1), pPostParams);

            // Check if the activity exists (Sometimes Activity can be null)
            if (getActivity() != null) {
                ((RootActivity) getActivity()).pushFragment(mSectionId, lPluginFragment, R.anim.activity_forward_enter_lateral_animation,
                        R.anim.activity_forward_exit_lateral_animation, R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
            }
        }
    }

    /**
     * Does nothing when the geoloc module is off. Without foreground permission it only requests
     * it and stops. While a request is pending, locationManager is non-null and further calls are
     * ignored. The GPS and network providers each get the same listener when they are enabled.
     */
    private void startLocation() {
        if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
            if (!GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                //Location permission not given, ask for it!
                GBGeolocModuleManager.getInstance().getBridgeImplementation().requestLocationPermissionFromFragment(this);
                return;
            }

            if (locationManager == null) {
                if (getActivity() != null) {

                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    TimeoutableLocationListener listener = new TimeoutableLocationListener(locationManager, 10000, this);

                    // Register the listener with the Location Manager to receive location updates
                    try {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                        }
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                        }
                    } catch (SecurityException se) {
                        //Location permission not granted
                        onLocationFailed("Location permission not granted");
                    }
                }
            }
        }
    }

    /**
     * Navigates to the section through a deep-link context built from the id query value; without
     * an id nothing happens.
     */
    private void startSection(String pUrl) {
        String lId = findParam(pUrl, ".*[?&]id=([^&]+)", null);

        if (Utils.isStringValid(lId)) {
            String detailUri = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + lId;
            GBLinkContextBundle context = GBLinkContextBundle.createSectionContext(getActivity(), detailUri, mSectionId);
            GBLinksManager.instance().navigateToSection(context, lId, null);
        }
    }

    private void startApp(String pUrl) {
        String custom_scheme = findParam(pUrl, ".*[?&]scheme=([^&]+)", "");
        String origin_scheme = findParam(pUrl, ".*[?&]url=([^&]+)", "");
        String destUrl = origin_scheme.replace("https://", "").replace("http://", "");

        Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(custom_scheme + destUrl));
        try {
            startActivity(lIntent);
        } catch (ActivityNotFoundException e) {
            startCustomBrowser(origin_scheme);
        }

    }

    private void startMap(String pUrl) {
        String lVar = pUrl.replaceFirst("obvizo://", "https://maps.google.com/");
        Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lVar));
        startActivity(lIntent);
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; nothing happens
     * when no app can dial.
     */
    private void startTel(String pUrl) {
        Intent lIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(pUrl));
        if (Utils.canResolveIntent(lIntent))
            startActivity(lIntent);
    }

    /**
     * The recipient is the text after sms: up to the first & or ?. The body value is URL-decoded,
     * and the raw text is kept if decoding fails. For example, sms:0612?body=Hi%20there gives 0612
     * and Hi there. The user confirms in an alert showing the number before the message is sent.
     */
    private void startSMS(String pUrl) {
        final String[] lUrlRecipient = new String[]{""};
        Pattern lPattern = Pattern.compile("sms:([^&\\?]+)");
        Matcher lMatcher = lPattern.matcher(pUrl);

        if (lMatcher.find()) {
            lUrlRecipient[0] = lMatcher.group(1);
        }

        final String lNumber = lUrlRecipient[0];
        String lMessage = findParam(pUrl, ".*[?&]body=([^&]+)", "");
        try {
            lMessage = URLDecoder.decode(lMessage, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        final String msg = lMessage;

        DialogInterface.OnClickListener lListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IntentUtils.sendSMS(getActivity(), "sms:" + lNumber, msg);
            }
        };
        showAlert(Languages.getPluginAlertSMSTitle(), lNumber, null, lListener, "OK", null, null);
    }

    /**
     * Works like startSMS for smsto URLs, but the text comes from the message query value.
     */
    private void startSMSTo(String pUrl) {
        final String[] lUrlRecipient = new String[]{""};
        Pattern lPattern = Pattern.compile("smsto:([^&\\?]+)");
        Matcher lMatcher = lPattern.matcher(pUrl);

        if (lMatcher.find()) {
            lUrlRecipient[0] = lMatcher.group(1);
        }

        final String lnumber = lUrlRecipient[0];
        String lMessage = findParam(pUrl, ".*[?&]message=([^&]+)", "");
        try {
            lMessage = URLDecoder.decode(lMessage, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        final String msg = lMessage;

        DialogInterface.OnClickListener lListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IntentUtils.sendSMS(getActivity(), "sms:" + lnumber, msg);
            }
        };
        showAlert(Languages.getPluginAlertSMSTitle(), lnumber, null, lListener, "OK", null, null);
    }

    /**
     * When the address has a recipient, subject or body, a new mailto URL is built with each part
     * percent-encoded, keeping @ and commas in the recipient list. Otherwise the original URL is
     * used. Sending goes through a chooser.
     */
    private void startMail(String pUrl) {
        MailTo lMailTo = MailTo.parse(pUrl);

        String lUrlMail = Utils.isStringValid(lMailTo.getTo()) ||
                Utils.isStringValid(lMailTo.getSubject()) ||
                Utils.isStringValid(lMailTo.getBody()) ?
                String.format("mailto:%s?subject=%s&body=%s", encodeMailPart(lMailTo.getTo(), "@,"), encodeMailPart(lMailTo.getSubject(), null), encodeMailPart(lMailTo.getBody(), null)) : pUrl;
        Uri uri = Uri.parse(lUrlMail);

        Intent send = new Intent(Intent.ACTION_SENDTO);
        send.setData(uri);
        Intent email = Intent.createChooser(send, null);

        startActivity(email);
    }

    /**
     * Null becomes an empty string so the format always receives three parts.
     */
    private static String encodeMailPart(String value, String allow) {
        return value == null ? "" : Uri.encode(value, allow);
    }

    /**
     * The transition type is derived from a section context for the URL and passed to the in-app
     * browser.
     */
    private void startCustomBrowser(String pUrl) {
        // Add the navigation transition to open the browser.
        NavigationAnimationUtils.NavigationAnimationType navigationAnimationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), pUrl, mSectionId));
        IntentUtils.startInternalBrowser(getActivity(), pUrl, mSectionId, navigationAnimationType);
    }

    /**
     * Reports the current player's stored parameters only when three things hold: the media
     * browser is connected, the activity has a controller, and that controller is playing this
     * section. In every other case an empty string goes to gbDidSuccessGetPlayingLivePlusParams.
     */
    private void getPlayingLivePLusSectionParams() {
        String pluginParams = "";
        if (mMediaBrowser.isConnected()) {
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
            if (mediaController != null && isPlaying(mediaController)) {
                SharedPreferences sharedPreferencesCurrentPlaying = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                        "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
                pluginParams = sharedPreferencesCurrentPlaying.getString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
            }
        }

        getPlayingLivePLusParamsDidSuccess(pluginParams);
    }

    /**
     * Playing means the session state is STATE_PLAYING and the metadata media id equals this
     * section's id.
     */
    private boolean isPlaying(MediaControllerCompat mediaController) {
        MediaMetadataCompat metadata = mediaController.getMetadata();
        PlaybackStateCompat pbState = mediaController.getPlaybackState();
        int state = pbState.getState();
        return (metadata != null && state == PlaybackStateCompat.STATE_PLAYING &&
                mSectionId.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)))
                ? true : false;
    }

    private void getPlayingLivePLusParamsDidSuccess(String pPlayingPLusParams) {
        GBLog.v(TAG, "getPlayingLivePLusParamsDidSuccess");
        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetPlayingLivePlusParams('%s');", pPlayingPLusParams));
    }


    /**
     * Sums the standard and daylight offsets and converts milliseconds to minutes: 3600000 plus
     * 3600000 gives 7200000, which becomes 120.
     */
    private void getTimezoneOffset() {
        Calendar mCalendar = Calendar.getInstance();
        int zoneOffsetInMillis = mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET);
        int timezoneMinOffset = zoneOffsetInMillis / 60000;
        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetTimezoneOffset('%s');", timezoneMinOffset));
    }

    /**
     * Sends the user JSON only when a classic or classic V3 user is valid. Single quotes are
     * escaped so the JSON fits inside the single-quoted argument of gbDidSuccessGetUser.
     */
    public void getUserInfos() {
        if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3()) {
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetUser('%s');", getmUserJson().toString().replace("'", "\\'")));
        } else {
            mWebview.loadUrl(String.format("javascript:gbDidFailGetUser('%s');", ""));
        }
    }


    @Override
    public void onPause() {
        // Both disappear hooks fire together, before the fragment pauses.
        mWebview.loadUrl("javascript:gbViewWillDisappear();");
        mWebview.loadUrl("javascript:gbViewDidDisappear();");
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // gbViewWillAppear fires at once and gbViewDidAppear 500 ms later. The Twitter check also
        // runs here because returning from the login screen resumes the fragment.
        mWebview.loadUrl("javascript:gbViewWillAppear();");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // waiting a little before notifying the page
                mWebview.loadUrl("javascript:gbViewDidAppear();");
            }
        }, 500);

        //To reset view after popup-login-menu
        checkSocialConnectionState();
    }

    /**
     * Clears the pending-request marker so getlocation works again. The call is posted so the
     * WebView is touched from its own thread.
     */
    @Override
    public void onLocationFailed(final String errorMsg) {
        locationManager = null;
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl(String.format("javascript:gbDidFailGetLocation('%s');", errorMsg));
            }
        });
    }

    /**
     * Like onLocationFailed, but reports latitude and longitude as strings to
     * gbDidSuccessGetLocation.
     */
    public void onLocationChanged(final Location pLocation) {
        GBLog.v(TAG, "onLocationChanged");

        locationManager = null;

        mWebview.post(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl(String.format("javascript:gbDidSuccessGetLocation('%s', '%s');", String.valueOf(pLocation.getLatitude()), String.valueOf(pLocation.getLongitude())));
            }
        });


    }

    /**
     * Runs a plugin HTTP request off the main thread and reports it to the page unless a cached
     * answer was already sent. execute expects url, tag, method and post params in that order; the
     * post params may be null.
     */
    private class HttpRequestAsyncTask extends AsyncTask<String, Void, String> {
        private boolean updateWebview;
        private String url;
        private String tag;
        private String method;
        private String postParams;
        private String errorCode = null;
        private String errorMsg;

        HttpRequestAsyncTask(boolean pUpdateWebview) {
            this.updateWebview = pUpdateWebview;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            url = params[0];
            tag = params[1];
            method = params[2];
            postParams = params[3];

            // Post params must be a JSON object. Anything else, null included, leaves jObject null
            // and the body empty.
            JSONObject jObject = null;

            try {
                jObject = new JSONObject(postParams);
            } catch (Exception e) {
                GBLog.e(TAG, "postParams is not a json");
            }

            try {
                URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                // A POST body is form-encoded from the JSON object: values are URL-encoded, keys
                // are not, and pairs are joined with &. For example, {"q":"a b"} gives q=a+b. The
                // fixed length is set before writing, as that streaming mode requires.
                if (method.toLowerCase().equals("post")) {
                    urlConnection.setDoOutput(true);
                    StringBuilder postBuilder = new StringBuilder();

                    if (jObject != null) {
                        Iterator<String> keys = jObject.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();

                            String value = jObject.optString(key, "");
                            value = URLEncoder.encode(value, "UTF-8");
                            postBuilder.append(key).append('=').append(value);

                            if (keys.hasNext()) {
                                postBuilder.append('&');
                            }
                        }
                    }

                    GBLog.bigString(TAG, postBuilder);

                    int postDataLength = postBuilder.toString().getBytes().length;

                    urlConnection.setFixedLengthStreamingMode(postDataLength);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(postBuilder.toString());
                    writer.flush();
                    writer.close();
                    os.close();
                } else {
                    urlConnection.setChunkedStreamingMode(0);
                }

                urlConnection.setRequestMethod(method);
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);

                urlConnection.connect();

                // Any 2xx code counts as success. A non-empty body is cached under the request
                // URL, which is where the cache lookup in startHttpRequest finds it.
                errorCode = String.valueOf(urlConnection.getResponseCode());
                if (errorCode.startsWith("2")) {
                    String data = Utils.getTextFromStream(urlConnection.getInputStream());

                    GBLog.d(TAG, "DATA REQUEST = " + data);

                    // Save back
                    if (Utils.isStringValid(data)) {
                        DataManager.instance().savePluginDataRequest(data, this.url);
                    }

                    return data;
                } else {
                    // The error body is encoded twice, like successful results. When reading it
                    // fails, the message becomes an empty string.
                    try {
                        errorMsg = Utils.getTextFromStream(urlConnection.getErrorStream());

                        // The error message is URL encoded twice
                        errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
                        errorMsg = errorMsg.replace("+", "%20");
                        errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
                        errorMsg = errorMsg.replace("+", "%20");

                    } catch (Exception e) {
                        GBLog.e(TAG, "no response error");
                    }

                    errorMsg = errorMsg != null ? errorMsg : "";

                    return null;
                }
            } catch (IOException e) {
                // An IOException before any status was read reports code 0 with the exception
                // text.
                if (errorCode == null)
                    errorCode = "0";

                errorMsg = e.toString();

                return null;
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        /**
         * When updateWebview is false, because a cached answer was already sent, the result is
         * dropped. A failure calls gbRequestDidFail with tag, code and message. A success calls
         * gbRequestDidSuccess with tag, the twice-encoded body without newlines, and the URL.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (updateWebview) {
                String lJsCall;
                if (result == null) {
                    GBLog.i(TAG, "Result is null");
                    lJsCall = String.format("javascript:gbRequestDidFail('%s', '%s', '%s');", tag, errorCode, errorMsg);
                } else {
                    result = result.replace("\n", "");

                    // The result is URL encoded twice

                    try {
                        result = URLEncoder.encode(result, "UTF-8");
                        result = result.replace("+", "%20");

                        result = URLEncoder.encode(result, "UTF-8");
                        result = result.replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {

                    }

                    lJsCall = String.format("javascript:gbRequestDidSuccess('%s', '%s', '%s');", tag, result, url);
                }
                mWebview.loadUrl(lJsCall);
            }
        }
    }

    /**
     * Bridge object exposed to page scripts as Android. Its navigation methods forward straight to
     * the fragment. post checks the same access flags as interpretUrl and, unlike the URL path,
     * takes post data as a separate argument. The constructor keeps nothing.
     */
    public class gbPostInterface {

        public static final String GBPOST_JAVASCRIPT_INTERFACE_NAME = "Android";

        gbPostInterface(Context context) {
        }

        @JavascriptInterface
        public void goPush(String url, String postParams) {

            CustomClassicFragment.this.goPush(url, postParams);
        }

        @JavascriptInterface
        public void goModal(String url, String postParams) {

            CustomClassicFragment.this.goModal(url, postParams);
        }

        @JavascriptInterface
        public void goBack() {

            CustomClassicFragment.this.goBack();
        }

        /**
         * Only push, modal, back and request targets are dispatched, and other targets are
         * ignored. For a request, postParams becomes the POST body.
         */
        @JavascriptInterface
        public void post(String targetViewController, String postParams) {
            if (mParams.NAVIGATION_PUSH_ACCESS && targetViewController.startsWith("obvizo://navigate.push")) {
                goPush(targetViewController, postParams);
            } else if (mParams.NAVIGATION_MODAL_ACCESS && targetViewController.startsWith("obvizo://navigate.modal")) {
                goModal(targetViewController, postParams);
            } else if (mParams.NAVIGATION_BACK_ACCESS && targetViewController.startsWith("obvizo://navigate.back")) {
                goBack();
            } else if (mParams.HTTPREQUEST_ACCESS && targetViewController.startsWith("obvizo://request")) {
                startHttpRequest(targetViewController, postParams);
            }
        }

        @JavascriptInterface
        public void getPlayingLivePLusSectionParams() {

            CustomClassicFragment.this.getPlayingLivePLusSectionParams();
        }

    }

    /**
     * On connect, the session token yields a media controller attached to the activity, which
     * getPlayingLivePLusSectionParams later reads. A suspended connection detaches it, and a
     * failed one shows an error toast.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        MediaControllerCompat mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                        MediaControllerCompat.setMediaController(getActivity(), mediaController);
                    } catch (RemoteException pE) {
                        Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onConnectionSuspended() {
                    MediaControllerCompat.setMediaController(getActivity(), null);
                }

                @Override
                public void onConnectionFailed() {
                    Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Called when a Facebook login started from authenticate completes; closes the login overlay.
     */
    private GBSocialUser.OnCreateSocialUserListener mSocialUserListener = new GBSocialUser.OnCreateSocialUserListener() {
        @Override
        public void onFinishSocialUser() {
            resetModalView();
        }
    };

    /**
     * Returns the value of the youtube query parameter matched by the pattern, up to the next ? or
     * &, or null when it is absent.
     */
    private String getYoutubeUrl(final String pUrl) {
        Pattern lPattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher lMatcher = lPattern.matcher(pUrl);

        if (lMatcher.find()) {
            return lMatcher.group(1);
        }

        return null;
    }

    private void startYoutubeStandAlonePlayer(final String pUrl, final String pOriginalUrl) {
        // Empty ids are ignored; the original URL is passed to the player along with the id.
        if (pUrl != null && !pUrl.isEmpty()) {
            // Stop MusicPlayerService if any
            Utils.stopMusicService();

            YoutubePlayerActivity.Companion.startActivity(getActivity(), pUrl, pOriginalUrl);
        }
    }

    /**
     * Injects a script that hooks every video element present at that moment. When one starts
     * playing, it is paused and rewound, and its current source goes to VideoHTML5.viewVideo.
     * Videos added to the page later are not hooked.
     */
    private void handleHTM5Videos() {

        String lJsCall =
                "javascript:(function(){" +
                        // Getting all videos
                        "var b=document.getElementsByTagName(\"video\");" +

                        // Looping videos
                        "videosCount=b.length;" +
                        "for(var a=0;a<videosCount;a++){" +
                        "(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)" +
                        "}" +
                        "})();";

        mWebview.loadUrl(lJsCall);
    }

    //Client Api
    public JSONObject getmUserJson() {

        // Set user infos
        JSONObject infos = new JSONObject();

        // Builds the user object sent by getUserInfos. Classic V3 users get id, picture, email,
        // first name and display name. Classic users also get name, location, description, social
        // account URLs, attributes and groups. A JSON error is printed, and the object is returned
        // as far as it was filled.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {

            GBClassicUserV3 gbClassicUserV3 = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3();

            try {
                infos.put("userId", gbClassicUserV3.getId());
                infos.put("photoUrl", gbClassicUserV3.getPicture());
                infos.put("email", refactJsonValueString(gbClassicUserV3.getEmail()));
                infos.put("userName", refactJsonValueString(gbClassicUserV3.getFirstName()));
                infos.put("displayName", refactJsonValueString(gbClassicUserV3.getDisplayName()));


            } catch (JSONException e)

            {
                e.printStackTrace();
            }

        } else {
            GBClassicUser lUser = GBAppUser.instance().getClassicUser();
            try {

                infos.put("userId", GBAppUser.instance().getUserId());
                infos.put("userName", refactJsonValueString(lUser.getLogin()));
                infos.put("displayName", refactJsonValueString(lUser.getDisplayName()));
                infos.put("name", refactJsonValueString(lUser.getName()));
                infos.put("photoUrl", lUser.getProfilePictureUrl());
                infos.put("email", GBAppUser.instance().getEmail());
                infos.put("location", refactJsonValueString(lUser.getLocation()));
                infos.put("description", refactJsonValueString(lUser.getDescription()));

                // SocialAccounts JSONObject
                int facebookAndTwitterServiceCount = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId());
                // Only the profile section's social services with a non-empty account URL are
                // included, keyed by service type.
                Map<String, String> socialDict = new HashMap<>();

                for (int i = 0; i < facebookAndTwitterServiceCount; i++) {
                    String socialServiceType = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i);
                    if (Utils.isStringNonNull(lUser.getAccountUrlWithSocialService(socialServiceType)))
                        socialDict.put(socialServiceType, lUser.getAccountUrlWithSocialService(socialServiceType));
                }

                infos.put("socialAccounts", socialDict);
                // Attribs
                infos.put("attribs", lUser.getInternAttribsJson());
                // Groups
                infos.put("groups", lUser.getGroupsJson());

            } catch (JSONException e)

            {
                e.printStackTrace();
            }
        }

        return infos;
    }

    /**
     * Replaces double quotes with single ones in non-empty values, so say "hi" becomes say 'hi'.
     * Null and empty values are returned unchanged.
     */
    private String refactJsonValueString(String value) {

        if (Utils.isStringValid(value) && value.contains("\"")) {
            return value.replaceAll("\"", "'");
        }
        return value;
    }


    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
