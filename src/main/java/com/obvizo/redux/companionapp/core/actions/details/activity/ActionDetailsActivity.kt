/*
 * Hosts the action details screen: callers launch it with an action ID through startActivity, and
 * onCreate places an ActionDetailsFragment built from that ID into the layout's fragment
 * container.
 */
package com.obvizo.redux.companionapp.core.actions.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.fragments.ActionDetailsFragment

class ActionDetailsActivity: FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.companion_action_details_activity)

        // The !! throws if the extra is absent, so launch this activity only through
        // startActivity, which always sets it.
        ActionDetailsFragment.newInstance(intent.getStringExtra(EXTRA_ACTION_ID)!!).let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.action_fragment_container, it)
            transaction.commit()
        }
    }

    companion object {
        /**
         * Intent key shared by startActivity and onCreate.
         */
        val EXTRA_ACTION_ID = "EXTRA_ACTION_ID"

        fun startActivity(context: Context, actionID: String) {
            val intent = Intent(context, ActionDetailsActivity::class.java).apply { putExtra(EXTRA_ACTION_ID, actionID) }
            context.startActivity(intent)
        }
    }
}
