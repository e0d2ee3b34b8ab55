/*
 * Declares the external statistics contract: initialising providers; tracking events, sharing,
 * page views, location, sign-up, login and search; starting and stopping tracking per Activity;
 * and handing out the commerce Firebase tracker for cart events.
 */
package com.obvizo.v2.modules.externalStats.interfaces

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.data.stats.StatsManager

interface IExternalStatsModuleInterface {
    fun initExternalProviders()

    fun trackEventExternalStats(title: String, action: String, label: String)

    fun trackSharingExternalStats(item: StatsManager.SharedStatsItem)

    fun startTrackingExternalStats(activity: Activity)

    fun stopTrackingExternalStats(activity: Activity)

    fun trackPageView(pageName: String)

    fun trackLocation(location: Location)
    fun trackSignUp(method: String)
    fun trackLogin(method: String)
    fun trackSearch(searchTerms: String)

    // Commerce Firebase Stats
    fun getCommerceFirebaseStatsManager(): ICommerceFirebaseStatsInterface
}
