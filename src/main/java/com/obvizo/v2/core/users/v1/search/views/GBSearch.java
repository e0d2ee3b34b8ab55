/*
 * Base view for one field of the advanced search. initField must run first: it stores the profile
 * field's id and type along with the search section's colors. getFieldDataAsJson then wraps the
 * subclass's current value in the filter object sent with the search. Subclasses supply the value
 * and put back the last one searched.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One field of the advanced users search, made for a profile field; subclasses give its value and
 * put back the last searched one.
 */
public abstract class GBSearch extends RelativeLayout {

    /**
     * Stays UNKNOWN until initField reads the real type.
     */
    protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    protected int mFieldTextColor;
    /**
     * Null before initField; Jackson then writes it as a JSON null in the filter.
     */
    private String mFieldId;
    private String mFieldTypeString;

    public GBSearch(Context context) {
        super(context);
    }

    public GBSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The look comes from the search section, the field itself from the profile section.
     */
    public void initField(String sectionId, String profileSectionId, int fieldIndex) {
        mFieldId = Settings.getGbsettingsSectionsFieldsId(profileSectionId, fieldIndex);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, fieldIndex);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(profileSectionId, fieldIndex);
        // Colors come from the search section, for subclasses to style their inputs.
        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldbackgroundcolor(sectionId);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldbordercolor(sectionId);
        // Only the color of the field text font is kept.
        mFieldTextColor = Settings.getGbsettingsSectionsFieldtextfont(sectionId).getColor();
    }

    /**
     * The filter sent for this field: {"id", "type", "value"}.
     */
    public ObjectNode getFieldDataAsJson() {
        ObjectNode node = JsonNodeFactory.instance.objectNode();
        node.put("id", mFieldId);
        node.put("type", mFieldTypeString);
        // The subclass is asked for its value on each call, so the filter always reflects the
        // current input.
        node.put("value", getFieldDataAsSimpleString());
        return node;
    }

    /**
     * The raw value of this field as it goes into the filter's "value" entry.
     */
    public abstract String getFieldDataAsSimpleString();

    public abstract void recoverLastSelection();
}
