/*
 * Supplies picker rows from a list of strings, reporting twice the list's length so each value
 * appears in two consecutive runs the scrolling view can jump between. Rows get the current font
 * when inflated, and binding picks text by wrapping the position around the list.
 */
package com.obvizo.gbuikit.components.pickers.slider

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUIPickerTextView
import com.obvizo.gbuikit.styles.GBUIFont

class GBUIPickerAdapter (private var dataList: ArrayList<String>) : RecyclerView.Adapter<GBUIPickerAdapter.GBUIPickerViewHolder>(){

    /**
     * Applied only in onCreateViewHolder, so rows already inflated keep the font they were created
     * with.
     */
    private var pickerFont: GBUIFont = GBUIFont()
    fun setPickerFont(pickerFont: GBUIFont) {
        this.pickerFont = pickerFont
    }

    fun setDataList(dataList: ArrayList<String>) {
        // Copying first keeps the call working when the caller passes this adapter's own list,
        // which clear would otherwise empty.
        val newData = ArrayList(dataList)
        this.dataList.clear()
        this.dataList.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GBUIPickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gb_picker_item, parent, false)
        (view as RelativeLayout).findViewById<GBUIPickerTextView>(R.id.viewPickerTextView).setTextColor(pickerFont.color.toInt())
        view.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, pickerFont.size)
        view.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView).typeface = pickerFont.typeface
        return GBUIPickerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size * 2
    }

    override fun onBindViewHolder(holder: GBUIPickerViewHolder, position: Int) {
        // With three values, positions 0 to 5 show indexes 0, 1, 2, 0, 1, 2; an empty list gives
        // zero items, so this modulo is never reached.
        holder.pickerTextView.text = dataList[position % dataList.size]
    }

    class GBUIPickerViewHolder(private val container: RelativeLayout) : androidx.recyclerview.widget.RecyclerView.ViewHolder(container) {
        val pickerTextView: GBUIPickerTextView = container.findViewById(R.id.viewPickerTextView)
    }
}
