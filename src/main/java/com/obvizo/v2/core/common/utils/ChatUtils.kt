/*
 * Picks a section's default bitmap: the image at the section's configured thumbnail URL when that
 * setting passes the validity check, otherwise the bundled profile placeholder drawable.
 */
package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

object ChatUtils {

	fun getDefaultIcon(sectionId: String) : Bitmap {
		return if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)))
			DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
		else
			DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder)
	}
}
