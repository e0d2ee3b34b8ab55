/*
 * Wraps a GBUISelectionSpinner in a RelativeLayout inflated from a layout resource, and backs the
 * spinner with a single GBUISpinnerArrayAdapter. The dropdown registers itself as the spinner's
 * listener. Selection events pass through onItemSelected, which can mark the item as selected in
 * the adapter and then forwards the index and item to an optional OnDropdownEventListener. Most
 * setters write into the adapter's spinnerStyle or dropdownItemStyle objects, so the adapter holds
 * both the items and the styling.
 */
package com.obvizo.gbuikit.material.dropdown

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatSpinner
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISelectionSpinner
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISpinnerArrayAdapter
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

/**
 * Material Dropdown
 */
open class GBUIMatDropdown @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?= null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), GBUISelectionSpinner.OnSpinnerEventListener {

    private val LAYOUT_ID = R.layout.gb_dropdown
    private val mSpinnerAdapter: GBUISpinnerArrayAdapter
    private var mAutoItemSelection = true
    private var dropdownEventListener: OnDropdownEventListener? = null

    init {
        val mInflater = LayoutInflater.from(context)
        // Attaching to this layout makes the inflated spinner a child view, so every later
        // findViewById for gb_selection_spinner can resolve it.
        mInflater.inflate(LAYOUT_ID, this, true)

        // instance of spinner adapter
        mSpinnerAdapter = GBUISpinnerArrayAdapter(context!!)

        // set adapter on the spinner
        val spinnerView = findViewById<GBUISelectionSpinner>(R.id.gb_selection_spinner)
        // This adapter instance is the one every later item, selection and style call goes
        // through.
        spinnerView.adapter = mSpinnerAdapter

        // event on selection item on the spinner
        findViewById<GBUISelectionSpinner>(R.id.gb_selection_spinner).setOnSpinnerSelectedEventListener(this)
    }

    /**
     * The spinner calls this. When auto selection is off, the adapter's selected item is left
     * unchanged and only the listener hears of the event. The non-null assertion requires the
     * adapter to return an item for the position.
     */
    override fun onItemSelected(position: Int) {
        // select item
        if (mAutoItemSelection) {
            selectItem(position)
        }

        // if listener not null then send item selection
        dropdownEventListener?.let {
            it.onItemSelected(position, getItem(position)!!)
        }
    }

    override fun onSpinnerOpened() {
        // Passes the open state to the adapter; onSpinnerClosed sends the matching false.
        mSpinnerAdapter.updateState( true )
    }

    override fun onSpinnerClosed() {
        mSpinnerAdapter.updateState( false )
    }

    /**
     * Dropdown public methods
     * list array of Dropdown Items
     */
    fun setDropdownItems(list: ArrayList<GBUIDropdownItem>) {
        mSpinnerAdapter.setItemList(list)
    }

    /**
     * Select item at index on the spinner view
     */
    fun selectItem(index: Int?): Boolean {
        // Null and negative indices fail before the adapter is asked. For example, selectItem(-1)
        // returns false and changes nothing, while an index the adapter maps to null also returns
        // false.
        if (index != null && index >= 0 && getItem(index) != null) {
            mSpinnerAdapter.setSelectedItem(getItem(index)!!)
            return true
        }
        return false
    }

    /**
     * Set the selected value
     */
    fun setSelectedValue( value: String ) {
        // This builds a new GBUIDropdownItem from the raw string instead of taking one from the
        // current item list.
        mSpinnerAdapter.setSelectedItem( GBUIDropdownItem(value) )
    }

    /**
     * Get item at index on the spinner view
     */
    fun getItem(index: Int?): GBUIDropdownItem? {
        // Only null and negative indices are filtered here; any upper-bound handling is left to
        // the adapter's getItem.
        return if (index != null && index >= 0) mSpinnerAdapter.getItem(index) else null
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<GBUISelectionSpinner>(R.id.gb_selection_spinner).isEnabled = enabled
        // A disabled spinner is drawn at 0.4 alpha, and an enabled one at full opacity.
        findViewById<GBUISelectionSpinner>(R.id.gb_selection_spinner).alpha = if (enabled) 1.0f else 0.4f
    }

    fun setLabel(label: String) {
        mSpinnerAdapter.setLabel(label)
    }

    fun setBorderType(borderType: GBUISpinnerStyle.BorderType) {
        // The style setters change the adapter's style objects in place and make no redraw call of
        // their own.
        mSpinnerAdapter.spinnerStyle.borderType = borderType
    }

    fun setPrimaryColor(color: GBUIColor) {
        mSpinnerAdapter.spinnerStyle.primaryColor = color
    }

    fun setSecondaryColor(color: GBUIColor) {
        mSpinnerAdapter.spinnerStyle.secondaryColor = color
    }

    fun setItemColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.itemColor = color
    }

    fun setItemSelectedColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.selectedItemColor = color
    }

    fun setItemBackgroundColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.itemBackgroundColor = color
    }

    fun setSelectedItemBackgroundColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.selectedItemBackgroundColor = color
    }

    fun setPressedStateItemColor(color: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.pressedStateItemColor = color
    }

    fun setDropdownWidth( width: Int ) {
        findViewById<GBUISelectionSpinner>(R.id.gb_selection_spinner).setDropDownWidth( width )
    }

    fun setArrowAnimationEnabled(enable: Boolean) {
        mSpinnerAdapter.spinnerStyle.updateArrowStateEnabled = enable
    }

    fun setAutoItemSelectionEnabled(enable: Boolean) {
        // This flag is read in onItemSelected to decide whether a spinner event also updates the
        // adapter's selection.
        mAutoItemSelection = enable
    }

    /**
     * Add listener callbacks so we can add action
     * on item selection
     */
    fun setDropdownEventListener(dropdownEventListener: OnDropdownEventListener) {
        this.dropdownEventListener = dropdownEventListener
    }

    // interface to listen to item selection event
    interface OnDropdownEventListener {
        fun onItemSelected(index: Int, item: GBUIDropdownItem)
    }

    /**
     * Each read runs findViewById again instead of using a cached reference.
     */
    val spinnerSelectorView: AppCompatSpinner
        get() = findViewById<GBUISelectionSpinner>(R.id.gb_selection_spinner)

    fun getSpinnerSyle(): GBUISpinnerStyle {
        return mSpinnerAdapter.spinnerStyle
    }

    fun getDropdownItemStyle(): GBUIDropdownItemStyle {
        return mSpinnerAdapter.dropdownItemStyle
    }
}
