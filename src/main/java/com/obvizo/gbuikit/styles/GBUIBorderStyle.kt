package com.obvizo.gbuikit.styles

/**
 * Border width and corner radius, in px.
 */
open class GBUIBorderStyle(val width: Int, val radius: Int)
