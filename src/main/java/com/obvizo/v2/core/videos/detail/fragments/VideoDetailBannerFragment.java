/*
 * Renders one video's detail page as generated HTML in a WebView and handles playback launched
 * from that page. onCreate reads the fragment arguments, the cached video and the section
 * settings, fills the raw HTML template once into htmlContent, and builds the photo bridge;
 * onCreateView finds the WebView and shows the premium sticker and restricted overlay when the
 * video needs them. onStart configures the WebView, and the page it loads calls back through the
 * "Android" and "GalleryPicture" bridges, while onPageFinished requests the images and pushes font
 * size and sticker height into the page. Images then arrive through imageRetrieved and fade in by
 * JavaScript, and openVideo picks a player from the exoplayer flag and the video subtype.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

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
import com.obvizo.v2.core.data.models.content.GBItem;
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
 * The fragment of the video in case of a banner+WV rendering mode. We'll use a webview to display the video.
 */
public class VideoDetailBannerFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    final static String TAG = VideoDetailBannerFragment.class.getSimpleName();

    /**
     * Fade duration passed as the third argument of the page's fadeIn call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Border width written into the [BORDER_WIDTH] placeholder; the border color is only
     * non-transparent when some section margin is nonzero.
     */
    private static int BORDER_WIDTH = 1;

    /**
     * Body text size in CSS px; it fills [FONTSIZE] and [TEXTFONT] and is re-sent to the page on
     * every page finish when nonzero.
     */
    private int mTextFontSize;

    private ObservableWebView mWebView;
    private PremiumStickerView mPremiumStickerView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private String mSectionId;
    private String mVideoSubType;
    private String mVideoId;
    private String htmlContent;
    private GBVideo mVideo;

    /**
     * Paddings are in CSS px when put into the template, and configurePremiumSticker converts them
     * to device pixels with convertDpToPixel; mPaddingBottom is overwritten in formatHtml.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 8;
    private int mPaddingBottom = 0;
    private int mMarginTop = 0;
    private boolean mIsRtl = false;
    private float screenDensity;
    /**
     * Extra bottom padding in device pixels taken from the arguments; formatHtml converts it to dp
     * for the page, and onCreateView applies it to the overlay only when it equals the toolbar
     * height.
     */
    private int mAditionnalPaddingBottom;
    /**
     * Guards onPageFinished so the image downloads are started once per onStart even if the page
     * finishes loading more than once.
     */
    private boolean imagesRequested;

    public VideoDetailBannerFragment() {
        // A fragment has no arguments until setArguments runs after construction, so this call
        // receives null and does nothing; onCreate repeats it once the arguments exist.
        recoverBundle(getArguments());
    }

    /**
     * Creates a new fragment to display the video
     * @param sectionId The sections id of the item to display.
     * @param video Video item to display in the fragment
     * @param fontSize font size to be displayed in the fragment.
     * @param paddingBottom padding bottom of the webview.
     * @param bottomView view at the bottom of the screen
     */
    public static VideoDetailBannerFragment newInstance(String sectionId, GBVideo video, int fontSize, int paddingBottom, RelativeLayout bottomView) {
        // Only identifiers and sizes go into the bundle; recoverBundle later reloads the full
        // video from the DataManager cache by the stored id, so the video must already be cached
        // under that id.
        VideoDetailBannerFragment fragmentBanner = new VideoDetailBannerFragment();

    	final Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("video_id", video.getId());
        bundle.putString("subtype", video.getSubtype());
        bundle.putInt("text_size", fontSize);
        bundle.putInt("padding_bottom", paddingBottom);
    	fragmentBanner.setArguments(bundle);

        return fragmentBanner;
    }

    /**
     * Restores the section id, video id, subtype and extra padding, then works out the text size.
     * Because it needs the host activity, it must run after attach; on a null bundle every field
     * keeps its previous value.
     */
    private void recoverBundle(Bundle b) {
        if (null != b) {
	        mSectionId = b.getString("section_id");

	        mVideoId = b.getString("video_id");

	        mVideoSubType = b.getString("subtype");

            mAditionnalPaddingBottom = b.getInt("padding_bottom");

            SharedPreferences preferences = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            // The value -1 marks a size never saved to preferences. If the host is none of the
            // three detail activities below, the size stays -1.
            mTextFontSize = preferences.getInt("textSize", -1);
            if (mTextFontSize == -1) {
                /**
                 * mTextFontSize was not recovered from SharedPreferences,
                 * thus get the value from the hosting activity through getmArticleTextSize()
                 */
                if (getActivity() instanceof VideoDetailActivity) {
                    mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
                } else if (getActivity() instanceof BookmarkDetailActivity) {
                    mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                } else if (getActivity() instanceof SearchDetailActivity) {
                    mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
                }
            }

	        // May yield null when the video is not in the detail cache, and every later use of
	        // mVideo checks for that except the subtype branches in openVideo.
	        mVideo = (GBVideo) DataManager.instance().getItemFromCacheForDetails(mVideoId);
        }
    }

    public void updateFontSize(int newSize) {
        mTextFontSize = newSize;
        if (mWebView != null) {
            // Calls the page's setFontSize function through a javascript: URL, so it has effect
            // only once the page with that function is loaded; before the view exists only the
            // field changes.
            String contentUrl = "javascript:setFontSize(" + newSize + ");";
            mWebView.loadUrl(contentUrl);
        }
    }

    public void displayPremiumSticker() {
        if (mWebView != null) {

            // The page reports the video height asynchronously. evaluateJavascript hands back the
            // result JSON-encoded, so a value such as "240px" arrives with its quotes, and the
            // next line strips both the quotes and the unit.
            mWebView.evaluateJavascript("javascript:getVideoHeight()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String height) {
                    height = height.replace("px", "").replace("\"", "");
                    float videoHeight = 0;
                    // A non-numeric reply such as null leaves the height at 0, so the sticker is
                    // then placed just below the top padding.
                    try {
                        videoHeight = Float.parseFloat(height);
                    } catch (Exception ex) {}
                    // The sticker's y position is the video height plus top padding in dp
                    // converted to pixels. For example, 240 plus 8 gives 248 dp, which is 744 px
                    // at density 3, and configurePremiumSticker adds the collapsed navbar height
                    // to that.
                    configurePremiumSticker(UiUtils.convertDpToPixel(videoHeight + mPaddingTop));
                    // Sends the sticker's height back to the page in CSS px so the page can
                    // reserve room for it. For example, a 150 px sticker plus 24 dp (72 px at
                    // density 3) gives 222 / 3 = 74. This relies on mPremiumStickerView, which is
                    // only set for subscription videos, the same condition onPageFinished checks
                    // before calling here.
                    String contentUrl = "javascript:updatePremiumStickerHeight(" + (mPremiumStickerView.getHeight() + UiUtils.convertDpToPixel(24))/screenDensity + ");";
                    mWebView.loadUrl(contentUrl);
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are readable here, so this is where the section id, the video and the font
        // size are actually loaded; everything below depends on them.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        screenDensity = getResources().getDisplayMetrics().density;
        // Any density below 1 truncates to 0 and is replaced by 1. For example, 0.75 becomes 1,
        // while 2.625 is kept, so later divisions by screenDensity never divide by zero.
        screenDensity = (int)screenDensity == 0 ? 1 : screenDensity;


        // The template is filled once here and kept in htmlContent; loadWV only patches its
        // padding-top, and onPageFinished strips photo URLs from it.
        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Keeps the images in list order, skips null entries, and lets a repeated id keep its
        // first position but take the last URL. The photo bridge uses this map to open pictures
        // from the page.
        LinkedHashMap<String, String> imagemapIdUrl = new LinkedHashMap<>();

        if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
            for (int i = 0, size = mVideo.getImages().size(); i < size ; i++) {
                if (null == mVideo.getImages().get(i))
                    continue;

                imagemapIdUrl.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
            }
        }

        // The same instance is registered as "GalleryPicture" in onStart, so the page's photo
        // clicks reach this map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagemapIdUrl, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the WebView, the premium sticker and the restricted overlay ids
        // looked up below.
        View rootView = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

        mWebView = rootView.findViewById(R.id.article_webview);
        // Scroll changes from the WebView come back through onScroll, which forwards them to the
        // host activity.
        mWebView.addOnScrollChangedCallback(this);

        if (mVideo != null) {
            if (mVideo.isAvailableForSubscription()) {

                // The sticker view is only looked up and shown for subscription videos, and
                // displayPremiumSticker relies on the same condition.
                mPremiumStickerView = (PremiumStickerView) rootView.findViewById(R.id.video_premium_sticker);
                mPremiumStickerView.setVisibility(View.VISIBLE);

                // A subscription video that is not the full version is covered by the restricted
                // overlay. The overlay's top padding clears the collapsed navbar, and the extra
                // bottom padding is added only when it exactly matches the toolbar height,
                // otherwise 0.
                if (!mVideo.isFullVersion()) {
                    int bottomPadding = 0;
                    if (mAditionnalPaddingBottom == getResources().getDimensionPixelOffset(R.dimen.toolbar_height)) {
                        bottomPadding = mAditionnalPaddingBottom;
                    }
                    RestrictedObstrusiveView obstrusiveView = rootView.findViewById(R.id.video_obstrusive_view);
                    obstrusiveView.initUI(mSectionId);

                    obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(),
                            obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                            obstrusiveView.getPaddingRight(),
                            obstrusiveView.getPaddingBottom() + bottomPadding);

                    obstrusiveView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Must run in onCreateView or later, since getViewLifecycleOwner needs a view; the
        // observer is then removed automatically when the view is destroyed.
        initYoutubeErrorObserver();

        return rootView;
    }

    private void initYoutubeErrorObserver() {
        // Receives the outcome that YoutubePlayerActivity publishes in its shared LiveData. A
        // recoverable error shows the platform dialog, and any other error is only logged.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse returnData) {
                if (returnData != null) {
                    if (returnData.getErrorReason() != null) {
                        if (returnData.getErrorReason().isUserRecoverableError()) {
                            returnData.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorFormatted = String.format("Error initializing the YouTubePlayer (%1$s)", returnData.getErrorReason().toString());
                            GBLog.w(TAG, errorFormatted);
                        }
                    }

                    // Whether or not there was an error, the video is then opened by a view
                    // intent, preferring the URL returned by the player and falling back to the
                    // cached video's URL. Nothing happens when both are missing.
                    if (Utils.isStringValid(returnData.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), returnData.getVideoUrl());
                    } else if (mVideo != null) {
                        IntentUtils.doActionView(getActivity(), mVideo.getUrl());
                    }
                }
            }
        });
    }

    /**
     * The WebView is reconfigured on every start. JavaScript is needed for setFontSize,
     * getVideoHeight, fadeIn and the bridges, and resetting imagesRequested lets the next page
     * finish request the images again.
     */
    @Override
    public void onStart() {
        imagesRequested = false;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;

                // Requests the large thumbnail under the video's own id and every photo with a
                // valid URL under its photo id, each sized to the screen width. Results come back
                // to imageRetrieved.
                if (!imagesRequested && mVideo != null) {
                    GBVideo video = mVideo;
                    Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailBannerFragment.this, screenSize.x, 10);

                    if (images != null) {
                        for (GBItemPhoto photo : images) {
                            if (!Utils.isStringValid(photo.getUrl()))
                                continue;
                            // Removes each photo URL from the stored HTML, so any later loadWV
                            // serves the page without those remote addresses and the images appear
                            // only through fadeIn. The page already loaded is unchanged.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), VideoDetailBannerFragment.this, screenSize.x, 10);

                        }
                    }
                    imagesRequested = true;
                }

                // Any nonzero size, including the -1 left when no size was found, is pushed into
                // the page after each load.
                if (mTextFontSize !=0) {
                    updateFontSize(mTextFontSize);
                }

                if (!(mVideo == null) && mVideo.isAvailableForSubscription()) {

                    displayPremiumSticker();

                }

                // Utils.handleDetailIframes gets the WebView once the page has finished, with this
                // section's settings.
                Utils.handleDetailIframes(mWebView, mSectionId);

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (url != null && url.length() > 0) {
                    try {


                        // Returning true in every case stops the WebView from navigating itself.
                        // The link manager gets the first chance at the URL, any URL it declines
                        // opens in the internal browser with an animation chosen from a section
                        // context, and exceptions are only logged. Empty or null URLs are
                        // swallowed.
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            // Nothing to do here, the link manager did all the work
                        } else {
                            GBLinkContextBundle context = GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId);
                            NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(context);
                            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
                        }

                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

            // These names must match the two addJavascriptInterface registrations below.
            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[] { "GalleryPicture", "Android" };
            }

        });

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        // Exposes openVideo to the page under the name "Android".
        mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        // A fully transparent background lets the views behind the WebView show through the page.
        mWebView.setBackgroundColor(0x00000000);

        mWebView.getSettings().setAllowFileAccess(true);

        // Compatibility mode is set only on API 21 and later; setMixedContentMode does not exist
        // below that level.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The base fragment's onStart runs only after the client, bridges and settings are in
        // place.
        super.onStart();
    }

    /**
     * JavaScript bridge registered as "Android". Only methods annotated with JavascriptInterface
     * are callable from the page, and they run on a WebView thread, not the UI thread. The Context
     * argument is ignored.
     */
    public class WebAppInterfaceVideo {

        /** Instantiate the interface */
        WebAppInterfaceVideo(Context c) {
        }

        /**
         * Lets the page ask for playback; the page supplies the URL and whether exoplayer may be
         * used, and the work is done by the fragment's private openVideo.
         */
        @JavascriptInterface
        public void openVideo(String videoUrl, boolean exoplayerEnabled) {
            VideoDetailBannerFragment.this.openVideo(videoUrl, exoplayerEnabled);
        }
    }

    /**
     * Converts the top padding from device pixels to CSS px and patches the first padding-top in
     * the stored HTML before loading it with the app base URL. For example, 198 px at density 3
     * becomes padding-top:66px, and HTML without such a rule is loaded unchanged. Nothing loads
     * while htmlContent is null.
     */
    private void loadWV(int paddingTop) {
        if (null != htmlContent) {
            screenDensity = (screenDensity == 0) ? 1 : screenDensity;
            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int)(paddingTop/screenDensity) + "px");
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), this.htmlContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * Tries players in a fixed order: exoplayer when the page allows it and the subtype is not
     * "wmaker"; then the YouTube subtype; then "wmaker" in the internal browser; then
     * "dailymotion"; finally a YouTube id found in the URL, or a plain view intent. The subtype
     * checks read mVideo, so a video missing from the cache must be handled by the first branch.
     */
    private void openVideo(String videoUrl, boolean exoplayerEnabled) {
        Utils.stopMusicService();
        String youtubeId = getYoutubeUrl(videoUrl);

        boolean isWmakerVideo = mVideoSubType!=null && mVideoSubType.equals("wmaker");


        // Request code 1 pairs with onActivityResult. The extra passed on is the section's
        // exoplayer setting, not the flag the page sent.
        if (exoplayerEnabled && !isWmakerVideo) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("player_url", videoUrl);
            intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            getActivity().startActivityForResult(intent, 1);
        } else if (mVideo.getSubtype().contentEquals("Youtube")) {
            startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoUrl);
        } else if (isWmakerVideo) {
            IntentUtils.startInternalBrowser(getActivity(), videoUrl, mSectionId);
        } else if (mVideo.getSubtype().contentEquals("dailymotion")) {
            DailymotionVideoPlayerActivity.startActivity(getActivity(), videoUrl);
        } else {
            // With no id found in the URL, the URL is handed to the system through a view intent.
            if (youtubeId == null || youtubeId.length() == 0) {
                IntentUtils.doActionView(getActivity(), videoUrl);
            } else {
                startYoutubeStandAlonePlayer(youtubeId, videoUrl);
            }
        }
    }


    /**
     * Returns the value of the query parameter the pattern names, up to the next ? or &, or null
     * when it is absent. For example, a URL whose parameter value is abc123 followed by &t=5
     * yields abc123.
     */
    private String getYoutubeUrl(String url) {
        Matcher matcher = Pattern.compile("goodbarberyoutube=([^?&]+)").matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * When the exoplayer activity returns OK with a player_url, the same URL is opened again with
     * exoplayer disabled, so the subtype branches of openVideo choose the player.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            openVideo(data.getStringExtra("player_url"), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the full page from the raw video_html resource. Each bracketed placeholder is
     * replaced with section settings, fonts, colors and the video's own tags, and the result
     * becomes htmlContent.
     */
    private String formatHtml() {
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        // The extra bottom padding arrives in device pixels and is converted to dp, which the page
        // uses as CSS px.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String html = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

        // Subscription videos get a wrapper div at the top of the content, and the page's
        // updatePremiumStickerHeight can use it to reserve room for the native sticker.
        if (mVideo != null) {
            if (mVideo.isAvailableForSubscription()) {
                html = "<div id=\"premiumStickerWrapper\"></div>" + html;
            }
        }

        // Moves a single [EMBEDHTML] marker to the very start, ahead of the sticker wrapper, after
        // removing any occurrences already in the section template.
        html = "[EMBEDHTML]" + html.replace("[EMBEDHTML]", "");
        // The video fills the template's tags through its replaceTagsInString; without a video the
        // tags are left as they are.
        String strippedHtml = mVideo != null ? mVideo.replaceTagsInString(html) : html;
        // resize  images and iframe contained in the message
        strippedHtml = strippedHtml.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // Every img and iframe tag gets width and height attributes so embedded media scales to
        // the page.
        strippedHtml = strippedHtml.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        //Replace new lines with breaks for html
        strippedHtml = strippedHtml.replaceAll("(\r\n|\n)", "<br>");

        // Text conversion turns CRLF or LF into <br>, so "a\r\nb" becomes "a<br>b" and each line
        // break yields exactly one break tag.
        String content = DataManager.instance().getStringFromResources(R.raw.video_html);

        String customCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // Custom section CSS is inserted after every closing style tag of the resource, so its
        // rules come later and take precedence over the built-in styles.
        if (customCSS != null) {
            customCSS = "<style type=\"text/css\">" + customCSS + "</style>";
            content = content.replace("</style>", "</style>" + customCSS);
        }

        // Hiding photos appends a rule that hides all images, including those added later by
        // fadeIn.
        boolean hidePhotos = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
        if (hidePhotos) {
            customCSS = "img {\ndisplay:none\n}\n";
            content = content.replace("</style>", "\n" + customCSS + "</style>");
        }

        // The viewport is fixed to the device width with zoom disabled.
        String viewportContentText = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        String viewportContentDeviceWidth = "device-width";

        String viewportContent = String.format(viewportContentText, viewportContentDeviceWidth);
        content = content.replace("[VIEWPORT]", viewportContent);
        // Each quoted placeholder is replaced literally, and the margins are taken in CSS px; the
        // top margin comes from the field read in onCreate.
        content = content.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        content = content.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        content = content.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        content = content.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom  + "px");

        content = content.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft+ "px");
        content = content.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        content = content.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");

        content = content.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        String titleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // RTL forces right alignment unless the section aligns titles and infos to the center,
        // which always wins. For example, RTL with "left" gives right, and RTL with "center" gives
        // center.
        String titleTextAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String titleTextAlignCentered = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : titleTextAlign;
        String fontTitle = Utils.fontCss(titleFont, titleSize, titleColor, titleTextAlignCentered);
        String titleFontFaceCss = Utils.fontFaceCss(titleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleTextAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String subTitleTextAlignCentered = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : subtitleTextAlign;
        String fontSubtitle = Utils.fontCss(subtitleFont, subtitleSize, subtitleColor, subTitleTextAlignCentered);
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textFontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // Body text uses mTextFontSize, so the size read in recoverBundle is baked into the
        // initial CSS before setFontSize updates it later.
        String fontText = Utils.fontCss(textFont, mTextFontSize, textColor, textFontAlign);
        String textFontFaceCss = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // All three font-face blocks go into the single [FONT-FACE] placeholder, separated by
        // newlines.
        content = content.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
        content = content.replaceAll(Pattern.quote("[TITLEFONT]"), fontTitle);
        content = content.replaceAll(Pattern.quote("[SUBTITLEFONT]"), fontSubtitle);
        content = content.replaceAll(Pattern.quote("[TEXTFONT]"), fontText);

        content = content.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        //This applies to both links and subtitles
        int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        // Links reuse the subtitle color.
        content = content.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // The list background color is combined with its opacity before conversion to CSS.
        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        content = content.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
                UiUtils.colorForCss(UiUtils.addOpacity(backgroundColor, backgroundOpacity)));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        // The border color is kept only when the four margins sum to nonzero. For example, margins
        // 0, 0, 0, 0 pass color 0, while any margin of 1 keeps the configured color.
        int borderColorTotal = marginBottom + marginLeft + marginRight + marginTop;
        int borderColorFinal = borderColorTotal != 0 ? borderColor : 0;

        content = content.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColorFinal));
        content = content.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        content = content.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        content = content.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);

        // A centered layout centers the separator with auto side margins; otherwise it sits flush
        // at 0.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            content = content.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        } else {
            content = content.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        String blockquoteFormat = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        content = content.replace("[BLOCKQUOTE]", blockquoteFormat);

        // With global margins disabled the placeholder becomes empty; otherwise it forces 0 with
        // !important.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            content = content.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            content = content.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // RTL is set only when the resource contains this exact body and main div markup, newline
        // included.
        if (mIsRtl) {
            content = content.replace("<body>\n" +
                    "<div class=\"main\">", "<body>\n" +
                    "<div class=\"main\" dir=\"rtl\">");
        }

        // The video content goes in after all style placeholders are replaced, so bracketed text
        // inside the content is not touched by those replacements.
        content = content.replace("[CONTENT]", strippedHtml);

        // Subscription videos push the title down by 14px, below the sticker wrapper.
        if (mVideo != null && mVideo.isAvailableForSubscription()) {
            content = content.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        } else {
            content = content.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        return content;
    }

    /**
     * Called by DataManager for each image requested in onPageFinished. It tells the page's fadeIn
     * to show the file, with the fade time, a fixed -1 and 1 when the section disables the
     * slideshow, else 0. The id matches the one used in the request.
     */
    @Override
    public void imageRetrieved(String id, String path) {
        GBLog.i(TAG, "Image retrieved " + path);

        if (mWebView != null) {
            // Locale.US keeps the numbers in ASCII digits whatever the device locale.
            String contentUrl = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", id, "file://" + path, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + contentUrl);
            mWebView.loadUrl(contentUrl);
        }
    }

    private void startYoutubeStandAlonePlayer(String videoId, String videoUrl) {
        // Without an id nothing is started, and the music service keeps playing.
        if (videoId == null || videoId.length() == 0)
            return;

        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, videoUrl);

    }

    /**
     * Scroll changes go only to the three detail activities; under any other host they are
     * dropped.
     */
    @Override
    public void onScroll(int y, int oldY) {
        if (getActivity() instanceof VideoDetailActivity) {
            ((VideoDetailActivity)getActivity()).onScroll(y, oldY);
        }

        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity)getActivity()).onScroll(y, oldY);
        }

        if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity)getActivity()).onScroll(y, oldY);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Reads the WebView directly, so it must not be called before onCreateView has set mWebView.
     */
    public int getScrollY() {
        return mWebView.getScrollY();
    }

    @Override
    protected void loadWV() {
        // The page's top padding in device pixels is the collapsed navbar height plus the section
        // top margin scaled by density. For example, 168 plus 10 times 3 gives 198 px, which
        // loadWV converts to 66 CSS px.
        loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (mMarginTop * screenDensity));
    }

    /**
     * Styles and places the native sticker over the page. contentHeight is in pixels measured from
     * the page top, and the navbar height is added so it lines up with the page's padding. This
     * requires mPremiumStickerView to have been found in onCreateView.
     */
    private void configurePremiumSticker(int contentHeight) {
        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // A section background of 0 falls back to the global background color, and the section
        // opacity still applies.
        backgroundColor = backgroundColor == 0 ? Settings.getGbsettingsBackgroundcolor() : backgroundColor;
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        mPremiumStickerView.setBackgroundColor(
                UiUtils.addOpacity(backgroundColor, backgroundOpacity));

        // Horizontal padding matches the page: the CSS padding converted to pixels plus the raw
        // section margin. The 24 dp goes on top, matching the 24 dp that displayPremiumSticker
        // adds to the height sent to the page.
        int stickerPaddingLeft = UiUtils.convertDpToPixel(mPaddingLeft) + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int stickerPaddingRight = UiUtils.convertDpToPixel(mPaddingRight) + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int stickerPaddingBottom = UiUtils.convertDpToPixel(24);
        mPremiumStickerView.setPadding(stickerPaddingLeft, stickerPaddingBottom, stickerPaddingRight, 0);

        mPremiumStickerView.setY(contentHeight + NavbarUtils.getCollapsedNavbarHeight(mSectionId));

        // Alignment follows the same rule as the titles: center wins, then RTL forces right,
        // otherwise the configured alignment is used.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            mPremiumStickerView.setAlignment("center");
        } else {
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        }
    }
}
