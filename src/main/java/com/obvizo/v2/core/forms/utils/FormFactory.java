/*
 * Creates the view for one form field by asking the section settings for the field's type, picking
 * the matching GBFieldCommon subclass and initialising it with the section and field ids. File
 * fields are also given the caller's listener so they can report back. The background methods
 * build a GradientDrawable with a one-dp border and, when asked, corners of CORNER_RADIUS_DP, with
 * sizes converted to pixels for the given context. The error variant keeps the same shape and fill
 * and only forces the border to red.
 */
package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.fields.GBFieldAddress;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldBreak;
import com.obvizo.v2.core.forms.fields.GBFieldCheckboxes;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker;
import com.obvizo.v2.core.forms.fields.GBFieldDropdown;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.fields.GBFieldPrice;
import com.obvizo.v2.core.forms.fields.GBFieldRadio;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;
import com.obvizo.v2.data.Settings;

/**
 * Builds the form field views from the section settings, and their backgrounds.
 */
public class FormFactory {

    private static final float CORNER_RADIUS_DP = 5f;

    /**
     * @param isFirstField the first field gets no space above it
     */
    public static GBFieldCommon createField(Context context, String sectionId, String fieldId, GBFieldFile.FormFileFieldListener fileListener, boolean isFirstField, int position) {
        GBFieldCommon field;
        // Any type without a case here falls to the default and becomes a basic field.
        switch (Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId)) {
            case RADIO: field = new GBFieldRadio(context); break;
            case CHECKBOXES: field = new GBFieldCheckboxes(context); break;
            case DROPDOWN: field = new GBFieldDropdown(context); break;
            case ADDRESS: field = new GBFieldAddress(context); break;
            case DATE: field = new GBFieldDatePicker(context); break;
            case TIME: field = new GBFieldTimePicker(context); break;
            case PRICE: field = new GBFieldPrice(context); break;
            case SECTIONBREAK: field = new GBFieldBreak(context); break;
            case FILES:
                GBFieldFile fileField = new GBFieldFile(context);
                // The listener is set before initField runs below, so it is already in place
                // during initialisation.
                fileField.setFormFieldListener(fileListener);
                field = fileField;
                break;
            default: field = new GBFieldBasic(context); break;
        }
        // Every field goes through the same initialisation after construction, whatever its type.
        field.initField(sectionId, fieldId);
        if (isFirstField) {
            // All four paddings are cleared, not only the top one, so the first field also loses
            // its side and bottom padding.
            field.setPadding(0, 0, 0, 0);
        }
        return field;
    }

    public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean isRounded) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setStroke(UiUtils.convertDpToPixel(1f, context), borderColor);
        // The corners are square when isRounded is false; otherwise the radius is CORNER_RADIUS_DP
        // converted to pixels for this context.
        background.setCornerRadius(isRounded ? UiUtils.convertDpToPixel(CORNER_RADIUS_DP, context) : 0);
        return background;
    }

    public static Drawable createFieldErrorBackground(Context context, int backgroundColor, boolean isRounded) {
        // Same shape and fill as a normal background; only the border colour is fixed to red.
        return createFieldBackground(context, backgroundColor, Color.RED, isRounded);
    }
}
