/*
 * Shows a user's push notification settings as a list of switch rows grouped by section, and saves
 * them from a navbar button. The view is built in onCreateView and styled in onViewCreated, which
 * then starts the load through displayPushSettings. The data manager calls back onSettingsLoaded,
 * which adds one PushSettingsV3Cell per row to the list and enables the save button. Saving reads
 * the cells back from the list and passes them to PushV3Manager with this fragment as callback, so
 * onSucess closes the activity and onError shows a toast.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R as ClassicV3R
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils
import com.obvizo.v2.data.Settings

class PushSettingsV3Fragment : SimpleNavbarFragment(), IDataManager.PushSettingsCallback {
    /**
     * Stays disabled until onSettingsLoaded has built a non-empty list, so an empty or failed load
     * never sends settings.
     */
    private var mSaveButton: CommonNavbarButton? = null
    private val LAYOUT_ID = R.layout.push_settings_v3_fragment
    /**
     * Cells grouped by their push section id. onSettingsLoaded creates each entry before any cell
     * of that section is built, and generatePushSettingsCell only appends to an existing entry.
     */
    private var mSettingsCells: HashMap<String, ArrayList<PushSettingsV3Cell>> = HashMap()

    init {
        recoverBundle(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached to the base class's contentView rather than returned, so the
        // navbar wrapper from super stays the root view.
        inflater.inflate(LAYOUT_ID, contentView, true)
        showMenuButton(false)
        showHomeButton(false)
        showBackButton(false)
        // Close button
        mNavbar.removeRightButtons()
        val closeButton: CommonNavbarButton = CommonNavbarButton.createCloseButton(
            context,
            mSectionId
        )
        closeButton.setContentDescription(Languages.getAccessibilityProfileV3PushSettingsClose())
        // The close button is placed on the left and closes the whole hosting activity without
        // saving.
        mNavbar.addLeftButton(closeButton, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                requireActivity().finish()
            }
            
        })
        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true)
        mSaveButton = CommonNavbarButton(activity)
        mSaveButton?.initUI(
            Languages.getProfileV3PushSettingsSave(),
            NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId),
            null
        )
        mSaveButton?.isEnabled = false
        // Turns the current switch states into two id lists: every cell that carries a push id
        // goes into exactly one of them. For example, cells with ids a (on) and b (off) send
        // add=[a] and remove=[b].
        mNavbar.addRightButton(mSaveButton!!) {
            var pushIdsToAdd = ArrayList<String>()
            var pushIdsToRemove = ArrayList<String>()
            for (sectionPos in 0..requireView().findViewById<LinearLayout>(ClassicV3R.id.push_v3_settings_list).childCount - 1) {
                val sheetPush = requireView().findViewById<LinearLayout>(ClassicV3R.id.push_v3_settings_list)
                    .getChildAt(sectionPos)
                if (requireView().findViewById<LinearLayout>(ClassicV3R.id.push_v3_settings_list).getChildAt(
                        sectionPos
                    ) != null && sheetPush is PushSettingsV3Cell
                ) {
                    // Section header cells are built with a null push id and no switch, so they
                    // are left out of both lists.
                    if (sheetPush.mPushId != null) {
                        if (sheetPush.isSwitchEnabled) {
                            pushIdsToAdd.add(sheetPush.mPushId!!)
                        } else {
                            pushIdsToRemove.add(sheetPush.mPushId!!)
                        }

                    }
                }
            }
            // This fragment is the callback, so a successful save reaches onSucess and finishes
            // the activity.
            PushV3Manager.sendPushSettings(this, pushIdsToAdd, pushIdsToRemove)
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<GBRelativeLayout>(ClassicV3R.id.push_v3_settings_container).setIsRtl(
            Settings.getGbsettingsSectionsIsrtl(
                mSectionId
            )
        )

        // The top padding equals the navbar height, so the first row starts below the navbar.
        requireView().findViewById<GBRelativeLayout>(ClassicV3R.id.push_v3_settings_container)
            .setPadding(0, mNavbar.getNavBarHeight(), 0, 0)

        requireView().findViewById<ObservableScrollView>(ClassicV3R.id.push_v3_settings_scrollview)
            .setBackgroundColor(
                Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(
                    mSectionId
                )
            )


        requireView().findViewById<GBTextView>(ClassicV3R.id.push_v3_settings_title)
            .setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(mSectionId))
        requireView().findViewById<GBTextView>(ClassicV3R.id.push_v3_settings_title)
            .setText(Languages.getProfileV3PushSettingsSubtitle())

        //Attach the navbar to the scroll view.
        attachNavbarToScroll(
            requireView().findViewById<ObservableScrollView>(ClassicV3R.id.push_v3_settings_scrollview)
        )

        // Runs last, after the container, scroll view and title are set up, because the load
        // callbacks show the loader and list in this view.
        displayPushSettings()
    }

    fun displayPushSettings() {
        // Without a network connection no request is made, and onError hides the loader and shows
        // the generic error title.
        if (GBNetworkManager.isNetworkAvailable()) {
            DataManager.instance().loadProfilePushSettings(this)
        } else {
            onError(Languages.getErrorTitle())
        }
    }

    override fun onSucess() {
        requireActivity().finish()
    }

    /**
     * Builds rows per section after alphabetical ordering. A section with one setting gets a
     * single switch row, or a switchless header plus a switch row when that setting has a
     * subsection. With several settings, the first one without a subsection becomes the section's
     * own switch row, and the rest follow as subsection rows.
     */
    override fun onSettingsLoaded(settings: Map<String, List<GBPushSetting>>) {

        // For an empty result only the loader is hidden. The list is not made visible and the save
        // button stays disabled.
        if (!settings.isEmpty()) {
            // The cast gives mutable lists, which the removeAt below changes in place.
            val orderedPushSettings = GBProfileUtils.orderPushSettingsAlphabetically(settings)
                    as MutableMap<String, ArrayList<GBPushSetting>>

            for (section in orderedPushSettings.keys) {

                val subsections: MutableList<GBPushSetting> = orderedPushSettings[section]!!

                if (!mSettingsCells.containsKey(section))
                    mSettingsCells[section] = ArrayList<PushSettingsV3Cell>()

                if (subsections.size == 1) {
                    val pushSetting = subsections[0]
                    if (pushSetting.subSectionId != null) {
                        generatePushSettingsCell(null, section, null, false, false)
                        generatePushSettingsCell(
                            pushSetting.id,
                            section,
                            pushSetting.subSectionId,
                            true,
                            pushSetting.isEnabled
                        )
                    } else {
                        generatePushSettingsCell(
                            pushSetting.id,
                            section,
                            null,
                            true,
                            pushSetting.isEnabled
                        )
                    }
                } else {
                    var withoutSubsection: GBPushSetting? = null
                    var subsectionIndex = -1
                    var hasSubsectionWithoutSubsection = false
                    // Only the first setting with a null subsection id is taken. Any later ones
                    // stay in the list and get their own rows.
                    for (index: Int in subsections.indices) {
                        if (subsections[index].subSectionId == null) {
                            hasSubsectionWithoutSubsection = true
                            withoutSubsection = subsections[index]
                            subsectionIndex = index
                            break
                        }
                    }

                    // Example: [A(sub x), B(no sub), C(sub y)] gives B at index 1. B becomes the
                    // section row, the list shrinks to [A, C], and the cells are B, A, C.
                    if (hasSubsectionWithoutSubsection && withoutSubsection != null) {
                        generatePushSettingsCell(
                            withoutSubsection.id, section, null,
                            true, withoutSubsection.isEnabled
                        )
                        // Removing the chosen setting keeps it from being added a second time by
                        // the loop below.
                        subsections.removeAt(subsectionIndex)
                    } else {
                        // With no setting lacking a subsection, the section gets a header without
                        // a switch, whose null id keeps it out of the save.
                        generatePushSettingsCell(null, section, null, false, false)
                    }
                    for (pushSetting in subsections) {
                        generatePushSettingsCell(
                            pushSetting.id,
                            section,
                            pushSetting.subSectionId,
                            true,
                            pushSetting.isEnabled
                        )
                    }
                }

            }
        } else {
            requireView().findViewById<ProgressBar>(ClassicV3R.id.push_v3_settings_loader).visibility =
                View.GONE
            return
        }

        requireView().findViewById<ProgressBar>(ClassicV3R.id.push_v3_settings_loader).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ClassicV3R.id.push_v3_settings_list).visibility = View.VISIBLE
        // Saving is only possible once at least one section has been rendered.
        mSaveButton?.isEnabled = true
    }

    fun generatePushSettingsCell(
        pushId: String?,
        pushSectionId: String,
        pushSubsectionId: String?,
        showSwitch: Boolean,
        switchEnabled: Boolean
    ) {
        // The cell is configured entirely through initUI and then added both to the section map
        // and to the end of the list, so rows appear in call order.
        val cell = PushSettingsV3Cell(requireContext())
        cell.initUI(
            mSectionId,
            pushId,
            pushSectionId,
            pushSubsectionId,
            showSwitch,
            switchEnabled
        )

        if (mSettingsCells[pushSectionId] != null) {
            mSettingsCells[pushSectionId]!!.add(cell)
        }
        // The save handler reads cells back from this list, so any cell added here takes part in
        // saving.
        requireView().findViewById<LinearLayout>(ClassicV3R.id.push_v3_settings_list).addView(cell)
    }

    /**
     * Used both for load failures and for save failures from PushV3Manager. Only the loader is
     * hidden, so the list and save button keep their current state.
     */
    override fun onError(message: String?) {
        requireView().findViewById<ProgressBar>(ClassicV3R.id.push_v3_settings_loader).visibility = View.GONE
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun isNavbarCollapsed() = true

    companion object {
        /**
         * The section id is stored under the "sectionId" key in the fragment arguments.
         */
        fun newInstance(sectionId: String): PushSettingsV3Fragment {
            val myFragment = PushSettingsV3Fragment()
            val args = Bundle()
            args.putString("sectionId", sectionId)
            myFragment.arguments = args
            return myFragment
        }
    }
}
