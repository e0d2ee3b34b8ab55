/*
 * Builds the landing page: the settings' background colour, a navbar whose back button finishes
 * the activity, and a product list fed by the adapter. On each app info update it sorts the app
 * info's products by the settings' subscription order and maps them to store ids. It then replaces
 * the list with the store details GBSubscriptionManager has for those ids.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters.SubscriptionProductsAdapter
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import com.obvizo.v2.data.Settings

/**
 * The subscription landing page: the settings' header, the app's products (the app info's products, in the
 * settings' subscription order) with the store's details of each, and the footer with the terms and links.
 */
class SubscriptionLandingPageActivity : FragmentActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SubscriptionLandingPageActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var mAdapter: SubscriptionProductsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_landing_page_activity)
        findViewById<android.view.View>(R.id.subscription_landing_container).setBackgroundColor(Settings.getGbsettingsSubscriptionBackgroundColor())

        val navbar = NavbarUtils.generateNavbar(this, "", -1, true, false, findViewById<FrameLayout>(R.id.navbar_container))
        CommonNavbarButton.createBackButton(this, "").apply {
            navbar.addLeftButton(this) { finish() }
        }

        mAdapter = SubscriptionProductsAdapter(this)
        findViewById<GBRecyclerView>(R.id.subscription_landing_products).setGBAdapter(mAdapter)
        ClassicAppInfoStoreManagement.selectorStore.appInfoLiveData.observe(this, Observer { showProducts(it) })
    }

    private fun showProducts(appInfo: GBClassicAppInfo?) {
        // A null app info or product map leaves the list as it was.
        val products = appInfo?.products?.values ?: return
        val order = Settings.getGbsettingsSubscriptionOrder()?.toList().orEmpty()
        // Products missing from the order go last, and sortedBy is stable. For example, order [b,
        // a] with products a, c, b gives b, a, c.
        val storeIds = products.sortedBy { order.indexOf(it.productSettingsId).let { i -> if (i < 0) order.size else i } }
            .mapNotNull { it.productStoreId }
        // true clears the list first, so each update replaces the cards instead of adding to them.
        mAdapter.addListData(GBSubscriptionManager.querySkuDetails(storeIds), true)
    }
}
