package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUISpinnerStyle(context: Context) {

    enum class BorderType {
        SQUARE, ROUNDED, SQUAREROUNDED
    }

    /**
     * Background color
     */
    var primaryColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_primary))

    /**
     * Arrow color
     */
    var secondaryColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_secondary))

    /**
     * border type
     */
    var borderType: BorderType = BorderType.SQUARE

    /**
     * enable up/down arrow animation
     */
    var updateArrowStateEnabled = false
    /**
     * current value text size
     */
    var valueTextSize : Float =
        GBUiUtils.convertPxToSp(context, context.resources.getDimension(R.dimen.gb_dropdown_text_size).toInt())
            private set


    /**
     * -1 is the default here; no other value can be set from outside, because the setter is
     * private.
     */
    var valueMaxEms = -1
        private set

    /**
     * Field to let us know if content of the spinner should be centered or just
     * aligned left
     */
    val centerContent = false

    /**
     * content padding
     */
    val contentPadding =
        GBUIPadding(
            context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding),
            0,
            context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding),
            0
        )

}
