/*
 * Shows a full-screen forgot-password screen styled from the login settings and hosting
 * LoginForgotPasswordV3Fragment. startActivity launches it from any Context, and finish pairs with
 * it by setting the exit transition. onCreate tints the close cross, stacks the login effect image
 * over a gradient-or-color background, and adds the fragment only when there is no saved state.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class LoginForgotPasswordV3Activity : FragmentActivity() {

    private val ID = R.layout.login_forgot_passwordv3_activity



    //region activity management
    @SuppressLint("WrongConstant")
    fun startActivity(context: Context) {
        val request = Intent(context, LoginForgotPasswordV3Activity::class.java)
        context.startActivity(request)

        if (context is Activity) {
            // The custom transition is only applied when the caller is an Activity, because
            // overridePendingTransition exists only on Activity; a plain Context launches with the
            // default animation.
            context.overridePendingTransition(2130772017, 2130772016)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that it replaces the closing animation; 0 as the enter
        // resource means the screen underneath appears without animation.
        overridePendingTransition(0, 2130772028)
    }
    //endregion

    //region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ID)

        val crossView = findViewById<AppCompatImageView>(R.id.view_cross)
        // MULTIPLY multiplies each icon pixel by the title font color, so a white cross takes that
        // color exactly and darker pixels stay darker.
        crossView.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY)
        crossView.setOnClickListener { finish() }


        // fall back to white when no background color is set
        var intColor = Settings.getGbsettingsLoginBackgroundcolor()
        // 0 is also fully transparent black, so a transparent color setting is treated as unset as
        // well.
        if( intColor == 0) intColor = Color.WHITE
        findViewById<ImageView>(R.id.view_background).setImageDrawable(DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        // The same view gets both drawables: the background built from the gradient setting and
        // intColor is drawn behind the effect image.
        findViewById<ImageView>(R.id.view_background).setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(), intColor))


        //fragment
        if (savedInstanceState == null) openForgetPasswordFragment()
    }
    //endregion

    //region Fragment
    fun openForgetPasswordFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The fragment is added on the first onCreate only; after a configuration change the
        // restored fragment is kept.
        fragmentTransaction.add(R.id.view_fragment_container, LoginForgotPasswordV3Fragment())
        // commit only schedules the transaction; the fragment is attached on a later pass of the
        // main thread, not before this method returns.
        fragmentTransaction.commit()
    }
    //endregion

}
