/*
 * Internal callback that receives a new cell height.
 */
package com.obvizo.gbuikit.components.pickers.slider

internal interface CellSizeChangedListener {
    fun onCellHeightChanged(height: Int)
}
