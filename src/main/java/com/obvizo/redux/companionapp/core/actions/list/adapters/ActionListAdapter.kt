/*
 * Feeds GlobalActionEntity records to a GBBaseRecyclerAdapter by wrapping each record in an
 * ActionListIndicator, which supplies the row view and its binding. Rows are laid out in a
 * single-column linear list.
 */
package com.obvizo.redux.companionapp.core.actions.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.list.indicators.ActionListIndicator
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class ActionListAdapter(activity: Context?, adapterConfigs: GBBaseAdapterConfigs?, sectionId: String?) : GBBaseRecyclerAdapter<GlobalActionEntity>(activity, adapterConfigs, sectionId) {

    override fun addListData(listData: List<GlobalActionEntity>?, cleanListBefore: Boolean) {

        // A null listData yields an empty indicator list, which is still passed to
        // addGBListIndicators.
        var gbIndicators = ArrayList<GBRecyclerViewIndicator<*, GlobalActionEntity, *>>()

        if (listData != null) {
            for (actionData in listData) {
                gbIndicators.add(ActionListIndicator(actionData))
            }
        }

        addGBListIndicators(gbIndicators, true)

    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * One column matches the LINEAR_LAYOUT type returned above.
     */
    override fun getGBColumnsCount(): Int = 1
}
