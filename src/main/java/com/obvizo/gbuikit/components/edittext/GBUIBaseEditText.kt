package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView

import kotlinx.android.synthetic.main.gb_base_edittext.view.*

/**
 * GBUIBaseEditText inherits from RelativeLayout.
 * It consists of a GBUITextView (viewHint) and an EditText (viewEditText).
 * A "*" suffix is appended to the hint when the field is required.
 *
 */
open class GBUIBaseEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    private val LAYOUT_ID = R.layout.gb_base_edittext
    private var isRequired: Boolean = false
    private var isRequiredSuffixDisplayed: Boolean = false

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun setRequired(required: Boolean) {

        // Nothing changes on screen while the hint is empty, but the flag is still stored so a
        // later setHint() can add the suffix.
        if (getHint().isNotEmpty()) {
            if (isRequired && !required && isRequiredSuffixDisplayed) {
                // Removes every "*" in the hint, including any that were part of the hint text
                // itself, not just the trailing suffix.
                viewHint.text = getHint().replace("*", "")
                isRequiredSuffixDisplayed = false
            } else if (!isRequired && required && !isRequiredSuffixDisplayed) {
                viewHint.text = getHint() + "*"
                isRequiredSuffixDisplayed = true
            }
        }
        this.isRequired = required
    }

    fun getText(): String {
        return viewEditText.text.toString()
    }

    fun setText(text: String?) {
        viewEditText.setText(text)
    }

    fun getHint(): String {
        return viewHint.text.toString()
    }

    fun setHint(hint: String?) {
        viewHint.text = hint
        // The hint was just replaced, so the old suffix is gone; re-add it when the field is
        // required. The flag is updated to match.
        isRequiredSuffixDisplayed = false
        if (isRequired && !isRequiredSuffixDisplayed) {
            viewHint.text = getHint() + "*"
            isRequiredSuffixDisplayed = true
        }
    }

    fun getHintView(): GBUITextView {
        return viewHint
    }

    fun getEditText(): EditText {
        return viewEditText
    }

}
