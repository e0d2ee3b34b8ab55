package com.obvizo.gbuikit.styles

/**
 * Paddings in px, in the order of View.setPadding.
 */
class GBUIPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
