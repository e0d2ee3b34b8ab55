/*
 * Feeds GBUIDropdownItem values to a spinner through the two helpers. The closed spinner always
 * shows selectedItem's value, whatever the position. That view is built by a fresh
 * GBUISpinnerHelper kept in spinnerHelper, which lets updateState rotate its arrow. Dropdown rows
 * come from itemsList, and setItemList and setSelectedItem call notifyDataSetChanged so the views
 * are rebuilt.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.helpers.GBUIDropdownItemHelper
import com.obvizo.gbuikit.components.dropdown.helpers.GBUISpinnerHelper
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

class GBUISpinnerArrayAdapter(context: Context) : ArrayAdapter<GBUIDropdownItem>(context, R.layout.gb_dropdown_selected_item) {

    private var spinnerHelper: GBUISpinnerHelper? = null

    /**
     * Serves as the label shown before anything is selected; setLabel replaces it.
     */
    private var selectedItem: GBUIDropdownItem = GBUIDropdownItem("")
    private val itemsList = ArrayList<GBUIDropdownItem>()

    val spinnerStyle: GBUISpinnerStyle
    val dropdownItemStyle: GBUIDropdownItemStyle

    init{
        spinnerStyle = GBUISpinnerStyle(context)
        dropdownItemStyle = GBUIDropdownItemStyle(context)
        setDropDownViewResource(R.layout.gb_dropdown_item)
    }

    fun setLabel(data: String?)
    {
        // A null label keeps the current one.
        data?.let{
            selectedItem = GBUIDropdownItem(data)
        }
    }

    override fun getCount(): Int {
        // An empty list still reports one row, so the spinner has something to show its label on.
        return if (itemsList.isNullOrEmpty()) 1 else itemsList.size
    }

    override fun getItem(position: Int): GBUIDropdownItem? {
        return if (itemsList.size > 0 && position < count) {
            itemsList[position]
        }
        else null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, and only the most recently built spinner view is kept for
        // updateState.
        spinnerHelper = GBUISpinnerHelper(spinnerStyle, context)
        return spinnerHelper!!.getSpinnerView(parent, selectedItem.value)!!
    }

    fun updateState(isOpen: Boolean)
    {
        // Does nothing before the first getView, while spinnerHelper is still null. When the
        // dropdown is open the arrow turns 180 degrees, and it returns to 0 when closed.
        if(spinnerHelper?.getArrowImageView() != null && spinnerStyle.updateArrowStateEnabled)
        {
            if (isOpen)
                spinnerHelper!!.getArrowImageView()!!.rotation = 180f
            else
                spinnerHelper!!.getArrowImageView()!!.rotation = 0f
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        // The comparison ignores case, so with selectedItem "Apple" a row whose value is "apple"
        // is drawn as selected.
        val selected = (itemsList.isNotEmpty() && getItem(position) != null) && (selectedItem.value.equals(getItem(position)?.value, ignoreCase = true))
        // With an empty list the adapter still reports one row, which has no item
        return GBUIDropdownItemHelper(dropdownItemStyle, context).getDropdownItemView(getItem(position)?.value, selected)
    }

    fun setItemList(list: ArrayList<GBUIDropdownItem>?) {
        // A null list keeps the existing items but still notifies. Otherwise the entries are
        // copied, so later changes to the caller's list do not show up.
        list?.let{
            itemsList.clear()
            itemsList.addAll(list)
        }

        notifyDataSetChanged()
    }

    fun setSelectedItem(selectedItem: GBUIDropdownItem) {
        // This also changes the text of the closed spinner, because getView shows selectedItem's
        // value.
        this.selectedItem = selectedItem

        notifyDataSetChanged()
    }
}
