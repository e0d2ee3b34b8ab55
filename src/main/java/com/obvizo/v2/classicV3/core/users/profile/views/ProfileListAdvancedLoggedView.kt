/*
 * Body of the logged-in profile screen, built from per-section settings. initUI styles the banner,
 * wires the edit button and subscribes to the user store's LiveData, so the name and avatar follow
 * every state change; it then rebuilds the link cells. setupAvatar uses the settings icon as the
 * fallback and loads the user's picture when there is a URL. initProfileCells clears the buttons
 * container and refills it in a fixed order, with the logout cell last.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity.PolicyV3FragmentType
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Profile of the logged-in user: a banner with the avatar, the name and the edit button, then
 * the links list ending with the logout cell.
 */
class ProfileListAdvancedLoggedView : RelativeLayout {

    /**
     * All three constructors inflate the same layout and attach it to this view, so the ids used
     * by initUI exist whichever constructor is called.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    /**
     * The banner follows the user of the store, so it is refreshed on each login and profile
     * edit. The context must be a LifecycleOwner.
     */
    fun initUI(sectionId: String) {
        findViewById<LinearLayout>(R.id.profile_banner_container).setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))
        findViewById<GBTextView>(R.id.profile_name).setGBSettingsFont(Settings.getGbsettingsSectionsProfiletitlefont(sectionId))

        // The edit button takes the section's login button style at level 1.
        GBButtonGlobalStyleHelper.startHelperButton(findViewById<GBButtonIcon>(R.id.profile_edit_btn))
            .styleButtonWithLevel(1, Settings.getGbsettingsSectionsLoginbutton(sectionId))
        findViewById<GBButtonIcon>(R.id.profile_edit_btn).setText(Languages.getProfileV3BannerRegisteredEdit())
        findViewById<GBButtonIcon>(R.id.profile_edit_btn).setOnClickListener {
            // Each click creates an EditAdvancedProfileActivity object only to call its
            // startActivity with this view's context and the section id.
            EditAdvancedProfileActivity().startActivity(context, sectionId)
        }

        // The cast throws ClassCastException when the view's context isn't a LifecycleOwner.
        // LiveData calls this observer only while that owner is at least started, and removes it
        // when the owner is destroyed.
        UserV3StoreManagement.stateLiveData.observe(context as LifecycleOwner) { state ->
            findViewById<GBTextView>(R.id.profile_name).text = state.user?.getDisplayName()
            // With no user, or a user without a picture, the URL is null and setupAvatar falls
            // back to the settings icon. The picture is requested in portrait thumb format at
            // quarter-screen width.
            setupAvatar(sectionId, state.user?.picture?.getMediaUrl(SettingsConstants.ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH))
        }

        initProfileCells(sectionId)
    }

    /**
     * Runs on every state emission, so the background, radius and image are all applied again each
     * time.
     */
    private fun setupAvatar(sectionId: String, url: String?) {
        val avatar = Settings.getGbsettingsSectionsProfileIcon(sectionId)
        // An icon flagged as colored keeps its own colors; otherwise the same settings bitmap is
        // tinted with the icon's color.
        val defaultBitmap = if (avatar.image.isColored) DataManager.instance().getSettingsBitmap(avatar.image.imageUrl)
        else UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(avatar.image.imageUrl), avatar.color)
        val avatarView = findViewById<RoundedImageView>(R.id.profile_avatar)
        avatarView.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(
            Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId), Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)))
        avatarView.setImageRadius(1f)
        // A URL that Utils.isStringNonNull rejects skips the load and shows the settings icon
        // directly. Otherwise the icon is passed to loadItemImage along with the URL.
        if (Utils.isStringNonNull(url)) DataManager.instance().loadItemImage(url, avatarView, defaultBitmap)
        else avatarView.setImageBitmap(defaultBitmap)
    }

    /**
     * The colors, font and RTL flag are read once here and shared by every ordinary cell.
     */
    private fun initProfileCells(sectionId: String) {
        val container = findViewById<LinearLayout>(R.id.profile_buttons_container)
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val textFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // Clearing first stops repeated calls from stacking duplicate cells in the container.
        container.removeAllViews()

        // Local helper that creates a styled cell, attaches its click action, adds it to the
        // container and returns it, so the caller can chain setIcon.
        fun addCell(title: String, onClick: () -> Unit) = ProfileListCell(context).apply {
            initUI(title = title, titleFont = textFont, backgroundColor = backgroundColor, isRtl = isRtl)
            setOnClickListener { onClick() }
        }.also { container.addView(it) }

        // The push history link appears only when the section enables it, so the list has four or
        // five cells.
        if (Settings.getGbsettingsSectionsdisplayPush(sectionId)) {
            addCell(Languages.getProfileV3LinksPush()) { PushListV3Activity.startActivity(context, sectionId) }
                .setIcon(Settings.getGbsettingsSectionsPushIcon(sectionId))
        }
        // Both policy links open RootPrivacyV3Activity with the flags false, true, whereas the
        // terms links built in LoginV3Utils pass false, false.
        addCell(Languages.getProfileV3LinksTos()) { RootPrivacyV3Activity().startActivity(context, PolicyV3FragmentType.TOS, false, true) }
            .setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))
        addCell(Languages.getProfileV3LinksPrivacy()) { RootPrivacyV3Activity().startActivity(context, PolicyV3FragmentType.PRIVACY, false, true) }
            .setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))
        addCell(Languages.getProfileV3LinksSettings()) { SettingsListV3Activity.startActivity(context, sectionId) }
            .setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))

        // The logout cell is built by hand because it uses the other initUI form, with its own
        // background color and gradient. It also gets a title color and an icon tint that the
        // ordinary cells don't.
        ProfileListCell(context).apply {
            initUI(Languages.getProfileV3LinksLogout(), textFont, Settings.getGbsettingsSectionsLogoutButtonBackgroundColor(sectionId),
                Settings.getGbsettingsSectionsLogoutButtonBackgroundColorGradient(sectionId), isRtl)
            setTitleColor(Settings.getGbsettingsSectionsLogoutButtonColor(sectionId))
            setIcon(Settings.getGbsettingsSectionsLogoutIcon(sectionId), Settings.getGbsettingsSectionsLogoutButtonColor(sectionId))
            // Logout calls ClassicUserAuthenticationManager directly, with no confirmation step in
            // this view.
            setOnClickListener { ClassicUserAuthenticationManager.doLogout() }
        }.also { container.addView(it) }
    }
}
