/*
 * Adds to the settings row a value label for the distance unit. initDistanceUnit makes the label
 * visible, colours it and installs the click handler. setDistanceUnit stores a unit and writes its
 * localized name. nextUnitValue flips between the two units through setDistanceUnit.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.view.View

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages

/**
 * Settings row showing the distance unit in use; each tap switches to the other unit.
 */
class SettingsListDistanceUnitCell(context: Context) : SettingsListV3Cell(context) {

    enum class DistanceUnit { KILOMETERS, MILES }

    /**
     * Starts as KILOMETERS even before any label text is set, so the first nextUnitValue gives
     * MILES.
     */
    private var mDistanceUnit = DistanceUnit.KILOMETERS

    fun initDistanceUnit(selectedLabelColor: Int, listener: View.OnClickListener) {
        findViewById<GBTextView>(R.id.settings_cell_value).visibility = View.VISIBLE
        findViewById<GBTextView>(R.id.settings_cell_value).setTextColor(selectedLabelColor)
        setOnClickListener(listener)
    }

    fun setDistanceUnit(distanceUnit: DistanceUnit) {
        mDistanceUnit = distanceUnit
        findViewById<GBTextView>(R.id.settings_cell_value).text =
            if (distanceUnit == DistanceUnit.MILES) Languages.getProfileV3SettingsDistanceMiles() else Languages.getProfileV3SettingsDistanceKm()
    }

    /**
     * Shows the other unit and returns it.
     */
    fun nextUnitValue(): DistanceUnit {
        // Goes through setDistanceUnit so that the field and the label change together; for
        // example, MILES becomes KILOMETERS.
        setDistanceUnit(if (mDistanceUnit == DistanceUnit.KILOMETERS) DistanceUnit.MILES else DistanceUnit.KILOMETERS)
        return mDistanceUnit
    }
}
