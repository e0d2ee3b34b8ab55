/*
 * Wraps a GBUIBaseEditText between a left and a right GBUIIndicator, all inflated from one layout
 * when the view is built. Text, hint and required-state calls are passed straight to the inner
 * base field, so its rule of adding a "*" to the hint of a required field applies here too.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView

import kotlinx.android.synthetic.main.gb_edittext.view.*

/**
 *  This component is used to implement an editText with a left and a right accessoryView (GBUIIndicator).
 *
 *
 */
open class GBUIEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    private val LAYOUT_ID = R.layout.gb_edittext


    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

     fun getText(): String {
        return viewBaseEditText.getText()
    }

    fun setText(text: String?) {
        // A null text is turned into an empty string before it reaches the inner field.
        viewBaseEditText.setText(text ?: "")
    }

    fun getHint():String{
        return viewBaseEditText.getHint()
    }

    fun setHint(hint:String?){
        // A null hint becomes an empty string; if the field is required, the inner field then adds
        // the suffix, so the shown hint becomes "*".
        viewBaseEditText.setHint(hint ?: "")
    }

    fun getHintView():GBUITextView{
        return viewBaseEditText.getHintView()
    }

    fun getEditText(): EditText {
        return viewBaseEditText.getEditText()
    }

    fun getBaseEditText():GBUIBaseEditText{
        return viewBaseEditText
    }

    fun getLeftIndicator():GBUIIndicator{
        return viewLeftIndicator
    }

    fun getRightIndicator():GBUIIndicator{
        return viewRightIndicator
    }

    fun setIsRequired(required: Boolean){
        // The "*" is only added or removed when the current hint is not empty.
        viewBaseEditText.setRequired(required)
    }
}
