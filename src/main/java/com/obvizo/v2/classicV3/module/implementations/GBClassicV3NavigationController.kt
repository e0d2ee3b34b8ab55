/*
 * Implements the module's navigation interface. Each call is forwarded to the static starter of
 * the matching push activity, with the given context and section id.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3NavigationController

/**
 * Opens the push history and push settings screens of the classic V3 module.
 */
class GBClassicV3NavigationController : IClassicV3NavigationController {

    override fun openPushHistoryActivity(context: Context, sectionId: String) = PushListV3Activity.startActivity(context, sectionId)

    override fun openPushSettingsActivity(context: Context, sectionId: String) = PushSettingsV3Activity.startActivity(context, sectionId)
}
