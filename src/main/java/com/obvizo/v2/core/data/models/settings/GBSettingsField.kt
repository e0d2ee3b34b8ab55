/*
 * Builds the display settings for a form field (background, border color, shape style, text font
 * and title font) from an optional JSON node. The init block first applies hard-coded defaults
 * through setDefaultValues. It then replaces a property only when its key is present, so a null
 * node, or a node with none of these keys, leaves every property at its default. Callers can read
 * the properties, but only this class assigns them.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBSettingsField(jsonNode: JsonNode?) {

    var mBackground : GBSettingsBackground = GBSettingsBackground()
        private set
    var mTextFont : GBSettingsFont = GBSettingsFont(null)
        private set
    var mTitleFont : GBSettingsFont = GBSettingsFont(null)
        private set
    var mStyle : SettingsConstants.FieldStyle = SettingsConstants.FieldStyle.SQUARE_ROUNDED
        private set
    var mBorderColor : Int = 0
        private set

    /**
     * Kotlin runs property initializers and init blocks in source order, so these defaults must
     * stay above the init block; setDefaultValues, called from init, reads them.
     */
    private val DEFAULT_BACKGROUND_COLOR : Int= -0x1
    private val DEFAULT_BORDER_COLOR: String = "#333333"
    private val DEFAULT_TEXT_FONT_COLOR : String = "#333333"
    private val DEFAULT_STYLE : SettingsConstants.FieldStyle = SettingsConstants.FieldStyle.SQUARE_ROUNDED

    companion object {
        private const val JSON_FIELD_BACKGROUND = "background"
        private const val JSON_FIELD_BORDER_COLOR = "borderColor"
        private const val JSON_FIELD_STYLE = "style"
        private const val JSON_FIELD_TEXT_FONT = "textFont"
        private const val JSON_FIELD_TITLE_FONT = "titleFont"
    }

    init {
        setDefaultValues()

        if (jsonNode != null) {
            if (jsonNode.has(JSON_FIELD_BACKGROUND))
                mBackground = GBSettingsBackground(Settings.getObject(jsonNode, JSON_FIELD_BACKGROUND))
            if (jsonNode.has(JSON_FIELD_BORDER_COLOR))
                mBorderColor =
                    Settings.getColor(jsonNode, JSON_FIELD_BORDER_COLOR, Color.parseColor("#333333"))
            if (jsonNode.has(JSON_FIELD_TEXT_FONT))
                mTextFont = GBSettingsFont(Settings.getObject(jsonNode, JSON_FIELD_TEXT_FONT))
            if (jsonNode.has(JSON_FIELD_TITLE_FONT))
                mTitleFont = GBSettingsFont(Settings.getObject(jsonNode, JSON_FIELD_TITLE_FONT))
            // The style string is read with a null default and mapped to a FieldStyle by
            // Settings.getFieldStyle, replacing DEFAULT_STYLE only when the key exists.
            if (jsonNode.has(JSON_FIELD_STYLE)) mStyle = Settings.getFieldStyle(
                Settings.getString(
                    jsonNode, JSON_FIELD_STYLE,
                    null
                )
            )
        }

    }


    /**
     * Resets the text font and background to fresh instances and gives both fonts the default text
     * color. The border color and style also go back to their defaults. The title font keeps the
     * instance from its initializer and only has its color set.
     */
    private fun setDefaultValues()
    {
        mTextFont = GBSettingsFont(null)
        mTextFont.setColor(Color.parseColor(DEFAULT_TEXT_FONT_COLOR))
        mTitleFont.setColor(Color.parseColor(DEFAULT_TEXT_FONT_COLOR))
        mBorderColor = Color.parseColor(DEFAULT_BORDER_COLOR)
        mStyle= DEFAULT_STYLE
        mBackground = GBSettingsBackground()
        mBackground.setColor(DEFAULT_BACKGROUND_COLOR)
    }


}
