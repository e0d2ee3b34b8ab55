/*
 * Shows one event's detail screen: a header image that shrinks as the page scrolls, then title,
 * address, dates, ticket button, an HTML description, action buttons, a map and subscription
 * views. newInstance stores only ids in the arguments. onCreate gets the event from the data
 * cache, builds the description HTML from a raw template and picks the header image. onCreateView
 * then wires the views and loads that HTML into the web view. Photos are requested once the page
 * finishes loading, each arrives through imageRetrieved and is injected by script, and scroll
 * positions resize the header and are forwarded, offset by the header height, to the hosting
 * detail activity.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailBannerFragment extends Fragment
        implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = EventDetailBannerFragment.class.getSimpleName();
    /**
     * Passed as the third argument of the page's fadeIn script call for every photo injected by
     * imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    private ImageView imageHeader;
    /**
     * Set once photo downloads start in onPageFinished so that later page-finished callbacks don't
     * request them again; onStop clears it.
     */
    private boolean imagesRequested;
    private ObservableWebView mWebView;
    private boolean mHasAdView;
    private String mSectionId;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Header URL and id are chosen by getFirstImageAndReplaceInHTML. They stay null when neither
     * the image list nor the HTML supplies an image, and the header view is then hidden.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    /**
     * Full description page built in onCreate from the raw template plus the event content, later
     * loaded into mWebView.
     */
    private String mHtmlContent;
    private String mEventId;
    /**
     * Header height in pixels. It starts at 1 and is set from a dimension resource in onCreate,
     * before onCreateView registers the scroll callback that reads it.
     */
    private float imageContainerInitialHeight = 1;
    private PremiumStickerView mPremiumStickerView;
    private boolean hasHeaderImage = true;
    /**
     * Created with the fragment on the constructing thread's looper; imageRetrieved uses it to
     * delay a second iframe pass.
     */
    private Handler mHandler = new Handler();
    private GBEvent mEvent;
    private ObservableScrollView scrollView;
    private float screenDensity;

    /**
     * newInstance attaches arguments only after this constructor returns, so recovery here
     * normally finds none and onCreate runs it again.
     */
    public EventDetailBannerFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the event id goes into the arguments, not the event, so a fragment recreated from its
     * arguments looks the event up again in the cache.
     */
    public static EventDetailBannerFragment newInstance(String sectionId, GBEvent event, boolean hasAdView) {

        EventDetailBannerFragment fragment = new EventDetailBannerFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        fragment.setArguments(args);
        return fragment;
    }

    protected void recoverBundle(Bundle args) {
        if (args != null) {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_id");
            mEventId = args.getString("event_id");
            // If the cache yields null for this id, onCreate and onCreateView return early and the
            // screen shows the bare inflated layout.
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());

        // The RTL flag must be set before formatHtml runs below, because it decides text alignment
        // and blockquote style there.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // Guards against densities that truncate to 0: 0.75 becomes 1, while 1.5 is kept as 1.5.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);

        if (mEvent == null) return;
        // Plain newlines become HTML breaks before the content fills the [CONTENT] placeholder,
        // e.g. "a\nb" becomes "a<br />b".
        String contentTemp = mEvent.getContent().replace("\n", "<br />");
        mHtmlContent = formatHtml().replace("[CONTENT]",
                contentTemp);

        mHtmlContent = Utils.handleYoutubeIframe(mHtmlContent, mSectionId);
        // Must run before the map below is built: it sets mHeaderImageId and mHeaderImageUrl,
        // which the fallback branch reads.
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);

        String log = mHtmlContent;
        GBLog.bigString(TAG, new StringBuilder(log));

        // Maps photo id to URL in the event's image order for the gallery interface. Null photos
        // are skipped, and a repeated id keeps its first position but takes the last URL.
        LinkedHashMap<String, String> image_id_urls = new LinkedHashMap<String, String>();
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {

            int length = mEvent.getImages().size();
            for (int i = 0; i < length; i++) {
                if (mEvent.getImages().get(i) != null) {
                    image_id_urls.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
                }
            }
        }
        // If the item has no images, add the header one instead
        else if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
            image_id_urls.put(mHeaderImageId, mHeaderImageUrl);
        }

        // This single instance serves both the header tap below and the page's "GalleryPicture"
        // script interface.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(),
                image_id_urls, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.event_detail_banner_fragment, container, false);
        // Without an event the layout is returned unwired, so scrollView, imageHeader and mWebView
        // stay null and the public getters below can't be used.
        if (mEvent == null) return view;

        scrollView = (ObservableScrollView) view.findViewById(R.id.event_scrollview);

        LinearLayout linearLayoutContainer = (LinearLayout) view.findViewById(R.id.event_detail_root);
        linearLayoutContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        imageHeader = (ImageView) view.findViewById(R.id.event_detail_banner_image_header);

        scrollView.addOnScrollChangedCallback(this);

        Resources in = getResources();

        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

        imageHeader.setPadding(0, 0, 0, 0);

        scrollView.setClipToPadding(false);

        // Top padding equal to the header height places the title below the header image. With
        // clipToPadding off, content is still drawn inside that padding as it scrolls up over the
        // header area.
        linearLayoutContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height), 0, 0);

        view.findViewById(R.id.event_rl_parent).setPadding(0, 0, 0, 0);

        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        }

        // The literal string "null" counts as a missing URL. In that case the header is hidden and
        // the top padding becomes the collapsed navbar height, with a bottom padding added.
        if (Utils.isStringValid(mHeaderImageUrl) && !mHeaderImageUrl.equals("null")) {
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the photo gallery unless it is disabled
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0,
                                imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        } else {
            imageHeader.setVisibility(View.GONE);
            linearLayoutContainer.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, in.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
        }

        TextView event_title = (TextView) view.findViewById(R.id.event_title);
        event_title.setText(mEvent.getTitle());

        event_title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        event_title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        event_title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        int subTextColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subTextSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subTextFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // ADDRESSE
        TextView event_address = (TextView) view.findViewById(R.id.event_address);
        ImageView event_address_icon = (ImageView) view.findViewById(R.id.event_address_icon);
        GBLinearLayout addressContainer = (GBLinearLayout) view.findViewById(R.id.event_detail_classic_fragment_address_container);
        addressContainer.setIsRtl(mIsRtl);

        // The container is only ever switched to visible here; the text, color, font and tinted
        // icon are applied whether or not the address is valid.
        if (Utils.isStringValid(mEvent.getAddress())) {
            addressContainer.setVisibility(View.VISIBLE);
        }
        event_address.setText(mEvent.getAddress());
        event_address.setTextColor(subTextColor);
        event_address.setTextSize(subTextSize);
        event_address.setTypeface(subTextFont);
        // The vector icon is drawn into a bitmap tinted with the subtitle color so it matches the
        // address text.
        Bitmap bm = UiUtils.createColoredBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        event_address_icon.setImageBitmap(bm);

        // DATES
        TextView event_subtitle = (TextView) view.findViewById(R.id.event_subtitle);
        ImageView event_subtitle_icon = (ImageView) view.findViewById(R.id.event_subtitle_icon);
        GBLinearLayout datesContainer = (GBLinearLayout) view.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        datesContainer.setIsRtl(mIsRtl);

        // Same rule as the address: the dates row is made visible only when the dates string is
        // valid.
        if (Utils.isStringValid(mEvent.getDates())) {
            datesContainer.setVisibility(View.VISIBLE);
        }
        event_subtitle.setText(mEvent.getDates());
        event_subtitle.setTextColor(subTextColor);
        event_subtitle.setTextSize(subTextSize);
        event_subtitle.setTypeface(subTextFont);
        bm = UiUtils.createColoredBitmap(DataManager.getVectorDrawableFromResource(R.drawable.event_date), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        event_subtitle_icon.setImageBitmap(bm);

        // Without a shop URL the buy button is left as inflated, with no style, text or click
        // handler.
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            GBButtonIcon buyButton = (GBButtonIcon) view.findViewById(R.id.event_buybutton);
            GBButtonGlobalStyleHelper.startHelperButton(buyButton).styleButtonWithLevelAndIcon(1,
                    Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), R.drawable.buy_ticket,
                    in.getDimensionPixelSize(R.dimen.event_detail_button_icon_h), true);

            buyButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            buyButton.setOnClickListener(ticketOnClickListener);
        }

        mWebView = (ObservableWebView) view.findViewById(R.id.event_description_text);

        if (Utils.isStringValid(mEvent.getContent())) {

            // White with an alpha of 1 out of 255, nearly transparent, so the root's configured
            // background shows through the page.
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true); // for loading image from file
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            // Mixed-content settings exist only from API 21. Compatibility mode lets the page load
            // some resources from insecure origins.
            if (Utils.hasLollipop_API21()) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setWebViewClient(new CustomWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    final List<GBItemPhoto> imagesList = mEvent.getImages();

                    // Iframes are adjusted on every page finish, before the photo requests that
                    // run only once.
                    Utils.handleDetailIframes(mWebView, mSectionId);

                    // Photos are requested only on the first page finish after creation or after
                    // onStop. Each result arrives later through imageRetrieved, keyed by photo id.
                    if (imagesList != null && !imagesRequested) {

                        for (final GBItemPhoto photo : imagesList) {
                            if (!Utils.isStringValid(photo.getUrl())) {
                                continue;
                            }
                            // Only the stored HTML string changes; the page already shown is not
                            // reloaded, but a later onCreateView without a new onCreate loads this
                            // stripped version.
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");

                            // Requested at the screen width in pixels, with this fragment as the
                            // listener that receives imageRetrieved.
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), EventDetailBannerFragment.this, screenSizePixels.x, 10);
                        }
                        imagesRequested = true;
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // Every URL is consumed, because true is returned even for empty or failing
                    // ones, so the web view never navigates away from the description. The
                    // internal link handler is tried first, then the video marker, then the in-app
                    // browser.
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);
                        try {
                            if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                                return true;
                            } else {
                                String youTubeID = getYoutubeUrl(url);

                                if (youTubeID != null) {
                                    startYoutubeStandAlonePlayer(youTubeID, url);
                                } else {
                                    IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from link handling is logged and swallowed, and the
                            // tap then has no effect.
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
                    return true;
                }

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[]{"GalleryPicture", "VideoHTML5"};
                }
            });

            // Loading against the app base URL makes relative links and resources in the
            // description resolve against that URL.
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "utf-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);

            // Init javascript interface to manage webview click on native photo gallery
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        }

        LinearLayout buttonsContainer = (LinearLayout) view.findViewById(R.id.maps_buttons_container);

        addButtons(buttonsContainer);

        String lat = mEvent.getLatitude();
        String lon = mEvent.getLongitude();

        // Same coordinate test as in addButtons: both strings must be non-empty and not exactly
        // "0". "0.0" therefore passes.
        if (lat != null && lon != null && lat.length() > 0 && lon.length() > 0 &&
                !lat.equals("0") && !lon.equals("0")) {

            RelativeLayout mapContainer = (RelativeLayout) view.findViewById(R.id.map_container);
            mapContainer.setVisibility(View.VISIBLE);

            // The map is square, so on a 1080-pixel-wide screen its container becomes 1080 by 1080
            // pixels.
            int screenWidth = in.getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams mapContainerParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
            mapContainer.setLayoutParams(mapContainerParams);
            addMap(mapContainer);
        }

        //RTL setup
        if (mIsRtl) {
            linearLayoutContainer.setGravity(Gravity.RIGHT);
            event_title.setGravity(Gravity.RIGHT);

            event_address.setGravity(Gravity.RIGHT);

            event_subtitle.setGravity(Gravity.RIGHT);
        }

        // Subscription content always gets the sticker. When the event isn't the full version, the
        // overlay is also shown, with its top padding grown by the collapsed navbar height.
        if (mEvent != null &&
                mEvent.isAvailableForSubscription()) {
            mPremiumStickerView =
                    (PremiumStickerView) view.findViewById(R.id.event_premium_sticker);
            configurePremiumSticker();

            if (!mEvent.isFullVersion()) {
                RestrictedObstrusiveView vObstrusive = (RestrictedObstrusiveView) view.findViewById(R.id.event_obstrusive_view);
                vObstrusive.initUI(mSectionId);
                vObstrusive.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));
                vObstrusive.setPadding(vObstrusive.getPaddingLeft(), vObstrusive.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), vObstrusive.getPaddingRight(), vObstrusive.getPaddingBottom());
                vObstrusive.setVisibility(View.VISIBLE);
            }
        }

        //Youtube player initializationResult livedata observer
        initYoutubeErrorObserver();

        return view;
    }

    private void initYoutubeErrorObserver() {
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view registers a new one and does not stack duplicates.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {
                    if (response.getErrorReason() != null) {
                        // Recoverable errors show the player library's error dialog with request
                        // code 0; other errors are only logged.
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    // A valid video URL in the response is opened with a view action, whether or
                    // not an error reason came with it.
                    if (Utils.isStringValid(response.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    }


                }

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag makes the next onPageFinished request the photos again, for example
        // after the user returns to this screen.
        imagesRequested = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the raw template's placeholders from section settings: viewport, font face, font CSS,
     * font size, link color and blockquote style. [CONTENT] is left for onCreate to fill. A font
     * size of 16 gives "16px" wherever [FONTSIZE] appears.
     */
    protected String formatHtml() {
        String mainTemplate = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        mainTemplate = mainTemplate.replace("[VIEWPORT]", viewport);

        String fontname = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL sections always align the text right, whatever the alignment setting says.
        String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

        String fontCss = Utils.fontCss(fontname, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), textColor, align);
        String fontFaceCss = String.format("%s\n", Utils.fontFaceCss(fontname, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))));

        // Pattern.quote makes each bracketed placeholder match literally; unquoted, the brackets
        // would form a regex character class.
        mainTemplate =
                mainTemplate.replace("[FONT-FACE]", fontFaceCss).replaceAll(Pattern.quote("[TEXTFONT]"), fontCss).replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

        // A link color of 0, which is fully transparent black, falls back to the subtitle font
        // color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        mainTemplate = mainTemplate.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        mainTemplate = mainTemplate.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat()
                : Utils.getLTRBlockquoteFormat());
        return mainTemplate;
    }

    /**
     * Takes the header from the first listed photo when it has a valid URL and removes that
     * photo's img tags from the HTML. Otherwise it takes the first img src found in the HTML and
     * hides that tag in place. Sets mHeaderImageUrl and mHeaderImageId as side effects and returns
     * the edited HTML.
     */
    private String getFirstImageAndReplaceInHTML(String html) {
        if (mEvent.getImages().size() > 0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl())) {
            mHeaderImageUrl = mEvent.getImages().get(0).getUrl();

            mHeaderImageId = mEvent.getImages().get(0).getId();

            // Remove the header image from the HTML so it is not shown twice
            html = removeImageInHTMLWithID(html, mEvent.getImages().get(0).getId());

        } else {
            if (html.contains("<img")) {
                final Pattern image_src = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
                final Matcher image_src_matcher = image_src.matcher(html);
                if (image_src_matcher.find()) {
                    mHeaderImageUrl = image_src_matcher.group(1);
                    // The style is inserted after the src's closing double quote, e.g. <img
                    // src="a.jpg"> becomes <img src="a.jpg" style="display:none;">. A
                    // single-quoted src matches the pattern but is not changed by this replace.
                    html = html.replace(mHeaderImageUrl + '\"', mHeaderImageUrl + '\"' + " style=\"display:none;\"");
                    GBLog.d(TAG, "src found = " + image_src_matcher.group(1));

                    final Pattern image_id = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                    final Matcher image_id_matcher = image_id.matcher(html);

                    if (image_id_matcher.find()) {
                        mHeaderImageId = image_id_matcher.group(1);
                        GBLog.d(TAG, "id found = " + image_id_matcher.group(1));
                    } else {
                        // When no img tag carries an id attribute, the fixed id "gbbanner" is used
                        // for the header.
                        mHeaderImageId = "gbbanner";
                    }
                }
            }
        }

        return html;
    }

    /**
     * Requires mPremiumStickerView to have been looked up, as onCreateView does just before
     * calling this. A transparent detail background falls back to the global background color.
     */
    public void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);

        int bgColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        if (bgColor == Color.TRANSPARENT) {
            bgColor = Settings.getGbsettingsBackgroundcolor();
        }
        float opacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(bgColor, opacity));
        mPremiumStickerView.setAlignment(mIsRtl ? "right"
                : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
    }

    /**
     * Removes every img tag whose id attribute equals image_id in double quotes. The id is
     * inserted into the pattern as given, and each matched tag's text is removed wherever it
     * occurs.
     */
    private String removeImageInHTMLWithID(String html, String image_id) {
        final Pattern image_id_Pattern = Pattern.compile("<img[^>]*id=\"" + image_id + "\"[^>]*>");
        final Matcher image_id_matcher = image_id_Pattern.matcher(html);
        while (image_id_matcher.find()) {
            html = html.replace(image_id_matcher.group(), "");
            GBLog.d(TAG, "id found = " + image_id);
        }
        return html;
    }

    // IMAGE MANAGEMENT
    @Override
    public void imageRetrieved(String id, String localPath) {
        GBLog.i(TAG, "Image retrieved " + localPath);

        if (null != mWebView) {
            String load_image = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    id, "file://" + localPath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);

            GBLog.d(TAG, "Load image in Webview : " + load_image);

            mWebView.loadUrl(load_image);
        }

        // A second iframe pass is posted 1000 ms after the fadeIn script has been sent.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    // Start Youtube StandAlone Player
    private void startYoutubeStandAlonePlayer(String videoUrl, String url) {
        // Null or empty ids launch nothing. Otherwise the music service is stopped before the
        // player activity starts.
        if (null != videoUrl) {
            if (videoUrl.length() != 0) {
                Utils.stopMusicService();
                YoutubePlayerActivity.Companion.startActivity(getActivity(), videoUrl, url);
            }
        }
    }

    private void addMap(RelativeLayout container) {
        // The child fragment manager ties the map's lifecycle to this fragment.
        // commitAllowingStateLoss avoids an exception if the state was already saved.
        EventDetailMapFragment oFragment = EventDetailMapFragment.newInstance(mEvent);
        FragmentManager oFragmentManager = getChildFragmentManager();
        FragmentTransaction oFragmentTransaction = oFragmentManager
                .beginTransaction();

        oFragmentTransaction.add(container.getId(), oFragment, "map"
                + hashCode());
        oFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Stays false until onCreate reads the section setting; formatHtml and every view built
     * afterwards read it.
     */
    private boolean mIsRtl = false;

    private enum ButtonType {
        TEL, MAIL, TRAVEL, TICKET, WEBSITE
    }

    // Create the container for buttons
    private LinearLayout createButtonLineContainer() {
        // Each line holds up to two buttons: a weight sum of 2 and width 0 with weight 1 per
        // button. A line with a single button fills only its half.
        LinearLayout layoutContainer = new GBLinearLayout(getActivity());
        ((GBLinearLayout) layoutContainer).setIsRtl(mIsRtl);
        layoutContainer.setWeightSum(2);
        layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = UiUtils.convertDpToPixel((float) 7, getActivity());

        layoutContainer.setLayoutParams(containerParams);
        return layoutContainer;
    }

    // If the button container is full, manage the container refresh
    private LinearLayout checkAndManageFullLine(LinearLayout globalLayout,
                                                LinearLayout currentLine) {
        // A line is flushed into the global layout once it holds two buttons, and a fresh line is
        // returned. With fewer buttons the same line comes back unchanged.
        if (currentLine.getChildCount() > 1) {
            globalLayout.addView(currentLine);
            currentLine = createButtonLineContainer();
        }
        return currentLine;
    }

    // Create a button depending to its type (website, tel,...)
    private View createButton(ButtonType buttonType) {
        // The FrameLayout wrapper carries the weighted line params, while the inner button gets
        // the margins from resizeButton.
        FrameLayout button = new FrameLayout(getContext());
        View.OnClickListener listener = null;

        final Resources in = getResources();

        GBButtonIcon gbButtonIcon = new GBButtonIcon(getActivity());
        gbButtonIcon.setIsRtl(mIsRtl);
        gbButtonIcon.getTextView().setMaxLines(1);
        gbButtonIcon.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        final GBSettingsButton buttonStyle = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        resizeButton(gbButtonIcon);

        int iconSize = in.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        GBButtonGlobalStyleHelper gbButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(gbButtonIcon);

        // Every styled type uses level 2 and the section action button style. TICKET and default
        // leave the button unstyled with a null listener.
        switch (buttonType) {
            case TEL:
                gbButtonGlobalStyleHelper.styleButtonWithLevelAndIcon(2, buttonStyle,
                        R.drawable.event_tel_icon, iconSize, true);
                gbButtonIcon.setText(mEvent.getPhoneNumber());
                listener = telOnClickListener;
                break;
            case MAIL:
                gbButtonGlobalStyleHelper.styleButtonWithLevelAndIcon(2, buttonStyle,
                        R.drawable.map_mailicon, iconSize, true);
                gbButtonIcon.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                listener = mailOnClickListener;
                break;
            case TRAVEL:
                gbButtonGlobalStyleHelper.styleButtonWithLevelAndIcon(2, buttonStyle,
                        R.drawable.event_trip_icon, iconSize, true);

                gbButtonIcon.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));

                listener = travelOnClickListener;
                break;
            case WEBSITE:
                gbButtonGlobalStyleHelper.styleButtonWithLevelAndIcon(2, buttonStyle,
                        R.drawable.ic_website, iconSize, true);
                gbButtonIcon.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                listener = websiteOnClickListener;
                break;
            case TICKET:
                break;
            default:
                break;
        }
        button.addView(gbButtonIcon);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        button.setLayoutParams(buttonParams);
        gbButtonIcon.setOnClickListener(listener);
        return button;
    }


    private int navbarHeight;

    /**
     * Set the size and margins of a button.
     *
     * @param gbButtonIcon Button to resize.
     */
    private void resizeButton(GBButtonIcon gbButtonIcon) {
        // Margins of common padding on all four sides inside the wrapper, plus a minimum height so
        // buttons on a line match.
        final Resources in = GBApplication.getAppResources();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int padding = in.getDimensionPixelOffset(R.dimen.common_padding);

        params.setMargins(padding, padding, padding, padding);

        gbButtonIcon.setLayoutParams(params);

        gbButtonIcon.setMinimumHeight(in.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    // Add buttons to the container linear
    private void addButtons(LinearLayout buttonsContainer) {

        // Buttons are added in the order website, phone, travel, mail. With all four present, the
        // check after phone flushes the first line and travel and mail form the second. With only
        // phone and mail present, both share one line.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        LinearLayout tempLine = createButtonLineContainer();

        if (Utils.isStringValid(mEvent.getEventUrl())) {
            tempLine.addView(createButton(ButtonType.WEBSITE));
        }
        tempLine = checkAndManageFullLine(buttonsContainer, tempLine);

        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            tempLine.addView(createButton(ButtonType.TEL));
        }
        tempLine = checkAndManageFullLine(buttonsContainer, tempLine);
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 &&
                !latitude.equals("0") && !longitude.equals("0")) {
            tempLine.addView(createButton(ButtonType.TRAVEL));
        }
        tempLine = checkAndManageFullLine(buttonsContainer, tempLine);
        if (Utils.isStringValid(mEvent.getEmail())) {
            tempLine.addView(createButton(ButtonType.MAIL));
        }
        // Add the last line if it holds any button
        if (tempLine.getChildCount() > 0) {
            buttonsContainer.addView(tempLine);
        }
    }

    // Retrieve youtube id in url
    private String getYoutubeUrl(String url) {
        // Returns the marker parameter's value up to the next "?" or "&", e.g. "abc123" from a URL
        // ending "&<marker>=abc123&t=2"; null when absent.
        String regex = "goodbarberyoutube=([^?&]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    // On tel button tap
    private View.OnClickListener telOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Intent callIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(callIntent);
        }
    };

    // On mail button tap
    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };

    // On ticket button tap
    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(),
                    mSectionId);
        }
    };

    // On travel button tap
    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Destination is "latitude,longitude" as stored, e.g. daddr=48.85,2.35.
            String uri = "https://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri));
            startActivity(intent);
        }
    };

    // On website button tap
    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The URL is checked again at tap time; an invalid one makes the tap do nothing.
            if (Utils.isStringValid(mEvent.getEventUrl())) {
                Intent oIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mEvent.getEventUrl()));
                startActivity(oIntent);
            }
        }
    };

    @Override
    public void onScroll(int l, int y) {
        // Adjusts the header size and tells the hosting activity how far the content has scrolled
        // past the header. Returns early once detached from its activity.
        if (getActivity() == null)
            return;


        int navbarScrollYDelta = y;
        if (hasHeaderImage) {
            // With a 600 px header and a 150 px navbar, y = 500 gives 50 and the activity gets (x,
            // 50). y = 400 gives -50, and the activity gets (0, 0).
            navbarScrollYDelta = (int) (y - imageContainerInitialHeight + navbarHeight);
        }
        int navbarScrollXDelta = l;
        if (hasHeaderImage) {
            // The horizontal value gets the same header offset as the vertical one.
            navbarScrollXDelta = (int) (l - imageContainerInitialHeight + navbarHeight);
        }
        if (getActivity() instanceof EventDetailActivity) {
            if (navbarScrollYDelta > 0) {
                ((EventDetailActivity) getActivity()).onScroll(navbarScrollXDelta, navbarScrollYDelta);
            } else {
                ((EventDetailActivity) getActivity()).onScroll(0, 0);
            }
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            if (navbarScrollYDelta > 0) {
                ((BookmarkDetailActivity) getActivity()).onScroll(navbarScrollXDelta, navbarScrollYDelta);
            } else {
                ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
            }
        } else if (getActivity() instanceof SearchDetailActivity) {
            if (navbarScrollYDelta > 0) {
                ((SearchDetailActivity) getActivity()).onScroll(navbarScrollXDelta, navbarScrollYDelta);
            } else {
                ((SearchDetailActivity) getActivity()).onScroll(0, 0);
            }
        }


        if (!hasHeaderImage) {
            return;
        }
        // Shrink the header image as the content scrolls over it, hide it once fully covered
        if (y >= imageContainerInitialHeight) {
            imageHeader.setVisibility(View.INVISIBLE);
        } else {
            imageHeader.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
            params.height = (int) (imageContainerInitialHeight - y);
            imageHeader.setLayoutParams(params);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Sums the web view's top within its parent, that parent's top and the scroll view's top,
     * ignoring scrolling, which getScrollViewScrollY reports separately. Needs a view built with
     * content.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Returns the web view's layout margins, not its padding; the right-side getter below works
     * the same way.
     */
    public int getPaddingLeftOfWebView() {
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).rightMargin;
    }
}
