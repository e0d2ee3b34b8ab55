/*
 * Builds the profile screen for a user who is not logged in: a banner with an avatar, a login
 * button and a subscribed label, followed by a vertical list of link cells. initUI styles the
 * banner from settings looked up by sectionId, then observes the user-subscribed selector. On each
 * emission it clears the buttons container, rebuilds the list through initProfileCells and shows
 * or hides the subscribed label. initProfileCells appends cells in a fixed order (subscribe and
 * restore when they apply, then contact, share, terms, privacy and settings), and addSeparator
 * inserts a divider between groups. Call initUI after construction, and the view's context must be
 * a LifecycleOwner.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication

import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity.PolicyV3FragmentType
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * All UI state lives in the inflated child views; the class holds no fields, so each method looks
 * its children up again with findViewById.
 */
class ProfileListAdvancedNotLoggedView : RelativeLayout {

    /**
     * Each constructor inflates the same layout with attachToRoot set to true, so the layout's
     * views become children of this RelativeLayout and findViewById on this view can reach them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    /**
     * This is the constructor used when the view is declared in XML; it inflates the same layout
     * as the others.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    /**
     * sectionId keys every Settings lookup below, so one class can be styled differently for each
     * section.
     */
    fun initUI(sectionId: String) {
        // Banner
        findViewById<LinearLayout>(R.id.profile_banner_container)
            .setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))

        // Login button
        val loginBtn = Settings.getGbsettingsSectionsLoginbutton(sectionId)

        // Avatar
        val avatar = Settings.getGbsettingsSectionsProfileIcon(sectionId)

        // If the configured image is flagged as colored, its bitmap is used as is; otherwise the
        // same bitmap is tinted with avatar.color through createColoredBitmap.
        val avatarBmp = when {
            avatar.image.isColored -> DataManager.instance().getSettingsBitmap(avatar.image.imageUrl)
            else -> UiUtils.createColoredBitmap(
                DataManager.instance().getSettingsBitmap(avatar.image.imageUrl),
                avatar.color
            )
        }

        // The bitmap is set only when it is not null, so a missing bitmap leaves the avatar's
        // layout default in place.
        if (avatarBmp != null) {
            findViewById<RoundedImageView>(R.id.profile_avatar).setImageBitmap(avatarBmp)
        }

        // Avatar background
        val avatarBackgroundGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId)
        val avatarBackgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)

        // The oval background is built from both the gradient setting and the plain color setting,
        // and generateOvalGradientOrPlainBackground picks between them.
        findViewById<RoundedImageView>(R.id.profile_avatar).setCustomBackground(
            UiUtils.generateOvalGradientOrPlainBackground(
                avatarBackgroundGradient,
                avatarBackgroundColor
            )
        )
        findViewById<RoundedImageView>(R.id.profile_avatar).setImageRadius(1f)

        // Login label
        findViewById<GBTextView>(R.id.profile_signup_text).gbSettingsFont =
            Settings.getGbsettingsSectionsBannerTextFont(sectionId)
        findViewById<GBTextView>(R.id.profile_signup_text).text =
            Languages.getProfileV3BannerUnregisteredSubtitle()

        // Login button
        GBButtonGlobalStyleHelper.startHelperButton(findViewById<GBButtonIcon>(R.id.profile_login_btn))
            .styleButtonWithLevel(1, loginBtn)

        // The button text comes from Languages, not from the loginBtn style settings applied just
        // above.
        findViewById<GBButtonIcon>(R.id.profile_login_btn).text =
            Languages.getProfileV3BannerUnregisteredButtonTitle()
        findViewById<GBButtonIcon>(R.id.profile_login_btn).setOnClickListener {
            // A fresh ProfileLoginV3Activity instance is used only to call its startActivity
            // helper with this view's context and section.
            ProfileLoginV3Activity().startActivity(context, sectionId)
        }

        // Subscribed label
        findViewById<GBTextView>(R.id.view_subscribed_label_text).background = UiUtils.createRoundedBackground(
            Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId),
            0,
            true
        )

        findViewById<GBTextView>(R.id.view_subscribed_label_text).gbSettingsFont =
            Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId)
        findViewById<GBTextView>(R.id.view_subscribed_label_text).text =
            Languages.getProfileV3BannerSubscribedLabel()

        // The observer is bound to the context cast to LifecycleOwner; if the context is not a
        // LifecycleOwner, the cast throws ClassCastException. The container is emptied before
        // initProfileCells runs, because that method only appends, so each emission would
        // otherwise stack a second copy of every cell.
        UserV3StoreManagement.selectorStore.selectorIsUserSubscribed()
            .observe(context as LifecycleOwner) { isSuscribed ->
                findViewById<LinearLayout>(R.id.profile_buttons_container).removeAllViews()
                initProfileCells(sectionId)

                // The label shows only when the user is subscribed and inAppPurchaseEnabled is
                // exactly true. For example, isSuscribed true with stateData null gives null ==
                // true, which is false, so the label is GONE.
                findViewById<FrameLayout>(R.id.view_subscribed_label).visibility =
                    if (isSuscribed && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled == true) View.VISIBLE
                    else View.GONE
            }

    }

    /**
     * This method appends cells to profile_buttons_container without clearing it, so the caller
     * must empty the container first, as the observer in initUI does.
     */
    fun initProfileCells(sectionId: String) {
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val textFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The same pixel margin is used above and below every separator added here.
        val separatorMargin =
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        //region U S E R    S U B S C R I P T I O N
        val userSubscriptions = UserV3StoreManagement.selectorStore.userSubscriptions
        // The !! throws NullPointerException when userSubscriptions is null. The Subscribe and
        // Restore cells and their separator appear only when the user has zero subscriptions and
        // in-app purchase is enabled. With one subscription, or with appInfo null, this whole
        // group is skipped.
        if (userSubscriptions!!.size == 0 && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled == true) {

            // Subscribe : Show all subscriptions
            ProfileListCell(context).apply {
                initUI(
                    title = Languages.getProfileV3LinksSubscribe(),
                    titleFont = textFont,
                    backgroundColor = backgroundColor,
                    isRtl = isRtl
                )
                setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))
                setOnClickListener {
                    // isUserSuscriptionView = false sends the user to the navigation for all
                    // available subscriptions, not the user's own.
                    NavigationV3Utils.initSubscriptionNavigation(context, isUserSuscriptionView = false)
                }
            }.also { cell ->
                findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
            }

            // RESTORE LINK Cell
            ProfileListCell(context).apply {
                initUI(
                    title = Languages.getProfileV3LinksRestore(),
                    titleFont = textFont,
                    backgroundColor = backgroundColor,
                    isRtl = isRtl
                )
                setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))
                setOnClickListener {
                    // Restore goes through GBSubscriptionManager and needs no login, which is why
                    // it is offered on this not-logged-in screen.
                    GBSubscriptionManager.initRestoreProcess(context)
                }
            }.also { cell ->
                findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
            }

            // Separator
            addSeparator(separatorMargin, separatorMargin)
        }
        //endregion U S E R    S U B S C R I P T I O N

        //region C O N T A C T    U S
        val appInfoEmail = ClassicAppInfoStoreManagement.selectorStore.appInfoEmail
        // The contact cell needs both the section's display flag and an email that passes
        // Utils.isStringNonNull. The email is read once, when the list is built, and the click
        // handler captures that value.
        if (Settings.getGbsettingsSectionsDisplaycontact(sectionId) && Utils.isStringNonNull(appInfoEmail)) {
            ProfileListCell(context).apply {
                initUI(
                    title = Languages.getProfileV3LinksContact(),
                    titleFont = textFont,
                    backgroundColor = backgroundColor,
                    isRtl = isRtl
                )

                setIcon(Settings.getGbsettingsSectionsContactIcon(sectionId))
                setOnClickListener {
                    // Two empty strings are passed before appInfoEmail, which is the only
                    // non-empty value handed to the mail helper.
                    IntentUtils.sendMail(context, "", "", appInfoEmail)
                }
            }.also { cell ->
                findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
            }
        }
        //endregion C O N T A C T    U S

        //region S H A R E
        if (Settings.getGbsettingsSectionsDisplayShare(sectionId)) {
            ProfileListCell(context).apply {
                initUI(
                    title = Languages.getProfileV3LinksShare(),
                    titleFont = textFont,
                    backgroundColor = backgroundColor,
                    isRtl = isRtl
                )
                setIcon(Settings.getGbsettingsSectionsShareIcon(sectionId))
                setOnClickListener {
                    // The share action sends the app's store URL as plain text through a system
                    // chooser rather than to a fixed target app.
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                    }.also { intent ->
                        context.startActivity(Intent.createChooser(intent, "Share with : "))
                    }
                }
            }.also { cell ->
                findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
            }
        }
        //endregion S H A R E

        //region P R I V A C Y
        // region T E R M S    O F    U S E
        ProfileListCell(context).apply {
            // Unlike contact and share, the terms and privacy cells are added without any settings
            // check, so every rebuild includes them.
            initUI(
                title = Languages.getProfileV3LinksTos(),
                titleFont = textFont,
                backgroundColor = backgroundColor,
                isRtl = isRtl
            )
            setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))
            setOnClickListener {
                RootPrivacyV3Activity().startActivity(context, PolicyV3FragmentType.TOS, false, true)
            }
        }.also { cell ->
            findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
        }
        // endregion T E R M S    O F    U S E

        // region P R I V A C Y    P O L I C Y
        ProfileListCell(context).apply {
            initUI(
                title = Languages.getProfileV3LinksPrivacy(),
                titleFont = textFont,
                backgroundColor = backgroundColor,
                isRtl = isRtl
            )
            setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))
            setOnClickListener {
                // This is the same call as the terms cell, with PolicyV3FragmentType.PRIVACY
                // choosing which policy page to open.
                RootPrivacyV3Activity().startActivity(context, PolicyV3FragmentType.PRIVACY, false, true)
            }
        }.also { cell ->
            findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
        }
        // endregion P R I V A C Y    P O L I C Y

        // Separator
        addSeparator(separatorMargin, separatorMargin)
        //endregion P R I V A C Y

        //region S E T T I N G S
        ProfileListCell(context).apply {
            // The settings cell is added last and without a condition, after the separator that
            // closes the privacy group.
            initUI(
                title = Languages.getProfileV3LinksSettings(),
                titleFont = textFont,
                backgroundColor = backgroundColor,
                isRtl = isRtl
            )
            setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))
            setOnClickListener {
                // The sectionId is passed on so the settings screen can resolve the same section's
                // settings.
                SettingsListV3Activity.startActivity(context, sectionId)
            }
        }.also { cell ->
            findViewById<LinearLayout>(R.id.profile_buttons_container).addView(cell)
        }
        //endregion S E T T I N G S
    }


    /**
     * Each separator spans the container's full width. Its height comes from a dimension resource,
     * and the caller supplies the top and bottom margins.
     */
    fun addSeparator(topMargin: Int, bottomMargin: Int) {
        LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)).apply {
            this.topMargin = topMargin
            this.bottomMargin = bottomMargin
        }.also { layoutParams ->
            findViewById<LinearLayout>(R.id.profile_buttons_container).addView(
                GBSeparator(context).apply {
                    // The separator color comes from the global settings, not a per-section value,
                    // so every section uses the same divider color.
                    setColor(Settings.getGbsettingsSeparatorcolor())
                },
                layoutParams
            )
        }
    }
}
