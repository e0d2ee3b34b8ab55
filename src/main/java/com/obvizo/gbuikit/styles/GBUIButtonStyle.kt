/*
 * Builds a button's background drawable from private fill colors, border colors, stroke widths and
 * a shape type. generateStateDrawable picks the drawable by API level. On Lollipop and later it
 * returns a RippleDrawable: the content is the normal shape and the ripple color is the selected
 * background color. On older versions it returns a StateListDrawable that swaps in a shape built
 * from the selected values when pressed or focused. Each call builds fresh shapes through
 * getButtonShape, so drawables are never shared between buttons.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import androidx.annotation.RequiresApi
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIButtonStyle {
    enum class ButtonType {
        SQUARE, ROUNDED, SQUAREROUNDED, CUSTOM
    }

    private var buttonType = ButtonType.SQUARE

    /**
     * Border radius to apply for a custom button border
     */
    private var borderRadius : Float = 0f

    val font = GBUIFont()
    var leftIconColor = GBUIColor(Color.BLACK)
    var rightIconColor = GBUIColor(Color.BLACK)

    val disabledAlpha = 0.6f

    private var normalBackgroundColor = GBUIColor(Color.LTGRAY)

    private var normalBorderColor = GBUIColor(Color.DKGRAY)

    private var normalBorderStroke = 1f

    private var selectedBackgroundColor = GBUIColor(Color.GRAY)

    private var selectedBorderColor = GBUIColor(Color.DKGRAY)

    private var selectedBorderStroke = 1f


    /**
     * Return the generated button shape depending on the value of
     * {@link ButtonType}
     */
    private fun getButtonShape(context: Context?) : GradientDrawable {
        return when(buttonType) {
            ButtonType.SQUARE -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.SQUARE)
            ButtonType.ROUNDED -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.ROUNDED)
            ButtonType.SQUAREROUNDED -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.SQUAREROUNDED)
            // Only CUSTOM replaces the corner radius with borderRadius; the other types keep
            // whatever generateButtonShape sets.
            ButtonType.CUSTOM -> GBUiUtils.generateButtonShape(context, GBUiUtils.ShapeType.CUSTOM).apply {
                cornerRadius = borderRadius
            }
        }
    }

    /**
     * Return Ripple drawable to apply to button
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getRippleStateDrawable(context: Context?) : RippleDrawable {
        val normalDrawable = getButtonShape(context)

        normalDrawable.setColor(normalBackgroundColor.toInt())
        context?.let {
            // Stroke widths are stored in dp and converted to pixels here; with a null context no
            // border is set at all.
            normalDrawable.setStroke(GBUiUtils.convertDpToPixel(normalBorderStroke, it), normalBorderColor.toInt())
        }
        val contentDrawable = normalDrawable
        // With no mask layer, the ripple is masked against the content shape, so it follows the
        // button's outline.
        val maskDrawable = null

        return RippleDrawable(ColorStateList.valueOf(selectedBackgroundColor.toInt()), contentDrawable, maskDrawable)
    }

    /**
     * Return List drawable to apply to button
     */
    private fun getStateListDrawable(context: Context?) : Drawable {
        val stateListDrawable = StateListDrawable()

        val normalDrawable = getButtonShape(context)
        // Two separate shape instances are needed because each gets its own fill and stroke;
        // setting both on one object would overwrite the normal look.
        val selectedDrawable = getButtonShape(context)

        context?.let {
            val normalBorderStrokePx = GBUiUtils.convertDpToPixel(normalBorderStroke, it)
            val selectedBorderStrokePx = GBUiUtils.convertDpToPixel(selectedBorderStroke, it)

            normalDrawable.setStroke(normalBorderStrokePx, normalBorderColor.toInt())
            selectedDrawable.setStroke(selectedBorderStrokePx, selectedBorderColor.toInt())
        }

        normalDrawable.setColor(normalBackgroundColor.toInt())
        selectedDrawable.setColor(selectedBackgroundColor.toInt())

        // The first matching entry wins. An enabled, unpressed view therefore takes the normal
        // shape even when focused, so the focused entry only applies when the view is disabled. A
        // disabled view that is neither pressed nor focused matches no entry.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled), normalDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), selectedDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), selectedDrawable)
        return stateListDrawable
    }


    /**
     * Return Drawable to apply to button
     */
    fun generateStateDrawable(context: Context?): Drawable {
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getRippleStateDrawable(context)
        }else {
            getStateListDrawable(context)
        }
    }

}
