/*
 * Overrides the fit offset so that LinearSmoothScroller aims at centers instead of edges.
 */
package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that brings the target row to the middle of the list.
 */
internal class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // Difference of the centers, ignoring snapPreference: box 0..300 and view 400..500 give
        // 150 - 450 = -300.
        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
    }
}
