/*
 * Builds a clickable button from the gb_button layout and keeps a GBUIButtonStyle as the record of
 * its look. Assigning buttonStyle rebuilds the state background and restyles the title and icons
 * through updateButtonStyle. The individual text and icon setters change the inflated child views
 * directly and copy most values back into the current style, so a later updateButtonStyle keeps
 * them. Child views are looked up by id on each call rather than cached.
 */
package com.obvizo.gbuikit.components.button

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIButtonStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIButton: LinearLayout {
    private val LAYOUT_ID = R.layout.gb_button

    /**
     * Setting this replaces the view background, but updateButtonStyle later replaces the
     * background without updating this field.
     */
    var stateListDrawable: StateListDrawable = StateListDrawable()
        set(value) {
            field = value
            background = field
        }

    var buttonStyle: GBUIButtonStyle = GBUIButtonStyle()
        set(value) {
            field = value
            updateButtonStyle()
        }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Setup default style
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        // The layout was inflated into this view just above, and every later findViewById call
        // relies on that.
        val hPadding = resources.getDimensionPixelSize(R.dimen.gb_button_horizontal_padding)
        val vPadding = resources.getDimensionPixelSize(R.dimen.gb_button_vertical_padding)
        setPadding(hPadding, vPadding, hPadding, vPadding)
        isClickable = true
        gravity = Gravity.CENTER

        // Setup default State Drawable
        val defaultDrawableState = buttonStyle.generateStateDrawable(context)
        // Uses the default style from the field initializer, since property initializers run
        // before this constructor body; the setter is not called, so updateButtonStyle does not
        // run here.
        background = defaultDrawableState
    }

    fun setText(text: String?) {
        val titleTextView: GBUITextView = findViewById(R.id.viewButtonTitle)
        titleTextView.text = text
    }

    fun setTypeface(typeface: Typeface) {
        val titleTextView: GBUITextView = findViewById(R.id.viewButtonTitle)
        titleTextView.typeface = typeface
        // Mirrored into the style's font so updateButtonStyle reapplies it; setAllCaps has no such
        // mirror, so all-caps is not kept in the style.
        buttonStyle.font.typeface = typeface
    }

    fun setTextColor(color: Int) {
        val titleTextView: GBUITextView = findViewById(R.id.viewButtonTitle)
        titleTextView.setTextColor(color)
        buttonStyle.font.color = GBUIColor(color)
    }

    fun setTextSize(size: Float) {
        val titleTextView: GBUITextView = findViewById(R.id.viewButtonTitle)
        titleTextView.textSize = size
        buttonStyle.font.size = size
    }

    fun setAllCaps(allCaps: Boolean) {
        val titleTextView: GBUITextView = findViewById(R.id.viewButtonTitle)
        titleTextView.isAllCaps = allCaps
    }

    fun setLeftIcon(drawable: Drawable?) {
        setLeftIcon(drawable, null)
    }

    fun setLeftIcon(drawable: Drawable?, color: GBUIColor?) {
        findViewById<GBUIImageView>(R.id.viewButtonLeftIcon).setImageDrawable(drawable)
        setLeftIconColor(color)
        // The color is stored even when the icon drawable is null, whereas setLeftIconColor alone
        // stores nothing without a drawable.
        color?.let {
            buttonStyle.leftIconColor = it
        }
        findViewById<GBUIImageView>(R.id.viewButtonLeftIcon).visibility = View.VISIBLE
    }

    fun setLeftIconColor(color: GBUIColor?) {
        color?.let {
            // A tint needs a drawable: with a null color or no image set, neither the filter nor
            // the stored color changes. MULTIPLY scales each pixel by the color, so a white icon
            // takes the color exactly.
            findViewById<GBUIImageView>(R.id.viewButtonLeftIcon).drawable?.let{ drawable ->
                findViewById<GBUIImageView>(R.id.viewButtonLeftIcon).setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
                buttonStyle.leftIconColor = it
            }
        }
    }

    fun setRightIcon(drawable: Drawable?) {
        setRightIcon(drawable, null)
    }

    fun setRightIcon(drawable: Drawable?, color: GBUIColor?) {
        findViewById<GBUIImageView>(R.id.viewButtonRightIcon).setImageDrawable(drawable)
        setRightIconColor(color)
        color?.let {
            buttonStyle.rightIconColor = it
        }
        findViewById<GBUIImageView>(R.id.viewButtonRightIcon).visibility = View.VISIBLE
    }

    fun setRightIconColor(color: GBUIColor?) {
        color?.let {
            // Same rule as the left icon: a null color or no drawable leaves both the filter and
            // the stored color unchanged.
            findViewById<GBUIImageView>(R.id.viewButtonRightIcon).drawable?.let{ drawable ->
                findViewById<GBUIImageView>(R.id.viewButtonRightIcon).setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
                buttonStyle.rightIconColor = it
            }
        }
    }

    fun setLeftIconVisiblity(visibility: Int) {
        findViewById<GBUIImageView>(R.id.viewButtonLeftIcon).visibility = visibility
    }

    fun setRightIconVisiblity(visibility: Int) {
        findViewById<GBUIImageView>(R.id.viewButtonRightIcon).visibility = visibility
    }

    fun setProgressBarVisibility(visibility: Int) {
        findViewById<ProgressBar>(R.id.viewButtonProgressBar).visibility = visibility
    }

    fun getTitleView(): GBUITextView {
        return findViewById(R.id.viewButtonTitle)
    }

    fun getLeftIconView(): GBUIImageView {
        return findViewById(R.id.viewButtonLeftIcon)
    }

    fun getRightIconView(): GBUIImageView {
        return findViewById(R.id.viewButtonRightIcon)
    }

    fun getProgressBar(): ProgressBar {
        return findViewById(R.id.viewButtonProgressBar)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button is dimmed to the style's disabledAlpha; enabling resets alpha to 1.0f,
        // overriding any alpha set elsewhere.
        alpha = if(enabled) 1.0f else buttonStyle.disabledAlpha
    }

    fun updateButtonStyle() {
        // Each call builds a new state drawable from the style, and icon colors are reapplied only
        // to icons that already have a drawable.
        background = buttonStyle.generateStateDrawable(context)
        findViewById<GBUITextView>(R.id.viewButtonTitle).style(buttonStyle.font)
        setLeftIconColor(buttonStyle.leftIconColor)
        setRightIconColor(buttonStyle.rightIconColor)
    }
}
