/*
 * Builds a single text-entry form field for one field index of a settings section, with keyboard,
 * validation and output all chosen by mFieldType. initField creates the EditText, styles it from
 * login settings, sets its hint from the configured name or a type-specific fallback plus a star
 * when required, and then configures input through setEditTextInput. isRegexOK and isFieldFilled
 * judge the typed text, getFieldDataAsSimpleString returns it with number commas turned into dots,
 * and initFieldWithData writes a stored value back. initField must run before the other methods,
 * since each one uses mInfoEditText.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

public class GBNextstepFieldBasic extends GBProfileFieldCommon {

    /**
     * Light gray border shared by the normal background and the error animation, so a field
     * returns to the same look after an error.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * Null until initField creates it; subclasses add behavior to this same view.
     */
    protected EditText mInfoEditText;


    public GBNextstepFieldBasic(Context context) {
        super(context);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String sectionID, int fieldIdx, boolean isFromSnp, GBProfileFieldBaseUIParemeters uiParams) {
        //init
        super.initField(sectionID, fieldIdx, false /* isFromSNP */, uiParams);

        //inner views
        mInfoEditText = new EditText(getContext());
        // Sets horizontal padding only; the EditText's own top and bottom padding are kept.
        int hz = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        mInfoEditText.setPadding(hz, mInfoEditText.getPaddingTop(), hz, mInfoEditText.getPaddingBottom());

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(mInfoEditText, -1, -2);

        // Editext
        setMinimumHeight(UiUtils.convertDpToPixel(40, getContext()));
        mInfoEditText.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mInfoEditText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mInfoEditText.setTextColor(Color.BLACK);
        mInfoEditText.setHintTextColor(Color.GRAY);
        // White fill with the gray border, the same colors animateFieldError uses.
        mInfoEditText.setBackground(LoginUtils.createButtonBackground(getContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        // RTL fields align text to the view end, others to the start.
        mInfoEditText.setTextAlignment(uiParams.mFieldisRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);

        //name
        String name = Settings.getGbsettingsSectionsFieldsName(sectionID, fieldIdx);
        // When the configured name is not valid, getSpecificName supplies a localized label, which
        // is empty for types without one.
        if (!Utils.isStringValid(name))
        {
            name = getSpecificName();
        }

        //required, so add the required star after the name
        boolean required = Settings.getGbsettingsSectionsFieldsRequired(sectionID, fieldIdx);
        // For example, a required field named "City" gets the hint "City*".
        String stringHint = required ? name + "*" : name;

        //set the hint
        mInfoEditText.setHint(stringHint);

        //set the right edittext behaviour
        setEditTextInput();
    }


    /**
     * LOCATION, EXTERNAL_LINK and TEXT keep the default input type and only become single-line;
     * types not listed are left unchanged.
     */
    private void setEditTextInput() {

        switch (mFieldType) {
            case NUMBER:
                // Signed decimal keyboard, so values like -3.5 can be typed; commas are turned
                // into dots when the value is checked or read.
                mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PHONE:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case MAIL:
                // TYPE_TEXT_VARIATION_EMAIL_ADDRESS is combined with TYPE_CLASS_TEXT, so both the
                // class and the variation bits are set here.
                mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case NAME:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case LOCATION:
            case EXTERNAL_LINK:
            case TEXT:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            // Multi-line box with at least two lines and text anchored at the top; the enter key
            // inserts new lines instead of firing an IME action.
            case PARAGRAPH:
                mInfoEditText.setSingleLine(false);
                mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mInfoEditText.setMinLines(2);
                mInfoEditText.setGravity(Gravity.TOP);
                int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
                mInfoEditText.setPadding(padding, padding, padding, padding);

                // Clearing CENTER_VERTICAL (0 removes the rule) lets the multi-line box lay out
                // from the top instead of being centered.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mInfoEditText.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mInfoEditText.setLayoutParams(lp);

                // Drops the 40dp container minimum set in initField so the height follows the
                // content.
                setMinimumHeight(0);
                break;

            default:
                break;
        }
    }

    /**
     * Tints a vector icon with the given color, sizes it to the small button icon dimensions and
     * sets it as a compound drawable on one side; left and right also add common padding on that
     * side so the text keeps clear of the icon. Bounds are set first because setCompoundDrawables
     * uses them as they are.
     */
    public void setIcon(int resId, int color, IconPosition position) {
        Resources res = getResources();
        int paddingInPixels = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        int w = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_w);
        int h =  res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        Drawable icon = DataManager.getVectorDrawableFromResource(resId);
        icon = UiUtils.createColoredDrawable(icon, color);
        icon.setBounds(0, 0, w, h);

        switch (position) {
            case LEFT:
                //extra padding with the icon, to separate icon from text
                mInfoEditText.setPadding(mInfoEditText.getPaddingLeft() + paddingInPixels, mInfoEditText.getPaddingTop(), mInfoEditText.getPaddingRight(), mInfoEditText.getPaddingBottom());
                mInfoEditText.setCompoundDrawables(icon, null, null, null);
                break;

            case TOP:
                mInfoEditText.setCompoundDrawables(null, icon, null, null);
                break;

            case RIGHT:
                //extra padding with the icon, to separate icon from text
                mInfoEditText.setPadding(mInfoEditText.getPaddingLeft(), mInfoEditText.getPaddingTop(), mInfoEditText.getPaddingRight() + paddingInPixels, mInfoEditText.getPaddingBottom());
                mInfoEditText.setCompoundDrawables(null, null, icon, null);
                break;

            case BOTTOM:
                mInfoEditText.setCompoundDrawables(null, null, null, icon);
                break;
        }
    }

    /**
     * Only NUMBER, PHONE, MAIL and EXTERNAL_LINK are checked; other types always pass here, and
     * emptiness is judged by isFieldFilled.
     */
    @Override
    protected boolean isRegexOK() {
        //regex check
        String value = mInfoEditText.getText().toString();
        boolean valid = true;

        switch (mFieldType) {
            case NUMBER:
                // "3,5" becomes "3.5" and parses, while "abc" or an empty box throws and marks the
                // value invalid.
                value = value.replace(",", ".");
                try{
                    Float.parseFloat(value);
                }catch(Exception e){
                    valid = false;
                }
                break;
            case PHONE:
                // check number and non-number chars
                valid = Utils.isRegexValid(value, "^[0-9,. \\-()+*#]+$");
                break;
            case MAIL:
                valid = Utils.isRegexValid(value, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
                break;
            case EXTERNAL_LINK:
                // The value must be non-null and accepted by URLUtil as a valid URL.
                valid = Utils.isStringNonNull(value) && URLUtil.isValidUrl(value);
                break;
            case LOCATION:
            case NAME:
            case TEXT:
            case PARAGRAPH:
            default:
                break;
        }
        return valid;
    }


    @Override
    protected boolean isFieldFilled() {
        // Trimming makes whitespace-only text count as empty.
        return Utils.isStringValid(mInfoEditText.getText().toString().trim());
    }

    @Override
    public void animateFieldError() {
        LoginUtils.animateFieldError(mInfoEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
    }


    /**
     * NUMBER values get the same comma-to-dot swap as validation, so "3,5" is returned as "3.5";
     * other types return the raw text without trimming.
     */
    @Override
    public String getFieldDataAsSimpleString() {
        String result = "";

        switch (mFieldType) {
            case NUMBER:
                result = mInfoEditText.getText().toString().replace(",", ".");
                break;

            default:
                result = mInfoEditText.getText().toString();
                break;
        }
        return result;
    }


    @Override
    public void initFieldWithData(String data, boolean isInitializedForDiff) {
        // Writes the stored text as is; the diff flag is not used here.
        mInfoEditText.setText(data);
    }

    /**
     * Localized fallback label for fields without a configured name; MAIL, NUMBER, PHONE and any
     * other type get an empty string.
     */
    public String getSpecificName() {
        String result = "";
        switch (mFieldType) {
            case LOCATION:
                result = Languages.getLocation();
                break;

            case NAME:
                result = Languages.getName();
                break;

            case DESCRIPTION:
                result = Languages.getEventDescriptionTitle();
                break;

            case MAIL:
            case NUMBER:
            case PHONE:
            default:
                break;
        }
        return result;
    }
}
