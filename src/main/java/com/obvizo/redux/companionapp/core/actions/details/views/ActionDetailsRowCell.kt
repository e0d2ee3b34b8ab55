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

/**
 * Row view for the action details screen. Every constructor inflates the same layout into this
 * view, so the getters below only work after construction.
 */
class ActionDetailsRowCell : LinearLayout {

    val ID = R.layout.action_details_row_cell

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
        // The title color comes from a fixed resource, while the extra-info color follows
        // uiParams.
        getTitleTextView().setTextColor(resources.getColor(R.color.companion_list_text_color))
        getExtraInfosTextView().setTextColor(uiParams.textColor)
        getJsonViewer().initUI()
    }

    fun getTitleTextView(): TextView = findViewById(R.id.action_details_row_title)
    fun getExtraInfosTextView(): TextView = findViewById(R.id.action_details_row_extra_info)
    fun getJsonViewer(): JsonViewer = findViewById(R.id.action_detail_json_viewer)

    fun getContentTextView(): TextView = findViewById(R.id.action_details_content)

    /**
     * backgroundColor is private and not read anywhere in this class; only textColor is applied.
     */
    data class UIParams(
            private val backgroundColor: Int = Color.WHITE,
            val textColor: Int = Color.BLACK
    ) : BaseUIParameters()
}
