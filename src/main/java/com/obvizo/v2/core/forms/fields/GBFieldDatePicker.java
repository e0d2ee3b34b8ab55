/*
 * Date field that shows the chosen date in a tappable TextView and opens a DatePickerDialog when
 * it is tapped. initField must run first: it finds and styles the display view, seeds mCurrentDate
 * from the configured default date or the current time, and wires the click listener. mCurrentDate
 * is the single state read and written by the dialog callback, the on-screen text and
 * getFieldData. The field always reports itself as filled and valid, so it never blocks sending.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldDatePicker extends GBFieldCommon {

    /**
     * Holds the selected date; it starts at the current time and is replaced by the configured
     * default or by a dialog choice.
     */
    private Calendar mCurrentDate;
    private TextView mPickerDisplay;

    public GBFieldDatePicker(Context context) {
        super(context);
        // Each constructor inflates the picker layout into this view, so initField can find the
        // children by id.
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    public GBFieldDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    public GBFieldDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    @Override
    public void initField(String sectionId, final String fieldId) {
        super.initField(sectionId, fieldId);

        mPickerDisplay = (TextView) findViewById(R.id.form_field_picker_button);
        mPickerDisplay.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mPickerDisplay.setTextColor(mFieldInsideTextColor);
        mPickerDisplay.setTextSize(mFieldTextSize);
        mPickerDisplay.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        // The current time stays as the starting value when no default is configured or the
        // default fails to parse.
        mCurrentDate = Calendar.getInstance();
        final String defaultDateStr = Settings.getGbsettingsSectionsFieldsDefaultdate(sectionId, fieldId);
        if (Utils.isStringValid(defaultDateStr)) {
            try {
                // The quoted dashes are literal characters, so the default must look like
                // yyyy-MM-dd; any parse failure is swallowed and leaves the current time in place.
                SimpleDateFormat bookingfrontendsettingsItemsFormatter = new SimpleDateFormat("yyyy'-'MM'-'dd");
                Date defaultDate = bookingfrontendsettingsItemsFormatter.parse(defaultDateStr);
                mCurrentDate.setTime(defaultDate);
            } catch (Exception e) {}
        }
        // Shows the date in the default-locale, default-style date format, while getFieldData uses
        // a fixed numeric form.
        refreshDateDisplay();

        managePickerButtonClick(sectionId, fieldId);

        // Placeholder
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
            TextView topLabel = ((TextView) findViewById(R.id.form_field_top_placeholder));
            topLabel.setTextSize(mFieldTextSize);
            topLabel.setTextColor(mFieldTextColor);
            topLabel.setTypeface(mFieldTextTypeface);
            topLabel.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            topLabel.setVisibility(View.VISIBLE);
            topLabel.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            topLabel.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        }

        // Instructions
        if (Utils.isStringValid(mInstructions)) {
            TextView displayText = (TextView) findViewById(R.id.form_field_instructions);
            displayText.setTextSize(mFieldSubtitleSize);
            displayText.setTextColor(mFieldSubtitleColor);
            displayText.setTypeface(mFieldSubtitleTypeface);
            displayText.setText(mInstructions);
            displayText.setVisibility(View.VISIBLE);
            displayText.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            displayText.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        } else {
            // With no instructions, the view is collapsed to zero height and zero bottom margin
            // rather than hidden; the cast relies on the inflated layout placing this view inside
            // a RelativeLayout.
            TextView displayText = (TextView) findViewById(R.id.form_field_instructions);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) displayText.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            displayText.setLayoutParams(params);
            displayText.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    private void refreshDateDisplay() {
        mPickerDisplay.setText(DateFormat.getDateInstance().format(new Date(mCurrentDate.getTimeInMillis())));
    }

    /**
     * The month is zero-based, as DatePickerDialog delivers it and as Calendar expects, so it
     * passes straight through; the time of day is left untouched.
     */
    private void refreshCalendar(int year, int month, int day) {
        mCurrentDate.set(year, month, day);
    }

    private void managePickerButtonClick(String sectionId, final String fieldId) {
        mPickerDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored date, and its callback updates mCurrentDate
                // before refreshing the display, so the text always shows the new value.
                DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        refreshCalendar(year, month, dayOfMonth);
                        refreshDateDisplay();
                    }
                }, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });
    }

    private String formatToJson(String str) {
        // The date string holds only digits and dashes, so it is not passed through cleanQuotes;
        // mId is inserted as is.
        String valueToGive = "\"" + mId + "\"" + ":" + "\"" + str + "\"";
        return valueToGive;
    }

    @Override
    public String getFieldData() {
        // One is added to the month because Calendar months are zero-based, so a MONTH value of 2
        // becomes 3; parts are not zero-padded, so day 7 is written as 7, not 07.
        return formatToJson(mCurrentDate.get(Calendar.YEAR) + "-" + (mCurrentDate.get(Calendar.MONTH) + 1) + "-" + mCurrentDate.get(Calendar.DATE));
    }

    //This type of field can not acquire an illegal state
    @Override
    protected boolean isFieldFilled() {
        // Always true, so isFieldReadyToBeSent returns true for this field even when it is
        // required.
        return true;
    }

    //This type of field can not acquire an illegal state
    @Override
    protected boolean isRegexOK() {
        return true;
    }

    //This type of field can not acquire an illegal state
    @Override
    public void animateFieldError() {

    }

    //This type of field can not be cleaned
    @Override
    public void cleanField() {

    }
}
