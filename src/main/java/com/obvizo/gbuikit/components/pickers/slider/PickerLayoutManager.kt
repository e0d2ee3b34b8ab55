/*
 * Vertical linear layout manager that can lock vertical scrolling and, after each final layout
 * pass with rows present, reports the first visible row's height to a listener, or 0 when that row
 * isn't found.
 */
package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class PickerLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var cellSizeChangedListener: CellSizeChangedListener? = null
    private var allowScroll = true

    fun setAllowScroll(allowScroll: Boolean) {
        this.allowScroll = allowScroll
    }

    fun setCellSizeChangedListener(cellSizeChangedListener: CellSizeChangedListener?) {
        this.cellSizeChangedListener = cellSizeChangedListener
    }

    override fun canScrollVertically(): Boolean {
        return allowScroll
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // Pre-layout passes are skipped so the height comes from the settled layout.
        if (state!= null && !state.isPreLayout && childCount > 0) {
            val view = findViewByPosition(findFirstVisibleItemPosition())
            cellSizeChangedListener?.onCellHeightChanged(view?.height ?: 0)

        }
    }
}
