/*
 * Shows one video's details in a WebView page built from the section's HTML template and CSS
 * resource, then hands video playback to a native, YouTube, Dailymotion or browser player.
 * onCreate reads the arguments, looks the video up in the DataManager cache and builds htmlContent
 * once. onStart sets up the WebView client and the JavaScript bridges. loadWV injects the navbar
 * offset and loads the page. When the page finishes, image downloads are requested, and each
 * imageRetrieved callback pushes a local file into the page through JavaScript. The page's
 * openVideo call comes back through WebAppInterfaceVideo and runs the player-selection chain.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the image listener for its own DataManager photo requests and as the scroll callback of
 * its ObservableWebView.
 */
public class VideoDetailClassicFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

	static final String TAG = VideoDetailClassicFragment.class.getSimpleName();
	
	/**
	 * Passed as the third argument of the page's fadeIn script call for every retrieved image.
	 */
	private static int FADE_IN_TIME = 100;
	/**
	 * Substituted into the [BORDER_WIDTH] placeholder as "1px".
	 */
	private static int BORDER_WIDTH = 1;

	//---- Intent args

	private String mVideoId;
	private String mSectionId;
	private String mVideoSubType;
	private int mTextFontSize;
	private GBVideo mVideo;
	/**
	 * Extra bottom space in device pixels; formatHtml converts it to dp for the [PADDINGBOTTOM]
	 * placeholder.
	 */
	private int mAditionnalPaddingBottom;
	
	//---- Others

	private ObservableWebView mWebView;
	/**
	 * Built in onCreate with the video's image id-to-URL map and registered under the JavaScript
	 * name "GalleryPicture" in onStart.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Divisor for pixel-to-CSS conversions; it is kept non-zero so those divisions cannot fail.
	 */
	private float screenDensity;
	/**
	 * Built once in onCreate; loadWV rewrites its padding-top and onPageFinished strips image URLs
	 * from it, so later loads use the modified copy.
	 */
	private String htmlContent;
	
	/**
	 * Reset in onStart so that the image requests run only on the first page-finished event after
	 * each start.
	 */
	private boolean imagesRequested;
	/**
	 * The four paddings are CSS px values for the template; configurePremiumSticker also converts
	 * the left and right ones from dp to pixels.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	/**
	 * Top margin from the section settings, reused by loadWV to add to the navbar offset.
	 */
	private int mMarginTop = 0;
	private boolean mIsRtl = false;

	/**
	 * Looked up only when the video is available for subscription; otherwise it stays null.
	 */
	private PremiumStickerView mPremiumStickerView;

	/**
	 * At construction no arguments have been set yet, so recoverBundle's null check skips it; the
	 * real read happens in onCreate.
	 */
	public VideoDetailClassicFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Only the video's id and subtype go into the arguments; the full GBVideo is fetched again
	 * from the DataManager cache in recoverBundle.
	 */
	public static VideoDetailClassicFragment newInstance(String sectionId, GBVideo video, int fontSize, int mAditionnalPaddingBottom, RelativeLayout layout) {
		VideoDetailClassicFragment fragment = new VideoDetailClassicFragment();
		Bundle bundle = new Bundle();
		bundle.putString("section_id", sectionId);
		bundle.putString("video_id", video.getId());
		bundle.putString("subtype", video.getSubtype());
		bundle.putInt("text_size", fontSize);
		bundle.putInt("padding_bottom", mAditionnalPaddingBottom);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Despite the parameter name, this reads the fragment arguments. It does nothing when they are
	 * null and needs an attached activity for the preferences lookup.
	 */
	private void recoverBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mSectionId = savedInstanceState.getString("section_id");
			mVideoId = savedInstanceState.getString("video_id");
			mVideoSubType = savedInstanceState.getString("subtype");
			mAditionnalPaddingBottom = savedInstanceState.getInt("padding_bottom");
			SharedPreferences pref = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
			// A stored text size wins; -1 means none is saved, and the size is then taken from
			// whichever of the three detail activities hosts the fragment.
			mTextFontSize = pref.getInt("textSize", -1);
			if (mTextFontSize == -1) {
				if (getActivity() instanceof VideoDetailActivity) {
					mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
				} else if (getActivity() instanceof BookmarkDetailActivity) {
					mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
				} else if (getActivity() instanceof SearchDetailActivity) {
					mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
				}
			}

			// A cache miss leaves mVideo null, which is why most later code checks it before use.
			mVideo = (GBVideo) DataManager.instance().getItemFromCacheForDetails(mVideoId);
		}
	}

	/**
	 * Calls the page's setFontSize function. Before the view exists only the field changes, and
	 * onPageFinished applies it later.
	 */
	public void updateFontSize(int fontSize) {
		mTextFontSize = fontSize;
		if (mWebView != null) {
			mWebView.loadUrl("javascript:setFontSize(" + mTextFontSize + ");");
		}
	}

	public void updatePremiumStickerHeight() {
		if (mWebView != null) {
			// Only valid when the sticker exists; callers check isAvailableForSubscription first.
			int premiumStickerHeight = mPremiumStickerView.getHeight();
			// Converts the view's pixel height to CSS px, e.g. a 96 px sticker at density 2.0
			// gives 48.0.
			float height = premiumStickerHeight / screenDensity;
			mWebView.loadUrl("javascript:updatePremiumStickerHeight(" + height + ");");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments are attached by now, so this call fills the id, subtype, padding, font size
		// and cached video.
		recoverBundle(getArguments());
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

		screenDensity = getResources().getDisplayMetrics().density;
		// Any density below 1, e.g. 0.75, truncates to 0 here and is replaced by 1.
		if((int) screenDensity == 0) {
			screenDensity = 1;
		}

		// Must run after recoverBundle and the RTL/margin lookups, since the HTML depends on all
		// of them.
		htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

		// A LinkedHashMap keeps the gallery order; null entries are skipped and a repeated id
		// keeps only its last URL.
		LinkedHashMap<String, String> imagesList = new LinkedHashMap<String, String>();
		if (mVideo != null && mVideo.getImages()!= null && mVideo.getImages().size() != 0) {
			int sizeImagesList = mVideo.getImages().size();
			for (int i = 0; i < sizeImagesList; i++) {
				if (mVideo.getImages().get(i) != null) {
					imagesList.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
				}
			}
		}
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesList,this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

		mWebView = (ObservableWebView) view.findViewById(R.id.article_webview);
		// Scroll events go to onScroll, which relays them to the host activity.
		mWebView.addOnScrollChangedCallback(this);

		if (mVideo != null && mVideo.isAvailableForSubscription()) {

			mPremiumStickerView = (PremiumStickerView) view.findViewById(R.id.video_premium_sticker);
			mPremiumStickerView.setVisibility(View.VISIBLE);

			configurePremiumSticker();

			// For a partial (non-full) version, a restricted overlay is shown, pushed down by the
			// collapsed navbar height so it starts below the bar.
			if (!mVideo.isFullVersion()) {
				RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) view.findViewById(R.id.video_obstrusive_view);
				obstrusiveView.initUI(mSectionId);
				obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
				obstrusiveView.setVisibility(View.VISIBLE);
			}
		}

		initYoutubeErrorObserver();

		return view;
	}

	private void initYoutubeErrorObserver() {
		// The LiveData is shared through the player's companion object; observing with the view's
		// lifecycle owner drops the observer when the view is destroyed.
		YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
			@Override
			public void onChanged(@Nullable YoutubePlayerActivity.YoutubeInitializationResponse response) {

				if(response == null){
					return;
				}
				if (response.getErrorReason() != null) {
					// Recoverable player errors show the library's error dialog; others are only
					// logged.
					if (response.getErrorReason().isUserRecoverableError()) {
						response.getErrorReason().getErrorDialog(getActivity(), 0).show();
					} else {
						String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
						GBLog.w(TAG, errorMessage);
					}
				}

				// Every non-null response ends in an external view intent, using the URL carried
				// by the response or else the video's own URL.
				if (Utils.isStringValid(response.getVideoUrl())) {
					IntentUtils.doActionView(getActivity(), response.getVideoUrl());
				} else {
					if(mVideo != null){
						IntentUtils.doActionView(getActivity(), mVideo.getUrl());
					}
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onStart() {

		imagesRequested = false;

		// JavaScript is required for the setFontSize, fadeIn and updatePremiumStickerHeight calls
		// and for the bridges added below.
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(final WebView view, String url) {
				// first, load the native images
				List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;
				// The large thumbnail is requested first, at screen width, then each gallery photo
				// with a usable URL.
				if (!imagesRequested && mVideo != null) {
					GBVideo itemForImageResize = mVideo;
					Point pt = UiUtils.getScreenDimensions(GBApplication.getAppContext());
					DataManager.instance().getItemPhoto(itemForImageResize.getId(), itemForImageResize.getLargeThumbnail(), VideoDetailClassicFragment.this, pt.x, 10);
					if (images != null) {
						for (GBItemPhoto itemPhoto : images) {
							if (Utils.isStringValid(itemPhoto.getUrl())) {
								// Pattern.quote makes the URL a literal, so dots and question
								// marks are not read as regex; the removal affects only later
								// loads, not the page already shown.
								htmlContent = htmlContent.replaceAll(Pattern.quote(itemPhoto.getUrl()), "");
								DataManager.instance().getItemPhoto(itemPhoto.getId(), itemPhoto.getUrl(), VideoDetailClassicFragment.this, pt.x, 10);
							}
						}
					}
					imagesRequested = true;
				}

				// A size of 0 means no known size, so the page's own size is kept.
				if (mTextFontSize != 0) {
					updateFontSize(mTextFontSize);
				}

				if (mVideo != null && mVideo.isAvailableForSubscription()) {
					updatePremiumStickerHeight();
				}

				Utils.handleDetailIframes(mWebView,mSectionId);

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				// Always returns true, so the WebView never navigates itself. Internal links are
				// handled by the links manager; anything it rejects opens in the in-app browser,
				// and any exception is only logged.
				if (url != null && url.length() > 0) {
					try {
						if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
							IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
						}
					} catch (Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				}
				return true;
			}

			@Override
			protected String[] getJavascriptInterfaceNames() {
				// These names match the two interfaces added below.
				return new String[] { "GalleryPicture", "Android"};
			}
		});



		mWebView.setWebChromeClient(new CustomWebChromeClient());

		// The page calls Android.openVideo to start playback through WebAppInterfaceVideo.
		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setAllowFileAccess(true);

		if (Utils.hasLollipop_API21()) {
			// On API 21 and later the page may mix http resources with its base URL's scheme.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		super.onStart();
	}

	/**
	 * Takes the offset in device pixels and writes it into the first padding-top:Npx rule in CSS
	 * px, e.g. 168 px at density 3.0 becomes padding-top:56px.
	 */
	private void loadWV(int baseNavBarHeight) {
		if (htmlContent != null) {
			screenDensity = (screenDensity == 0) ? 1 : screenDensity;
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (baseNavBarHeight / screenDensity) + "px");
			// The app base URL lets relative links and internal schemes in the template resolve.
			mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
		}
	}

	public class WebAppInterfaceVideo {
		/**
		 * The context argument is not stored.
		 */
		WebAppInterfaceVideo(Context c) {
		}

		/**
		 * Launch fullScreen Player
		 * 
		 * @param url
		 *            video url
		 * @param useVideoPlayer
		 */
		@JavascriptInterface()
		public void openVideo(final String url, final boolean useVideoPlayer) {
			// JavaScript bridge methods run off the main thread; this one forwards straight to the
			// fragment's openVideo.
			VideoDetailClassicFragment.this.openVideo(url, useVideoPlayer);
		}
	}

	/**
	 * Picks a player in priority order: native player when asked and not wmaker, then YouTube
	 * subtype, wmaker in the in-app browser, Dailymotion, a plain view intent when the URL holds
	 * no YouTube id, and finally the YouTube player with that id.
	 */
	private void openVideo(String url, boolean useVideoPlayer) {
		Utils.stopMusicService();

		String ytb_id = getYoutubeUrl(url);
		boolean isWMaker = false;

		if (mVideoSubType != null) {
			isWMaker = mVideoSubType.equals("wmaker");
		}

		if (useVideoPlayer && !isWMaker) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("player_url", url);
			intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
			// Request code 1 is matched in onActivityResult.
			getActivity().startActivityForResult(intent, 1);
		} else if (mVideo.getSubtype().contentEquals("Youtube")) {
			startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), url);
		} else if (isWMaker) {
			IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
		} else if (mVideo.getSubtype().contentEquals("dailymotion")) {
			DailymotionVideoPlayerActivity.startActivity(getActivity(), url);
		} else if (ytb_id == null || ytb_id.length() == 0) {
			IntentUtils.doActionView(getActivity(), url);
		} else {
			startYoutubeStandAlonePlayer(ytb_id, url);
		}
	}

	/**
	 * Returns the value of the query parameter named in the pattern, stopping at the next ? or &;
	 * e.g. "...=abc123&t=5" gives "abc123", and a URL without it gives null.
	 */
	private String getYoutubeUrl(String url) {
		// Extracts the YouTube id carried by the goodbarberyoutube parameter
		String pattern = "goodbarberyoutube=([^?&]+)";
		String id = null;
		Pattern pt = Pattern.compile(pattern);
		Matcher matcher = pt.matcher(url);
		if (matcher.find()) {
			id = matcher.group(1);
		}
		return id;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the native player returns RESULT_OK, the same URL is reopened with useVideoPlayer
		// false, so it falls through to the other players.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// success
				openVideo(data.getStringExtra("player_url"), false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the html page of the video detail
	 * 
	 */
	private String formatHtml() {

		// Marges recuperees
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		// Margins are in px from the section settings and feed the CSS placeholders and the border
		// rule below.
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		
		// The extra bottom space arrives in pixels and the template expects CSS px, hence the
		// conversion.
		mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

		// 1
		// Chargement template html
		String template = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

		// Prepends an empty wrapper that the page sizes through updatePremiumStickerHeight,
		// reserving room for the native sticker drawn above it.
		if (mVideo != null && mVideo.isAvailableForSubscription()) {
			String htmlContainerForText = "<div id=\"premiumStickerWrapper\"></div>";
			template = htmlContainerForText + template;
		}

		// 2)
		// Replace des tags
		if (mVideo != null) {
			template = mVideo.replaceTagsInString(template);
		}

		// 3)
		// update des images <img...> et iframe <iframe...> (width=100%
		// height=auto)
		template = template.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		// Plain text matches, so only tags written exactly as "<img " or "<iframe " with one space
		// gain the attributes.
		template = template.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		// 4)
		// conversion \r\n -> <br>
		template = template.replaceAll("(\r\n|\n)", "<br>");

		// 5)
		// Custom CSS
		String customCSS = DataManager.instance().getStringFromResources(R.raw.video_html);
		String gb_customCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if (gb_customCSS != null) {
			// String.replace acts on every </style>, so the section CSS is added after each
			// closing style tag of the resource.
			customCSS = customCSS.replace("</style>", "</style><style type=\"text/css\">" + gb_customCSS + "</style>");
		}

		// Hide Media
		boolean hideMedia = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
		if (hideMedia) {
			// This also inserts the rule before the closing tag of the section-CSS block just
			// added.
			customCSS = customCSS.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
		}

		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		customCSS = customCSS.replace("[VIEWPORT]", viewport);
		// Pattern.quote is needed because square brackets are regex syntax; the px replacements
		// contain no $ or backslash.
		customCSS = customCSS.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
		customCSS = customCSS.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		// Uses mMarginTop, set in onCreate from the same settings call as the local marginTop.
		customCSS = customCSS.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
		customCSS = customCSS.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
		customCSS = customCSS.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		customCSS = customCSS.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		customCSS = customCSS.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
		customCSS = customCSS.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		String fontfamily, align, css;
		int fontcolor;

		// 6) --- DETAILS STYLE ---
		// Titre

		// Font style
		fontfamily = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		int titlefontsize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		fontcolor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		align =  Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
		
		// RTL forces right alignment, but a "center" setting overrides it; e.g. RTL with "left"
		// gives right, and RTL with "center" gives center.
		if(mIsRtl) {
			align = "right";
		}
		
		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			align = "center";
		}

		String titleFontCss = Utils.fontCss(fontfamily, titlefontsize, fontcolor, align);

		// Font face

		String filepath = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
		// Font file paths from the settings are turned into absolute URLs for the @font-face
		// rules.
		filepath = DataManager.instance().getItemsAbsoluteUrl(filepath);
		String headerCss = Utils.fontFaceCss(fontfamily, filepath);

		// Sous titre

		// Font style
		fontfamily = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		int subtitlefontsize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		fontcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		align = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
		
		if(mIsRtl) {
			align = "right";
		}
		
		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			align = "center";
		}

		String subtitleFontCss = Utils.fontCss(fontfamily, subtitlefontsize, fontcolor, align);

		// Font face

		filepath = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
		filepath = DataManager.instance().getItemsAbsoluteUrl(filepath);
		String subheaderCss = Utils.fontFaceCss(fontfamily, filepath);

		// --- TEXT ---

		// Font style

		fontfamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		fontcolor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		
		// Body text has no center override, so RTL text is always right-aligned.
		align = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		
		if(mIsRtl) {
			align = "right";
		}
		
		// Uses the current text size, which updateFontSize can later change in the page.
		css = Utils.fontCss(fontfamily, mTextFontSize, fontcolor, align);

		// Font face

		filepath = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
		filepath = DataManager.instance().getItemsAbsoluteUrl(filepath);
		String textCss = Utils.fontFaceCss(fontfamily, filepath);

		customCSS = customCSS.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", headerCss, subheaderCss, textCss));
		customCSS = customCSS.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
		customCSS = customCSS.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
		customCSS = customCSS.replaceAll(Pattern.quote("[TEXTFONT]"), css);
		// [FONTSIZE] gets the same size as raw px, e.g. 16 gives "16px".
		customCSS = customCSS.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

		// Link color

		int linkcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		customCSS = customCSS.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkcolor));

		// List background color

		int listbgcolor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		// The list background colour is combined with its opacity setting before conversion to a
		// CSS colour.
		int backgroundcolor = UiUtils.addOpacity(listbgcolor, opacity);
		customCSS = customCSS.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundcolor));

		// Border
		int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		// When all four margins add up to zero, the border colour value is set to 0.
		if (marginBottom + marginLeft + marginRight + marginTop == 0)
			bordercolor = 0;
		customCSS = customCSS.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
		customCSS = customCSS.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		// Separator color
		int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		customCSS = customCSS.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

		// Separator type
		String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		customCSS = customCSS.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);
		
		// A centred title layout centres the separator with auto side margins.
		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			customCSS = customCSS.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
		} else {
			customCSS = customCSS.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
		}
		
		customCSS = customCSS.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		
		if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
			customCSS = customCSS.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
		} else {
			customCSS = customCSS.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
		}

		if(mIsRtl) {
			// The RTL direction is added only if the resource contains exactly this body and
			// main-div sequence.
			customCSS = customCSS.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");
		}
		
		// The content goes in after the style placeholders, so its own text is not scanned by
		// them; only [TITLE_TOP_MARGIN] is replaced afterwards. String.replace takes the content
		// literally, so $ signs in it are kept.
		customCSS = customCSS.replace("[CONTENT]", template);

		if (mVideo != null && mVideo.isAvailableForSubscription()) {
			// The extra top margin leaves space under the premium sticker wrapper.
			customCSS = customCSS.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
		} else {
			customCSS = customCSS.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
		}

		return customCSS;

	}

	@Override
	public void imageRetrieved(String imageId, String imagePath) {
		GBLog.i(TAG, "Image retrieved " + imagePath);
		if (mWebView != null) {
			String url = "javascript:fadeIn('%s', '%s', %d, %d, %d);";
			url = String.format(Locale.US, url, imageId, "file://" + imagePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			GBLog.d(TAG, "Load image in Webview : " + url);
			mWebView.loadUrl(url);
		}
	}

	private void startYoutubeStandAlonePlayer(final String videoId, final String url) {
		// An empty or null id is ignored, so no player starts.
		if (videoId == null || videoId.length() == 0) {

			return;
		}
		Utils.stopMusicService();
		YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, url);
	}

	@Override
	public void onScroll(int l, int t) {
		if (getActivity() != null) {
			if (getActivity() instanceof VideoDetailActivity) {
				((VideoDetailActivity) getActivity()).onScroll(l, t);
			}
			if (getActivity() instanceof BookmarkDetailActivity) {
				((BookmarkDetailActivity) getActivity()).onScroll(l, t);
			}
			if (getActivity() instanceof SearchDetailActivity) {
				((SearchDetailActivity) getActivity()).onScroll(l, t);
			}
		}
	}

	public String getSectionId() {
		return mSectionId;
	}

	public int getScrollY() {
		// Needs the view to exist, since mWebView is only set in onCreateView.
		return mWebView.getScrollY();
	}

	@Override
	protected void loadWV() {
		// The offset adds the navbar height in pixels to the top margin scaled by density; e.g.
		// navbar 168, margin 10 and density 3.0 give 198 px, which loadWV writes as
		// padding-top:66px.
		loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (mMarginTop * screenDensity));
	}
	
	private void configurePremiumSticker() {
		// Setup background color	
		int backgroundcolor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		// A list background colour of 0 falls back to the app-wide background colour.
		if (backgroundcolor == 0) {
			backgroundcolor = Settings.getGbsettingsBackgroundcolor();
		}
		float opacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(backgroundcolor, opacity));

		// Setup padding
		int leftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingLeft);
		int rightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingRight);
		int topPadding = UiUtils.convertDpToPixel(24.0F);
		mPremiumStickerView.setPadding(leftPadding, topPadding, rightPadding, 0);

		int baseNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		// Places the sticker just under the collapsed navbar, matching the padding-top that loadWV
		// gives the page.
		mPremiumStickerView.setY(baseNavbarHeight);

		// Setup align
		if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
			// Uses the same alignment rules as the title: centre wins, then RTL forces right, else
			// the configured value.
			mPremiumStickerView.setAlignment("center");
		} else {
			mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
		}
	}
}
