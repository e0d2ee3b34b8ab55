/*
 * Opens a details screen for one store and hosts the fragment that shows it. The companion's
 * startActivity writes the store id into the Intent under EXTRA_STORE_ID, and onCreate reads it
 * back to build a StoreDetailsFragment placed in the layout's fragment container.
 */
package com.obvizo.redux.companionapp.core.stores.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.fragment.StoreDetailsFragment

class StoreDetailsActivity : FragmentActivity() {

    companion object {
        val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        fun startActivity(
            context: Context,
            storeId: String
        ) {
            val intent = Intent(context, StoreDetailsActivity::class.java)
            intent.putExtra(EXTRA_STORE_ID, storeId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.companion_store_details_activity)
        // The `!!` throws a NullPointerException when the activity is started without this extra,
        // so launches must go through startActivity above.
        val storeId = intent.getStringExtra(EXTRA_STORE_ID)!!

        val fragment = StoreDetailsFragment.newInstance(storeId)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container before adding the new one.
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }
}
