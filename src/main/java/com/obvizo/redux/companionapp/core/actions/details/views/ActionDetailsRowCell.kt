/*
 * Inflates one row of the action details screen into a LinearLayout and exposes its title,
 * extra-info, content and JSON child views. Callers build the cell, then call initUI with a
 * UIParams to apply text colors before filling the views.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionDetailsRowCell : LinearLayout {

    val ID = R.layout.action_details_row_cell

    /**
     * Each constructor inflates the row layout with this cell as root, so the child views looked
     * up below exist as soon as construction ends.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(ID, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this)
    }

    fun initUI(uiParams: UIParams) {
        titleTextView.setTextColor(resources.getColor(R.color.companion_list_text_color))
        extraInfosTextView.setTextColor(uiParams.textColor)
        jsonViewer.initUI()
    }

    /**
     * These getters run findViewById on every read; nothing is cached, so each access searches the
     * inflated hierarchy again.
     */
    val titleTextView: TextView get() = findViewById(R.id.action_details_row_title)
    val extraInfosTextView: TextView get() = findViewById(R.id.action_details_row_extra_info)
    val jsonViewer: JsonViewer get() = findViewById(R.id.action_detail_json_viewer)

    val contentTextView: TextView get() = findViewById(R.id.action_details_content)

    /**
     * backgroundRowColor is private and not read anywhere in this class; only textColor is applied.
     */
    data class UIParams(
            private val backgroundRowColor: Int = Color.WHITE,
            val textColor: Int = Color.BLACK
    ) : BaseUIParameters()
}
