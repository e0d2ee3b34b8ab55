/*
 * Shows a non-input divider in a form section. initField puts the configured title in the layout's
 * top text view and the subtitle in its instructions view, each only when that text is valid. The
 * validation overrides always pass, getFieldData contributes an empty string, and error animation
 * and clearing do nothing, so this field can neither fail validation nor add data.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

public class GBFieldBreak extends GBFieldCommon {
	public GBFieldBreak(Context context) {
		super(context);
		
		// Inflates the break layout into this view; initField looks up its text views by id
		// afterwards.
		LayoutInflater.from(context).inflate(R.layout.form_field_break, this, true);
	}

	public GBFieldBreak(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_break, this, true);
	}

	public GBFieldBreak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.form_field_break, this, true);
	}
	
	@Override
	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);
		
		// Title and subtitle reuse the ids the input fields use for placeholder and instructions;
		// any view left unfilled keeps the visibility the layout gives it.
		String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId);
		if (Utils.isStringValid(title)) {
			TextView titleView = (TextView) findViewById(R.id.form_field_top_placeholder);
			titleView.setTextSize(mFieldTextSize);
			titleView.setTextColor(mFieldTextColor);
			titleView.setTypeface(mFieldTextTypeface);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			titleView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
			titleView.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
		}
		
		String subtitle = Settings.getGbsettingsSectionsFieldsSubtitle(sectionId, fieldId);
		if (Utils.isStringValid(subtitle)) {
			TextView subtitleView = (TextView) findViewById(R.id.form_field_instructions);
			subtitleView.setTextSize(mFieldSubtitleSize);
			subtitleView.setTextColor(mFieldSubtitleColor);
			subtitleView.setTypeface(mFieldSubtitleTypeface);
			subtitleView.setText(subtitle);
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
			subtitleView.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
		}
	}

	@Override
	protected boolean isFieldFilled() {
		// Always true, so even a required break counts as filled.
		return true;
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	public String getFieldData() {
		// An empty string instead of a JSON pair, because the field has no key or value to add.
		return "";
	}

	@Override
	public void animateFieldError() {}

	@Override
	public void cleanField() {}
}
