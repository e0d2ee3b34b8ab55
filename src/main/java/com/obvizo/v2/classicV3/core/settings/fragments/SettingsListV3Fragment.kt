/*
 * Builds the settings list for one section, whose id comes from the fragment arguments. onCreate
 * reads that id before onCreateView uses it for every section lookup. onCreateView adds cells to a
 * vertical container in a fixed order: an optional distance-unit cell, an optional consent cell, a
 * separator when either of those is shown, and then two cache cells that are always present. Each
 * cell's click goes through a small listener factory to a companion handler that receives the
 * fragment as an argument. The distance unit is kept as a boolean in a shared preferences file:
 * onResume reads it into the cell, and a unit click writes it back.
 */
package com.obvizo.v2.classicV3.core.settings.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.settings.views.SettingsListDistanceUnitCell
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.searchv4.data.RecentSearchManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface

class SettingsListV3Fragment : Fragment() {

    /**
     * Set in onCreate from the arguments, or empty when the argument is absent. It is the key for
     * every section-level Settings lookup in onCreateView.
     */
    private var mSectionId: String = ""
    private val LAYOUT_ID = R.layout.settingsv3_fragment
    /**
     * Assigned only when the section shows distance; otherwise it stays null, so onResume and
     * onDistanceUnitClick do nothing with it.
     */
    private var distanceUnitCell: SettingsListDistanceUnitCell? = null

