/*
 * Shows the detail page of one podcast sound. It reads the section id, sound id and font size from
 * its arguments and loads the sound from DataManager's detail cache. It then builds the thumbnail,
 * title, optional date, equalizer, player and web view, each styled by per-section Settings.
 * Playback controls follow the shared GBSoundPlayerManager through three LiveData observers bound
 * to the fragment lifecycle. Subscription sounds get a premium sticker, and those that are not the
 * full version also get a restricted overlay.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

/**
 * The fragment to display a sound podcast
 */
public class SoundPodcastDetailFragment extends BaseSoundDetailFragment  implements IDataManager.ImageListener {

    /**
     * Created on every onCreateView, even when the equalizer setting keeps it out of the layout,
     * because updatePlayerStatus calls start or stop on it for every status except the default
     * branch.
     */
    private EqualizatorLayout mEqualizatorLayout;
    /**
     * Assigned only when the sound is available for subscription; configurePremiumSticker relies
     * on that assignment having happened first.
     */
    private PremiumStickerView mPremiumStickerView;

    public SoundPodcastDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Creates a new instance
     *
     * @param sectionId        : section id
     * @param item             : the sound to display
     * @param detailTextFontSize :  text font size
     * @param position         : subsection index
     * @return SoundPodcastDetailFragment
     */
    public static SoundPodcastDetailFragment newInstance(final String sectionId, final GBSound item, final int detailTextFontSize, int position) {
        // Only the sound id goes into the arguments, not the GBSound itself, so recoverBundle has
        // to find the sound again in DataManager's detail cache by that id.
        SoundPodcastDetailFragment soundPodcastDetailFragment = new SoundPodcastDetailFragment();
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putString("sound_id", item.getId());
        args.putInt("text_size", detailTextFontSize);
        args.putInt("subsection_index", position);
        soundPodcastDetailFragment.setArguments(args);
        return soundPodcastDetailFragment;
    }

    /**
     * A null bundle leaves every field unchanged. The other fields are plain copies of the
     * argument values, while mSound is looked up in the cache by mSoundId.
     */
    private void recoverBundle(final Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSoundId = bundle.getString("sound_id");
            mTextFontSize = bundle.getInt("text_size");
            bundle.getInt("subsection_index");
            mSound = (GBSound) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, where getArguments returns what newInstance stored.
        // onCreateView then uses mSound and mSectionId throughout.
        recoverBundle(getArguments());
        configureOpenPhotoInterface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);
        Resources res = GBApplication.getAppResources();

        RelativeLayout mainContent = (RelativeLayout) root.findViewById(R.id.player_page);

