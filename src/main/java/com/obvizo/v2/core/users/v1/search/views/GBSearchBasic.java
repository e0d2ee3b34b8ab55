/*
 * A search filter field that wraps a single EditText from an inflated layout. initField runs the
 * base setup first, then styles the text box with the inherited colours, sets its keyboard and
 * line mode from mFieldType, and picks a hint: the configured field name, or getSpecificName when
 * that name is not valid. getFieldDataAsSimpleString reads the text and keeps a copy.
 * recoverLastSelection writes that copy back. initField must run before the other methods, because
 * mBasicEditText is only assigned there.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch {

    /**
     * Raw text seen on the latest read; null until getFieldDataAsSimpleString first runs, and
     * recoverLastSelection does nothing while it stays null.
     */
    private String lastValue;

    public GBSearchBasic(Context context) {
        super(context);
        // Attaches the layout to this view; it must contain the EditText that initField looks up
        // by id.
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
        lastValue = null;
    }

    public GBSearchBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
        lastValue = null;
    }

    public GBSearchBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
        lastValue = null;
    }

    /**
     * Null until initField runs, and every other instance method dereferences it, so initField has
     * to come first.
     */
    private EditText mBasicEditText;


    @Override
    public void initField(String sectionId, String profileSectionId, int fieldIndex) {
        // Base setup runs before anything else, since the lines below read the inherited field
        // type and colour values.
        super.initField(sectionId, profileSectionId, fieldIndex);

        mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);
        mBasicEditText.setTextColor(mFieldTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        // Has to follow the findViewById above, because setEditTextInput dereferences
        // mBasicEditText.
        setEditTextInput();

        String hint = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);

        // When the configured name is not valid, the fallback from getSpecificName is used; that
        // fallback is itself an empty string for types such as TEXT or PHONE.
        if (!Utils.isStringValid(hint)) {
            hint = getSpecificName();
        }

        mBasicEditText.setHint(hint);
    }

    /**
     * DESCRIPTION, DROPDOWN, URL and DATE keep the inflated defaults. TEXT and LOCATION only force
     * a single line, without changing the input type.
     */
    private void setEditTextInput() {
        switch (mFieldType) {
            case TEXT:
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case PHONE:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case NUMBER:
                // Requests a numeric keyboard that allows a decimal separator and a sign.
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case MAIL:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(2);
                mBasicEditText.setGravity(Gravity.TOP);
                // PARAGRAPH grows from the top: the CENTER_VERTICAL rule is cleared in the
                // RelativeLayout params, and setMinimumHeight(0) lets this view shrink to its
                // content. The cast throws if the EditText's parent params are not RelativeLayout
                // params.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mBasicEditText.setLayoutParams(layoutParams);
                ((RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                setMinimumHeight(0);
                break;
            case NAME:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case DESCRIPTION:
                break;
            case DROPDOWN:
                break;
            case LOCATION:
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case URL:
                break;
            case DATE:
                break;
        }
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // Each read also records the raw text, so a later recoverLastSelection can restore exactly
        // what was typed.
        String res = mBasicEditText.getText().toString();
        lastValue = res;
        switch (mFieldType) {
            case NUMBER:
                // NUMBER values use a dot as the decimal separator, e.g. "3,5" becomes "3.5";
                // lastValue keeps the comma form.
                return res.replace(",", ".");
            default:
                return res;
        }
    }

    @Override
    public void recoverLastSelection() {
        if (lastValue != null) {
            mBasicEditText.setText(lastValue);
        }
    }

    /**
     * Localized fallback hint: the name label for NAME and the event description title for
     * DESCRIPTION. LOCATION gets the literal "Location", and every other type gets "".
     */
    public String getSpecificName() {
        String res = "";
        switch (mFieldType) {
            case TEXT:
                break;
            case PHONE:
                break;
            case NUMBER:
                break;
            case MAIL:
                break;
            case PARAGRAPH:
                break;
            case NAME:
                res = Languages.getName();
                break;
            case DESCRIPTION:
                res = Languages.getEventDescriptionTitle();
                break;
            case DROPDOWN:
                break;
            case LOCATION:
                res = "Location";
                break;
            case URL:
                break;
            case DATE:
                break;
        }
        return res;
    }
}
