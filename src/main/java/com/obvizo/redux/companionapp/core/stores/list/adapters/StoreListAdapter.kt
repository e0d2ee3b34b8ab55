/*
 * Wraps each store-management object in a StoreListIndicator and hands the batch to the base
 * recycler adapter. The two overrides set the layout to a linear list with one column. Callers
 * feed data only through addListData.
 */
package com.obvizo.redux.companionapp.core.stores.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.indicators.StoreListIndicator

class StoreListAdapter(activity: Context?, adapterConfigs: GBBaseAdapterConfigs, sectionId: String?) :
    GBBaseRecyclerAdapter<BaseStoreManagement<*, *>>(activity, adapterConfigs, sectionId) {

    override fun addListData(
        listData: List<BaseStoreManagement<*, *>>?,
        cleanListBefore: Boolean
    ) {
        // A null listData still produces a call with an empty indicator list.
        val gbListIndicators = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()
        listData?.forEach { data ->
            gbListIndicators.add(StoreListIndicator(data))
        }
        // True is passed here whatever the caller gave for cleanListBefore.
        this.addGBListIndicators(gbListIndicators, true)
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }
}
