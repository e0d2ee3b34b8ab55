/*
 * Login screen opened for a given section, whose fragment is built by GBClassicV3UserLogin from
 * the section id carried in the launch Intent. Two boolean extras set by startActivity control how
 * the user can leave: either one hides the close cross, and the close-app flag also makes Back
 * finish the whole task affinity. Like the other login screen, it finishes itself when the user
 * store's logged-in selector reports true, and every finish uses the same exit transition.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class ProfileLoginV3Activity : FragmentActivity() {

    //region Variables
    private var mSectionId = ""
    //endregion

    //region Constants
    private val LAYOUT_ID = R.layout.profile_login_v3_activity
    /**
     * These keys must match between the putExtra calls in startActivity and the reads in onCreate
     * and onBackPressed; "sectionId" is a literal repeated in both places.
     */
    private val IS_LOGIN_MANDATORY_BUNDLE = "is_login_mandatory"
    private val CLOSE_APP_ON_BACK_PRESSED = "close_on_back_press"
    //endregion

    //region activity management
    @SuppressLint("WrongConstant")
    fun startActivity(context: Context, sectionId: String, isLoginMandatory: Boolean = false, closeAppOnBackPressed :  Boolean = false) {
        val request = Intent(context, ProfileLoginV3Activity::class.java)
        // The defaults of false for both flags match the defaults used on read, so a caller that
        // passes only sectionId gets a closable screen.
        request.putExtra("sectionId", sectionId)
        request.putExtra(IS_LOGIN_MANDATORY_BUNDLE, isLoginMandatory)
        request.putExtra(CLOSE_APP_ON_BACK_PRESSED, closeAppOnBackPressed)
        context.startActivity(request)

        if (context is Activity) {
            context.overridePendingTransition(2130772017, 2130772016)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 2130772028)
    }

    override fun onBackPressed() {
        // Default back handling runs first. When the flag is set, finishAffinity then also
        // finishes the activities below this one in the task that share its affinity, which closes
        // the app.
        super.onBackPressed()
        val closeOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)
        if (closeOnBackPressed) {
            finishAffinity()
        }
    }
    //endregion

    //region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes "", and that empty id is what reaches createLoginFragment.
        mSectionId = intent.getStringExtra("sectionId") ?: ""

        setContentView(LAYOUT_ID)

        val crossView = findViewById<AppCompatImageView>(R.id.view_login_cross)
        crossView.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY)
        crossView.setOnClickListener { finish() }
        crossView.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()

        // hide the cross button when he has to connect
        val closeOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)
        val mendatoryReconnection = intent.getBooleanExtra(IS_LOGIN_MANDATORY_BUNDLE, false)
        // Looks up the same view as crossView. For example, mandatory true and close false gives
        // GONE; both false gives VISIBLE, so the cross only shows when leaving is allowed.
        findViewById<View>(R.id.view_login_cross).visibility = if(mendatoryReconnection || closeOnBackPressed) View.GONE else View.VISIBLE

        // setup login fragment (after a re-creation the fragment manager restores it)
        if (savedInstanceState == null) {
            // mSectionId has already been read from the intent, so the fragment is built for the
            // requested section; the second argument is passed as false here.
            val fragment: SimpleNavbarFragment = GBClassicV3UserLogin().createLoginFragment(mSectionId, false)
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.view_login_fragment_container, fragment)
            fragmentTransaction.commit()
        }

        // observe user
        val selectorStore = UserV3StoreManagement.selectorStore
        (selectorStore.selectorIsLoggedIn()).observe( this, Observer { isLoggedIn ->
            if (isLoggedIn) {
                // Closing after login goes through finish, not onBackPressed, so the close-app
                // flag has no effect on this path.
                finish() }
        })
    }
    //endregion
}
