/*
 * Used by the subscription manager to open the subscription landing page from any context.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity

object NavigationV3Utils {

    /**
     * Opens the subscription landing page.
     */
    fun initSubscriptionNavigation(context: Context, isUserSuscriptionView: Boolean) =
        SubscriptionLandingPageActivity.startActivity(context)
}
