/*
 * Shows one live-video section in the classic layout. Display settings for the section are read
 * from Settings into fields, carried through the fragment's argument Bundle so a re-created
 * instance gets them back, and applied to the views in onCreateView. While off air, an HTML
 * description is rendered in a web view from the live_html raw template, and each img tag is
 * rewritten so its picture is fetched through DataManager and faded in by imageRetrieved once the
 * file is ready. The play button or autoplay stops music and opens VideoPlayerActivity on the
 * stream URL, and manageIsLiveUI swaps the player for the off-air content.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements ImageListener so that every image requested in formatOffDescription reports back to
 * imageRetrieved with its hash key and local file path.
 */
public class LiveVideoClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    // --------------------------------------------------------------------------------------------
    // region Members
    // --------------------------------------------------------------------------------------------

    // Constants
    private static final String TAG = LiveVideoClassicFragment.class.getSimpleName();

    // UI
    private ImageView mOffImage;
    protected ImageButton playButton;

    private SCProgressCircle mProgressCircle;
    private RelativeLayout borderContainer;
    private ObservableWebView mLiveDescription;
    private TextView mTitle;
    private View mLivePlayer;

    // Data
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    protected String mTitleFontName;
    private String mLiveTitle;
    private String mLiveOffDescription;

    private int mPlayerTintColor;
    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private int mBorderColor;
    private String mLiveOffBackgroundImage;

    /**
     * Section margins stay zero until loadSettings or recoverBundle sets them.
     */
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    private int mMarginBottom = 0;

    /**
     * Settings are loaded after createBundle(sectionId, -1) and before saveBundle, so the values
     * read for the section are the ones written into the arguments that a re-created instance
     * recovers.
     */
    public static LiveVideoClassicFragment newInstance( final String sectionId ) {
        LiveVideoClassicFragment f = new LiveVideoClassicFragment();
        f.createBundle(sectionId, -1);
        f.loadSettings();
        f.saveBundle();

        return f;
    }

    protected boolean mIsLivePlus = false;

    /**
     * Set when the player was launched and the section has to close once streaming is finished
     */
    private boolean mWasPlaying = false;

    // endregion Members

    // --------------------------------------------------------------------------------------------
    // region Life cycle
    // --------------------------------------------------------------------------------------------

    // Constructor to use when re-creating the object, e.g. in device rotation.
    public LiveVideoClassicFragment() {
        // recoverBundle skips a null Bundle, leaving the field defaults in place.
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle( Bundle b ) {
        super.recoverBundle(b);

        // Sanity checks
        if (b != null) {

            // Missing keys fall back to 0 for margins and the tint and border colors, 1 for
            // opacity, 16 for title size, opaque black for title color and null for strings; each
            // key, including the "isLivePLus" spelling, must match saveBundle.
            mMarginBottom = b.getInt("margin-bottom");
            mMarginTop = b.getInt("margin-top");
            mMarginRight = b.getInt("margin-right");
            mMarginLeft = b.getInt("margin-left");

            mIsLivePlus = b.getBoolean("isLivePLus", false);
            mListBackgroundColor = b.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = b.getFloat("listBackgroundOpacity", 1);
            mBorderColor = b.getInt("borderColor", 0);
            mTitlefont = b.getString("titleFont");
            mTitleSize = b.getInt("titleSize", 16);
            mTitleColor = b.getInt("titleColor", 0xFF000000);
            mTitleFontName = b.getString("titleFontName");
            mLiveTitle = b.getString("liveTitle");
            mLiveOffDescription = b.getString("liveOffDescription");
            mPlayerTintColor = b.getInt("playerTintColor");
            mLiveOffBackgroundImage = b.getString("liveOffBackgroundImage");
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();
        // Values are written into the bundle returned by createOrGetBundle after the superclass
        // has stored its own, then set as the arguments so a re-created fragment can read them
        // back.
        Bundle b = createOrGetBundle();

        b.putInt("margin-bottom", mMarginBottom);
        b.putInt("margin-top", mMarginTop);
        b.putInt("margin-left", mMarginLeft);
        b.putInt("margin-right", mMarginRight);

        b.putBoolean("isLivePLus", mIsLivePlus);
        b.putInt("listBackgroundColor", mListBackgroundColor);
        b.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        b.putInt("borderColor", mBorderColor);
        b.putString("titleFont", mTitlefont);
        b.putInt("titleSize", mTitleSize);
        b.putInt("titleColor", mTitleColor);
        b.putString("titleFontName", mTitleFontName);
        b.putString("liveTitle", mLiveTitle);
        b.putString("liveOffDescription", mLiveOffDescription);
        b.putInt("playerTintColor", mPlayerTintColor);
        b.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);

        setArguments(b);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // Every display value is read again for mSectionId, overwriting whatever recoverBundle
        // restored.
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        mLiveTitle = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription= Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mMarginTop += mNavbar.getNavBarHeight();

        // The layout is attached to the content view given by the superclass, and the lookups
        // below go through rootView.
        inflater.inflate(R.layout.live_video_classic_fragment, getContentView());

        // Banner ad
        mAdView = (GBAdBannerContainerView) rootView.findViewById(R.id.ad_view_top);
        mAdView.initializeAdBanner(mSectionId);

        // Init views
        borderContainer = (RelativeLayout) rootView.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(mListBackgroundColor);
        rootView.findViewById(R.id.cell_border_top).setBackgroundColor(mBorderColor);
        rootView.findViewById(R.id.cell_border_left).setBackgroundColor(mBorderColor);
        rootView.findViewById(R.id.cell_border_right).setBackgroundColor(mBorderColor);
        rootView.findViewById(R.id.cell_border_bottom).setBackgroundColor(mBorderColor);
        mTitle = (TextView) rootView.findViewById(R.id.live_title);
        mTitle.setTextColor(mTitleColor);
        mTitle.setTextSize(mTitleSize);
        mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
        mTitle.setText(mLiveTitle);

        mOffImage = (ImageView) rootView.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        playButton = (ImageButton) rootView.findViewById(R.id.live_player_play_button);
        // MULTIPLY blends the play icon with the section's player tint color.
        playButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);
        mProgressCircle = (SCProgressCircle) rootView.findViewById(R.id.live_progress_circle);

        // Live off description
        mLiveDescription = (ObservableWebView) rootView.findViewById(R.id.live_off_description);
        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());
        // JavaScript must stay on because imageRetrieved fades images in by calling the page's
        // fadeIn function through a javascript: URL.
        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        // setMixedContentMode exists only from API 21 onward, hence the version check.
        if ( Utils.hasLollipop_API21() ) {
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Progress circle settings
        mProgressCircle.initUI(
                UiUtils.addOpacity(mPlayerTintColor, 0.15F),
                UiUtils.addOpacity(mPlayerTintColor, 0.4F), mPlayerTintColor,
                getResources().getDimensionPixelSize(R.dimen.live_progress_width));
        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mLivePlayer = rootView.findViewById(R.id.live_player);
        // Add listeners
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPlayer();
                SleepModeStoreDispatcher.INSTANCE.stopTimer();
            }
        });

        // Building the HTML here also starts the image downloads, so imageRetrieved can be called
        // once the page has been loaded.
        mLiveDescription.loadDataWithBaseURL(
                GBLinksManager.getAppBaseURL(),
                formatOffDescription(),
                "text/html",
                "UTF-8",
                null);


        // Adjust player size on small screens
        float density = getResources().getDisplayMetrics().density;
        // A zero density would break the division below, so it is treated as 1.
        if (density == 0){
            density = 1;
        }
        // The screen height is turned into dp, for example 1440 px at density 3 gives 480 dp,
        // which is under 530 and shrinks the circle, while 1600 px gives 533 dp and keeps the
        // layout size.
        int heightDp = (int) (UiUtils.getScreenDimensions(getActivity()).y / density);
        if (heightDp < 530) {
            int newSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            // The dimension is already read in pixels, so it is applied as is.
            params.height = newSize;
            params.width = newSize;
            mProgressCircle.setLayoutParams(params);
        }

        // With autoplay on, the player opens as soon as the view is built, without a tap.
        if (Settings.getGbsettingsSectionsAutoplay(mSectionId)) {
            launchPlayer();
        }

        return rootView;
    }

    private void launchPlayer() {
        // mWasPlaying is set only when the section is configured to close after streaming, and
        // onStart reads it to finish the activity.
        if ( Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId) ) {
            mWasPlaying = true;
        }

        // Music playback is stopped before the video activity starts.
        Utils.stopMusicService();

        Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
        // The stream URL, the player choice and the live flag are passed to VideoPlayerActivity as
        // extras.
        i.putExtra("player_url", Settings.getGbsettingsSectionsStreamurlandroid(mSectionId));
        i.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
        i.putExtra("is_live", true);
        startActivity(i);
    }

    /**
     * Formats the live description data through the live.html template to be displayed.
     *
     * @return the HTML formatted live description
     */
    private String formatOffDescription() {

        // Escape the description unless the flag allows it as HTML
        boolean testString = mLiveOffDescriptionEnabled;
        // escapeHtml4 returns null for null input, so the null check below still catches a missing
        // description whether or not it was escaped.
        String data = mLiveOffDescription;
        if (!testString) {
            data = StringEscapeUtils.escapeHtml4(data);
        }

        if (data == null) {
            // With no description the web view is given an empty page and the template is never
            // read.
            return "";
        }

        // Retrieve html template
        String template = DataManager.instance().getStringFromResources(R.raw.live_html);

        // Meta viewport
        template = template.replace(
                "[VIEWPORT]",
                String.format(
                        "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                        "device-width"));

        // Font css
        String fontCss = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);

        // Font face
        String fontFace = Utils.fontFaceCss(mTitleFontName,
                DataManager.instance().getItemsAbsoluteUrl(mTitlefont));
        fontFace = String.format("%s\n", fontFace);
        // Every [TITLEFONT] placeholder gets the title font CSS, and [FONT-FACE] gets the
        // font-face rule pointing at the font's absolute URL.
        template = template.replace("[FONT-FACE]", fontFace).replaceAll(Pattern.quote("[TITLEFONT]"), fontCss);

        // Lazy loading
        Pattern imgPattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.DOTALL);
        Matcher imageMatches = imgPattern.matcher(data);
        // The matcher scans the original description while the edits go into the copy in data, so
        // rewriting tags does not disturb the search.
        while (imageMatches.find()) {
            String img = imageMatches.group(0);
            String imgUrl = imageMatches.group(2);

            // Replace url with md5 for processing
            String key = CryptoHelper.toMD5(imgUrl);
            // The image is requested under its hash key with -1 for both sizes, and the result
            // arrives later in imageRetrieved.
            DataManager.instance().getItemPhoto(key, imgUrl, this, -1, -1);
            // The tag gets an id equal to the key and its URL is swapped for the key, so the
            // example becomes <img class="a" src="KEY" id="KEY"> and the page can find it when
            // fadeIn runs.
            data = data.replaceFirst(Pattern.quote(img), Matcher.quoteReplacement(img + " id=\"" + key + "\""))
                    .replaceFirst(Pattern.quote(imgUrl), key);
        }

        String html = template.replace("[CONTENT]", data);
        // The whole generated page is written to the log through GBLog.bigString.
        GBLog.bigString(TAG, new StringBuilder(html));
        return html;
    }

    @Override
    public void imageRetrieved( String key, String path ) {
        GBLog.i(TAG, "Image retrieved " + path);
        // images are loaded with lazy loading -- then shown with a fade in
        // effect
        if (mLiveDescription != null) {
            String imgUrl = "file://" + path;
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", key, imgUrl,
                    LiveClassicFragment.FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mLiveDescription.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        // Coming back from the player with the close setting on and mWasPlaying set, the host
        // activity is finished, and getActivity() is checked first because it can be null.
        super.onStart();
        // close the fragment if needed
        if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId) && mWasPlaying
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        // When live, the player and title are shown and the description and off image are made
        // INVISIBLE; when off, the player and title are GONE and the off-air content is shown. In
        // both cases the content view is padded by the nav bar height.
        if ( isLive ) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            Resources res = GBApplication.getAppContext().getResources();
            int borderWidth = res.getDimensionPixelOffset(R.dimen.common_cell_border_width);
            // Only in live mode does the border container get padding equal to
            // common_cell_border_width on each side; off air the padding is cleared.
            borderContainer.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        } else {
            mLivePlayer.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            borderContainer.setPadding(0, 0, 0, 0);
        }
    }
    // endregion Life cycle
}
