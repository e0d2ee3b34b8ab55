/*
 * Callback receiving a new value as a nullable string.
 */
package com.obvizo.gbuikit.components.pickers.slider

interface ValueChangedListener {
    fun onValueChanged(newValue: String?)
}
