/*
 * Shows one event in full: a header image that collapses as the page scrolls, then the title,
 * address, dates, an HTML description, action buttons and an optional map. newInstance stores only
 * ids, and onCreate looks the event up in the DataManager cache, fills the raw HTML template,
 * picks the header image and builds the id-to-URL map for the gallery bridge. onCreateView then
 * lays out either the cover or the no-cover set of views and loads the HTML. When the page
 * finishes loading, each event image is requested and comes back through imageRetrieved, which
 * fades it in by JavaScript. onScroll shrinks the header and passes the offset to the host
 * activity; the shared noCover flag steers the layout, the sticker alignment and the scroll maths.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.app.Activity;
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
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailCoverFragment extends Fragment implements
		IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = EventDetailCoverFragment.class.getSimpleName();

	/**
	 * Fade duration, passed as the third argument to the page's fadeIn JavaScript function in
	 * imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;

	/**
	 * Set in onCreateView when there is no usable header image URL; it selects the no-cover views,
	 * keeps onScroll from shifting or resizing the header, and changes how configurePremiumSticker
	 * aligns the sticker.
	 */
	private boolean noCover = false;

	private ObservableWebView mWebView;
	private GBButtonIcon coverButton;
	
	private GBEvent mEvent;
	private String mSectionId;
	private String mEventId;
	private String mHtmlContent;
    private boolean mHasAdView;
    
	private boolean mIsRtl = false;

	/**
	 * Header image URL and id, both chosen by getFirstImageAndReplaceInHTML during onCreate;
	 * onCreateView reads the URL to decide cover or no cover, and the id is handed to the gallery
	 * when the header is tapped.
	 */
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
    /**
     * Makes onPageFinished request the event images only on the first finished load; onStop clears
     * it so the next load requests them again.
     */
    private boolean imagesRequested;

	private float screenDensity;

	private ImageView imageHeader;
	private RelativeLayout mImageHeaderContainer;
	/**
	 * Full header height in pixels, set in onCreate; the content root is padded by this amount and
	 * onScroll shrinks the header from it.
	 */
	private float imageContainerInitialHeight = 1f;

	/**
	 * Runs the delayed iframe pass that imageRetrieved schedules one second after each image
	 * arrives.
	 */
	private Handler mHandler = new Handler();

	private ObservableScrollView scrollView;
	
	/**
	 * Collapsed navbar height, added back in onScroll so the reported offset reaches zero when the
	 * header's bottom meets the navbar.
	 */
	private int navbarHeight;
	/**
	 * Gallery bridge, registered in the WebView as GalleryPicture and also called directly when
	 * the header image is tapped.
	 */
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	private int adviewHeight;
	private PremiumStickerView mPremiumStickerView;
    
    public EventDetailCoverFragment() {
    	super();
    	recoverBundle(getArguments());
    }
    
    /**
     * Only the event id goes into the arguments, and recoverBundle looks the event up in the
     * DataManager cache by that id, so the event has to be cached there before the fragment is
     * created.
     */
    public static EventDetailCoverFragment newInstance(String sectionID, GBEvent event, boolean hasAdView) {
    	EventDetailCoverFragment f = new EventDetailCoverFragment();
        Bundle args = new Bundle();
        
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionID);
		args.putString("event_id", event.getId());
        f.setArguments(args);
    	
        return f;
    }
    
	/**
	 * Reads back the three keys written by newInstance. With a null bundle every field keeps its
	 * default, and if the cache has no entry mEvent stays null, which makes onCreate and
	 * onCreateView stop early.
	 */
	protected void recoverBundle(Bundle bundle) {
		
		if (bundle != null) {
			mHasAdView = bundle.getBoolean("hasAdView", false);
			mSectionId = bundle.getString("section_id");
			mEventId = bundle.getString("event_id");

			mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);

		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        // Read before formatHtml runs, because the text alignment and the blockquote format in the
        // template depend on it.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Calculate and compensate the ratio horizontal/vertical if necessary :
        Resources res = getResources();
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        int screenWidth = res.getDisplayMetrics().widthPixels;

        screenDensity = getResources().getDisplayMetrics().density;
        if ((int) screenDensity == 0){
        	screenDensity = 1;
        }
        
    	// Custom size header image
    	int defaultImageHeight = 0;
		
    	// Classic V3 layouts get an extra 40 dp on top of the dimension-resource header height,
    	// giving imageContainerInitialHeight.
    	if (GBApiUserHelper.INSTANCE.isClassicV3()) {
    		defaultImageHeight += UiUtils.convertDpToPixel(40);
    	}
    	
		imageContainerInitialHeight = getResources().getDimension(R.dimen.event_detail_banner_image_header_height) + defaultImageHeight;
		
		// Without a cached event nothing below can be built, and onCreateView also returns the
		// bare inflated layout in that case.
		if (mEvent == null) return;
		// Newlines become <br /> so line breaks survive when the text is rendered as HTML, and the
		// result replaces the template's [CONTENT] placeholder.
		String realDescription = mEvent.getContent().replace("\n", "<br />");
		mHtmlContent = formatHtml().replace("[CONTENT]", realDescription);
		mHtmlContent = Utils.handleYoutubeIframe(mHtmlContent,mSectionId);
		//Recuperation de l'image et remplacement si necessaire
		mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
		
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        
        LinkedHashMap<String, String> imageMap = new LinkedHashMap<String,String>();
        
        // The gallery map holds every non-null event image in order. Only when the event has no
        // images does it fall back to the single header image found in the description. For
        // example, images A and B give {A.id: A.url, B.id: B.url}.
        if (mEvent != null
				&& mEvent.getImages() != null
				&& mEvent.getImages().size() != 0) {
        	for (int i = 0, size = mEvent.getImages().size(); i < size; i++) {
				if (mEvent.getImages().get(i) != null) {
					imageMap.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
				}
			}
        } else if(Utils.areStringValid(mHeaderImageId,mHeaderImageUrl)){
        	imageMap.put(mHeaderImageId,mHeaderImageUrl);
        }
        
        mOpenPhotoJavascriptInterface= new OpenPhotoJavascriptInterface(getActivity(),imageMap, this);
    	
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// The whole layout is inflated first, so the early return still gives the fragment a view
		// when the event is missing.
		View detailView = inflater.inflate(R.layout.event_detail_cover_fragment, container, false);
		if (mEvent == null) return detailView;
		mImageHeaderContainer = detailView.findViewById(R.id.event_detail_banner_image_cover_container);
		scrollView = detailView.findViewById(R.id.event_scrollview);
		LinearLayout eventDetailRoot = detailView.findViewById(R.id.event_detail_root);
		
		// Paint the ui components
		eventDetailRoot.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
		
		// listen for scroll changes
		scrollView.addOnScrollChangedCallback(this);

		Resources res = getResources();
		
		GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
    	int headerPaddingTop = 0;

		// When an ad view is shown, the header is pushed down by adviewHeight.
		if (mHasAdView) {
			headerPaddingTop += adviewHeight;
		}

		mImageHeaderContainer.setPadding(0, headerPaddingTop, 0, 0);

        // Lets scrolled content draw through the scroll view's padding instead of being clipped at
        // its edge.
        scrollView.setClipToPadding(false);
		
      	// The header container gets the full height, and the content root is padded by the same
      	// amount so the text starts just below the image; onScroll then shrinks this height.
      	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        layoutParams.height = (int) imageContainerInitialHeight;
        mImageHeaderContainer.setLayoutParams(layoutParams);
        eventDetailRoot.setPadding(0, (int) imageContainerInitialHeight, 0, 0);
		detailView.findViewById(R.id.event_rl_parent).setPadding(0, 0, 0, 0);
        
		imageHeader = detailView.findViewById(R.id.event_detail_banner_image_header);

        // An empty or null URL only hides the header here. The check below also treats the literal
        // text "null" as having no cover.
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
        	DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        } else {
        	mImageHeaderContainer.setVisibility(View.GONE);
        }

        // In no-cover mode the top padding becomes the collapsed navbar height plus the ad view
        // height when an ad view is shown, and a bottom padding is added from resources.
        if (!Utils.isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")) {
        	noCover = true;
        	mImageHeaderContainer.setVisibility(View.GONE);
    		eventDetailRoot.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (mHasAdView ? adviewHeight : 0 ), 0,
    				res.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
    		
        }
        
        if (!noCover) {
        	
        	// Tapping the header opens the gallery at the header image, passing the header's
        	// height, unless the section disables the slideshow.
        	imageHeader.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
					if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
						mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0,
								imageHeader.getHeight(), 0, 0);
                    }
            	}
        	});
        }
                
        

        // title management for no cover fragment
        ViewGroup eventTitleContainer = detailView.findViewById(R.id.event_title_container);
		// The title container always sits just below the collapsed navbar.
		RelativeLayout.LayoutParams layoutParamsTitleContainer = (RelativeLayout.LayoutParams) eventTitleContainer.getLayoutParams();
		layoutParamsTitleContainer.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		eventTitleContainer.setLayoutParams(layoutParamsTitleContainer);
        View eventDetailExtraContainer = detailView.findViewById(R.id.event_detail_cover_image_gradient);

        // RTL is set on both the no-cover and the classic containers. In cover mode the classic
        // pair replaces the no-cover pair further down, so the visibility calls later act on the
        // variant that is shown.
        GBLinearLayout titleAddresssContainer = detailView.findViewById(R.id.event_detail_no_cover_fragment_address_container);
        titleAddresssContainer.setIsRtl(mIsRtl);
        GBLinearLayout titleAddresssClassicContainer = detailView.findViewById(R.id.event_detail_classic_fragment_address_container);
        titleAddresssClassicContainer.setIsRtl(mIsRtl);
        GBLinearLayout titleSubtitleContainer = detailView.findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
        titleSubtitleContainer.setIsRtl(mIsRtl);
        GBLinearLayout titleSubtitleClassicContainer = detailView.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        titleSubtitleClassicContainer.setIsRtl(mIsRtl);

        TextView eventTitle;
        TextView eventAddress;
        ImageView eventAddressIcon;
        TextView eventDates;
        ImageView eventDatesIcon;

        // The layout holds two parallel sets of title, address, date and button views. Only the
        // chosen set is made visible and bound below; the other keeps whatever visibility the
        // layout gives it.
        if (noCover) {
            
        	mImageHeaderContainer.setVisibility(View.GONE);
        	
            eventTitle = detailView.findViewById(R.id.event_detail_no_cover_event_title);
            eventTitle.setTextAlignment(mIsRtl ?  View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_TEXT_START);
            eventTitle.setVisibility(View.VISIBLE);            
            eventAddress = detailView.findViewById(R.id.event_detail_no_cover_event_address);
            eventAddress.setVisibility(View.VISIBLE);
            eventAddressIcon = detailView.findViewById(R.id.event_detail_no_cover_event_address_icon);
            eventAddressIcon.setVisibility(View.VISIBLE);
            eventDates = detailView.findViewById(R.id.event_detail_no_cover_event_subtitle);
            eventDates.setVisibility(View.VISIBLE);
            eventDatesIcon = detailView.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
            eventDatesIcon.setVisibility(View.VISIBLE);
            coverButton = detailView.findViewById(R.id.event_detail_no_cover_event_button);
            coverButton.setIsRtl(mIsRtl);
            coverButton.setVisibility(View.VISIBLE);

           	
            mPremiumStickerView = detailView.findViewById(R.id.event_no_cover_premium_sticker);

        } else {
            eventTitle = detailView.findViewById(R.id.event_detail_cover_event_title);
            eventTitle.setVisibility(View.VISIBLE);
            eventAddress = detailView.findViewById(R.id.event_detail_cover_event_address);
            eventAddress.setVisibility(View.VISIBLE);
            eventAddressIcon = detailView.findViewById(R.id.event_detail_cover_event_address_icon);
            eventAddressIcon.setVisibility(View.VISIBLE);
            eventDates = detailView.findViewById(R.id.event_detail_cover_event_subtitle);
            eventDates.setVisibility(View.VISIBLE);
            eventDatesIcon = detailView.findViewById(R.id.event_detail_cover_event_subtitle_icon);
            eventDatesIcon.setVisibility(View.VISIBLE);
            coverButton = detailView.findViewById(R.id.event_detail_cover_event_button);
            coverButton.setIsRtl(mIsRtl);
            coverButton.setVisibility(View.VISIBLE);

            mPremiumStickerView = detailView.findViewById(R.id.event_cover_premium_sticker);
            titleSubtitleContainer = titleSubtitleClassicContainer;
            titleAddresssContainer = titleAddresssClassicContainer;
        }
        
		// Bottom gradient
		if(Settings.getGbsettingsSectionDetailHidegradient(mSectionId)){
			eventDetailExtraContainer.setVisibility(View.GONE);
		}
		
		// Title
		eventTitle.setText(mEvent.getTitle());
		eventTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		eventTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		Typeface tf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
		eventTitle.setTypeface(tf);

		// Subtitle
        int color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int fontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subtileFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // The address and date containers are shown only when their value is valid, though their
        // text, colour and font are set either way.
        if (Utils.isStringValid(mEvent.getAddress())) {
			titleAddresssContainer.setVisibility(View.VISIBLE);
        }

    	eventAddress.setText(mEvent.getAddress());
    	eventAddress.setTextColor(color);
    	eventAddress.setTextSize(fontSize);
    	eventAddress.setTypeface(subtileFont);
        
		// Colorize the icon
    	eventAddressIcon.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon)),
    			Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        if (Utils.isStringValid(mEvent.getDates())) {
    		titleSubtitleContainer.setVisibility(View.VISIBLE);
        }

    	eventDates.setText(mEvent.getDates());
    	eventDates.setTextColor(color);
    	eventDates.setTextSize(fontSize);
    	eventDates.setTypeface(subtileFont);

		eventDatesIcon.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.event_date)),
				Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
        
        // WebView
		mWebView = detailView.findViewById(R.id.event_description_text);

		// The WebView is shown and configured only when the event has content; otherwise the HTML
		// built in onCreate is never loaded.
		if (Utils.isStringValid(mEvent.getContent())) {
			mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
		    mWebView.setVisibility(View.VISIBLE);
		    
		    // JavaScript must be on for the fadeIn calls and the two bridges, whose names must
		    // match those returned by getJavascriptInterfaceNames.
		    mWebView.getSettings().setJavaScriptEnabled(true);
		    mWebView.getSettings().setDomStorageEnabled(true);
		    mWebView.getSettings().setAllowFileAccess(true);
		    mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
		    mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
			// Mixed-content mode is only available from API 21, hence the version check.
			if (Utils.hasLollipop_API21()){
				mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

		    //Handle link in description
            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
		    mWebView.setWebViewClient(new CustomWebViewClient(){
				@Override
                protected String [] getJavascriptInterfaceNames(){
                   return new String[]{"GalleryPicture","VideoHTML5"};
                }

                @Override
				public void onPageFinished(WebView view, String url) {
                    // On the first finished load, each image with a valid URL is removed from the
                    // mHtmlContent string and requested from DataManager. Results arrive later
                    // through imageRetrieved on this fragment. Removing the URL changes only the
                    // stored string, not the page already loaded.
                    List<GBItemPhoto> images = mEvent.getImages();
					
					Utils.handleDetailIframes(mWebView,mSectionId);
					
					if(images != null && !imagesRequested) {
						
						for(GBItemPhoto image : images) {

							if (!Utils.isStringValid(image.getUrl())) {
								continue;
							}

							mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()) , "");
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), EventDetailCoverFragment.this, screenSizePixels.x, 10);
						}
                        
                        imagesRequested = true;
                    }
					
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url != null && url.length() > 0) {
						GBLog.d(TAG, "override url: " + url);

						// Catch possible exceptions to avoid crashes
						try {
							if (GBLinksManager.instance().processInternalLink(url,
									GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
								// Do nothing : consume and govern the click
							}

							else {

								String youtubeId = getYoutubeUrl(url);
								if (youtubeId != null) {
									startYoutubeStandAlonePlayer(youtubeId, url);

								} else {
									// Go into browser
									IntentUtils.startInternalBrowser(
											getActivity(), url, mSectionId, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
								}
							}
						} catch (Exception e){
							GBLog.w(TAG, e.getMessage());
						}
					}

					return true ;
				}
			});
            
			// The app base URL lets relative links and resources in the description resolve.
			mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "utf-8", null);
			
		}

		// Contact information management
		LinearLayout ll = detailView.findViewById(R.id.event_detail_cover_maps_buttons_container);
		// Must run after coverButton has been assigned above, because addButtons may style and
		// bind the cover button.
		addButtons(ll);

		// Map
		String latitude = mEvent.getLatitude();
		String longitude = mEvent.getLongitude();
		// Coordinates count as valid when both are non-empty and neither is exactly "0";
		// addButtons uses the same test for the travel button. The map container is made square,
		// one screen width on each side.
		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 
													&& !latitude.equals("0") && !longitude.equals("0")) {

			RelativeLayout mapcontainer = detailView.findViewById(R.id.event_detail_cover_map_container);
			mapcontainer.setVisibility(View.VISIBLE);
			int width = res.getDisplayMetrics().widthPixels;
			mapcontainer.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			addMap(mapcontainer);

		}
        // Handle RTL
        if (mIsRtl) {
        	if (noCover) {
        		eventTitle.setGravity(Gravity.RIGHT);
			}
        	eventDetailRoot.setGravity(Gravity.RIGHT);
        } 
        // Subscription events show the premium sticker. When the event is not the full version,
        // the restricted overlay is shown as well, with its top padding raised by the collapsed
        // navbar height.
        if (mEvent != null && mEvent.isAvailableForSubscription()) {

            configurePremiumSticker();

            if (!mEvent.isFullVersion()) {
                RestrictedObstrusiveView view = detailView.findViewById(R.id.event_obstrusive_view);
                view.initUI(mSectionId);
                view.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1.0f));
                view.setPadding(view.getPaddingLeft(),NavbarUtils.getCollapsedNavbarHeight(mSectionId)+ view.getPaddingTop(),view.getPaddingRight(),view.getPaddingBottom());
                view.setVisibility(View.VISIBLE);
            }
        }

        // Registered last and bound to the view lifecycle, so it stops when this view is
        // destroyed.
        initYoutubeErrorObserver();

        return detailView;
    }

    private void initYoutubeErrorObserver() {

        // Reacts to YouTube player start-up results published by the player activity. Recoverable
        // errors show the library's error dialog and others are only logged. Separately, any valid
        // video URL in the response is opened with a view action, whether or not an error reason
        // is present.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if (youtubeInitializationResponse != null) {

                    if(youtubeInitializationResponse.getErrorReason() != null) {

                        if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                        /*Looks like we can recover from the error, as suggested by Youtube.
                        Just call the below method for which we will get a provision to recover from the error
                         where user may be promted to install or update Youtube app.
                         This method will automatically help you to recover by using the error.*/
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        }else {
                            //This error is most likely unrecoverable, so log it
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    String url = youtubeInitializationResponse.getVideoUrl();
                    if(Utils.isStringValid(url)){
                        IntentUtils.doActionView(getActivity(), url);
                    }
                }
            }
        });
    }

    /**
     * Runs on every stop, so returning to the fragment and reloading the page repeats the image
     * requests.
     */
    @Override
	public void onStop() {
		super.onStop();
		//Reset so that images are requested again
        //on the next page load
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
	 * Fills the raw template's placeholders: viewport, font-face block, text font CSS, font size
	 * in pixels, link colour and blockquote style. [CONTENT] is left for onCreate to replace.
	 */
	protected String formatHtml() {
		String html = DataManager.instance().getStringFromResources(R.raw.event_description_html);

		String viewPort = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		html = html.replace("[VIEWPORT]", viewPort);

		String font = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int color = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		// RTL sections always align text right, whatever the alignment setting says.
		String align =  mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		int fontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        
        String textFontCss = Utils.fontCss(font, fontSize, color, align);
        String textFontFaceCss = Utils.fontFaceCss(font, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        
        html = html.replace("[FONT-FACE]", String.format("%s\n", textFontFaceCss));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), fontSize + "px");
    	int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

		// linkColor == 0 means none defined in backoffice
		// In this case, we use the subtitle font color
    	if (linkColor == 0) {
    		linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
    	}
    	html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
    	
		// blockquote
		String blockquote = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
		html = html.replace("[BLOCKQUOTE]", blockquote);

		return html;
	}
	
	/**
	 * The header image comes from one of two sources. If the first event image has a valid URL, it
	 * becomes the header and every <img> carrying its id is removed from the HTML. Otherwise the
	 * first <img src> in the HTML is used: it is hidden rather than removed, and its id comes from
	 * the first <img id> in the HTML or falls back to the fixed text "gbbanner". The possibly
	 * changed HTML is returned.
	 */
	private String getFirstImageAndReplaceInHTML(String realDescription) {
		if(mEvent.getImages().size() > 0 && Utils.isStringValid(mEvent.getImages().get(0).getUrl())){
			mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
			mHeaderImageId = mEvent.getImages().get(0).getId();
			realDescription = removeImageInHTMLWithID(realDescription,mEvent.getImages().get(0).getId());
		}else{
			if (realDescription.contains("<img")) {//image integrated probably in description
		    	Pattern r = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
		    	Pattern id = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");

		    	Matcher m = r.matcher(realDescription);
		    	
		    	if (m.find()){
		    		mHeaderImageUrl = m.group(1);
		    		// The tag is hidden by appending a style right after the src value's closing
		    		// double quote. For example, <img src="a.jpg"> becomes <img src="a.jpg"
		    		// style="display:none;">.
		    		realDescription = realDescription.replace(mHeaderImageUrl+ "\"", mHeaderImageUrl+ "\" " + "style=\"display:none;\"");
		    		
		    		GBLog.d(TAG,"src found = "+m.group(1));
					Matcher mId = id.matcher(realDescription);
		    		if(mId.find()){
		    			mHeaderImageId = mId.group(1);
		    			GBLog.d(TAG,"id found = "+mId.group(1));
		    		}else{
		    			mHeaderImageId = "gbbanner";
		    		}
		    	}
			}
		}
		
		return realDescription;
	}
    
	/**
	 * Removes every <img> tag whose double-quoted id attribute equals the given id. Each match
	 * found is replaced, with every copy of that exact tag text, by an empty string.
	 */
	private String removeImageInHTMLWithID(String desc, String id) {

		Pattern p = Pattern.compile("<img[^>]*id=\"" +id+  "\"[^>]*>");
		Matcher m = p.matcher(desc);
		
		while (m.find()){
			desc = desc.replace(m.group() , "");
			GBLog.d(TAG,"id found = "+id);
		}
		return desc;
	}

	/**
	 * Fades the retrieved image file into the webview
	 */
	@Override
	public void imageRetrieved(String contentId, String imagePath) {

		GBLog.i(TAG, "Image retrieved " + imagePath);

		if (mWebView != null) {
			boolean disableDiaporama = Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId);
			String javascriptCall = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", contentId, "file://" + imagePath, FADE_IN_TIME, -1, disableDiaporama ? 1 :0);
			GBLog.d(TAG, "Load image in Webview : " + javascriptCall);
			mWebView.loadUrl(javascriptCall);
		}

		// Handle the iframes again once the image is loaded
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}
	
	/**
	 * Start a YouTube Stand Alone player to display video on these devices
	 * where the stand alone is available
	 * @param youtubeId the video to play Id retrieved from the tag in the webview
	 * @param fallbackUrl the fallback url if the player is not available
	 * 
	 */
	private void startYoutubeStandAlonePlayer(String youtubeId,
			String fallbackUrl) {
		
		// An empty or null id does nothing; otherwise the music service is stopped before the
		// player activity starts.
		if (youtubeId == null || youtubeId.length() == 0) {
			return;
		}

		Utils.stopMusicService();
		YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeId, fallbackUrl);

	}
    
    /**
     * Depends on mPremiumStickerView, which onCreateView assigns. In no-cover mode the sticker
     * follows the title alignment setting, or the right side in RTL; over a cover image it is
     * centred.
     */
    public void configurePremiumSticker() {
        
    	mPremiumStickerView.setVisibility(View.VISIBLE);
        
        if (noCover) {
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        } else {
            mPremiumStickerView.setAlignment("center");
        }
    }


	/**
	 * Added through the child fragment manager so the map lives and dies with this fragment. The
	 * tag carries this instance's hashCode so each instance gets its own tag.
	 */
	private void addMap(RelativeLayout container) {
		EventDetailMapFragment childFragMap = EventDetailMapFragment.newInstance(mEvent);
		FragmentTransaction ft = getChildFragmentManager()
				.beginTransaction();
		ft.add(container.getId(), childFragMap, "map" + hashCode());
		ft.commit();
	}

	/**
	 * TICKET is only ever used for the cover button. createButton has no case for it, while
	 * addCoverButton has none for WEBSITE.
	 */
	private enum ButtonType {TEL, MAIL, TRAVEL, TICKET, WEBSITE}

	/**
	 * Each row is horizontal with a weight sum of 2, and createButton gives each frame weight 1
	 * and zero width, so two buttons share a row equally. Rows are spaced by a 7 dp top margin.
	 */
	private LinearLayout createButtonLineContainer() {
		LinearLayout buttonContainer = new GBLinearLayout(getActivity());
		((GBLinearLayout) buttonContainer).setIsRtl(mIsRtl);
		buttonContainer.setWeightSum(2);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.topMargin = UiUtils.convertDpToPixel(7, getActivity());
		buttonContainer.setLayoutParams(llParams);	
		
		return buttonContainer;
	}

	/**
	 * Once a row holds two buttons, it is appended to the column and a fresh empty row is
	 * returned; a row with zero or one button is returned unchanged to take the next button.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout column, LinearLayout oldLine) {

		LinearLayout newLine = oldLine;
		if (oldLine.getChildCount() > 1) {
			column.addView(newLine);
			newLine = createButtonLineContainer();
		}
		return newLine;
	}

    /**
     * Wraps one single-line, ellipsized button in a frame that takes half a row. The type picks
     * the level-2 style, icon, label and click listener; a type with no case gets no style, text
     * or listener.
     */
    private View createButton(ButtonType type) {

		FrameLayout frame = new FrameLayout(getContext());
		Resources res = getResources();
		GBButtonIcon button = new GBButtonIcon(getActivity());
		button.setIsRtl(mIsRtl);
		button.getTextView().setMaxLines(1);
		button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
		View.OnClickListener onClickListener = null;
        
		GBSettingsButton actionLevel = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

		resizeButton(button);

        int iconSize = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        GBButtonGlobalStyleHelper styler = GBButtonGlobalStyleHelper.startHelperButton(button);

        switch (type) {
            case TEL:
                styler.styleButtonWithLevelAndIcon(2, actionLevel, R.drawable.event_tel_icon, iconSize, true);
                button.setText(mEvent.getPhoneNumber());
                onClickListener = telOnClickListener;
                break;

            case MAIL:
                styler.styleButtonWithLevelAndIcon(2, actionLevel, R.drawable.map_mailicon, iconSize, true);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                onClickListener = mailOnClickListener;
                break;

            case TRAVEL:

                styler.styleButtonWithLevelAndIcon(2, actionLevel, R.drawable.event_trip_icon, iconSize, true);
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                onClickListener = travelOnClickListener;
                break;

            case WEBSITE:

                styler.styleButtonWithLevelAndIcon(2, actionLevel, R.drawable.ic_website, iconSize, true);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                onClickListener = websiteOnClickListener;
                break;
        }

        frame.addView(button);
		frame.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		button.setOnClickListener(onClickListener);
		return frame;
	}

    /**
     * The button fills its frame's width, gets the common padding as a margin on every side, and a
     * minimum height from resources.
     */
    private void resizeButton(GBButtonIcon b) {
        Resources res = GBApplication.getAppResources();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        int buttonPadding = res.getDimensionPixelOffset(R.dimen.common_padding);
        lp.setMargins(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        b.setLayoutParams(lp);

        b.setMinimumHeight(res.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

	/**
	 * Buttons are considered in the order ticket, website, phone, travel, mail. The first of
	 * ticket, phone, travel and mail that is available becomes the cover button, and the others go
	 * into two-per-row lines. Website always goes into a line. For example, an event with website,
	 * phone and email but no shop URL or coordinates gets phone as the cover button and one row
	 * holding website and mail.
	 */
	private void addButtons(LinearLayout column) {

		LinearLayout newLine = createButtonLineContainer();

		String latitude = mEvent.getLatitude();
		String longitude = mEvent.getLongitude();

		boolean buttonAdded = false;

		//Prepare the ticket button (if avaiable) to be used as cover button.
		//If we have a valid shop/ticket url, it is always displayed as a cover
		if (Utils.isStringValid(mEvent.getShopUrl())) {
			addCoverButton(ButtonType.TICKET);
			buttonAdded = true;
		}

		//Prepare the website button (if avaiable).
		if (Utils.isStringValid(mEvent.getEventUrl())) {
			newLine.addView(createButton(ButtonType.WEBSITE));
		}

		// A full row is flushed after each step, so no row ever takes a third button.
		newLine = checkAndManageFullLine(column, newLine);

		//Prepare the phone button (if avaiable)
		if (Utils.isStringValid(mEvent.getPhoneNumber())) {

			//If no ticket button has been already used for the cover,
			//We use the phone button as a cover button
			if (!buttonAdded) {
				addCoverButton(ButtonType.TEL);
				buttonAdded = true;
			} else {
				newLine.addView(createButton(ButtonType.TEL));
			}
		}

		newLine = checkAndManageFullLine(column, newLine);

		//Prepare the travel button (if avaiable)
		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0")) {

			//If no button has been already used for the cover,
			//We use the travel button as a cover button
			if (!buttonAdded) {
				addCoverButton(ButtonType.TRAVEL);
				buttonAdded = true;
			} else {
				newLine.addView(createButton(ButtonType.TRAVEL));
			}
		}

		newLine = checkAndManageFullLine(column, newLine);

		//Prepare the mail button (if avaiable)
		if (Utils.isStringValid(mEvent.getEmail())) {

			// The mail button is built even when it ends up as the cover button, in which case the
			// built view is not added anywhere.
			final ButtonType mailType = ButtonType.MAIL;
			View mailButton = createButton(mailType);
			//If no button has been already used for the cover,
			//We use the mail button as a cover button
			if (!buttonAdded) {
				addCoverButton(mailType);
			} else {
				newLine.addView(mailButton);
			}
		}

		//Add last line if it contains buttons (not a full line!)
		if(newLine.getChildCount()>0) {
			column.addView(newLine);
		}
	}

	/**
	 * Styles and binds the layout's cover button. Ticket uses level 1 with the buy-button setting,
	 * while phone, mail and travel use level 2 with the action-button setting. All use the larger
	 * event-detail icon size; WEBSITE falls through to default and leaves the button unchanged.
	 */
	private void addCoverButton(ButtonType type) {
        GBButtonGlobalStyleHelper styler = GBButtonGlobalStyleHelper.startHelperButton(coverButton);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.event_detail_button_icon_h);
		switch (type) {

		//TEL
		case TEL:

            styler.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), R.drawable.event_tel_icon, iconSize, true);
			coverButton.setText(mEvent.getPhoneNumber());
			coverButton.setOnClickListener(telOnClickListener);
			break;

		//MAIL
		case MAIL:
            styler.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), R.drawable.map_mailicon, iconSize, true);
			coverButton.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
			coverButton.setOnClickListener(mailOnClickListener);
			break;

        //TRAVEL
		case TRAVEL:
            styler.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), R.drawable.event_trip_icon, iconSize, true);
			coverButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
			coverButton.setOnClickListener(travelOnClickListener);
			break;

        //TICKET
		case TICKET:
            styler.styleButtonWithLevelAndIcon(1, Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), R.drawable.buy_ticket, iconSize, true);
			coverButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
			coverButton.setOnClickListener(ticketOnClickListener);
			break;

		default:
			break;
		}
	}

	private View.OnClickListener telOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
			// without the user.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
			startActivity(intent);
		}
	};

	private View.OnClickListener mailOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
		}
	};

	private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The shop URL goes through the links manager, which decides between a custom web
			// screen and an external one.
			GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(),
                    mEvent.getShopUrl(), mSectionId);
		}
	};

	private View.OnClickListener travelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String mapsUrl = "https://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl));
			startActivity(i);

		}
	};

	private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checked again at click time because the listener reads the event's current URL.
			if (Utils.isStringValid(mEvent.getEventUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
			}
		}
	};

	/**
	 * Returns the value of the marker parameter in the pattern, up to the next ? or &, or null
	 * when absent. For example, a URL ending in that parameter set to abc123 followed by &t=5
	 * yields abc123.
	 */
	private String getYoutubeUrl(String s) {

		String youtubeUrl = null;
		Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher m = p.matcher(s);

		if (m.find()) {
			youtubeUrl = m.group(1);
		}

		return youtubeUrl;
	}

	/**
	 * Notifies when the scroll view scrolls
	 */
	@Override
	public void onScroll(int l, int t) {

        Activity parentActivity = getActivity();
        if (parentActivity == null) {
            return;
        }
		// With a cover image, the offset is shifted by the header height minus the navbar height,
		// so it reaches zero when the header has collapsed under the navbar. For example, header
		// 600, navbar 150 and t=500 give 50, which is forwarded; t=400 gives -50, so (0, 0) is
		// sent.
		int scrollPositionY = !noCover ? (int) (t - imageContainerInitialHeight + navbarHeight) : t;
		int scrollPositionX = !noCover ? (int) (l - imageContainerInitialHeight + navbarHeight) : l;
		// Only these three host activity types are told about scrolling; other hosts get nothing.
		if (getActivity() instanceof EventDetailActivity){
			if (scrollPositionY > 0) {
				((EventDetailActivity) getActivity()).onScroll(scrollPositionX, scrollPositionY);
			} else {
				((EventDetailActivity) getActivity()).onScroll(0f, 0f);
			}
		} else if(getActivity() instanceof BookmarkDetailActivity){
			if (scrollPositionY > 0) {
				((BookmarkDetailActivity) getActivity()).onScroll(scrollPositionX, scrollPositionY);
			} else {
				((BookmarkDetailActivity) getActivity()).onScroll(0f, 0f);
			}
		} else if(getActivity() instanceof SearchDetailActivity){
			if (scrollPositionY > 0) {
				((SearchDetailActivity) getActivity()).onScroll(scrollPositionX, scrollPositionY);
			} else {
				((SearchDetailActivity) getActivity()).onScroll(0f, 0f);
			}
		}

		if (!noCover) {
			// The header is shrunk by the scroll amount, e.g. 600 - 200 = 400 at t=200, and hidden
			// once the scroll reaches the full header height.
			if (t >= imageContainerInitialHeight) {
				mImageHeaderContainer.setVisibility(View.INVISIBLE);

			} else {
				mImageHeaderContainer.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
				layoutParams.height = (int) (imageContainerInitialHeight - t);
				mImageHeaderContainer.setLayoutParams(layoutParams);
			}
		}
	}

	public String getSectionId() {
		return mSectionId;
	}
	
    public int getWebViewTop() {
        // Adds the tops of the WebView, its LinearLayout parent and the scroll view; the current
        // scroll offset is not subtracted and is given separately by getScrollViewScrollY.
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop();
    }
    
    
    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }
    
    /**
     * Returns the WebView's left layout margin, not its padding; the right-side method mirrors it.
     */
    public int getPaddingLeftOfWebView() {
        return ((LinearLayout.LayoutParams)mWebView.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams)mWebView.getLayoutParams()).rightMargin;
    }
}
