/*
 * Shows a public profile date. The stored yyyy-MM-dd string is reformatted with the date format
 * from the localisation settings before it fills the info text.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;

/**
 * Public date field: the yyyy-MM-dd value is shown in the localized date format.
 */
public class GBPublicProfileFieldDate extends GBPublicProfileFieldBasic {

    public GBPublicProfileFieldDate(Context context) {
        super(context);
    }

    @Override
    public void initFieldWithData(String data) {
        // If the info view is missing, the data is ignored.
        if (mInfoTextView != null) {
            mInfoTextView.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", Settings.getGbsettingsDatelocalisationFormattxt4()));
        }
    }
}
