/*
 * Shows every store from CompanionAppStore in a vertical recycler list and opens the details
 * screen for a tapped store. After the view is inflated, setupRecyclerView builds the adapter and
 * its click handler, then attaches the adapter to the recycler view. It then observes the
 * selector's store map and pushes each non-empty map's values into the adapter. The setup must run
 * from onViewCreated because it finds the recycler view through view.
 */
package com.obvizo.redux.companionapp.core.stores.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore

class StoreListFragment : Fragment(){

    /**
     * Assigned only in setupRecyclerView, so reading it before onViewCreated throws.
     */
    private lateinit var mStoreListAdapter: StoreListAdapter

    companion object{
        private val LAYOUT_ID = R.layout.companion_store_list_fragment

        fun newInstance(): StoreListFragment {
            return StoreListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null root, so the layout's root layout params are not resolved against
        // the container.
        return inflater.inflate(LAYOUT_ID,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }


    private fun setupRecyclerView() {
        // Config setupRecycler View
        mStoreListAdapter = StoreListAdapter(
                context,
                GBBaseAdapterConfigs.Builder()
                        .apply { setLayoutManagerOrientation(LinearLayoutManager.VERTICAL) }
                        .build(), "")

        // The tapped item's data is cast to BaseStoreManagement to get the store id. context!!
        // throws if the fragment is detached when the tap arrives.
        mStoreListAdapter.setOnClickRecyclerAdapterViewListener { _, gbListIndicator, _ ->
            StoreDetailsActivity.startActivity(context!!,(gbListIndicator.objectData as BaseStoreManagement<*,*>).getStoreId() )
        }

        // Casting a null result throws, so the layout must contain this id.
        val recyclerView = view?.findViewById<GBRecyclerView>(R.id.store_list_recycler_view) as GBRecyclerView
        recyclerView.setGBAdapter(mStoreListAdapter)

        // Get data
        val listStoreList = CompanionAppStore.selectorStore
                .selectorStoreMap()

        // The host context must be a LifecycleOwner. The observation follows the activity's
        // lifecycle, not the fragment's view.
        listStoreList.observe(
                (context as LifecycleOwner),
                Observer { listOFStores ->
                    if(listOFStores != null && !listOFStores.isEmpty()){
                        // A null or empty map is skipped, so the list keeps its earlier contents.
                        // Otherwise the values are copied in the map's iteration order.
                        var storeList = mutableListOf<BaseStoreManagement<*, *>>()
                        for(storeManagement in listOFStores.entries){
                            storeList.add(storeManagement.value)
                        }

                        mStoreListAdapter.addListData(storeList, true)
                    }
                })
    }
}
