/*
 * Date variant of the basic profile field that replaces typing with a date picker and converts
 * between the stored yyyy-MM-dd form and a display pattern from the settings. For DATE fields in
 * edit mode, the box shows a calendar icon and cannot take focus. A tap opens the picker seeded
 * with the date currently shown, and the picked date is written back as display text.
 * initFieldWithData turns stored values into display text, and getFieldDataAsSimpleString turns
 * the text back.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.dialogs.GBDatePickerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GBProfileFieldDate extends GBProfileFieldBasic {
	
	private static final String TAG = GBProfileFieldDate.class.getSimpleName();
	

	public GBProfileFieldDate(Context context) {
		super(context);
	}

	public GBProfileFieldDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initField(String sectionId, int fieldIndex, boolean editMode, GBProfileFieldBaseUIParemeters uiParemeters) {
		super.initField(sectionId, fieldIndex, editMode, uiParemeters);
		
		// Runs after super.initField, so the icon takes the dark text color set there; for other
		// types or in display mode, this class only changes the date conversion.
		if (mFieldType == SettingsConstants.ProfileFieldType.DATE && editMode){
			setIcon(R.drawable.ic_profile_infos_date_icon, mInfoEditText.getCurrentTextColor(),
                    Settings.getGbsettingsSectionsIsrtl(sectionId), IconPosition.RIGHT);
			// Not focusable, so no keyboard opens and a tap reaches the click listener instead.
			mInfoEditText.setFocusable(false);
			mInfoEditText.setFocusableInTouchMode(false);

			mInfoEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					GBDatePickerFragment newFragment = new GBDatePickerFragment(new GBDatePickerFragment.OnDateListener() {
						@Override
						public void onDateSet(Calendar chosenDate) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
							mInfoEditText.setText(dateFormat.format(chosenDate.getTime()));
						}
					}, getDisplayedDate());
					// The context must be a FragmentActivity, otherwise this cast throws.
					newFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "datePicker");
				}
			});
		}
	}
	
	/**
	 * Parses the shown text with the display pattern; empty text gives the current date and time,
	 * and so does unparsable text, after logging.
	 */
	private Calendar getDisplayedDate(){
		String date = mInfoEditText.getText().toString();
		Calendar cal = Calendar.getInstance();
		
		if (Utils.isStringValid(date)){
			try {
				DateFormat format = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
				cal.setTime(format.parse(date));
			} catch (Exception ex){
				GBLog.e(TAG, "Impossible to parse displayed date", ex);
			}
		}
		
		return cal;
	}
	
	/**
	 * Read from the settings on every call, so parsing and formatting agree as long as the setting
	 * is unchanged.
	 */
	private String getDisplayDateFormat(){
		return Settings.getGbsettingsDatelocalisationFormattxt4();
	}
	
	@Override
	public void initFieldWithData(String dataValue, boolean editMode) {
		// Stored dates use yyyy-MM-dd; both modes convert them to the display pattern, the reverse
		// of the conversion in getFieldDataAsSimpleString.
		if (editMode && mInfoEditText != null)
			mInfoEditText.setText(GBProfileUtils.getDateFormattedString(dataValue, "yyyy-MM-dd", getDisplayDateFormat()));
		else if (mInfoTextView != null)
			mInfoTextView.setText(GBProfileUtils.getDateFormattedString(dataValue, "yyyy-MM-dd", getDisplayDateFormat()));
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// Converts the shown text back to yyyy-MM-dd for sending, reading the edit box whatever
		// the mode.
		return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
	}

}
