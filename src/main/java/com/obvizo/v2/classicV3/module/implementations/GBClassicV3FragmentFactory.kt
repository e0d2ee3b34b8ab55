/*
 * Maps a section's module type and template to the fragment the classic V3 module shows for it.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.policy.fragments.PrivacyPolicyV3Fragment
import com.obvizo.v2.classicV3.core.policy.fragments.TermsOfServiceV3Fragment
import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.settings.fragments.SettingsListClassicFragment
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType
import com.obvizo.v2.modules.IFragmentFactoryModule

/**
 * The advanced profile and terms/privacy sections of the classic V3 module; a settings section
 * keeps the classic list (the V3 settings list opens from the advanced profile).
 */
class GBClassicV3FragmentFactory : IFragmentFactoryModule {

    /**
     * Every type other than SETTINGS and PROFILE_ADVANCED falls to the policy branch. There, only
     * the COMMERCE_TOS_PRIVACY template gives the privacy fragment, and every other template gives
     * terms of service; both are created with false as the second argument.
     */
    override fun buildFragment(type: ModuleType, sectionId: String, template: TemplateType): SimpleNavbarFragment =
        when (type) {
            ModuleType.SETTINGS -> SettingsListClassicFragment.newInstance(sectionId)
            ModuleType.PROFILE_ADVANCED -> ProfileListAdvancedFragment().newInstance(sectionId)
            else -> if (template == TemplateType.COMMERCE_TOS_PRIVACY) PrivacyPolicyV3Fragment().newInstance(sectionId, false)
                    else TermsOfServiceV3Fragment().newInstance(sectionId, false)
        }
}
