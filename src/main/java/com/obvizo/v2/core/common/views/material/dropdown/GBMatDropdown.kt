/*
 * Lets the library dropdown be built from code or XML; the shorter constructors chain down to the
 * three-argument one, with null attributes and style 0.
 */
package com.obvizo.v2.core.common.views.material.dropdown

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.material.dropdown.GBUIMatDropdown

class GBMatDropdown : GBUIMatDropdown {
    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

}
