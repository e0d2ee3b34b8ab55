/*
 * Shows the privacy policy's title and text from the app info store. It refreshes whenever the app
 * info changes while the view exists.
 */
package com.obvizo.v2.classicV3.core.policy.fragments

import android.os.Bundle
import android.view.View
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

/**
 * The privacy policy of the app, as given by the app info.
 */
class PrivacyPolicyV3Fragment : PolicyV3BaseFragment() {

    /**
     * From the profile, the navbar shows the section title.
     */
    fun newInstance(sectionId: String, isFromProfile: Boolean): PrivacyPolicyV3Fragment {
        val fragment = PrivacyPolicyV3Fragment()
        // The profile flag goes into the same bundle that createBundle returns.
        fragment.createBundle(sectionId, -1).putBoolean(FORCE_SECTION_TITLE, isFromProfile)
        return fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ClassicAppInfoStoreManagement.selectorStore.appInfoLiveData.observe(viewLifecycleOwner) { appInfo ->
            setTitle(appInfo?.privacyPolicyTitle)
            // A null app info or policy shows an empty text rather than null.
            setTextContent(appInfo?.privacyPolicy ?: "")
            refreshData()
        }
    }
}
