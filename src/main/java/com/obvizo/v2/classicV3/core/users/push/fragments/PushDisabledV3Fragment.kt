/*
 * Shows the screen used when the app's notifications are turned off. It is styled from per-section
 * settings and has a button that leads to the system notification settings. newInstance stores the
 * section id in the arguments. onCreateView sets up a navbar whose only control is a back button
 * that finishes the host activity. onViewCreated then fills the views with colors, an icon, fonts
 * and texts from Settings and Languages.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.push_disabled_v3_fragment.*

class PushDisabledV3Fragment : SimpleNavbarFragment() {

    private val LAYOUT_ID = R.layout.push_disabled_v3_fragment

    companion object {
        /**
         * Stores the id under the "sectionId" key. PushListV3Activity creates this fragment when
         * NotificationManagerCompat reports that notifications are disabled.
         */
        fun newInstance(sectionId: String): PushDisabledV3Fragment {
            val fragment = PushDisabledV3Fragment()

            val args = Bundle()
            args.putString("sectionId", sectionId)

            fragment.arguments = args
            return fragment
        }
    }

    init {
        recoverBundle(getArguments())
    }

    // Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Inflates the layout into the base class's content view with attachToRoot set to true.
        // The returned view is therefore the one from super, with this layout nested inside it.
        inflater.inflate(LAYOUT_ID, getContentView(), true)

        // Hides the three standard buttons and removes all right buttons, so the back button added
        // below is the only navbar control.
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()

        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        val backButton  = CommonNavbarButton.createBackButton(getContext(), mSectionId)
        mNavbar.addLeftButton(backButton, View.OnClickListener {
            activity?.finish()
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews runs here because the synthetic view accessors look views up through the
        // fragment's view, which exists only after onCreateView has returned.
        initViews()
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    // Internal

    private fun initViews() {
        push_disabled_container.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        push_disabled_icon.setImageBitmap(
            UiUtils.generateSettingsImageBitmap(
                Settings.getGbsettingsSectionsPushEmptyScreenPushDisableIcon(mSectionId).image,
                Settings.getGbsettingsSectionsPushEmptyScreenPushDisableIcon(mSectionId).color)
        )

        push_disabled_title.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        push_disabled_title.text = Languages.getProfileV3PushDisabledTitle()
        push_disabled_description.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTextfont(mSectionId))
        push_disabled_description.text = Languages.getProfileV3PushDisabledSubtitle()

        val buttonV2 = Settings.getGbsettingsSectionsPushEmptyScreenActivatePushButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(push_disabled_btn).styleButtonWithLevel(1, buttonV2)
        push_disabled_btn.text = Languages.getProfileV3PushDisabledButtonTitle()

        // Opens this app's page in the system notification settings, in a new task. When the user
        // returns, PushListV3Activity.onResume checks again and shows the list if notifications
        // are now on.
        push_disabled_btn.setOnClickListener {
            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("android.provider.extra.APP_PACKAGE", GBApplication.getAppContext().packageName)
            startActivity(intent)
        }
    }
}
