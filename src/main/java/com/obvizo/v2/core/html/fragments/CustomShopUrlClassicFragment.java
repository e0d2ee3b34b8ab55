/*
 * Shows a section's configured URL in a WebView placed below the navbar and decides where every
 * link the page opens should go. onCreateView reads per-section settings to set up the WebView and
 * installs a chrome client that grants geolocation only to the page's own origin. It also installs
 * a WebViewClient whose shouldOverrideUrlLoading sends media, web, store, tel, mailto, sms,
 * external-open and document links to intents or helpers. The helpers pull parameters out of URLs
 * with findParam and build the intents. Document URLs are wrapped in an embedded viewer URL, both
 * on first load and on later navigation.
 */
package com.obvizo.v2.core.html.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomShopUrlClassicFragment extends SimpleNavbarFragment {

	private static final String TAG = CustomShopUrlClassicFragment.class.getSimpleName();
	
	private ObservableWebView mWebview;
	
    public static CustomShopUrlClassicFragment newInstance(final String sectionId, final int tabNumber) {
    	final CustomShopUrlClassicFragment fragment = new CustomShopUrlClassicFragment();
        fragment.createBundle(sectionId, tabNumber);
        return fragment;
    }
    
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Read before the WebView exists because the geolocation callback captures it as the
		// reference origin; it may be null, which only the document check at the end guards
		// against.
		final String url = Settings.getGbsettingsSectionsUrl(mSectionId);

		// The layout must be inflated into the content view before findViewById can find the
		// WebView.
		inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

		mWebview = (ObservableWebView) rootView.findViewById(R.id.custom_webview);
		
		final RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
		// Pushing the WebView down by the navbar height keeps the page from starting underneath
		// the navbar.
		content.topMargin = mNavbar.getNavBarHeight();
		mWebview.setLayoutParams(content);
		mWebview.setBackgroundColor(Color.TRANSPARENT);
		if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
			mWebview.getSettings().setBuiltInZoomControls(true);
		}
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setGeolocationEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setAllowFileAccess(true);
		
		// Wide viewport plus overview mode makes the page zoom out to fit the screen width.
		if(Settings.getGbsettingsSectionsScalespagetofit(mSectionId)){
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
		}
		
		mWebview.requestFocus(View.FOCUS_DOWN);
		
		mWebview.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		        callback.invoke(origin, isSameOrigin(origin, url), false);
		    }
		});
		
		// Mixed content mode exists only from API 21, so it is set only there.
		if(Utils.hasLollipop_API21())
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		
		mWebview.setWebViewClient(new CustomWebViewClient() {

			@Override
			protected String[] getJavascriptInterfaceNames() {
				return new String[] { };
			}
			 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				GBLog.d(TAG, "should override url=" + url);
				
				String decodeUrl = url;
				try {
					// URLDecoder turns '+' into a space, so tel: and sms: links escape it first.
					// For example, "tel:+331" becomes "tel:%2B331" and decodes back to "tel:+331".
					// Other URLs lose '+' to spaces. If decoding throws, the raw url is kept.
					decodeUrl = URLDecoder.decode(url.startsWith("tel:") || url.startsWith("sms:") ? url.replace("+", "%2B") : url, "UTF-8");
				} catch (final UnsupportedEncodingException e) {
					GBLog.e(TAG, "Impossible to decode URL", e);
				}
				GBLog.d(TAG, "shouldOverride: " + decodeUrl);
				
				
				// The media suffix checks come before the http branch, so an http .mp3 opens in a
				// player instead of the internal browser.
				if(decodeUrl.endsWith(".mp3")) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(decodeUrl), "audio/*");
					view.getContext().startActivity(intent);
					return true;
				}
				else if(decodeUrl.endsWith(".mp4") || decodeUrl.endsWith(".3gp")) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(decodeUrl), "video/*");
					view.getContext().startActivity(intent);
					return true;
				}
				else if (decodeUrl.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
					IntentUtils.startInternalBrowser(getActivity(), decodeUrl, mSectionId);
					return true;
					
				} else if (decodeUrl.contains("market://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl)));
					return true;
					
				} else if(decodeUrl.startsWith("tel:")) {
					CustomShopUrlClassicFragment.this.startTel(decodeUrl);
					return true;
					
				} else if(decodeUrl.startsWith("mailto:")) {
					// The undecoded url is passed here, so MailTo.parse sees the original
					// escaping.
					CustomShopUrlClassicFragment.this.startMail(url);
					return true;
					
				} else if(decodeUrl.startsWith("sms:")) {
					startSMS(decodeUrl);
					return true;
					
				} else if(decodeUrl.startsWith("obvizo://openExternal")) {
					// The raw url is passed here because startExternalBrowser decodes the
					// extracted parameter itself.
					CustomShopUrlClassicFragment.this.startExternalBrowser(url);
					return true;
					
				} else if (Utils.isDocFile(decodeUrl) && !Utils.isDocEmbedded(decodeUrl)) {
					
					// Already inside the embedded viewer: open the document externally
					if(Utils.isDocEmbedded(view.getUrl())) 
						IntentUtils.doActionView(CustomShopUrlClassicFragment.this.getActivity(), decodeUrl);
					else
						view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + decodeUrl);
					
					return true;
				}else{
					try {
						// Any other link is offered to the links manager. Exceptions are logged
						// and the link falls through to the default handling.
						GBLinkContextBundle ctx = GBLinkContextBundle.createWebviewContext(getActivity(), decodeUrl, mSectionId);
						if(GBLinksManager.instance().processInternalLink(decodeUrl, ctx)){
							return true;
						}
					}catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}

				// The default handling receives the decoded URL, not the original.
				return super.shouldOverrideUrlLoading(view, decodeUrl);
			}
			
			@Override
			public void onPageFinished(final WebView view, final String url) {
				GBLog.d(TAG, "onPageFinished: " + url);
				Utils.handleDetailIframes(view, mSectionId);
			}
		});
		
		// For a document URL at first load, the embedded viewer is loaded and an external view
		// intent is fired as well.
		if(null != url && Utils.isDocFile(url) && !Utils.isDocEmbedded(url)){
			mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
			IntentUtils.doActionView(getActivity(), url);
		}else {
			mWebview.loadUrl(url);
		}

		return rootView;
	}
	
	private void startExternalBrowser(final String urlscheme) {
		String url = findParam(urlscheme, ".*[?&]url=([^&]+)", null);
		url = findParam(urlscheme, ".*[?&]urlAndroid=([^&]+)", url);
		if (null != url) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // The intent is started only if some activity can handle it; otherwise nothing
            // happens.
            if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            	startActivity(webIntent);
            }
		}
	}
	
	private void startMail(final String urlscheme) {
		final MailTo mailto = MailTo.parse(urlscheme);
		
		Uri uri = Uri.parse(urlscheme);
		// The URI is rebuilt only when one of the parts is valid. The recipient keeps '@' and ','
		// unencoded so several comma-separated addresses survive, while subject and body are fully
		// encoded.
		if(Utils.isStringValid(mailto.getTo()) || Utils.isStringValid(mailto.getSubject()) || Utils.isStringValid(mailto.getBody())) {
			uri = Uri.parse(String.format("mailto:%s?subject=%s&body=%s", encodeMailPart(mailto.getTo(), "@,"),
					encodeMailPart(mailto.getSubject(), null),
					encodeMailPart(mailto.getBody(), null)));
		}
		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);
		// A chooser with no title lets the user pick the mail app each time.
		startActivity(Intent.createChooser(intent, null));
	}
	
	private static String encodeMailPart(final String value, final String allow) {
		// A null part becomes "" so String.format never writes the word "null" into the mailto
		// URI.
		return value == null ? "" : Uri.encode(value, allow);
	}
	
	private void startSMS(final String url) {
		
		// The phone is the text after "sms:" up to the first '?' or '&'. For
		// "sms:123?body=hi%20there", phone is "123" and body decodes to "hi there". A malformed
		// escape leaves the body as extracted.
		final String phone = findParam(url, "sms:([^&\\?]+)", "");
		String body = findParam(url, ".*[?&]body=([^&]+)", "");
		try {
			body = URLDecoder.decode(body, "UTF-8");
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (final IllegalArgumentException e2) {
			GBLog.w(TAG, "Impossible to decode SMS body: " + e2.getMessage());
		}
		
		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", phone);
		smsIntent.putExtra("sms_body", body);
		
		final DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				startActivity(smsIntent);
			}
		};
		// The SMS intent is sent only when the user taps OK on the alert showing the number.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phone, null, positive, "OK", null, null);
	}

	private static boolean isSameOrigin(final String origin, final String pageUrl) {
		if (null == origin || null == pageUrl) {
			return false;
		}
		final Uri a = Uri.parse(origin);
		final Uri b = Uri.parse(pageUrl);
		// Scheme and host compare case-insensitively. A null scheme or host on the origin makes
		// the result false.
		return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
				&& a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
				&& effectivePort(a) == effectivePort(b);
	}

	/**
	 * Uses the explicit port if there is one, otherwise 443 for https and 80 for http. Other
	 * schemes without a port give -1, so two such URIs compare equal on port.
	 */
	private static int effectivePort(final Uri uri) {
		if (uri.getPort() != -1) {
			return uri.getPort();
		}
		if ("https".equalsIgnoreCase(uri.getScheme())) {
			return 443;
		}
		if ("http".equalsIgnoreCase(uri.getScheme())) {
			return 80;
		}
		return -1;
	}

	private void startTel(final String phone) {
		final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
		// Dialing is skipped silently when no app can handle ACTION_DIAL.
		if(Utils.canResolveIntent(callIntent))
			startActivity(callIntent);
	}

	/**
	 * Compiles the regex on every call and returns group 1 of the first find. Each pattern given
	 * must therefore have a capture group.
	 */
	private String findParam(final String url, final String regex, final String defaultValue) {
		final Pattern pat = Pattern.compile(regex);
		final Matcher m = pat.matcher(url);
		if (m.find())
			return m.group(1);

		return defaultValue;
	}


	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}
}
