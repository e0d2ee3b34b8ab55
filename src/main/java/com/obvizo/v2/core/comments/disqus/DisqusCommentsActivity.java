/*
 * Shows the comment thread for one article in a web view placed under a collapsed navbar.
 * startActivity packs the section, shortname, URL, title and identifier into the intent, and
 * onCreate reads them back, adds OK, previous and next buttons, and loads a static HTML template.
 * When a page finishes on the template (the first load, or no back history), the template's
 * loadComments JavaScript function is called with the article's values, each escaped by
 * jsStringContent. Login pages are unwound to the start of the history, where the no-back-history
 * check runs loadComments again. The lifecycle hooks keep a shared started-screen counter and
 * stats tracking in step.
 */
package com.obvizo.v2.core.comments.disqus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class DisqusCommentsActivity extends GBNavbarActivity {
	private ObservableWebView mWebview;
	private String mainHtml;
	/**
	 * Forces loadComments on the first finished page even if history already exists, and is
	 * cleared once the call is made.
	 */
	private boolean isCommentsFirstTimeLaunched = true;

	public static void startActivity(Activity activity, String sectionId, String disqusShortname, String articleUrl, String articleTitle, String argIdentifier) {
		Intent intent = new Intent(activity, DisqusCommentsActivity.class);
		// These keys must match the ones read back in onCreate.
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("shortname", disqusShortname);
		intent.putExtra("articleTitle", articleTitle);
		intent.putExtra("articleUrl", articleUrl);
		intent.putExtra("identifier", argIdentifier);
		activity.startActivity(intent);
		// The slide-up entry pairs with the slide-down exit applied in finish.
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);
		Bundle extras = getIntent().getExtras();
		final String disqusShortname = extras.getString("shortname");
		final String articleTitle = extras.getString("articleTitle");
		final String articleUrl = extras.getString("articleUrl");
		final String articleIdentifier = extras.getString("identifier");
	
		CommonNavbarButton bOK = CommonNavbarButton.createOkButton(this, mSectionId);
		mNavBar.addLeftButton(bOK, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final CommonNavbarButton previous = CommonNavbarButton.createPreviousButton(this, mSectionId);
		mNavBar.addRightButton(previous, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goBack();
			}
		});

		final CommonNavbarButton next = CommonNavbarButton.createNextButton(this, mSectionId);
		mNavBar.addRightButton(next, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goForward();
			}
		});
			
		
		mWebview = (ObservableWebView)findViewById(R.id.custom_browser_webview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWebview.getLayoutParams();
		// The web view starts below the navbar at its collapsed height, which matches
		// isNavbarCollapsed returning true.
		params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mWebview.setLayoutParams(params);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setAllowFileAccess(true);
		if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
			mWebview.getSettings().setBuiltInZoomControls(true);
		
		mWebview.setWebChromeClient(new WebChromeClient() { });
		mWebview.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames() {
				return new String[0];
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GBLog.d("DISQUS", "on page finished with " + url);
				// These prefixes mark a finished direct or social login, or a cancelled login for
				// this forum, which must also end with cancel.
				if (url.startsWith("https://disqus.com/next/login-success")
						|| url.startsWith("https://disqus.com/_ax/facebook/complete")
						|| url.startsWith("https://disqus.com/_ax/google/complete")
						|| url.startsWith("https://disqus.com/_ax/twitter/complete")
						|| (url.startsWith("https://disqus.com/next/login/?forum=" + disqusShortname + "#") && url.endsWith("cancel"))) {
					// Login flow finished or cancelled: go back to the first page of the history
					view.copyBackForwardList();
					// Steps back until canGoBackOrForward fails, then keeps one step less. With
					// three earlier entries, -1 to -3 succeed and -4 fails, so goBackOrForward(-3)
					// lands on the first entry; with no earlier entry it calls goBackOrForward(0).
					int delta = -1;
					while(view.canGoBackOrForward(delta)) delta--;
					view.goBackOrForward(delta + 1);
				} else {
					// Runs only on the template page: the very first finished page, or any page
					// with no back history, such as the one reached by the login unwind above.
					if(isCommentsFirstTimeLaunched || !view.canGoBack()){
						String escapedTitle = articleTitle;
						try {
							escapedTitle = URLEncoder.encode(escapedTitle, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						GBLog.d("disqus arguments", disqusShortname + "_______" + articleUrl + "_______" + escapedTitle + "_______" + articleIdentifier);
						mWebview.loadUrl(String.format(Locale.US, "javascript:loadComments('%s','%s','%s','%s');", jsStringContent(disqusShortname), jsStringContent(articleUrl), jsStringContent(escapedTitle), 
								jsStringContent(Utils.isStringValid(articleIdentifier)?articleIdentifier:"")));
						isCommentsFirstTimeLaunched = false;
					}
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				GBLog.i("on load ressources", url);
				// Each resource load re-enables or disables the previous and next buttons from the
				// current history.
				previous.setEnabled(view.canGoBack());
				next.setEnabled(view.canGoForward());
			}
		});
		
		mainHtml = Settings.getGbsettingsDisqusHtml();
		// A template stored in settings takes precedence over the bundled raw resource.
		if (mainHtml == null)
			mainHtml = DataManager.instance().getStringFromResources(R.raw.disqus_static_embed_template);
		
		isCommentsFirstTimeLaunched = true;
		// Loading with this base URL makes the template's relative links and same-origin rules
		// resolve against that host.
		mWebview.loadDataWithBaseURL("https://disqus.com", mainHtml, "text/html", "UTF-8", null);
		if (Utils.hasLollipop_API21())
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	}
	
	private static String jsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and closes the screen only when there is no
        // history left; returning true consumes the key in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	if (mWebview.canGoBack())
				mWebview.goBack();
			else
				finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onStart() {
    	// The shared counter goes up before tracking starts, so the zero check in onStop counts
    	// every started screen.
    	GBApplication.incrementCounter();
    	if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
    	StatsManager.getInstance().startTrackingExternStats(this);
    	super.onStart();
	}

    @Override
    public void onStop() {
    	GBApplication.decrementCounter();
    	// Tracking stops only when the shared counter shows that no started screen remains.
    	if (GBApplication.getCounterStateForBackground() == 0)
    		StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
    	super.onStop();
	}
   
    @Override
    public void onResume() {
    	super.onResume();
    	StatsManager.getInstance().trackPageView("ListComment");
    	StatsManager.getInstance().trackEvent("custom_browser_view", "Did Appear", "/");
    	FacebookManager.getInstance().activateInstallTracker(this);
    }
    
    @Override
	public void finish() {
		// Applies the slide-down exit to every way of closing, including the OK button and the
		// back key.
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

}
