package com.obvizo.gbuikit.material.edittext

import android.util.SparseArray
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import java.lang.ref.WeakReference

/**
 * Base class to define all available style needed by the field
 */
abstract class GBUIMatEditTextStyle(editText: GBUIMatEditText) {
    
    // WeakReference to field view
    protected val matEditText: WeakReference<GBUIMatEditText> = WeakReference(editText)
    
    // Abstract methods to get elements for the field
    abstract fun getGBBackground(): GBUIBackground
    abstract fun getGBBorderStyle(): GBUIBorderStyle
    abstract fun getGBBorder(): GBUIBaseBorder
    /**
     * Expected to hold states under keys 0, 1 and 2, which areStatesValid checks.
     */
    abstract fun getGBStates(): SparseArray<GBUIState>
    
    // Boolean telling if the style uses some animation when changing state
    var shouldAnimate: Boolean = true
    
    /** Alignment of the field
     */
    enum class FieldAlignment(val value: Int) {
        /**
         * The int values are what callers read through value, so LEFT stays 0 and RIGHT stays 1.
         */
        LEFT(0),
        RIGHT(1)
    }
    
    // Ability to generate all specific material design style
    abstract fun init()
    
    /// Return true if the states 0, 1 and 2 are all initialized
    fun areStatesValid(): Boolean {
        // Keys 0, 1 and 2 must all be present; any missing key makes the states invalid.
        val gbStates = getGBStates()
        val statesValid = (gbStates.indexOfKey(0) >= 0
            && gbStates.indexOfKey(1) >= 0
            && gbStates.indexOfKey(2) >= 0)
        // Returns false on an empty array, so subclasses must fill all three states before using
        // them.
        return statesValid
    }
}
