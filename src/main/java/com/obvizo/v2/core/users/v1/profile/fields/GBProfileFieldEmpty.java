/*
 * A profile field for types that cannot be shown. It passes validation, reports itself as
 * unfilled, ignores incoming data and error animations, and returns an empty string as its value.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;

/**
 * Field of a type the profile cannot show: it stays blank, holds no value and is never in error.
 */
public class GBProfileFieldEmpty extends GBProfileFieldCommon {

	public GBProfileFieldEmpty(Context context) {
		super(context);
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		return false;
	}

	@Override
	public void animateFieldError() {
	}

	@Override
	public String getFieldDataAsSimpleString() {
		return "";
	}

	@Override
	public void initFieldWithData(String stringData, boolean editMode) {
	}
}
