/*
 * Extends the library's material text field with colour taken from settings, a fixed text size for
 * the input and its hint, quick-tap clicks, left or right alignment and an error shake. The
 * settingsFont setter and initDefaultMaterialTextFont both apply one dimension resource as a pixel
 * size, so the size comes from that resource rather than from the settings object. The setter also
 * sets colours, and the other method clears typefaces. animateFieldError plays the shake first,
 * then asks the parent class to revalidate the fields.
 */
package com.obvizo.v2.core.common.views.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class GBMatEditText : GBUIMatEditText{
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Starts as a settings object built from null; the initializer skips the setter, so only a
     * later assignment applies colours and size.
     */
    var settingsFont: GBSettingsFont = GBSettingsFont(null)
        set(value) {
            field = value
            // A zero selectedColor means none is set, and the text then uses value.color in every
            // state.
            if(field.selectedColor != 0){
                // Entries are matched top-down and the first match wins, so a checked or selected
                // field shows value.selectedColor and any other field shows value.color.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_checked),  // checked
                    intArrayOf(android.R.attr.state_selected), // selected
                    intArrayOf(android.R.attr.state_enabled), // enabled
                    intArrayOf(-android.R.attr.state_enabled), // disabled
                    intArrayOf(-android.R.attr.state_checked) // unchecked
                )
                val colors = intArrayOf( value.selectedColor, value.selectedColor, value.color, value.color, value.color)
                val colorStateList = ColorStateList(states, colors)
                editText.setTextColor(colorStateList)
            }else{
                editText.setTextColor(value.color)
            }
            // The size is applied in raw pixels because getDimensionPixelSize has already scaled
            // the resource for screen density; passing it as sp would scale it again.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat())
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat())
        }

    fun initDefaultMaterialTextFont(){
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat())
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat())
        // A null typeface makes both views fall back to the default typeface.
        editText.setTypeface(null)
        hintView.setTypeface(null)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Only an up event under 200 ms after its down counts as a tap, and performClick's result
        // decides whether that event is intercepted. A null event or any other event returns false
        // and reaches the children.
        return if (ev?.action == MotionEvent.ACTION_UP && (ev.eventTime - ev.downTime < 200)) {
            performClick()

        } else {
            false
        }
    }


    fun animateFieldError(){
        processErrorTranslateAnimation()
        updateValidationForAll()
    }

    /**
     * Edits the background view's existing layout params in place; the cast throws
     * ClassCastException if they are not MarginLayoutParams.
     */
    fun setLeftMargin(leftMarginPx : Int) {
        (backgroundView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = leftMarginPx
    }

    fun setRightMargin(rightMarginPx : Int) {
        (backgroundView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = rightMarginPx
    }

    fun setRTL(isRTL : Boolean){
        if(isRTL){
            setFieldAlignment(GBUIMatEditTextStyle.FieldAlignment.RIGHT)
        } else {
            setFieldAlignment(GBUIMatEditTextStyle.FieldAlignment.LEFT)
        }
    }

    private fun processErrorTranslateAnimation(){
        // dist is the pixel value returned for 40 dp and scales every step of the shake.
        val dist = UiUtils.convertDpToPixel(40f, getContext())
        // true makes all five steps share the set's interpolator.
        val animationSet = AnimationSet(true)
        // Five 100 ms steps start at 0, 100, 200, 300 and 400 ms, so the shake lasts 500 ms. Their
        // moves are +1, -2, +2, -2 and +1 times dist, which sum to zero.
        val animation1: TranslateAnimation = TranslateAnimation(0f, dist.toFloat(), 0f, 0f)
        animation1.setDuration(100)
        animationSet.addAnimation(animation1)

        val animation2: TranslateAnimation = TranslateAnimation(0f, (-dist * 2).toFloat(), 0f, 0f)
        animation2.setDuration(100)
        animation2.startOffset = 100
        animationSet.addAnimation(animation2)

        val animation3: TranslateAnimation = TranslateAnimation(0f, (dist * 2).toFloat(), 0f, 0f)
        animation3.setDuration(100)
        animation3.startOffset = 200
        animationSet.addAnimation(animation3)

        val animation4: TranslateAnimation = TranslateAnimation(0f, (-dist * 2).toFloat(), 0f, 0f)
        animation4.setDuration(100)
        animation4.startOffset = 300
        animationSet.addAnimation(animation4)

        val animation5: TranslateAnimation = TranslateAnimation(0f, dist.toFloat(), 0f, 0f)
        animation5.setDuration(100)
        animation5.startOffset = 400
        animationSet.addAnimation(animation5)

        this.startAnimation(animationSet)
    }
}
