/*
 * Shows one article as styled HTML inside a scrollable WebView, with optional premium-sticker and
 * restricted-content overlays drawn as native views. onCreate recovers the section and article
 * from the fragment arguments and builds the whole page once into htmlContent, and onCreateView
 * wires the overlays. onStart installs the WebView clients and JavaScript bridges, and loadWV()
 * writes the top padding into htmlContent and loads it. When the page finishes, each article photo
 * is requested from DataManager, and imageRetrieved pushes the downloaded file into the page
 * through a JavaScript fadeIn call. Because htmlContent is built in onCreate and only rewritten
 * afterwards, onCreate must run before loadWV or the WebView callbacks.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleDetailClassicFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    /**
     * Used both as a CSS pixel value in the template's [BORDER_WIDTH] and as a dp value for the
     * premium sticker's layout margins.
     */
    private static int BORDER_WIDTH = 1;
    static final String TAG = ArticleDetailClassicFragment.class.getSimpleName();
    /**
     * Passed as the third argument of the page's fadeIn function for each retrieved image.
     */
    private static int FADE_IN_TIME = 100;
    private ObservableWebView mWebView;
    private ObservableScrollView mScrollView;
    private GBArticle mArticle;
    private String mSectionId;
    private String mArticleId;
    /**
     * Built once by formatHtml in onCreate. loadWV later rewrites its first padding-top value, and
     * onPageFinished strips photo URLs from it, so a later reload uses the edited text.
     */
    private String htmlContent;
    /**
     * A value of 0 or less means no size was resolved; onPageFinished only re-sends the size to
     * the page when it is non-zero.
     */
    private int mTextFontSize = 0;
    /**
     * The four paddings are written into the HTML as CSS pixels, while the left and right values
     * are also converted from dp to pixels for the native overlays.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0 ;
    private int mPaddingBottom = 0;
    private int navbarHeight;
    /**
     * Reset in onStart, so each start allows exactly one batch of photo requests on the first page
     * finish that follows.
     */
    private boolean imagesRequested;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Extra bottom space in pixels taken from the arguments; formatHtml converts it to dp for the
     * HTML, and formatRestrictedContent adds it unconverted to the overlay padding.
     */
    private int mAditionnalPaddingBottom = 0;
    private FrameLayout mFadingLayout;
    private RestrictedContentView mRestrictedContentView;
    private PremiumStickerView mPremiumStickerView;
    private float screenDensity;
    /**
     * Created on the thread that constructs the fragment, and used only to delay the iframe pass
     * after an image arrives.
     */
    private Handler mHandler = new Handler();
    /**
     * Section top margin in dp, scaled by screen density in loadWV() and also written unscaled
     * into the template's [MARGINTOP].
     */
    private int mMarginTop = 0;
    private boolean mIsRtl = false;


    /**
     * Calls the page's setFontSize function. If the WebView is not created yet, only the field
     * changes, and onPageFinished sends it again after the page loads.
     */
    public void updateFontSize(int textFontSize) {
        mTextFontSize = textFontSize ;
        if(mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + mTextFontSize + ");");
        }
    }

    /**
     * getArguments() is still null while the constructor runs, so this recoverBundle call finds no
     * bundle; the real recovery happens in onCreate.
     */
    public ArticleDetailClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * The article itself is not kept in the bundle, only its id, so it is read back from
     * DataManager's detail cache; if that lookup throws, mArticle stays null. The font size is
     * resolved in order: stored preference, then the bundle's text_size, then the host activity's
     * size. For example, a preference of -1 and a bundle value of 16 gives 16. getActivity() must
     * be non-null, so this only works once the fragment is attached.
     */
    private void recoverBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSectionId = savedInstanceState.getString("section_id");
            mArticleId = savedInstanceState.getString("article_id");
            try {
                mArticle = (GBArticle) DataManager.instance().getItemFromCacheForDetails(mArticleId);
            } catch(Exception e) {
                GBLog.e(TAG, "Article could not be recovered");
            }
            // Bundle.getInt returns 0 when the key is missing, which means no extra bottom
            // padding.
            mAditionnalPaddingBottom = savedInstanceState.getInt("padding_bottom");
            
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
            if(mTextFontSize <= 0) {
                mTextFontSize = savedInstanceState.getInt("text_size", -1);
            }

            // Only the three known detail activities provide a fallback; under any other host the
            // size stays at its non-positive value.
            if(mTextFontSize <= 0) {
                if (getActivity() instanceof ArticleDetailActivity) {
                    mTextFontSize = ((ArticleDetailActivity)getActivity()).getmArticleTextSize();
                } else if(getActivity() instanceof SearchDetailActivity){
                    mTextFontSize = ((SearchDetailActivity)getActivity()).getmArticleTextSize();
                } else if(getActivity() instanceof BookmarkDetailActivity){
                    mTextFontSize = ((BookmarkDetailActivity)getActivity()).getmArticleTextSize();
                }
            }
        }
    }

    /**
     * Only the article id is stored, so the article must already be in DataManager's detail cache
     * when onCreate runs, or mArticle will be null.
     */
    public static ArticleDetailClassicFragment newInstance(String sectionId, @NonNull GBArticle article, int textSize, int mAditionnalPaddingBottom) {
        final ArticleDetailClassicFragment fragment = new ArticleDetailClassicFragment();
        final Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putString("article_id", article.getId());
        args.putInt("text_size", textSize);
        args.putInt("padding_bottom", mAditionnalPaddingBottom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read again here because they are only attached after the constructor
        // has returned.
        recoverBundle(getArguments());
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // Casting to int sends every density below 1 to 1. For example, 0.75 becomes 1 while 2.625
        // stays 2.625, which keeps later divisions away from zero.
        screenDensity = ((int) screenDensity) == 0 ? 1 : screenDensity ; //Avoid using a density of 0
        if (mArticle != null) {
            // formatHtml reads mMarginTop and mIsRtl, so they must be set above before this call.
            htmlContent = formatHtml();
            GBLog.bigString(TAG, new StringBuilder(htmlContent));
        } else {
            htmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        //Generate javascript interface.
        LinkedHashMap<String, String> imagesUrls = new LinkedHashMap<>();
        // Maps photo id to URL in article order for the photo-tap bridge. A repeated id keeps its
        // first position but takes the later URL, and null entries are skipped.
        if(mArticle == null || mArticle.getImages() == null || mArticle.getImages().size() == 0){
            //no image
        } else {
            for (int i = 0, n=mArticle.getImages().size(); i<n; i++)
            {
                if(mArticle.getImages().get(i) != null) {
                    imagesUrls.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());
                }
            }

        }
        // This bridge is exposed to the page under the name GalleryPicture in onStart.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesUrls, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);
        mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
        mScrollView = (ObservableScrollView) v.findViewById(R.id.article_scroll_view);
        mScrollView.addOnScrollChangedCallback(this);
        RelativeLayout contentLayout = (RelativeLayout) v.findViewById(R.id.article_container);

        // The premium sticker appears for every subscription article, but the fading overlay and
        // restricted view only appear when the article is not the full version.
        if(mArticle.isAvailableForSubscription()){
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.article_premium_sticker);
            configurePremiumSticker();

            if(!mArticle.isFullVersion()) {
                //Restricted article
                mFadingLayout = (FrameLayout) v.findViewById(R.id.overlay_view);
                mRestrictedContentView = (RestrictedContentView) v.findViewById(R.id.article_restricted_content_view);
                mRestrictedContentView.initUI(mSectionId);
                formatRestrictedContent();
            }
        }
        // The observer is bound to the view lifecycle, so it is removed when this view is
        // destroyed and added again on the next onCreateView.
        initYoutubeErrorObserver();
        return v;
    }

    /**
     * A recoverable player error shows the library's error dialog with request code 0, and any
     * other error is only logged. Independently of any error, a valid video URL in the response is
     * opened with a view intent.
     */
    private void initYoutubeErrorObserver(){
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(@Nullable YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null){
                    if (response.getErrorReason() != null){
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    if (Utils.isStringValid(response.getVideoUrl())){
                        //Open the video url
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the WebView follows the fragment's lifecycle, so page activity
        // stops while the fragment is not in the foreground.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * The clients, settings and bridges are set again on every start, before super.onStart, so the
     * WebView is fully configured before the base class's start logic runs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStart() {
        imagesRequested = false;
        // The screen width in pixels is used as the requested width for every article photo.
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images;
                if(mArticle != null) {
                    images = mArticle.getImages();
                } else {
                    images = null ;
                    GBLog.e(TAG, "Article was not initialized");
                }

                // The page sets its font size from the template, so the current size is sent again
                // to cover any change made after the HTML was built.
                if(mTextFontSize != 0) {
                    //Force the recall of javascript method
                    updateFontSize(mTextFontSize);
                }

                // Sends the native sticker's height to the page so the premiumStickerWrapper
                // placeholder can reserve matching space.
                if(mArticle != null && mArticle.isAvailableForSubscription()){
                    displayPremiumSticker();
                }

                //Handle iframes after the page load
                Utils.handleDetailIframes(mWebView, mSectionId);
                
                // Photos are requested only once per start, and only those with a valid URL. Each
                // result arrives later through imageRetrieved.
                if (images != null && !imagesRequested) {
                    for (final GBItemPhoto photo : images) {
                        if (Utils.isStringValid(photo.getUrl())) {
                            // We remove the image urls from the html. The image will be loaded later (cf method imageRetrieved()).
                            htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), ArticleDetailClassicFragment.this, screenSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String uri) {
                if (uri != null && uri.length() > 0) {
                    GBLog.d(TAG, "override url: " + uri);
                    try {
                        String videoId = getYoutubeUrl(uri);
                        if (videoId != null) {
                            startYoutubeStandAlonePlayer(videoId, uri);

                        } else {
                            if (!GBLinksManager.instance().processInternalLink(uri, GBLinkContextBundle.createWebviewContext(getActivity(), uri, mSectionId))) {
                                if (URLUtil.isValidUrl(uri)) {
                                    IntentUtils.startInternalBrowser(getActivity(), uri, mSectionId);
                                } else {
                                    IntentUtils.doActionView(getActivity(), uri);
                                }
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names match the two bridges registered with addJavascriptInterface below.
                return new String[]{"GalleryPicture", "VideoHTML5"};
            }

        });
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x01000000);
        
        //Allow mixed content, Lollipop+
        if(Utils.hasLollipop_API21()) {
            // Compatibility mode lets an HTTPS base page still load some HTTP resources on API 21
            // and later.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        super.onStart();
    }

    /**
     * Converts the pixel margin to CSS pixels and replaces only the first padding-top:<n>px in
     * htmlContent. Example: 168 px at density 2.625 gives padding-top:64px. Since the replacement
     * keeps the same pattern, later calls still find it and overwrite it.
     */
    private void loadWV(int webviewTopMargin) {
        screenDensity = (screenDensity == 0) ? 1 : screenDensity;//in case density is 0 set it to 1 to avoid a division by 0

        /* We add some margin to take into account the height
         *  of the intermediary space paddings and navbar's height.
        */
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int)(((webviewTopMargin)/ screenDensity))  + "px");
        GBLog.d(TAG, "htmlContent = " + htmlContent);

        // A base URL is needed so that relative links and resources in the HTML resolve; the
        // app-wide one is used when the section has none.
        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        if(!Utils.isStringValid(baseUrl))
        {
            baseUrl = GBLinksManager.getAppBaseURL();
        }

        mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Builds the page in two stages. First the section's detail template is filled with the
     * article's tags into content. Then the raw article_html resource is filled with styling
     * placeholders, and content is inserted at [CONTENT]. Placeholders replaced before that
     * insertion are not applied to article text, but the image src and [TITLE_TOP_MARGIN] passes
     * after it are.
     */
    private String formatHtml() {
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int topMargin =  Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        // The extra bottom padding arrives in pixels and is turned into dp for use as CSS pixels.
        mPaddingBottom = (int)UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String html = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

        // Replace tags for html template
        html = mArticle.replaceTagsInString(html);



        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            //For subscription content showing/hiding conditionally, we leave a placeholder
            html = "<div id=\"premiumStickerWrapper\"></div>" + html;
        }

        // Sanitize the html.
        html = html.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // Every line break in the filled article template becomes <br>, so plain-text newlines
        // survive HTML rendering.
        html = html.replaceAll("(\r\n|\n)", "<br>");
        html = Utils.encapsulateIframes(html);
        html = Utils.handleYoutubeIframe(html, mSectionId);
        // The filled article is frozen here, because html is reused below for the whole page.
        final String content = html;

        String htmlTemplate = DataManager.instance().getStringFromResources(R.raw.article_html);

        // Append section custom css
        final String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace hits every </style>, so the custom CSS is added after each closing
            // style tag in the template.
            htmlTemplate = htmlTemplate.replace("</style>", "</style><style type=\"text/css\">"+customCss+"</style>");
        }

        boolean isPhotoHidden = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
        if (isPhotoHidden) {
            // This runs after the custom CSS step, so the hide rule is also added before the
            // closing tag of each custom CSS block.
            htmlTemplate = htmlTemplate.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // Viewport setup
        htmlTemplate = htmlTemplate.replace("[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // We must actually replace the margins values then, after that, the paddings.
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINLEFT]"), String.valueOf(leftMargin)+"px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINRIGHT]"), String.valueOf(rightMargin)+"px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINTOP]"), String.valueOf(mMarginTop)+"px");
        // Only full-version articles keep the section's bottom margin; restricted ones get 0px.
        // The bottom padding below follows the same rule.
        int finalMarginBottom = 0;
        if (mArticle.isFullVersion()){
            finalMarginBottom= bottomMargin;
        }
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINBOTTOM]"), String.valueOf(finalMarginBottom)+"px");

        // Paddings
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGLEFT]"), String.valueOf(mPaddingLeft)+"px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGRIGHT]"), String.valueOf(mPaddingRight)+"px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), String.valueOf(mPaddingTop)+"px");

        int finalPaddingBottom = 0;
        if (mArticle.isFullVersion()){
            finalPaddingBottom = mPaddingBottom;
        }
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), String.valueOf(finalPaddingBottom)+"px");


        // Title Font
        final String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        final int titleSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        final int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // Any value other than "center" maps to flex-start, the start value of CSS flexbox
        // alignment.
        String titleTextAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : "flex-start";
        String titleFontCss = Utils.fontCss(titleFontName, titleSize, titleColor, titleTextAlign);
        String titleFontFaceCss  = Utils.fontFaceCss(
                titleFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Subtitle font
        final String subtitleFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        final int subTitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        final int subTitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleTextAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : "flex-start";
        String subtitleFontCss = Utils.fontCss(subtitleFontName, subTitleSize, subTitleColor, subtitleTextAlign);
        String subTitleFontFaceCss = Utils.fontFaceCss(
                subtitleFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        // Body Font
        final String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        final int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL sections always get right-aligned body text, whatever alignment is configured.
        String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String textFontCss = Utils.fontCss(textFontName, mTextFontSize, textColor, textAlign);
        String textFontFaceCss = Utils.fontFaceCss(
                textFontName,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // Replace fonts
        html = htmlTemplate.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subTitleFontFaceCss, textFontFaceCss));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        final String cssColorSub = UiUtils.colorForCss(subTitleColor);
        html = html.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), cssColorSub);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize+"px");

        // Link color
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 means unset, and the subtitle color is used instead.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // Background Color
        int backColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float backColorOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        backColor = UiUtils.addOpacity(backColor, backColorOpacity);
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backColor));

        // Border color
        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        // The border is drawn only if at least one margin is non-zero. Margins 0,0,0,0 give color
        // 0, while 0,8,8,0 keep the configured color.
        borderColor = (bottomMargin + leftMargin + rightMargin + topMargin) != 0 ? borderColor : 0;
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), String.valueOf(BORDER_WIDTH) + "px");

        // Separator Color
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

        com.obvizo.v2.data.SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String separatorStyle = UiUtils.borderTypeForCss(separatorType);
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        /*
         Technique: use an "auto" margin to center the element.
         */
        String centeredHr = html;
        // Centered titles get auto left and right margins on separators, which centers them;
        // otherwise the margins are 0, which keeps them at the left.
        if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            //Text is centered, so HRs have to be
            centeredHr = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        } else {
            //HRs are left aligned, since the margin is defined here
            centeredHr = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }
        html = centeredHr;

        String classicBlockquote = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        //Set the quote block format
        html = html.replace("[BLOCKQUOTE]", classicBlockquote);

        // The dir attribute is only added if the template contains this exact body and main-div
        // text, newline included.
        final String mainDivStartTagSearch = "<body>\n<div class=\"main\">";
        if(mIsRtl) {
            html = html.replace(mainDivStartTagSearch, "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The article goes in after the styling placeholders are filled, so bracketed text inside
        // it is left alone by those earlier passes.
        html = html.replace("[CONTENT]", content);

        List<GBItemPhoto> images = mArticle.getImages();
        // We remove the src attributes of the article images, they are loaded later
        if (images != null) {
            for (GBItemPhoto photo : images) {
                if (Utils.isStringValid(photo.getUrl())) {
                    if (html.contains(photo.getId())) {
                        html = html.replaceAll(Pattern.quote("src=\"" + photo.getUrl() + "\""), "src=\"\"");
                    }
                }
            }
        }

        if(mArticle != null && mArticle.isAvailableForSubscription()){
            // Subscription articles get extra space above the title, next to the sticker
            // placeholder added earlier.
            html = html.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        } else {
            html = html.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        return html;
    }

    /**
     * The side padding adds the section margin in pixels to the HTML padding converted from dp.
     * The bottom padding adds the extra bottom space only if a pager toolbar color is set.
     * Example: left margin 10 and 8dp at density 2 give 26; with a toolbar color and 120 extra,
     * the bottom is 146.
     */
    public void formatRestrictedContent() {
        int marginTop = 0;
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingLeft);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingRight);
        int marginBottom = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0
                ? marginLeft : mAditionnalPaddingBottom + marginLeft;

        int notProtectedBackColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // To make our gradient overlay with translucency, there should be some color to layer over with some alpha.
        // If no list background color is set, we use the global background color.
        notProtectedBackColor = notProtectedBackColor == 0 ? Settings.getGbsettingsBackgroundcolor() : notProtectedBackColor;
        float listOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        int backColor = UiUtils.addOpacity(notProtectedBackColor, listOpacity);

        Drawable gradientDrawable = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay);
        // The gradient drawable is tinted with the same translucent color as the overlay below it,
        // so the fade blends into that overlay.
        mFadingLayout.setBackground(UiUtils.createColoredDrawable(gradientDrawable,backColor));

        mRestrictedContentView.setBackgroundColor(backColor);
        mRestrictedContentView.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        mFadingLayout.setVisibility(View.VISIBLE);
        mRestrictedContentView.setVisibility(View.VISIBLE);
    }


    /**
     * The sticker's background uses the same color fallback and opacity as the restricted overlay,
     * and it has a fixed 24dp top padding. For non-centered layouts, RTL forces right alignment;
     * otherwise the section's alignment value is passed through unchanged.
     */
    private void configurePremiumSticker(){
        mPremiumStickerView.setVisibility(View.VISIBLE);
        int backColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // If no list background color is set, we use the global background color.
        backColor = backColor == 0 ? Settings.getGbsettingsBackgroundcolor() : backColor;
        float backColorOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        backColor = UiUtils.addOpacity(backColor, backColorOpacity);

        mPremiumStickerView.setBackgroundColor(backColor);

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingLeft);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingRight);
        int marginTop = UiUtils.convertDpToPixel(24);

        mPremiumStickerView.setPadding(marginLeft, marginTop, marginRight, 0);

        if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            mPremiumStickerView.setAlignment("center");
        } else {
            String premiumStickerSticker = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            mPremiumStickerView.setAlignment(premiumStickerSticker);
        }

        mPremiumStickerView.bringToFront();
        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) mPremiumStickerView.getLayoutParams();
        stickerParams.setMargins(UiUtils.convertDpToPixel(BORDER_WIDTH),UiUtils.convertDpToPixel(BORDER_WIDTH),UiUtils.convertDpToPixel(BORDER_WIDTH),0);
        // This overwrites the top margin set just above, so the sticker sits directly below the
        // collapsed navbar height.
        stickerParams.topMargin = navbarHeight;

        mPremiumStickerView.setLayoutParams(stickerParams);
    }

    private void displayPremiumSticker(){
        if(mWebView != null) {
            // Converts the sticker's pixel height to CSS pixels. Example: 126 px at density 2.625
            // sends 48.0.
            mWebView.loadUrl("javascript:updatePremiumStickerHeight("+ ((float)(mPremiumStickerView.getHeight())/screenDensity) +");");
        }
    }

    @Override
    public void imageRetrieved(final String id, final String path) {
        GBLog.i(TAG, "Image retrieved " + path);
        if(mWebView != null) {
            final String url = "javascript:fadeIn('" + id + "', '" + "file://" + path
                    + "', "
                    + FADE_IN_TIME + ", "
                    + -1
                    +", " + (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0)
                    + ");";
            GBLog.d(TAG, "Load image in Webview : "+url);
            mWebView.loadUrl(url);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    /*
    * launch the youtube player with the video retrieved by youtubeUrl
    * */
    private void startYoutubeStandAlonePlayer(String youtubeVideoUrl, String uri) {
        // Music playback is stopped before the player activity starts; an empty id does nothing.
        if (youtubeVideoUrl != null && youtubeVideoUrl.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeVideoUrl, uri);
        }
    }

    /**
     * Returns the value of the matched marker parameter up to the next ? or &, or null if there is
     * none. For example, a query of a=1&<marker>=abc123&b=2 gives abc123.
     */
    private String getYoutubeUrl(String url) {
        String youtubeUrl = null;
        final Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        final Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            youtubeUrl = matcher.group(1);
        }
        return youtubeUrl;
    }

    @Override
    public void onScroll(int l, int t) {
        if(getActivity() != null) {
            if (getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) getActivity()).onScroll(l, t);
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

    public int getWebViewScrollY(){
        // The WebView's top within its parent is added to its own scroll offset; this requires
        // that the view has been created.
        return mWebView.getScrollY() + mWebView.getTop();
    }

    @Override
    public void loadWV() {
        // The navbar height in pixels plus the section top margin scaled from dp. Example: 147 +
        // (int)(10 × 2.625) = 173, which loadWV(int) turns into padding-top:65px.
        loadWV(navbarHeight + (int) (mMarginTop * screenDensity));
    }
}
