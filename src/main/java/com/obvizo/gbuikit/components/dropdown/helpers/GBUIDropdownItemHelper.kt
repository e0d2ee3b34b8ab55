/*
 * Builds one dropdown row view: it inflates the item layout, sets the text and a text color that
 * depends on whether the row is selected, and gives the row a background that switches to the
 * pressed color while it is touched. Each call inflates a fresh view and overwrites itemView, so
 * that field refers only to the latest row built.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle

class GBUIDropdownItemHelper(private val dropdownStyle: GBUIDropdownItemStyle, private val context: Context) {

    private var itemView: View?= null

    fun getDropdownItemView(text: String?, selected: Boolean) : View {

        itemView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_item, null, false)

        val textView : GBUITextView = itemView!!.findViewById(R.id.viewDropdownItemText)
        // A null text shows as an empty row instead of failing.
        textView.setText(text?:"")
        textView.setTextColor(if(selected) dropdownStyle.selectedItemColor.toInt() else dropdownStyle.itemColor.toInt())


        itemView!!.setBackgroundColor(if(selected) dropdownStyle.selectedItemBackgroundColor.toInt() else dropdownStyle.itemBackgroundColor.toInt()
        )

        val drawable = StateListDrawable().apply{
            // StateListDrawable uses the first entry that matches, so the pressed entry has to
            // come before the not-pressed one.
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(dropdownStyle.pressedStateItemColor.toInt()))

            // While the row is not pressed, it shows the same selected or normal background color
            // chosen above.
            addState(intArrayOf(-android.R.attr.state_pressed), if (selected)
                ColorDrawable(dropdownStyle.selectedItemBackgroundColor.toInt()) else ColorDrawable(dropdownStyle.itemBackgroundColor.toInt())
            )
        }

        // This state list becomes the view's final background, in place of the plain color set
        // just before.
        itemView!!.background = drawable


        return itemView!!
    }
}
