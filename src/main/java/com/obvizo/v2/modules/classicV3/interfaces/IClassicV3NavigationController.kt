/*
 * Declares opening the push history and push settings activities for a section.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context

interface IClassicV3NavigationController {

    fun openPushHistoryActivity(context: Context, sectionId: String)

    fun openPushSettingsActivity(context: Context, sectionId: String)
}
