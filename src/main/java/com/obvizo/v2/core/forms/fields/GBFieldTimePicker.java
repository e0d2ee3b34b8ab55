/*
 * Builds a time form field: a styled TextView shows mCurrentDate in the language's date-hour
 * pattern and, when tapped, opens a TimePickerDialog set to the stored hour and minute. initField
 * sets mCurrentDate from the current time or the default-time setting before the first display
 * refresh, and each picked time updates the calendar first and then the text. getFieldData sends
 * the hour and minute as an "id":"H:M" pair. The field always counts as filled and valid, and its
 * clean and error animation methods do nothing.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldTimePicker extends GBFieldCommon {

    private TextView mPickerDisplay;
    /**
     * Holds the shown value; the picker changes only its hour and minute, and the date part comes
     * from initialization.
     */
    private Calendar mCurrentDate;

    public GBFieldTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    public GBFieldTimePicker(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    public GBFieldTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
    }

    public void initField(String sectionId, String fieldId)
    {
        super.initField(sectionId, fieldId);

        mPickerDisplay = (TextView)findViewById(R.id.form_field_picker_button);
        mPickerDisplay.setBackground(FormFactory.createFieldBackground(this.getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mPickerDisplay.setTextColor(mFieldInsideTextColor);
        mPickerDisplay.setTextSize(mFieldTextSize);
        mPickerDisplay.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        // Starts at the current moment, which is kept when no default is set or when parsing
        // fails.
        mCurrentDate = Calendar.getInstance();

        String defaultDate = Settings.getGbsettingsSectionsFieldsDefaulttime(sectionId, fieldId);
        if (Utils.isStringValid(defaultDate))
        {
            try
            {
                //On parse la date en settings
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Languages.getGB_DATEHOUR());
                // The default is parsed with the same pattern used for display, so a setting in
                // another format throws and is dropped by the catch.
                mCurrentDate.setTime(simpleDateFormat.parse(defaultDate));
            }
            catch (Exception e)
            {
                //Une erreur lors du parse, on la catch pour ne pas planter l'application et dans ce cas la on lance un calendrier avec la date du jour
            }
        }
        // Must run after mCurrentDate is set and mPickerDisplay is found, since it reads both.
        refreshTimeDisplay();

        managePickerButtonClick(sectionId, fieldId);

        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired)))
        {
            TextView toptextView = (TextView)findViewById(R.id.form_field_top_placeholder);
            toptextView.setTextSize(mFieldTextSize);
            toptextView.setTextColor(mFieldTextColor);
            toptextView.setTypeface(mFieldTextTypeface);
            toptextView.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            toptextView.setVisibility(VISIBLE);

            toptextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            toptextView.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }

        if (Utils.isStringValid(mInstructions))
        {
            TextView hintTextView = (TextView)findViewById(R.id.form_field_instructions);
            hintTextView.setTextSize(mFieldSubtitleSize);
            hintTextView.setTextColor(mFieldSubtitleColor);
            hintTextView.setTypeface(mFieldSubtitleTypeface);
            hintTextView.setText(mInstructions);
            hintTextView.setVisibility(VISIBLE);

            hintTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            hintTextView.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }
        else
        {
            // Collapses the unused hint to zero height and zero bottom margin; the cast requires a
            // RelativeLayout parent.
            TextView hintTextView = (TextView)findViewById(R.id.form_field_instructions);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintTextView.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            hintTextView.setLayoutParams(params);
            hintTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    private void refreshTimeDisplay()
    {
        // The whole date-hour pattern is applied, so the date is shown along with the time
        // whenever the pattern includes it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Languages.getGB_DATEHOUR());
        mPickerDisplay.setText(simpleDateFormat.format(new Date(mCurrentDate.getTimeInMillis())));
    }

    /**
     * Date, seconds and milliseconds are left as they are.
     */
    private void refreshTime(int hourOfDay, int minute)
    {
        mCurrentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCurrentDate.set(Calendar.MINUTE, minute);
    }

    private void managePickerButtonClick(String sectionId, String fieldId)
    {
        // sectionId and fieldId are not used here; each tap builds a new dialog from the
        // calendar's current hour and minute.
        mPickerDisplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses 24-hour mode unless the pattern contains the letter a, the
                // SimpleDateFormat AM/PM marker; on confirmation the calendar is updated before
                // the text is redrawn.
                TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        refreshTime(hourOfDay, minute);
                        refreshTimeDisplay();
                    }
                }, mCurrentDate.get(Calendar.HOUR_OF_DAY), mCurrentDate.get(Calendar.MINUTE), !Languages.getGB_DATEHOUR().contains("a"));
                dialog.show();
            }
        });
    }

    private String formatToJson(String string)
    {
        String stringReturn;

        // The value is wrapped as given with no cleanQuotes step; getFieldData passes only digits
        // and a colon.
        stringReturn = "\"" + mId + "\":\"" + string + "\"";

        return stringReturn;
    }

    public String getFieldData()
    {
        // Hour and minute are not zero-padded: 9:05 is sent as "id":"9:5" and 14:30 as
        // "id":"14:30".
        return formatToJson((mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE)));
    }

    /**
     * Empty, so a form error on this field gives no visual feedback.
     */
    public void animateFieldError()
    {

    }

    /**
     * Empty, so a reset keeps the last picked time.
     */
    public void cleanField()
    {

    }

    protected boolean isRegexOK()
    {
        return true;
    }

    /**
     * Always true because initField always gives mCurrentDate a time, so the required check never
     * fails for this field.
     */
    protected boolean isFieldFilled() {
        return true;
    }
}
