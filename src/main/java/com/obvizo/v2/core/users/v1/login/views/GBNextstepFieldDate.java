/*
 * Date variant of the text field: for DATE fields the box stops taking focus and opens a date
 * picker on tap, writing the picked date in the display format from settings. Values move between
 * a stored "yyyy-MM-dd" form and that display format, converted in initFieldWithData and back in
 * getFieldDataAsSimpleString. The picker opens on the date currently shown.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.dialogs.GBDatePickerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GBNextstepFieldDate extends GBNextstepFieldBasic {

    static private final String TAG = GBProfileFieldDate.class.getSimpleName();

    public GBNextstepFieldDate(Context context) {
        super(context);
    }

    public GBNextstepFieldDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String sectionID, int fieldIdx, boolean isFromSnp, GBProfileFieldBaseUIParemeters uiParams) {
        //init
        super.initField(sectionID, fieldIdx, false /* isFromSNP */, uiParams);

        //Add the date picker icon for this field type
        if(mFieldType == SettingsConstants.ProfileFieldType.DATE){
            // The icon takes the text's current color; RTL fields put it on the left, others on
            // the right.
            setIcon(R.drawable.ic_profile_infos_date_icon,
                    mInfoEditText.getCurrentTextColor(),
                    uiParams.mFieldisRtl ?  GBProfileFieldCommon.IconPosition.LEFT : GBProfileFieldCommon.IconPosition.RIGHT );
            // Without focus the soft keyboard does not open, so the text changes only through the
            // picker.
            mInfoEditText.setFocusable(false);
            mInfoEditText.setFocusableInTouchMode(false);//enable touch events only
            mInfoEditText.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Showing the dialog casts the view's context, so the field must be hosted by
                    // a FragmentActivity.
                    new GBDatePickerFragment(new GBDatePickerFragment.OnDateListener()
                    {
                        @Override
                        public void onDateSet(Calendar calendar)
                        {
                            // Formats with the settings pattern and the device default locale, the
                            // same pair getDisplayedDate uses to parse.
                            mInfoEditText.setText(new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault()).format(calendar.getTime()));
                        }
                    }, getDisplayedDate()).show(((FragmentActivity)getContext()).getSupportFragmentManager(), "datePicker");
                }
            });
        }
    }

    /**
     * Returns the shown date parsed with the display format, or the current time when the box is
     * empty or parsing fails, the failure being logged.
     */
    private Calendar getDisplayedDate(){
        String displayedDate = mInfoEditText.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (Utils.isStringValid(displayedDate)) {
            try{
                calendar.setTime(new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault()).parse(displayedDate));
            }catch (Exception e){
                GBLog.e(TAG, "Impossible to parse displayed date", e);
            }
        }
        return calendar;
    }

    /**
     * Single source of the display pattern for formatting, parsing and conversion, so all three
     * stay consistent.
     */
    private String getDisplayDateFormat(){
        return Settings.getGbsettingsDatelocalisationFormattxt4();
    }

    @Override
    public void initFieldWithData(String data, boolean isInitializedForDiff) {
        // Converts the stored yyyy-MM-dd value into the display format before showing it.
        mInfoEditText.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", getDisplayDateFormat()));
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // Reverse of initFieldWithData, so the returned value is in yyyy-MM-dd whatever format is
        // displayed.
        return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
    }
}
