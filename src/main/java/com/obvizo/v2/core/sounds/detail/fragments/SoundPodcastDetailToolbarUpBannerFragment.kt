/*
 * Shows the detail screen for one sound, with the player, title, date, thumbnail, web content and
 * a banner ad. newInstance packs the section id, sound id, text size and subsection index into
 * arguments; onCreate reads them back and loads the sound from the DataManager detail cache.
 * onViewCreated then binds the views, applies per-section Settings for fonts, colours and
 * visibility, and shows a premium sticker and a restricted overlay for subscription-only sounds.
 * Three GBSoundPlayerManager LiveData streams drive the player controls, and they mostly act only
 * while this sound is the one being played.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.data.Settings

class SoundPodcastDetailToolbarUpBannerFragment() : BaseSoundDetailFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = arguments?.getString("section_id")
        // The subsection index is only required to be present, it is not stored
        arguments?.getInt("subsection_index")!!
        mSoundId = arguments?.getString("sound_id")
        // getInt returns 0 for a missing key, so this !! throws only when the fragment has no
        // arguments at all, for example when it was built without newInstance.
        mTextFontSize = arguments?.getInt("text_size")!!
        // The cast throws if the cache returns null or a non-GBSound for this id, so the sound
        // must already be cached under its id before the fragment is created.
        mSound = DataManager.instance().getItemFromCacheForDetails(mSoundId) as GBSound
        configureOpenPhotoInterface()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(com.obvizo.lgm2016.R.layout.sound_podcast_detail_toolbarup_banner_fragment, container, false)

        val container = rootView?.findViewById<RelativeLayout>(com.obvizo.lgm2016.R.id.view_main_container)

        // With an opaque navbar, the container's top margin is set to the collapsed navbar height
        // so content starts below the bar. The cast assumes the container's layout params are
        // LinearLayout params and throws otherwise.
        if (!NavbarUtils.isNavbarTransparent(mSectionId)) {
            val gvsParams = container?.layoutParams as LinearLayout.LayoutParams
            gvsParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
            container?.layoutParams = gvsParams
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBaseViews()
        // Sounds available by subscription always get the sticker; only those without the full
        // version also get the restricted overlay on top.
        if (mSound!= null && mSound!!.isAvailableForSubscription) {
            configurePremiumSticker()
            if (!mSound!!.isFullVersion) {
                requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).initUI(mSectionId)
                // Push the restricted overlay below the collapsed navbar
                requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).setPadding(requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).paddingLeft, requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId), requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).paddingRight, requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).paddingBottom);
                requireView().findViewById<RestrictedObstrusiveView>(R.id.view_sound_obstrusive_view).visibility = View.VISIBLE
            }
        }
        // LiveData delivers to observers only once the fragment reaches STARTED. The callbacks
        // therefore run after the player setup below has completed in this method.
        initObservers()
        // The detail list background colour is combined with the section's opacity setting and
        // applied to the scroll view.
        mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)))
        configureSoundImageDisplay()
        requireView().findViewById<GBTextView>(R.id.view_sound_title).setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
        requireView().findViewById<GBTextView>(R.id.view_sound_title).text = mSound?.title
        // The date is shown only when the section's show-info setting is on; otherwise the date
        // view keeps its layout defaults.
        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)){
            requireView().findViewById<GBTextView>(R.id.view_sound_date).setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            requireView().findViewById<GBTextView>(R.id.view_sound_date).text = if(mSound != null)  mSound?.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound?.date) else null
        }
        configureSoundPlayerView()
        configureWebView()
        setOnScrollCallListener()
    }

    private fun initBaseViews() {
        // These views must be bound before anything else in onViewCreated uses mScrollView,
        // mAdView or mPlayer.
        mScrollView = requireView().findViewById(R.id.view_scrollview)
        mWebView = requireView().findViewById(R.id.view_webview)
        mAdView = requireView().findViewById(R.id.ad_view)
        // The banner ad is initialised only for full-version sounds, so restricted sounds leave
        // the ad view untouched.
        if(mSound!= null && mSound!!.isFullVersion) mAdView.initializeAdBanner(mSectionId)
        mPlayer = requireView().findViewById(R.id.view_sound_player)
    }

    private fun initObservers() {
        GBSoundPlayerManager.playerStateLiveData.observe(this){ playerState ->
            if (isSongCurrentlyPlayed()) {
                updatePlayerState(playerState)
            } else if (playerState.status == PlayerStatus.STOPPED) {
                updatePlayerStatus(playerState.status)
            }
        }

        GBSoundPlayerManager.currentSoundPositionMillis.observe(this) { position ->
            if (isSongCurrentlyPlayed()) {
                // The !! throws if the manager ever posts a null position.
                updateProgress(position!!)
            }
        }

        GBSoundPlayerManager.soundEventDispatcherLiveData.observe(this) { event ->
            if (event != null) {
                // Only SOUND_FINISHED matters here, and it resets the controls the same way a
                // STOPPED status does.
                when (event.eventType) {
                    SoundEventType.SOUND_FINISHED -> {
                        updatePlayerStatus(PlayerStatus.STOPPED)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun configureSoundImageDisplay() {
        val hasImage = Utils.isStringValid(mSound!!.originalThumbnail)
        // Without a valid thumbnail URL, the image view is hidden and no loading, border or click
        // handling is set up.
        if (!hasImage) {
            requireView().findViewById<ImageView>(R.id.view_sound_thumb).visibility = View.GONE
            return
        }
        // When cover borders are enabled, the player tint colour at 25% opacity is used as the
        // thumbnail background behind the image.
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) requireView().findViewById<ImageView>(R.id.view_sound_thumb).setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f))
        val item = mSound!!
        // The section's default thumbnail bitmap is passed to the loader along with the target
        // image view.
        DataManager.instance().loadItemImage(item.originalThumbnail, requireView().findViewById<ImageView>(R.id.view_sound_thumb), DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)))
        if (mSound?.originalThumbnail != null && mSound?.originalThumbnail?.isNotEmpty()!!) {
            requireView().findViewById<ImageView>(R.id.view_sound_thumb).let {
                it.contentDescription = Languages.getAccessibilitySoundZoomImageButton()
                it.setOnClickListener { v ->
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        val density: Float = resources.displayMetrics.density
                        mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(
                                mHeaderImageId,
                                true,
                                Math.round((v.top + (v.parent as ViewGroup).top + (v.parent.parent as ViewGroup).top + (v.parent.parent.parent as ViewGroup).top) / density),
                                Math.round(v.height / density),
                                0,
                                0
                        )
                    }
                }
            }
        }
    }

    private fun updatePlayerState(playerState: PlayerState?) {
        // A null state is ignored. Duration and status are refreshed only while the manager
        // reports a current sound.
        if (playerState == null) {
            return
        }

        val playerSound = GBSoundPlayerManager.getCurrentSoundPlaying()
        if (playerSound != null) {
            updateDuration(playerSound)
            updatePlayerStatus(playerState.status)
        }
    }

    private fun updatePlayerStatus(playerStatus: PlayerStatus) {
        // PLAYING selects the button, so it shows as pause. LOADING disables both controls, shows
        // the spinner and leaves the content description unchanged. STOPPED keeps the button
        // enabled but disables seeking and rewinds the seek bar to 0.
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mPlayButton.setSelected(true)
                mPlayButton.setEnabled(true)
                mSeekBar.setEnabled(true)
                mProgressBar.visibility = View.GONE
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton())
            }
            PlayerStatus.PAUSED -> {
                mPlayButton.setSelected(false)
                mPlayButton.setEnabled(true)
                mSeekBar.setEnabled(true)
                mProgressBar.visibility = View.GONE
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton())
            }
            PlayerStatus.LOADING -> {
                mPlayButton.setEnabled(false)
                mPlayButton.setSelected(false)
                mSeekBar.setEnabled(false)
                mProgressBar.visibility = View.VISIBLE
            }
            PlayerStatus.STOPPED -> {
                mPlayButton.setSelected(false)
                mPlayButton.setEnabled(true)
                mSeekBar.setEnabled(false)
                mProgressBar.visibility = View.GONE
                mSeekBar.setProgress(0)
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton())
            }
            else -> {}
        }
    }

    private fun configurePremiumSticker() {
        requireView().findViewById<PremiumStickerView>(R.id.view_sound_premium_sticker).visibility = View.VISIBLE
        // The sticker background is built from the section list opacity applied to a transparent
        // colour.
        val alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
        requireView().findViewById<PremiumStickerView>(R.id.view_sound_premium_sticker).setBackgroundColor(UiUtils.addOpacity(Color.TRANSPARENT, alpha))
        // The side padding follows the fragment's dp padding values, with fixed 24 dp above and 2
        // dp below, all converted to pixels.
        val paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft.toFloat())
        val paddingRight = UiUtils.convertDpToPixel(mPaddingRight.toFloat())
        val paddingTop = UiUtils.convertDpToPixel(24f)
        val paddingBottom = UiUtils.convertDpToPixel(2f)
        requireView().findViewById<PremiumStickerView>(R.id.view_sound_premium_sticker).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        requireView().findViewById<PremiumStickerView>(R.id.view_sound_premium_sticker).setAlignment("center")

    }

    companion object {
        /**
         * Only the sound's id is stored, and onCreate fetches the sound again from the cache.
         * These keys must match the ones onCreate reads.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textSize: Int, subSectionIndex: Int): SoundPodcastDetailToolbarUpBannerFragment {
            val fragment = SoundPodcastDetailToolbarUpBannerFragment()
            val args = Bundle()
            args.putString("section_id", sectionId)
            args.putInt("subsection_index", subSectionIndex)
            args.putString("sound_id", sound.id)
            args.putInt("text_size", textSize)
            fragment.arguments = args
            return fragment
        }
    }
}
