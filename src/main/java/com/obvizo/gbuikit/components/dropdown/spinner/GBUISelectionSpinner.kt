/*
 * A spinner that reports opening, closing and selection to a single listener. Opening is recorded
 * in performClick by setting mIsDropdownOpen. Closing is reported the next time the window gains
 * focus while that flag is set. Setting a new listener replaces the old one.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class GBUISelectionSpinner(c: Context, attrs: AttributeSet?) : AppCompatSpinner(c, attrs) {
    private var mIsDropdownOpen: Boolean = false
    private var mEventListener: OnSpinnerEventListener? = null

    interface OnSpinnerEventListener {
        fun onSpinnerOpened()

        fun onSpinnerClosed()

        fun onItemSelected(index: Int)
    }

    override fun setSelection(position: Int) {
        super.setSelection(position)
        // The listener fires on every setSelection call, including ones made from code, and
        // receives the raw position.
        mEventListener?.onItemSelected(position)
    }

    fun setOnSpinnerSelectedEventListener(listener: OnSpinnerEventListener) {
        mEventListener = listener
    }

    private fun performClosedEvent() {
        mIsDropdownOpen = false
        mEventListener?.onSpinnerClosed()
    }

    override fun performClick(): Boolean {
        // register that the Spinner was opened so regaining window focus
        // can be reported as the dropdown closing
        mIsDropdownOpen = true
        mEventListener?.onSpinnerOpened()
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus changes while the dropdown is closed, and any loss of focus, are ignored.
        if (mIsDropdownOpen && hasFocus) {
            // The flag is cleared here, so a later focus gain does not report a second close.
            performClosedEvent()
        }
    }
}
