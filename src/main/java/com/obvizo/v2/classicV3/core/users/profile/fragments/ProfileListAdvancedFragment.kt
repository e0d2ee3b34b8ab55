/*
 * Shows the advanced profile list for a section, switching between a logged-in view and a
 * not-logged-in view by the login state held in the user store. onCreateView lets the navbar base
 * fragment build its view, then inflates the profile layout into its contentView. onViewCreated
 * styles the scroll view, hooks the navbar to it, subscribes to the login selector and initialises
 * both child views with mSectionId. manageProfileView runs on each login-state value and keeps
 * exactly one of the two views visible.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedLoggedView
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedNotLoggedView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.data.Settings

class ProfileListAdvancedFragment : SimpleNavbarFragment() {

    private val ID = R.layout.profile_list_advanced
    init {
        recoverBundle(arguments)
    }

    /**
     * Builds a fragment whose bundle holds the section id, with -1 passed as createBundle's second
     * argument.
     */
    fun newInstance(sectionId : String) : ProfileListAdvancedFragment{
        var fragment = ProfileListAdvancedFragment()
        fragment.createBundle(sectionId, -1)
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base fragment's view is what gets returned, and the profile layout is attached
        // inside its contentView, so contentView must exist once super.onCreateView returns.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater?.inflate(ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Color.WHITE is passed as the default when the section settings supply no list background
        // color.
        requireView().findViewById<ObservableScrollView>(R.id.profile_scroll_view).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE))
        // Links the navbar to this scroll view, the same one whose background was just set.
        attachNavbarToScroll(requireView().findViewById<ObservableScrollView>(R.id.profile_scroll_view))
        // Top padding grows by the collapsed navbar height so the first row starts below the
        // navbar, which isNavbarCollapsed keeps collapsed; e.g. a paddingTop of 16 px plus a 56 px
        // navbar gives 72 px, and the other three sides stay as they were.
        requireView().findViewById<LinearLayout>(R.id.profile_container).setPadding(requireView().findViewById<LinearLayout>(R.id.profile_container).paddingLeft ,
            requireView().findViewById<LinearLayout>(R.id.profile_container)?.paddingTop!!.plus(NavbarUtils.getCollapsedNavbarHeight(mSectionId)),
            requireView().findViewById<LinearLayout>(R.id.profile_container).paddingRight,
            requireView().findViewById<LinearLayout>(R.id.profile_container).paddingBottom)
        // Each login state the selector emits goes to manageProfileView, with this fragment as the
        // lifecycle owner of the subscription.
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn().observe(this, {
            manageProfileView(it)
        })
        // Both views are initialised whatever the login state, because visibility alone decides
        // which one is shown.
        requireView().findViewById<ProfileListAdvancedNotLoggedView>(R.id.profile_not_logged_view).initUI(mSectionId)
        requireView().findViewById<ProfileListAdvancedLoggedView>(R.id.profile_logged_view).initUI(mSectionId)



    }

    /**
     * Always reports a collapsed navbar, which matches the collapsed height added to the top
     * padding in onViewCreated.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    /**
     * GONE rather than INVISIBLE takes the hidden view out of layout, so only the shown view
     * occupies space in the scroll container.
     */
    fun manageProfileView(isUserLoggedIn: Boolean){
        if (isUserLoggedIn){
            requireView().findViewById<ProfileListAdvancedNotLoggedView>(R.id.profile_not_logged_view).visibility = View.GONE
            requireView().findViewById<ProfileListAdvancedLoggedView>(R.id.profile_logged_view).visibility = View.VISIBLE
        }else {
            requireView().findViewById<ProfileListAdvancedNotLoggedView>(R.id.profile_not_logged_view).visibility = View.VISIBLE
            requireView().findViewById<ProfileListAdvancedLoggedView>(R.id.profile_logged_view).visibility = View.GONE
        }
    }

}
