/*
 * Shows one article as generated HTML in a WebView, under a header image that shrinks as the page
 * scrolls. The arguments bundle from newInstance is read back by recoverBundle in onCreate, which
 * also builds the page with formatHtml and the id-to-URL photo map for the gallery bridge.
 * onCreateView sets up the header, the premium sticker and the paywall overlay, using the
 * hasHeaderImage flag that formatHtml has already settled. onStart configures the WebView. When
 * the page finishes loading, the article photos are requested, and each one comes back through
 * imageRetrieved and is faded in by JavaScript. Scroll offsets are reported to whichever detail
 * activity hosts the fragment.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedContentView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleDetailBannerFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    /**
     * Log tag; it is also package-visible to the subclasses checked with instanceof below.
     */
    static final String TAG = ArticleDetailBannerFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView, so methods that dereference it without a null check (onPause,
     * onResume, getWebViewScrollY) must run after the view exists.
     */
    private ObservableWebView mWebView;
    private ObservableScrollView mScrollView;
    private FrameLayout mFadingLayout;
    private RestrictedContentView mRestrictedContentView;
    public PremiumStickerView mPremiumStickerView;

    /**
     * Text size in CSS px. Zero or less means no size has been chosen, and then onPageFinished
     * skips the JavaScript size update.
     */
    private int mTextFontSize	= 0;

    protected String  mSectionId;
    private String  mArticleId;
    protected GBArticle mArticle;
    private String  mHtmlContent;
    protected String mHtmlTemplate;
    private boolean imagesRequested;

    /**
     * Header height in pixels, computed in onCreate as two thirds of the screen width plus
     * mAdditionalImageContainerHeight. The value 1 is only a placeholder until then.
     */
    public  float   imageContainerInitialHeight   = 1f;
    public  int	    mAdditionalImageContainerHeight = 0;
    public  boolean hasHeaderImage					= true;
    /**
     * Pixel gap above the header. It equals the collapsed navbar height when the navbar is opaque
     * and the fragment is not the no-navbar variant, and stays 0 otherwise.
     */
    protected int		   imageContainerTopMargin 	= 0;
    public  int	                  mPaddingLeft  = 8;
    public  int                     mPaddingRight = 8;
    public  int                       mPaddingTop = 8;
    public  int                    mPaddingBottom = 0;
    public  int    mAditionnalPaddingBottom 		  = 0;
    public  boolean mIsRtl						  = false;

    /**
     * Both set by getFirstImageAndReplaceInHTML during formatHtml. The id may later be replaced by
     * the key "header" when the URL is missing from the gallery map.
     */
    private String  mHeaderImageUrl				  = null;
    private String  mHeaderImageId				  = null;

    private ImageView   imageHeader;
    private GBRelativeLayout mImageHeaderContainer;

    public int navbarHeight;

    /**
     * Fade duration passed to the page's fadeIn function in imageRetrieved.
     */
    private static int FADE_IN_TIME  = 100;
    /**
     * Border width written into the [BORDER_WIDTH] CSS placeholder, in px.
     */
    private static int BORDER_WIDTH	 = 1;
    /**
     * Display density used to turn view pixels into CSS pixels; onCreate forces it to 1 when its
     * integer part is 0.
     */
    private float screenDensity;

    /**
     * JavaScript bridge exposed to the page as "GalleryPicture". It holds the ordered id-to-URL
     * photo map that the header click handler also uses.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Used only to delay the second iframe pass after an image arrives.
     */
    private Handler mHandler = new Handler();

    public ArticleDetailBannerFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Restores the fragment state from the arguments bundle. Null input leaves every field
     * untouched. If the cached article cannot be fetched, the error is logged and mArticle stays
     * null; onCreate then falls back to empty HTML.
     */
    private void recoverBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSectionId  = savedInstanceState.getString("section_id");
            mArticleId  = savedInstanceState.getString("article_id");

            // The article itself is never stored in the bundle, only its id, so it has to be
            // looked up again in the DataManager detail cache.
            try {
                mArticle = (GBArticle) DataManager.instance().getItemFromCacheForDetails(mArticleId);
            } catch (Exception e) {
                GBLog.e(TAG, "Article could not be recovered");
            }

            mAditionnalPaddingBottom    = savedInstanceState.getInt("padding_bottom");
            mHtmlTemplate               = savedInstanceState.getString("htmlTemplate");

            // If the text size changed, use the saved text size instead of the constructor value
            mTextFontSize = this.getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);

            // Text size priority: the app-wide shared preference first, then the size stored in
            // the arguments, then the host activity's current article text size. Each source
            // counts only when it is above 0, and -1 is the default at each step.
            if(mTextFontSize <= 0){
                mTextFontSize = savedInstanceState.getInt("text_size", -1);
                if(mTextFontSize <= 0) {
                    if (getActivity() instanceof ArticleDetailActivity) {
                        mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof SearchDetailActivity) {
                        mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof BookmarkDetailActivity) {
                        mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                    }
                }
            }
        }
    }

    /**
     * Factory that attaches the arguments; the bundle keys written here are the same keys that
     * recoverBundle reads.
     */
    public static ArticleDetailBannerFragment newInstance(String sectionId, GBArticle article, int textSize, int aditionnalPaddingBottom, String htmlTemplate) {
        ArticleDetailBannerFragment fragment = new ArticleDetailBannerFragment();
        fragment.setArguments(fragment.buildArgumentsBundle(sectionId, article, textSize, aditionnalPaddingBottom, htmlTemplate));
        return fragment;
    }

    /**
     * Stores only the article id, so the article has to be in the DataManager detail cache when
     * recoverBundle looks it up.
     */
    protected Bundle buildArgumentsBundle(String sectionId, GBArticle article, int textSize, int aditionnalPaddingBottom, String htmlTemplate){
        String html_template;
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putString("section_id", sectionId);
        savedInstanceState.putString("article_id", article.getId());
        savedInstanceState.putInt("text_size", textSize);
        savedInstanceState.putInt("padding_bottom", aditionnalPaddingBottom);
        // A null template is replaced by the section's detail template from Settings, so the
        // bundle always carries the template that formatHtml will fill.
        if(htmlTemplate == null) {
            html_template = Settings.getGbsettingsSectionDetailHtmltemplate(sectionId);
        }else{
            html_template = htmlTemplate;
        }

        savedInstanceState.putString("htmlTemplate", html_template);
        return savedInstanceState;
    }

    /**
     * Stores the size first so that a WebView created later still gets it in onPageFinished. The
     * JavaScript setFontSize call only reaches a page that is already loaded.
     */
    public void updateFontSize(int newTextSize){
        // Remember the selected text size
        mTextFontSize = newTextSize;

        // Change the font size
        if(mWebView != null)
            mWebView.loadUrl("javascript:setFontSize("+newTextSize+");");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments again now that an activity is attached, since recoverBundle needs
        // getActivity() to read the shared preferences.
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        // Example: a density of 0.75 casts to 0, so 1 is used instead; 2.625 stays 2.625.
        screenDensity = getResources().getDisplayMetrics().density;
        screenDensity = ((int)screenDensity) == 0 ? 1 : screenDensity;

        // Example: a 1080 px wide screen with no extra height gives a 720 px header. Without an
        // activity, the header height comes from the dimension resource.
        if(getActivity() != null) {
            this.imageContainerInitialHeight =  (UiUtils.getScreenWidth(getActivity()) / 1.5f)
                    + mAdditionalImageContainerHeight;
        }else {
            this.imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height)
                    + mAdditionalImageContainerHeight;
        }

        // These heights have to be known before formatHtml, because the HTML top margin is derived
        // from them.
        if (!NavbarUtils.isNavbarTransparent(mSectionId) && !(this instanceof ArticleDetailBannerNoNavbarFragment)) {
            this.imageContainerTopMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        }

        // formatHtml also decides hasHeaderImage and the header URL and id, which onCreateView
        // then relies on.
        if (mArticle != null) {
            this.mHtmlContent = formatHtml();
            GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        } else {
            this.mHtmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        // Builds the gallery map in article order, keyed by photo id and skipping null entries; a
        // duplicate id keeps the later URL at the first position.
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        if (mArticle != null && mArticle.getImages() != null && !(mArticle.getImages().size() == 0)) {
            for (int i = 0, count = mArticle.getImages().size(); i < count; i++) {
                if (mArticle.getImages().get(i) != null) {
                    list.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());
                }
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");

        View v = inflater.inflate(R.layout.article_content_detail_banner_fragment, container, false);

        // The sticker and the paywall overlay exist only for subscription articles, and the
        // overlay only when the content is not the full version.
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            // The infos variant that has a header image uses the sticker placed over the image;
            // every other case uses the plain sticker view.
            mPremiumStickerView = v.findViewById(this instanceof ArticleDetailBannerInfosFragment && hasHeaderImage ? R.id.article_premium_sticker_over_image : R.id.article_premium_sticker);
            configurePremiumSticker();
            if (!mArticle.isFullVersion()) {
                mFadingLayout = v.findViewById(R.id.overlay_view);
                mRestrictedContentView = v.findViewById(R.id.article_restricted_content_view);
                mRestrictedContentView.initUI(mSectionId);
                formatRestrictedContent();
            }
        }

        mScrollView = v.findViewById(R.id.scroll_view);
        // This fragment is the scroll callback, so every scroll goes to onScroll, which resizes
        // the header and notifies the host activity.
        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView = v.findViewById(R.id.article_webview);

        // Consuming long clicks stops the WebView's text selection and context actions.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // image + image container
        imageHeader	= v.findViewById(R.id.image_header);
        // A header is shown only when formatHtml found a URL. A null or empty URL hides the
        // container and clears hasHeaderImage.
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageHeaderContainer = v.findViewById(R.id.image_header_container);
        mImageHeaderContainer.setIsRtl(mIsRtl);

        // Size and offset come from the values computed in onCreate, and onScroll later shrinks
        // this height.
        RelativeLayout.LayoutParams header_params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        header_params.height = (int) this.imageContainerInitialHeight;
        header_params.topMargin = (int) this.imageContainerTopMargin;
        mImageHeaderContainer.setLayoutParams(header_params);
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);

            // When the id is still unknown, the last article photo whose URL equals the header URL
            // supplies it.
            if (mHeaderImageId == null && mArticle != null) {
                for (int i = 0; i < mArticle.getImages().size(); i++) {
                    if (Utils.isStringValid(mArticle.getImages().get(i).getUrl()) && mArticle.getImages().get(i).getUrl().equals(mHeaderImageUrl)) {
                        mHeaderImageId = mArticle.getImages().get(i).getId();
                    }
                }
            }

            // When the header id is not a gallery key, the map is rebuilt so that the header URL
            // comes first under the key "header", and the other entries keep their order after it.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, String> mListClone = new LinkedHashMap<String, String>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
                mOpenPhotoJavascriptInterface.getmList().putAll(mListClone);
                mHeaderImageId = "header";
            }

            // Opens the gallery at the header photo unless the section turns the slideshow off.
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        } else {
            hasHeaderImage = false;
        }

        // Also covers the case where formatHtml had already cleared the flag.
        if (!hasHeaderImage) {
            mImageHeaderContainer.setVisibility(View.GONE);
        }

        // The overlay height can only be adjusted after layout, so this is done in a pre-draw
        // listener.
        if (mFadingLayout != null && mPremiumStickerView != null) {
            mFadingLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Returning false cancels each drawing pass until the overlay has a positive Y
                    // and height; after that the listener removes itself.
                    if (mFadingLayout.getY() > 0 && mFadingLayout.getMeasuredHeight() > 0) {
                        if (mFadingLayout.getY() <= mPremiumStickerView.getY() + mPremiumStickerView.getHeight()) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFadingLayout.getLayoutParams();
                            // Example: overlay at y 500 with height 300 and sticker at y 450 with
                            // height 100; since 500 is at most 550, the new height is 300 - (450 -
                            // 500) = 350.
                            params.height = mFadingLayout.getMeasuredHeight() - (int)(mPremiumStickerView.getY() - mFadingLayout.getY());
                            mFadingLayout.setLayoutParams(params);
                        }

                        mFadingLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return false;
                }
            });
        }
        initYoutubeErrorObserver();

        return v;
    }

    /**
     * The observer is bound to the view lifecycle, so it stops with the view and is registered
     * again on each onCreateView.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if (youtubeInitializationResponse != null) {

                    if (youtubeInitializationResponse.getErrorReason() != null) {
                        // A recoverable player error shows the error dialog with request code 0;
                        // any other error is only logged.
                        if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    // When the response carries a valid video URL, it is opened through
                    // IntentUtils, whether or not an error was reported.
                    if (Utils.isStringValid(youtubeInitializationResponse.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), youtubeInitializationResponse.getVideoUrl());
                    }
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStart() {

        // Reset on every start, so that after the next page load the photos are requested again.
        this.imagesRequested = false;
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        // The client decides what happens when the page finishes and when a link is followed.
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // A null article leaves images null, so no photo requests are made.
                List<GBItemPhoto> images = null;
                if (mArticle != null) {
                    images = mArticle.getImages();
                } else {
                    GBLog.e(TAG, "Article was not initialized");
                }

                // Reapplies the stored size, because the HTML was generated before any later
                // updateFontSize call.
                if(mTextFontSize != 0)
                    updateFontSize(mTextFontSize);

                // Runs once the DOM exists, and again one second after each image arrives in
                // imageRetrieved.
                Utils.handleDetailIframes(mWebView, mSectionId);

                if (mArticle != null && mArticle.isAvailableForSubscription()) {
                    displayPremiumSticker();
                }
                // Requests only photos with a valid URL whose id appears in the generated HTML, at
                // the screen width. The page is already loaded, so removing the URL from
                // mHtmlContent only changes what a later loadWV would load.
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto image : images) {
                        if (Utils.isStringValid(image.getUrl())) {
                            if (mHtmlContent.contains(image.getId())) {
                                mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");

                                DataManager.instance().getItemPhoto(image.getId(), image.getUrl(),
                                        ArticleDetailBannerFragment.this, screenSize.x,
                                        10);
                            }
                        }
                    }
                    // Set after the loop, so later page-finished events during this start do not
                    // request the photos again.
                    imagesRequested = true;
                }
                super.onPageFinished(view, url);
            }

            /*** Callback for the stack webView ***/
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            @SuppressWarnings("unused")
            @TargetApi(11)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Order of handling: internal app links first, then links carrying the video id
                // parameter, then valid URLs in the internal browser, and anything else through
                // IntentUtils.doActionView.
                if (url != null && url.length() > 0) {

                    try {
                        // A true result means the links manager has already handled the URL in the
                        // context of this section.
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {

                            return true;
                        } else {
                            String youtubeVideoId = getYoutubeUrl(url);
                            if (youtubeVideoId != null) {
                                startYoutubeStandAlonePlayer(youtubeVideoId, url);
                            } else if (URLUtil.isValidUrl(url)) {
                                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
                            } else {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }

                // Always returns true, so the WebView never navigates on its own, including for
                // empty URLs or when a handler throws and the exception is logged.
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames(){
                // These names have to match the names passed to addJavascriptInterface in onStart.
                return new String[]{"GalleryPicture", "VideoHTML5"};
            }
        });

        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is needed for setFontSize, fadeIn, updatePremiumStickerHeight and the two
        // bridges.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // ARGB with alpha 1 out of 255, so the background is almost fully transparent.
        mWebView.setBackgroundColor(0x01000000);

        // Mixed content mode exists only from API 21, hence the version check.
        if(Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Called last, after the client, settings and bridges are in place.
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's own processing together with the fragment; onResume resumes it.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pour le WebView
        mWebView.onResume();
    }

    @Override
    protected void loadWV() {
        // Relative URLs in the HTML resolve against this base, and the app base URL is the
        // fallback when the setting is invalid.
        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        //If baseUrl is empty/null we take the app base url
        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = GBLinksManager.getAppBaseURL();
        }
        // Loads the cached mHtmlContent built in onCreate, not a newly formatted copy.
        mWebView.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "UTF-8", null);
    }

    protected String formatHtml() {

        GBLog.i(TAG, "formatHtml ");

        // Section margins in px; their sum also decides further down whether a border color is
        // used.
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft   = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight  = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int marginTop    = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // Converts the extra bottom padding, which is in pixels, to dp before it goes into
        // [PADDINGBOTTOM].
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        // Fetch the header image and remove it from the HTML
        String newImgTag = getFirstImageAndReplaceInHTML(mArticle.getContent());

        // The header image has to be removed or hidden before the template is filled, and this
        // also fixes hasHeaderImage for the title and margin steps below. In the next step every
        // img tag gets responsive attributes and every line break becomes a br tag.
        String content = mHtmlTemplate.replace("[CONTENT]", newImgTag);

        // make all the images responsive
        content = mArticle.replaceTagsInString(content)
                .replaceAll("<img ", "<img max-width=\"100%\" height=auto ")
                .replaceAll("(\r\n|\n)", "<br>");

        // encapsulate iframes with div
        content = Utils.encapsulateIframes(content);
        // The iframes are wrapped first and the YouTube iframes handled after that, on the fully
        // assembled body.
        content = Utils.handleYoutubeIframe(content, mSectionId);

        // If this is the infos version and the title was not already put in the webview (ie. if there is no image banner in the view)
        if (this instanceof ArticleDetailBannerInfosFragment && !hasHeaderImage) {
            // The title block is added only for the infos variant without a header and only when
            // the template has no [TITLE] of its own; a literal \n in the setting becomes a line
            // break.
            if (!mHtmlTemplate.contains("[TITLE]")) {
                String position = "<br /><div class=\"date\">" + Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId).replace("\\n", "<br />") + "</div>";
                position = position.replace("[TITLE]", "<h1>[TITLE]</h1>");
                position = mArticle.replaceTagsInString(position);
                if (mArticle != null && mArticle.isAvailableForSubscription()) {
                    position = "<div id=\"premiumStickerWrapper\"></div>" + position;
                }
                content = position + content;
            }
        }

        // Adds the sticker wrapper once, unless the content already carries one.
        if (!newImgTag.contains("premiumStickerWrapper") && mArticle != null && mArticle.isAvailableForSubscription()) {
            // Add div for premium sticker
            content = "<div id=\"premiumStickerWrapper\"></div>" + content;
        }

        // The base page comes from the raw resource; all the bracketed placeholders below are
        // filled in on it.
        String origHtml = DataManager.instance().getStringFromResources(R.raw.article_html);

        // Insert the custom CSS
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // Custom CSS goes into its own style block after every closing style tag in the resource.
        if (customCss != null) {
            origHtml = origHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // If necessary, hide all the images from the webviews
        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            // Adds the hide rule before every closing style tag, including the one added for
            // custom CSS.
            origHtml = origHtml.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // Fixes the viewport to the device width with zoom disabled.
        String html = origHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // The targets are quoted, but the replacements are not; a $ or backslash in a replacement
        // value would be read as a group reference.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");

        // Example: a 720 px header with a 168 px top gap at density 3 gives (720 + 168) / 3 = 296
        // CSS px, plus the section's top margin. Without a header, only the navbar height is
        // converted.
        int topMarginHtml;
        if (hasHeaderImage) {
            topMarginHtml = (int) ((imageContainerInitialHeight + imageContainerTopMargin) / screenDensity);
        } else {
            topMarginHtml = (int) (navbarHeight / screenDensity);
        }
        topMarginHtml += marginTop;

        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), topMarginHtml + "px");
        // Bottom margin and bottom padding become 0 for content that is not the full version,
        // where the paywall view covers the bottom.
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), (mArticle.isFullVersion() ? marginBottom : "0") + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        // Top padding becomes 0 for subscription articles, whose sticker wrapper starts the
        // content.
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), (mArticle.isAvailableForSubscription() ? 0 : mPaddingTop) + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), (mArticle.isFullVersion() ? mPaddingBottom : "0") + "px");

        // Title font
        String titlefontfonttype = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String titlefontfontface = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        int titlefontsize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titlefontcolor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // Only the value "center" is kept; any other alignment becomes flex-start.
        String alignTitle =
                (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) ?
                        "center" : "flex-start";

        // Font faces are built from absolute item URLs, so these fonts load from the item server.
        String titleFontStyle = Utils.fontCss(titlefontfonttype, titlefontsize, titlefontcolor, alignTitle);
        String titleFontFace = Utils.fontFaceCss(titlefontfonttype, DataManager.instance().getItemsAbsoluteUrl(titlefontfontface));

        // Subtitle font
        String subtitlefonttype = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subtitlefontfontface = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        int subtitlefontsize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitlefontcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String alignSub =
                (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) ?
                        "center" : "flex-start";
        String subtitleFontStyle = Utils.fontCss(subtitlefonttype, subtitlefontsize, subtitlefontcolor, alignSub);
        String subtitleFontFace = Utils.fontFaceCss(subtitlefonttype, DataManager.instance().getItemsAbsoluteUrl(subtitlefontfontface));

        // Text Font 
        String textfonttype = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        String textfontfontface = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        int textfontcolor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL sections always align text to the right, whatever the section setting says.
        String textfontalign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

        String textFontStyle = Utils.fontCss(textfonttype, mTextFontSize, textfontcolor, textfontalign);
        String textFontFace = Utils.fontFaceCss(textfonttype, DataManager.instance().getItemsAbsoluteUrl(textfontfontface));

        // The three @font-face blocks are written in the order title, subtitle, text.
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontStyle);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontStyle);
        html = html.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), UiUtils.colorForCss(subtitlefontcolor));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontStyle);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // Style colors
        int baseColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 falls back to the subtitle color.
        if(baseColor == 0)
            baseColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"),
                UiUtils.colorForCss(baseColor));

        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // The list background color is combined with the section opacity before it becomes CSS.
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
                UiUtils.colorForCss(backgroundColor));

        // The border color is 0 when all four margins are 0 (for example 0 + 0 + 0 + 0), and the
        // section border color otherwise.
        int borderColor = marginBottom + marginLeft + marginRight + marginTop != 0 ? Settings.getGbsettingsSectionDetailBordercolor(mSectionId) : 0;
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"),
                UiUtils.colorForCss(borderColor));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),
                UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));

        // Centered titles center the separator with auto side margins; any other alignment uses 0.
        if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")){
            html = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        }else{
            html = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        String htmlSeparatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), htmlSeparatorStyle);

        html = html.replace("[BLOCKQUOTE]",
                mIsRtl ?
                        Utils.getRTLBlockquoteFormat() :
                        Utils.getLTRBlockquoteFormat());

        // Matches the exact body and main div markup of the resource; if that markup differs, the
        // dir attribute is never added.
        if (mIsRtl) {
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content goes in last, so placeholders inside the article text are not replaced by
        // the steps above.
        html = html.replace("[CONTENT]", content);

        // Empty the src attributes pointing to the article's images
        List<GBItemPhoto> images = mArticle.getImages();

        // Empties every src that points to an article photo, so that the photos arrive later
        // through imageRetrieved and fadeIn.
        if(images != null) {
            for (GBItemPhoto image: images) {
                if (Utils.isStringValid(image.getUrl())) {
                    html = html.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"\"");
                }
            }
        }

        // Add top margin to title if premium sticker is displayed
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            // Subscription articles get a 14px title top margin to make room for the sticker.
            html = html.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        } else {
            html = html.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        return html;
    }

    public void formatRestrictedContent() {
        // The margins in pixels are the padding converted from dp plus the section margins.
        int marginLeft   = UiUtils.convertDpToPixel(mPaddingLeft) + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight  = UiUtils.convertDpToPixel(mPaddingRight) + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        int        marginBottom = marginLeft;
        // The bottom margin is only the side margin when the extra padding differs from the
        // toolbar height and both toolbar colors are 0. Otherwise the extra padding is added to
        // it.
        if (mAditionnalPaddingBottom != getResources().getDimensionPixelOffset(R.dimen.toolbar_height) && Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            marginBottom = marginLeft;
        } else {
            marginBottom = mAditionnalPaddingBottom + marginLeft;
        }

        mRestrictedContentView.setPadding(marginLeft, 0, marginRight, marginBottom);

        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);

        // A section background of 0 falls back to the global background color before the opacity
        // is applied.
        if(backgroundColor == 0 ) {
            backgroundColor = Settings.getGbsettingsBackgroundcolor();
        }

        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);

        Drawable gradientOverlayDrawable = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay);
        // The gradient is tinted with the same background, so the text fades into the paywall
        // view.
        mFadingLayout.setBackground(UiUtils.createColoredDrawable(gradientOverlayDrawable, backgroundColor));

        mRestrictedContentView.setBackgroundColor(backgroundColor);

        mFadingLayout.setVisibility(View.VISIBLE);
        mRestrictedContentView.setVisibility(View.VISIBLE);
    }

    protected void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        // Centered stays centered. Otherwise RTL forces right alignment, and LTR uses the section
        // alignment.
        if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")){
            mPremiumStickerView.setAlignment("center");
        }
        else {
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        }

        int marginLeft   = UiUtils.convertDpToPixel(mPaddingLeft) + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight  = UiUtils.convertDpToPixel(mPaddingRight) + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        // Fixed 22 dp top padding above the sticker.
        int marginTop    = UiUtils.convertDpToPixel(22f);

        mPremiumStickerView.setPadding(marginLeft, marginTop, marginRight, 0);

        int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        if (backgroundColor == 0) {
            backgroundColor = Settings.getGbsettingsBackgroundcolor();
        }
        float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));

        // Places the sticker right below the header and its top gap, or below the navbar when
        // there is no header. hasHeaderImage must already be settled by formatHtml.
        mPremiumStickerView.setY(hasHeaderImage ? imageContainerInitialHeight + imageContainerTopMargin : navbarHeight);
    }

    private void displayPremiumSticker() {
        if (mWebView != null) {
            // Converts the sticker height to CSS px. Example: 180 px at density 3 sends 60.0 to
            // the page.
            mWebView.loadUrl("javascript:updatePremiumStickerHeight(" + getPremiumStickerHeight() / screenDensity + ");");
        }
    }

    protected int getPremiumStickerHeight() {
        return mPremiumStickerView.getHeight();
    }

    /**
     * Sets the mHeaderImageUrl and mHeaderImageId fields
     * @return Content with the header image removed or hidden
     */
    private String getFirstImageAndReplaceInHTML(String mContent) {
        // Chooses the header from three sources in turn: the featured photo, then the first photo
        // when the section setting allows it, then the first img tag in the HTML. Whenever none
        // qualifies, hasHeaderImage is cleared and the content is returned unchanged.
        String content 		  	   = mContent;

        // Use the featured image of the article if any
        String featuredId          = mArticle.getIsfeatured();
        List<GBItemPhoto> articleImages = mArticle.getImages();
        // The loop stops at the first featured id match that gives a non-null URL. If the URL is
        // not valid, no header is used.
        if(Utils.isStringValid(featuredId)) {
            for (int i = 0, count = articleImages.size(); i < count && mHeaderImageUrl == null; i++) {
                if (featuredId.contentEquals(articleImages.get(i).getId())) {
                    mHeaderImageUrl = articleImages.get(i).getUrl();
                    mHeaderImageId = articleImages.get(i).getId();
                }
            }

            // A featured header is removed from the HTML, while a header found in the HTML is only
            // hidden.
            if (Utils.isStringValid(mHeaderImageUrl)) {
                content = removeImageInHTMLWithID(mContent, featuredId);
            } else {
                hasHeaderImage = false;
            }
        } else if(Settings.getGbsettingsSectionsUsefirstarrayasbanner(mSectionId) && mArticle.getImages().size() > 0 && Utils.isStringValid(mArticle.getImages().get(0).getUrl())){
            //First image used.
            mHeaderImageUrl = mArticle.getImages().get(0).getUrl();
            mHeaderImageId = mArticle.getImages().get(0).getId();
            // The first photo is used only when its URL is valid, and its img tag is then removed
            // by id.
            content = removeImageInHTMLWithID(mContent, mArticle.getImages().get(0).getId());
        } else {
            // Search the first image in the HTML
            if (mContent.contains("<img")) {
                // We look for the first image
                String patternStr = "<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>";
                // Captures the src of the first img tag. Example: <img src="a.jpg" id="p1"> yields
                // a.jpg.
                Pattern pattern = Pattern.compile(patternStr);
                Matcher matcher = pattern.matcher(mContent);

                String src = null;

                if (matcher.find()) {
                    src = matcher.group(1);
                    GBLog.d(TAG, "src found = " + matcher.group(1));

                    // The id comes from the first img tag that has an id attribute. When there is
                    // none, the article photo with the same URL supplies it.
                    pattern = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                    matcher = pattern.matcher(mContent);

                    if(matcher.find()) {
                        mHeaderImageId = matcher.group(1);
                        GBLog.d(TAG, "id found = " + matcher.group(1));
                    } else {
                        for (GBItemPhoto image : articleImages) {
                            if (Utils.isStringValid(image.getUrl()) && image.getUrl().contentEquals(src)) {
                                mHeaderImageId = image.getId();
                                break;
                            }
                        }
                    }

                    // Without a valid id, the image is not used as the header.
                    if(Utils.isStringValid(mHeaderImageId)) {
                        mHeaderImageUrl = src;
                        // Hides the first img tag in place instead of removing it.
                        content = mContent.replaceFirst("<img", "<img style=\"display:none;\"");
                    } else {
                        hasHeaderImage = false;
                    }
                }  else {
                    GBLog.d(TAG, "src not found");
                    hasHeaderImage = false;
                }
            } else {
                // No img found => no image container needed
                hasHeaderImage = false;
            }
        }

        return content;
    }

    /**
     * Removes every img tag whose id attribute equals the given id exactly. Each match is deleted
     * as literal text from the running copy, and the match itself is taken from the original
     * input.
     */
    private String removeImageInHTMLWithID(String textToReplace, String id) {
        String content 	   = textToReplace;
        // The id is inserted into the pattern as it is.
        String patternStr  = "<img[^>]*id=\"" + id + "\"[^>]*>";
        Pattern pattern    = Pattern.compile(patternStr);
        Matcher matcher    = pattern.matcher(textToReplace);

        while(matcher.find()) {
            content = content.replace(matcher.group(), "");
            GBLog.d(TAG, "id found = " + id);
        }

        return content;
    }

    @Override
    public void imageRetrieved(final String url, final String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);

        // Formatted with Locale.US so the numbers are written as plain ASCII digits. The arguments
        // are the original URL, the local file URL, the fade time, -1, and 1 when the slideshow is
        // disabled or 0 otherwise.
        if(mWebView != null) {
            String javascriptFunction = "javascript:fadeIn('%s', '%s', %d, %d, %d);";
            String js = String.format(Locale.US, javascriptFunction,
                    url,
                    "file://" + imagePath,
                    FADE_IN_TIME,
                    -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);

            GBLog.d(TAG, "Load image in Webview : " + js);
            mWebView.loadUrl(js);
        }

        // Processes the iframes again one second later, whether or not the WebView exists, since
        // the layout changes as images load.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    // Open Youtube Player
    private void startYoutubeStandAlonePlayer(String youtubeVideoId, String originalUrl) {
        // Stops the music service before opening the player, and only when the id is not empty.
        if(youtubeVideoId != null && youtubeVideoId.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeVideoId, originalUrl);
        }
    }

    private String getYoutubeUrl(String url) {
        // Returns the value of this query parameter up to the next ? or &. Example: a URL with the
        // parameter set to abc123 followed by &t=5 gives abc123; without the parameter the result
        // is null.
        String regex = "goodbarberyoutube=([^?&]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);

        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    public void onScroll(int l, int t) {
        if (getActivity() == null) {
            return;
        }

        // Example with a header: height 720, gap 0, navbar 168 and t = 600 give y = 48. Negative
        // values are sent as 0.
        int y = hasHeaderImage ? (int) (t - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight) : t;
        int x = hasHeaderImage ? (int) (l - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight) : l;

        // Each host activity type is called the same way; any other host gets no scroll
        // notification.
        if (getActivity() instanceof ArticleDetailActivity) {
            if (y > 0) {
                ( (ArticleDetailActivity) getActivity() ).onScroll(x, y);
            } else {
                ( (ArticleDetailActivity) getActivity() ).onScroll(x, 0);
            }
        }else if(getActivity() instanceof BookmarkDetailActivity){
            if (y > 0) {
                ( (BookmarkDetailActivity) getActivity() ).onScroll(x, y);
            } else {
                ( (BookmarkDetailActivity) getActivity() ).onScroll(x, 0);
            }
        }
        else if(getActivity() instanceof SearchDetailActivity){
            if (y > 0) {
                ( (SearchDetailActivity) getActivity() ).onScroll(x, y);
            } else {
                ( (SearchDetailActivity) getActivity() ).onScroll(x, 0);
            }
        }

        // Once t reaches the header height, the header is hidden. Below that, its height shrinks
        // by t; for example t = 300 on 720 leaves 420.
        if (hasHeaderImage) {
            // Move or hide the image container
            if (t >= imageContainerInitialHeight) {
                mImageHeaderContainer.setVisibility(View.INVISIBLE);
            } else {
                mImageHeaderContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                params.height = (int) (imageContainerInitialHeight - t);
                mImageHeaderContainer.setLayoutParams(params);
            }
        }
    }

    public String getSectionId(){
        return mSectionId;
    }

    public int getWebViewScrollY(){
        // Adds the WebView's own scroll to its top and its parent's top. The parent must be a
        // RelativeLayout, otherwise the cast throws.
        return mWebView.getScrollY() + mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop();
    }
}
