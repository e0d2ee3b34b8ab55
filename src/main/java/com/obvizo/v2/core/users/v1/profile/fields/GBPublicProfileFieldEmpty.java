/*
 * A public profile field that ignores its data and never becomes clickable, leaving the base
 * field's view unfilled.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;

/**
 * Public field of a type the profile cannot show: it stays blank.
 */
public class GBPublicProfileFieldEmpty extends GBPublicProfileFieldCommon {

    public GBPublicProfileFieldEmpty(Context context) {
        super(context);
    }

    @Override
    public void initFieldWithData(String data) {
    }

    @Override
    public void setFieldClickable(String sectionId) {
    }
}
