/*
 * Shows the push screen for one section. It picks between the push list and a
 * notifications-disabled screen, depending on whether the app may post notifications. The section
 * id arrives as an intent extra, is kept in mSectionId and is passed to whichever fragment gets
 * created. Every onResume calls resetDisplayedFragment, which uses isPushFragmentDisplayed so that
 * a fragment is not replaced when it is already the right one.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushDisabledV3Fragment
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.Utils

class PushListV3Activity : FragmentActivity() {

    companion object {

        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        /**
         * Builds the intent that carries the section id. The transition override runs only when
         * context is an Activity, because overridePendingTransition is an Activity method.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(2130771982, 2130771983)
            }
        }
    }

    private val LAYOUT_ID = R.layout.push_list_v3_activity

    private var mSectionId = ""

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        setContentView(LAYOUT_ID)

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)
    }

   private fun resetDisplayedFragment() {
       val fragmentManager = supportFragmentManager
       val ft = fragmentManager.beginTransaction()
       var fragment: SimpleNavbarFragment? = null

       if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) { // notifications off: show the disabled screen
           if (!isPushFragmentDisplayed(PushDisabledV3Fragment::class.simpleName!!)) {
               fragment = PushDisabledV3Fragment.newInstance(mSectionId)
           }
       } else {
           if (!isPushFragmentDisplayed(PushListV3Fragment::class.simpleName!!)) {
               fragment = PushListV3Fragment.newInstance(mSectionId)
           }
       }

       // fragment stays null when the wanted screen is already shown, so nothing is committed.
       // Example: with notifications off and only a PushListV3Fragment present, no
       // PushDisabledV3Fragment is found, so the list is replaced by one.
       fragment?.let {
           ft.replace(R.id.view_push_list_v3_container, it)
           ft.commit()
       }
   }

    /**
     * Compares simple class names across every fragment in the manager, not only the ones in the
     * container. An empty list returns false.
     */
    private fun isPushFragmentDisplayed(fragmentName : String): Boolean {
       val fm = supportFragmentManager
       val fragmentList = fm.fragments
        if (!fragmentList.isEmpty()) {
            val listIterator = fragmentList.listIterator()
            while (listIterator.hasNext()) {
                val fragment = listIterator.next()
                if (fragment::class.simpleName == fragmentName) {
                    return true
                }
            }
        }
       return false
    }

    override fun onResume() {
        // Runs on every resume, so a change made in the system settings swaps the fragment when
        // the user comes back.
        resetDisplayedFragment()
        super.onResume()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(2130771980, 2130771981)
    }
}
