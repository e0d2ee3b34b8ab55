/*
 * Shows the push settings screen for one section. startActivity passes the section id as an extra,
 * and onCreate reads it and adds a PushSettingsV3Fragment built with that id, but only on a fresh
 * create.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment
import com.obvizo.v2.core.common.utils.Utils

class PushSettingsV3Activity : FragmentActivity() {

    private val LAYOUT_ID = R.layout.push_settings_v3_activity

    private var mSectionId = ""

    companion object {

        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushSettingsV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(2130772017, 2130772016)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra leaves the id as an empty string rather than null, so the fragment
        // factory always receives a non-null String.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        setContentView(LAYOUT_ID)

        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            // Adds the fragment only on a fresh create; after a restore the manager already
            // holds one.
            fragmentTransaction.add(R.id.view_push_settings_v3_container, PushSettingsV3Fragment.newInstance(mSectionId))
            fragmentTransaction.commit()
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)
    }


    override fun finish() {
        super.finish()
        // Called right after super.finish, as overridePendingTransition requires. An enter value
        // of 0 sets no animation for the screen being returned to.
        overridePendingTransition(0, 2130772028)
    }
}
