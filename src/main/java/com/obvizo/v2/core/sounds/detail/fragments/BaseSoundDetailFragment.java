/*
 * Renders a sound's HTML body in a web view and drives a player bar for it, for use as a base by
 * sound detail screens. Subclasses set mSound, mSoundId, mSectionId and the views, then call
 * configureOpenPhotoInterface before configureWebView, because the web view registers the bridge
 * that the first call builds. Body images are fetched after the page loads and come back through
 * imageRetrieved, which injects each one with JavaScript. Player buttons hand off to
 * GBSoundPlayerManager using the playlist of a hosting SoundContainer activity. Playback position
 * comes in through updateDuration and updateProgress, and scroll offsets are passed up to the host
 * activity.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Point;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Serves as the image callback for DataManager requests and as the scroll listener of the
 * observable scroll view.
 */
public class BaseSoundDetailFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    private static final String TAG = BaseSoundDetailFragment.class.getSimpleName();
    /**
     * Fade duration handed to the page's fadeIn script for every loaded image.
     */
    public static final Integer FADE_IN_TIME = 100;
    public SoundPodcastPlayer mPlayer;
    public OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    public ObservableWebView mWebView;
    public ObservableScrollView mScrollView;
    public GBSound mSound;
    public String mSoundId;
    public String mSectionId;
    /**
     * Position of mSoundId in the host's song list, set in configureSoundPlayerView; it stays 0
     * when no entry matches, and rewind and forward step from it.
     */
    public int mSoundIndex = 0;
    /**
     * Forwarded unchanged to GBSound.formatHtml when the page HTML is built.
     */
    public Integer mTextFontSize = -1;
    public GBAdBannerContainerView mAdView;
    public String htmlContent;
    public String mHeaderImageId;
    public ImageButton mPlayButton;
    public SeekBar mSeekBar;
    public TextView mStart, mEnd;
    public ProgressBar mProgressBar;
    /**
     * Cleared while the user drags the seek bar so updateProgress does not move the thumb under
     * their finger, and set again on release.
     */
    public boolean mUpdateSeekbar = true;

    public int mPaddingLeft = 8;
    public int mPaddingRight = 8;


    /**
     * The hosting activity must implement this, otherwise getSoundActivity returns null and the
     * player buttons do nothing.
     */
    public interface SoundContainer {
        public String getPlaylistID();

        public List<PlayerSound> getAvailableSongs();
    }

    /**
     * mScrollView must already be assigned; afterwards onScroll receives its offsets.
     */
    public void setOnScrollCallListener() {
        mScrollView.addOnScrollChangedCallback(this);
    }

    /**
     * Builds the id-to-URL map that the GalleryPicture bridge uses to open photos. The
     * LinkedHashMap keeps insertion order, so a header entry comes before the body images; a
     * repeated image id replaces the URL but keeps its first position.
     */
    public void configureOpenPhotoInterface() {

        // Map of photo ids to photo URLs
        LinkedHashMap<String, String> photos = new LinkedHashMap<>();
        //first add the header image then the body images
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            mHeaderImageId = mSound.getImageIdFromThumbnail();
            // Only when no usable id comes from the thumbnail is the thumbnail URL stored under
            // the fixed key header, with mHeaderImageId pointing at that key.
            if (!Utils.isStringValid(mHeaderImageId)) {
                GBItemPhoto headerPicture = new GBItemPhoto("thumb", mSound.getOriginalThumbnail());
                photos.put("header", headerPicture.getUrl());
                mHeaderImageId = "header";
            }
        }
        if (mSound != null) {
            if (mSound.getImages() != null && mSound.getImages().size() != 0) {
                for (int index = 0; index < mSound.getImages().size(); index++) {
                    if (mSound.getImages().get(index) != null) {
                        photos.put(mSound.getImages().get(index).getId(), mSound.getImages().get(index).getUrl());
                    }
                }
            }
        }

        // The bridge gets this map and this fragment; it has to exist before configureWebView
        // registers it.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), photos, this);
    }

    public void configureWebView() {
        htmlContent = mSound.formatHtml(mSectionId, mTextFontSize);
        // Read once here; its width is the requested width for every body image fetched after the
        // page loads.
        Point point = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            // onPageFinished can fire more than once, so this flag limits the image requests to
            // the first completion.
            private boolean imagesRequested = false;

            //JavaScript interface needed for inline videos interactions
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Must match the names given to addJavascriptInterface further down.
                return new String[]{"GalleryPicture", "VideoHTML5"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Strip the image URLs from the HTML and request each image once
                List<GBItemPhoto> imageList = mSound.getImages();
                if (imageList != null && !imagesRequested) {
                    for (GBItemPhoto photo : imageList) {
                        // Pattern.quote makes characters such as ? and . in the URL match
                        // literally; only the stored htmlContent string changes, not the page
                        // already shown.
                        htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");

                        // Each result arrives later in imageRetrieved, keyed by the photo id.
                        DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), BaseSoundDetailFragment.this, point.x, 10);

                    }
                    imagesRequested = true;
                }

                // Runs on every page completion, unlike the image requests above.
                Utils.handleDetailIframes(mWebView, mSectionId);

                super.onPageFinished(view, url);
            }

            // Always returns true, so the WebView never navigates by itself. Internal app links go
            // to GBLinksManager; any other URL opens in the internal browser with an animation
            // chosen from a section context; null or empty URLs are simply consumed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {

                if (url != null && !url.isEmpty()) {
                    try {

                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        } else {
                            NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
                            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
                        }

                    } catch (Exception e) {
                        // A failing link is only logged, and the URL is still reported as handled.
                        GBLog.w(TAG, e.getMessage());
                    }
                }

                return true;
            }

        });

        WebSettings webViewSettings = mWebView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setAllowFileAccess(true);

        //Add the javascript interface
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Loaded from a string with the app base URL, so relative URLs inside the HTML resolve
        // against that base.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        mWebView.setBackgroundColor(0x01000000);

        // Block active mixed content
        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Binds the player bar views, sets button states and wires the listeners; mPlayer, mSoundId
     * and mSound must be set first.
     */
    public void configureSoundPlayerView() {

        mPlayer.initUI(getActivity(), Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = (ImageButton) mPlayer.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) mPlayer.findViewById(R.id.player_progress);
        mStart = (TextView) mPlayer.findViewById(R.id.player_start);
        mEnd = (TextView) mPlayer.findViewById(R.id.player_end);
        ImageButton rewindButton = (ImageButton) mPlayer.findViewById(R.id.player_rewind);
        rewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        ImageButton forwardButton = (ImageButton) mPlayer.findViewById(R.id.player_forward);
        forwardButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        // Rewind and forward are disabled at the ends of the host's list, while their click
        // handlers still wrap around.
        rewindButton.setEnabled(!isFirstSong());
        forwardButton.setEnabled(!isLastSong());
        final SoundContainer containerActivity = getSoundActivity();
        if (containerActivity != null && containerActivity.getAvailableSongs() != null) {
            for (int i = 0; i < containerActivity.getAvailableSongs().size(); i++) {
                // Matching here ignores case, whereas isFirstSong and isLastSong compare ids with
                // equals.
                if (mSoundId.equalsIgnoreCase(containerActivity.getAvailableSongs().get(i).getId())) {
                    mSoundIndex = i;
                    break;
                }
            }
        }

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SoundContainer containerActivity = getSoundActivity();
                if (containerActivity != null) {
                    // Wraps to the last song: with mSoundIndex 0 and 5 songs the index becomes 4.
                    int currentIndex = mSoundIndex - 1;
                    if (currentIndex < 0)
                        currentIndex = containerActivity.getAvailableSongs().size() - 1;

                    GBSoundPlayerManager.INSTANCE.playByIndexPlaylist(currentIndex, mSectionId, containerActivity.getPlaylistID(),
                            containerActivity.getAvailableSongs(), getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SoundContainer containerActivity = getSoundActivity();
                if (containerActivity != null) {
                    // Wraps to the first song: with mSoundIndex 4 and 5 songs, 5 is out of range
                    // so the index becomes 0.
                    int currentIndex = mSoundIndex + 1;
                    if (currentIndex >= containerActivity.getAvailableSongs().size())
                        currentIndex = 0;

                    GBSoundPlayerManager.INSTANCE.playByIndexPlaylist(currentIndex, mSectionId, containerActivity.getPlaylistID(),
                            containerActivity.getAvailableSongs(), getActivity() instanceof BookmarkDetailActivity);
                }

            }
        });

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundContainer containerActivity = getSoundActivity();
                if (containerActivity != null) {
                    // Starts the host's playlist at this fragment's sound; the last flag is true
                    // only when hosted by BookmarkDetailActivity.
                    GBSoundPlayerManager.INSTANCE.playPlaylist(mSectionId, containerActivity.getPlaylistID(),
                        containerActivity.getAvailableSongs(), mSoundId, getActivity() instanceof BookmarkDetailActivity);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int currentDuration, boolean fromUser) {
                // Progress is in milliseconds, so 125000 appears as 125 elapsed seconds; this
                // fires for user drags and for updateProgress alike.
                mStart.setText(DateUtils.formatElapsedTime(currentDuration / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only on release, in the same millisecond units as the max set
                // in updateDuration.
                GBSoundPlayerManager.INSTANCE.seekTo(seekBar.getProgress());
                mUpdateSeekbar = true;
            }
        });
    }

    public void updateProgress(long currentDuration) {
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) currentDuration);
            mStart.setText(DateUtils.formatElapsedTime(currentDuration / 1000));
        }
    }

    public void updateDuration(PlayerSound playerSound) {
        if (playerSound != null) {
            int duration = (int) playerSound.getDuration();
            // The seek bar's max is the duration in milliseconds, matching updateProgress and
            // seekTo.
            mSeekBar.setMax(duration);
            mEnd.setText(DateUtils.formatElapsedTime((int) (playerSound.getDuration() / 1000)));

        }
    }

    /**
     * Returns false when detached. A null argument falls back to the sound the manager is playing
     * now, and the result is true only when that id exactly equals mSoundId.
     */
    public boolean isSongCurrentlyPlayed(PlayerSound playerSoundToCheck) {
        //Check if the fragment is attached to an Activity
        FragmentActivity activity = getActivity();
        if (activity == null)
            return false;

        boolean currentlyPlayed = false;
        PlayerSound sound = playerSoundToCheck;
        if (sound == null) {
            sound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        }
        if (sound != null && sound.getId().contentEquals(mSoundId)) {
            currentlyPlayed = true;
        }
        return currentlyPlayed;
    }

    public boolean isSongCurrentlyPlayed() {
        return isSongCurrentlyPlayed(null);
    }

    /**
     * DataManager calls this for each image requested in onPageFinished; it invokes the page's
     * fadeIn with the image id, a file URL of the stored copy, FADE_IN_TIME, -1, and 1 when the
     * section's DisableDiaporama setting is on, else 0.
     */
    @Override
    public void imageRetrieved(String imageId, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    imageId, "file://" + imagePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Relays the offsets to whichever of the three host activity types is attached; any other
        // host gets nothing.
        if (getActivity() instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity) getActivity()).onScroll(l, t);
        }
    }

    /**
     * True only when attached to an activity that implements SoundContainer.
     */
    public boolean isActivityValid() {
        return getActivity() != null && getActivity() instanceof SoundContainer;
    }

    public SoundContainer getSoundActivity() {
        return isActivityValid() ? (SoundContainer) getActivity() : null;
    }

    public int getScrollViewScrollY() {
        return mScrollView.getScrollY();
    }

    public GBSound getSound() {
        return mSound;
    }

    public int getWebViewTop() {
        // Top of the web view measured in its grandparent: the parent's top plus the web view's
        // top inside it; the parent must be a LinearLayout or the cast throws.
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop();
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * False when the host is no SoundContainer; otherwise compares the first song's id with the
     * current sound's id.
     */
    public boolean isFirstSong() {
        return isActivityValid() && getSoundActivity().getAvailableSongs().get(0).getId().equals(getSound().getId());
    }

    /**
     * Same test as isFirstSong, against the last entry of the host's list.
     */
    public boolean isLastSong() {
        return isActivityValid() && getSoundActivity().getAvailableSongs().get(getSoundActivity().getAvailableSongs().size() - 1).getId().equals(getSound().getId());
    }

}
