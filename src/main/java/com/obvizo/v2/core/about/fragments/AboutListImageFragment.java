/*
 * Shows one article section as a web page under a native header image that shrinks as the user
 * scrolls. onCreate must run first: it builds the whole page once from the section settings and a
 * raw HTML template, takes the first article image out of the body to use as the header, and
 * builds the id-to-URL map behind the photo gallery. onCreateView sizes and styles the native
 * header and title from fields that formatHtml set, and onStart sets up the web view and loads the
 * stored page. Article images are sent with empty src attributes and filled in later by a
 * JavaScript fadeIn call, either when the page finishes loading or when imageRetrieved reports a
 * downloaded file. Taps on links never navigate inside the web view; shouldOverrideUrlLoading
 * sends each one to an internal link, the video player, the internal browser or a view intent.
 */
package com.obvizo.v2.core.about.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens to scroll changes of the about container, which drive the header height, and to
 * image-retrieved events, which fade single images into the page.
 */
public class AboutListImageFragment extends SimpleNavbarFragment implements
        AboutScrollView.OnScrollChangedCallback,
        IDataManager.ImageListener {
    static final String TAG = AboutListImageFragment.class.getSimpleName();
    /**
     * Passed as the third argument of every fadeIn script call.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Replaces the [BORDER_WIDTH] placeholder, in px.
     */
    private static int BORDER_WIDTH = 1;

    /**
     * The full page, built once in onCreate and loaded again on every onStart.
     */
    private String htmlContent;

    /**
     * Header height in pixels, read from a dimension resource in onCreate. It sets the native
     * header height, the navbar animation threshold and the limit for shrinking the header.
     */
    private float imageHeight = 1f;
    /**
     * Display density with a floor applied in onCreate, used to turn pixel values into CSS pixels
     * and settings margins into pixels.
     */
    private float screenDensity;
    private RelativeLayout mHeaderContainer;
    private ImageView imageHeader;
    private AboutScrollView mAboutContainer;

    /**
     * Starts true. formatHtml sets it false when there is no usable first image URL, and
     * onCreateView sets it again from the image count alone.
     */
    private boolean hasImage = true;
    private ObservableWebView mWebView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Reset in onStart; while it is false, onPageFinished fades every article image in.
     */
    private boolean imagesRequested;
    private Handler mHandler;
    /**
     * These padding values go into the template placeholders as px values.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;
    private boolean mIsRtl = false;
    /**
     * Set by formatHtml from the first article image. onCreateView may change the id to "header"
     * when that id is not a key of the gallery map.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    public AboutListImageFragment() {
        // The Handler is bound to the looper of the thread that constructs the fragment and only
        // delays iframe handling by one second.
        mHandler = new Handler();
        recoverBundle(getArguments());
    }

    public static AboutListImageFragment newInstance(String sectionId) {
        AboutListImageFragment fragment = new AboutListImageFragment();

        // Stores the section id in the fragment arguments; mSectionId is read from it before any
        // settings lookup.
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RTL must be known before formatHtml, which mirrors alignments and adds a dir attribute.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // Densities below 1 truncate to 0 and are replaced by 1. For example, 0.75 becomes 1,
        // while 2.625 stays as it is.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
        // Uses the taller banner height when at least one article image is configured, otherwise
        // the smaller height.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1) {
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        } else {
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height_without_image);
        }

        // Must come after screenDensity and imageHeight are set, because formatHtml divides the
        // top value by the density.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        int imagesSize = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        // Insertion order follows the image index. A repeated id keeps its first position but
        // takes the later URL, as LinkedHashMap.put does.
        LinkedHashMap<String, String> imagesSet = new LinkedHashMap<>();
        if (imagesSize != 0) {
            for (int i = 0; i < imagesSize; i++) {
                imagesSet.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                        Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesSet, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The superclass builds the navbar frame; the article layout is inflated into its content
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup contentView = getContentView();

        //Inflate content view
        inflater.inflate(R.layout.about_list_image_fragment, contentView, true);
        TextView title = view.findViewById(com.facebook.core.R.id.title);
        View gradient = view.findViewById(R.id.gradient);
        mAboutContainer = view.findViewById(R.id.about_container);
        mHeaderContainer = view.findViewById(R.id.header_container);
        // The header starts at the full imageHeight; onScroll shrinks it from there.
        mHeaderContainer.getLayoutParams().height = (int) imageHeight;
        mWebView = view.findViewById(R.id.article_webview);

        // Long presses are consumed so the web view shows no selection or context menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        if (!Settings.getGbsettingsSectionsEnableHorizontalScroll(mSectionId)) {
            // With horizontal scroll turned off, move events are consumed before they reach the
            // web view, so dragging cannot pan the page sideways. Taps still get through.
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
        }
        mAboutContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);
        // Scroll events from the container reach onScroll, which resizes the header.
        mAboutContainer.addOnScrollChangedCallback(AboutListImageFragment.this);
        imageHeader = (ImageView) view.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Recomputed from the image count only, so a first image with an empty URL still counts
        // here.
        hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // With a navbar template other than 0, the header sits below the navbar plus the
        // configured margin. For example, a 112 px navbar, a margin of 10 and density 2 give a top
        // margin of 132. Without such a template and without an image, the header sits under the
        // navbar.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0)
            params.setMargins(0, mNavbar.getNavBarHeight() + (int) (Settings.getGbsettingsSectionsMarginTop(mSectionId, false) * screenDensity), 0, 0);
        else if (!hasImage) {
            params.topMargin = mUnderNavbarHeight;
        }
        // Parallax is attached only when there is a header image to move.
        if (hasImage) {
            mAboutContainer.setHeaderToParallax(mHeaderContainer);
        } else {
            mAboutContainer.setHeaderToParallax(null);
        }
        mHeaderContainer.setLayoutParams(params);

        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        // Alignment comes from getTitleAlignment, so RTL sections are mirrored; RIGHT is passed to
        // the conversion as the fallback gravity.
        title.setGravity(Settings.convertHorizontalSettingsAlignToGravity(getTitleAlignment(), Gravity.RIGHT));
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // A centred title is centred in the header. Any other alignment pins it to the bottom of
        // the image, with its bottom padding doubled.
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center")) {
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom() * 2);
            titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        }
        title.setLayoutParams(titleParams);

        // Image and gradient are hidden when formatHtml found no header URL or the count says
        // there is no image.
        if (mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || !hasImage) {
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);

        } else {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
            // LinkedHashMap cannot insert at the front, so the map is copied, cleared and refilled
            // with "header" first. For example, {a, b} becomes {header, a, b}, so the gallery
            // starts at the header image.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, String> tmp = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
                mOpenPhotoJavascriptInterface.getmList().putAll(tmp);
                mHeaderImageId = "header";
            }

            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery at the header id, passing 0 and the header's current
                    // height, unless the diaporama is turned off for the section.
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        }
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), gradient);

        // Outside the banner-title template, the native title and gradient are made invisible but
        // keep their space. With no image, the header is also collapsed to height 0 with a common
        // padding above it.
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            title.setVisibility(View.INVISIBLE);
            gradient.setVisibility(View.INVISIBLE);
            if (!hasImage) {
                params.height = 0;
                params.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding);
                mHeaderContainer.setLayoutParams(params);
            }
        } else {
            String titleText = Settings.getGbsettingsSectionsArticleTitle(mSectionId);

            // In the banner template, an empty title hides only the gradient.
            if (titleText != null && titleText.length() > 0) {
                title.setText(titleText);
            } else {
                gradient.setVisibility(View.INVISIBLE);
            }
        }

        // Links navbar animation to container scrolling, with the threshold equal to the image
        // height, or 0 without an image.
        final NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
        builder.setAboutScrollView(mAboutContainer);
        builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
        builder.build();


        // Without both an image and a title, nothing in the header is shown or takes up space.
        if (!hasImage && !Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId))) {
            title.setVisibility(View.GONE);
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and added again on the next onCreateView.
        initYoutubeErrorObserver();
        return view;
    }

    private void initYoutubeErrorObserver() {
        // A recoverable player error shows its dialog, and any other error is only logged.
        // Separately, a valid video URL in the response is always opened with a view intent,
        // whether or not there was an error.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if (youtubeInitializationResponse != null) {
                    if (youtubeInitializationResponse.getErrorReason() != null) {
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
        // Everything here runs on each start, so the page loads again whenever the fragment
        // becomes visible again.
        imagesRequested = false;
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names must match those given to addJavascriptInterface below.
                return new String[]{"GalleryPicture", "VideoHTML5"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The photo list is rebuilt from settings on each finished load. Iframes are
                // handled right away and again one second later.
                int imagesSize = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                ArrayList<GBItemPhoto> photosUrl = new ArrayList<>(imagesSize);
                for (int i = 0; i < imagesSize; i++) {
                    photosUrl.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
                }
                Utils.handleDetailIframes(mWebView, mSectionId);

                if (!imagesRequested){
                    for (GBItemPhoto item : photosUrl) {
                        // Fade each article image in from its local file
                        if (mWebView != null) {
                            String script = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", item.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(item.getUrl()), FADE_IN_TIME, -1);
                            GBLog.d(TAG, "Load image in Webview : " + script);

                            mWebView.loadUrl(script);
                        }
                    }

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                }
                // The parent handler runs after the images and iframes are dealt with.
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url != null && url.length() > 0) {
                        if (!GBLinksManager.instance().processInternalLink(url,
                                GBLinkContextBundle.createWebviewContext(getActivity(),
                                        url, mSectionId))) {

                            String youtubeId = getYoutubeUrl(url);
                            if (youtubeId != null) {
                                startYoutubeStandAlonePlayer(youtubeId, url);
                            } else if (URLUtil.isValidUrl(url)) {
                                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
                            } else {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        } else {
                            return true;
                        }
                    }
                } catch (Exception ex) {
                    GBLog.w(TAG, ex.getMessage());
                }
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Enable the dom storage.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Same color calculation as in formatHtml, with 0 replaced by a fixed non-zero value. Here
        // it fills the native header, while the web view stays transparent and the page paints its
        // own background.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        if (backgroundColor == 0)
            backgroundColor = 0x01000000;
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mHeaderContainer.setBackgroundColor(backgroundColor);

        if (Utils.hasLollipop_API21()) {
            // Lets pages served over HTTPS load some HTTP resources such as images on API 21 and
            // above.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loads before super.onStart runs.
        loadWV(mNavbar.getNavBarHeight());
        super.onStart();
    }

    private void loadWV(int navbarHeight) {
        // Relative links and resources in the page resolve against the app base URL.
        mWebView.loadDataWithBaseURL(
                GBLinksManager.getAppBaseURL(),
                htmlContent,
                "text/html", "UTF-8", null);
    }

    /**
     * Builds the page step by step: body content, image markup tweaks, iframe handling, removing
     * the header image, filling the template placeholders, inserting the content last, and finally
     * emptying the src of each article image.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        String htmlContent;

        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {

            htmlContent = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";

        } else {
            String titleText = Settings.getGbsettingsSectionsArticleTitle(mSectionId);

            if (Utils.isStringValid(titleText)) {
                htmlContent = "<h1>" + titleText + "</h1><div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            } else {
                htmlContent = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
        }

        // Adds sizing attributes to every img tag and turns each line break into a br tag. For
        // example, "a\r\nb" becomes "a<br>b".
        htmlContent = htmlContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        htmlContent = htmlContent.replaceAll("(\r\n|\n)", "<br>");
        htmlContent = Utils.encapsulateIframes(htmlContent);
        htmlContent = Utils.handleYoutubeIframe(htmlContent, mSectionId);

        // The first image becomes the header only if its URL is non-empty. The first img tag
        // carrying its id is then removed from the body, so the image is not shown twice. The id
        // is placed into the regex as it is.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) <= 0
                || !Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
            hasImage = false;
        } else {
            mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
            mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);

            Pattern pattern = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");
            Matcher matcher = pattern.matcher(htmlContent);
            if (matcher.find()) {
                htmlContent = htmlContent.replace(matcher.group(0), "");
                GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
            } else {
                GBLog.d(TAG, "src not found");
            }
        }

        // Raw template with bracketed placeholders, filled in below.
        String html = DataManager.instance().getStringFromResources(R.raw.about_html);

        // CSS
        String css = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        // String.replace acts on every "</style>", so the custom CSS follows each style block and
        // takes precedence over it.
        if (css != null) {
            String insertCss = "</style><style type=\"text/css\">" + css + "</style>";
            html = html.replace("</style>", insertCss);
        }

        // VIEWPORT
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        html = html.replace("[VIEWPORT]", viewport);

        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

        // TOP
        float top;
        // With a header image, the page needs only 8px at the top because the native header sits
        // above it. Without one, it uses the navbar height divided by the density: 112 and 2.0
        // give "56.0px".
        if (hasImage) {
            if (NavbarUtils.isNavbarTransparent(mSectionId))
                top = imageHeight;
            else {
                top = imageHeight;
            }
        } else {
            top = NavbarUtils.getNavbarHeight(mSectionId);
        }
        top = top / screenDensity;

        String paddingTopString;
        if (!hasImage) {
            paddingTopString = top + "px";
            html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTopString);
        } else {

            html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), 8 + "px");
        }

        // BOTTOM
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // FONTS
        String gbFont = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        // Title CSS uses the mirrored alignment. Subtitle CSS uses right in RTL and the raw title
        // alignment otherwise. Body text CSS uses right or left.
        String gbFontTitleCss = Utils.fontCss(gbFont, Settings.getGbsettingsSectionsTitlefontSize(mSectionId), Settings.getGbsettingsSectionsTitlefontColor(mSectionId), getTitleAlignment());
        String gbTitle = Utils.fontFaceCss(gbFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        gbFont = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String gbFontSubTitleCss = Utils.fontCss(gbFont, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
        String gbSubTitle = Utils.fontFaceCss(gbFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        gbFont = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int fontSizeContent = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        int fontColorContent = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        String gbFontTextCss = Utils.fontCss(gbFont, fontSizeContent, fontColorContent, mIsRtl ? "right" : "left");
        String gbText = Utils.fontFaceCss(gbFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

        // All three @font-face blocks go into the single [FONT-FACE] slot, one per line.
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", gbTitle, gbSubTitle, gbText));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), gbFontTitleCss);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), gbFontSubTitleCss);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), gbFontTextCss);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), fontSizeContent + "px");

        // LINK
        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link color of 0 falls back to the subtitle color.
        if (linkColor == 0 ) {
            linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        }
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // BACKGROUND
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // 0 is replaced by the same fixed non-zero value as in onStart.
        if (backgroundColor == 0)
            backgroundColor = 0x01000000;

        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundColor));

        // BORDER
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // SEPARATOR
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String formattedType = UiUtils.borderTypeForCss(separatorType);
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), formattedType);
        // Blockquote styling follows the text direction.
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // The dir attribute is added only if the template contains exactly this body and main div
        // markup with a single newline between them.
        if (mIsRtl)
            html = html.replace("<body>\n" +
                    "<div class=\"main\">", "<body>\n" +
                    "<div class=\"main\" dir=\"rtl\">");

        // content
        html = html.replace("[CONTENT]", htmlContent);

        // Empty the src of the article images; they are faded in once the page is loaded
        int imagesSize = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> photosUrl = new ArrayList<>(imagesSize);
        for (int i = 0; i < imagesSize; i++) {
            photosUrl.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
        }
        // Each src exactly equal to a configured image URL is emptied; fadeIn fills it once the
        // page has loaded. An img tag whose src is written differently keeps its URL.
        for (GBItemPhoto item : photosUrl) {
            String pattern = Pattern.quote("src=\"" + item.getUrl() + "\"");
            html = html.replaceAll(pattern, "src=\"\"");
        }
        return html;
    }

    /**
     * In RTL sections, right and left swap and center stays. Any value other than right or center
     * becomes right, so "left" becomes "right".
     */
    private String getTitleAlignment() {
        String alignement = Settings.getGbsettingsSectionsTitlealign(mSectionId);

        if (!alignement.equals("center") && mIsRtl) {
            if (alignement.equals("right"))
                alignement = "left";
            else
                alignement = "right";
        }

        return alignement;
    }

    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        // An empty or null id is ignored; otherwise music playback stops before the player
        // activity starts.
        if (videoId != null && videoId.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, url);
        }
    }

    private String getYoutubeUrl(String url) {
        // Returns the value of that query parameter, up to the next ? or &. For a URL ending
        // "...=abc&y=2", the result is "abc"; without the parameter, the result is null.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // The navbar animates over the header height, or immediately when there is no header
        // image.
        return hasImage ? (int) imageHeight : 0;
    }

    @Override
    public void onScroll(int l, int t) {
        // The header shrinks by the scroll offset. For example, a height of 400 with t = 150 gives
        // 250. Offsets of 0 or less and offsets beyond imageHeight are ignored, so the last height
        // set stays.
        if (t > 0) {
            if (t <= imageHeight && hasImage) {
                ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
                params.height = (int) (imageHeight - t);
                mHeaderContainer.setLayoutParams(params);
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop() {
        // Adds the tops of the web view, its parent and the container. The web view's parent must
        // be a RelativeLayout.
        return mWebView.getTop() + (((RelativeLayout) (mWebView.getParent()))).getTop() + mAboutContainer.getTop();
    }

    public int getScrollViewScrollY() {
        // Total vertical scroll of the outer container plus the web view itself.
        return mAboutContainer.getScrollY() + (mWebView.getScrollY());
    }

    @Override
    public void imageRetrieved(String id, String itemImageUrl) {
        GBLog.i(TAG, "Image retrieved " + itemImageUrl);

        if (mWebView != null) {
            String script = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + itemImageUrl, FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + script);
            mWebView.loadUrl(script);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }
}
