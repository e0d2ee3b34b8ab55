/*
 * Draws the base outline with a strip of its top edge clipped out while blank, leaving a gap the
 * label can sit in.
 */
package com.obvizo.gbuikit.material.edittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Region
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Outlined field border; when blank, the top line is left open from x over w px (plus a small
 * margin each side) so the scaled label can sit in the gap.
 */
class GBUIMatEditTextBorder(context: Context) : GBUIBaseBorder() {
    private val blankMargin = GBUiUtils.convertDpToPixel(4f, context)
    private var blank = false
    private var blankX = 0
    private var blankWidth = 0

    fun setBlank(blank: Boolean, x: Int, w: Int) {
        this.blank = blank
        blankX = x
        blankWidth = w
        invalidateSelf()
    }

    @Suppress("DEPRECATION")
    override fun draw(canvas: Canvas) {
        // Saved and restored around the clip, so the cut never reaches whatever is drawn on this
        // canvas afterwards.
        val save = canvas.save()
        if (blank && blankWidth > 0) {
            // DIFFERENCE removes the strip from drawing; e.g. x 30, w 50 and a margin of 8 leave
            // the top open from 22 to 88, as deep as the stroke.
            canvas.clipRect((blankX - blankMargin).toFloat(), bounds.top.toFloat(), (blankX + blankWidth + blankMargin).toFloat(),
                (bounds.top + borderWidth).toFloat(), Region.Op.DIFFERENCE)
        }
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}
