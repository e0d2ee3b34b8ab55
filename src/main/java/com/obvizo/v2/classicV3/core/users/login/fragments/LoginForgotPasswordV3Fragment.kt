/*
 * Shows a forgot-password screen that takes an email address and asks for a password-reset link.
 * Its look comes from the login values in Settings, and its text from Languages. Tapping send
 * checks the address locally and hands a valid one to
 * ClassicUserAuthenticationManager.doStartResetPassword. Nothing else happens on that tap: the
 * reply arrives later as an action from UserV3StoreManagement, which onCreateView already
 * observes. A successful StartResetPassword reply, or tapping cancel, finishes the host activity.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The fragment keeps no state of its own between calls; each view is looked up again with
 * findViewById every time it is styled or read.
 */
class LoginForgotPasswordV3Fragment : Fragment() {

    private val layoutId = R.layout.login_forgot_passwordv3_fragment
    private val TAG = LoginForgotPasswordV3Fragment::class.java.getSimpleName()
    /**
     * This gray border is passed to LoginV3Utils.createButtonBackground to outline the email
     * field, which is drawn on a white fill.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Observing with viewLifecycleOwner removes this observer with the fragment's view, so a
        // new view does not add a second one and no observer outlives the fragment.
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner, Observer<BaseActionStore> { store ->
            if(store is Actions.OnAPIResponse) {
                // Only OnAPIResponse actions matter here; every other dispatched action falls
                // through the is-check and is ignored.
                val apiResponse: Actions.OnAPIResponse = store

                // Responses for other request types share the same stream, so they are filtered
                // out by the else branch.
                when (apiResponse.apiRequestType) {
                    APIRequestType.StartResetPassword -> {
                        // A failed reset request leaves the screen open with nothing shown here,
                        // so the user can edit the address and send again.
                        if (apiResponse.requestSuccess) {
                            requireActivity().finish()
                        }
                    }
                    else -> {}
                }
            }
        })

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById(R.id.view_container) as GBLinearLayout).setIsRtl(Settings.getGbsettingsIsrtl())

        val titleFont = Settings.getGbsettingsLoginTitlefont()
        val baselineFont = Settings.getGbsettingsLoginBaselinefont()

        (requireView().findViewById(R.id.view_title) as GBTextViewExtraSpacing).setGBSettingsFont(titleFont)
        var titleFontColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The title font is always set, but the gradient is applied only when the setting enables
        // it; otherwise the font's own color stays.
        if (titleFontColorGradient.isEnabled) {
            (requireView().findViewById(R.id.view_title) as GBTextViewExtraSpacing).setGBSettingsGradient(titleFontColorGradient)
        }
        (requireView().findViewById(R.id.view_title) as GBTextViewExtraSpacing).text = Languages.getLoginV3ForgotPassword()

        (requireView().findViewById(R.id.view_subtitle) as GBTextView).setGBSettingsFont(baselineFont)
        (requireView().findViewById(R.id.view_subtitle) as GBTextView).text = Languages.getLoginV3ForgotPasswordDescription()

        //===============================
        //  TEXT EDIT
        //===============================
        (requireView().findViewById(R.id.view_email_edit) as EditText).background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        (requireView().findViewById(R.id.view_email_edit) as EditText).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        (requireView().findViewById(R.id.view_email_edit) as EditText).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        (requireView().findViewById(R.id.view_email_edit) as EditText).setHintTextColor(Color.GRAY)
        (requireView().findViewById(R.id.view_email_edit) as EditText).hint = Languages.getLoginV3Email()

        //===============================
        //  BUTTON CANCEL
        //===============================
        try {
            // Styling is wrapped in a try so that a styling exception is only logged, and the
            // label and click listener below are still set.
            val cancelHelper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById(R.id.view_btn_cancel) as GBButtonIcon)
            // Level 1 is passed together with the cancel-button setting; the send button below
            // uses the same level with the save-button setting.
            cancelHelper.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordcancelbutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        (requireView().findViewById(R.id.view_btn_cancel) as GBButtonIcon).text = Languages.getGenericCancel()
        (requireView().findViewById(R.id.view_btn_cancel) as GBButtonIcon).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel closes the activity at once without sending any request.
                requireActivity().finish()
            }
        })
        // Only one margin side is set, 8 dp converted to pixels: marginStart when the RTL setting
        // is on, marginEnd otherwise.
        if(Settings.getGbsettingsIsrtl()) {
            val params = (requireView().findViewById(R.id.view_btn_cancel) as GBButtonIcon).layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = UiUtils.convertDpToPixel(8f)
        }
        else {
            val params = (requireView().findViewById(R.id.view_btn_cancel) as GBButtonIcon).layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = UiUtils.convertDpToPixel(8f)
        }

        //===============================
        //  BUTTON SEND
        //===============================
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById(R.id.view_btn_send) as GBButtonIcon)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordsavebutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        (requireView().findViewById(R.id.view_btn_send) as GBButtonIcon).text = Languages.getLoginV3SendLink()
        (requireView().findViewById(R.id.view_btn_send) as GBButtonIcon).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The address is read at tap time, so whatever the field holds at that moment is
                // what gets checked.
                val email = (requireView().findViewById(R.id.view_email_edit) as EditText).text.toString()
                if(Utils.isStringValid(email) && Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                    // The result of this request is not handled here; it comes back through the
                    // observer set up in onCreateView.
                    ClassicUserAuthenticationManager.doStartResetPassword(email)
                }
                else {
                    // An invalid address only shows a short toast, and no request is sent.
                    Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
                }
            }
        })

        //===============================
        //  LEGAL TEXT
        //===============================
        var buttonFontColor = Settings.getGbsettingsLoginTextfontColor()
        (requireView().findViewById(R.id.view_terms_of_service) as GBTextView).setTextSize(14f)
        (requireView().findViewById(R.id.view_terms_of_service) as GBTextView).setTextColor(buttonFontColor)
        (requireView().findViewById(R.id.view_terms_of_service) as GBTextView).setLinkTextColor(buttonFontColor)
        (requireView().findViewById(R.id.view_terms_of_service) as GBTextView).setMovementMethod(LinkMovementMethod.getInstance())
        (requireView().findViewById(R.id.view_terms_of_service) as GBTextView).setHighlightColor(Color.TRANSPARENT)
        (requireView().findViewById(R.id.view_terms_of_service) as GBTextView).text = LoginV3Utils.getLoginSpannableTerms()
        // LinkMovementMethod, set above, makes the spans in the terms text respond to taps. This
        // call also exposes those clickable spans to accessibility services so they can be
        // activated there too.
        ViewCompat.enableAccessibleClickableSpanSupport((requireView().findViewById(R.id.view_terms_of_service) as GBTextView))
    }


}
