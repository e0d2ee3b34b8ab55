/*
 * Hands out the V3 login screens: openLoginView starts the login activity, while the create
 * methods return fragments that a host places itself. The login template is read from Settings on
 * each call and nothing is kept here, so a change of template applies to the next fragment built.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import androidx.fragment.app.Fragment
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3BaseFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin

/**
 * The login screens of the classic V3 module.
 */
class GBClassicV3UserLogin : IClassicV3UserLogin {

    /**
     * A fresh activity object is created only to reach its startActivity helper, which launches
     * the screen from the given context with the section and the two back-press and mandatory
     * flags.
     */
    override fun openLoginView(context: Context, sectionId: String, isLoginMandatory: Boolean, closeAppOnBackPressed: Boolean) =
        ProfileLoginV3Activity().startActivity(context, sectionId, isLoginMandatory, closeAppOnBackPressed)

    /**
     * True for every subclass of LoginV3BaseFragment, so the short, long and social screens all
     * match.
     */
    override fun isFragmentInstanceOf(fragment: Fragment): Boolean = fragment is LoginV3BaseFragment

    /**
     * The user id and jwt go straight into the fragment's arguments through newInstance.
     */
    override fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment =
        LoginChangePasswordV3Fragment().newInstance(userId, jwt)

    /**
     * The login template of the settings picks the screen, the long one by default.
     */
    override fun createLoginFragment(sectionId: String, showFragmentNavbar: Boolean): SimpleNavbarFragment =
        when (Settings.getGbsettingsLoginTemplate()) {
            SettingsConstants.LoginTemplate.SHORT -> LoginV3ShortFragment().newInstance(sectionId, showFragmentNavbar)
            SettingsConstants.LoginTemplate.SOCIAL -> LoginV3SocialFragment().newInstance(sectionId, showFragmentNavbar)
            else -> LoginV3LongFragment().newInstance(sectionId, showFragmentNavbar)
        }
}
