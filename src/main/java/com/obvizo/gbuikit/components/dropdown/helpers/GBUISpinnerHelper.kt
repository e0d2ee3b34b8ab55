/*
 * Builds the closed-state view of a spinner from a GBUISpinnerStyle: the selected value's text, a
 * tinted arrow icon, a filled and stroked background shaped by the border type, padding, and
 * optional centering. getSpinnerView has to run first, because it stores the inflated view in
 * spinnerView, and getArrowImageView, setBorder and centerSpinnerContent all read that field. Each
 * call replaces the stored view, so later calls act on the newest view only.
 */
package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUISpinnerHelper(private val spinnerStyle: GBUISpinnerStyle, private val context : Context) {

    private var spinnerView : View? = null

    fun getSpinnerView(parent: ViewGroup, mainText: String?): View?
    {
        // attachToRoot is false, so the parent is used only for layout params, and the caller adds
        // the view itself.
        spinnerView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_selected_item, parent, false)

        val textViewItem = spinnerView!!.findViewById<GBUITextView>(R.id.viewSelectedItem)

        textViewItem.setTextColor(spinnerStyle.primaryColor.toInt())
        textViewItem.text = mainText
        textViewItem.textSize = spinnerStyle.valueTextSize

        // A valueMaxEms of -1 leaves maxEms as the layout defines it.
        if (spinnerStyle.valueMaxEms != -1)
            textViewItem.maxEms = spinnerStyle.valueMaxEms


        // On API 24 and above the vector is loaded through VectorDrawableCompat; older releases go
        // through AppCompatResources.
        val arrowDrawable: Drawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            VectorDrawableCompat.create(context.resources, R.drawable.gb_dropdown_arrow, null)
        else AppCompatResources.getDrawable(context, R.drawable.gb_dropdown_arrow)

        val arrowImageView = spinnerView!!.findViewById<AppCompatImageView>(R.id.viewDropdownArrow)

        arrowImageView?.let {
            arrowImageView.setImageDrawable(arrowDrawable)
            // MULTIPLY multiplies each arrow pixel by primaryColor, so a white arrow takes that
            // color exactly.
            arrowImageView.setColorFilter(spinnerStyle.primaryColor.toInt(), PorterDuff.Mode.MULTIPLY)
        }


        setBorder()

        // Padding is set after the background, so the style's values are the ones left on the
        // view.
        spinnerView!!.setPadding(spinnerStyle.contentPadding.left, spinnerStyle.contentPadding.top, spinnerStyle.contentPadding.right, spinnerStyle.contentPadding.bottom)

        if (spinnerStyle.centerContent)
            centerSpinnerContent()

        return spinnerView!!
    }

    /**
     * Throws if getSpinnerView has not run yet, because spinnerView is still null.
     */
    fun getArrowImageView() : AppCompatImageView? = spinnerView!!.findViewById(R.id.viewDropdownArrow)

    private fun centerSpinnerContent()
    {
        spinnerView?:return
        val view = spinnerView!!.findViewById<GBUITextView>(R.id.viewSelectedItem)

        view?.let {
            // The cast requires the text's parent to be a LinearLayout, and a weight of 0 keeps
            // the text from stretching across the free width.
            val param = view.layoutParams as LinearLayout.LayoutParams
            param.weight = 0f
        }
    }

    private fun setBorder() {
        spinnerView?:return
        val shape = GradientDrawable()
        shape.setColor(spinnerStyle.secondaryColor.toInt())

        // A primaryColor of 0, which is fully transparent, draws no stroke at all.
        if (spinnerStyle.primaryColor.toInt() != 0)
            shape.setStroke(GBUiUtils.convertDpToPixel(1f, context), spinnerStyle.primaryColor.toInt())

        when (spinnerStyle.borderType)
        {
            GBUISpinnerStyle.BorderType.SQUARE -> shape.shape = GradientDrawable.RECTANGLE
            GBUISpinnerStyle.BorderType.SQUAREROUNDED -> {
                shape.shape = GradientDrawable.RECTANGLE
                // Corners are rounded by a fixed 3dp, converted to pixels for this context.
                shape.cornerRadius = GBUiUtils.convertDpToPixel(3f, context).toFloat()
            }
            // OVAL draws an ellipse that fills the view's bounds.
            GBUISpinnerStyle.BorderType.ROUNDED -> shape.shape = GradientDrawable.OVAL
        }

        spinnerView!!.background = shape
    }
}
