/*
 * Shows one map entry's details as a generated HTML page in a WebView, placed under an optional
 * header image that shrinks as the enclosing scroll view scrolls. onCreate finds the map in
 * DataManager's cache using the ID in the arguments and builds the whole page once through
 * formatHtml. onCreateView wires the views. onStart installs the WebView clients and settings
 * before handing over to the base class, and loadWV loads the stored HTML. Link taps go to
 * internal navigation, a YouTube player or an internal browser, and images that arrive later are
 * pushed into the page through a JavaScript fadeIn call.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapsDetailGridFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, AboutScrollView.OnScrollChangedCallback
{
    // Private constants
    static final String TAG = MapsDetailGridFragment.class.getSimpleName();

    /**
     * Fragment argument representing the section index that this fragment represents.
     */
    private static final String ARG_SECTION_INDEX = "section_index";
    /**
     * Only the map's ID is stored in the arguments. The map object itself is looked up again from
     * the DataManager cache in recoverBundle.
     */
    private static final String ARG_SHOW_ADVIEW = "hasAdView";
    private static final String ARG_MAP_ID ="mapID";

    /**
     * Emitted as "1px" in place of the [BORDER_WIDTH] placeholder of the HTML template.
     */
    private static int BORDER_WIDTH = 1;
    /**
     * Passed as the third argument of the page's fadeIn call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    // Private vars
    private GBMaps mMap;
    /**
     * Built once in onCreate and reloaded unchanged by loadWV.
     */
    private String mHtmlContent;

    private String mSectionId;
    private boolean mIsRtl = false;

    private ObservableWebView mWebView;
    private ImageView mImageHeader;

    private RelativeLayout mImageContainer;

    private int mNavbarHeight;

    /**
     * These are written into the template as CSS padding, so 8 becomes "8px" and 0 becomes "0px".
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;

    /**
     * Replaced in onCreate by the picture-height dimension in pixels. It is the full header height
     * that onScroll shrinks from.
     */
    private float imageHeight = 1 ;

    private float screenDensity;

    private String mHeaderImageUrl = null;

    //Used to know if a section contains an header image
    private boolean hasHeaderImage = true;


    private AboutScrollView scrollView;
    private Handler mHandler = new Handler();


    /**
     * The map must still be in DataManager's cache when the fragment is created, because only its
     * ID travels in the bundle.
     */
    public static MapsDetailGridFragment newInstance(String sectionIndex, GBMaps gbmap, boolean hasAdView)
    {
        MapsDetailGridFragment fragment = new MapsDetailGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_ADVIEW,hasAdView);
        args.putString(ARG_SECTION_INDEX, sectionIndex);
        args.putString(ARG_MAP_ID, gbmap.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called with the fragment arguments. A null bundle leaves mSectionId and mMap null.
     */
    protected void recoverBundle(Bundle savedInstanceState) {
        if(savedInstanceState != null)
        {
            savedInstanceState.getBoolean(ARG_SHOW_ADVIEW,false);
            mSectionId = savedInstanceState.getString(ARG_SECTION_INDEX);
            String mapId = savedInstanceState.getString(ARG_MAP_ID);
            mMap = (GBMaps) DataManager.instance().getItemFromCacheForDetails(mapId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because every later settings lookup and formatHtml depend on mSectionId
        // and mMap.
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Resources resources = getResources();

        mNavbarHeight  = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        resources.getDimensionPixelSize(R.dimen.ad_view_height);

        float density = getResources().getDisplayMetrics().density;
        screenDensity = density;
        // A density below 1, for example 0.75, truncates to 0 here, so screenDensity falls back to
        // 1.
        if((int)screenDensity == 0)
        {
            screenDensity = 1;
        }

        imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);

        // The page is built here rather than in onStart, so it reflects the settings as they were
        // when the fragment was created.
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);
        scrollView = (AboutScrollView) rootView.findViewById(R.id.maps_detail_container);

        mImageContainer = (RelativeLayout) rootView.findViewById(R.id.header_container);
        ViewGroup.LayoutParams params = mImageContainer.getLayoutParams() ;
		// Sets the initial container height to the full picture height on the existing params
		// object. onScroll later reduces it.
		params.height = (int)imageHeight ;


        // Maps that are not the full version get the restricted overlay on top of the content.
        if (mMap != null && !mMap.isFullVersion())
		{
			RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) rootView.findViewById(R.id.maps_obstrusive_view);
			obstrusiveView.initUI(mSectionId) ;
			obstrusiveView.setBackgroundColor(UiUtils.addOpacity( Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));
			// Adds the collapsed navbar height to the top padding so the overlay content starts
			// below the navbar.
			obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
			obstrusiveView.setVisibility(View.VISIBLE) ;
		}

        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        mWebView = (ObservableWebView) rootView.findViewById(R.id.event_webview);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // if we return true, the contextual menu is not displayed
                return true;
            }
        });
        // Returning true for ACTION_MOVE consumes drag events, so the WebView does not scroll
        // itself and scrolling is left to the enclosing scroll view. Taps and other actions still
        // reach the WebView.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isMoving = event.getAction() == MotionEvent.ACTION_MOVE;
                return isMoving;
            }
        });
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setLongClickable(false);
        scrollView.addOnScrollChangedCallback(this);

        mImageHeader = (ImageView) rootView.findViewById(R.id.image_header);

        mHeaderImageUrl = mMap.getThumbnail();

        // A null, empty or literal "null" thumbnail string all count as no header image.
        if(mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || mHeaderImageUrl.equals("null")) {
            hasHeaderImage = false ;
        } else {
            DataManager.instance().loadItemImage(mHeaderImageUrl, mImageHeader, null);
        }

        if(hasHeaderImage) {
            scrollView.setHeaderToParallax(mImageContainer);
        } else {
            scrollView.setHeaderToParallax(null);
        }

        // Without a header, the container is removed and the WebView's top margin is set to the
        // collapsed navbar height, so the content still starts below the navbar.
        if(!hasHeaderImage) {
            mImageContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mWebViewLayoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams() ;
            mWebViewLayoutParams.setMargins(0, mNavbarHeight, 0, 0);
            mWebView.setLayoutParams(mWebViewLayoutParams);
        }

        initYoutubeErrorObserver();

        return rootView;
    }

    private void initYoutubeErrorObserver() {

        // The observer is bound to the view lifecycle, so it stops receiving updates once this
        // fragment's view is destroyed.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if(response == null) return;
                if(response.getErrorReason() != null) {
                    // A recoverable error shows the platform error dialog. Any other error is only
                    // logged.
                    if (response.getErrorReason().isUserRecoverableError()) {

                        response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                    } else {
                        String errorMessage = String.format(
                                "Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                        GBLog.w(TAG, errorMessage);
                    }
                }
                // This runs whether or not there was an error, so a valid video URL is always
                // handed to doActionView.
                if(Utils.isStringValid(response.getVideoUrl())) IntentUtils.doActionView(getActivity(), response.getVideoUrl());
            }
        });
    }

    @Override
    public void onScroll(int l, int t)
    {
        // Shrinks the header by the scroll offset. For example, with imageHeight 200 and t 50 the
        // height becomes 150. Offsets of 0 or less, or above 200, leave the last height in place.
        if(t > 0 && t <= imageHeight && hasHeaderImage) {
			ViewGroup.LayoutParams params = mImageContainer.getLayoutParams() ;
			params.height = (int)(imageHeight - t);
            mImageContainer.setLayoutParams(params);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void loadWV() {
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onStart() {
        // Webview initialisation
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        // The WebView client and chrome client are set here, before delegating to the base class's
        // onStart.
        mWebView.setWebViewClient(new CustomWebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Iframes are adjusted once the page has finished. imageRetrieved repeats this
                // after images arrive.
                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Intercept clicks on the links
                if (url != null && url.length() > 0) {
                    try {
                        // Check if this is an internal link (true) or an external one (false)
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
                            return true;

                        // If we are here, content of the URL must be displayed in an internal browser
                        String videoId = getYoutubeUrl(url);
                        if(videoId != null) {
                            //If ObvizoYoutubeParam => start youtube player
                            startYoutubeStandAlonePlayer(videoId, url);
                        } else {
                            NavigationAnimationUtils.NavigationAnimationType navAnim = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
                            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, navAnim);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[0];
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // ARGB with alpha 1, a nearly transparent white. The same value is written as the page
        // background in formatHtml.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

        // setMixedContentMode exists only from API 21. It allows non-HTTPS resources to load
        // inside the page.
        if(Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the map's inner HTML from the settings template or from the raw content. It then
     * fills the raw map_html resource with that content plus CSS values taken from section
     * settings. Content is inserted last.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        String html = Settings.getGbsettingsMapshtmltemplate();
        String content = null;

        // With no template, the map's content is wrapped as it is and no [MAP] or token
        // substitution happens.
        if(html != null)
        {
            content = "<div class=\"content\">" + html + "</div>";

            // Add google map.
            float latitude  = mMap.getLatitude();
            float longitude = mMap.getLongitude();
            // Both coordinates exactly 0 are treated as "no location", and the [MAP] placeholder
            // is removed.
            if (latitude == 0 && longitude == 0)
            {
                content = content.replace("[MAP]", "");
            }
            else
            {
                // The coordinates are concatenated as floats. For example, 48.85 and 2.35 give
                // "ll=48.85,2.35", and the same pair is used for the link, the centre and the red
                // marker.
                String staticMapView = "<a href=\"https://maps.google.com/maps?ll=" + latitude + "," + longitude + "&q=" + latitude + "," + longitude + "\">";
                staticMapView     += "<img src=\"https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&markers=color:red%7C" + latitude + "," + longitude + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img>";
                staticMapView     += "</a>";
                content = content.replace("[MAP]", staticMapView);
            }


            Map<String, String> tokens = new HashMap<>();
            tokens.put("TITLE"        , mMap.getTitle());
            tokens.put("ADDRESS"      , mMap.getAddress());
            tokens.put("PHONE"        , mMap.getPhoneNumber());
            tokens.put("CONTENT"      , mMap.getContent());
            tokens.put("WEBSITE"        , mMap.getWebsite());
            // ISHEADLINE is only put when true, so for a non-headline map the token stays unfilled
            // in this step.
            if(mMap.isHeadLine())
                tokens.put("ISHEADLINE"   , String.valueOf(mMap.isHeadLine()));

            content = TokenSystem.replaceAttributes(content, tokens);
            content = TokenSystem.replaceExtendedAttributes(content, mMap.getExtendedAttributes());
            content = TokenSystem.removeEmptyTokens(content);
        }
        else
        {
            content = "<div class=\"content\">" + mMap.getContent() + "</div>";
        }

        // Replace size of <img> tags to have width = 100% and height = auto
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // Newlines become HTML line breaks. A CRLF matches the first alternative, so "a\r\nb"
        // gives "a<br>b" with a single break.
        content = content.replaceAll("(\r\n|\n)", "<br>");

        String htmlResult = DataManager.instance().getStringFromResources(R.raw.map_html);

        String htmlCustomCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if(htmlCustomCss != null){
            // Because replace acts on every match, the custom CSS block is added after each
            // closing style tag in the resource, after the built-in styles.
            htmlResult = htmlResult.replace("</style>", "</style><style type=\"text/css\">" + htmlCustomCss + "</style>");
        }
        // The viewport pins the scale at 1 and disables user zooming.
        String deviceWidth = "width=" + "device-width" + " user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        htmlResult = htmlResult.replace("[VIEWPORT]", deviceWidth);

        String marginLeft, marginRight, marginTop, marginBottom, paddingLeft, paddingRight, paddingTop, paddingBottom;
        marginLeft = 0 +"px" ;
        marginRight = 0 +"px" ;
        marginTop = 0 +"px"  ;
        marginBottom = 0 +"px" ;
        paddingLeft = mPaddingLeft+"px" ;
        paddingRight = mPaddingRight+"px" ;
        paddingTop = 0.0f +"px" ;
        paddingBottom = mPaddingBottom+"px" ;


        // Pattern.quote is needed because the square brackets in the placeholders are regex
        // metacharacters in replaceAll.
        htmlResult = htmlResult.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[PADDINGLEFT]"), paddingLeft);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[PADDINGRIGHT]"), paddingRight);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingBottom);

        //Font
        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String titleCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId),
                mIsRtl  ?  "right" : "left");
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subtitleCss = Utils.fontCss(subtitleFontType, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId),
                mIsRtl ?  "right" : "left"  );
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // The condition is written in negated form but gives the same alignment as the title and
        // subtitle: left unless RTL.
        String fontCss = Utils.fontCss(textFontType, textFontSize, textFontColor, !mIsRtl  ?  "left" : "right");
        String fontFaceCss = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        String fontFaces = String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, fontFaceCss);
        htmlResult = htmlResult.replace("[FONT-FACE]", fontFaces);

        htmlResult = htmlResult.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCss);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[TEXTFONT]"), fontCss);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize +"px");

        //Hyperlink color
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A colour of 0 is fully transparent ARGB, so the subtitle colour is used for links
        // instead.
        if (linkColor == 0)
            // If hyperlink color is transparent, use subtitles color
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        htmlResult = htmlResult.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        htmlResult = htmlResult.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));

        //Border color
        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        htmlResult = htmlResult.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        //Separator style
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlResult = htmlResult.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

        com.obvizo.v2.data.SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String separatorStyle = UiUtils.borderTypeForCss(separatorType);

        htmlResult = htmlResult.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

        htmlResult = htmlResult.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // This only matches if the resource contains exactly "<body>", a newline and the main div.
        // Any other layout leaves the page without the dir attribute.
        if(mIsRtl)
            htmlResult = htmlResult.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");

        // The content goes in last, so placeholder-like text inside the map's own content is not
        // replaced by the earlier steps.
        htmlResult = htmlResult.replace("[CONTENT]", content);
        return htmlResult;
    }

    @Override
    public void imageRetrieved(final String reference, String imagePath)
    {
        GBLog.i(TAG, "Image retrieved "+ imagePath);
        if (mWebView != null) {
            // Locale.US keeps the %d values in ASCII digits whatever the device locale is.
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", reference, "file://"+imagePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ?1:0);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }

        // Iframe handling is scheduled again one second later so that the layout changes caused by
        // the image are taken into account.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);

    }

    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        // A null or empty ID does nothing. Otherwise the music service is stopped before the
        // player activity starts.
        if(videoId != null && videoId.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, url);
        }
    }


    /**
     * Returns the value of the marker query parameter, cut off at the next '?' or '&'. For
     * example, a parameter value "abc123&t=5" yields "abc123". It returns null when the parameter
     * is absent.
     */
    private String getYoutubeUrl(String url) {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);
        if(matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

}
