/*
 * Converts the height to a Float once, at construction.
 */
package com.obvizo.gbuikit.utils

/**
 * Width and height in px; the height is kept as a Float, ready for translations.
 */
class GBUIDimension(val w: Int, h: Int) {
    val h: Float = h.toFloat()
}
