/*
 * Binds one subscription product (a GBSkuDetails) to a ProductSubscriptionView inside a recycler
 * list that can run vertically or horizontally. getViewCell creates the view, initCell passes it
 * the product id and orientation, and refreshCell fills its title, description and action button
 * and sets the spacing for its position. The texts come from Settings, keyed by the product's
 * settings id in the app info store, and the title and description go through the subscription
 * token replacement with the product data.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import com.obvizo.v2.data.Settings

/**
 * Indicator displaying a subscription product.
 */
class SubscriptionProductIndicator(
    dataObject: GBSkuDetails, private val isHorizontalDisplay: Boolean
) : GBRecyclerViewIndicator<ProductSubscriptionView, GBSkuDetails, BaseUIParameters>(dataObject) {

    /**
     * Relies on the context being non-null. The parent is not used and the view is not attached
     * here.
     */
    override fun getViewCell(context: Context?, parent: ViewGroup?): ProductSubscriptionView {
        return ProductSubscriptionView(context!!)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<ProductSubscriptionView>?,
        uiParameters: BaseUIParameters?
    ) {
        // The orientation flag is fixed for the indicator's lifetime and passed to the view at
        // creation.
        gbRecyclerViewHolder?.view?.initUI(objectData.productId, isHorizontalDisplay)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<ProductSubscriptionView>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: BaseUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        val view = viewHolder?.view
        // Requires the app info store state and its appInfo to be loaded, or this throws before
        // anything is bound.
        val appInfo = ClassicAppInfoStoreManagement.stateData!!.appInfo!!
        // Falls back to an empty string when the product is missing from appInfo.products or has
        // no productSettingsId. That id then selects every Settings text below.
        val productSettingsId = if (appInfo.products[objectData.productId] != null
            && (appInfo.products[objectData.productId] as GBAppInfoProduct).productSettingsId != null
        ) appInfo.products[objectData.productId]!!.productSettingsId!! else ""

        view?.findViewById<GBTextView>(id.view_title)?.text =
            SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(
                    productSettingsId
                ), objectData
            )


        view?.findViewById<GBTextView>(id.view_description)?.text =
            SubscriptionTokenUtils.replaceTokenInSubscriptionString(
                Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(
                    productSettingsId
                ), objectData
            )

        view?.findViewById<GBButtonIcon>(id.view_action_button)?.text =
            Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(productSettingsId)

        // The listener is replaced on each refresh, so a recycled view always starts the purchase
        // for the product it currently shows.
        view?.findViewById<GBButtonIcon>(id.view_action_button)?.setOnClickListener {
            GBSubscriptionManager.initSubscriptionProcess(view?.context!!, objectData.productId)
        }

        // Vertical list: the first row gets no extra spacing. Each later row gets 5dp of top
        // padding, plus a small top margin on the container when the subscription shadow setting
        // is off.
        if (!isHorizontalDisplay) {
            if (position > 0) {
                view?.setPadding(0, UiUtils.convertDpToPixel(5f), 0, 0)
                if (!Settings.getGbsettingsSubscriptionShadowEnabled()) {
                    (view?.findViewById<RelativeLayout>(id.view_container)
                        ?.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding)
                }
            }
        } else {
            val margin = GBApplication.getAppResources().getDimensionPixelSize(
                R.dimen.landing_page_common_margin
            )
            // Horizontal list: only the first item gets a leading padding of the common landing
            // margin. Later items instead clear the container's left padding and keep its other
            // three sides.
            if (position == 0) {
                view?.setPadding(margin, 0, 0, 0)
            } else {
                view?.findViewById<RelativeLayout>(id.view_container)?.let {
                    it.setPadding(0, it.paddingTop, it.paddingRight, it.paddingBottom)
                }
            }
        }
    }

    /**
     * Returns a fresh default parameter object whatever the section id.
     */
    override fun getUIParameters(sectionId: String?): BaseUIParameters {
        return BaseUIParameters()
    }
}
