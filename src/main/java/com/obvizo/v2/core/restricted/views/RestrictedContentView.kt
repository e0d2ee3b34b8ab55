/*
 * Inflates a panel with a scroll view, a title, a subtitle, a subscription button and a login
 * button, then styles and wires them from Settings once initUI is called with a section id. The
 * corner radius of the background comes from the configured shape. The subscription button is
 * shown only when the app info reports in-app purchase enabled. Both button clicks go to the
 * ClassicV3 bridge, but only while that module is activated. The login button's visibility follows
 * a logged-in LiveData observed with the hosting context as lifecycle owner, so the view must live
 * in a context that is a LifecycleOwner.
 */
package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.RestrictedContentShape
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import kotlinx.android.synthetic.main.restricted_content_view.view.*

/**
 * This View displays the restricted content message with its subscription and login buttons.
 */
class RestrictedContentView : RelativeLayout {

    // Tag for the GBLog entries written when a button style call throws.
    private val TAG = RestrictedContentView::class.java.simpleName

    // All three constructors inflate the same layout into this view, so the synthetic child
    // references used in initUI exist right after construction.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this)
    }

    fun initUI(sectionId: String) {
        // The stored shape setting is mapped to a RestrictedContentShape. Every branch builds the
        // same gradient rectangle from the configured gradient and base colour, and the branches
        // differ only in corner radius: SHARP 0dp, ROUNDED 4dp, ROUND 12dp.
        when (Settings.getRestrictedContentShape(Settings.getGbsettingsRestrictedContentShape())) {
            RestrictedContentShape.SHARP -> view_restricted_content_scroll_view.background = UiUtils
                .generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(0f)
                )
            RestrictedContentShape.ROUNDED -> view_restricted_content_scroll_view.background = UiUtils
                .generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(4f)
                )
            RestrictedContentShape.ROUND -> view_restricted_content_scroll_view.background = UiUtils
                .generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(12f)
                )
            // CUSTOM takes its radius in dp from Settings. For example, a value of 8 is converted
            // to pixels for the screen density before it is used as the corner radius.
            RestrictedContentShape.CUSTOM -> view_restricted_content_scroll_view.background = UiUtils
                .generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(Settings.getGbsettingsRestrictedContentRadius())
                )
        }
        view_restricted_content_scroll_view.isVerticalScrollBarEnabled = false
        view_restricted_content_title.setGBSettingsFont(Settings.getGbsettingsRestrictedContentTitleFont())
        view_restricted_content_title.text = Settings.getGbsettingsRestrictedContentTitleText()
        view_restricted_content_subtitle.setGBSettingsFont(Settings.getGbsettingsRestrictedContentSubtitleFont())
        view_restricted_content_subtitle.text = Settings.getGbsettingsRestrictedContentSubtitleText()
        // A styling failure is logged and swallowed, so the text and the button wiring below still
        // run. The subscription button is styled at level 1.
        try {
            val levelHelper = GBButtonGlobalStyleHelper.startHelperButton(view_restricted_content_subscription_btn)
            levelHelper.styleButtonWithLevel(1, Settings.getGbsettingsRestrictedContentSubscriptionButton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        // The flag is null-checked before the !! read, and a null anywhere in the store state,
        // appInfo or flag chain hides the button. The button is visible only when the flag is
        // true.
        if (ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled != null
            && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled!!) {
            view_restricted_content_subscription_btn.visibility = View.VISIBLE
            view_restricted_content_subscription_btn.setOnClickListener {
                // When the module isn't activated, a click does nothing. The cast requires the
                // bridge implementation to be an IClassicV3ModuleInterface.
                if (GBClassicV3ModuleManager.isModuleActivated) {
                    (GBClassicV3ModuleManager.getBridgeImplementation() as IClassicV3ModuleInterface).subscriptionsManager.initSubscriptionNavigation(this.context, false)
                }
            }
        } else {
            view_restricted_content_subscription_btn.visibility = View.GONE
        }

        // The login click forwards the sectionId given to initUI to openLoginView.
        view_restricted_content_login_btn.setOnClickListener {
            if (GBClassicV3ModuleManager.isModuleActivated) {
                (GBClassicV3ModuleManager.getBridgeImplementation() as IClassicV3ModuleInterface).classicV3UserLogin.openLoginView(this.context, sectionId)
            }
        }
        // The login button is styled at level 2, and a failure is handled the same way as for the
        // subscription button.
        try {
            val levelHelper = GBButtonGlobalStyleHelper.startHelperButton(view_restricted_content_login_btn)
            levelHelper.styleButtonWithLevel(2, Settings.getGbsettingsRestrictedContentLoginButton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        // This runs after styling, so the login button ends up with the level-1 minimum height
        // dimension, whatever height its layout params held before.
        val params = view_restricted_content_login_btn.layoutParams
        params.height = resources.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height)
        view_restricted_content_login_btn.layoutParams = params

        // The observer's lifetime is tied to the context cast to LifecycleOwner. A context that
        // isn't one throws a ClassCastException here. Each call to initUI registers another
        // observer.
        GBClassicV3ModuleManager.getBridgeImplementation().classicV3UserManager.getUserLoggedInLiveData().observe(
            this.context as LifecycleOwner,
            Observer<Boolean> {
                // A true value hides the login button and a false value shows it.
                if (it) {
                    view_restricted_content_login_btn.visibility = View.GONE
                } else {
                    view_restricted_content_login_btn.visibility = View.VISIBLE
                }
            })
    }
}
