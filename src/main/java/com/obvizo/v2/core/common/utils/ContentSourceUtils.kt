/*
 * Chooses which content source a section or subsection should load from, preferring an
 * authenticated source for a classic V3 user with a valid token and falling back to the plain
 * configured source.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentSourceUtils {

	fun getContentSource(sectionId: String, subsectionId: Int) : GBContentSource {
		if (GBApiUserHelper.isClassicV3() &&
			GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().isCurrentTokenValid()) {

			// A subsectionId of -1 means the section itself, both here and in the fallback below.
			val authenticatedcontentsourceObject = if (subsectionId == -1) {
				Settings.getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId)
			} else {
				Settings.getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(sectionId, subsectionId)
			}

			if (authenticatedcontentsourceObject?.isValid == true)
				return authenticatedcontentsourceObject
		}

		return if (subsectionId == -1) {
			Settings.getGbsettingsSectionsContentsourceObject(sectionId)
		} else {
			Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionId)
		}
	}

}
