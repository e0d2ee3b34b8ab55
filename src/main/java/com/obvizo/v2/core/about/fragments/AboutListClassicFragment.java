/*
 * Turns one section's article, held in per-section settings, into an HTML page and shows it in a
 * WebView. onCreate fills the raw about_html template with margins, fonts, colours and the
 * article, then builds the JavaScript photo interface. onCreateView binds the WebView and watches
 * for YouTube player errors. onStart sets up the WebView and loads the page with a top padding
 * that clears the navbar. When the page finishes, article images are pushed in through JavaScript
 * fadeIn calls, and link taps are routed to internal links, the YouTube player, the internal
 * browser or an external view.
 */
package com.obvizo.v2.core.about.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListClassicFragment extends SimpleNavbarFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

	private static final String TAG = AboutListClassicFragment.class.getSimpleName();
	/**
	 * Passed as the third fadeIn argument in both image injection paths, onPageFinished and
	 * imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	private static int BORDER_WIDTH = 1;
	
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	private ObservableWebView mWebView;
	/**
	 * Cleared in onStart and set after the first onPageFinished pushes the images, so later
	 * page-finished events during the same start do not inject them again.
	 */
	private boolean imagesRequested;
	/**
	 * Forced to 1 whenever its integer part is 0, so a density of 0.75 becomes 1; loadWV divides
	 * by it.
	 */
	private float screenDensity;
	/**
	 * Built once in onCreate; loadWV then rewrites its first padding-top value on every onStart,
	 * so repeated starts replace that value instead of adding another.
	 */
	private String htmlContent;
	
	/**
	 * Fixed paddings substituted into the template's [PADDING...] placeholders as px values.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	private int mMarginTop = 0;
	private boolean mIsRtl = false;
	
	/**
	 * Used only to post the delayed iframe passes, 1000 ms after images are injected.
	 */
	private Handler mHandler = new Handler();

	public static AboutListClassicFragment newInstance(String sectionId) {
		AboutListClassicFragment about = new AboutListClassicFragment();
		about.createBundle(sectionId, -1);
		return about;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be read before formatHtml below, which uses mMarginTop and mIsRtl.
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		screenDensity = getResources().getDisplayMetrics().density;
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

		htmlContent = formatHtml();

		GBLog.bigString(TAG, new StringBuilder(htmlContent));
		// Handles the content
		int articlesAmount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		// Maps image id to image URL in settings order; if an id repeats, the later URL wins but
		// the first position is kept.
		LinkedHashMap<String, String> articles = new LinkedHashMap<String, String>();

		if (articlesAmount != 0) {
			for (int i = 0; i < articlesAmount; i++) {
				articles.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
			}
		}

		// This fragment is passed along and implements IDataManager.ImageListener, whose
		// imageRetrieved below pushes a downloaded photo into the page.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), articles, this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The layout is attached to the parent's content view, so the WebView is found through the
		// view returned by super.
		inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);
		mWebView = (ObservableWebView)view.findViewById(R.id.article_webview);
		// onScroll is empty here, so this registration has no effect within this class.
		mWebView.addOnScrollChangedCallback(this);
		
		initYoutubeErrorObserver();
		
		return view;
	}

	private void initYoutubeErrorObserver() {
		// Bound to the view lifecycle, so the observer is dropped when the view is destroyed and
		// registered again with each new view.
		YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
			@Override
			public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
				if (null != youtubeInitializationResponse){
					// handles the error
					if (null != youtubeInitializationResponse.getErrorReason()) {
						// A recoverable error shows the player's error dialog and any other error
						// is only logged. In both cases a valid video URL is then opened with
						// doActionView.
						if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
							youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
						} else {
							String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
							GBLog.w(TAG, errorMessage);
						}
					}
					
					if (Utils.isStringValid(youtubeInitializationResponse.getVideoUrl())) {
						IntentUtils.doActionView(getActivity(), youtubeInitializationResponse.getVideoUrl());
					}
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		// Reset so that the load started below injects the images again.
		imagesRequested = false;
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames() {
				// These names match the two interfaces added with addJavascriptInterface further
				// down.
				return new String[]{ "GalleryPicture", "VideoHTML5" };
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				//  handles the different article images
				int articlesAmount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
				// The photo list is rebuilt from settings on each page finish, with the same data
				// as the map built in onCreate.
				ArrayList<GBItemPhoto> photoItems = new ArrayList<GBItemPhoto>(articlesAmount);
				for (int i = 0; i < articlesAmount; i++) {
					photoItems.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
							 Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
				}
				
				// Iframe handling runs now and again 1000 ms later, after the images are injected.
				Utils.handleDetailIframes(mWebView, mSectionId);
				
				if (!imagesRequested) {

					for (GBItemPhoto item : photoItems) {
						if (mWebView != null) {
							String url2Load = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
									item.getId(),
									"file://" + DataManager.instance().getItemsAbsoluteUrl(item.getUrl()),
									FADE_IN_TIME,
									-1,
									Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			
							GBLog.d(TAG, "Load image in Webview : "+ url2Load);
							mWebView.loadUrl(url2Load);
						}
					}
						
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Utils.handleDetailIframes(mWebView, mSectionId);
						}
					}, 1000);
					
					imagesRequested = true;
				}
				super.onPageFinished(view, url);
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// A null or empty URL falls through to return true, so the WebView never navigates
				// on its own.
				if (url != null && url.length() > 0) {
					GBLog.d(TAG, "override url: " + url);
					try {
						// The checks run in order: internal link, YouTube marker, valid URL for
						// the internal browser, anything else for an external view. Exceptions are
						// logged and the tap is still consumed.
						if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							return true;
						}
						String youtubeUrl = getYoutubeUrl(url);
						if (youtubeUrl != null) {
							startYoutubeStandAlonePlayer(youtubeUrl, url);
							return true;
						}
						if (URLUtil.isValidUrl(url)) {
							IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
						} else {
							IntentUtils.doActionView(getActivity(), url);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
				
			};
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
        
		mWebView.getSettings().setAllowFileAccess(true);

		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 0x01000000 is black with alpha 1/255, which is almost fully transparent.
		mWebView.setBackgroundColor(0x01000000);
		
		if (Utils.hasLollipop_API21()) {
			// Mixed-content mode is only available from API 21.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// sets the HTML content to the webview
		loadWV(mNavbar.getNavBarHeight() + (int) (mMarginTop * screenDensity));
        
    	// The built helper is not stored; it is wired to the navbar and the WebView by build().
    	NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
        builder.setWebview(mWebView);
        builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
        builder.build();

		// super.onStart runs last, after the WebView is fully set up and loading.
		super.onStart();
	}

	private void loadWV(int topPadding) {
		// Protects the division below; onCreate has already replaced a zero density.
		screenDensity = (screenDensity == 0) ? 1 : screenDensity;
		// Only the first "padding-top:<digits>px" in the whole document is changed. If none
		// exists, the HTML is left as it is.
		htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) ((topPadding) / screenDensity) + "px");
		GBLog.d(TAG, "htmlContent = " + htmlContent);
		// The app base URL lets relative links and resources resolve; no history URL is given.
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
	}

	private String formatHtml() {
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

		String articleTitle = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
		String articleContent = Settings.getGbsettingsSectionsArticleContent(mSectionId);

		// With a title the page gets an h1 and a br before the content div; without one, only the
		// content div.
		String htmlContent = Utils.isStringValid(articleTitle) ? "<h1>" + articleTitle + "</h1><br /><div class=\"content\">" + articleContent + "</div>" : "<div class=\"content\">" + articleContent + "</div>";
		
		// Force pictures to take the available width
		htmlContent = htmlContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		// CRLF is tried before LF, so a Windows line break becomes a single br.
		htmlContent = htmlContent.replaceAll("(\r\n|\n)", "<br>");
		
		// Wrap the iframes
		htmlContent = Utils.encapsulateIframes(htmlContent);
		
		// Handle the YouTube iframes
		htmlContent = Utils.handleYoutubeIframe(htmlContent, mSectionId);
		
		// Bracketed placeholders in the template are filled below; Pattern.quote makes the
		// brackets match literally in replaceAll.
		String html = DataManager.instance().getStringFromResources(R.raw.about_html);
		
		String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		// The custom CSS goes in its own style block after every </style> in the template, so it
		// comes after the template styles.
		if (customCss != null) {
			html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
		}
		// Fixes the page scale at 1 and turns off user zoom.
		html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		
		html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		html = html.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
		html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		int titleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		int titleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		// The title uses the mirrored alignment from getTitleAlignment. The subtitle uses right in
		// RTL and the configured title alignment otherwise, and the text uses right or left.
		String titleFontCss = Utils.fontCss(titleFontType, titleFontSize, titleFontColor, getTitleAlignment());
		String titleFontFace = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		int subtitleFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int subtitleFontColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		String subtitleFontCss = Utils.fontCss(subtitleFontType, subtitleFontSize, subtitleFontColor, mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
		String subtitleFontFace = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textFontCss = Utils.fontCss(textFontType, textFontSize, textFontColor, mIsRtl ? "right" : "left" );
		String textFontFace = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

		// The three @font-face blocks are joined with newlines into one placeholder.
		html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace));
		html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
		html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
		html = html.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");

		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link colour of 0 falls back to the subtitle font colour.
		if (linkColor == 0) {
			linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		}
		html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		int backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// Opacity is merged into the background colour before it is written as CSS.
		backgroundColor = UiUtils.addOpacity(backgroundColor, opacity);
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));
 
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

		com.obvizo.v2.data.SettingsConstants.SeparatorType borderType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(borderType));
 
		html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat()); 
		
		if(mIsRtl) {
			// This only matches the template's exact body and main div text; if that text differs,
			// no dir attribute is added.
			html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}
       
		// The article goes in after all style placeholders are filled, so placeholder-like text
		// inside the article is left untouched.
		html = html.replace("[CONTENT]", htmlContent);
		
		int articlesAmount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		ArrayList<GBItemPhoto> photoItems = new ArrayList<GBItemPhoto>(articlesAmount);
		for (int i = 0; i < articlesAmount; i++) {
			photoItems.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), 
						Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
		}

		// Remove photo images inserted from HTML. We manage them in javascript.
        for (GBItemPhoto item : photoItems) {
        	// Every occurrence of each image URL is removed from the whole page, article included;
        	// onPageFinished adds the images back through fadeIn.
        	if (Utils.isStringValid(item.getUrl())) {
        		html = html.replaceAll(Pattern.quote(item.getUrl()), "");
        	}
        }

		return html;
	}
	
	
	/**
	 * In RTL a non-centred alignment is mirrored: right becomes left, and left or any other value
	 * becomes right. Center is never changed.
	 */
	private String getTitleAlignment() {
		String titleAlign = Settings.getGbsettingsSectionsTitlealign(mSectionId);
        if(!titleAlign.equals("center") && mIsRtl) {
            if (titleAlign.equals("right")){
                titleAlign = "left";
            } else {
                titleAlign = "right";
            }
        }
        return titleAlign;
    }
	
	//Youtube
    private void startYoutubeStandAlonePlayer(String videoId, String videoUrl){
        // An empty or null id does nothing; otherwise the music service is stopped before the
        // player starts.
        if (videoId != null && videoId.length() != 0){        	
			Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, videoUrl);
        }
    }
    
    private String getYoutubeUrl(String url) {
        // Captures the marker parameter's value up to the next ? or &; for a value abc123 followed
        // by &t=5 it returns abc123, and with no marker it returns null.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

	public String getSectionId() {
		return mSectionId;
	}

	public int getScrollY() {
		// Current vertical scroll offset of the WebView.
		return mWebView.getScrollY();
	}

	@Override
	public void onScroll(int x, int y) {
		
	}

	@Override
	public void imageRetrieved(String url, String path) {
		GBLog.i(TAG, "Image retrieved " + path);
		if (mWebView != null) {
			String url2Load = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
					url,
					"file://" + path,
					FADE_IN_TIME,
					-1,
					Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			GBLog.d(TAG, "Load image in Webview : "+ url2Load);
			mWebView.loadUrl(url2Load);
		}
		
		// Schedules the same 1000 ms iframe pass as the initial injection, even when mWebView is
		// null.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
		
	}
}
