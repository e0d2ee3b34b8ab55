/*
 * Draws a stroked, optionally rounded outline inside the drawable bounds; each setter updates the
 * shared Paint or a field and invalidates, so the host view redraws.
 */
package com.obvizo.gbuikit.borders

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Drawable that strokes a (rounded) rectangle inside its bounds; width and radius in px.
 */
open class GBUIBaseBorder : Drawable() {
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    var borderColor: Int
        get() = paint.color
        set(value) { paint.color = value; invalidateSelf() }

    var borderWidth: Int = 0
        set(value) { field = value; paint.strokeWidth = value.toFloat(); invalidateSelf() }

    var borderRadius: Int = 0
        set(value) { field = value; invalidateSelf() }

    override fun draw(canvas: Canvas) {
        // A stroke width of zero would draw a hairline, so a width of 0 or less draws nothing.
        if (borderWidth <= 0) return
        // The stroke is centered on the path, so insetting by half the width keeps it inside the
        // bounds; e.g. width 4 on bounds 0..100 gives a path from 2 to 98.
        val rect = RectF(bounds).apply { inset(borderWidth / 2f, borderWidth / 2f) }
        canvas.drawRoundRect(rect, borderRadius.toFloat(), borderRadius.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Translucent because only the outline is painted.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
