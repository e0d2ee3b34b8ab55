package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R

object GBUiUtils {

    /**
     * Iterate through all the parents linked to [view] and set the [clip] flag to them
     * @param view [View]
     * @param clip Boolean
     */
    fun setAllParentsClips(view: View, clip: Boolean) {

        // A detached view has no parents to update, so nothing is changed.
        if (view.parent == null) {
            return
        }

        if (view is ViewGroup) {
            view.clipChildren = clip
            view.clipToPadding = clip
            // Stop at the window root, whose parent is not a View
            val parent = view.getParent() as? View ?: return
            setAllParentsClips(parent, clip)
        } else {
            val parent = view.parent as? View ?: return
            setAllParentsClips(parent, clip)
        }

    }

    /**
     * [px] is divided by scaledDensity, so the result is in sp, e.g. 30 px at scaledDensity 1.5
     * gives 20 sp.
     */
    fun convertPxToSp(context: Context, px: Int): Float {
        return (px / context.resources.displayMetrics.scaledDensity)
    }

    fun convertDpToPixel(dp: Float, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Density buckets are relative to 160 dpi and the result is rounded up, so 10.3 dp at 240
        // dpi (factor 1.5) gives 15.45, returned as 16 px.
        val px = Math.ceil((dp * (metrics.densityDpi / 160f)).toDouble()).toInt()
        return px
    }

    /**
     * Helper to obtain drawables easily across all versions
     * Uses [VectorDrawableCompat] for Android version >= [android.os.Build.VERSION_CODES.N]
     *
     * @param context Context
     * @param id Int
     * @return Drawable?
     */
    fun getVectorDrawableFromResource(context: Context, id: Int): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) VectorDrawableCompat.create(context.resources, id, null) else AppCompatResources.getDrawable(
            context,
            id
        )
    }

    fun generateButtonShape(context: Context?, shape: ShapeType): GradientDrawable {

        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE

        // This stays null for SQUARE, CUSTOM or a null context, leaving the default square
        // corners.
        var buttonRadius: Float? = null

        if (shape == ShapeType.ROUNDED) {
            //Apply the default button radius
            buttonRadius = context?.resources?.getDimensionPixelSize(
                R.dimen.gb_border_corner_radius_rounded
            )?.toFloat()

        } else if (shape == ShapeType.SQUAREROUNDED) {
            buttonRadius = context?.resources?.getDimensionPixelSize(
                R.dimen.gb_border_corner_radius_squarerounded
            )?.toFloat()

        }

        if (buttonRadius != null) {
            gd.cornerRadius = buttonRadius
        }

        return gd
    }

    /**
     * Each ViewGroup ancestor is told to stop intercepting touches, passing true whatever the
     * disallow argument holds; plain views are skipped and the walk continues upward.
     */
    fun preventParentTouchEventFocus(view: View, disallow: Boolean) {
        if (view.parent == null) {
            return
        }

        if (view is ViewGroup) {
            view.requestDisallowInterceptTouchEvent(true)
            // The walk ends at the window root, whose parent is not a View.
            if (view.parent is View) preventParentTouchEventFocus(
                view.parent as View,
                disallow
            )
        } else if (view.parent is View) {
            preventParentTouchEventFocus(view.parent as View, disallow)
        }
    }

    /**
     * Only ROUNDED and SQUAREROUNDED map to a corner radius in generateButtonShape.
     */
    enum class ShapeType {
        SQUARE, ROUNDED, SQUAREROUNDED, CUSTOM
    }


}
