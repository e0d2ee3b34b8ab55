/*
 * Shows one store's current state and the actions recorded for it. newInstance puts the store id
 * into the fragment arguments. onCreateView inflates this fragment's layout into the base navbar
 * fragment's mContent, reads the id back and sets up the navbar. onViewCreated then builds two
 * sections, both found through the fragment's root view, so they can only run after onCreateView
 * has returned. The state section follows the store's stateLiveData, taken from
 * CompanionAppStore's global store map. The action section follows the selector store's per-store
 * action map and feeds the matching entries to mActionListAdapter.
 */
package com.obvizo.redux.companionapp.core.stores.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailActionListView
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.views.JsonViewer

class StoreDetailsFragment : CompanionBaseNavbarFragment() {

    companion object {
        private const val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        private val LAYOUT_ID = R.layout.companion_store_details_fragment

        fun newInstance(
            storeId: String
        ): StoreDetailsFragment {
            val fragment = StoreDetailsFragment()

            val bundle = Bundle()
            bundle.putString(EXTRA_STORE_ID, storeId)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Stays empty until onCreateView reads it from the arguments. The private setter keeps outside
     * code from changing which store is shown.
     */
    var storeId = ""
        private set

    /**
     * Assigned in setupStoreActionListView, so reading it before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActionListAdapter: ActionListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's root view is what this method returns. The layout below is attached
        // into mContent because attachToRoot is true.
        val super_rootview: View? = super.onCreateView(inflater, container, savedInstanceState)

        inflater.inflate(LAYOUT_ID, mContent, true)
        // Throws when the fragment was created without the arguments that newInstance sets.
        storeId = (arguments as Bundle).getString(EXTRA_STORE_ID)!!

        // Back finishes the whole hosting activity rather than popping this fragment.
        mNavbarView.backButton.setOnClickListener { activity!!.finish() }

        val titleTextview = mNavbarView.findViewById<TextView>(R.id.navbar_title)
        titleTextview.text = storeId

        return super_rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInfosView()
        setupStoreActionListView()
    }

    private fun setupInfosView() {
        val storesView = (view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!)
        storesView.findViewById<TextView>(R.id.tv_store_title).text = "Store State"
        ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<JsonViewer>(R.id.store_action_json_viewer)).initUI()

        val storeInstances =
            CompanionAppStore.stateLiveData.value?.globalStores?.mBaseStoresMap

        // Null when the global map is absent or has no entry for storeId; in that case nothing is
        // observed and the section keeps its initial UI.
        val storeInstance: BaseStoreManagement<*, *>? = storeInstances?.get(storeId)

        // Each emitted state replaces whatever the section showed before. The fragment itself is
        // the lifecycle owner.
        storeInstance?.stateLiveData?.observe(this) {
            val jsonStr = JsonParser.converToJSON(it)
            // Non-empty JSON is shown in the JSON viewer with the text view hidden. Otherwise the
            // text view shows the state's toString with every ", " turned into ",\n", so "S(a=1,
            // b=2)" is displayed as two lines.
            if (jsonStr != null && jsonStr != "") {
                ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<JsonViewer>(R.id.store_action_json_viewer)).visibility =
                    View.VISIBLE
                ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<TextView>(R.id.tv_store_infos)).visibility =
                    View.GONE

                ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<JsonViewer>(R.id.store_action_json_viewer)).bindJson(
                    jsonStr
                )
            } else {
                ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<TextView>(R.id.tv_store_infos)).visibility =
                    View.VISIBLE

                ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<JsonViewer>(R.id.store_action_json_viewer)).visibility =
                    View.GONE

                ((view?.findViewById<StoreDetailsInfoView>(R.id.store_infos_view)!!).findViewById<TextView>(R.id.tv_store_infos)).text =
                    it.toString().replace(", ", ",\n")
            }
        }
    }

    private fun setupStoreActionListView() {
        (view?.findViewById<StoreDetailActionListView>(R.id.action_list_view)!!).findViewById<TextView>(
            R.id.tv_action_list_title
        ).text = "Store Actions"
        // The adapter config only sets a vertical orientation.
        val argument = GBBaseAdapterConfigs.Builder()
            .apply {
                this.setLayoutManagerOrientation(RecyclerView.VERTICAL)
            }.build()
        mActionListAdapter =
            ActionListAdapter(context, argument, "-1")

        (view?.findViewById<StoreDetailActionListView>(R.id.action_list_view)!!)
            .findViewById<GBRecyclerView>(R.id.action_list_recyclerview)
            .setGBAdapter(mActionListAdapter)

        // reverseLayout places adapter item 0 at the bottom of the list and later items above it.
        val layout = LinearLayoutManager(context).apply {
            this.reverseLayout = true
            this.stackFromEnd = true
        }
        (view?.findViewById<StoreDetailActionListView>(R.id.action_list_view)!!)
            .findViewById<GBRecyclerView>(R.id.action_list_recyclerview)
            .setLayoutManager(layout)

        val selectorStore =
            CompanionAppStore.selectorStore

        // Every emission carries the whole map, and only the entry for storeId is used. A missing
        // key leaves the current list unchanged.
        selectorStore.selectorStoreActionMap().observe(this) {
            val storeActions = it[storeId]

            storeActions?.let { actions ->
                mActionListAdapter.addListData(
                    actions, true
                )
            }
        }
    }
}
