/*
 * Shows a list of string values in a slider and keeps the index of the value the slider reports as
 * chosen. setDisplayedValues pads short lists with blank strings to at least three rows, turns
 * scrolling off for them, and creates or refills the adapter. selectValue and selectIndex move the
 * slider, but selectedIndex only changes when the slider's callback reports a new value. That
 * callback first notifies the external listener and then looks up the value's index.
 * setDisplayedValues must run before any selection call.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.GBUIPickerAdapter
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.styles.GBUIFont

import kotlinx.android.synthetic.main.gb_base_picker.view.*

class GBUIBasePicker  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): RelativeLayout(context, attrs, defStyle) {

    // An index into the padded list, written only by the slider callback through setSelectedIndex.
    private var selectedIndex = 0
    private val LAYOUT_ID = R.layout.gb_base_picker
    private var pickerFont: GBUIFont = GBUIFont()
    private var pickerAdapter: GBUIPickerAdapter? = null
    private var displayedValues: ArrayList<String> = arrayListOf()
    private var valueChangedListener: ValueChangedListener? = null

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        // Set up once here, so that every value the slider reports also updates selectedIndex.
        viewPickerSlider.valueChangedListener = getPickerValueChangedListener()
    }

    public fun getLAYOUT_ID() = LAYOUT_ID

    open fun getPickerFont(): GBUIFont {
        return pickerFont
    }

    open public fun setPickerFont(pickerFont: GBUIFont) {

        this.pickerFont = pickerFont
        pickerAdapter?.setPickerFont(pickerFont)
    }

    open public fun getDisplayedValues(): ArrayList<String> {
        return displayedValues
    }

    open public fun setDisplayedValues(datesList: ArrayList<String>) {
        // The caller's list is kept and padded in place, not copied.
        this.displayedValues = datesList

        viewPickerSlider.pickerLayoutManager.setAllowScroll(true)
        // A single value gets one blank before it and one after it: ["A"] becomes ["", "A", ""].
        if (displayedValues.size == 1) {
            for (i in 0 until 1) {
                displayedValues.add(0, "")
            }
            for (i in 2 until 3) {
                displayedValues.add("")
            }

            viewPickerSlider.pickerLayoutManager.setAllowScroll(false)
        } else if (displayedValues.size < 3) {
            // Blanks are only added at the front: ["A", "B"] becomes ["", "A", "B"], and an empty
            // list becomes three blanks. Lists of three or more values stay as they are and can
            // scroll.
            var missingCellsNumber = 3 - displayedValues.size
            while (missingCellsNumber > 0) {
                displayedValues.add(0, "")
                --missingCellsNumber
            }

            viewPickerSlider.pickerLayoutManager.setAllowScroll(false)
        }

        // The first call creates the adapter; later calls reuse it with the new list.
        if (pickerAdapter == null) {
            pickerAdapter = GBUIPickerAdapter(displayedValues)
            viewPickerSlider.adapter = pickerAdapter
        } else {
            pickerAdapter!!.setDataList(displayedValues)
        }
        viewPickerSlider.setPickerSize(displayedValues.size)

    }

    open public fun getSelectedIndex(): Int {
        return selectedIndex
    }

    private fun setSelectedIndex(newIndex: Int) {
        // This drops the -1 that indexOf returns for an unknown value.
        if (displayedValues.isEmpty() || newIndex < 0 || newIndex >= displayedValues.size) {
            // Out of range index. Index is ignored.
            return
        }

        selectedIndex = newIndex
    }

    fun getValueChangedListener(): ValueChangedListener? {
        return valueChangedListener
    }

    fun setValueChangedListener(valueChangedListener: ValueChangedListener?) {
        this.valueChangedListener = valueChangedListener
    }

    // Select the middle slot according to the value
    open public fun selectValue(valueToSelect: String) {
        // A value that is not in the list falls back to index 0, which is a padding blank for
        // lists shorter than three values.
        var index = displayedValues.indexOf(valueToSelect)
        if (index < 0) {
            index = 0
        }

        selectIndex(index)
    }

    open public fun selectIndex(indexToSelect: Int) {

        // The slider is moved to the row above the wanted index, not to the index itself.
        viewPickerSlider.moveToPosition(getRealIndexToSelect(indexToSelect))
    }

    private fun getRealIndexToSelect(indexToSelect: Int): Int {
        // select the position that is 'above' the position to select, wrapping to the last position
        var realIndex = indexToSelect - 1
        // With 5 rows, index 0 gives -1, which wraps to 4, and index 3 gives 2. The modulo folds
        // larger indices back into range: index 7 gives 6 % 5 = 1.
        if (realIndex < 0) {
            realIndex = displayedValues.size - 1
        }
        // keep the index within the list bounds
        return (realIndex % displayedValues.size)
    }

    // Returns the value at middle position of the slider
    open public fun getCurrentValue(): String {
        // The slider is refreshed first, so the value read matches its current position.
        viewPickerSlider.forceUpdate()
        return viewPickerSlider.currentValue
    }

    // Returns the index of the middle element of the slider
    open public fun getCurrentPosition(): Int {
        // This is the last index the slider callback accepted, not the position set by
        // selectIndex.
        return selectedIndex
    }

    // This can return null.
    private fun getPickerSlotAt(index: Int): GBUIPickerTextView? {
        return viewPickerSlider.getPickerTextAt(index)
    }

    private fun getCurrentPickerSlot(): GBUIPickerTextView? {
        return getPickerSlotAt(selectedIndex)
    }

    open public fun getRowHeight(): Int {
        return viewPickerSlider.getCellHeight()
    }

    private fun getPickerValueChangedListener(): ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(newValue: String?) {
                // The listener is called even when the value is null. For duplicate values, such
                // as padding blanks, indexOf picks the first match.
                getValueChangedListener()?.onValueChanged(newValue)
                if (newValue != null) {
                    this@GBUIBasePicker.setSelectedIndex(getDisplayedValues().indexOf(newValue))
                }
            }
        }
    }

}