    companion object {
        /**
         * Stores the id under "EXTRA_SECTION_ID", the same key that onCreate reads back. Passing
         * it through arguments lets a recreated fragment get the id again.
         */
        fun newInstance(sectionId: String) : SettingsListV3Fragment {
            return SettingsListV3Fragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_SECTION_ID", sectionId)
                }
            }
        }

        /**
         * The value from nextUnitValue decides what is written: KILOMETERS stores false and MILES
         * stores true. A null cell, or any other value, writes nothing.
         */
        private fun onDistanceUnitClick(fragment: SettingsListV3Fragment, view: View?) {
            when(fragment.distanceUnitCell?.nextUnitValue()) {
                SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS -> fragment.setKilometersAsPreference()
                SettingsListDistanceUnitCell.DistanceUnit.MILES -> fragment.setMilesAsPreference()
                else -> {}
            }
        }

        /**
         * The consent popup is opened only when the ads module reports it is activated and the
         * fragment still has an activity to pass to initTcfv2Popup.
         */
        private fun onConsentClick(fragment: SettingsListV3Fragment, view: View?) {
            if ((AdsModuleManager.getInstance() as AbsBaseModuleManager<*>).isModuleActivated) {
                fragment.activity?.let {
                    ((AdsModuleManager.getInstance() as AbsBaseModuleManager<*>)
                        .bridgeImplementation as IAdsModuleInterface).tcfv2PopupManager.initTcfv2Popup(it, true)
                }
            }
        }

        /**
         * Clears recent searches, then the DataManager item and plugin caches, then the app info
         * cache. The commerce cache is cleared only when that module is activated. The
         * confirmation toast is shown last.
         */
        private fun onClearCacheClick(fragment: SettingsListV3Fragment, view: View?) {
            RecentSearchManager.getInstance().cleanCache()

            DataManager.instance().clearItemsCache()
            DataManager.instance().clearPluginCache()

            ClassicAppInfoManager.clearCache()

            if (GBCommerceModuleManager.getInstance().isModuleActivated) {
                (
                        (GBCommerceModuleManager.getInstance() as AbsBaseModuleManager<*>)
                            .bridgeImplementation as ICommerceModuleInterface
                        )
                    .clearCache()
            }

            Toast.makeText(fragment.activity, Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show()
        }

        /**
         * Does not remove cached content. It only sets the stored settings timestamp to 0, then
         * shows the message from Languages.getYourAppWillUpdate.
         */
        private fun onDeleteCacheClick(fragment: SettingsListV3Fragment, view: View?) {
            DataManager.instance().setSettingsTimestamp(0L)

            Toast.makeText(fragment.activity, Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so mSectionId is already set when the section
        // settings are read there.
        mSectionId = arguments?.getString("EXTRA_SECTION_ID") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        var view = inflater.inflate(LAYOUT_ID, container, false)
        var rootView = view?.findViewById<LinearLayout>(R.id.settings_list_main_container)

        //Handle Navbar Animation on scroll
        (activity as? SettingsListV3Activity)?.apply {
            // Runs only when the host is a SettingsListV3Activity. The builder links that
            // activity's mNavbar to this layout's scroll view; other hosts get no scroll handling.
            NavbarScrollHelper.Builder(
                mNavbar
            )
                .apply {
                    setScrollView(view?.findViewById<ObservableScrollView>(R.id.settings_v3_scroll_view))
                    setAnimThreshold(0)
                    build()
                }
        }

        // This color is applied to the whole fragment view and is also passed to every cell's
        // initCellUI.
        val backgroundColor = Settings.getGbsettingsSectionsAppsettingsListbackgroundcolor(mSectionId)

        view?.setBackgroundColor(backgroundColor)

        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        val separatorColor = Settings.getGbsettingsSeparatorcolor()

        val cellTextFont = Settings.getGbsettingsSectionsAppsettingsTitlefont(mSectionId)

        // One params object is shared by every cell: full width, with height wrapping the content.
        // Separators build their own params in addSeparator.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        //Show distance unit cell
        if (Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
            val selectedLabelColor = Settings.getGbsettingsSectionsAppsettingsOptionselectedcolor(mSectionId)
            // The cell is kept in distanceUnitCell so that onResume can set its current unit and
            // the click handler can query it.
            distanceUnitCell = SettingsListDistanceUnitCell(requireContext()).apply {
                this.initCellUI(Settings.getGbsettingsSectionsAppsettingsDistanceicon(mSectionId),
                    Languages.getProfileV3SettingsDistanceUnits(), cellTextFont, backgroundColor, isRtl)
                this.initDistanceUnit(selectedLabelColor, distanceUnitListener())
            }.also {
                rootView?.addView(it, layoutParams)
            }
        }


        // The consent cell needs both the TC form flag and a consent app id that passes
        // Utils.isStringValid.
        val consentPopupToDisplay = Settings.getGbsettingsTcFormEnabled() && Utils.isStringValid(Settings.getGbsettingsConsentAppId())

        //Show consent choice cell if needed
        if (consentPopupToDisplay) {
            SettingsListV3Cell(requireContext()).apply {
                this.initCellUI(
                    Settings.getGbsettingsSectionsAppsettingsConsenticon(mSectionId),
                    Languages.getProfileV3SettingsConsent(), cellTextFont, backgroundColor, isRtl)
                this.setOnClickListener(consentListener())
            }.also {
                rootView?.addView(it, layoutParams)
            }
        }

        // Add a separator between distance unit & cache management cells if distance unit cell is shown or consentPopupToDisplay choice cell is shown
        if (Settings.getGbsettingsSectionsShowDistance(mSectionId) || consentPopupToDisplay)
            // Uses the default margins, top and bottom. For example, with distance hidden and
            // consent off, no separator is added and the list starts directly with the two cache
            // cells.
            addSeparator(rootView, separatorColor)

        //Clear app's cache
        SettingsListV3Cell(requireContext()).apply {
            // The cache cells are added after the optional separator. The screen order is
            // therefore: distance, consent, separator, clear cache, delete cache.
            this.initCellUI(
                Settings.getGbsettingsSectionsAppsettingsClearcacheicon(mSectionId),
                Languages.getProfileV3SettingsCacheClear(), cellTextFont, backgroundColor, isRtl)
            this.setOnClickListener(clearCacheListener())
        }.also {
            rootView?.addView(it, layoutParams)
        }

        //Reset last settings timestamp
        SettingsListV3Cell(requireContext()).apply {
            this.initCellUI(
                Settings.getGbsettingsSectionsAppsettingsDeletecacheicon(mSectionId),
                Languages.getProfileV3SettingsCacheDelete(), cellTextFont, backgroundColor, isRtl)
            this.setOnClickListener(deleteCacheListener())
        }.also {
            rootView?.addView(it, layoutParams)
        }


        return view
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored unit every time the fragment resumes, so the cell matches the saved
        // preference even after it changed elsewhere.
        distanceUnitCell?.apply {
            val preferences = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)

            val mileAsDefault = Utils.useMilesByDefault()
            // If the key was never written, Utils.useMilesByDefault supplies the value. For
            // example, with no stored key and a true default, the cell shows MILES.
            if (preferences.getBoolean("favorite_distance_unit_is_miles", mileAsDefault))
                setDistanceUnit(SettingsListDistanceUnitCell.DistanceUnit.MILES)
            else
                setDistanceUnit(SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS)
        }
    }


    /**
     *
     * Add a separator horizontal line (GBSeparator)
     *
     * @param container the viewGroup which will contain the separator
     * @param color the color of separator
     * @param bottomMarginOnly if true, only bottom margin is added, if false top + bottom margins will be added.
     *
     */
    private fun addSeparator(container: ViewGroup?, color: Int, bottomMarginOnly: Boolean = false) {

        // The separator height comes from a dimension resource. A second dimension gives the
        // margin used for both top and bottom.
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.settings_list_separator_height)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            separatorHeight
        )

        val topBottomMargin = resources.getDimensionPixelSize(R.dimen.settings_list_separator_top_bottom_margin)

        // For example, with a margin of 8px, the default call gives 8 top and 8 bottom, while
        // bottomMarginOnly true gives 0 top and 8 bottom.
        if (!bottomMarginOnly)
            layoutParams.topMargin = topBottomMargin

        layoutParams.bottomMargin = topBottomMargin

        val separator = GBSeparator(requireContext())

        separator.setColor(color)

        container?.addView(separator, layoutParams)

    }

    /**
     *
     * DistanceListener on item click.
     *
     */
    private fun distanceUnitListener(): View.OnClickListener {
        // Each listener factory returns an object that forwards the click to a companion handler,
        // passing this fragment explicitly.
        return object: View.OnClickListener {
            override fun onClick(v: View?) {
                onDistanceUnitClick(this@SettingsListV3Fragment, v)
            }
        }
    }

    private fun consentListener(): View.OnClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            onConsentClick(this@SettingsListV3Fragment, v)
        }
    }

    private fun clearCacheListener(): View.OnClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            onClearCacheClick(this@SettingsListV3Fragment, v)
        }
    }

    private fun deleteCacheListener(): View.OnClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            onDeleteCacheClick(this@SettingsListV3Fragment, v)
        }
    }

    /**
     * Writes true under the same key and preferences file that onResume reads. commit writes
     * synchronously before returning.
     */
    private fun setMilesAsPreference() {
        GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().apply {
            putBoolean("favorite_distance_unit_is_miles", true)
            commit()
        }
    }

    /**
     * Writes false under the key onResume reads, so the next resume shows KILOMETERS.
     */
    private fun setKilometersAsPreference() {
        GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().apply {
            putBoolean("favorite_distance_unit_is_miles", false)
            commit()
        }
    }

}
