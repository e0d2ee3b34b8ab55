/*
 * Shows a configured web page for one app section in a WebView placed below the navbar, and turns
 * the page's special links into native actions. onCreateView reads the section's URL and display
 * settings and configures the WebView. It installs a chrome client for geolocation, file pickers
 * and console messages, and a view client that sorts each navigation into cases. The chrome client
 * keeps the pending file callback in mFilePathCallback, which onActivityResult completes and then
 * clears. A load error sets mHasReceivedError and loads about:blank, and onPageFinished reads that
 * flag to choose between showing the page and showing the placeholder image.
 */
package com.obvizo.v2.core.html.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomUrlFragment extends SimpleNavbarFragment {
	private final static String TAG = CustomUrlFragment.class.getSimpleName();

	/**
	 * The display name and order are passed to createBundle unchanged instead of through a
	 * constructor.
	 */
	public static CustomUrlFragment newInstance(String pDisplayName, int pOrder) {
		CustomUrlFragment f = new CustomUrlFragment();
		f.createBundle(pDisplayName, pOrder);

		return f;
	}

	private ObservableWebView mWebview;
	private ImageView 		mLoadingOrErrorImage;
	/**
	 * Set by onReceivedError, then read and reset by onPageFinished once the about:blank page that
	 * follows an error has finished loading.
	 */
	private boolean			mHasReceivedError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass view is built first because the layout below is inflated into its content
		// view and the navbar height is read from mNavbar.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		//Load GBSettings
		String url = Settings.getGbsettingsSectionsUrl(mSectionId);
		// Relative /docs paths are made absolute, so "/docs/a.pdf" becomes the app base URL
		// followed by "/docs/a.pdf"; full URLs pass through unchanged, and a URL that fails
		// isStringValid is never loaded at the end.
		if (Utils.isStringValid(url) && url.startsWith("/docs")) {
			url = GBLinksManager.getAppBaseURL() + url;
		}

		//Inflate layout
		inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

		// manage loading and error images
		mLoadingOrErrorImage = (ImageView)view.findViewById(R.id.custom_loading_or_error_image);
		mLoadingOrErrorImage.setBackground(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

		//Get the webview & set layout params
		mWebview = (ObservableWebView) view.findViewById(R.id.custom_webview);
		// The top margin equal to the navbar height starts the web content just under the navbar.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
		lp.topMargin = mNavbar.getNavBarHeight();
		mWebview.setLayoutParams(lp);
		// A fully transparent ARGB colour (alpha 0) for the WebView background.
		mWebview.setBackgroundColor(0x00000000);
		if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
			mWebview.getSettings().setBuiltInZoomControls(true);
		}

		//Set JS interface
		mWebview.getSettings().setJavaScriptEnabled(true);
		// The name VideoHTML5 must match the object called by the script in handleHTM5Videos and
		// the name returned by getJavascriptInterfaceNames.
		mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

		//For geoloc plugin
		mWebview.getSettings().setGeolocationEnabled(true);

		// Enable HTML5 local storage
		mWebview.getSettings().setDomStorageEnabled(true);

		// Enable HTML5 file access
		mWebview.getSettings().setAllowFileAccess(true);

		//Mixed content in lollipop
		if(Utils.hasLollipop_API21()){
		  // Compatibility mode lets HTTPS pages load some HTTP subresources; the setting is only
		  // applied on API 21 and above.
		  mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		//Scale
		if(Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
			// Together these make the page use its own viewport width and start zoomed out to fit
			// the screen width.
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
		}

		//Focus
		mWebview.requestFocus(View.FOCUS_DOWN);

		if(Settings.getGbsettingsSectionsDisablecacheredirects(mSectionId)) {
			// Passing true also removes cached files on disk, and this runs before any load, so
			// the first page is fetched fresh.
			mWebview.clearCache(true);
		}

		//Set the listeners
		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// The location permission is granted only when the geoloc module is active and has
				// foreground permission, and the grant is not retained (the third argument is
				// false); in all other cases no callback is made here.
				if(GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
					callback.invoke(origin, true, false);
				}
			}

			//File chooser for file inputs in web pages
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {
				// Only one file request can be pending, so an earlier callback is completed with
				// null, which counts as cancelled, before it is replaced.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");
				if(Utils.hasLollipop_API21() && fileChooserParams != null){
					if(fileChooserParams.getAcceptTypes()!=null && fileChooserParams.getAcceptTypes().length>0){
						contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
						contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
					}
				}

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});

				// onActivityResult matches request code 1 to send the picked URIs to
				// mFilePathCallback.
				startActivityForResult(chooserIntent, 1);

				return true;
			}

			//Forward console messages
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Returning true marks every console message as handled by the app.
				onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
				return true;

			}


			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID)  {

			}


		});

		mWebview.setWebViewClient(new CustomWebViewClient() {

			// Each navigation is decoded and then tested against an ordered list of cases, and the
			// first match wins; true means the app took the URL, false lets the WebView load it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				GBLog.v(TAG, "should override url : " + url);

				String decodedUrl;
				try {
					// In tel: and sms: URLs a literal '+' is escaped to %2B first, because
					// URLDecoder turns '+' into a space: "tel:+331" stays "tel:+331" instead of
					// becoming "tel: 331". If decoding fails, the raw URL is used.
					decodedUrl = URLDecoder.decode(url.startsWith("tel:") || url.startsWith("sms:") ? url.replace("+", "%2B") : url, "UTF-8");
				} catch (Exception e) {
					GBLog.e(TAG, "Impossible to decode URL", e);
					decodedUrl = url;
				}

				GBLog.d(TAG, "shouldOverride: " + decodedUrl);

				// The extension tests look at the end of the whole decoded URL, so "a.mp3?x=1"
				// does not match.
				if (decodedUrl.endsWith(".mp3")) { //Open external application to view audio files
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(decodedUrl), "audio/*");
					view.getContext().startActivity(intent);
					return true;
				} else if (decodedUrl.endsWith(".mp4") || decodedUrl.endsWith(".3gp")) { //Open external application to view video files
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(decodedUrl), "video/*");
					view.getContext().startActivity(intent);
					return true;
				} else if (decodedUrl.contains("market://")) { //Open external application for google play
					IntentUtils.doActionViewAndGetCanResolveIntent(view.getContext(), decodedUrl);
					return true;
				} else if (decodedUrl.startsWith("tel:")) { //Start tel
					startTel(decodedUrl);
					return true;
				} else if (decodedUrl.startsWith("mailto:")){ //Start mail with the original, undecoded url
					// The raw URL is passed so that MailTo.parse decodes each part itself.
					startMail(url);
					return true;
				} else if (decodedUrl.startsWith("sms:")) { //Start sms
					startSMS(decodedUrl);
					return true;
				} else if (decodedUrl.startsWith("obvizo://openExternal") ) { //Open external links
                    // The raw URL is passed so that findParam sees the still-encoded url
                    // parameter, which startExternalBrowser then decodes once.
                    startExternalBrowser(url);
                    return true;
				} else if (Utils.isDocFile(decodedUrl) && !Utils.isDocEmbedded(decodedUrl)) {
					IntentUtils.startInternalBrowser(getActivity(), decodedUrl, mSectionId);
					return true;
				} else if (decodedUrl.endsWith(".mht")) {
					//Open external application to view mht files
					IntentUtils.doActionView(getActivity(), decodedUrl);
					return true;
				} else if (!decodedUrl.startsWith("http") || Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) { //Start external actions
					//Open external application for google play
					if (decodedUrl.contains("market://")) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl)));
						return true;
					} else if (decodedUrl.startsWith("obvizo://maps")) {
						startMap(decodedUrl);
						return true;
					} else if (decodedUrl.startsWith("obvizo://openapp")) {
						startApp(decodedUrl);
						return true;
					} else if (decodedUrl.startsWith("obvizo://gotosection")) {
						startSection(decodedUrl);
						return true;
					} else if (decodedUrl.startsWith("intent://")) {
						IntentUtils.processIntentUri(getActivity(), decodedUrl);
						return true;
					} else {
						try {
							// A link the links manager accepts is consumed; if it throws, the
							// exception is logged and the URL falls through to the superclass with
							// the decoded form.
							if (GBLinksManager.instance().processInternalLink(decodedUrl, GBLinkContextBundle.createWebviewContext(getActivity(), decodedUrl, mSectionId))) {
								return true;
							}
						} catch (Exception e) {
							GBLog.w(TAG, e.getMessage());
						}

						return super.shouldOverrideUrlLoading(view, decodedUrl);
					}
				}
				return false;
			}

			@Override
			protected String[] getJavascriptInterfaceNames() {
				return new String[] { "VideoHTML5" };
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GBLog.d(TAG, "onPageFinished: " + url);

				// After an error the WebView loads about:blank, and when that blank page finishes
				// the error placeholder replaces the WebView and the flag is reset; pages that
				// finish before then keep the WebView hidden.
				if (mHasReceivedError && url.contentEquals("about:blank")){

					mHasReceivedError = false;
					mLoadingOrErrorImage.setBackground(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
					mLoadingOrErrorImage.setVisibility(View.VISIBLE);
					mWebview.setVisibility(View.INVISIBLE);
				}else if(mHasReceivedError){
					// we received an error, keep the webview hidden
					mWebview.setVisibility(View.INVISIBLE);
				} else {
					mWebview.setVisibility(View.VISIBLE);
					mLoadingOrErrorImage.setVisibility(View.INVISIBLE);

					// Only successful loads get iframe handling and the video script, because both
					// act on the loaded document.
					Utils.handleDetailIframes(view, mSectionId);
					handleHTM5Videos();
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				GBLog.d(TAG, "onReceivedError: " + failingUrl + "    description" + description);

				// show the error description
				if(description != null && getActivity() != null){
					// getActivity() is null once the fragment is detached, so the toast is skipped
					// in that case.
					Toast.makeText(getActivity(),description, Toast.LENGTH_SHORT).show();
				}

				// The flag is set before about:blank is loaded so that onPageFinished for the
				// blank page sees it.
				mHasReceivedError = true;
				mWebview.loadUrl("about:blank");
			}
		});

		//Start the webview pointing at the URL
		if(Utils.isStringValid(url)) {
			//Check if this is a DOC file
			if (Utils.isDocFile(url) && !Utils.isDocEmbedded(url)) {
				// Non-embedded documents load through a hosted viewer that takes the document
				// address as its url parameter, appended without encoding.
				mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
			} else {
				//Replace the UDID placeholder with the device id
				String did = StatsManager.getInstance().getDeviceUdid();
				if(did == null) did = "";
				mWebview.loadUrl(url.replace("[UDID]", did));
			}
		}

		return view;
	}

	//Stops HTML5 videos on play and hands their source to the VideoHTML5 interface
	private void handleHTM5Videos() {
		// Injected after each successful load. Each video's play event is cancelled, the video is
		// paused and rewound to 0, and its current source is passed to VideoHTML5.viewVideo, so
		// the page itself never plays the video.
		mWebview.loadUrl("javascript:(function(){" +
			    "var b=document.getElementsByTagName(\"video\");" +
			    "videosCount=b.length;"+
			    "for(var a=0;a<videosCount;a++){" +
			    "(function(c){b[c].addEventListener(\"play\",function(f){" +
			    "f.preventDefault();" +
			    "var d=b[c];"+
			    "d.pause();" +
			    "d.currentTime=0;" +
			    "VideoHTML5.viewVideo(b[c].currentSrc)" +
			    "},false)})(a)}})();");
	}

	//File chooser callbacks
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Completed and cleared in onActivityResult under the REQUEST_SELECT_FILE code.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private Uri mCapturedImageURI = null;

    private void startExternalBrowser(String url){

        final String urlParam = findParam(url, ".*[?&]url=([^&]+)", null);
        final String urlAndroidParam = findParam(url, ".*[?&]urlAndroid=([^&]+)", urlParam);

        if(urlAndroidParam != null){

            String decodedUrl = urlAndroidParam;
            // The parameter is decoded once; if decoding fails, the still-encoded value is used.
            try {
                decodedUrl = URLDecoder.decode(urlAndroidParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }

            Intent appActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));
            // The intent starts only if some activity can handle it, so an unsupported scheme does
            // nothing.
            if (appActivity.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(appActivity);
            }
        }
    }

    private void startMail(String emailLink) {
        MailTo parsedUri = MailTo.parse(emailLink);

        Uri uri;
        if (Utils.isStringValid(parsedUri.getTo()) || Utils.isStringValid(parsedUri.getSubject()) || Utils.isStringValid(parsedUri.getBody()))
            uri = Uri.parse(String.format("mailto:%s?subject=%s&body=%s", encodeMailPart(parsedUri.getTo(), "@,"), encodeMailPart(parsedUri.getSubject(), null), encodeMailPart(parsedUri.getBody(), null)));
        else
            uri = Uri.parse(emailLink);

        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(uri);
		// Create intent to show the chooser dialog
        startActivity(Intent.createChooser(i, null));
    }

    private static String encodeMailPart(String value, String allow) {
        return value == null ? "" : Uri.encode(value, allow);
    }


	private void startSMS(String sms) {
		// The number is the text after "sms:" up to '&' or '?', and the content is the body
		// parameter, both defaulting to empty. "sms:123?body=Hi%20you" gives "123" and "Hi you",
		// while a malformed escape leaves the content encoded.
		final String phone = findParam(sms, "sms:([^&\\?]+)", "");
		String content = findParam(sms, ".*[?&]body=([^&]+)", "");

		try {
			content = URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("address", phone);
		intent.putExtra("sms_body", content);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(intent);
				
			}
		};
		// The intent is started only from this alert's click listener, so the SMS app opens after
		// the user answers the alert.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phone, null, listener, "OK", null, null);

	
	}

	private void startTel(String tel) {
		// ACTION_DIAL fills in the number without placing a call, and the intent starts only if it
		// can be resolved.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		if(Utils.canResolveIntent(intent)) {
			startActivity(intent);
		}
	}

	/**
	 * Returns group 1 of the first match, or defaultVal. Because of the greedy leading ".*",
	 * patterns such as ".*[?&]id=" pick the last occurrence: "?id=1&id=2" gives "2".
	 */
	private String findParam(String url, String pattern, String defaultVal) {
		Matcher m =  Pattern.compile(pattern).matcher(url);
		if (m.find()) {
			return m.group(1);
		}
		return defaultVal;
	}

	@SuppressWarnings("resource")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final int REQUEST_SELECT_FILE = 2888;

		if (requestCode==REQUEST_SELECT_FILE)
		{
			if (mUploadMessage == null) return;
			Uri result = null;
			if (resultCode == Activity.RESULT_OK) {
				try {
					result = data == null ? mCapturedImageURI : data.getData();
				} catch (Exception ex) {
					Toast.makeText(GBApplication.getAppContext(), "activity :" + ex, Toast.LENGTH_LONG).show();
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}else if(requestCode == 1) {
			if (null == mFilePathCallback) {
				return;
			}
			Uri[] results = null;
			// Several picked files arrive as ClipData, one URI per item, and a single file arrives
			// as the data string; a cancel, or a result with no data, sends null, which WebView
			// treats as a cancelled selection.
			if(resultCode == Activity.RESULT_OK &&  data != null){
				ClipData clipData = data.getClipData();

				if (clipData != null) {
					clipData = data.getClipData();
					int numSelectedFiles = clipData.getItemCount();
					results = new Uri[numSelectedFiles];
					for (int i = 0; i < clipData.getItemCount(); i++)
						results[i] = clipData.getItemAt(i).getUri();
					}
				else if (data.getDataString() != null) {
					results = new Uri[]{Uri.parse(data.getDataString())};
				}
			}

			mFilePathCallback.onReceiveValue(results);
			// Clearing the callback keeps onShowFileChooser from later completing an already
			// finished callback a second time.
			mFilePathCallback = null;
		}
	}

    @Override
    protected boolean isNavbarCollapsed() {
        // This section always keeps its navbar collapsed.
        return true;
    }

	private void startSection(String path) {
		String sectionId = findParam(path, ".*[?&]id=([^&]+)", null);
		if(sectionId != null) {
			((RootActivity)getActivity()).switchMenuEntry(sectionId);
		}
	}

	private void startApp(String path) {
        final String scheme = findParam(path, ".*[?&]scheme=([^&]+)", "");
        final String url = findParam(path, ".*[?&]url=([^&]+)", "");

		//Fix double scheme problem.
		final String customUrl = url.replace("https://", "").replace("http://", "");

		Uri uri = Uri.parse(scheme + customUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startCustomBrowser(url);
		}
	}

	private void startMap(String url) {
		url = url.replaceFirst("obvizo://", "https://maps.google.com/");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void startCustomBrowser(String url) {
		// Nothing opens once the fragment is detached.
		if (getActivity() == null) {
			return;
		}
		// The transition animation comes from a section context built for this URL and mSectionId,
		// and is passed on to the in-app browser.
		NavigationAnimationUtils.NavigationAnimationType animType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
		IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animType);
	}
}
