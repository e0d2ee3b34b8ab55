/*
 * Wraps a labelled material edit text as one profile form field, styled from a GBSettingsField.
 * Each constructor inflates userv3_profile_field into this RelativeLayout, which makes the
 * synthetic v3_field_label and v3_field_edittext views reachable. initField should run before
 * setLabel or isFieldValid are relied on, since it stores the required flag both read and adds the
 * not-empty validator. Callers then read fieldData, check isFieldValid, and call animateFieldError
 * to animate the input's error state and show a short toast.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBNotEmptyInputValidator
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.data.SettingsConstants.FieldStyle

import kotlinx.android.synthetic.main.userv3_profile_field.view.*

class GBUserV3ProfileField : RelativeLayout {

    // Set only by initField; it drives the asterisk in setLabel and the check in isFieldValid.
    private var mIsRequired = false

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.userv3_profile_field, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.userv3_profile_field, this, true)
    }

    constructor(context: Context?) : super(context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.userv3_profile_field, this, true)
    }

    fun initField(gbSettingsField: GBSettingsField, isRequired: Boolean) {
        // Horizontal margins and the background frame's padding are cleared, leaving spacing to
        // this field's own layout.
        v3_field_edittext.setEditTextHorizontalMargins(0)
        (v3_field_edittext.getBackgroundView() as FrameLayout).setPadding(0, 0, 0, 0)
        v3_field_edittext.getEditText().setSingleLine(true)
        v3_field_edittext.settingsFont = gbSettingsField.mTextFont
        v3_field_edittext.initDefaultMaterialTextFont()
        v3_field_label.setGBSettingsFont(gbSettingsField.mTitleFont)

        // A second initField call with isRequired true would add another GBNotEmptyInputValidator
        // to the validator list.
        mIsRequired = isRequired
        if (mIsRequired) {
            v3_field_edittext.getInputValidators().add(GBNotEmptyInputValidator())
            v3_field_edittext.setIsRequired(true)
        }

        // Border radius and colors are applied before the background, and both read the same
        // mStyle.
        setBorderStyle(gbSettingsField)
        setBackgroundColor(gbSettingsField)
    }

    fun setLabel(label: String) {
        // The asterisk depends on initField having run first; e.g. "Email" on a required field
        // shows "Email*", and on an optional field stays "Email".
        val finalLabel: String = if (mIsRequired) label + "*" else label
        v3_field_label.text = finalLabel
    }

    fun animateFieldError(error: String) {
        v3_field_edittext.animateFieldError()
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    fun setRTL(isRTL: Boolean) {
        v3_field_label.gravity = if (isRTL) Gravity.END else Gravity.START
        v3_field_edittext.setRTL(isRTL)
    }

    // Read from the edit text on every access; no copy is kept here.
    val fieldData: String
        get() = v3_field_edittext.text

    // Null leaves the field unchanged, and text equal to the current value is skipped, so the edit
    // text is not rewritten with the same content.
    fun setText(text: String?) {
        if (text != null && fieldData != text) {
            v3_field_edittext.setText(text)
        }
    }

    fun setInputType(inputType: Int) {
        v3_field_edittext.getEditText().inputType = inputType
    }

    // Optional fields count as valid even when empty; required ones defer to Utils.isStringValid
    // on the current text.
    val isFieldValid: Boolean
        get() = if (mIsRequired) {
            Utils.isStringValid(fieldData)
        } else {
            true
        }

    private fun setBackgroundColor(gbSettingsField: GBSettingsField) {
        val mBackground = gbSettingsField.mBackground
        // An enabled gradient takes priority over the plain color, and mStyle is passed along to
        // shape the generated drawable.
        if (mBackground.gradient != null && mBackground.gradient.isEnabled) {
            v3_field_edittext.getBackgroundView().setBackground(
                GBUIBackground(GBUIBackground.BackgroundType.CUSTOM),
                UiUtils.generateFieldStyledGradientDrawable(context,
                    gbSettingsField.mStyle,
                    gbSettingsField.mBackground.gradient
                )
            )
        } else {
            // Without a gradient, the field style picks the background shape and mBackground.color
            // fills it.
            val style: GBUIBackground = when (gbSettingsField.mStyle) {
                FieldStyle.SQUARE -> {
                    GBUIBackground(GBUIBackground.BackgroundType.SQUARE,
                        GBUIColor(gbSettingsField.mBackground.color)
                    )
                }
                FieldStyle.SQUARE_ROUNDED -> {
                    GBUIBackground(GBUIBackground.BackgroundType.SQUAREROUNDED,
                        GBUIColor(gbSettingsField.mBackground.color))
                }
                FieldStyle.ROUNDED -> {
                    GBUIBackground(GBUIBackground.BackgroundType.ROUNDED,
                        GBUIColor(gbSettingsField.mBackground.color))
                }
            }
            v3_field_edittext.getBackgroundView().setBackground(style)
        }
    }

    private fun setBorderStyle(gbSettingsField: GBSettingsField) {
        when (gbSettingsField.mStyle) {
            // Radius is 0 for SQUARE, while the rounded styles use 5 dp and 25 dp, which
            // UiUtils.convertDpToPixel turns into pixels for this context.
            FieldStyle.SQUARE -> v3_field_edittext.getBackgroundView().borderView.setBorderRadius(0)
            FieldStyle.SQUARE_ROUNDED -> v3_field_edittext.getBackgroundView().borderView.setBorderRadius(
                UiUtils.convertDpToPixel(5f, context))
            FieldStyle.ROUNDED -> v3_field_edittext.getBackgroundView().borderView.setBorderRadius(
                UiUtils.convertDpToPixel(25f, context))
            else -> {
            }
        }
        // The same border color is set for the selected and normal states, so focusing the field
        // does not change its border color.
        v3_field_edittext.setSelectedColor(GBUIColor(gbSettingsField.mBorderColor))
        v3_field_edittext.setNormalColor(GBUIColor(gbSettingsField.mBorderColor))
    }
}
