/*
 * Snap helper that sends every fling to the row after the first visible one, ignoring velocity,
 * and finds the view nearest the center for idle snapping.
 */
package com.obvizo.gbuikit.components.pickers.slider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal class PickerSnapHelper(pickerSize: Int) : LinearSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        return (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1
    }

    fun getSnapPosition(recyclerView: GBUIPickerRecyclerView): Int {
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        // Yields NO_POSITION when there is no layout manager or snap view.
        val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }

    // The picker size does not affect snapping
    fun setPickerSize(pickerSize: Int) {}

}
