/*
 * A RelativeLayout that inflates its subscription card layout into itself and, once initUI is
 * called, styles that card from stored settings. The constructors only inflate, so the card stays
 * unstyled until initUI runs. initUI first settles which settings id to use, then reads colors,
 * fonts, texts and the action button style under that id. Shape and shadow come from global
 * settings and apply to every card alike.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.product_subscription_view.view.*

class ProductSubscriptionView : RelativeLayout {

    // Corner radius in dp. Only the ROUND shape uses it, converted to pixels; SHARP passes 0 and
    // ROUNDED leaves the radius to UiUtils.
    private val ROUND_CORNER_RADIUS = 12

    // Inflating with attachToRoot true makes the layout's views children of this view, where the
    // synthetic view_* references find them.
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.product_subscription_view, this, true)
    }

    /* PUBLIC METHODS **/

    fun initUI(productStoreId: String, isHorizontalDisplay: Boolean) {
        // Starts as the store id. The product's productSettingsId replaces it only when the store
        // state, app info, product map and matching product all exist and that id is non-null.
        var id = productStoreId

        ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.products?.get(productStoreId)?.let { product ->
            id = product.productSettingsId ?: productStoreId
        }

        val subscriptionBackgroundColor = Settings.getGbsettingsSubscriptionsBackgroundColor(id)
        val subscriptionBackgroundColorGradient = Settings.getGbsettingsSubscriptionsBackgroundColorGradient(id)
        // The shape comes from a global setting and does not depend on the resolved id.
        val subscriptionShape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())

        // Any other shape falls into else and leaves the container's current background unchanged.
        when(subscriptionShape) {
            SettingsConstants.SubscriptionShape.SHARP -> {
                view_product_container.background = UiUtils.generateRectangleGradientBackground(
                        subscriptionBackgroundColorGradient, subscriptionBackgroundColor, 0)
            }
            SettingsConstants.SubscriptionShape.ROUNDED -> {
                view_product_container.background = UiUtils.generateRoundedGradientBackground(
                        subscriptionBackgroundColorGradient, subscriptionBackgroundColor)
            }
            SettingsConstants.SubscriptionShape.ROUND -> {
                view_product_container.background = UiUtils.generateRectangleGradientBackground(
                        subscriptionBackgroundColorGradient, subscriptionBackgroundColor,
                        UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS.toFloat()))
            }
            else -> {}
        }

        // The shadow is the background of the outer view_container, separate from the fill on
        // view_product_container. Turning it off clears that background. With the shadow on and an
        // unmatched shape, the previous background stays.
        if(Settings.getGbsettingsSubscriptionShadowEnabled()) {
            when(subscriptionShape) {
                SettingsConstants.SubscriptionShape.SHARP -> {
                    view_container.setBackgroundResource(R.drawable.shadow_sharp)
                }
                SettingsConstants.SubscriptionShape.ROUNDED -> {
                    view_container.setBackgroundResource(R.drawable.shadow_rounded)
                }
                SettingsConstants.SubscriptionShape.ROUND -> {
                    view_container.setBackgroundResource(R.drawable.shadow_round)
                }
                else -> {}
            }
        }
        else {
            view_container.background = null
        }

        view_title.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(id))
        view_title.text = Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(id)

        view_description.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTextFont(id))
        view_description.text = Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(id)

        view_action_button.styleButtonWithLevel(1, Settings.getGbsettingsSubscriptionsActionButton(id))
        view_action_button.text = Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(id)

        // Sets the card to 90% of the screen width, for example 1080 px gives 972. Nothing is set
        // when view_container or its layoutParams is null.
        if(isHorizontalDisplay) {
            val width = (UiUtils.getScreenDimensions(context).x*0.90).toInt()
            view_container?.layoutParams?.width = width
        }
    }
}
