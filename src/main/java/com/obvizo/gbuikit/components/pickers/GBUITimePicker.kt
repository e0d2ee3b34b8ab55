/*
 * Builds a duration picker from three scrolling columns for hours, minutes and seconds, inflated
 * from one layout, and keeps the chosen value between a minimum and a maximum. Each column's
 * value-changed listener parses the shown string into selectedTime, whose setter zeroes disabled
 * units and clamps the total to the bounds. That choice then narrows the lists of the smaller
 * units. Setting minTime or maxTime rebuilds all three lists, and every shown string is
 * zero-padded to one width shared by the columns. A pre-draw pass that runs once places the
 * highlight bar and the separators one row below the top of the hours column.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

class GBUITimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.gb_timepicker

    /**
     * Highest value the seconds column offers; MINUTES_LIMIT caps the minutes column the same way,
     * while the hours column is capped only by maxTime.
     */
    private val SECONDS_LIMIT = 59
    private val MINUTES_LIMIT = 59

    /**
     * Immutable duration split into seconds, minutes and hours. The constructor is private, so
     * values come from the factory functions. They do not normalize, so new(90) keeps 90 seconds
     * and value still counts them as 90.
     */
    class GBUITime private constructor(val seconds: Int, val minutes: Int, val hours: Int)
    {
        companion object {
            public fun new(seconds: Int = 0, minutes: Int = 0, hours: Int = 0) : GBUITime {
                return GBUITime(seconds, minutes, hours)
            }

            /**
             * Splits a minute count into hours and leftover minutes, e.g. 135 gives hours 2 and
             * minutes 15; negative input yields a zero duration instead of negative fields.
             */
            public fun newFromMinutes(minutes: Int) : GBUITime {
                if (minutes < 0)
                    return GBUITime.new()
                val hours = minutes / 60
                return GBUITime(0, minutes - (hours * 60), hours)
            }

            /**
             * Negative hours also fall back to a zero duration.
             */
            public fun newFromHours(hours: Int) : GBUITime {
                if (hours < 0)
                    return GBUITime.new()
                return GBUITime(0, 0, hours)
            }
        }

        // total duration in seconds
        val value: Int
            get() {
                // Example: 1 h 2 min 3 s gives 3 + 120 + 3600 = 3723. Every bound and selection
                // comparison in the picker uses this total.
                return (this.seconds + this.minutes*60 + this.hours*3600)
            }
    }

    /**
     * Changed only by the column listeners. Disabled units are zeroed first, then a total below
     * minTime or above maxTime is replaced by that bound itself, e.g. with maxTime at 1:00:00 a
     * selection of 1:30:00 is stored as 1:00:00.
     */
    var selectedTime = GBUITime.new()
        private set(time) {
            val correctTime = correctTimeValue(time)
            if (correctTime.value >= minTime.value && correctTime.value <= maxTime.value)
                field = correctTime
            else if (correctTime.value < minTime.value)
                field = minTime
            else if (correctTime.value > maxTime.value)
                field = maxTime
        }
    /**
     * A candidate is dropped silently when its total is negative or above the current maxTime, so
     * when raising both bounds maxTime has to be set first. An accepted value rebuilds all three
     * column lists.
     */
    var minTime = GBUITime.new()
        set(time) {
            val correctTime = correctTimeValue(time)
            if (correctTime.value < 0 || correctTime.value > maxTime.value)
                return

            field = correctTime
            updateValuesDisplayed()
        }
    /**
     * Dropped silently when its total is below minTime; otherwise stored, and all column lists are
     * rebuilt.
     */
    var maxTime = GBUITime.new()
        set(time) {
            val correctTime = correctTimeValue(time)
            if (correctTime.value < minTime.value)
                return

            field = correctTime
            updateValuesDisplayed()
        }

    /**
     * Changed only through enableHours, enableMinutes and enableSeconds, which also attach or
     * detach the column listener; correctTimeValue reads these flags to zero units whose column is
     * hidden.
     */
    var hoursEnabled = true
        private set
    var minutesEnabled = true
        private set
    var secondsEnabled = true
        private set

    val highlightDrawable : GradientDrawable = GradientDrawable()
    /**
     * Only toggles visibility of the highlight view. The initializer does not run the setter, so
     * until the first assignment the view keeps the visibility given in the layout.
     */
    var highlightEnabled: Boolean = false
        set(enabled) {
            field = enabled
            findViewById<View>(R.id.viewTimePickerHighlight).visibility = if (field) View.VISIBLE else View.GONE
        }

    /**
     * Applies size in sp, color and typeface to all three unit labels, overwriting any styling
     * made earlier through the label getters.
     */
    var labelsFont = GBUIFont()
        set(font) {
            field = font
            val hoursLabel = findViewById(R.id.viewTimePickerHoursLabel) as GBUITextView
            hoursLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            hoursLabel.setTextColor(font.color.toInt())
            hoursLabel.setTypeface(font.typeface)

            val minutesLabel = findViewById(R.id.viewTimePickerMinutesLabel) as GBUITextView
            minutesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            minutesLabel.setTextColor(font.color.toInt())
            minutesLabel.setTypeface(font.typeface)

            val secondsLabel = findViewById(R.id.viewTimePickerSecondsLabel) as GBUITextView
            secondsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            secondsLabel.setTextColor(font.color.toInt())
            secondsLabel.setTypeface(font.typeface)
        }

    var pickersFont = GBUIFont()
        set(font) {
            field = font
            val hoursPicker = findViewById(R.id.viewTimePickerHours)  as GBUIBasePicker
            hoursPicker.setPickerFont(font)

            val minutesPicker = findViewById(R.id.viewTimePickerMinutes)  as GBUIBasePicker
            minutesPicker.setPickerFont(font)

            val secondsPicker = findViewById(R.id.viewTimePickerSeconds)  as GBUIBasePicker
            secondsPicker.setPickerFont(font)

            // Separators follow the picker font, so separatorsFont must be assigned after
            // pickersFont to give them a different font.
            separatorsFont = font
        }

    /**
     * Only two separator views exist, the hours and minutes ones; the seconds column has none of
     * its own.
     */
    var separatorsFont = GBUIFont()
        set(font) {
            field = font
            val hoursSeparator = findViewById(R.id.viewTimePickerHoursSeparator) as GBUITextView
            hoursSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            hoursSeparator.setTextColor(font.color.toInt())
            hoursSeparator.setTypeface(font.typeface)

            val minutesSeparator = findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView
            minutesSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            minutesSeparator.setTextColor(font.color.toInt())
            minutesSeparator.setTypeface(font.typeface)
        }

    /**
     * Length of the longest string currently shown in any of the three columns, used by
     * formatValueDisplay as the shared padding width; 0 until the first list is built.
     */
    private var maxCharactersInTimeValues = 0

    init {
        // Inflation has to come first because the minTime and maxTime setters below look up the
        // column views.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        // minTime is set while maxTime still holds its zero initial value, which passes because 0
        // is not above 0. maxTime then becomes 24:59:59 (89999 s), and its setter rebuilds the
        // lists, e.g. hours 0 to 24 since 89999 / 3600 = 24.
        minTime = GBUITime.new()
        maxTime = GBUITime.new(SECONDS_LIMIT, MINUTES_LIMIT, 24)
        setCurrentTime(selectedTime)

        // enable hours, minutes and seconds by default
        enableHours(true)
        enableMinutes(true)
        enableSeconds(true)

        // Runs once, before the first draw, when sizes are known: the listener unregisters itself,
        // then places the highlight one row height below the top of the hours column and centers
        // both separators on that row. Example: column y 10 and row height 40 give highlight y 50
        // and row center 70, so a separator 20 tall is moved to y 60.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)

                val hoursPickerRowHeight = (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).getRowHeight()
                val highlightY = (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).y + hoursPickerRowHeight
                val highlightLayoutParams = findViewById<View>(R.id.viewTimePickerHighlight).layoutParams
                // A highlight size already given in the layout is kept; only a zero width or
                // height leads to this view's width and one row height being applied.
                if (highlightLayoutParams.width == 0 || highlightLayoutParams.height == 0) {
                    highlightLayoutParams.width = width
                    highlightLayoutParams.height = hoursPickerRowHeight
                    findViewById<View>(R.id.viewTimePickerHighlight).y = highlightY
                }

                val centeredPosition = highlightY + hoursPickerRowHeight/2

                val halfHoursSeparatorHeight = (findViewById(R.id.viewTimePickerHoursSeparator) as GBUITextView).viewHeight / 2
                val hoursSeparator = findViewById(R.id.viewTimePickerHoursSeparator) as TextView
                hoursSeparator.y = centeredPosition - halfHoursSeparatorHeight

                val halfMinutesSeparatorHeight = (findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView).viewHeight / 2
                val minutesSeparator = findViewById(R.id.viewTimePickerMinutesSeparator) as TextView
                minutesSeparator.y = centeredPosition - halfMinutesSeparatorHeight

                // Needed so the changed highlight layout params take effect; returning true lets
                // the current draw go ahead.
                requestLayout()
                return true
            }
        })

        // highlight
        highlightDrawable.shape = GradientDrawable.RECTANGLE
        // Radius falls back to 0 when resources are unavailable; the fill color is set later
        // through setHighlightColor.
        val cornerRadius = context.resources?.getDimension(R.dimen.gb_border_corner_radius_squarerounded) ?: 0f
        highlightDrawable.cornerRadius = cornerRadius
        val highlightView = findViewById<View>(R.id.viewTimePickerHighlight)
        highlightView.setBackground(highlightDrawable)
    }

    /**
     * Zeroes every unit whose column is disabled, e.g. with hours disabled 2:10:05 becomes
     * 0:10:05. It never raises a total, which the enable functions rely on.
     */
    private fun correctTimeValue(time: GBUITime) : GBUITime {
        val hours = time.hours
        val minutes = time.minutes
        val seconds = time.seconds

        return GBUITime.new(
            if (secondsEnabled) seconds else 0,
            if (minutesEnabled) minutes else 0,
            if (hoursEnabled) hours else 0)
    }

    /**
     * Scans the displayed strings of all three columns together. Seconds may therefore be padded
     * to the width of the hours list, e.g. hours up to 100 give width 3 and second 7 is then shown
     * as 007.
     */
    private fun updateMaxCharactersInTimeValues() {
        var max = 0
        val hoursValuesDisplay = (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).getDisplayedValues()
        for (value in hoursValuesDisplay) {
            if (value.length > max)
                max = value.length
        }
        val minutesValuesDisplay = (findViewById(R.id.viewTimePickerMinutes) as GBUIBasePicker).getDisplayedValues()
        for (value in minutesValuesDisplay) {
            if (value.length > max)
                max = value.length
        }
        val secondsValuesDisplay = (findViewById(R.id.viewTimePickerSeconds) as GBUIBasePicker).getDisplayedValues()
        for (value in secondsValuesDisplay) {
            if (value.length > max)
                max = value.length
        }
        maxCharactersInTimeValues = max
    }

    /**
     * Uses the same sizing as the pre-draw pass but does not move the separators. It does nothing
     * once the highlight has a non-zero width and height.
     */
    private fun updateHighlightPosition() {
        val hoursPickerRowHeight = (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).getRowHeight()
        val highlightY = (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).y + hoursPickerRowHeight
        val highlightLayoutParams = findViewById<View>(R.id.viewTimePickerHighlight).layoutParams
        if (highlightLayoutParams.width == 0 || highlightLayoutParams.height == 0) {
            highlightLayoutParams.width = width
            highlightLayoutParams.height = hoursPickerRowHeight
            findViewById<View>(R.id.viewTimePickerHighlight).y = highlightY
        }
    }

    /**
     * Left-pads with zeros to the width recorded by the last updateMaxCharactersInTimeValues call;
     * with width 2, 5 becomes 05, and values already that wide are returned unchanged.
     */
    private fun formatValueDisplay(value: Int) : String {
        var valueStr = value.toString()
        val nbCharactersMissing = maxCharactersInTimeValues - valueStr.length
        if (nbCharactersMissing > 0) {
            var i = 0
            while (i < nbCharactersMissing) {
                valueStr = "0" + valueStr
                i++
            }
        }
        return valueStr
    }

    /**
     * The top of the range is the selected minute plus the whole minutes left before maxTime,
     * capped at 59. The bottom is 0 when the selected hour is above minTime's, otherwise minTime's
     * minutes. Example: max 2:20:00 and selected 2:05:30 leave 870 s, so minutes run up to 5 + 14
     * = 19.
     */
    private fun updateMinuteValuesDisplayed() {
        val maxByMaxTime = maxTime.value - selectedTime.value
        val minutesDisplayedValues = ArrayList<String>()
        var maxMinutes = selectedTime.minutes + maxByMaxTime / 60
        if (maxMinutes > MINUTES_LIMIT)
            maxMinutes = MINUTES_LIMIT
        val minMinutes = if (selectedTime.hours > minTime.hours) 0 else minTime.minutes
        minutesDisplayedValues.addAll(IntRange(minMinutes, maxMinutes).map { value -> formatValueDisplay(value) })

        val currentValuePicker = findViewById(R.id.viewTimePickerMinutes)  as GBUIBasePicker
        val currentValue = currentValuePicker.getCurrentValue()
        currentValuePicker.setDisplayedValues(minutesDisplayedValues)
        // The column's previous value is reselected in the new list only when the list holds more
        // than three entries.
        if (currentValuePicker.getDisplayedValues().size > 3) {
            currentValuePicker.selectValue(currentValue)
        }

        updateMaxCharactersInTimeValues()
    }

    /**
     * The top is the selected second plus all seconds left before maxTime, capped at 59. The
     * bottom is 0 when the selected hour or minute is above minTime's, otherwise minTime's
     * seconds, e.g. minTime 0:01:15 with selected 0:01 starts the list at 15.
     */
    private fun updateSecondValuesDisplayed() {
        val maxByMaxTime = maxTime.value - selectedTime.value
        val secondsDisplayedValues = ArrayList<String>()
        var maxSeconds = selectedTime.seconds + maxByMaxTime
        if (maxSeconds > SECONDS_LIMIT)
            maxSeconds = SECONDS_LIMIT
        val minSeconds = if (selectedTime.hours > minTime.hours || selectedTime.minutes > minTime.minutes) 0 else minTime.seconds
        secondsDisplayedValues.addAll(IntRange(minSeconds, maxSeconds).map { value -> formatValueDisplay(value) })

        val currentValuePicker = findViewById(R.id.viewTimePickerSeconds)  as GBUIBasePicker
        val currentValue = currentValuePicker.getCurrentValue()
        currentValuePicker.setDisplayedValues(secondsDisplayedValues)
        if (currentValuePicker.getDisplayedValues().size > 3) {
            currentValuePicker.selectValue(currentValue)
        }

        updateMaxCharactersInTimeValues()
    }

    /**
     * Applies the single-column range rules to all three columns at once; hours run from minTime's
     * hours to the selected hour plus the whole hours left before maxTime. Unlike the
     * single-column rebuilds it does not reselect previous values, and it pads with the width
     * recorded before this rebuild, which is refreshed only at the end.
     */
    private fun updateValuesDisplayed() {
        val maxByMaxTime = maxTime.value - selectedTime.value

        // hours
        val hoursDisplayedValues = ArrayList<String>()
        var maxHours = selectedTime.hours + maxByMaxTime/3600
        hoursDisplayedValues.addAll(IntRange(minTime.hours, maxHours).map { value -> formatValueDisplay(value) })

        // minutes
        val minutesDisplayedValues = ArrayList<String>()
        var maxMinutes = selectedTime.minutes + maxByMaxTime/60
        if (maxMinutes > MINUTES_LIMIT)
            maxMinutes = MINUTES_LIMIT
        val minMinutes = if (selectedTime.hours > minTime.hours) 0 else minTime.minutes
        minutesDisplayedValues.addAll(IntRange(minMinutes, maxMinutes).map { value -> formatValueDisplay(value) })

        // seconds
        val secondsDisplayedValues = ArrayList<String>()
        var maxSeconds = selectedTime.seconds + maxByMaxTime
        if (maxSeconds > SECONDS_LIMIT)
            maxSeconds = SECONDS_LIMIT
        val minSeconds = if (selectedTime.hours > minTime.hours || selectedTime.minutes > minTime.minutes) 0 else minTime.seconds
        secondsDisplayedValues.addAll(IntRange(minSeconds, maxSeconds).map { value -> formatValueDisplay(value) })


        (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).setDisplayedValues(hoursDisplayedValues)
        (findViewById(R.id.viewTimePickerMinutes) as GBUIBasePicker).setDisplayedValues(minutesDisplayedValues)
        (findViewById(R.id.viewTimePickerSeconds) as GBUIBasePicker).setDisplayedValues(secondsDisplayedValues)

        updateMaxCharactersInTimeValues()
    }

    /**
     * Only drives the enabled columns with zero-padded strings after zeroing disabled units;
     * selectedTime is not assigned here.
     */
    public fun setCurrentTime(time: GBUITime) {
        val newTime = correctTimeValue(time)

        if (hoursEnabled)
            (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).selectValue(formatValueDisplay(newTime.hours))
        if (minutesEnabled)
            (findViewById(R.id.viewTimePickerMinutes) as GBUIBasePicker).selectValue(formatValueDisplay(newTime.minutes))
        if (secondsEnabled)
            (findViewById(R.id.viewTimePickerSeconds) as GBUIBasePicker).selectValue(formatValueDisplay(newTime.seconds))
    }

    /**
     * Besides setting visibility and the listener, it re-corrects both bounds through their
     * setters. minTime goes first because zeroing never raises a total: with min 1:00:00 and max
     * 2:00:00, disabling hours makes min 0 and then max 0, which the max setter accepts. In the
     * other order, max 0 would be rejected against min 3600. A corrected max that still falls
     * below minTime is rejected, and the old max stays.
     */
    public fun enableHours(enabled: Boolean) {
        hoursEnabled = enabled

        if (enabled) {
            (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).setValueChangedListener(getHoursValueChangedListener())
            (findViewById(R.id.viewTimePickerHoursContainer) as LinearLayout).visibility = View.VISIBLE
            (findViewById(R.id.viewTimePickerHoursSeparator) as GBUITextView).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.viewTimePickerHours) as GBUIBasePicker).setValueChangedListener(null)
            (findViewById(R.id.viewTimePickerHoursContainer) as LinearLayout).visibility = View.GONE
            (findViewById(R.id.viewTimePickerHoursSeparator) as GBUITextView).visibility = View.GONE
        }

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)

        updateHighlightPosition()
    }

    /**
     * Follows the same sequence as enableHours. It shows or hides the minutes separator, which
     * enableSeconds also toggles, so the later of the two calls decides its visibility.
     */
    public fun enableMinutes(enabled: Boolean) {
        minutesEnabled = enabled

        if (enabled) {
            (findViewById(R.id.viewTimePickerMinutes) as GBUIBasePicker).setValueChangedListener(getMinutesValueChangedListener())
            (findViewById(R.id.viewTimePickerMinutesContainer) as LinearLayout).visibility = View.VISIBLE
            (findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.viewTimePickerMinutes) as GBUIBasePicker).setValueChangedListener(null)
            (findViewById(R.id.viewTimePickerMinutesContainer) as LinearLayout).visibility = View.GONE
            (findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView).visibility = View.GONE
        }

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)

        updateHighlightPosition()
    }

    /**
     * Follows the same sequence for the seconds column; the separator it toggles is the minutes
     * one.
     */
    public fun enableSeconds(enabled: Boolean) {
        secondsEnabled = enabled

        if (enabled) {
            (findViewById(R.id.viewTimePickerSeconds) as GBUIBasePicker).setValueChangedListener(getSecondsValueChangedListener())
            (findViewById(R.id.viewTimePickerSecondsContainer) as LinearLayout).visibility = View.VISIBLE
            (findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.viewTimePickerSeconds) as GBUIBasePicker).setValueChangedListener(null)
            (findViewById(R.id.viewTimePickerSecondsContainer) as LinearLayout).visibility = View.GONE
            (findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView).visibility = View.GONE
        }

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)

        updateHighlightPosition()
    }

    /**
     * Both separators get the same text.
     */
    public fun setSeparator(separator: String) {
        (findViewById(R.id.viewTimePickerHoursSeparator) as GBUITextView).setText(separator)
        (findViewById(R.id.viewTimePickerMinutesSeparator) as GBUITextView).setText(separator)
    }

    /**
     * Values arrive as the shown strings, so padded ones such as 05 parse to 5; null or
     * non-numeric strings are ignored. The new hour goes through the selectedTime setter, so it
     * may be clamped to a bound.
     */
    private fun getHoursValueChangedListener() : ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(value: String?) {
                val valueStr = value
                if (valueStr == null)
                    return
                val valueInt = valueStr.toIntOrNull()
                if (valueInt == null)
                    return
                selectedTime = GBUITime.new(selectedTime.seconds, selectedTime.minutes, valueInt)
                // A new hour changes which minutes and seconds are reachable, so both lists are
                // rebuilt.
                updateMinuteValuesDisplayed()
                updateSecondValuesDisplayed()
            }
        }
    }

    /**
     * Parses values the same way as the hours listener; a new minute changes only which seconds
     * are reachable, so only the seconds list is rebuilt.
     */
    private fun getMinutesValueChangedListener() : ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(value: String?) {
                val valueStr = value
                if (valueStr == null)
                    return
                val valueInt = valueStr.toIntOrNull()
                if (valueInt == null)
                    return
                selectedTime = GBUITime.new(selectedTime.seconds, valueInt, selectedTime.hours)
                updateSecondValuesDisplayed()
            }
        }
    }

    /**
     * No other column depends on the seconds, so nothing is rebuilt here.
     */
    private fun getSecondsValueChangedListener() : ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(value: String?) {
                val valueStr = value
                if (valueStr == null)
                    return
                val valueInt = valueStr.toIntOrNull()
                if (valueInt == null)
                    return
                selectedTime = GBUITime.new(valueInt, selectedTime.minutes, selectedTime.hours)
            }
        }
    }

    /**
     * Exposes the inflated label so callers can change its text; getMinutesLabel and
     * getSecondsLabel do the same for their columns.
     */
    public fun getHoursLabel() : GBUITextView {
        return findViewById(R.id.viewTimePickerHoursLabel) as GBUITextView
    }

    public fun getMinutesLabel() : GBUITextView {
        return findViewById(R.id.viewTimePickerMinutesLabel) as GBUITextView
    }

    public fun getSecondsLabel() : GBUITextView {
        return findViewById(R.id.viewTimePickerSecondsLabel) as GBUITextView
    }

    /**
     * Fills the shared highlight drawable; the color is seen only while highlightEnabled keeps the
     * highlight view visible.
     */
    public fun setHighlightColor(color: GBUIColor) {
        highlightDrawable.setColor(color.toInt())
    }
}
