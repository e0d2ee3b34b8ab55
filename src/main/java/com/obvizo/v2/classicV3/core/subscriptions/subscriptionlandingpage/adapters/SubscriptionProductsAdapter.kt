/*
 * Turns store product details into one SubscriptionProductIndicator card each, shown in a
 * single-column linear list.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators.SubscriptionProductIndicator

/**
 * The landing page's products, one card each, in a vertical list.
 */
class SubscriptionProductsAdapter(context: Context?) : GBBaseRecyclerAdapter<GBSkuDetails>(context, null) {

    override fun addListData(listData: List<GBSkuDetails>?, cleanListBefore: Boolean) {
        // A null list counts as empty, so with cleanListBefore set the call only clears the cards.
        addGBListIndicators(listData.orEmpty().map { SubscriptionProductIndicator(it, false) }, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int = 1
}
