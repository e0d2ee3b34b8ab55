/*
 * Builds the account section of the profile-edit screen: the constructors inflate the layout, and
 * initUI must then be called with a section id to apply RTL, fonts, button styles and localized
 * texts. The reset-password button opens ChangePasswordAdvancedActivity for the stored section id.
 * The delete button opens a confirmation dialog whose OK action calls doDelete, then watches the
 * store's dispatched actions for the DeleteAccount API response. On success it navigates to the
 * first section; success or failure, it closes the dialog.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

import kotlinx.android.synthetic.main.edit_profile_account_settings_container.view.*

class EditProfileAccountSettingsContainer : RelativeLayout {

    // Set by initUI and read later by the password button's click listener, so the activity opens
    // with the same section settings this view was styled with.
    private var mSectionId : String? = null

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.edit_profile_account_settings_container, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.edit_profile_account_settings_container, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(getContext(), R.layout.edit_profile_account_settings_container, this)
    }

    // Must run after construction, since it reads views from the inflated layout; a null sectionId
    // goes unchanged into every Settings lookup.
    fun initUI(sectionId: String?) {

        mSectionId = sectionId
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        edit_account_container.setIsRtl(isRtl)


        //Password
        tv_password.gbSettingsFont = Settings.getGbsettingsSectionsProfileEditionTitleFont(mSectionId)
        tv_password.text = Languages.getProfileV3EditPassword()
        val password_settings = Settings.getGbsettingsSectionsProfileEditionPasswordButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(reset_password_btn).styleButtonWithLevel(3, password_settings)
        // One value is applied to all four sides, and it is set after the style helper has run on
        // the button.
        val padding = UiUtils.convertDpToPixel(5f)
        reset_password_btn.setPadding(padding, padding, padding, padding)
        reset_password_btn.text = Languages.getProfileV3ResetPassword()
        reset_password_btn.setOnClickListener {
            // A new activity instance is created only to call its startActivity helper with this
            // view's context and section id.
            ChangePasswordAdvancedActivity().startActivity(context, mSectionId)
        }

        //View Separator
        view_separator.setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        val delete_settings = Settings.getGbsettingsSectionsProfileEditionDeleteAccountButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(delete_account_btn).styleButtonWithLevel(3, delete_settings)
        UiUtils.increaseTouchArea(delete_account_btn)
        delete_account_btn.text = Languages.getProfileV3EditDeleteAccount()
        delete_account_btn.setOnClickListener {
            showDeleteAccountDialog()
        }
    }

    // Cancel only dismisses the dialog; deletion starts only from the OK button.
    private fun showDeleteAccountDialog() {
        val alertDialog: AlertDialog
        val builder = AlertDialog.Builder(context)
        builder.setTitle(Languages.getProfileV3EditDeleteAccountConfirmTitle())
        builder.setMessage(Languages.getProfileV3EditDeleteAccountConfirmSubtitle())
        builder.setPositiveButton(Languages.getProfileV3EditDeleteAccountConfirmOk()) { dialog, _ ->

            ClassicUserAuthenticationManager.doDelete()
            // Wait for the delete request result before leaving the profile
            UserV3StoreManagement.onActionDispatched().observe(context as LifecycleOwner, Observer { baseAction ->
                if (baseAction is Actions.OnAPIResponse) {
                    // Other API responses reach this observer too and are ignored here; only
                    // DeleteAccount results close the dialog.
                    if (baseAction.apiRequestType == APIRequestType.DeleteAccount) {
                        if (baseAction.requestSuccess) {
                            GBLinkNavigationController.openLinkFirstSection(context, false)
                        }
                        // Runs on failure as well, so the user stays on the profile page with the
                        // dialog closed.
                        dialog.dismiss()
                    }
                }
            })
        }
        builder.setNegativeButton(Languages.getProfileV3EditDeleteAccountConfirmCancel()) { dialog, _ -> dialog.dismiss() }
        alertDialog = builder.create()
        alertDialog.show()
    }


}