        //AD BANNER
        mAdView = (GBAdBannerContainerView) root.findViewById(R.id.ad_view);
        // Only full-version sounds get the ad banner. Restricted previews skip it and instead show
        // the restricted overlay further down.
        if (mSound != null && mSound.isFullVersion()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mScrollView = (ObservableScrollView) root.findViewById(R.id.sound_scrollview);
        // The list background colour for this section is combined with its own per-section opacity
        // before it is applied to the scroll view.
        mScrollView.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        // The player page is sized to the full screen height minus the status bar. For example,
        // 1920 px minus a 63 px status bar gives an 1857 px tall page.
        mainContent.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        res.getDisplayMetrics().heightPixels -
                                res.getDimensionPixelSize(R.dimen.statusbar_height)));

        // SONG THUMBNAIL
        final ImageView thumbnail = (ImageView) root.findViewById(R.id.sound_thumb);
        // The section's default thumbnail bitmap is passed as the fallback image. mSound is
        // dereferenced without a null check from here on, so the cache lookup must have found the
        // sound.
        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), thumbnail,
                DataManager.instance().getSettingsBitmap(
                        Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        //PHOTO ZOOM
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            // The zoom listener is attached only when the thumbnail URL is non-null and non-empty,
            // so there is never a gallery for a missing image.
            thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The per-section diaporama setting is checked on each click, not when the
                    // listener is attached.
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        float dpi = getResources().getDisplayMetrics().density;
                        // Adds the top of the thumbnail to the tops of its three ancestors and
                        // converts the sum from pixels to dp by dividing by density. For example,
                        // (40 + 0 + 100 + 20) px at density 2.0 gives 80. The casts require the
                        // ancestors to be LinearLayout, RelativeLayout and LinearLayout; otherwise
                        // a ClassCastException is thrown.
                        int offsetX = Math.round((v.getTop()
                                + ((LinearLayout) v.getParent()).getTop()
                                + ((RelativeLayout) v.getParent().getParent()).getTop()
                                + ((LinearLayout) v.getParent().getParent().getParent()).getTop()) / dpi);
                        int offsetY = 0;
                        int height = Math.round(v.getHeight() / dpi);
                        int width = 0;

                        // The summed top offset and the thumbnail height, both in dp, are passed
                        // on together with zero for offsetY and width.
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true,
                                offsetX, height, offsetY, width);
                    }
                }
            });
        }

        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            // When cover borders are enabled, the player tint colour at 25% opacity fills the
            // background behind the thumbnail.
            thumbnail.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f));
        }

        // SONG TITLE
        TextView tvTitle = (TextView) root.findViewById(R.id.sound_title);
        tvTitle.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        tvTitle.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        tvTitle.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        tvTitle.setText(mSound.getTitle());

        // SONG DATE
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            // The date view is styled and filled only when the section shows info; otherwise it
            // keeps its layout defaults.
            TextView date = (TextView) root.findViewById(R.id.sound_date);
            date.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
            date.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
            date.setTypeface(DataManager.instance().getTypeface(
                    Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
            date.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));
        }

        LinearLayout llMainContainerEqualizator = (LinearLayout) root.findViewById(R.id.llMainContainerEqualizator);
        mEqualizatorLayout = new EqualizatorLayout(getActivity());
        int colorEqualizator = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float opacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        // The colour is set whether or not the equalizer gets added to the container.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(colorEqualizator, opacity));

        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
            llMainContainerEqualizator.addView(mEqualizatorLayout);
        }

        //PLAYER
        setupPlayer(root);

        //WEBVIEW
        mWebView = (ObservableWebView) root.findViewById(R.id.sound_webview);

        // Starts the controls in the stopped state before any observer fires. This must come after
        // mEqualizatorLayout is created, because the STOPPED branch calls stop on it.
        updatePlayerStatus(PlayerStatus.STOPPED);

        // We observe the GBSoundPlayerManager player state.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this,
                (Observer<PlayerState>) playerState -> {
                    // For the sound currently playing, the full state applies, including duration.
                    // For any other sound, only STOPPED is shown, so playback of another sound
                    // never lights up this page's controls.
                    if (isSongCurrentlyPlayed()) {
                        updatePlayerState(playerState);
                    } else {
                        if (playerState.getStatus() == PlayerStatus.STOPPED) {
                            // If the concerned song is not currently played, only a stopped state is reflected.
                            updatePlayerStatus(playerState.getStatus());
                        }
                    }
                });

        // We observe the GBSoundPlayerManager time progress.
        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(this,
                (Observer<Long>) time -> {
                    // Position updates are ignored unless this page's sound is the one playing.
                    if (isSongCurrentlyPlayed()) {
                        updateProgress(time);
                    }
                });

        // We observe the GBSoundPlayerManager player events.
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this,
                (Observer<SoundEventData>) soundEvent -> {
                    // No check is made here on which sound finished, so any SOUND_FINISHED event
                    // resets this page to stopped.
                    if (soundEvent != null && soundEvent.getEventType() == SoundEventType.SOUND_FINISHED) {
                        updatePlayerStatus(PlayerStatus.STOPPED);
                    }
                });

        if (mSound != null && mSound.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) root.findViewById(R.id.sound_premium_sticker);
            configurePremiumSticker();

            if (!mSound.isFullVersion()) {
                final RestrictedObstrusiveView restrictedMessageContainer = (RestrictedObstrusiveView) root.findViewById(R.id.sound_obstrusive_view);
                restrictedMessageContainer.initUI(mSectionId);

                // The collapsed navbar height is added to the existing top padding. For example,
                // 16 px plus a 56 px navbar gives 72 px.
                restrictedMessageContainer.setPadding(
                        restrictedMessageContainer.getPaddingLeft(),
                        restrictedMessageContainer.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        restrictedMessageContainer.getPaddingRight(),
                        restrictedMessageContainer.getPaddingBottom());

                restrictedMessageContainer.setVisibility(View.VISIBLE);
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll callback is registered only after the view hierarchy exists, because
        // mScrollView and mWebView are assigned in onCreateView.
        setOnScrollCallListener();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, on the mWebView found in onCreateView.
        configureWebView();
        super.onStart();
    }

    private void setupPlayer(View root) {
        // The cast requires the sound_player view in the layout to be a SoundPodcastPlayer.
        mPlayer = (SoundPodcastPlayer) root.findViewById(R.id.sound_player);
        configureSoundPlayerView();
    }

    /**
     * Updates the UI according to the PlayerState object.
     * @param playerState
     */
    private void updatePlayerState(PlayerState playerState) {
        // A null state is ignored. If no sound is currently playing, neither the duration nor the
        // status is updated.
        if (playerState == null) {
            return;
        }
        final PlayerSound playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        if (playerSound != null) {
            updateDuration(playerSound);
            updatePlayerStatus(playerState.getStatus());
        }
    }

    /**
     * Maps each status to the enabled, selected and visible state of the controls and to the
     * equalizer animation. LOADING disables both the button and the seek bar and shows the
     * progress bar, but leaves the content description unchanged. STOPPED keeps play enabled,
     * disables seeking and rewinds the seek bar to 0.
     */
    private void updatePlayerStatus(PlayerStatus status) {
        switch (status) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);

                mEqualizatorLayout.start();
                // While playing, the button acts as pause, so its accessibility label says pause.
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;
            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);

                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);

                mEqualizatorLayout.stop();
                break;
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);

                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            default:
                break;
        }
    }

    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);

        // The opacity comes from the section list settings, not the detail settings, and is
        // applied to a transparent base colour.
        final float transparencyPercent = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(Color.TRANSPARENT, transparencyPercent));
        final int paddingSides = getResources().getDimensionPixelSize(R.dimen.common_padding);
        // The top padding is 10 dp converted to pixels. The sides and bottom use the
        // common_padding dimension.
        final int paddingTop = UiUtils.convertDpToPixel(10.0f);
        mPremiumStickerView.setPadding(paddingSides, paddingTop, paddingSides, paddingSides);
        mPremiumStickerView.setAlignment("center");
    }
}
