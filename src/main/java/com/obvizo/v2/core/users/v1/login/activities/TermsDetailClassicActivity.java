/*
 * Shows the login terms setting under a navigation bar, sliding the screen up from the bottom on
 * open and down on close. When the terms string is valid, formatHtml fills a raw HTML template
 * with margins, padding, fonts, colours and the terms text, and the result is loaded into the web
 * view while the scroll view is hidden. Otherwise the web view is hidden and the terms setting is
 * put as-is into the text view, styled with the login text font, colour and size. Links tapped in
 * the page are handed to other apps rather than loaded in place. onStart and onStop keep a shared
 * application counter in step with stats tracking.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class TermsDetailClassicActivity extends GBNavbarActivity {

	/**
	 * Always passes the fixed section id "none" in the "sectionId" extra, and pairs a
	 * bottom-to-top slide-in with a stay animation on the calling activity.
	 */
	public static void startActivity(Activity activity) {
		Intent i = new Intent(activity, TermsDetailClassicActivity.class);
		i.putExtra("sectionId", "none");
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
	}
	
	@Override
    public void finish() {
        super.finish();
        // Set after super.finish so the slide-down exit animation applies to this closing
        // transition.
        overridePendingTransition( 0, R.anim.swipe_out_top_to_bottom);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout into the base class's content container, attaching it there.
        getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);
        
        //close button on the left
        CommonNavbarButton btnClose = CommonNavbarButton.createCloseButton(this,mSectionId);
        mNavBar.addLeftButton(btnClose, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        ((ImageView) findViewById(R.id.main_background)).setImageDrawable(DataManager.getDefaultDrawable(null, Color.WHITE));
        // Global margins, read with true, become the container's padding.
        int marginLeft = Settings.getGbsettingsMarginLeft(true);
        int marginTop = Settings.getGbsettingsMarginTop(true);
        int marginRight = Settings.getGbsettingsMarginRight(true);
        int marginBottom = Settings.getGbsettingsMarginBottom(true);
        FrameLayout container = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
        container.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        ObservableWebView webview = (ObservableWebView) findViewById(R.id.settings_detail_classic_webview);
        
        // Both the web view and the scroll view get a top margin equal to the navbar height so
        // content begins below the bar; the casts require both parents to be RelativeLayouts.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webview.getLayoutParams();
        params.topMargin = mNavBar.getNavBarHeight();
        webview.setLayoutParams(params);
        
        TextView textView = (TextView) findViewById(R.id.settings_detail_classic_textview);
        params = (RelativeLayout.LayoutParams)findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
        params.topMargin = mNavBar.getNavBarHeight();
        findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(params);
        
        if (Settings.getGbsettingsIsrtl()) {
			textView.setGravity(Gravity.RIGHT);
		}
        
        // Chooses the rendering path: HTML in the web view for a valid terms string, the plain
        // text view otherwise.
        if(Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
        	String html = formatHtml();
        	findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);
        	GBLog.bigString("html", new StringBuilder(html));
        	
        	webview.setWebChromeClient(new CustomWebChromeClient());
        	webview.setWebViewClient(new CustomWebViewClient() {

        		@Override
        		public void onPageFinished(WebView view, String url) {
        			super.onPageFinished(view, url);
        		}
        		
        		@Override
        	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        			// A valid URL opens in the default browser with this section id; any other
        			// non-empty string, such as a custom scheme, goes to a view intent. Returning
        			// true for every url, including null or empty, stops the web view from
        			// navigating itself.
        			if (url != null && url.length() > 0) {
        				if(URLUtil.isValidUrl(url)) { // Open in external browser
        					IntentUtils.startDefaultBrowser(TermsDetailClassicActivity.this, url, mSectionId);
        				} else { // Not an valid URL -> probably used with an intent
        					IntentUtils.doActionView(TermsDetailClassicActivity.this, url);
        				}
        			}
        	    	
        	    	return true;
        	    }
        		
    			@Override
    			protected String[] getJavascriptInterfaceNames() {
    				// The page is given no JavaScript interface names.
    				return new String[] {};
    			}
            });
        	
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAllowFileAccess(true);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The app base URL lets relative references in the template resolve against it.
            webview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8",null);
            webview.setBackgroundColor(Color.TRANSPARENT);
            if (Utils.hasLollipop_API21()) {
            	webview.getSettings().setMixedContentMode(0);
            }
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
        	webview.setVisibility(View.GONE);
        	textView.setText(Settings.getGbsettingsLoginTerms());
        	textView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
	        textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontFonttype()));
	        textView.setTextSize(Settings.getGbsettingsLoginTextfontSize());
        }
    }
	
	@Override
	public void onStart() {
		// The counter is raised before super.onStart. Tracking is started only when it is not
		// already running, so moving between counted activities does not restart it.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Global tracking stops only when the shared counter reaches zero, meaning no counted
		// activity is still started.
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("Credits");

        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "/");
        
    	//Facebook install tracker
        FacebookManager.getInstance().activateInstallTracker(this);
    }
	
	/**
	 * Builds the page by substituting template placeholders. Because "\r\n" becomes " <br />"
	 * first, the later (\r\n|\n) pass only meets bare newlines; for example "a\r\nb\nc" becomes "a
	 * <br />b<br>c".
	 */
	private String formatHtml() {

        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginBottom = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        String content = Settings.getGbsettingsLoginTerms().replace("\r\n", " <br />");
        // Adds sizing attributes to every img and iframe tag in the terms.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        content = content.replaceAll("(\r\n|\n)", "<br>");
		
		// The viewport uses device-width and fixes the scale at 1, so the user cannot zoom.
		String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html).replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

		int ppbordersize = 1;

		// Pattern.quote is needed because replaceAll treats the brackets in each placeholder as
		// regex syntax.
		html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
		html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "10px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "10px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "10px");
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "10px");

		String textfontFonttype = Settings.getGbsettingsLoginTextfontFonttype();
		float textSize = Settings.getGbsettingsLoginTextfontSize();

		// The RTL variant passes "right" for the text alignment; both variants use black text.
		String textfontIncludeCss = Utils.fontCss(textfontFonttype, textSize, Color.BLACK);
		if (Settings.getGbsettingsIsrtl())
			textfontIncludeCss = Utils.fontCss(textfontFonttype, textSize, Color.BLACK, "right");

		html = html.replace("[FONT-FACE]", String.format("%s", 
				Utils.fontFaceCss(textfontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsLoginTextfontUrl()))));
		
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textfontIncludeCss);
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.WHITE));
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), ppbordersize + "px");

        // The content is inserted last, with plain replace, so placeholder-like text inside the
        // terms is never substituted and a "$" in the terms is not read as a group reference.
        return html.replace("[CONTENT]", content);
    }
	
	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}
}
