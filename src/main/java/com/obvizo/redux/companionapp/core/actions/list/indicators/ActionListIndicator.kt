/*
 * Binds one GlobalActionEntity to an ActionListCell for the recycler list. The adapter calls
 * getViewCell to build the cell, getUIParameters and initCell to style it, and refreshCell on each
 * bind. refreshCell sets the click handlers, the title, store and timestamp, and the optional HTTP
 * method and URL lines. The payload area shows either the JSON viewer or a plain text view, never
 * both.
 */
package com.obvizo.redux.companionapp.core.actions.list.indicators

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell.UIParams
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class ActionListIndicator(dataObject: GlobalActionEntity) :
        GBRecyclerViewIndicator<ActionListCell, GlobalActionEntity, UIParams>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): ActionListCell {
        return ActionListCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ActionListCell>?, uiParameters: UIParams?) {
        // uiParameters is force-unwrapped here; it comes from getUIParameters, which always
        // returns a fresh default UIParams.
        gbRecyclerViewHolder?.view?.initUI(uiParameters!!)
    }

    override fun getUIParameters(sectionId: String?): UIParams {
        return UIParams()
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ActionListCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: UIParams?, position: Int, columnPosition: Int) {
        // The click handlers below need the cell's context. A null holder or view throws here,
        // before any binding happens.
        val context = viewHolder?.view?.context!!
        // Tapping the row container or the action title calls ActionDetailsActivity.startActivity
        // with this entry's action ID. Tapping the store title calls
        // StoreDetailsActivity.startActivity with the store ID.
        viewHolder?.view?.findViewById<RelativeLayout>(R.id.view_action_cell_container)?.setOnClickListener {
            Intent(context, ActionDetailsActivity.startActivity(context, objectData.mActionID)::class.java)
        }
        viewHolder?.view?.findViewById<TextView>(R.id.view_action_title)?.setOnClickListener {
            Intent(context, ActionDetailsActivity.startActivity(context, objectData.mActionID)::class.java)
        }
        viewHolder?.view?.findViewById<TextView>(R.id.view_store_title)?.setOnClickListener {
            Intent(context, StoreDetailsActivity.startActivity(context, objectData.mStoreID)::class.java)
        }

        viewHolder?.view?.findViewById<TextView>(R.id.view_action_title)?.text = objectData.mActionName
        viewHolder?.view?.findViewById<TextView>(R.id.view_store_title)?.text = objectData.mStoreID
        viewHolder?.view?.findViewById<TextView>(R.id.view_action_timestamp)?.text = TimeParser.timestampParser(objectData.mOnCreationTimestamp)

        var payloadJSON = objectData.mPayloadJSON
        // Both values are read from the payload by key. A missing or empty value hides the
        // matching line, and visibility is set in both branches so a recycled cell does not keep
        // showing a previous row's text.
        val requestType = objectData.getPayloadValueForKey("requestType")
        val requestUrl = objectData.getPayloadValueForKey("requestUrl")

        // For example, requestType "GET" shows "HTTP Method : GET", while null or "" sets the view
        // to GONE.
        if (requestType.isNullOrEmpty()) {
            viewHolder?.view?.findViewById<TextView>(R.id.view_store_request_type)?.visibility = View.GONE
        }
        else {
            viewHolder?.view?.findViewById<TextView>(R.id.view_store_request_type)?.visibility = View.VISIBLE
            viewHolder?.view?.findViewById<TextView>(R.id.view_store_request_type)?.text = "HTTP Method : " + requestType
        }

        if (requestUrl.isNullOrEmpty()) {
            viewHolder?.view?.findViewById<TextView>(R.id.view_store_request_url)?.visibility = View.GONE
        }
        else {
            viewHolder?.view?.findViewById<TextView>(R.id.view_store_request_url)?.visibility = View.VISIBLE
            viewHolder?.view?.findViewById<TextView>(R.id.view_store_request_url)?.text = "URL : " + requestUrl
        }

        // A non-empty mPayloadJSON goes to the JSON viewer and hides the plain text view.
        // Otherwise the raw mPayload string is shown as text and the viewer is hidden. Setting
        // both visibilities in each branch keeps reused cells consistent.
        if (payloadJSON != null && payloadJSON != "") {
            viewHolder?.view?.jsonViewer?.visibility = View.VISIBLE
            viewHolder?.view?.findViewById<TextView>(R.id.action_payload_text)?.visibility = View.GONE
            viewHolder?.view?.jsonViewer?.bindJson(payloadJSON, false)
        }
        else {
            viewHolder?.view?.findViewById<TextView>(R.id.action_payload_text)?.visibility = View.VISIBLE
            viewHolder?.view?.jsonViewer?.visibility = View.GONE
            viewHolder?.view?.findViewById<TextView>(R.id.action_payload_text)?.text = objectData.mPayload
        }
    }

}
