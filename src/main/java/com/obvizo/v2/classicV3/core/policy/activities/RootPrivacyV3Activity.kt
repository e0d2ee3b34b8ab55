/*
 * Shows a terms-of-service or privacy-policy screen in a single fragment container, picking the
 * screen from intent extras. startActivity packs the type name and two flags into the intent and
 * picks an enter transition. onCreate reads the extras back, looks up the section id for the
 * matching service and installs the policy fragment, or NotFoundFragment when no section id
 * exists. finish reads NAVIGATION_FROM_PROFILE again to pick the exit transition, so all three
 * places must use the same extra keys.
 */
package com.obvizo.v2.classicV3.core.policy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.policy.fragments.PolicyV3BaseFragment
import com.obvizo.v2.classicV3.core.policy.fragments.PrivacyPolicyV3Fragment
import com.obvizo.v2.classicV3.core.policy.fragments.TermsOfServiceV3Fragment
import com.obvizo.v2.core.common.fragments.NotFoundFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class RootPrivacyV3Activity : FragmentActivity() {

    /**
     * Constant names travel as strings in the FRAGMENT_TYPE extra and are parsed back with
     * valueOf, so renaming a constant changes what the intent must carry.
     */
    enum class PolicyV3FragmentType {
        TOS,
        PRIVACY
    }

    private val LAYOUT_ID = R.layout.root_privacy_v3_activity
    private val TAG = RootPrivacyV3Activity::class.simpleName

    /**
     * Extra keys written by startActivity and read by onCreate and finish.
     */
    private val FRAGMENT_TYPE = "FRAGMENT_TYPE"
    private val NAVIGATION_CONTEXT = "NAVIGATION_CONTEXT"
    private val NAVIGATION_FROM_PROFILE = "NAVIGATION_FROM_PROFILE"

    fun startActivity(
        context: Context,
        fragmentType: PolicyV3FragmentType,
        isNavigationContext: Boolean,
        isFromProfile: Boolean,
    ) {

        val intent = Intent(context, RootPrivacyV3Activity::class.java).apply {
            putExtra(FRAGMENT_TYPE, fragmentType.name)
            putExtra(NAVIGATION_CONTEXT, isNavigationContext)
            putExtra(NAVIGATION_FROM_PROFILE, isFromProfile)
        }

        context.startActivity(intent)

        // overridePendingTransition exists only on Activity, so a non-Activity context starts the
        // screen with no transition override; the pair used depends on isFromProfile.
        if (context is Activity) {
            if (isFromProfile) {
                context.overridePendingTransition(2130771982, 2130771983)
            } else {
                context.overridePendingTransition(2130772017, 2130772016)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(LAYOUT_ID)


        val arg = intent.extras
        if (arg != null) {
            val isNavigationContext = arg.getBoolean(NAVIGATION_CONTEXT)
            val isFromProfile = arg.getBoolean(NAVIGATION_FROM_PROFILE)

            // A missing extra throws from the !! operator, and a name matching no constant makes
            // valueOf throw IllegalArgumentException.
            val type = PolicyV3FragmentType.valueOf(arg.getString(FRAGMENT_TYPE)!!)

            // Null when Settings returns no section id for the service; the elvis branch below
            // then shows NotFoundFragment.
            val fragment: PolicyV3BaseFragment? = when (type) {
                PolicyV3FragmentType.TOS -> Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_TOS)
                    ?.let { TermsOfServiceV3Fragment().newInstance(it, isFromProfile) }

                PolicyV3FragmentType.PRIVACY -> Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_PRIVACY)
                    ?.let { PrivacyPolicyV3Fragment().newInstance(it, isFromProfile) }
            }

            fragment?.let {
                GBLog.v(TAG, "Rooting to: " + type.name)
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.view_fragment_container, fragment)
                    commit()
                }

                // The commit is asynchronous, so the fragment's views may not exist yet;
                // removeRightButtons stores a flag that the fragment applies in onCreateView.
                if (!isNavigationContext) {
                    (fragment as SimpleNavbarFragment).showMenuButton(false)
                    (fragment as SimpleNavbarFragment).showBackButton(true)

                    if (!isFromProfile) {
                        (fragment as SimpleNavbarFragment).showCloseButton(true)
                        fragment.removeRightButtons()
                    }
                }


            } ?: supportFragmentManager.beginTransaction().apply {
                replace(R.id.view_fragment_container, NotFoundFragment())
                commit()
            }
        }
    }

    /**
     * The exit transition is set after super.finish from the same flag; with no extras the default
     * transition stays.
     */
    override fun finish() {
        super.finish()
        val bundle = intent.extras
        if (bundle != null) {
            val isFromProfile = bundle.getBoolean(NAVIGATION_FROM_PROFILE)

            if (isFromProfile) {
                overridePendingTransition(2130771980, 2130771981)
            } else {
                overridePendingTransition(0, 2130772028)
            }
        }
    }
}
