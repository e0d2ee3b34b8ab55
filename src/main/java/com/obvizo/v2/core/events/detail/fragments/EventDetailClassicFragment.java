/*
 * Shows the details of one event on a scrolling screen: title, address and dates styled from
 * section settings, an optional ticket button, an HTML description in a WebView, action buttons
 * two per row, an optional square map and, for restricted content, a premium sticker and an
 * obstructive overlay. newInstance stores only ids, and recoverBundle then loads the event from
 * the DataManager detail cache. onCreate builds the description HTML from a raw template through
 * formatHtml, and onCreateView styles the views and loads that HTML. Once the page finishes, each
 * event photo is requested, and every delivered file is injected through imageRetrieved, which
 * calls the page's fadeIn script. Links tapped in the description go to the internal link manager,
 * the YouTube player or the in-app browser, and scroll changes are forwarded to the host activity.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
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
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
    IDataManager.ImageListener
{

    /**
     * createButton switches on this value to pick the icon, the label and the click listener of an
     * action button.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        TRAVEL,
        TICKET,
        WEBSITE
    }

    static final String TAG = EventDetailClassicFragment.class.getSimpleName();

    /**
     * Duration argument passed to the page's fadeIn script for each image injected by
     * imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    private boolean mHasAdView;
    private String mSectionId;
    private String mEventId;
    /**
     * Resolved from the detail cache by event id rather than carried in the arguments, so it is
     * null whenever the cache no longer holds the event; onCreate and onCreateView then stop
     * early.
     */
    private GBEvent mEvent;

    private ObservableScrollView scrollView;

    private ObservableWebView mDescriptionWebview;
    private PremiumStickerView mPremiumStickerView;

    /**
     * Used only to re-run the iframe handling one second after an image has been injected.
     */
    private Handler mHandler = new Handler();

    /**
     * Collapsed navbar height for this section, used as top padding so content starts below the
     * navbar; the ad callbacks reuse it when they reset the padding.
     */
    private int navbarHeight;
    /**
     * Built once in onCreate from the template and the event content, loaded into the WebView in
     * onCreateView, and stripped of image URLs in onPageFinished.
     */
    private String htmlContent;

    /**
     * Registered on the WebView as GalleryPicture; holds the photo id-to-URL map built in
     * onCreate.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Read from settings in onCreate before formatHtml runs, because it selects CSS alignment and
     * blockquote format as well as view gravity and GBLinearLayout direction.
     */
    private boolean mIsRtl = false;
    /**
     * Guards onPageFinished so photo requests are issued once per fragment instance even if the
     * page reports finishing again.
     */
    private boolean imagesRequested;

    /**
     * Only the event id goes into the arguments; the event itself must be in DataManager's detail
     * cache when recoverBundle runs, or the fragment shows an empty layout.
     */
    public static EventDetailClassicFragment newInstance(String sectionId, GBEvent event, boolean hasAdView) {
        EventDetailClassicFragment fragment = new EventDetailClassicFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * recoverBundle accepts null, so this call does nothing until arguments are attached; onCreate
     * repeats it once getArguments is available.
     */
    public EventDetailClassicFragment() {
        recoverBundle(this.getArguments());
    }

    /**
     * Defaults mHasAdView to false when the key is absent; section and event id become null in
     * that case, and a null or unknown id leaves mEvent null.
     */
    protected void recoverBundle(Bundle args) {
        if (args != null) {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_id");
            mEventId = args.getString("event_id");
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());

        // Must come before formatHtml below, which reads mIsRtl to force right alignment and
        // choose the blockquote format.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        // Without an event no HTML or photo interface is built, and onCreateView returns the bare
        // inflated layout.
        if (mEvent == null) return;
        // Plain newlines in the event text become HTML line breaks so they survive rendering in
        // the WebView; the result replaces the [CONTENT] placeholder of the template.
        String content = mEvent.getContent().replace("\n", "<br />");
        htmlContent = formatHtml().replace("[CONTENT]", content);
        htmlContent = Utils.handleYoutubeIframe(htmlContent, mSectionId);

        // Maps photo id to URL in the event's image order; null entries are skipped, and a
        // repeated id keeps its first position but takes the later URL.
        LinkedHashMap<String,String> textImages = new LinkedHashMap<>();

        if( mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0 ) {
            int size = mEvent.getImages().size();
            for( int i = 0; i < size; i++ ) {
                if( mEvent.getImages().get(i) != null )
                    textImages.put(
                            mEvent.getImages().get(i).getId(),
                            mEvent.getImages().get(i).getUrl());
            }
        }

        // The fragment passes itself as the image listener, so photo files delivered through this
        // interface also arrive in imageRetrieved.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface( getActivity(), textImages, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_detail_classic_fragment, container, false);
        if (mEvent == null) return view;

        // The four section margins inset the content horizontally through rlParent and vertically
        // through the scroll view padding, and they size the map below.
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        scrollView = view.findViewById(R.id.event_scrollview);
        LinearLayout rootView = view.findViewById(R.id.event_detail_root);
        rootView.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        // Scroll changes reach onScroll, which forwards them to the hosting activity.
        scrollView.addOnScrollChangedCallback(this);

        Resources res = getResources();
        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView );
        // Top padding is navbar height plus top margin, so the first content sits under the
        // collapsed navbar; with clipping off, content scrolls through the padding instead of
        // being cut at it.
        scrollView.setPadding(0, navbarHeight + marginTop, 0, marginBottom);
        scrollView.setClipToPadding(false);

        View rlParent = view.findViewById(R.id.event_rl_parent);
        rlParent.setPadding(marginLeft, 0, marginRight, 0);

        // Borders are drawn only when at least one margin is non-zero; with all four at zero every
        // border view is hidden.
        if( marginBottom + marginLeft + marginRight + marginTop == 0 ) {
            view.findViewById(R.id.cell_border_left).setVisibility(View.GONE);
            view.findViewById(R.id.cell_border_top).setVisibility(View.GONE);
            view.findViewById(R.id.cell_border_right).setVisibility(View.GONE);
            view.findViewById(R.id.cell_border_bottom).setVisibility(View.GONE);
        } else {
            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            view.findViewById(R.id.cell_border_bottom).setVisibility(View.GONE);
        }

        // Title
        TextView title = view.findViewById(R.id.event_title);
        // Title, address and date all use section detail settings: the title has its own font,
        // while address and date share the subtitle color, size and typeface computed below.
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Subtitle style, shared by address and date
        int subTitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subTitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        float subTitleTextSize = subTitleSize;
        Typeface subTitleTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // Address
        GBLinearLayout addressLayout = view.findViewById(R.id.event_detail_classic_fragment_address_container);
        addressLayout.setIsRtl(mIsRtl);

        TextView address = view.findViewById(R.id.event_address);
        ImageView addressImage = view.findViewById(R.id.event_address_icon);
        // The container is only switched to visible here; when the address is not valid it keeps
        // whatever visibility the layout declares, though the text and style are still applied.
        if (Utils.isStringValid(this.mEvent.getAddress()))
            addressLayout.setVisibility(View.VISIBLE);
        address.setText(this.mEvent.getAddress());
        address.setTextColor(subTitleColor);
        address.setTextSize(subTitleSize);
        address.setTypeface(subTitleTypeFace);
        // The location vector icon is turned into a bitmap and tinted with the subtitle color so
        // it matches the address text.
        addressImage.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon)), Settings.getGbsettingsSectionDetailSubtitlefontColor(this.mSectionId)));

        // Date
        GBLinearLayout dateLayout = view.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        dateLayout.setIsRtl(mIsRtl);

        TextView date =  view.findViewById(R.id.event_subtitle);
        ImageView subTitleImage = view.findViewById(R.id.event_subtitle_icon);
        if (Utils.isStringValid(this.mEvent.getDates()))
            dateLayout.setVisibility(View.VISIBLE);
        date.setText(this.mEvent.getDates());
        date.setTextColor(subTitleColor);
        date.setTextSize(subTitleTextSize);
        date.setTypeface(subTitleTypeFace);
        subTitleImage.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.event_date)), Settings.getGbsettingsSectionDetailSubtitlefontColor(this.mSectionId)));

        // Buy button
        if (Utils.isStringValid(this.mEvent.getShopUrl())) {
            GBButtonIcon buyButton = view.findViewById(R.id.event_buybutton);
            buyButton.setIsRtl(mIsRtl);

            // Level 1 styling with the section buy-button style; the action buttons built in
            // createButton use level 2 with a different style.
            GBButtonGlobalStyleHelper.startHelperButton(buyButton)
                    .styleButtonWithLevelAndIcon(
                            1,
                            Settings.getGbsettingsSectionDetaiBuybutton(mSectionId),
                            R.drawable.buy_ticket,
                            res.getDimensionPixelSize(R.dimen.event_detail_button_icon_h),
                            true);
            buyButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            buyButton.setOnClickListener(ticketOnClickListener);
        }

        // Description WebView
        mDescriptionWebview = view.findViewById(R.id.event_description_text);
        // The WebView is configured and loaded only when the event has content; otherwise it keeps
        // its layout visibility and never loads htmlContent.
        if (Utils.isStringValid(this.mEvent.getContent())) {
            mDescriptionWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mDescriptionWebview.setVisibility(View.VISIBLE);

            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            // Exposes the HTML5 video bridge to page scripts under the name VideoHTML5, one of the
            // two names the client below reports.
            mDescriptionWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()),"VideoHTML5");

            // The screen width in pixels is the size asked for when each photo is requested in
            // onPageFinished.
            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            if (Utils.hasLollipop_API21()) {
                mDescriptionWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // The client reports both bridge names, GalleryPicture and VideoHTML5, matching the
            // two addJavascriptInterface registrations in this block.
            mDescriptionWebview.setWebViewClient(new CustomWebViewClient() {
                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[]{"GalleryPicture", "VideoHTML5"};
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after the HTML is rendered so the image placeholders exist when fadeIn
                    // calls arrive; iframes are adjusted first, then photos with a valid URL are
                    // requested.
                    List<GBItemPhoto> images = mEvent.getImages();
                    Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
                    // At the end, load the images
                    if (images != null && !imagesRequested) {
                        for (GBItemPhoto cur : images) {
                            if (!Utils.isStringValid(cur.getUrl()))
                                continue;
                            // Removes every literal occurrence of the photo URL from the stored
                            // HTML string; the page already loaded in the WebView is not reloaded
                            // here.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(cur.getUrl()), "");
                            // The result comes back asynchronously through imageRetrieved with the
                            // photo id, which fadeIn uses to find its placeholder.
                            DataManager.instance().getItemPhoto(cur.getId(), cur.getUrl(), EventDetailClassicFragment.this, screenSizePixels.x, 10);
                        }
                        imagesRequested = true;
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every non-empty URL is handled here and the method always returns true, so
                    // the WebView itself never navigates away from the description.
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);

                        try {
                            // Order matters: the link manager gets the first chance, then a URL
                            // carrying the YouTube marker parameter opens the player, and anything
                            // else opens the in-app browser with a lateral animation.
                            if( GBLinksManager.instance().processInternalLink(
                                    url,
                                    GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                                // Nothing to do, the link has been processed
                            } else if(getYoutubeUrl(url) != null) {
                                startYoutubeStandAlonePlayer(getYoutubeUrl(url), url);
                            } else {
                                // Link to open
                                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                            }
                        } catch (Exception e) {
                            // Any failure while dispatching a link is only logged; the tap is
                            // still consumed by the return below.
                            GBLog.w(TAG, e.getMessage());
                        }

                    }
                    return true;
                }
            });

            // Loads the prepared HTML with the app base URL, so relative references in the content
            // resolve against it.
            mDescriptionWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(),
                    htmlContent, "text/html", "utf-8", null);

            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            mDescriptionWebview.getSettings().setDomStorageEnabled(true);
            mDescriptionWebview.getSettings().setAllowFileAccess(true);
            // Registers the photo bridge under GalleryPicture, the name reported by
            // getJavascriptInterfaceNames.
            mDescriptionWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture" );

        }

        // Add action Buttons
        LinearLayout buttonsContainer = view.findViewById(R.id.maps_buttons_container);
        addButtons(buttonsContainer);

        // Add Map
        boolean invalidData = false;
        // Coordinates count as missing when either is null, empty or exactly "0"; for example
        // latitude "0" with any longitude hides the map, and addButtons applies the same test to
        // the travel button.
        String latitude = mEvent.getLatitude(), longitude = mEvent.getLongitude();

        if(latitude == null || longitude == null) {
            invalidData = true;
        }
        else {
            if(latitude.length() <= 0 || longitude.length() <= 0 ||
                    latitude.equals("0") || longitude.equals("0")) {
                invalidData = true;
            }
        }
        if (!invalidData)
        {
            RelativeLayout mapView = view.findViewById(R.id.map_container);
            mapView.setVisibility(View.VISIBLE);
            // The map is a square as wide as the screen minus the side margins; with a 1080 px
            // wide screen and 20 px margins on each side it is 1040 by 1040.
            int wantedSize = res.getDisplayMetrics().widthPixels - marginLeft - marginRight;
            mapView.setLayoutParams(new LinearLayout.LayoutParams(wantedSize, wantedSize));
            addMap(mapView);
        }

        /* We check the layout direction now. */
        if(mIsRtl) {
            rootView.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
            date.setGravity(Gravity.RIGHT);
        }

        // Restricted events always show the premium sticker; the overlay below is shown only when
        // the user does not have the full version.
        if(mEvent != null && mEvent.isAvailableForSubscription()) {
            mPremiumStickerView = view.findViewById(R.id.event_premium_sticker);
            configurePremiumSticker();

            // If we are in non-subscribing mode, we have to obstrust the content
            if(!mEvent.isFullVersion()) {
                // The overlay background uses the restricted-content color at opacity 1.0, so it
                // hides the description beneath it.
                RestrictedObstrusiveView obstrusiveView = view.findViewById(R.id.event_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1.0f));
                // The padding is top aligned, this way we let the obstrusiveView top at the top of the window
                // and its content is under the navbar.
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(),
                        obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        obstrusiveView.getPaddingRight(),
                        obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        // Registered against the view lifecycle, so the observer is removed when this view is
        // destroyed and a new one is added with the next view.
        initYoutubeErrorObserver();

        return view;
    }

    /**
     * The LiveData is shared through the player activity's companion, so, as LiveData does, a new
     * observer receives the last value posted even if it came from an earlier playback.
     */
    private void initYoutubeErrorObserver(){
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if(youtubeInitializationResponse != null){
                    if (youtubeInitializationResponse.getErrorReason() != null) {
                        // A recoverable error shows the player library's own dialog with request
                        // code 0; any other error is only logged.
                        if ((youtubeInitializationResponse.getErrorReason()).isUserRecoverableError()) {
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    // Independently of any error, a video URL in the response is opened through an
                    // ACTION_VIEW-style intent.
                    if(Utils.isStringValid(youtubeInitializationResponse.getVideoUrl())){
                        IntentUtils.doActionView(getActivity(),youtubeInitializationResponse.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * Fills the raw description template: [VIEWPORT], [FONT-FACE], [TEXTFONT], [FONTSIZE],
     * [LINKCOLOR] and [BLOCKQUOTE] are replaced here, while [CONTENT] is left for onCreate.
     */
    private String formatHtml() {
        String viewport = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        // Gives "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
        // minimum-scale=1", which locks the page zoom to device width.
        String detailViewport = String.format(viewport, "device-width");

        String descriptionHtml = DataManager.instance().getStringFromResources(R.raw.event_description_html)
                .replace("[VIEWPORT]", detailViewport);

        String fontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // Right-to-left sections always get right alignment and ignore the configured text
        // alignment.
        String fontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String fontCss = Utils.fontCss(fontType,
                Settings.getGbsettingsSectionDetailTextfontSize(mSectionId),
                fontColor, fontAlign);
        String fontFaceCss = Utils.fontFaceCss(fontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        descriptionHtml = descriptionHtml.replace("[FONT-FACE]", String.format("%s\n", fontFaceCss));
        descriptionHtml = descriptionHtml.replaceAll(Pattern.quote("[TEXTFONT]"), fontCss);
        // The font size is written in pixels, so a setting of 14 becomes "14px".
        descriptionHtml = descriptionHtml.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 means none is configured, and links then take the subtitle color.
        if(linkColor == 0)
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        descriptionHtml = descriptionHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        descriptionHtml = descriptionHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        return descriptionHtml;
    }

    /**
     * Expects mPremiumStickerView to be assigned before the call, as onCreateView does; uses the
     * detail list background color, or the global background when that color is 0, at the detail
     * list opacity.
     */
    public void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        int opaqueColor = Settings.getGbsettingsSectionDetailListbackgroundcolor((mSectionId));
        if (opaqueColor == 0) {
            opaqueColor = Settings.getGbsettingsBackgroundcolor();
        }
        float opacity = Settings.getGbsettingsSectionDetailListbackgroundopacity((mSectionId));
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(opaqueColor, opacity));
        mPremiumStickerView.setAlignment((mIsRtl) ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
    }

    /**
     * Adds the map through the child fragment manager so the map fragment is bound to this
     * fragment's lifecycle; the tag includes this instance's hash code.
     */
    private void addMap(RelativeLayout mapView) {
        EventDetailMapFragment mapFragment = EventDetailMapFragment.newInstance(mEvent);
        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        ft.add(mapView.getId(), mapFragment, "map" + this.hashCode());
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost that the transaction may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Create a LinearLayout container to put some buttons on a line.
     * Buttons have to be added as children.
     * @return The container of buttons
     */
    private LinearLayout createButtonLineContainer() {
        // A weight sum of 2 with each button wrapper at weight 1 and width 0 gives two equal
        // halves per row; a lone button in the last row takes only half the width.
        LinearLayout containerButtonLine = new GBLinearLayout(this.getActivity());
        ((GBLinearLayout)containerButtonLine).setIsRtl(this.mIsRtl);
        containerButtonLine.setWeightSum(2);
        containerButtonLine.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) p).topMargin = UiUtils.convertDpToPixel(7f, this
                .getActivity());
        containerButtonLine.setLayoutParams(p);

        return containerButtonLine;
    }

    /**
     * Check if the line is "full" and add the specified line to the container if that's the case.
     * @return a new empty line if the given one was full, the given line otherwise
     */
    private LinearLayout checkAndManageFullLine(LinearLayout parent, LinearLayout line) {
        // A line counts as full at two children; it is then attached to the parent and a fresh
        // empty line is returned, so callers must keep using the returned line.
        if(line.getChildCount() > 1) {
            parent.addView(line);
            return createButtonLineContainer();
        }
        return line;
    }

    /**
     * Create a FrameLayout container
     * containing the button specified by type.
     */
    private View createButton(ButtonType type) {
        // The button sits in a FrameLayout so the FrameLayout margins set in resizeButton apply
        // inside the half-width cell.
        FrameLayout res = new FrameLayout(getContext());

        Resources r = getResources();
        View.OnClickListener clickListener = null;

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(this.mIsRtl);
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        GBSettingsButton style = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
        resizeButton(button);
        int buttonIcon;
        buttonIcon = r.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper helper =
                GBButtonGlobalStyleHelper.startHelperButton(button);
        switch (type) {
            case TEL:
                helper.styleButtonWithLevelAndIcon(
                        2,
                        style,
                        R.drawable.event_tel_icon, buttonIcon, true);
                // The phone button shows the raw phone number, while its click listener dials the
                // separate phone number URL.
                button.setText(mEvent.getPhoneNumber());
                clickListener = telOnClickListener;
                break;

            case MAIL:
                helper.styleButtonWithLevelAndIcon(
                        2,
                        style,
                        R.drawable.map_mailicon, buttonIcon, true);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                clickListener = mailOnClickListener;
                break;

            case TRAVEL:
                helper.styleButtonWithLevelAndIcon(
                        2,
                        style,
                        R.drawable.event_trip_icon, buttonIcon, true);
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                clickListener = travelOnClickListener;
                break;

            case WEBSITE:
                helper.styleButtonWithLevelAndIcon(
                        2,
                        style,
                        R.drawable.ic_website, buttonIcon, true);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                clickListener = websiteOnClickListener;
                break;
        }
        res.addView(button);

        // Zero width with weight 1 makes the wrapper share its row equally with its neighbour
        // under the weight sum of 2.
        res.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(clickListener);
        return res;
    }

    /**
     * Resize a button to fill the width, with margins and a minimum height
     * @param button : to resize
     */
    private void resizeButton(final GBButtonIcon button) {
        final Resources r = GBApplication.getAppResources();

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same common padding is applied on all four sides, and the minimum height keeps short
        // labels at the standard map button height.
        int mapButtonMargin = r.getDimensionPixelOffset(R.dimen.common_padding);
        ((FrameLayout.LayoutParams) params).setMargins(mapButtonMargin,
                mapButtonMargin, mapButtonMargin, mapButtonMargin);
        button.setLayoutParams(params);
        button.setMinimumHeight(r.getDimensionPixelSize(R.dimen.map_detail_button_h));

    }

    /**
     * Buttons are added in the order website, phone, travel, mail, two per row; with all four
     * present the rows are website and phone, then travel and mail, and with only website and mail
     * a single row holds both.
     */
    private void addButtons(LinearLayout parent) {
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        LinearLayout buttonsLine = createButtonLineContainer();

        if(Utils.isStringValid(mEvent.getEventUrl()))
            buttonsLine.addView(createButton(ButtonType.WEBSITE));

        buttonsLine = checkAndManageFullLine(parent, buttonsLine);

        if(Utils.isStringValid(mEvent.getPhoneNumber()))
            buttonsLine.addView(createButton(ButtonType.TEL));

        buttonsLine = checkAndManageFullLine(parent, buttonsLine);

        // Uses the same coordinate test as the map: both values non-null, non-empty and not "0".
        if(latitude != null && longitude != null &&
                latitude.length() > 0 && longitude.length() > 0 &&
                !latitude.equals("0") && !longitude.equals("0"))
            buttonsLine.addView(createButton(ButtonType.TRAVEL));

        buttonsLine = checkAndManageFullLine(parent, buttonsLine);

        if(Utils.isStringValid(mEvent.getEmail()))
            buttonsLine.addView(createButton(ButtonType.MAIL));

        // Add the last line if it holds at least one button
        if(buttonsLine.getChildCount() > 0) {
            parent.addView(buttonsLine);
        }
    }


    @Override
    public void onScroll(int l, int t) {

        if(EventDetailClassicFragment.this.getActivity() instanceof MapsDetailClassicActivity) {
            ((MapsDetailClassicActivity) getActivity()).onScroll(l, t);
        }

        if(EventDetailClassicFragment.this.getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
        }

        if(EventDetailClassicFragment.this.getActivity() instanceof EventDetailActivity) {
            ((EventDetailActivity) getActivity()).onScroll(l, t);
        }

        if(EventDetailClassicFragment.this.getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity) getActivity()).onScroll(l, t);
        }
    }

    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer prefilled with the number from the event's phone URL
            // without placing the call.
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(i);
        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a mail composer addressed to the event email, with empty subject and body.
            IntentUtils.sendMail(EventDetailClassicFragment.this.getActivity(), "", "", mEvent.getEmail());
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a Google Maps directions URL to the event coordinates; latitude 48.85 and
            // longitude 2.35 give daddr=48.85,2.35.
            String url = "https://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validity is checked again on click before the event URL is opened with ACTION_VIEW.
            if(Utils.isStringValid(mEvent.getEventUrl())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(i);
            }
        }
    };

    /**
     * Both ad callbacks reset the padding to the navbar height at the top and zero at the bottom,
     * replacing the section margins set in onCreateView; the null check covers calls made before
     * the view exists.
     */
    public void onAdRetrieved(){
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    public void onAdNotRetrieved(){
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }


    @Override
    public void imageRetrieved(final String textImageEntryId, final String filePath) {
        // execute javascript on webview
        GBLog.i(TAG, "Image retrieved " + filePath);
        if (mDescriptionWebview != null) {
            // Locale.US keeps the %d values in ASCII digits whatever the device locale, so the
            // script stays valid.
            String javascript = String.format(Locale.US,
                    "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    textImageEntryId, "file://" + filePath, FADE_IN_TIME, -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1: 0 );
            GBLog.d(TAG, "Load image in Webview : " + javascript);

            mDescriptionWebview.loadUrl(javascript);
        }

        // Re-handle the iframes after a delay, once the javascript has run
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
            }
        }, 1000);

    }

    /**
     * Returns the value of the YouTube marker query parameter, stopping at the next ? or &, or
     * null when it is absent; a value abc123 followed by &x=1 yields abc123.
     */
    private String getYoutubeUrl(String url) {
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        String videoId = null;
        if( m.find() ) {
            videoId = m.group(1);
        }
        return videoId;
    }

    /**
     * Start Youtube Video Player Activity
     */
    private void startYoutubeStandAlonePlayer(final String youtubeId, final String youtubeUrl) {
        // An empty or null id does nothing, so the music service is stopped only when a video is
        // actually started.
        if(youtubeId == null || youtubeId.length() == 0)
            return;

        // Stop the music service first
        Utils.stopMusicService();

        YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeId, youtubeUrl);
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Sums the tops of the WebView, its LinearLayout parent and the scroll view, giving the
     * description's position relative to the scroll view's parent before scrolling; callers pair
     * it with getScrollViewScrollY.
     */
    public int getWebViewTop() {
        return mDescriptionWebview.getTop() + ((LinearLayout) mDescriptionWebview
                .getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Reports the WebView's layout margins, not its padding; both getters need the view to exist
     * and its layout params to be LinearLayout params.
     */
    public int getPaddingLeftOfWebView() {
        return ((LinearLayout.LayoutParams) mDescriptionWebview
                .getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mDescriptionWebview
                .getLayoutParams()).rightMargin;
    }
}
