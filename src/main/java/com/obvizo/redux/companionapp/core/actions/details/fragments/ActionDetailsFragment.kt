/*
 * Shows one recorded action: its name, store ID and payload, plus the state before and after
 * reduction with their timestamps. newInstance puts the action ID into the fragment arguments.
 * onCreateView adds this screen's layout inside the base navbar fragment's content area and makes
 * the back button finish the host activity. onViewCreated first titles and styles the three row
 * cells through initUI, then fills them from the matching entry in CompanionAppStore's action
 * list. Each row shows a JSON viewer when the matching JSON string is non-empty, and plain text
 * otherwise.
 */
package com.obvizo.redux.companionapp.core.actions.details.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsInfoView
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsRowCell
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.store.CompanionAppStore

class ActionDetailsFragment: CompanionBaseNavbarFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class builds the navbar and mContent, so it must run before the inflate below;
        // its view is the one returned.
        val result = super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is true, so the inflated layout becomes a child of mContent and needs no
        // manual add.
        inflater.inflate(LAYOUT_ID, mContent, true)
        // Back closes the whole host activity instead of popping a back stack entry.
        mNavbarView.backButton.setOnClickListener { activity?.finish() }

        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // initUI runs first because it sets the titles and colours that the rows need before
        // content is bound.
        initUI(view)

        val actionID = arguments?.getString(ARG_ID)
        // The !! calls throw if store state or its action list is null. Every action with a
        // matching ID is applied, so a later duplicate overwrites an earlier one; with no match,
        // the views keep their layout defaults.
        CompanionAppStore.stateData!!.actionList!!.forEach { action ->
            if (action.mActionID == actionID) {
                view.findViewById<TextView>(R.id.action_details_name_text).text = action.mActionName
                getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<TextView>(R.id.tv_store_id).text = action.mStoreID

                // Example: mPayloadJSON "" or null makes the text view visible and shows mPayload;
                // "{\"a\":1}" makes the JSON viewer visible and binds it instead. Only the chosen
                // view is made visible here.
                if (action.mPayloadJSON != null && action.mPayloadJSON != "") {
                    getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<ActionDetailsRowCell>(R.id.action_payload_view).jsonViewer.visibility = View.VISIBLE
                    getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<ActionDetailsRowCell>(R.id.action_payload_view).jsonViewer.bindJson(action.mPayloadJSON)
                } else {
                    getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<ActionDetailsRowCell>(R.id.action_payload_view).contentTextView.visibility = View.VISIBLE
                    getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<ActionDetailsRowCell>(R.id.action_payload_view).contentTextView.text = action.mPayload
                }

                // The previous-state row's side label shows the action's creation time, formatted
                // by TimeParser.
                getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).extraInfosTextView.text = TimeParser.timestampParser(action.mOnCreationTimestamp)
                if (action.mPreviousStateJSON != null && action.mPreviousStateJSON != "") {
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).jsonViewer.visibility = View.VISIBLE
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).jsonViewer.bindJson(action.mPreviousStateJSON)
                } else {
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).contentTextView.visibility = View.VISIBLE
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).contentTextView.text = action.mPreviousState
                }

                // The reduced-state row's side label shows the reduce time instead, so the two
                // rows bracket the reduction.
                getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).extraInfosTextView.text = TimeParser.timestampParser(action.mOnReduceTimestamp)
                if (action.mReducedStateJSON != null && action.mReducedStateJSON != "") {
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).jsonViewer.visibility = View.VISIBLE
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).jsonViewer.bindJson(action.mReducedStateJSON)
                } else {
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).contentTextView.visibility = View.VISIBLE
                    getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).contentTextView.text = action.mReducedState
                }
            }
        }

        // The base class's onViewCreated runs only after all rows are filled.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The view parameter is unused; lookups go through getView(), which is already set by the time
     * onViewCreated calls this.
     */
    fun initUI(view: View) {

        getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<ActionDetailsRowCell>(R.id.action_payload_view).initUI(
                ActionDetailsRowCell.UIParams(backgroundRowColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        getView()!!.findViewById<ActionDetailsInfoView>(R.id.action_info_view).findViewById<ActionDetailsRowCell>(R.id.action_payload_view).titleTextView.text = "Action Payload"

        getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).initUI(
                ActionDetailsRowCell.UIParams(backgroundRowColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        getView()!!.findViewById<ActionDetailsRowCell>(R.id.previous_state_param).titleTextView.text = "Previous State"

        getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).initUI(
                ActionDetailsRowCell.UIParams(backgroundRowColor = context!!.resources.getColor(R.color.companion_list_text_color)))
        getView()!!.findViewById<ActionDetailsRowCell>(R.id.reduced_state_param).titleTextView.text = "Reduced State"
    }

    companion object {

        /**
         * Argument key written by newInstance and read in onViewCreated.
         */
        val ARG_ID = "ID"

        private val LAYOUT_ID = R.layout.companion_action_details_fragment

        /**
         * Builds the fragment through arguments, so the action ID survives the fragment being
         * recreated by the system.
         */
        fun newInstance(actionID: String): ActionDetailsFragment {

            val fragment = ActionDetailsFragment()
            val bundle = Bundle()

            bundle.putString(ARG_ID, actionID)
            fragment.arguments = bundle

            return fragment
        }
    }
}
