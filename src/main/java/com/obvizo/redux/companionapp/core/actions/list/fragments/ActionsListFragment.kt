/*
 * Shows the action history in a GBRecyclerView. Once the view exists, onViewCreated builds the
 * adapter and seeds it with the action list held in CompanionAppStore.stateData. It then observes
 * the selector's action-list LiveData, so each newly emitted list replaces the rows on screen.
 */
package com.obvizo.redux.companionapp.core.actions.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore

class ActionsListFragment : Fragment() {

    lateinit var actionListAdapter: ActionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var view = inflater.inflate(R.layout.companion_action_list_fragment, null)

        return view
    }

    /**
     * Must run after onCreateView has returned a view. The cast of view?.findViewById throws when
     * either the view or the recycler is missing.
     */
    fun initializeRecyclerView() {
        val recyclerView = view?.findViewById(R.id.main_screen_recyclerview_container) as GBRecyclerView

        val gbAdapterConfigs = GBBaseAdapterConfigs.Builder()
                .apply { setLayoutManagerOrientation(RecyclerView.VERTICAL) }
                .build()

        actionListAdapter = ActionListAdapter(context, gbAdapterConfigs, "-1")

        recyclerView.setGBAdapter(actionListAdapter)

        val mainLayoutManager = LinearLayoutManager(context)
        // With reverseLayout set, adapter position 0 is drawn at the bottom of the list and later
        // positions rise above it.
        mainLayoutManager.reverseLayout = true
        mainLayoutManager.stackFromEnd = true
        recyclerView.setLayoutManager(mainLayoutManager)

        var list = CompanionAppStore.stateData?.actionList

        actionListAdapter.addListData(list, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initializeRecyclerView()

        CompanionAppStore.selectorStore
                .selectorActionList()
                .observe(viewLifecycleOwner, Observer { list ->
                    actionListAdapter.addListData(list, true)
                })
    }

    companion object {
        fun newInstance() = ActionsListFragment()
    }
}
