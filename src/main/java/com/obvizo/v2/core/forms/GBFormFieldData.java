/*
 * Turns one field's JSON into a display label and a display text. The constructor reads only the
 * first entry of the object and looks its key up in the section settings for a title, falling back
 * to the placeholder. It then flattens the value with joinValues. isValidData uses the field type
 * and the resulting text to decide whether the field has something to show.
 */
package com.obvizo.v2.core.forms;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Iterator;
import java.util.Map;

/**
 * One filled form field as the preview shows it: the field's title and its value, read from the
 * field data ({"fieldId":value}, the value a text, a list of choices or an address object).
 */
public class GBFormFieldData {

    private static final String TAG = GBFormFieldData.class.getSimpleName();

    private SettingsConstants.FormsFieldType mType;
    private String mLabel = "";
    private String mContent = "";

    public GBFormFieldData(String sectionId, SettingsConstants.FormsFieldType type, String jsonData) {
        mType = type;
        try {
            Iterator<Map.Entry<String, JsonNode>> fields = new ObjectMapper().readTree(jsonData).fields();
            // Only the first key is read, and any further keys in the same object are ignored; an
            // object with no keys keeps the initial label and content.
            if (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                mLabel = Settings.getGbsettingsSectionsFieldsTitle(sectionId, field.getKey());
                // When Utils.isStringValid rejects the title, the placeholder from the same
                // settings is used as the label instead.
                if (!Utils.isStringValid(mLabel)) {
                    mLabel = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, field.getKey(), false);
                }
                mContent = joinValues(field.getValue());
            }
        } catch (Exception e) {
            // Any parse or lookup failure is only logged, and label and content stay at whatever
            // was set before the failure, so the constructor never throws.
            GBLog.e(TAG, "Invalid field data " + jsonData);
        }
    }

    private static String joinValues(JsonNode value) {
        // Scalars such as text, numbers and booleans become their text form, and arrays and
        // objects are joined child by child below. Example: ["Red","Blue","Green"] gives "Red,
        // Blue, Green", because the first item is added with no prefix while the builder is empty
        // and every later one is added after ", ".
        if (!value.isContainerNode()) {
            return value.asText();
        }
        StringBuilder builder = new StringBuilder();
        for (JsonNode child : value) {
            String text = child.asText();
            // Children that Utils.isStringValid rejects are skipped entirely, so they never add a
            // separator.
            if (Utils.isStringValid(text)) {
                builder.append(builder.length() > 0 ? ", " : "").append(text);
            }
        }
        return builder.toString();
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * @return true for a field that holds a value (section breaks and empty fields hold none)
     */
    public boolean isValidData() {
        return mType != SettingsConstants.FormsFieldType.SECTIONBREAK && mType != SettingsConstants.FormsFieldType.UNKNOWN
                && Utils.isStringValid(mContent);
    }
}
