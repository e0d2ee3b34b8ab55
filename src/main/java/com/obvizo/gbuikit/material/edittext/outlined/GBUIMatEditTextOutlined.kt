/*
 * Supplies the outlined look for a material-style text field: a border with a gap for a floating
 * label, per-state border widths and colors, and animations that move and tint the hint label.
 * getGBStates builds three GBUIState objects under keys 0, 1 and 2 (base, focused, disabled). All
 * three share one GBAnimationHandler on the hint view and the isLabelScaled flag, so a state
 * queues a move only when the label is not already where that state wants it. getHintDimensions
 * measures the label at the scaled size, and those numbers set both the border gap and the move.
 * init turns off clipping so the moved label can draw outside its parents.
 */
package com.obvizo.gbuikit.material.edittext.outlined

import android.graphics.Paint
import android.graphics.Rect
import android.util.SparseArray

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBAnimationHandler
import com.obvizo.gbuikit.animations.GBUIAnimationTint
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslate
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslateOriginalPosition
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextStaticScaleTranslate
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Implementation of [GBUIMatEditTextStyle] for the outlined field style.
 *
 * @property isLabelScaled True if the label is scaled / above of the field.
 */
class GBUIMatEditTextOutlined(editText: GBUIMatEditText) : GBUIMatEditTextStyle(editText)
{
    /**
     * Text size in pixels that the floated label takes; getHintDimensions measures with it so the
     * border gap matches the label's scaled width, not its resting width.
     */
    private val scaledTextSize = editText.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize).toFloat()
    /**
     * Starts false, so the label begins in its resting position inside the field; only the three
     * state objects change it.
     */
    private var isLabelScaled: Boolean = false

    init
    {
        val height = editText.resources.getDimensionPixelSize(R.dimen.gb_edittext_hint_height)
    }

    /**
     * See [GBUIMatEditTextStyle.init]
     */
    override fun init()
    {
        // get() may yield null, in which case each clip setting below is skipped.
        val editText = matEditText.get()
        editText?.clipChildren = false
        editText?.clipToPadding = false
        // The scale/translate animations push the hint over the border line, so every parent of
        // the hint view is asked to stop clipping as well.
        editText?.hintView?.let { GBUiUtils.setAllParentsClips(it, false) }
    }

    /**
     * See [GBUIMatEditTextStyle.getGBStates]
     */
    override fun getGBStates(): SparseArray<GBUIState>
    {
        val states = SparseArray<GBUIState>()
        val editText = matEditText.get()
        // Created once per getGBStates call and captured by all three states, so their animations
        // queue on the same handler; if the field or hint view is missing it is null and every
        // animator call is skipped.
        val animator = editText?.hintView?.let { GBAnimationHandler(it) }

        // Base state
        states.put(0, object : GBUIState()
        {
            // The border gap is cut only when there is text. For right alignment the gap starts
            // one label width left of the hint's right position, e.g. hintPositionRight.x 300 and
            // width 80 give 220.
            override fun applyStateStyle(appearanceChanged: Boolean)
            {
                (editText?.backgroundView?.borderView?.background as GBUIMatEditTextBorder).setBlank(
                        editText.text.isNotEmpty(),
                        if (editText.fieldAlignment == FieldAlignment.LEFT)
                            editText.hintPositionLeft.x
                        else
                            editText.hintPositionRight.x - getHintDimensions(editText.hintView).w,
                        getHintDimensions(editText.hintView).w)

                // Error mode overrides both colors; otherwise the label and helper use the
                // secondary shade of the normal color.
                val borderColor = if (editText.errorEnabled) editText.errorColor else editText.normalColor
                val errorElementsColor = if (editText.errorEnabled) editText.errorColor else editText.normalColor.getSecondaryColor()
                editText.backgroundView.setBorderColor(borderColor)

                editText.backgroundView.setBorderWidth(editText.resources.getDimensionPixelSize(R.dimen.gb_border_normal_width))

                if (editText.text.isNotEmpty()) //Filled
                {
                    // The first time the label is needed above the field, it is moved and tinted;
                    // if it is already scaled, only the tint runs.
                    if (shouldAnimate)
                    {
                        if (!isLabelScaled)
                        {
                            animator?.addAnimation(
                                    GBUIMatEditTextAnimationScaleTranslate(getHintDimensions(editText.hintView)))
                            animator?.addAnimation(
                                    GBUIAnimationTint(
                                            if (editText.errorEnabled) editText.errorColor else editText.normalColor,
                                            errorElementsColor
                                    ))
                            isLabelScaled = true
                        }
                        else
                        {
                            animator?.addAnimation(
                                    GBUIAnimationTint(
                                            if (editText.errorEnabled) editText.errorColor else editText.normalColor,
                                            errorElementsColor
                                    ))
                        }

                        animator?.play()
                    }
                    else
                    {
                        // Without animation, the static scale-translate is played once and the
                        // color is set directly instead of tinted.
                        if (!isLabelScaled)
                        {
                            animator?.addAnimation(
                                    GBUIMatEditTextStaticScaleTranslate(getHintDimensions(editText.hintView)))
                            animator?.play()
                            isLabelScaled = true
                        }

                        editText.hintView.setTextColor(errorElementsColor.toInt())
                    }
                }
                else //Empty
                {
                    // Unfocused and empty, so the label moves back inside the field if it was
                    // floated.
                    if (shouldAnimate)
                    {
                        if (isLabelScaled)
                        {
                            animator?.addAnimation(
                                    GBUIMatEditTextAnimationScaleTranslateOriginalPosition())
                            isLabelScaled = false
                        }

                        // Leaving focus normally tints from the selected color; when
                        // appearanceChanged is true, the start equals the end color, so the tint
                        // shows no color change.
                        var tintStartColor = if (editText.errorEnabled) editText.errorColor else editText.selectedColor
                        if (appearanceChanged)
                        {
                            tintStartColor = errorElementsColor
                        }

                        animator?.addAnimation(
                                GBUIAnimationTint(tintStartColor,
                                        errorElementsColor))
                        animator?.play()
                    }
                    else
                    {
                        if (isLabelScaled)
                        {
                            // The static form is built without dimensions in the branches that
                            // clear isLabelScaled.
                            animator?.addAnimation(
                                    GBUIMatEditTextStaticScaleTranslate())
                            animator?.play()
                            isLabelScaled = false
                        }

                        editText.hintView.setTextColor(errorElementsColor.toInt())
                    }
                }

                // The inner field is re-enabled here because the disabled state turns it off.
                editText.helperView.setTextColor(errorElementsColor.toInt())
                editText.editText.isEnabled = true
            }
        })

        // Focused state
        states.put(1, object : GBUIState()
        {
            // While focused, a gap is always cut, since the label floats whether or not there is
            // text.
            override fun applyStateStyle(appearanceChanged: Boolean)
            {
                (editText?.backgroundView?.borderView?.background as GBUIMatEditTextBorder).setBlank(
                        true,
                        if (editText.fieldAlignment == FieldAlignment.LEFT)
                            editText.hintPositionLeft.x
                        else
                            editText.hintPositionRight.x - getHintDimensions(editText.hintView).w,
                        getHintDimensions(editText.hintView).w)

                val borderColor = if (editText.errorEnabled) editText.errorColor else editText.selectedColor
                val errorElementsColor = if (editText.errorEnabled) editText.errorColor else editText.selectedColor.getSecondaryColor()
                editText.backgroundView.setBorderColor(borderColor)

                // Focus is shown by the larger border width as well as by the selected color.
                editText.backgroundView.setBorderWidth(editText.resources.getDimensionPixelSize(R.dimen.gb_border_large_width))

                // Focused and empty: the label floats so the user can type under it.
                if (editText.text.isEmpty())
                {
                    if (shouldAnimate)
                    {
                        if (!isLabelScaled)
                        {
                            animator?.addAnimation(
                                    GBUIMatEditTextAnimationScaleTranslate(getHintDimensions(editText.hintView)))
                            isLabelScaled = true
                        }

                        animator?.addAnimation(
                                GBUIAnimationTint(if (editText.errorEnabled) editText.errorColor else editText.normalColor,
                                        errorElementsColor))
                        animator?.play()
                    }
                    else
                    {
                        if (!isLabelScaled)
                        {
                            animator?.addAnimation(
                                    GBUIMatEditTextStaticScaleTranslate(getHintDimensions(editText.hintView)))
                            animator?.play()
                            isLabelScaled = true
                        }

                        editText.hintView.setTextColor(errorElementsColor.toInt())
                    }
                }
                else //Not empty
                {
                    // With text, the base state has already floated the label, so only the tint
                    // toward the selected shade runs, with no isLabelScaled check.
                    animator?.addAnimation(
                            GBUIAnimationTint(if (editText.errorEnabled) editText.errorColor else editText.selectedColor,
                                    errorElementsColor
                            ))
                    animator?.play()
                }

                // Unlike the label, the helper keeps the normal color while focused, unless error
                // mode is on.
                editText.helperView.setTextColor((if (editText.errorEnabled) editText.errorColor else editText.normalColor).toInt())
                editText.editText.isEnabled = true
            }
        })

        // Disabled state
        states.put(2, object : GBUIState()
        {
            // No gap is cut while disabled, and the label is brought back inside the field.
            override fun applyStateStyle(appearanceChanged: Boolean)
            {
                (editText?.backgroundView?.borderView?.background as GBUIMatEditTextBorder).setBlank(
                        false,
                        editText.x.toInt(),
                        getHintDimensions(editText.hintView).w)

                editText.backgroundView.setBorderColor(editText.disabledColor)
                editText.backgroundView.setBorderWidth(editText.resources.getDimensionPixelSize(R.dimen.gb_border_normal_width))

                if (shouldAnimate)
                {
                    if (isLabelScaled)
                    {
                        animator?.addAnimation(
                                GBUIMatEditTextAnimationScaleTranslateOriginalPosition())
                        isLabelScaled = false
                    }

                    // The tint always starts from the normal color, even when error mode is on.
                    animator?.addAnimation(
                            GBUIAnimationTint(editText.normalColor, editText.disabledColor))
                    animator?.play()
                }
                else
                {
                    if (isLabelScaled)
                    {
                        animator?.addAnimation(
                                GBUIMatEditTextStaticScaleTranslate())
                        animator?.play()
                        isLabelScaled = false
                    }

                    editText.hintView.setTextColor(editText.disabledColor.toInt())
                }

                editText.helperView.setTextColor(editText.disabledColor.toInt())
                // Typing is blocked until the base or focused state sets this back to true.
                editText.editText.isEnabled = false
            }
        })

        return states
    }

    /**
     * See [GBUIMatEditTextStyle.getGBBorder]
     */
    override fun getGBBorder(): GBUIBaseBorder
    {
        // The !! throws if the field or its context is gone when the border is requested.
        return GBUIMatEditTextBorder(matEditText.get()?.context!!)
    }

    /**
     * See [GBUIMatEditTextStyle.getGBBorderStyle]
     */
    override fun getGBBorderStyle(): GBUIBorderStyle
    {
        val resources = matEditText.get()?.resources!!
        // Same normal width that the base and disabled states apply, with rounded corners.
        return GBUIBorderStyle(resources.getDimensionPixelSize(R.dimen.gb_border_normal_width),
                resources.getDimensionPixelSize(R.dimen.gb_border_corner_radius_rounded))
    }

    /**
     * See [GBUIMatEditTextStyle.getGBBackground]
     */
    override fun getGBBackground(): GBUIBackground
    {
        // No fill; only the outlined border is drawn.
        return GBUIBackground(GBUIBackground.BackgroundType.NONE)
    }

    /**
     * Width of the scaled hint text (capped to the view width) and its half height plus the top padding.
     */
    private fun getHintDimensions(view: GBUITextView): GBUIDimension
    {
        val width = view.viewWidth
        val label = view.text.toString()
        val textPaint = Paint()
        val bounds = Rect()

        textPaint.textSize = scaledTextSize
        textPaint.typeface = view.typeface
        // Bounds of the full label text at the scaled size, in the hint view's own typeface.
        textPaint.getTextBounds(label, 0, label.length, bounds)

        // Capped at the view width so the gap never exceeds the label view, e.g. bounds 250 and
        // viewWidth 200 give 200.
        val textWidth = if (bounds.width() < width) bounds.width() else width
        val metrics = textPaint.fontMetrics
        // Ascent is negative, so descent minus ascent is the full line height; e.g. ascent -12 and
        // descent 4 give a delta of 8, and paddingTop 10 makes 18.
        val delta = ((metrics.descent - metrics.ascent) / 2).toFloat()
        val textHeight = delta + view.paddingTop

        // The height is truncated to whole pixels by toInt.
        return GBUIDimension(textWidth, textHeight.toInt())
    }
}
