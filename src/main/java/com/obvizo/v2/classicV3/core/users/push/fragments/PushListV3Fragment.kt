/*
 * Shows a paged list of push messages for one section, under a collapsed navbar with a back button
 * and, for some sections, a settings button. onCreateView inflates the layout and builds the
 * navbar. onViewCreated then styles the swipe layout and empty screen, creates the adapter and
 * starts the first load from cache. DataManager reports back through pushsRetrieved or
 * pushsNotRetrieved, which stop the refresh and load-more indicators, merge results into
 * mPushsList and switch between the list and the empty screen. mPage is shared between loads:
 * refresh resets it to 1, each success sets it to the next page, and -1 turns load-more off.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class PushListV3Fragment : SimpleNavbarFragment(), SwipeRefreshLayout.Callbacks,
    IDataManager.PushsListener {

    /*****************************************************************************/
    // Members
    /*****************************************************************************/
    private val LAYOUT_ID = R.layout.push_list_v3_fragment

    /**
     * Page number sent by the next loadPushs call. Each success overwrites it with
     * container.nextPage, and -1 means there are no further pages.
     */
    private var mPage = 1

    /**
     * Holds every page loaded so far. The whole list is handed to the adapter on each success, and
     * its size decides whether the empty screen shows.
     */
    private val mPushsList: MutableList<GBPush> = ArrayList()

    /**
     * Assigned in onViewCreated, so pushsRetrieved throws if a result arrives before the view is
     * set up.
     */
    private lateinit var mPushListAdapter: PushListV3Adapter

    /*****************************************************************************/
    // Constructor & Builder
    /*****************************************************************************/
    init {
        recoverBundle(arguments)
    }

    /**
     * Returning true keeps the navbar collapsed, which matches the collapsed navbar height used as
     * the recycler's top padding.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    companion object {
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()

            // Fill fragment with needed data
            val args = Bundle()
            // Values placed in the arguments Bundle survive when the system re-creates the
            // fragment, unlike constructor parameters.
            args.putString("sectionId", sectionId)
            fragment.arguments = args

            return fragment
        }
    }

    /*****************************************************************************/
    // Override
    /*****************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class builds the root view; the push layout is then inflated into contentView
        // with attachToRoot true, so v is still the view to return.
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // inflate the UI of Swipe layout and listView
        inflater.inflate(LAYOUT_ID, contentView, true)

        setupNavbar()

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup the background color
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setBackgroundColor(
            Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId)
        )

        // Pull-to-refresh follows the navbar setting, and the load-more indicator takes its text
        // colour from settings.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).initUI(
            mSectionId,
            SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(),
            Settings.getGbsettingsLoadmoreTextcolor(),
            true
        )
        // Called here rather than in onCreateView because it relies on requireView(), which only
        // works once onCreateView has returned.
        initEmptyListView()

        // Routes pull-to-refresh to onRefresh and reaching the end of the list to onLoadMore.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setCallbacks(this)

        mPushListAdapter = PushListV3Adapter(
            requireContext(),
            GBBaseAdapterConfigs.Builder().apply { setLayoutManagerOrientation(LinearLayoutManager.VERTICAL) }.build(),
            mSectionId
        )

        // The list scrolls vertically, one push per row, through the adapter configured above.
        view.findViewById<GBRecyclerView>(R.id.push_recycler_view).setGBAdapter(mPushListAdapter)

        // Attach Navbar to RecyclerView
        attachNavbarToScroll(requireView().findViewById<RecyclerView>(R.id.push_recycler_view))

        // Apply Navbar margin
        view.findViewById<GBRecyclerView>(R.id.push_recycler_view)
            .setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        // starting the load
        loadPushs(false, true)

    }

    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)

        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        val leftButton = CommonNavbarButton.createBackButton(
            context,
            mSectionId
        )
        // The back button closes the hosting activity; the null check stops requireActivity() from
        // throwing if the fragment is already detached.
        mNavbar.addLeftButton(leftButton) {
            if (activity != null) {
                requireActivity().finish()
            }
        }


        // add the settings button only if scheduled pushes are displayed for this section
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            // The settings button appears only for sections that display scheduled pushes;
            // otherwise the right side stays empty after removeRightButtons.
            val rightButton = CommonNavbarButton.createSettingsFilledButton(
                context,
                mSectionId
            )
            rightButton.contentDescription = Languages.getAccessibilityProfileV3PushSettingsOpen()
            // Opens the push settings screen for the same section.
            mNavbar.addRightButton(rightButton) {
                PushSettingsV3Activity.startActivity(requireContext(), mSectionId)
            }
        }
    }

    private fun initEmptyListView() {
        requireView().findViewById<LinearLayout>(R.id.empty_push_list_list)
            .setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        val noPushIcon = requireView().findViewById<GBImageView>(R.id.push_empty_icon)
        // The icon setting is read twice, once for the image and once for its tint, to build a
        // single bitmap.
        noPushIcon.setImageBitmap(
            UiUtils.generateSettingsImageBitmap(
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).getImage(),
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).getColor()
            )
        )

        requireView().findViewById<GBTextView>(R.id.push_empty_title)
            .setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        requireView().findViewById<GBTextView>(R.id.push_empty_title)
            .setText(Languages.getProfileV3PushHistoryEmpty())
    }

    /*****************************************************************************/
    // PushsListener
    /*****************************************************************************/
    override fun pushsRetrieved(container: IDataManager.PushsContainer?) {
        // A refresh replaces the list, so it is cleared; a load-more appends; a plain load clears
        // unless the container is marked isLoadMore. Example: page 1 gives 20 pushes with nextPage
        // 2, then load-more gives 20 with nextPage -1, so the list holds 40 and load-more is
        // disabled.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
            mPushsList.clear()
        } else if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isLoadingMore) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isLoadingMore = false
        } else if (!container!!.isLoadMore) {
            mPushsList.clear()
        }

        // container is dereferenced with !!, so a null container throws here.
        mPage = container!!.nextPage
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
            .setLoadMoreEnabled(mPage != -1)

        val pushs = container.pushs
        mPushsList.addAll(pushs)

        // Passes the full accumulated list, not only the new page.
        mPushListAdapter.addListData(mPushsList,true)

        refreshListViews()
    }

    /**
     * On failure the list and mPage stay as they were, so the next load-more asks for the same
     * page again; only the indicators are stopped.
     */
    override fun pushsNotRetrieved() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        } else if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isLoadingMore) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isLoadingMore = false
        }
        refreshListViews()
    }

    private fun refreshListViews() {
        val pushNumber = mPushsList.size

        /* manage populate list & empty screens visibilities */
        if (pushNumber == 0) {
            requireView().findViewById<ScrollView>(R.id.empty_push_scroll_view).visibility =
                View.VISIBLE
            requireView().findViewById<GBRecyclerView>(R.id.push_recycler_view).visibility =
                View.GONE

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
                .setTarget(requireView().findViewById(R.id.empty_push_scroll_view))
        } else {
            requireView().findViewById<ScrollView>(R.id.empty_push_scroll_view).visibility =
                View.GONE
            requireView().findViewById<GBRecyclerView>(R.id.push_recycler_view).visibility =
                View.VISIBLE
            // Points the swipe gesture back at the recycler once it holds data.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
                .setTarget(requireView().findViewById(R.id.push_recycler_view))
        }
    }

    /*****************************************************************************/
    // Related to SwipeRefreshLayout.Callbacks
    /*****************************************************************************/
    override fun onLoadMore() {
        // Asks for the page stored by the last success, bypassing the cache.
        loadPushs(true, false)
    }

    override fun onRefresh() {
        // Logs the refresh against the section's title.
        StatsManager.getInstance().trackEvent(
            "section",
            "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId)
        )
        // The reset must happen before loading so the refresh fetches the first page;
        // pushsRetrieved clears the old list because isRefreshing is still true.
        mPage = 1
        loadPushs(false, false)
    }

    /*****************************************************************************/
    // UTILITY METHODS
    /*****************************************************************************/
    private fun loadPushs(isLoadMore: Boolean, useCache: Boolean) {
        // Passes this fragment as the listener, so the answer arrives through pushsRetrieved or
        // pushsNotRetrieved.
        DataManager.instance().getPushs(
            this@PushListV3Fragment, mSectionId, mPage, isLoadMore, useCache, true,
            true
        )
    }
}
