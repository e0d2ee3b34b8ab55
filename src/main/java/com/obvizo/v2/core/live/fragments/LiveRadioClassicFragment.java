/*
 * Shows a live radio section: while live, a styled title and a play button with a spinning
 * progress circle, a loading indicator and an equalizer; while off, an HTML description in a
 * WebView over a background image. loadSettings reads per-section styling from Settings,
 * saveBundle writes it into the fragment arguments and recoverBundle reads it back, so newInstance
 * calls them in that order. onCreateView builds and styles the views, loads the description page
 * and subscribes to the shared GBSoundPlayerManager state, which drives updatePlayerStatus.
 * Description images are fetched asynchronously and swapped into the page by imageRetrieved.
 */
package com.obvizo.v2.core.live.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements IDataManager.ImageListener so that DataManager can report back each description image
 * requested in formatOffDescription.
 */
public class LiveRadioClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    private static final String TAG = LiveRadioClassicFragment.class.getSimpleName();

    // Intent
    // - general
    protected boolean mIsLivePlus;

    // - cells borders
    private int mMarginLeft;
    /**
     * mMarginTop also has the nav bar height added to it in onCreateView.
     */
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private int mBorderColor;

    // - title
    private TextView mTitle;
    protected String mTitlefont;
    protected int mTitleSize;
    protected int mTitleColor;
    protected String mTitleFontName;
    private String mLiveTitle;

    // - header image
    private String mLiveOffBackgroundImage;
    private ImageView mOffImage;

    // - player
    protected ProgressBar mLoadingIndicator;
    protected ImageButton mPlayButton;
    private SCProgressCircle mProgressCircle;
    private EqualizatorLayout mEqualizatorLayout;

    // - live off
    private ObservableWebView mLiveDescription;
    private String mLiveOffDescription;
    private int mPlayerTintColor;
    private View mLivePlayer;

    /**
     * Keys must match those written in saveBundle exactly, including the "isLivePLus" spelling.
     * Missing keys fall back to these values: opacity 1.0, title size 16, opaque black title
     * color; margins and the player tint default to 0.
     */
    protected void recoverBundle(Bundle bundle){
        super.recoverBundle(bundle);
        // A fragment with no arguments yet passes null here, so every field keeps its Java
        // default.
        if(bundle!=null) {
            mMarginBottom = bundle.getInt("margin-bottom");
            mMarginTop = bundle.getInt("margin-top");
            mMarginRight = bundle.getInt("margin-right");
            mMarginLeft = bundle.getInt("margin-left");
            mIsLivePlus = bundle.getBoolean("isLivePLus", false);
            mListBackgroundColor = bundle.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = bundle.getFloat("listBackgroundOpacity", 1.0f);
            mBorderColor = bundle.getInt("borderColor", 0);
            mTitlefont = bundle.getString("titleFont");
            mTitleSize = bundle.getInt("titleSize", 16);
            mTitleColor = bundle.getInt("titleColor", 0xFF000000);
            mTitleFontName = bundle.getString("titleFontName");
            mLiveTitle = bundle.getString("liveTitle");
            mLiveOffDescription = bundle.getString("liveOffDescription");
            mPlayerTintColor = bundle.getInt("playerTintColor");
            mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
        }
    }

    /**
     * Fills the bundle from createOrGetBundle with the current field values and sets it as the
     * arguments, so the values survive recreation through recoverBundle.
     */
    protected void saveBundle(){
        super.saveBundle();
        Bundle bundle = createOrGetBundle();
        bundle.putInt("margin-bottom", mMarginBottom);
        bundle.putInt("margin-top", mMarginTop);
        bundle.putInt("margin-left", mMarginLeft);
        bundle.putInt("margin-right", mMarginRight);
        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putInt("listBackgroundColor", mListBackgroundColor);
        bundle.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        bundle.putInt("borderColor", mBorderColor);
        bundle.putString("titleFont", mTitlefont);
        bundle.putInt("titleSize", mTitleSize);
        bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);
        bundle.putString("liveTitle", mLiveTitle);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        setArguments(bundle);
    }

    public LiveRadioClassicFragment() {
        super();
        // The null guard in recoverBundle covers the case where no arguments are set yet.
        recoverBundle(getArguments());
    }

	public static LiveRadioClassicFragment newInstance(String sectionToken) {
        LiveRadioClassicFragment fragment = new LiveRadioClassicFragment();
		// createBundle gets the token first. loadSettings looks up every value by mSectionId, and
		// saveBundle must follow loadSettings so that it stores the loaded values rather than
		// defaults.
		fragment.createBundle(sectionToken, -1);
        fragment.loadSettings();
        fragment.saveBundle();
		return fragment;
	}

    @Override
    public void loadSettings() {
        super.loadSettings();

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
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The top margin is shifted by the nav bar height so that it is measured below the bar.
        mMarginTop += mNavbar.getNavBarHeight();

        // Top padding keeps the inflated content from sitting under the nav bar.
        getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        // The two-argument inflate attaches the layout to the content view, which is why the
        // rootView lookups below find its children.
        inflater.inflate(R.layout.live_radio_classic_fragment, getContentView());

        mAdView = (GBAdBannerContainerView) rootView.findViewById(R.id.ad_view_top);
        mAdView.initializeAdBanner(mSectionId);

        ((RelativeLayout) rootView.findViewById(R.id.border_container)).setBackgroundColor(mListBackgroundColor);

        // All four cell borders share mBorderColor.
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

        mPlayButton = (ImageButton) rootView.findViewById(R.id.live_player_play_button);
        // MULTIPLY tints the button image by multiplying each pixel with the section's player
        // tint.
        mPlayButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mProgressCircle = (SCProgressCircle) rootView.findViewById(R.id.live_progress_circle);

        mLoadingIndicator = (ProgressBar) rootView.findViewById(R.id.live_player_loading_indicator);
        // mutate() gives this ProgressBar its own drawable state, so the color filter does not
        // spread to other views sharing the same drawable.
        mLoadingIndicator.getIndeterminateDrawable().mutate().setColorFilter(mPlayerTintColor, PorterDuff.Mode.MULTIPLY);

        mLiveDescription = (ObservableWebView) rootView.findViewById(R.id.live_off_description);

        mLiveDescription.setWebChromeClient(new CustomWebChromeClient());

        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A transparent background lets the views behind the WebView show through.
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);

        // The circle gets three shades of the tint, at 15%, 40% and full opacity, plus a stroke
        // width read from dimens.
        mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f), UiUtils.addOpacity(mPlayerTintColor, 0.4f), mPlayerTintColor,
                getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        mLiveDescription.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Utils.hasLollipop_API21()) {
            mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mLivePlayer = rootView.findViewById(R.id.live_player);

        // The click only forwards the section id. The button's look changes later, when the player
        // state LiveData reports back.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePlayButton(mSectionId);
            }
        });


        // The app base URL becomes the page origin, so relative links in the template resolve
        // against it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mEqualizatorLayout = (EqualizatorLayout) rootView.findViewById(R.id.equalizator_layout);
        // The equalizer color is the configured color with the configured opacity applied.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId), Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));

        // INVISIBLE rather than GONE keeps the equalizer's layout space. updatePlayerStatus checks
        // the same setting before starting or stopping it.
        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.INVISIBLE);
        }
        
        // Resize player when little screen
        float scale = getResources().getDisplayMetrics().density;
        // Guards the division below against a zero density.
        if(scale == 0.0f) {
        	scale = 1.0f;
        }
        
		// Treats the y value as pixels and divides by density to get dp. For example, 1280 px at
		// density 2.5 gives 512 dp, which is under 530 and shrinks the player; 1920 px at density
		// 3.0 gives 640 dp and leaves it alone.
		int dpHeight = (int) (UiUtils.getScreenDimensions(getActivity()).y / scale);
		
		if(dpHeight < 530) {
			int newSize = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
			RelativeLayout.LayoutParams playerParameters = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
			// The dimension is already read in pixels, so it is applied as is.
			playerParameters.height = newSize;
			playerParameters.width = newSize;
			mProgressCircle.setLayoutParams(playerParameters);
		}

        // The observer is bound to this fragment's lifecycle. The state is shared by every
        // section, so it only counts when this section owns the current playlist; otherwise the UI
        // is shown as STOPPED.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(@Nullable PlayerState playerState) {
                if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(playerState.getStatus());
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });


        return rootView;
    }

    /**
     * Maps a player status onto the button, circle, loading indicator, equalizer and accessibility
     * text. PLAYING shows a pause control; LOADING disables the button and shows the indicator;
     * any other status shows an enabled play control.
     */
    private void updatePlayerStatus(PlayerStatus playerStatus) {
        if (playerStatus == PlayerStatus.PLAYING) {
            // Checking first avoids restarting a circle that is already spinning when the same
            // status is delivered again.
            if (!mProgressCircle.isSpinning()) {
                mProgressCircle.spin();
            }

            mPlayButton.setSelected(true);
            mPlayButton.setEnabled(true);
            mLoadingIndicator.setVisibility(View.INVISIBLE);

            if(Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }

            // While playing, the button acts as pause, so its spoken description says so.
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
        } else {
            mProgressCircle.stopSpinning();
            mPlayButton.setSelected(false);

            if(Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }

            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());

            if(playerStatus == PlayerStatus.LOADING) {
                GBLog.d(TAG, "Is loading");
                mPlayButton.setEnabled(false);
                mLoadingIndicator.setVisibility(View.VISIBLE);
            } else {
                GBLog.d(TAG, "Not loading");
                mPlayButton.setEnabled(true);
                mLoadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the HTML page for the off description from the raw live_html template. It fills the
     * viewport, font-face, title CSS and content placeholders, and rewrites each img tag so its
     * image can be loaded asynchronously. Returns "" when there is no description.
     */
    private String formatOffDescription(){

        String html;
        String content = mLiveOffDescription;

        // When the description is not enabled as HTML, it is escaped so that any markup shows as
        // literal text. escapeHtml4 passes null through, so the null check below still applies.
        if(!mLiveOffDescriptionEnabled) {
            content =  StringEscapeUtils.escapeHtml4(content);
        }

        if (content == null) {
            return "";
        }

        html = DataManager.instance().getStringFromResources(R.raw.live_html).replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        String titleCss = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
        // Pattern.quote makes replaceAll treat "[TITLEFONT]" literally, since brackets would
        // otherwise form a character class.
        html = html.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont)))).replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);

        // Group 1 is everything from "<img" to the first src=", group 2 is the source URL and
        // group 3 its closing quote. DOTALL lets a tag span lines.
        Pattern pattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        // The matcher scans the unmodified description while the edits go into content, so
        // rewritten tags are never matched again.
        while(matcher.find()){
            String tag = matcher.group(0);
            String src = matcher.group(2);

            // The MD5 of the source URL is both the request token and the img id, which lets
            // imageRetrieved find the element again.
            String token = CryptoHelper.toMD5(src);

            DataManager.instance().getItemPhoto(token, src, this, -1, -1);

            // For example, <img src="a.jpg" becomes <img src="a.jpg" id="T", and the next step
            // turns the first occurrence of a.jpg into T, giving src="T" until the real image
            // arrives.
            String tagEdited = tag + " id=\"" + token + "\"";
            // quoteReplacement stops a "$" or backslash in the tag from being read as a group
            // reference.
            content = content.replaceFirst(Pattern.quote(tag), Matcher.quoteReplacement(tagEdited));

            content = content.replaceFirst(Pattern.quote(src), token);
        }

        html = html.replace("[CONTENT]", content);

        return html;
    }

    @Override
    public void imageRetrieved(String token, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);

        // The view may not have been created when the callback arrives, in which case the image is
        // dropped.
        if (mLiveDescription != null) {
            // Locale.US keeps the %d numbers in ASCII digits, as the JavaScript call expects.
            String url = String.format(Locale.US, "javascript:%s('%s', '%s', %d, %d);",
                    "fadeIn", token, "file://" + imagePath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mLiveDescription.loadUrl(url);
        }
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        if (isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mLivePlayer.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }

}
