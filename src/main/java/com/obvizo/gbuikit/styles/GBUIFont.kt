/*
 * Text typeface, color and size; defaults are no typeface, black, 12.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Typeface

open class GBUIFont(
    var typeface: Typeface?,
    var color: GBUIColor,
    var size: Float
) {

    constructor() : this(null, GBUIColor(), 12f)

}
