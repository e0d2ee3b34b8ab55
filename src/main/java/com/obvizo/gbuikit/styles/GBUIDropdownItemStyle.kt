/*
 * Gathers the dropdown item palette, covering normal, selected and pressed states. Each color is
 * read from a color resource with ContextCompat when the style is built and is then wrapped in a
 * GBUIColor.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R

/**
 * The context is used only during construction; resource changes made later are not seen unless a
 * new style is created.
 */
open class GBUIDropdownItemStyle(context : Context) {

    /**
     * item color
     */
    var itemColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item))


    /**
     *  item background color
     */
    var itemBackgroundColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_background))
    /**
     * selected item color
     */
    var selectedItemColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_selected_item))

    /**
     * selected item background color
     */
    var selectedItemBackgroundColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_selected_item_background))

    /**
     * item pressed state color
     */
    var pressedStateItemColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdwon_pressed_item_background))

}
