/*
 * Reports a page change to the listener only when horizontal scrolling lands exactly on a page
 * boundary.
 */
package com.obvizo.v2.core.common.utils

import androidx.recyclerview.widget.RecyclerView

class OnRecyclerPageChanged(private var listener: ((page: Int) -> Unit)?) : RecyclerView.OnScrollListener() {

	private var currentPosition: Int = -1

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		super.onScrolled(recyclerView, dx, dy)
		val offset: Float =
				recyclerView.computeHorizontalScrollOffset().toFloat() / recyclerView.computeHorizontalScrollExtent()
		val page = offset.toInt()
		val rest = offset - page

		// Offset 2160 over extent 1080 is page 2 with no rest, so it fires; offset 1620 gives 1.5
		// and is ignored.
		if (currentPosition != page && rest == 0f) {
			currentPosition = page
			listener?.invoke(page)
		}
	}
}
