package com.obvizo.gbuikit.styles

import android.graphics.Color

/**
 * GBUI Color used to apply colors to components
 *
 * @param r is the red channel
 * @param g is the green channel
 * @param b is the blue channel
 * @param a is the alpha channel where 0 is transparent and 1 is solid
 */
open class GBUIColor(private val r: Double, private val g: Double, private val b: Double, private val a: Double) {

    /**
     * Secondary color will be used for some cases that need it, such as highlight state for a color;
     * it defaults to the color itself
     */
    private var secondaryColor : Int = toInt()
    /**
     * A new GBUIColor is returned each time, so changing it does not affect this color.
     */
    fun getSecondaryColor() : GBUIColor {
        return GBUIColor(secondaryColor)
    }

    /**
     * Constructor that allows to initialize all channels from a range of 0-255
     *
     * @param r is the red channel
     * @param g is the green channel
     * @param b is the blue channel
     * @param a is the alpha channel where 0 is transparent and 255 is solid (Optional)
     */
    constructor(r : Int, g: Int, b: Int, a: Int = 255) : this(r / 255.0, g / 255.0, b / 255.0, a / 255.0)

    /**
     * Constructor that allows to initialize the color object from an integer color
     */
    constructor(cInt : Int) : this(Color.red(cInt), Color.green(cInt), Color.blue(cInt), Color.alpha(cInt))

    /**
     * Constructor that allows to initialize the color object as black color
     */
    constructor() : this(0, 0, 0)


    /**
     * Any color with zero alpha comes back as 0, fully transparent, whatever its RGB values.
     * Channels are truncated, not rounded, when converted back to 0..255.
     */
    fun toInt() : Int {
        if(a == 0.0)
            return 0

        return Color.argb((a * 255).toInt(), (r * 255).toInt(), (g * 255).toInt(), (b * 255).toInt())
    }

}
