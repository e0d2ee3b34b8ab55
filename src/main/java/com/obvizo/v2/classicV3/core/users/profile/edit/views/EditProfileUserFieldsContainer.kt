/*
 * Shows first-name, last-name and email inputs for the profile-edit screen, prefilled from the
 * store's current user. initUI styles and labels the fields for a section, then fills them. The
 * host can call isFormValid to decide whether to submit. It can call displayFieldError to animate
 * the error on the first failing field, and getFieldsAsjsonObject to build the payload.
 * isFormValid and displayFieldError use the same email regex and whitespace test, so their results
 * agree.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import kotlinx.android.synthetic.main.edit_profile_user_fields_container.view.*

import org.json.JSONException
import org.json.JSONObject

class EditProfileUserFieldsContainer : RelativeLayout {

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.edit_profile_user_fields_container, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.edit_profile_user_fields_container, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.edit_profile_user_fields_container, this)
    }

    fun initUI(sectionId: String?) {

        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // One field-settings object configures all three inputs.
        val fields = Settings.getGbsettingsSectionsProfileEditionField(sectionId)
        //First name field
        first_name_edit.initField(fields, true)
        first_name_edit.setLabel(Languages.getProfileV3EditFirstName())
        first_name_edit.setRTL(isRtl)

        //Name field
        name_edit.initField(fields, true)
        name_edit.setLabel(Languages.getProfileV3EditName())
        name_edit.setRTL(isRtl)

        //Email field
        email_edit.initField(fields, true)
        email_edit.setLabel(Languages.getProfileV3EditEmail())
        email_edit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        email_edit.setRTL(isRtl)

        //Separator
        view_separator.setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // Runs last, so the user's data is written into fields that are already configured.
        setupFields()

    }

    fun isFormValid(): Boolean {
        var emailValid = email_edit.isFieldValid
        if (emailValid) {
            emailValid = Utils.isRegexValid(email_edit.fieldData, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
        }

        if (emailValid) {
            emailValid = !Utils.containsWhiteSpace(email_edit.fieldData)
        }
        return first_name_edit.isFieldValid && name_edit.isFieldValid && emailValid
    }

    /**
     * The when takes only the first failing branch, so one error shows at a time, in order: first
     * name, name, email required, then email format.
     */
    fun displayFieldError() {
        when {
            !first_name_edit.isFieldValid -> first_name_edit.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
            !name_edit.isFieldValid -> name_edit.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
            !email_edit.isFieldValid -> email_edit.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
            !Utils.isRegexValid(email_edit.fieldData, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") ||
                    Utils.containsWhiteSpace(email_edit.fieldData) -> email_edit.animateFieldError(Languages.getProfileV3EditEmailInvalidError())
        }

    }

    /**
     * Keys are email, first_name and last_name. If a put throws, the exception is ignored and the
     * object keeps only the keys added before it.
     */
    fun getFieldsAsjsonObject(): JSONObject {

        val jsonObject = JSONObject()

        try {
            jsonObject.put("email", email_edit.fieldData)
            jsonObject.put("first_name", first_name_edit.fieldData)
            jsonObject.put("last_name", name_edit.fieldData)
        } catch (e: JSONException) {

        }

        return jsonObject
    }

    private fun setupFields() {
       // When there is no user in the store, the fields are left as they are.
       val user = UserV3StoreManagement.selectorStore.user
       user?.let {

           first_name_edit.setText(user.firstName)
           name_edit.setText(user.lastName)
           email_edit.setText(user.email)
       }
    }

}
