/*
 * Shows the detail screen for one map point: a header photo that shrinks as the user scrolls,
 * title, address, distance, a route button, website, phone and mail buttons, an HTML body in a
 * WebView and a small map with a marker. onCreate reads the item back from the detail cache and
 * runs formatHtml, which fills an HTML template and picks the first photo as the header;
 * onCreateView then builds the native views from that state. onStart wires the WebView, whose
 * page-finished callback requests each photo, and imageRetrieved pushes every downloaded file into
 * the page through JavaScript. The MapView gets its lifecycle calls forwarded by hand, and
 * onResume places the marker.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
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
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the image listener for photo downloads and as the scroll callback of the scroll view, so
 * both photo arrival and scrolling come back into this fragment.
 */
public class MapsDetailFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final         String TAG               = MapsDetailFragment.class.getSimpleName();
    private static final int    BORDER_WIDTH      = 1;
    /**
     * Passed as the duration argument of the page's fadeIn call in imageRetrieved.
     */
    private static final int    FADE_IN_TIME      = 100; // Picture fade in duration

    /**
     * The item shown; it is read from the DataManager detail cache by id, not carried in the
     * arguments.
     */
    private GBMaps mMapPoint;
    /**
     * Filled HTML page produced by formatHtml; onPageFinished also strips photo URLs from it after
     * the first load, so later reloads use the stripped text.
     */
    private String mHtmlContent;
    private int mNavbarHeight;
    private RelativeLayout mImageContainer;
    private PremiumStickerView mPremiumStickerView;

    private enum ButtonType {TEL, MAIL, WEBSITE}

    private ObservableWebView mWebView;
    private String mSectionId;

    private GBButtonIcon mTravelButton;

    private MapView mMapView;

    private Marker mMarker;
    private boolean mIsRtl    = false;
    /**
     * Used both as CSS pixels in the template and, in configurePremiumSticker, as a dp value
     * converted to pixels.
     */
    private int     mPaddingLeft = 8;
    private int     mPaddingRight = 8;
    /**
     * Written into [PADDINGBOTTOM]; it is 0 unless assigned elsewhere.
     */
    private int     mPaddingBottom;
    /**
     * Header picture height in pixels; onScroll compares it with the scroll offset to shrink or
     * hide the header.
     */
    private float   imageHeight;
    private float   screenDensity;

    /**
     * Bridge exposed to the page as "GalleryPicture"; holds the ordered map from photo id to URL
     * that the gallery opens from.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Makes onPageFinished request the photos once per start; onStart resets it to false.
     */
    private boolean      imagesRequested;
    private Handler      mHandler;
    /**
     * Set by formatHtml from the first photo; onCreateView reads it, so formatHtml must run before
     * the view is built.
     */
    private String       mHeaderImageUrl = null;
    private String       mHeaderImageId  = null;
    /**
     * Starts true and is cleared when formatHtml finds no usable first photo or onCreateView has
     * no header URL; onScroll only resizes the header while it is true.
     */
    private boolean      hasHeaderImage  = true;
    private ImageView imageHeader;

    private ObservableScrollView scrollView;

    /**
     * Stores only the map id, so the same item must be present in the DataManager detail cache
     * when the fragment is created or restored.
     */
    public static MapsDetailFragment newInstance(String sectionId, GBMaps mapPoint, boolean addAdView) {
        MapsDetailFragment fragment = new MapsDetailFragment();

        Bundle args = new Bundle();
        args.putBoolean("hasAdView", addAdView);
        args.putString("section_index", sectionId);
        args.putString("mapId", mapPoint.getId());

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the section id and looks the item up again by id, casting the cached entry to GBMaps;
     * with a null bundle nothing is set and mMapPoint stays null.
     */
    protected void recoverBundle(Bundle args) {
        if (args != null) {
            args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_index");

            String mapId = args.getString("mapId");
            mMapPoint = (GBMaps) DataManager.instance().getItemFromCacheForDetails(mapId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first because every Settings lookup below is keyed by mSectionId.
        recoverBundle(getArguments());
        // The handler schedules the delayed iframe pass in imageRetrieved.
        mHandler = new Handler();

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Resources res = getResources();

        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        res.getDimensionPixelSize(R.dimen.ad_view_height);

        screenDensity = getResources().getDisplayMetrics().density;

        // The cast truncates, so any density below 1, such as 0.75, becomes 1; createScaledPin
        // multiplies by this value.
        if ((int) screenDensity == 0) {
            screenDensity = 1;
        }

        imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);

        // Runs before onCreateView on purpose: besides building the page, it sets the header image
        // URL and id and may clear hasHeaderImage.
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        // Keeps the photos in item order keyed by id, skipping null entries; for photos A and B
        // the map is {A: urlA, B: urlB}, and the gallery bridge receives it below.
        final LinkedHashMap<String, String> list = new LinkedHashMap<>();
        if (mMapPoint != null && mMapPoint.getImages() != null && mMapPoint.getImages().size() != 0) {
            final int n = mMapPoint.getImages().size();
            for (int i = 0; i < n; i++) {
                if (mMapPoint.getImages().get(i) != null) {
                    list.put(mMapPoint.getImages().get(i).getId(), mMapPoint.getImages().get(i).getUrl());
                }
            }
        }

        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.maps_detail_fragment, container, false);

        // Layout
        scrollView = (ObservableScrollView) v.findViewById(R.id.map_scrollview);
        LinearLayout root = (LinearLayout) v.findViewById(R.id.maps_detail_root);
        mImageContainer = (RelativeLayout) v.findViewById(R.id.map_picture_container);

        int bgColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float bgOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        root.setBackgroundColor(UiUtils.addOpacity(bgColor, bgOpacity));
        // Scrolling of the native scroll view, not the WebView, drives onScroll and the header
        // shrink.
        scrollView.addOnScrollChangedCallback(this);

        // Subscription items show the premium sticker; if the full version is not available, the
        // obstructive overlay is also shown, pushed down by the collapsed navbar height so it
        // starts below the bar.
        if (mMapPoint != null && mMapPoint.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.map_premium_sticker);
            configurePremiumSticker();
            if (!mMapPoint.isFullVersion()) {
                final RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) v.findViewById(R.id.maps_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Title
        TextView title = (TextView) v.findViewById(R.id.map_title);
        title.setText(mMapPoint.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Gives the title a small top padding of 5dp when the premium sticker sits above it.
        if (mMapPoint != null && mMapPoint.isAvailableForSubscription()) {
            title.setPadding(title.getPaddingLeft(), UiUtils.convertDpToPixel(5.0f), title.getPaddingRight(), title.getPaddingBottom());
        }

        // Subtitle (address)
        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        GBRelativeLayout distanceContainer = (GBRelativeLayout) v.findViewById(R.id.distance_container);
        distanceContainer.setIsRtl(mIsRtl);

        GBLinearLayout addressContainer = (GBLinearLayout) v.findViewById(R.id.address_container);
        addressContainer.setIsRtl(mIsRtl);

        TextView address = (TextView) v.findViewById(R.id.map_adress);
        address.setText(mMapPoint.getAddress());
        address.setTextColor(subtitleColor);
        address.setTextSize(subtitleSize);
        address.setTypeface(subtitleFont);

        // WebView
        mWebView = (ObservableWebView) v.findViewById(R.id.map_content);

        // Kilometer
        ImageView kilometerIcon = (ImageView) v.findViewById(R.id.map_kilometer_icon);
        kilometerIcon.setColorFilter(subtitleColor);
        kilometerIcon.setVisibility(View.VISIBLE);

        // Returning true consumes long presses, and long clicks are turned off, so the WebView
        // opens no selection or context menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Travel button
        mTravelButton = (GBButtonIcon) v.findViewById(R.id.travel_button);

        final String latitude = String.valueOf(mMapPoint.getLatitude());
        final String longitude = String.valueOf(mMapPoint.getLongitude());
        // The route button only appears when the section does not disable it and both coordinate
        // strings are non-empty and not exactly "0".
        if ((!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId))
                && (latitude != null) && (longitude != null) && (latitude.length() > 0) && (longitude.length() > 0)
                && (!latitude.equals("0")) && (!longitude.equals("0"))) {
            initSeeRouteButton(latitude, longitude);
            mTravelButton.setVisibility(View.VISIBLE);
        }

        // Big Picture
        imageHeader = (ImageView) v.findViewById(R.id.map_picture);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With a header URL, the first photo is loaded into the native header; if its id is not
        // yet a key of the gallery map, the map is rebuilt with a "header" entry first and the old
        // entries after it, so the gallery opens that entry as the first picture.
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                // The copy keeps the original order, because the map is cleared before the header
                // entry and the saved entries are put back.
                final LinkedHashMap<String, String> newList = new LinkedHashMap<>(
                        mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
                mOpenPhotoJavascriptInterface.getmList().putAll(newList);
                mHeaderImageId = "header";
            }
            final View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the header opens the gallery at the header entry unless the section
                    // disables the slideshow; the header's current height is passed along.
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            };
            imageHeader.setOnClickListener(onClickListener);
        } else {
            hasHeaderImage = false;
        }

        // Without a header the picture container is removed and the root is padded by the navbar
        // height so the title does not sit under the bar.
        if (!hasHeaderImage) {
            mImageContainer.setVisibility(View.GONE);
            root.setPadding(0, mNavbarHeight, 0, 0);
        } else {
            final boolean hideDegrade = Settings.getGbsettingsSectionDetailHidegradient(mSectionId);
            if (hideDegrade) {
                v.findViewById(R.id.maps_gradient).setVisibility(View.INVISIBLE);
            }
        }

        // Website, phone and mail buttons are laid out two per row; see addLocationButtons.
        LinearLayout buttonsContainer = (LinearLayout) v.findViewById(R.id.maps_buttons_container);
        addLocationButtons(buttonsContainer);

        mMapView = (MapView) v.findViewById(R.id.mapview);
        // MapView needs its lifecycle forwarded by hand: onCreate here, then onResume, onPause,
        // onDestroy (in onDestroyView) and onLowMemory in the matching callbacks.
        mMapView.onCreate(savedInstanceState);

        // Distance shows only when the item has a valid distance string and the section does not
        // turn distance off; in RTL it aligns to the start, otherwise to the end.
        String distance = mMapPoint.getDistanceString();
        if (Utils.isStringValid(distance) && !Settings.getGbsettingsSectionDistancedisabled(mSectionId)) {
            GBTextView distanceView = (GBTextView) v.findViewById(R.id.map_kilometer);
            distanceView.setGBSettingsFont(Settings.getGbsettingsSectionDetailDistancefont(mSectionId));
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(mMapPoint.getDistanceString());
            distanceView.setGravity(mIsRtl ? Gravity.START : Gravity.END);
        }

        if (mIsRtl) {
            root.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
        }

        // Registered in onCreateView because the observer is bound to the view lifecycle owner.
        initYoutubeErrorObserver();

        return v;
    }

    /**
     * Listens to a LiveData shared through the player's companion object: a user-recoverable error
     * shows the library's error dialog, any other error is logged as a warning, and if the
     * response carries a video URL that URL is opened with a view action instead.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if (youtubeInitializationResponse != null) {
                    if (youtubeInitializationResponse.getErrorReason() != null) {
                        if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(MapsDetailFragment.this.getActivity(), 0).show();
                        } else {
                            final String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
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
    public void onDestroyView() {
        super.onDestroyView();
        // Completes the MapView lifecycle begun in onCreateView.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Packs buttons into rows of two. Example: website and phone fill the first row,
     * checkAndManageFullLine flushes it and starts a new one, mail alone then gets an empty spacer
     * of weight 1 to take the second half. With website only, the row keeps one button, mail joins
     * it and no spacer is needed. With no buttons nothing is added.
     */
    private void addLocationButtons(LinearLayout mapsButtonsContainer) {
        LinearLayout currentLine = createButtonLineContainer();
        if (Utils.isStringValid(mMapPoint.getWebsite())) {
            currentLine.addView(createButton(ButtonType.WEBSITE));
        }
        if (Utils.isStringValid(mMapPoint.getPhoneNumber())){
            currentLine.addView(createButton(ButtonType.TEL));
        }

        currentLine = checkAndManageFullLine(mapsButtonsContainer, currentLine);

        if (Utils.isStringValid(mMapPoint.getEmail())) {
            currentLine.addView(createButton(ButtonType.MAIL));
        }

        // A single button would stretch over the whole weight sum of 2, so an empty view with
        // weight 1 and the same side margins holds the other half.
        if (currentLine.getChildCount() == 1) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
            params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
            final View void_view = new View(currentLine.getContext());
            currentLine.addView(void_view, params);
        }

        if (currentLine.getChildCount() > 0) {
            mapsButtonsContainer.addView(currentLine);
        }
    }

    @NonNull
    private LinearLayout createButtonLineContainer() {
        final LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setWeightSum(2.f);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = UiUtils.convertDpToPixel(7.0f, getActivity());
        horizontalLayout.setLayoutParams(containerParams);
        return horizontalLayout;
    }

    @NonNull
    private LinearLayout checkAndManageFullLine(LinearLayout mapsButtonsContainer, LinearLayout currentLine) {
        if (currentLine.getChildCount() > 1) {
            mapsButtonsContainer.addView(currentLine);
            return createButtonLineContainer();
        }
        return currentLine;
    }

    /**
     * All three kinds use level-2 styling from the section action button settings with a one-line,
     * end-ellipsized label; they differ in icon, label and click action.
     */
    private GBButtonIcon createButton(ButtonType buttonType) {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        resizeButton(button);

        final GBSettingsButton gbSettingsButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
        final GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);
        final int iconDim = getResources().getDimensionPixelSize(R.dimen.map_detail_icon_w);
        switch (buttonType) {
            case TEL:
                helper.styleButtonWithLevelAndIcon(2, gbSettingsButton, R.drawable.event_tel_icon, iconDim, true);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(mMapPoint.getPhoneNumber());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dial action uses the item's phone URL form, while the label shows
                        // the plain phone number.
                        IntentUtils.dialNumber(getActivity(), mMapPoint.getPhoneNumberUrl());
                    }
                });
                break;
            case WEBSITE:
                helper.styleButtonWithLevelAndIcon(2, gbSettingsButton, R.drawable.ic_website, iconDim, true);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The website link is first offered to the app's internal link handling;
                        // only if that declines it does it go to the custom or external browser.
                        if (! GBLinksManager.instance().processInternalLink(mMapPoint.getWebsite(), GBLinkContextBundle.createWebviewContext(getActivity(), mMapPoint.getWebsite(), mSectionId))) {
                            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
                        }
                    }
                });
                break;
            case MAIL:
                helper.styleButtonWithLevelAndIcon(2, gbSettingsButton, R.drawable.map_mailicon, iconDim, true);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.sendMail(getActivity(), "", "", mMapPoint.getEmail());
                    }
                });
                break;
        }

        return button;
    }

    /**
     * Styles the travel button at level 1 and, on tap, sends a view intent for a directions URL
     * whose destination is "latitude,longitude", letting the system pick the app that handles it.
     */
    private void initSeeRouteButton(final String latitude, final String longitude) {
        GBSettingsButton gbSettingsButton = Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId);
        final GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(mTravelButton);
        helper.styleButtonWithLevelAndIcon(1, gbSettingsButton, R.drawable.event_trip_icon, getResources().getDimensionPixelSize(R.dimen.map_detail_lv1button_icon_w), true);
        mTravelButton.getTextView().setMaxLines(1);
        mTravelButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        mTravelButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
        mTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String link = "https://maps.google.com/maps?daddr=" + latitude + "," + longitude;
                final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(mapIntent);
            }
        });
    }

    /**
     * Weight 1 with zero width lets two buttons share a row equally, with the common padding on
     * all four sides.
     */
    private void resizeButton(final GBButtonIcon button) {
        final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
        final int buttonsMargins = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding);
        buttonLayoutParams.leftMargin = buttonsMargins;
        buttonLayoutParams.topMargin = buttonsMargins;
        buttonLayoutParams.rightMargin = buttonsMargins;
        buttonLayoutParams.bottomMargin = buttonsMargins;
        button.setLayoutParams(buttonLayoutParams);
    }

    @Override
    public void onScroll(final int scrollX, int scrollY) {
        if (getActivity() instanceof MapsDetailClassicActivity) {
            ((MapsDetailClassicActivity) getActivity()).onScroll(scrollX, scrollY);
        }

        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(scrollX, scrollY);
        }

        if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity) getActivity()).onScroll(scrollX, scrollY);
        }

        if (hasHeaderImage) {
            if (scrollY >= imageHeight) {
                mImageContainer.setVisibility(View.INVISIBLE);
            } else {
                mImageContainer.setVisibility(View.VISIBLE);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
                layoutParams.height = (int) (imageHeight - scrollY);
                layoutParams.topMargin = scrollY;
                mImageContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The map is resumed first, then the marker is placed once the map is ready.
        mMapView.onResume();
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {

                    // Both coordinates go through Float.valueOf before building the LatLng.
                    float longitude = Float.valueOf(mMapPoint.getLongitude());
                    float latitude = Float.valueOf(mMapPoint.getLatitude());

                    // Null title or address become empty strings so the marker's info window
                    // always gets text.
                    String title = mMapPoint.getTitle();
                    if (title == null) {
                        title = "";
                    }

                    String address = mMapPoint.getAddress();
                    if (address == null) {
                        address = "";
                    }

                    LatLng latLong = new LatLng(latitude, longitude);

                    MarkerOptions options = new MarkerOptions();
                    options.position(latLong);
                    options.title(title);
                    options.snippet(address);

                    Marker marker = googleMap.addMarker(options);

                    // Stored before setIconToMarker because that method and the async icon
                    // callback set the icon on mMarker.
                    mMarker = marker;

                    setIconToMarker();
                    marker.showInfoWindow();

                    try {
                        // Centers the camera on the point at zoom level 14; any exception from the
                        // move is swallowed so the marker stays.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 14));
                    } catch (Exception e) {

                    }
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });
        super.onResume();
    }

    /**
     * A per-item pin URL is loaded asynchronously and tinted with the item's pin color; without
     * it, the section's default pin bitmap is taken from settings, tinted with the section default
     * pin color and applied at once. Both paths scale with createScaledPin and center the anchor.
     */
    private void setIconToMarker() {
        String url = mMapPoint.getPinIconUrl();
        if (Utils.isStringValid(url)) {
            DataManager.instance().loadItemImageBitmap(url, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String url, final Bitmap bitmap) {
                    // The loader may call back off the main thread; marker changes are run on the
                    // UI thread, and dropped if the fragment has no activity any more.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        updateMarkerIcon(bitmap);
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMarkerIcon(bitmap);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onImageLoadFailed(String url) {

                }
            });
        } else {
            String defaultDefaultPinIconUrl = Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId);
            Bitmap bitmap = null;
            if (Utils.isStringValid(defaultDefaultPinIconUrl)) {
                bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
            }
            if (bitmap != null) {
                int pinIconColor = Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
                Bitmap scaledBitmap = createScaledPin(bitmap);
                Bitmap coloredBitmap = UiUtils.createColoredBitmap(scaledBitmap, pinIconColor);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(coloredBitmap);
                mMarker.setIcon(bitmapDescriptor);
                mMarker.setAnchor(0.5f, 0.5f);
            }
        }
    }



    /**
     * Ignores a null bitmap or a marker not yet created; errors while scaling or tinting are
     * logged and the default marker icon stays.
     */
    private void updateMarkerIcon(@Nullable Bitmap bitmap) {
        if (mMarker != null && bitmap != null) {
            try {
                Bitmap scaledBitmap = createScaledPin(bitmap);
                Bitmap coloredBitmap = UiUtils.createColoredBitmap(scaledBitmap, mMapPoint.getPinIconColor());
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(coloredBitmap);
                mMarker.setIcon(bitmapDescriptor);
                mMarker.setAnchor(0.5f, 0.5f);
            } catch (Exception ex) {
                GBLog.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    @Override
    protected void loadWV() {
        // Loads the filled page from memory with the app base URL, so relative links and resources
        // resolve against it.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onStart() {
        imagesRequested = false;
        final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After the page loads, iframes get their section handling, then each photo with a
                // valid URL is requested once at screen width; its URL is also removed from
                // mHtmlContent so a reload does not fetch the remote file.
                final List<GBItemPhoto> images = mMapPoint.getImages();

                Utils.handleDetailIframes(mWebView, mSectionId);

                if ((images != null) && !imagesRequested) {
                    for (GBItemPhoto item : images) {
                        if ((item != null) && (Utils.isStringValid(item.getUrl()))) {
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(item.getUrl()), "");
                            DataManager.instance().getItemPhoto(item.getId(), item.getUrl(), MapsDetailFragment.this, screenSizePixels.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            // Always returns true so the WebView never navigates on its own; links go to internal
            // handling, then to the video player when the link carries a video id, otherwise to
            // the internal browser with a section-based animation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() > 0) {
                    try {
                        if (! GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            String youtubeLink = getYoutubeUrl(url);
                            if (youtubeLink != null) {
                                startYoutubeStandAlonePlayer(youtubeLink, url);
                            } else{
                                final NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
                                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
                            }
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Must match the name given to addJavascriptInterface below; the page calls the
                // gallery bridge under this name.
                return new String[] {"GalleryPicture"};
            }

        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // JavaScript is enabled above so the page's gallery taps and the fadeIn calls from
        // imageRetrieved can run.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The same color string is used for the page's [BACKGROUNDCOLOR] and the premium sticker,
        // so the WebView blends with the native background.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

        if (Utils.hasLollipop_API21()) {
            // The mixed content setting only exists from API 21, hence the version check.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        super.onStart();
    }

    /**
     * Builds the page: wraps the item content in a div, makes images width-limited, turns line
     * breaks into br tags, wraps iframes, then pulls out the header image and fills each
     * placeholder of the raw template. Remote photo src attributes are emptied so the page shows
     * nothing until imageRetrieved injects the local file.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        String htmlString = ("<div class=\"content\">" + mMapPoint.getContent() + "</div>").replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        //Convert line breaks to <br>
        htmlString = htmlString.replaceAll("(\r\n|\n)", "<br>");
        //Encapsulate iframes
        htmlString = Utils.encapsulateIframes(htmlString);
        // Youtube iframes
        htmlString = Utils.handleYoutubeIframe(htmlString, mSectionId);

        // The first photo becomes the header only if its URL is valid; its img tag, matched by id,
        // is removed from the body so it is not shown twice.
        if (mMapPoint.getImages() != null && mMapPoint.getImages().size() > 0 && Utils.isStringValid(mMapPoint.getImages().get(0).getUrl())) {
            mHeaderImageUrl = mMapPoint.getImages().get(0).getUrl();
            mHeaderImageId = mMapPoint.getImages().get(0).getId();
            String regex = "<img[^>]*id=\"" + mMapPoint.getImages().get(0).getId() + "\"[^>]*>";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(htmlString);
            if (matcher.find()) {
                htmlString = htmlString.replace(matcher.group(0), "");
                GBLog.d(TAG, "id found = " + mMapPoint.getImages().get(0).getId());
            } else {
                GBLog.d(TAG, "src not found");
            }
        } else {
            hasHeaderImage = false;
        }

        // Get the template for the html body
        String formatedHtml = DataManager.instance().getStringFromResources(R.raw.map_html);

        // Add the css custom if needed
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // Custom CSS is appended right after the first closing style tag so it overrides the
        // template's rules.
        if (customCss != null) {
            formatedHtml = formatedHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // viewport
        formatedHtml = formatedHtml.replace("[VIEWPORT]", String.format("%s", "width=" + "device-width" + " user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1"));

        // paddings and margins
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), "0px");
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), "0px");
        // Top margin and padding are 0 because the native title block already sits above the
        // WebView.
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px");
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "0px");
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 0.0f + "px");
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");


        // fonts
        // Generate the fonts properties.
        int fontColor;
        int fontSize;
        String fontUrl;

        // Title
        String titlefontFonttype = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        fontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        fontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        // Title, subtitle and text each get a CSS rule and a font-face built from their settings,
        // aligned right in RTL and left otherwise.
        String cssTitlefont = Utils.fontCss(titlefontFonttype, fontSize, fontColor, mIsRtl ? "right" : "left");
        fontUrl = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        String titleFontFace = Utils.fontFaceCss(titlefontFonttype, DataManager.instance().getItemsAbsoluteUrl(fontUrl));

        // Subtitle
        String subtitlefontFonttype = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        fontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        fontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        String cssSubtitlefont = Utils.fontCss(subtitlefontFonttype, fontSize, fontColor, mIsRtl ? "right" : "left");
        fontUrl = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        String subtitleFontFace = Utils.fontFaceCss(subtitlefontFonttype, DataManager.instance().getItemsAbsoluteUrl(fontUrl));

        // Text
        String textfontFonttype = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        fontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        String cssTextfont = Utils.fontCss(textfontFonttype, fontSize, fontColor, mIsRtl ? "right" : "left");
        fontUrl = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        String textFontFace = Utils.fontFaceCss(textfontFonttype, DataManager.instance().getItemsAbsoluteUrl(fontUrl));

        // Update the template with texts properties
        formatedHtml = formatedHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[TITLEFONT]"), cssTitlefont);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), cssSubtitlefont);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[TEXTFONT]"), cssTextfont);
        // fontSize holds the last value assigned above, the text font size, so [FONTSIZE] receives
        // that size.
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[FONTSIZE]"), fontSize + "px");

        // Colors.
        // Get and set the link color.
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 means unset and falls back to the subtitle font color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // Set the separator configuration.
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);

        // Set the rtl property.
        formatedHtml = formatedHtml.replace("[BLOCKQUOTE]", (mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat()));
        if (mIsRtl) {
            // Sets dir="rtl" on the main div only when the template contains this exact body and
            // div text; otherwise nothing changes.
            formatedHtml = formatedHtml.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");
        }

        // Content is inserted only after all style placeholders are filled, so placeholder-like
        // text inside the content is left as it is.
        formatedHtml = formatedHtml.replace("[CONTENT]", htmlString);

        final List<GBItemPhoto> images = mMapPoint.getImages();
        if (images != null) {
            for (GBItemPhoto photo : images) {
                if ((photo != null) && (photo.getUrl() != null)) {
                    // Blanks every photo's src in the whole page, so the WebView does not fetch
                    // remote photos; imageRetrieved later loads local copies by id.
                    formatedHtml = formatedHtml.replaceAll(Pattern.quote("src=\"" + photo.getUrl() + "\""), "src=\"\"");
                }
            }
        }

        return formatedHtml;
    }

    @Override
    public void imageRetrieved(String id, String localSrc) {
        GBLog.i(TAG, "Image retrieved " + localSrc);
        if (mWebView != null) {
            final String js = String
                    .format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", id, "file://" + localSrc, FADE_IN_TIME, -1, (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0));
            GBLog.d(TAG, "Load image in Webview : " + js);
            mWebView.loadUrl(js);
        }
        // A second iframe pass runs one second later, after the image has been put into the page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    //******************************
    //** YOUTUBE
    //******************************
    private void startYoutubeStandAlonePlayer(final String id, final String url) {
        // Stops the music service before launching the player; an empty or null id launches
        // nothing.
        if ((id != null) && (id.length() != 0)) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), id, url);
        }
    }

    /**
     * Returns the value of the video parameter the pattern looks for, up to the next "?" or "&": a
     * link whose query holds that parameter set to abc123 followed by "&x=1" gives "abc123";
     * without the parameter it returns null.
     */
    private String getYoutubeUrl(String link) {
        String youtube = null;
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(link);
        if (matcher.find()) {
            youtube = matcher.group(1);
        }

        return youtube;
    }

    /**
     * Scales by density divided by 3: a 60x90 bitmap gives 60x90 at density 3 and 40x60 at density
     * 2; fractions are truncated.
     */
    private Bitmap createScaledPin(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, (int) ((bitmap.getWidth() * screenDensity) / 3),
                (int) ((bitmap.getHeight() * screenDensity) / 3), false);
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Adds the tops of the WebView, its LinearLayout parent and the scroll view, giving the
     * WebView's offset in layout coordinates; the scroll offset is not subtracted and comes
     * separately from getScrollViewScrollY.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Uses the same left and right padding as the page, converted from dp to pixels, plus 24dp on
     * top, and aligns the sticker to the reading direction.
     */
    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        int paddingTop = UiUtils.convertDpToPixel(24.0f);
        mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        mPremiumStickerView.setAlignment(mIsRtl ? "right" : "left");
    }
}
