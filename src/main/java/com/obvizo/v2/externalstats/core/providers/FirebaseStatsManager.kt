/*
 * Sends analytics events to Firebase Analytics as one of the stats providers. initProvider must
 * run first. It creates the shared FirebaseAnalytics instance only when the app's google_app_id
 * resource passes a check, and each tracking method that logs does nothing while that instance is
 * null. Generic events use the title as the event name, with label and action as parameters.
 * Login, search, sign-up and share map to Firebase's predefined events, and labels and shared item
 * names are cut to 100 characters.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.os.Bundle
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseStatsManager : AbsBaseStatsProvider() {

    /**
     * Substituted for each invalid field of a shared item, so every share event carries all four
     * parameters.
     */
    private const val VALUE_NOTSET = "Not Set"
    var mFirebaseAnalytics: FirebaseAnalytics? = null
        private set

    override fun initProvider() {
        // The null check makes repeat calls keep the first instance instead of fetching again.
        if (mFirebaseAnalytics == null && isFirebaseConfigured()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext())
        }
    }

    override fun startTrackingStats(activity: Activity?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
    }

    override fun trackPageView(pageName: String) {
    }

    override fun trackEvent(title: String?, action: String?, label: String?) {
        // Skipped for commerce API users and when title or label fails validation; action is not
        // checked and may be sent as null.
        if (mFirebaseAnalytics != null && !GBApiUserManager.isCommerceAPI() &&
            Utils.areStringValid(title, label)) {

            val bundle = Bundle()
            // For example, a 150-character label is sent as its first 100 characters.
            bundle.putString("label", helperFormatLabelString(label!!))
            bundle.putString("action", action)
            mFirebaseAnalytics!!.logEvent(title!!, bundle)
        }
    }

    override fun trackLocation(location: Location) {
    }

    fun trackLogin(method: String) {
        if (mFirebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.METHOD, method)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
        }
    }

    fun trackSearch(searchTerms: String) {
        if (mFirebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerms)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SEARCH, bundle)
        }
    }

    fun trackSignUp(method: String) {
        if (mFirebaseAnalytics != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.METHOD, method)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
        }
    }

    private fun isFirebaseConfigured(): Boolean {
        val firebaseGcmApplicationId = GBApplication.getAppContext().resources.getString(R.string.google_app_id)
        // The id counts as configured only when it is valid and is not the literal "000000000".
        return Utils.isStringValid(firebaseGcmApplicationId) && !firebaseGcmApplicationId.contentEquals("000000000")
    }

    /**
     * Truncates the label to at most 100 characters.
     * @param originalString String
     */
    fun helperFormatLabelString(originalString: String?): String? {
        var cutLabel = originalString
        // Strings that fail the validity check, or have at most 100 characters, are returned
        // unchanged.
        if (Utils.isStringValid(originalString) && cutLabel!!.length > 100) {
            cutLabel = cutLabel.substring(0, 100)
        }

        return cutLabel
    }

    override fun trackSharing(sharedItem: StatsManager.SharedStatsItem?) {
        // A null item logs nothing.
        if (mFirebaseAnalytics != null && sharedItem != null) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, if (Utils.isStringValid(sharedItem.contentType)) sharedItem.contentType else VALUE_NOTSET)
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, if (Utils.isStringValid(sharedItem.itemId)) sharedItem.itemId else VALUE_NOTSET)
            // Only the item name goes through truncation; content type, id and method are sent at
            // full length.
            val label =  if (Utils.isStringValid(sharedItem.itemName)) sharedItem.itemName else VALUE_NOTSET
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, helperFormatLabelString(label))
            bundle.putString(FirebaseAnalytics.Param.METHOD, if (Utils.isStringValid(sharedItem.method)) sharedItem.method else VALUE_NOTSET)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
        }
    }
}
