/*
 * Turns a vertical RecyclerView into a three-row wheel whose middle row holds the selected value.
 * The layout manager reports row height after layout, which sizes the view and its fading edges; a
 * scroll listener, attached once a positive picker size is set, wraps the position back into the
 * first run of rows and reports the middle row's text. When scrolling stops off a row boundary,
 * the snap helper's target is smooth-scrolled into place.
 */
package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUIPickerTextView
import com.obvizo.gbuikit.utils.GBUiUtils

internal class GBUIPickerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val smoothScroller = CenterSmoothScroller(context)

    private var pickerSize = 0
    private var cellHeight = 0
    var currentValue: String = ""
        private set

    var valueChangedListener: ValueChangedListener? = null

    fun getPickerSize(): Int {
        return pickerSize
    }

    fun setPickerSize(pickerSize: Int) {
        if (pickerSize > 0) {
            this.pickerSize = pickerSize
            // scrollListener builds a new object on every read, so all scroll listeners, including
            // any added elsewhere, are cleared before one is added; until this runs no listener
            // divides by pickerSize.
            clearOnScrollListeners()
            addOnScrollListener(scrollListener)
            snapHelper.setPickerSize(this.pickerSize)
        }
    }

    fun getCellHeight(): Int {
        return cellHeight
    }

    fun setCellHeight(cellHeight: Int) {
        if (cellHeight > 0) {
            this.cellHeight = cellHeight
            // Three cells tall with one cell of fade at each end leaves the middle cell unfaded;
            // init sets layoutParams before this can run.
            layoutParams.height = this.cellHeight * 3
            setFadingEdgeLength(this.cellHeight)
            invalidate()
        }
    }

    fun moveToPosition(position: Int) {
        // Offset 0 puts the row at the top, so the selected middle row is position + 1.
        pickerLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    fun getPickerTextAt(position: Int): GBUIPickerTextView? {
        return getRow(position)?.findViewById(R.id.viewPickerTextView)
    }

    fun getRow(position: Int): View? {
        return layoutManager?.findViewByPosition(position)
    }

    private val scrollListener: OnScrollListener
        get() = object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val first = layoutManager!!.findFirstVisibleItemPosition()
                // With pickerSize 5: first 6 (6 % 5 = 1) jumps back to 1, first 8 to 3, first 0 to
                // 5 keeping the pixel offset, while first 1 to 5 stay put.
                if (first != 1 && first % pickerSize == 1) {
                    layoutManager.scrollToPosition(1)
                } else if (first != 1 && first > pickerSize && first % pickerSize > 1) {
                    layoutManager.scrollToPosition(first % pickerSize)
                } else if (first == 0) {
                    layoutManager.scrollToPositionWithOffset(
                        pickerSize, -recyclerView.computeVerticalScrollOffset()
                    )
                }
                // The middle of the three visible rows is first + 1; the listener fires only when
                // its text differs from the last reported value.
                layoutManager.findViewByPosition(first + 1)?.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView)?.text?.let {
                    if (currentValue != it.toString()) {
                        currentValue = it.toString()
                        valueChangedListener?.onValueChanged(currentValue)
                    }
                }
            }
        }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // With cellHeight 40 and offset 100, 100 % 40 = 20, so the list stopped mid-row and is
        // smooth-scrolled to the snap helper's view.
        if (state == SCROLL_STATE_IDLE && computeVerticalScrollOffset() % cellHeight != 0) {
            smoothScroller.targetPosition = snapHelper.getSnapPosition(this)
            layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    fun forceUpdate() {
        // Same middle-row read as the scroll listener, refreshing the value without a scroll
        // event.
        layoutManager?.findViewByPosition(pickerLayoutManager.findFirstVisibleItemPosition() + 1)?.findViewById<GBUIPickerTextView>(
            R.id.viewPickerTextView
        )?.text?.let {
            if (currentValue != it.toString()) {
                currentValue = it.toString()
                valueChangedListener?.onValueChanged(currentValue)
            }
        }
    }

    val pickerLayoutManager: PickerLayoutManager =
        PickerLayoutManager(context).also {
            it.setCellSizeChangedListener(cellSizeChangedListener)
            it.initialPrefetchItemCount = 3
        }


    private val cellSizeChangedListener: CellSizeChangedListener
        get() = object : CellSizeChangedListener {
            override fun onCellHeightChanged(height: Int) {
                // Skipping equal heights avoids resetting layout params and invalidating on every
                // layout pass; setCellHeight also drops the 0 sent when no row is found.
                if (height != cellHeight) {
                    setCellHeight(height)
                }
            }
        }
    private val snapHelper = PickerSnapHelper(
        pickerSize
    )

    /**
     * Runs after the pickerLayoutManager and snapHelper initializers, so both exist here; the
     * listener properties are getters and need no ordering.
     */
    init {
        layoutManager = pickerLayoutManager
        addOnItemTouchListener(onItemTouchListener)
        snapHelper.attachToRecyclerView(this)
        setVerticalFadingEdgeEnabled(true)
        setLayoutParams(LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
    }

    private val onItemTouchListener: OnItemTouchListener
        get() = object : OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return if (e.action == MotionEvent.ACTION_MOVE) {
                    // Returning false in every case leaves scrolling to the RecyclerView itself.
                    GBUiUtils.preventParentTouchEventFocus(this@GBUIPickerRecyclerView, true)
                    false
                } else false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }


    override fun getTopFadingEdgeStrength(): Float {
        return 1.0f
    }

    override fun getBottomFadingEdgeStrength(): Float {
        return 1.0f
    }
}
