/*
 * Shows a section's HTML page in a WebView and turns the page's navigation requests into native
 * actions. onCreateView loads the page from DataManager and injects a script so that page calls to
 * gbGoToSection reach the NodeScratchJavaScriptInterface bridge. shouldOverrideUrlLoading sends
 * exact go-to-section requests straight to that bridge. Every other URL is decoded and dispatched
 * by prefix in interpretUrl to browser, store, mail, phone, SMS, map, app, share or internal-link
 * handlers, which read query values through findParam. The bridge is created before the WebView is
 * set up and is shared by both the JavaScript calls and the URL routing.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeListScratchFragment extends SimpleNavbarFragment {
	private static final String TAG = NodeListScratchFragment.class.getSimpleName();

	private NodeScratchJavaScriptInterface mJavaScriptInterface;
	private String data;
	
	public static NodeListScratchFragment newInstance(String sectionId){
		NodeListScratchFragment fragment = new NodeListScratchFragment();		
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is true, so the layout is added to the content view and v.findViewById
		// below can find the WebView.
		inflater.inflate(com.obvizo.lgm2016.R.layout.node_from_scratch_fragment, getContentView(), true);
		
		mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());
		
		// replaceAll puts the script before every closing body tag; a page with no such tag gets
		// no script, and a null page is passed to the WebView unchanged.
		data = DataManager.instance().getHTML(Settings.getGbsettingsSectionsControllerurl(mSectionId));
		if(data != null){
			data = data.replaceAll("</body>", getJavascriptForScratchHome()+"</body>");
			GBLog.d(TAG, data);
		}
		
		ObservableWebView webview = (ObservableWebView) v.findViewById(R.id.from_scratch_webview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview.getLayoutParams();
		// Offsets the page by the navbar height so it starts below the bar; the translucent-navbar
		// case later resets this to zero.
		params.topMargin = mNavbar.getNavBarHeight();
		webview.setLayoutParams(params);
		webview.setBackgroundColor(Color.TRANSPARENT);
		
		// The bridge name must match the object the injected script calls, AndroidFunction.
		webview.addJavascriptInterface(mJavaScriptInterface, NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME);								
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		// The trailing slash makes relative asset paths in the page resolve inside the section's
		// plugin directory.
		webview.loadDataWithBaseURL(PluginFilesManager.getInstance().getPluginsBaseUrl(mSectionId)+"/", data, "text/html", "UTF-8", null);

		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames() {
				// Uses the same name as NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME.
				String[] javascriptInterfaceNames = { "AndroidFunction" };
				return javascriptInterfaceNames;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				
				Pattern p = Pattern.compile("(\\d+)");
				Matcher matcher = p.matcher(url);
				if(matcher.find()){
					String sectionId = matcher.group(1);
					boolean isFormatOk = isRequestFormatCorrect(sectionId, url);
					
					if(isFormatOk){
						mJavaScriptInterface.gbGoToSection(sectionId);
						return true;								
					}
				}
				interpretUrl(url);
			
				// Returns true on every path, so the WebView never loads the URL itself, even when
				// interpretUrl finds no handler.
				return true;
			}
		});		


		if (mNavbar.isNavbarTranslucent()) {
			// This is the same params object the view holds, so changing the field takes effect on
			// the next layout without calling setLayoutParams.
			final RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
			relParams.topMargin = 0;
		}

		webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webview.setVerticalScrollBarEnabled(false);

		// On API 21 and above, HTTP resources inside an HTTPS page are blocked.
		if (Utils.hasLollipop_API21()) {
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		return v;
	}
	
	private boolean isRequestFormatCorrect(String sectionId, String url){
		return url.contentEquals("gbGoToSection('"+sectionId+"')") || url.contentEquals("obvizo://gotosection?id="+sectionId);
	}
	
	private boolean interpretUrl(String url) {
		// mail, sms and external links are handled with the undecoded url
		final String rawUrl = url;
		try{
			// If decoding fails, url keeps its raw value and dispatch continues.
			url = URLDecoder.decode(url, "UTF-8");
		}catch(UnsupportedEncodingException e){
			GBLog.e(TAG, "Impossible to decode URL", e);
		}
		// The "http" prefix also catches https links, and the market check uses contains rather
		// than a prefix.
		if(url.startsWith("http")) {
			startCustomBrowser(url);
		}else if(url.contains("market://")){
			try{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}catch(ActivityNotFoundException e){
				GBLog.w(TAG, e.toString());
			}
		}else if(url.startsWith("mailto:")){
			// Mail, SMS and openExternal get the raw URL because decoding first would turn an
			// encoded %26 inside a value into a real & that splits parameters.
			startMail(rawUrl);
		}else if(url.startsWith("tel:")){
			startTel(url);
		}else if(url.startsWith("sms:")){
			startSMS(rawUrl);
		}else if(url.startsWith("obvizo://maps")){
			startMap(url);
		}else if(url.startsWith("obvizo://openapp")){
			startApp(url);
		}else if(url.startsWith("obvizo://gotosection")){
			startSection(url);
		}else if(url.startsWith("obvizo://share")){
			share(url);
		}else if(url.startsWith("obvizo://openExternal")){
			startExternalBrowser(rawUrl);
		}else{
			try{
				// Any other URL goes to the link manager; an exception there is logged and the URL
				// is reported as unhandled.
				if(GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))){
					return true;						
				}					
			}catch(Exception e){
				GBLog.w(TAG, e.getMessage());
			}
			
			return false;
		}
		
		return true;
	}
	
	private void startExternalBrowser(String url){
		// urlAndroid, when present, overrides url because the first result is the default of the
		// second lookup. The value is decoded here because the raw URL was passed in.
		String realUrl = findParam(url, ".*[?&]url=([^&]+)", null);
		realUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", realUrl);
		
		if(realUrl != null){
			try{
				realUrl = URLDecoder.decode(realUrl, "UTF-8");
			}catch(UnsupportedEncodingException e){
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));
			// If no app can handle the intent, nothing happens.
			if(i.resolveActivity(getActivity().getPackageManager()) != null){
				startActivity(i);
			}
		}
	}
	
	private void share(String url){
		// Missing parameters become empty strings.
		String text = findParam(url, ".*[?&]text=([^&]+)", "");
		String link = findParam(url, ".*[?&]link=([^&]+)", "");

		IntentUtils.share(getActivity(), text, link, "", null);
	}
	
	/**
	 * Utility to parse arguments: returns the first group matched by regex in u, or defaultValue
	 */
	private String findParam(String u, String regex, String defaultValue){
		// The greedy leading .* makes the last occurrence win, e.g. ".*[?&]id=([^&]+)" on
		// "?id=1&id=2" returns "2".
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(u);
		if(matcher.find()){			
			return matcher.group(1);
		}
		return defaultValue;
	}
	
	private void startSection(String url){
		// Without an id parameter, nothing happens.
		String sectionId = findParam(url, ".*[?&]id=([^&]+)", null);
		
		if(sectionId != null){
			mJavaScriptInterface.gbGoToSection(sectionId);
		}
	}

	private void startApp(String url){
		// The app is opened by its scheme first; if no activity handles it, the url parameter
		// (empty by default) opens in the internal browser.
		String appurl = findParam(url, ".*[?&]scheme=([^&]+)", "");
		String link = findParam(url, ".*[?&]url=([^&]+)", "");
						
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appurl));
		
		try{
			startActivity(i);
		}catch(ActivityNotFoundException e){
			startCustomBrowser(link);
		}	
	}
	
	private void startMap(String url){
		url = url.replaceFirst("obvizo://", "https://maps.google.com/");
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
	
	private void startTel(String url){
		// The whole tel: URL is passed on, not just the number.
		IntentUtils.dialNumber(getActivity(), url);
	}
	
	private void startSMS(String url){
		// The address is the text after "sms:" up to ? or &, e.g. "sms:%2B123?body=Hi%20there"
		// gives "+123" and "Hi there" after decoding.
		String address = findParam(url, "sms:([^&\\?]+)", "");
		String text = findParam(url, ".*[?&]body=([^&]+)", "");
		
		try{
			address = URLDecoder.decode(address, "UTF-8");
			text = URLDecoder.decode(text, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", address);
		smsIntent.putExtra("sms_body", text);
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};
		
		// The SMS intent starts only when the user taps OK in the alert that shows the address.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), address, null, okListener, "OK", null, null);
	}
	
	private void startMail(String url){
		// If any of to, subject or body is non-empty, the mailto URI is rebuilt with each part
		// re-encoded; otherwise the raw URL is used unchanged.
		MailTo m = MailTo.parse(url);
		String sUri;
		if(Utils.isStringValid(m.getTo()) || Utils.isStringValid(m.getSubject()) || Utils.isStringValid(m.getBody())){
			// The to field keeps @ and commas unencoded so several recipients still parse.
			sUri = String.format("mailto:%s?subject=%s&body=%s", mailParam(m.getTo(), "@,"), mailParam(m.getSubject(), null), mailParam(m.getBody(), null));
		}else{
			sUri = url;
		}

		Uri uri = Uri.parse(sUri);
		
		Intent i = new Intent(Intent.ACTION_SENDTO);
		i.setData(uri);
		
		startActivity(Intent.createChooser(i, null));
	}
	
	private static String mailParam(String value, String allow){
		// A null value becomes an empty string.
		return value == null ? "" : Uri.encode(value, allow);
	}
	
	private void startCustomBrowser(String url){		
		// The transition animation is chosen from a section context built for this URL.
		NavigationAnimationUtils.NavigationAnimationType navAnim = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
		IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, navAnim);
	}

	
	private String getJavascriptForScratchHome() {
		// Defines a page-level gbGoToSection that forwards to the bridge; it is the same call form
		// that isRequestFormatCorrect accepts.
		return "<script language=\"javascript\">" +
				"function gbGoToSection(id_section) {" +
				"AndroidFunction.gbGoToSection(id_section);" +
				"}" +
				"</script>";
	}
	
	/**
	 * The bridge methods are called both from page JavaScript and directly by the URL handlers in
	 * the fragment.
	 */
	public static class NodeScratchJavaScriptInterface {
		public static final String JAVASCRIPT_INTERFACE_NAME = "AndroidFunction";
		
		public Activity mActivity;
		
		NodeScratchJavaScriptInterface(Activity activity) {
			mActivity = activity;
		}
		
		/**
		 * Only methods with this annotation can be called from page JavaScript on API 17 and
		 * above.
		 */
		@JavascriptInterface
		public void gbGoToSection(String sectionId) {
			GBLog.d(TAG, "Going to section "+sectionId);
			// CALL LINK
        	if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
        	    GBLinksManager.instance().manageClickToCallLink(mActivity, sectionId);
        	    return;
        	}
        	
			// Any other section opens HomeRootActivity with the id in the "sectionId" extra,
			// followed by a lateral forward transition.
			Intent i = new Intent(mActivity, HomeRootActivity.class);
			i.putExtra("sectionId", sectionId);
			mActivity.startActivity(i);
            mActivity.overridePendingTransition(com.obvizo.lgm2016.R.anim.activity_forward_enter_lateral_animation, com.obvizo.lgm2016.R.anim.activity_forward_exit_lateral_animation);			
		}
	}
}
