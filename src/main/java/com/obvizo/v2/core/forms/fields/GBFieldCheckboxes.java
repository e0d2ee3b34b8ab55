/*
 * Builds a multiple-choice field as a list of CheckBoxes created at runtime. initField reads the
 * option text style, fills the container through generateCheckboxes, and then shows the
 * placeholder and instructions labels or collapses the instructions row. Each box gets a custom
 * StateListDrawable: the checked image is a recolored marker bitmap and the unchecked image is an
 * outlined square. The checked state of the container's children drives isFieldFilled,
 * getFieldData and cleanField. Default selections are remembered in each box's tag so cleanField
 * can restore them.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBFieldCheckboxes extends GBFieldCommon {
	private LinearLayout mCheckboxesContainer;
	private TextView mTopPlaceHolder, mInstructionsTextView;
	/**
	 * Option text style, read from the field's settings with the section's font values as
	 * fallback.
	 */
	private int mFieldOptionTextSize;
	private int mFieldOptionTextColor;
	private Typeface mFieldOptionTextTypeface;

	public GBFieldCheckboxes(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_checkboxes, this, true);
	}

	public GBFieldCheckboxes(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_checkboxes, this, true);
	}

	public GBFieldCheckboxes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_checkboxes, this, true);
	}

	@Override
	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);

		mFieldOptionTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId,
				fieldId, Settings.getGbsettingsSectionsTextfontColor(sectionId));
		mFieldOptionTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId,
				fieldId, Settings.getGbsettingsSectionsTextfontSize(sectionId));
		// The typeface comes from DataManager by font URL, using the field's URL first and the
		// section's URL as the default.
		mFieldOptionTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId,fieldId,
				Settings.getGbsettingsSectionsTextfontUrl(sectionId)));

		mCheckboxesContainer = (LinearLayout) findViewById(R.id.form_field_checkboxes_container);
		mCheckboxesContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);
		// The boxes are generated before the labels; the placeholder label is shown only when the
		// settings give a valid string.
		generateCheckboxes(sectionId, fieldId);

		String topPlaceHolder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId,
				mIsRequired);
		if (Utils.isStringValid(topPlaceHolder)) {
			mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
			mTopPlaceHolder.setTextSize(mFieldTextSize);
			mTopPlaceHolder.setTextColor(mFieldTextColor);
			mTopPlaceHolder.setTypeface(mFieldTextTypeface);
			mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId,
					fieldId, mIsRequired));
			mTopPlaceHolder.setVisibility(View.VISIBLE);
			mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
			mTopPlaceHolder.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
		}

		if (Utils.isStringValid(mInstructions)) {
			mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			mInstructionsTextView.setTextSize(mFieldSubtitleSize);
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
			mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
			mInstructionsTextView.setText(mInstructions);
			mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
			mInstructionsTextView.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
		} else {
			// With no instructions, the row stays in the layout but its height and bottom margin
			// are set to zero, so it takes no space.
			TextView view = (TextView) findViewById(R.id.form_field_instructions);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.height = 0;
			params.bottomMargin = 0;
			view.setLayoutParams(params);
		}
	}

	private void generateCheckboxes(String sectionId, String fieldId) {
		// Box side in pixels, from the field text size plus 10 dp; for example, a text size of 16
		// gives 26 dp.
		int checkSize = UiUtils
				.convertDpToPixel(mFieldTextSize + 10, getContext());

		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);
	
		// Flags parallel to choices by index, where "1" means checked; the array may be shorter
		// than choices.
		String[] defaultChoices = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(sectionId, fieldId);
		int margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
		boolean isFirst = true;

		// Holds the display order of choice indices, shuffled when random choices are on. Labels
		// and defaults are both read by index rather than by position, so each label keeps its own
		// default after shuffling.
		List<Integer> list = new ArrayList<Integer>(choices.length);
		for (int i = 0; i < choices.length; i++) {
			list.add(i);
		}

		if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, fieldId)) {		
			Collections.shuffle(list);
		}		
		
		for (int i : list) {
			CheckBox checkbox = new CheckBox(getContext());
			checkbox.setText(choices[i]);

			// In RTL the stock button is removed and the box is drawn as the relative end compound
			// drawable, spaced from the text by margin; otherwise the box replaces the button and
			// the text gets start padding.
			if(mIsRtl){
				checkbox.setButtonDrawable(null);
				checkbox.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, createCheckboxDrawable(getContext(), 
						Settings.getGbsettingsSectionsFieldoncolor(sectionId), Settings.getGbsettingsSectionsFieldoffcolor(sectionId), checkSize), null);
				checkbox.setCompoundDrawablePadding(margin);
			} else {
				checkbox.setButtonDrawable(createCheckboxDrawable(getContext(), 
						Settings.getGbsettingsSectionsFieldoncolor(sectionId), Settings.getGbsettingsSectionsFieldoffcolor(sectionId), checkSize));
				checkbox.setPadding(margin, 0, 0, 0);
			}


			checkbox.setTextSize(mFieldOptionTextSize);
			checkbox.setTextColor(mFieldOptionTextColor);
			checkbox.setBackgroundColor(Color.TRANSPARENT);
			checkbox.setTypeface(mFieldOptionTextTypeface);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Spacing goes only between boxes, never above the first one.
			if (!isFirst) params.topMargin = margin;
			checkbox.setLayoutParams(params);

			mCheckboxesContainer.addView(checkbox);

			// Defaults apply only to optional fields; the TRUE tag marks the box so cleanField
			// checks it again.
			if (!mIsRequired && i < defaultChoices.length && defaultChoices[i].contentEquals("1")) {
				checkbox.setChecked(true);
				checkbox.setTag(Boolean.TRUE);
			}

			isFirst = false;
		}
	}

	@Override
	protected boolean isFieldFilled() {
		int childCount = mCheckboxesContainer.getChildCount();
		boolean isChecked = false;

		// Stops at the first checked box; an empty container returns false.
		for (int i = 0; i < childCount && !isChecked; i++) {
			isChecked = ((CheckBox) mCheckboxesContainer.getChildAt(i)).isChecked();
		}

		return isChecked;
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	public String getFieldData() {
		// Builds "id":[...] from the checked boxes in display order; for example, checked A and B
		// give "id":["A","B"], and none gives "id":[]. Double quotes in labels are escaped first.
		int childCount = mCheckboxesContainer.getChildCount();

		boolean firstValueAdded = false;
		String fieldData = "\"" + mId + "\":[";

		for (int i = 0; i < childCount; i++) {
			if (((CheckBox) mCheckboxesContainer.getChildAt(i)).isChecked()) {
				if (!firstValueAdded) {
					firstValueAdded = true;
				} else {
					fieldData += ",";
				}

				fieldData += formatToJson(((CheckBox) mCheckboxesContainer.getChildAt(i)).getText()
						.toString().replace("\"", "\\\""));
			}
		}

		fieldData += "]";

		return fieldData;
	}

	private Drawable createFieldCheckboxOnStateDrawable(Context context, int color, int size) {
		Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.checkbox_marker)).getBitmap();
		// Scaled to size and given no density, so it is drawn at its pixel size without further
		// scaling.
		bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
		bitmap.setDensity(Bitmap.DENSITY_NONE);

		// A new bitmap of the same size and config is filled with the on color, and the marker is
		// then drawn over it.
		Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		
		Canvas canvas = new Canvas(mutableBitmap);
		canvas.drawColor(color);
		
		// The marker tint contrasts with the fill: dark on pure white, near-white otherwise. The
		// filter multiplies each channel by the tint and adds 1.
		String markColor = color == Color.WHITE ? "#333333" : "#FAFAFA";
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(Color.parseColor(markColor), 1);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, new Matrix(), paint);

		// Corners are rounded by 2 dp, matching the corner radius of the unchecked square.
		Bitmap rounded = ImageUtils.getRoundedCornerBitmap(mutableBitmap, UiUtils.convertDpToPixel(2.0F, context));
		return new BitmapDrawable(context.getResources(), rounded);
	}

	private GradientDrawable createFieldCheckboxOffStateDrawable(Context context, int color, int size) {
		// Unchecked look: a transparent square of the same size with a 1 dp border in the off
		// color.
		GradientDrawable back = new GradientDrawable();
		back.setShape(GradientDrawable.RECTANGLE);
		back.setCornerRadius(UiUtils.convertDpToPixel(2.0F, context));
		back.setStroke(UiUtils.convertDpToPixel(1.0F, context), color);
		back.setColor(Color.TRANSPARENT);
		back.setSize(size, size);

		return back;
	}

	private StateListDrawable createCheckboxDrawable(Context context, int onColor, int offColor, int size) {
		StateListDrawable drawable = new CheckBoxStateDrawable();

		// The checked state is added first because the empty state set below matches every state;
		// if it came first, it would always win.
		drawable.addState(new int[] { android.R.attr.state_checked },
				createFieldCheckboxOnStateDrawable(context, onColor, size));
		drawable.addState(new int[] {}, createFieldCheckboxOffStateDrawable(context, offColor, size));

		return drawable;
	}

	@Override
	public void animateFieldError() {
		setErrorState();
		// The whole field goes to the error animation, since no single input view stands for it.
		processErrorTranslateAnimationWithView(this);
		
		// Labels return to normal colors after 2500 ms, on the looper of the thread that called
		// this.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setNormalState();
			}
		}, 2500);
	}

	@Override
	public void cleanField() {
		// Every box is cleared, then an optional field gets its preselected defaults back.
		for (int i = 0; i < mCheckboxesContainer.getChildCount(); i++) {
			if (mCheckboxesContainer.getChildAt(i) instanceof  CheckBox) {
				((CheckBox) mCheckboxesContainer.getChildAt(i)).setChecked(Boolean.TRUE.equals(mCheckboxesContainer.getChildAt(i).getTag()));
			}
		}
	}

	/**
	 * Only the labels turn red; the boxes keep their look.
	 */
	private void setErrorState() {
		if (mTopPlaceHolder != null) {
			mTopPlaceHolder.setTextColor(Color.RED);
		}
		
		if (mInstructionsTextView != null) {
			mInstructionsTextView.setTextColor(Color.RED);
		}
	}
	
	private void setNormalState() {
		if (mTopPlaceHolder != null) {
			mTopPlaceHolder.setTextColor(mFieldTextColor);
		}
		
		if (mInstructionsTextView != null) {
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
		}
	}
	
	private String formatToJson(String data) {
		// Wraps one label in quotes; the caller has already escaped any quotes inside it.
		return "\"" + data + "\"";
	}

	/**
	 * Always reports itself as stateful, so the CheckBox passes its checked changes to this
	 * drawable.
	 */
	private class CheckBoxStateDrawable extends StateListDrawable {

		@Override
		protected boolean onStateChange(int[] states) {
			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			return true;
		}
	}
}
