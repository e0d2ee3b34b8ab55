/*
 * Runs the live radio screen for one section: a swipeable pager of recent track metadata, the
 * current track's title, artist, buy and share buttons, a blurred cover, a volume slider, an
 * equalizer and a sleep-timer badge. Section settings are loaded from Settings into fields, stored
 * in the fragment arguments through saveBundle, and read back by recoverBundle. Once the view
 * exists, player state arrives from GBSoundPlayerManager's LiveData and flows through
 * updatePlayerStatus and onIceCastMetadata into itemsRetrieved or itemsNotRetrieved, which drive
 * setSelection. When the station is off air, manageIsLiveUI swaps the pager for an HTML
 * description built by formatOffDescription, whose images arrive later through imageRetrieved. The
 * system volume is kept in sync both ways, by a ContentObserver registered between onStart and
 * onStop and by the SeekBar callback.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.redux.BaseStoreManagement;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.sleepmode.SleepModePopupManager;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreSelector;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SleepModeIconView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class LivePlusRadioClassicFragment extends LiveClassicFragment implements SeekBar.OnSeekBarChangeListener,
        IMetadataListener, IDataManager.ImageListener, AdsManagerListener {

    private static final String TAG = LivePlusRadioClassicFragment.class.getSimpleName();
    /**
     * Index of the selected pager item, kept in step with the pager by setSelection;
     * itemsRetrieved resets it to the newest item (size - 1).
     */
    public int currentIndex;
    private String mSubtitlefont;
    private int mSubtitleColor;
    private int mSubtitleSize;
    private String mTextfont;
    private int mTextFontColor;
    private int mTextSize;
    private String mContentUrl;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    /**
     * Read only from the "isLivePLus" bundle key; loadSettings does not set it.
     */
    protected boolean mIsLivePlus;
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    protected String mTitleFontName;
    private String mLiveTitleString;
    private String mLiveOffDescription;
    private String mLiveOffBackgroundImage;
    private TextView mTitle;
    private TextView mAuthor;
    private int mPlayerTintColor;
    private ImageView mPurchaseButton;
    private ImageView mShareButton;
    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;
    private float mEquilizerOpacity;
    private int mEquilizerColor;
    private boolean mEquilizerEnabled;


    /**
     * Upper bound on items shown in the pager; it starts at 5, is replaced from the section
     * settings in loadSettings, and is passed to the adapter in onCreateView.
     */
    private int mMaxItemsAllowedInSlidePager = 5;

    private ImageView mBlurredBackground;

    private ImageView mOffImage;
    private ObservableWebView mLiveDescription;
    /**
     * Holds the list background colour with 60% opacity already applied, so the value written to
     * and read back from the bundle is the blended colour.
     */
    private int mOverlayColor;

    private SeekBar mVolumeBar;
    private AudioManager mAudioManager;
    private CustomViewPager mPager;

    /**
     * Built during field initialisation, before loadSettings runs, so it receives the initial
     * value 5 rather than the configured item count.
     */
    private MetadataList mLiveItems = new MetadataList(mMaxItemsAllowedInSlidePager);

    /**
     * Reacts to any change under the system settings URI by copying the current music-stream
     * volume into the slider, so hardware volume keys move the bar.
     */
    public class VolumeObserver extends ContentObserver {
        private final AudioManager mAudioManager;

        public VolumeObserver(AudioManager audioManager, Handler handler) {
            super(handler);
            this.mAudioManager = audioManager;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reads the live stream volume rather than using selfChange, because the notification
            // carries no volume value.
            setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    private LiveplusClassicInfosCellAdapter mPagerAdapter;
    /**
     * Created on the thread that constructs the fragment; onStop removes mRunnable from it.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private VolumeObserver mVolumeObserver;

    private EqualizatorLayout mEqualizatorLayout;

    /**
     * Value published to shared preferences while playing from a plugin; null makes
     * setParamsFilenameOfPlayingLive clear the entry instead.
     */
    private String mParamsFilename = "";

    private SleepModeIconView mSleepModeIconView;

    private boolean mBlurEffectDisabled;

    public LivePlusRadioClassicFragment() {
        // recoverBundle copies values only when the arguments bundle is non-null; otherwise the
        // field initialisers stay in effect until loadSettings runs.
        recoverBundle(getArguments());
    }

    /**
     * Order matters: createBundle prepares the arguments, loadSettings fills the fields, and
     * saveBundle runs last so the arguments hold the loaded values.
     */
    public static LivePlusRadioClassicFragment newInstance(String sectionId) {
        LivePlusRadioClassicFragment fragment = new LivePlusRadioClassicFragment();
        fragment.createBundle(sectionId, -1);
        fragment.loadSettings();
        fragment.saveBundle();

        return fragment;
    }

    /**
     * Same as the single-argument factory, but loadProperties runs before saveBundle so the two
     * property flags are applied first.
     */
    public static LivePlusRadioClassicFragment newInstance(String sectionId, Properties properties) {
        LivePlusRadioClassicFragment fragment = new LivePlusRadioClassicFragment();
        fragment.createBundle(sectionId, -1);
        fragment.loadSettings();
        fragment.loadProperties(properties);
        fragment.saveBundle();

        return fragment;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // This value reaches the pager adapter, but mLiveItems keeps the size it was built with.
        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(mSectionId);

        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mTextfont = Settings.getGbsettingsSectionsTextfontUrl(mSectionId);
        mTextFontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        mContentUrl = Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getRequestString();
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // Blends the list background colour to 60% opacity; the result tints the overlay drawn
        // over the blurred cover.
        mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);

        mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId);
        mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(mSectionId);

        mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(mSectionId);
        mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(mSectionId);
        mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(mSectionId);

        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);

        mBlurEffectDisabled = Settings.getGbsettingsSectionsBlurEffectEnabled(mSectionId);
    }

    public void loadProperties(Properties properties) {
        // Both properties default to "false", which turns both flags off.
        String schedulingEnabledStr = properties.getProperty("schedulingEnabled", "false");
        String liveOffDescriptionHTMLEnabled = properties.getProperty("liveOffDescriptionHtmlEnabled", "false");
        mSchedulingEnabled = schedulingEnabledStr.contentEquals("true");
        // The HTML flag is on only for the exact string "1", while scheduling needs "true"; for
        // example "true" for liveOffDescriptionHtmlEnabled leaves the description HTML-escaped in
        // formatOffDescription.
        mLiveOffDescriptionEnabled = liveOffDescriptionHTMLEnabled.contentEquals("1");
    }

    @Override
    public void onIceCastMetadata(MetadataList metadataList) {
        itemsRetrieved(metadataList);
    }

    @Override
    public void onError(String errorMessage, boolean requestFailed) {
        // A failed request falls back to the default title and cover; any other error is only
        // logged and the current items stay on screen.
        if (requestFailed)
            itemsNotRetrieved();
        else
            GBLog.e(TAG, errorMessage);
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
            // Keys and defaults here must match saveBundle; missing sizes fall back to 16, missing
            // colours to black, and missing margins and other ints to 0.
            mMaxItemsAllowedInSlidePager = bundle.getInt("nbItems", 5);

            mSubtitlefont = bundle.getString("subtitleFont");
            mSubtitleSize = bundle.getInt("subtitleSize", 16);
            mSubtitleColor = bundle.getInt("subtitleColor", Color.BLACK);
            mTextfont = bundle.getString("textFont");
            mTextSize = bundle.getInt("textSize", 16);
            mTextFontColor = bundle.getInt("textColor", Color.BLACK);
            mContentUrl = bundle.getString("contentUrl");
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");

            mIsLivePlus = bundle.getBoolean("isLivePLus");
            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitleString = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");

            mPlayerTintColor = bundle.getInt("playerTintColor");
            // Reads the already blended overlay colour, so the opacity is not applied a second
            // time.
            mOverlayColor = bundle.getInt("listBackgroundColor");

            mLiveDefaultThumb = bundle.getString("liveDefaultThumb");
            mHistoryEnabled = bundle.getBoolean("historyEnabled");

            mEquilizerOpacity = bundle.getFloat("equalizerOpacity");
            mEquilizerColor = bundle.getInt("equalizerColor");
            mEquilizerEnabled = bundle.getBoolean("equalizerEnabled");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();

        // Writes into the bundle from createOrGetBundle and then sets it as the arguments, so a
        // recreated fragment gets these values back through recoverBundle.
        Bundle bundle = createOrGetBundle();
        bundle.putInt("nbItems", mMaxItemsAllowedInSlidePager);
        bundle.putString("subtitleFont", mSubtitlefont);
        bundle.putInt("subtitleSize", mSubtitleSize);
        bundle.putInt("subtitleColor", mSubtitleColor);
        bundle.putString("textFont", mTextfont);
        bundle.putInt("textSize", mTextSize);
        bundle.putInt("textColor", mTextFontColor);
        bundle.putString("contentUrl", mContentUrl);

        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);

        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);
        bundle.putString("liveTitle", mLiveTitleString);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putInt("listBackgroundColor", mOverlayColor);
        bundle.putString("liveDefaultThumb", mLiveDefaultThumb);
        bundle.putBoolean("historyEnabled", mHistoryEnabled);
        bundle.putFloat("equalizerOpacity", mEquilizerOpacity);
        bundle.putInt("equalizerColor", mEquilizerColor);
        bundle.putBoolean("equalizerEnabled", mEquilizerEnabled);

        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root and content container; the live layout is inflated into
        // getContentView() so it sits inside that container.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.live_plus_fragment, getContentView());

        // Adds the navigation bar height on top of the configured margin.
        mMarginTop += mNavbar.getNavBarHeight();

        mAdView = (GBAdBannerContainerView) root.findViewById(R.id.ad_view_top);
        mAdView.initializeAdBanner(mSectionId, this);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        // Places the top banner just below the navigation bar.
        params.topMargin = (mNavbar.getNavBarHeight());
        mAdView.setLayoutParams(params);

        View separator = root.findViewById(R.id.liveplus_soundseparator);
        separator.setBackgroundColor(mPlayerTintColor);

        ImageView mIconMin = (ImageView) root
                .findViewById(R.id.liveplus_soundicon_minus);
        // MULTIPLY keeps the icon's shape and alpha while tinting it with the player colour.
        mIconMin.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        ImageView mIconMax = (ImageView) root
                .findViewById(R.id.liveplus_soundicon_max);
        mIconMax.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mTitle = (TextView) root.findViewById(R.id.liveplus_cell_title);
        mTitle.setTextColor(mTitleColor);
        // Title and artist labels take their font, colour and size from the section settings
        // loaded earlier.
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setTextSize(mTitleSize);
        mAuthor = (TextView) root.findViewById(R.id.liveplus_cell_autor);
        mAuthor.setTextColor(mTextFontColor);
        mAuthor.setTypeface(DataManager.instance().getTypeface(mTextfont));
        mAuthor.setTextSize(mTextSize);

        mBlurredBackground = (ImageView) root.findViewById(R.id.blurred_cover);

        mPurchaseButton = (ImageView) root.findViewById(R.id.liveplus_cell_buy);
        mPurchaseButton.setContentDescription(Languages.getAccessibilityLiveplusBuyButton());
        mPurchaseButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mShareButton = (ImageView) root.findViewById(R.id.liveplus_cell_share);
        mShareButton.setContentDescription(Languages.getAccessibilityLiveplusShareButton());
        mShareButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mOffImage = (ImageView) root.findViewById(R.id.live_off_image);
        // The off-air image is set here once; manageIsLiveUI only toggles its visibility.
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        View colorOverlay = root.findViewById(R.id.overlay_color);
        colorOverlay.setBackgroundColor(mOverlayColor);

        mLiveDescription = (ObservableWebView) root.findViewById(R.id.live_off_description);
        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
        // JavaScript must be on, because imageRetrieved later calls the page's fadeIn function
        // through javascript: URLs.
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);

        mLiveDescription.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Android 5.0 Lollipop allows Mixed Content Mode


            if (Utils.hasLollipop_API21()) {
                mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }


        // The base URL lets relative links in the description resolve; the HTML comes from
        // formatOffDescription, which also starts the image downloads.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mVolumeBar = (SeekBar) root.findViewById(R.id.liveplus_volume_bar);

        // Tints the thumb and progress track with the player colour so the slider matches the
        // other controls.
        Drawable thumb = getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        thumb.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mVolumeBar.setThumb(thumb);

        LayerDrawable progressDrawable = (LayerDrawable) mVolumeBar.getProgressDrawable();
        progressDrawable.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The slider range equals the stream's volume steps, so progress maps one-to-one to volume
        // indices.
        mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Sets the initial position before the listener is attached, so this first update does not
        // go through onProgressChanged.
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mVolumeBar.setOnSeekBarChangeListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point globalSize = new Point();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        globalSize.x = outMetrics.widthPixels;
        globalSize.y = outMetrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;
        // Screen height in dp; for example 1280 px at density 2.5 gives 512 dp, which falls in the
        // small-screen branch below.
        int globalSizeDp = (int) (globalSize.y / density);

        mPager = (CustomViewPager) root.findViewById(R.id.liveplus_viewpager);
        // A negative page margin makes neighbouring covers overlap the current one; with a 1080 px
        // screen and a 600 px player it gives -(480 * 0.75) = -360 px.
        mPager.setPageMargin(-(int) ((globalSize.x - getResources().getDimensionPixelOffset(R.dimen.live_player_size)) * 0.75f));
        // Keeps up to five pages on each side in memory, matching the default item count.
        mPager.setOffscreenPageLimit(5);
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Set cover by default before items availables from iceCastMetadata service
        if (Utils.isStringValid(mLiveDefaultThumb)) {
            // Shows the default thumb as the background before any metadata arrives, blurred
            // unless blur is turned off.
            DataManager.instance().loadItemImage(null, mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, !mBlurEffectDisabled);
        }

        mPagerAdapter = new LiveplusClassicInfosCellAdapter(this, mPlayerTintColor, mTextSize, DataManager.instance().getTypeface(mTextfont), mHistoryEnabled, mLiveDefaultThumb, mMaxItemsAllowedInSlidePager);

        // Below 550 dp of height the pager shrinks to the small-screen player size, and the
        // buy/share row gets a smaller top margin to match.
        if (globalSizeDp < 550) {
            int playerSizePx = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams mPagerParams = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            mPagerParams.height = playerSizePx;
            mPager.setLayoutParams(mPagerParams);
            mPager.invalidate();
            // notify pager adapter to resize current content
            mPagerAdapter.notifyDataSetChanged();

            ViewGroup buyShareContainer = (ViewGroup) contentView.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
            RelativeLayout.LayoutParams buyShareParams = (RelativeLayout.LayoutParams) buyShareContainer.getLayoutParams();
            buyShareParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin), 0, 0);
            buyShareContainer.setLayoutParams(buyShareParams);
            contentView.invalidate();
        }

        mAuthor.setText("");
        // The adapter is attached only after any small-screen resize, so pages are first laid out
        // at the final size.
        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the header and buttons for the newly centred item.
                setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mEqualizatorLayout = (EqualizatorLayout) root.findViewById(R.id.equalizator_layout);
        // The equalizer colour and opacity are read from Settings here, not from the fields loaded
        // in loadSettings.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId), Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.GONE);
        }

        // Starts in the stopped look; this needs mPagerAdapter, mAudioManager, mVolumeBar and
        // mEqualizatorLayout, so it must stay after they are set up.
        updatePlayerStatus(PlayerStatus.STOPPED);
        // Bound to the view lifecycle, so updates stop when the view is destroyed; state for
        // another section's playlist shows as stopped.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState stateUi) {
                if (stateUi != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(stateUi.getStatus());
                    Object meta = stateUi.getMetadata().get(GBSoundPlayerManager.INSTANCE.getMETADATA_LIVEPLUS_LIST());
                    // Missing metadata, or a value that is not a MetadataList, is passed on as
                    // null, which itemsRetrieved turns into the fallback display.
                    if (meta != null && meta instanceof MetadataList) {
                        onIceCastMetadata((MetadataList) meta);
                    } else {
                        onIceCastMetadata(null);
                    }
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });

        mSleepModeIconView = (SleepModeIconView) root.findViewById(R.id.sleep_mode_icon_view);
        mSleepModeIconView.initUI(mPlayerTintColor);
        mSleepModeIconView.setVisibility(Settings.getGbsettingsSleepModeEnabled() ? View.VISIBLE : View.GONE);
        mSleepModeIconView.bringToFront();
        mSleepModeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopped timer opens the duration picker; a running one shows the remaining
                // time instead.
                if (SleepModeStoreManagement.INSTANCE.getStateData().getTimerStatus() == TimerStatus.STOPPED) {
                    SleepModePopupManager.INSTANCE.initializeTimePickerPopup(getContext(), mSectionId, mSectionId);
                } else {
                    SleepModePopupManager.INSTANCE.initializeTimeRemainingPopup(getContext(), mSectionId);
                }
            }
        });

        // Observers are attached after the icon is set up, because their callbacks change its
        // state and text.
        handleSleepModeStoreState();

        return root;
    }

    /**
     * Both observers follow the view lifecycle; the selector is cast to SleepModeStoreSelector to
     * reach the timer-specific LiveData.
     */
    private void handleSleepModeStoreState() {
        // Sleep mode check timer status
        BaseStoreManagement storeManagement = SleepModeStoreManagement.INSTANCE;
        ((SleepModeStoreSelector) storeManagement.getSelectorStore()).selectorTimerStatus().observe(getViewLifecycleOwner(), new Observer<TimerStatus>() {
            @Override
            public void onChanged(TimerStatus timerStatus) {
                if (timerStatus == TimerStatus.STOPPED) {
                    mSleepModeIconView.setIconState(false);
                    // When the timer stops, the badge shows the sleep mode label again in place of
                    // the countdown.
                    mSleepModeIconView.setText(Languages.getLivePlusSleepModeText());
                } else {
                    mSleepModeIconView.setIconState(true);
                }
            }
        });

        ((SleepModeStoreSelector) storeManagement.getSelectorStore()).selectorRemainingTimeString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String remainingTimeStr) {
                // Countdown strings are shown only while the timer is STARTED, so a late update
                // cannot overwrite the label after a stop.
                if (SleepModeStoreManagement.INSTANCE.getStateData().getTimerStatus() == TimerStatus.STARTED) {
                    mSleepModeIconView.setText(remainingTimeStr);
                }
            }
        });
    }

    public void onPlayClicked() {
        handlePlayButton(mSectionId);
    }

    /**
     * Refreshes the current cell's play or loading look, resyncs the volume bar, and runs or stops
     * the equalizer. LOADING stops the equalizer but keeps the shared-preferences entry; any other
     * non-playing state clears it.
     */
    private void updatePlayerStatus(PlayerStatus currentState) {
        mPagerAdapter.refreshCurrentSongCellUI(
                currentState == PlayerStatus.PLAYING,
                currentState == PlayerStatus.LOADING
        );
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        if (currentState == PlayerStatus.PLAYING) {
            setParamsFilenameOfPlayingLive();
            // The equalizer is driven only when enabled for the section; otherwise it stays hidden
            // and untouched.
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
        } else {
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            if (currentState != PlayerStatus.LOADING) {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start registers a fresh observer with notifyForDescendants true, so any change
        // below the settings URI triggers a volume resync; onStop unregisters this same instance.
        mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
        getContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true,
                mVolumeObserver);
    }

    @Override
    public void onStop() {
        // Clears the playing and loading look from the current cell while the screen is not
        // visible.
        mPagerAdapter.refreshCurrentSongCellUI(false, false);
        mHandler.removeCallbacks(mRunnable);
        getContext().getContentResolver().unregisterContentObserver(
                mVolumeObserver);
        super.onStop();
    }

    /**
     * A non-empty list replaces the pager contents and jumps to the last, most recent item; for
     * example 3 items select index 2. Null or empty input falls back to itemsNotRetrieved.
     */
    private void itemsRetrieved(MetadataList result) {
        if (result != null && !result.isEmpty()) {
            mPager.setVisibility(View.VISIBLE);

            mLiveItems.clear();
            mLiveItems.addAll(result);
            mPagerAdapter.refresh(mLiveItems);
            mPagerAdapter.notifyDataSetChanged();

            currentIndex = mLiveItems.size() - 1;
            // Called directly because setCurrentItem reports onPageSelected only when the page
            // actually changes, which would leave the header stale if the last index was already
            // shown.
            setSelection(currentIndex);
            mPager.setCurrentItem(currentIndex);
        } else {
            itemsNotRetrieved();
        }
    }

    /**
     * Fills the title, artist, buttons and background from the item at position; -1 is ignored,
     * and with no items the buttons are only hidden. The position must be a valid index into
     * mLiveItems.
     */
    public void setSelection(final int position) {
        if (position == -1) return;

        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        currentIndex = position;

        if (mLiveItems != null && !mLiveItems.isEmpty()) {
            final IceCastMetadata song = mLiveItems.get(position);
            mAuthor.setText(song.getArtist());
            mTitle.setText(song.getTitle());

            String url = song.getPurchaseUrl();

            // Only absolute http or https links show the buy button; any other value hides it.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mPurchaseButton.setVisibility(View.VISIBLE);
                mPurchaseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(i);
                    }
                });
            } else {
                mPurchaseButton.setVisibility(View.GONE);
            }

            if (Settings.getGbsettingsSectionsShowshare(mSectionId)) {
                mShareButton.setVisibility(View.VISIBLE);
                mShareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shares the purchase link when there is one, otherwise the section's
                        // Android stream URL.
                        String url = (Utils.isStringValid(song.getPurchaseUrl()) ? song.getPurchaseUrl() : Settings.getGbsettingsSectionsStreamurlandroid(mSectionId));
                        IntentUtils.share(getActivity(), song.getArtist() + " "
                                + song.getTitle(), url, "", mSectionId);
                    }
                });

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mShareButton
                        .getLayoutParams();
                // The share button gets a left gap only when the buy button is visible beside it,
                // so this depends on the visibility set just above.
                params.leftMargin = (mPurchaseButton.getVisibility() == View.VISIBLE) ? mShareButton
                        .getResources()
                        .getDimensionPixelOffset(
                                R.dimen.liveplus_infos_cell_margin_title_left)
                        : 0;
                mShareButton.setLayoutParams(params);
            } else {
                mShareButton.setVisibility(View.GONE);
            }


            // Uses the item's cover when present, otherwise the default thumb; with neither, the
            // background is cleared.
            if (Utils.isStringValid(mLiveItems.get(position).getCoverartUrl()) || Utils.isStringValid(mLiveDefaultThumb)) {
                DataManager.instance().loadItemImage(mLiveItems.get(position).getCoverartUrl(), mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, !mBlurEffectDisabled);
            } else {
                mBlurredBackground.setImageDrawable(null);
            }
        } else {
            mPurchaseButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps whatever items mLiveItems already holds, resets the title to the configured live
     * title, blanks the artist, and shows the default thumb as background.
     */
    public void itemsNotRetrieved() {
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();

        mTitle.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        mAuthor.setText("");

        // The activity check is needed because the blurred drawable is built with the activity as
        // context.
        if (mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null) {
            if (mBlurEffectDisabled) {
                mBlurredBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(mLiveDefaultThumb));
            } else {
                mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb,
                        20, 0.0, 0.0, 1.0, 1.0));
            }
        }
        mPurchaseButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the application context, so clearing works even without an attached activity; commit
     * writes synchronously, so the empty value is stored before this method returns.
     */
    private void resetParamsFilenameOfPlayingLive() {
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
        editor.commit();
    }

    /**
     * Only plugin launches publish the playing parameters file name for other apps; a null name
     * clears the shared entry instead.
     */
    private void setParamsFilenameOfPlayingLive() {
        // set playing settings file to cross app communication as plugin
        if (mIsFromPlugin) {
            if (mParamsFilename != null) {
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
                editor.commit();
            } else {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    private void setVolumeBarProgress(int streamVolume) {
        mVolumeBar.setProgress(streamVolume);
    }

    private void setSleepModeIconTopMargin(int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSleepModeIconView.getLayoutParams();
        params.topMargin = marginTop;
        mSleepModeIconView.setLayoutParams(params);
    }

    @Override
    protected void manageIsLiveUI(boolean dataisLive) {
        if (dataisLive) {
            mPager.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mPager.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is ignored, so programmatic progress changes also write to the stream; flags 0
        // sets the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onAdExists(View adView) {
        setSleepModeIconTopMargin(getResources()
                .getDimensionPixelOffset(R.dimen.live_player_sleep_mode_margin_top) +
                getResources().getDimensionPixelOffset(R.dimen.ad_view_height));
    }

    private String formatOffDescription() {
        String content = mLiveOffDescription;
        // When HTML is off, the text is escaped so it shows literally; escaping keeps null as
        // null, which the next check turns into an empty page.
        if (!mLiveOffDescriptionEnabled)
            content = StringEscapeUtils.escapeHtml4(content);

        if (content == null)
            return "";

        // Insert viewport size options.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        // Fills the raw live_html template; the [VIEWPORT], [FONT-FACE], [TITLEFONT] and [CONTENT]
        // placeholders must exist in that resource or the values are silently dropped.
        String template = DataManager.instance().getStringFromResources(R.raw.live_html).replace("[VIEWPORT]", viewport);

        // Insert inline title font css

        String liveTitleFont = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);

        String fontFamilyTitle = String.format("%s\n", Utils.fontFaceCss(mTitleFontName,
                DataManager.instance().getItemsAbsoluteUrl(mTitlefont)));
        template = template.replace("[FONT-FACE]", fontFamilyTitle);
        template = template.replaceAll(Pattern.quote("[TITLEFONT]"), liveTitleFont);

        // Tag each image with the md5 of its url and load it asynchronously
        Pattern p = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        // The matcher scans the original string while edits go into content. Each replaceFirst
        // hits the first unrewritten occurrence, so repeated URLs are handled one after another.
        while (m.find()) {
            String imageHtml = m.group(0);
            String imageUrl = m.group(2);
            // The MD5 of the URL serves as the element id and download key; imageRetrieved uses it
            // to find the image in the page.
            String imageUid = CryptoHelper.toMD5(imageUrl);
            DataManager.instance().getItemPhoto(imageUid, imageUrl, this, -1, -1);
            // Adds the id after the src attribute, then replaces the URL with the id, so <img
            // src="a.png"> becomes <img src="UID" id="UID"> and the WebView does not fetch the
            // remote URL itself.
            content = content.replaceFirst(Pattern.quote(imageHtml), Matcher.quoteReplacement(imageHtml + " id=\"" + imageUid + "\""))
                    .replaceFirst(Pattern.quote(imageUrl), Matcher.quoteReplacement(imageUid));
        }

        return template.replace("[CONTENT]", content);
    }

    @Override
    public void imageRetrieved(final String imageUid, String localPath) {
        if (mLiveDescription != null) {
            String localFileUrl = "file://" + localPath;
            // Locale.US keeps the %d values in ASCII digits whatever the device locale.
            String javascriptFunction = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageUid, localFileUrl, FADE_IN_TIME, -1);
            mLiveDescription.loadUrl(javascriptFunction);
        }
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {

    }
}
