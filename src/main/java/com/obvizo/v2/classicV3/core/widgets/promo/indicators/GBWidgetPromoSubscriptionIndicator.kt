/*
 * Recycler indicator for the promo subscription widget. It builds a WPromoSubscriptionCell and
 * styles it from the parameters that getUIParameters generates for the section and widget. It then
 * sets the optional background image and routes the button through the classic V3 module bridge to
 * the subscriptions manager's navigation. Margins are applied again on every refresh.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

/**
 * Promo subscription widget: the promo over its background image; its button opens the subscription landing page.
 */
class GBWidgetPromoSubscriptionIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup?): View = WPromoSubscriptionCell(context)

    override fun initCell(holder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters?) {
        // Both casts rely on the cell being this indicator's own and on getUIParameters having
        // produced a PromoSubscriptionCellUIparams; any other type throws ClassCastException.
        val cell = holder.itemView as WPromoSubscriptionCell
        val parameters = uiParameters as WPromoSubscriptionCell.PromoSubscriptionCellUIparams
        cell.initUI(parameters)
        // Skipped when no background image is configured; a missing image view is also skipped by
        // the safe call.
        parameters.backgroundImage?.let { cell.getViewBackgroundImage()?.setImageDrawable(DataManager.instance().getSettingsDrawable(it.imageUrl)) }
        cell.getViewButton()?.setOnClickListener {
            // The false goes in as navigateToProfile. With GBClassicV3ModuleBridge as the bridge,
            // GBClassicV3SubscriptionManager hands it to NavigationV3Utils, which opens the
            // landing page.
            GBClassicV3ModuleManager.getBridgeImplementation().subscriptionsManager.initSubscriptionNavigation(cell.context, false)
        }
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: CommonListCellBaseUIParameters?,
                             position: Int, columnPosition: Int) {
        // super runs first, so the base binding is complete before this row's margins are
        // adjusted.
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition)
        manageMargins(holder.itemView as WPromoSubscriptionCell, uiParameters)
    }

    /**
     * A null section id becomes an empty string before the parameters are generated.
     */
    override fun getUIParameters(sectionId: String?): WidgetCommonBaseUIParameters =
        WPromoSubscriptionCell.PromoSubscriptionCellUIparams().generateWidgetParameters(sectionId ?: "", widgetItem.widgetId)
}
