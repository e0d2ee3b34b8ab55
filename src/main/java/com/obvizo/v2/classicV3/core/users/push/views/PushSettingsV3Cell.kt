/*
 * A row of the push settings list. It shows a section or subsection title in the section's push
 * font, indents subsection rows on the side that matches the reading direction, and may carry a
 * switch. Callers read mPushId and isSwitchEnabled back after the user has toggled rows.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch

import com.obvizo.lgm2016.GBClassicV3Module.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

/**
 * One row of the push settings: the title of a section or subsection, with a switch unless the
 * row only heads its subsections.
 */
class PushSettingsV3Cell : RelativeLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs after either constructor's super call, so the layout and its ids exist before initUI.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.push_settings_v3_cell, this, true)
    }

    /**
     * Null for a heading row, which is never sent.
     */
    var mPushId: String? = null

    /**
     * Read live from the switch, so it reflects taps made after initUI.
     */
    val isSwitchEnabled: Boolean
        get() = findViewById<Switch>(R.id.push_v3_cell_switch).isChecked

    fun initUI(sectionId: String, pushId: String?, pushSectionId: String, pushSubsectionId: String?, showSwitch: Boolean, switchEnabled: Boolean) {
        mPushId = pushId
        val label = findViewById<GBTextView>(R.id.push_v3_cell_label)
        label.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(sectionId))
        label.text = if (pushSubsectionId == null) Settings.getGbsettingsSectionsTitle(pushSectionId)
        else Settings.getGbsettingsSectionsSubsectionsTitle(pushSectionId, pushSubsectionId)

        // Subsection rows are indented under their section row
        if (pushSubsectionId != null) {
            val indent = resources.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding)
            // In RTL sections the indent goes on the right, which moves subsection titles away
            // from the leading edge.
            if (Settings.getGbsettingsSectionsIsrtl(sectionId)) setPadding(paddingLeft, paddingTop, indent, paddingBottom)
            else setPadding(indent, paddingTop, paddingRight, paddingBottom)
        }

        val switch = findViewById<Switch>(R.id.push_v3_cell_switch)
        if (showSwitch) {
            switch.isChecked = switchEnabled
            // Tapping anywhere on the row toggles the switch; rows without a switch get no click
            // listener.
            setOnClickListener { switch.toggle() }
        } else {
            switch.visibility = View.GONE
        }
    }
}
