/*
 * Builds a one-input form field around an EditText from the single-line layout. The constructors
 * inflate the layout; initField then styles the input, applies the keyboard and line rules for the
 * field type, and shows the placeholder either above the box or as its hint. isFieldFilled checks
 * that text is present, isRegexOK checks its format for the field type, and getFieldData turns the
 * text into one quoted JSON pair keyed by mId. animateFieldError switches between red error
 * styling and normal styling through the two state helpers. setChildId supplies the view id that
 * initField gives the input, or changes it at once if the input already exists.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBFieldBasic extends GBFieldCommon {
	
	/**
	 * Null until initField runs, so every method that reads or writes the text needs initField to
	 * have been called first.
	 */
	private EditText mBasicEditText;

	/**
	 * View id that initField gives the edit text; it stays 0 unless setChildId was called before
	 * initField.
	 */
	private int childId = 0;
	private TextView mTopPlaceHolder, mInstructionsTextView;

	public GBFieldBasic(Context context) {
		super(context);

		// Attaches the layout to this view, so the findViewById lookups in initField can find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
	}

	public GBFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
	}

	public GBFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
	}

	@Override
	public void initField(String sectionId, String fieldId) {
		super.initField(sectionId, fieldId);

		mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);
		mBasicEditText.setTextSize(mFieldTextSize);
		mBasicEditText.setTextColor(mFieldInsideTextColor);
		mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		mBasicEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);
		// The instructions view is anchored to this id further down, so the id has to be set
		// before that BELOW rule is added.
		mBasicEditText.setId(childId);

		setEditTextInput();
		
		// When true, the placeholder goes in a separate label above the box and the edit text gets
		// no hint; otherwise it becomes the hint, which disappears once text is typed.
		boolean placeHolderOnTop = Settings.getGbsettingsSectionsFieldsPlaceholderontop(sectionId, fieldId);
		if (placeHolderOnTop) {
			mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
			mTopPlaceHolder.setTextSize(mFieldTextSize);
			mTopPlaceHolder.setTextColor(mFieldTextColor);
			mTopPlaceHolder.setTypeface(mFieldTextTypeface);
			mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
			mTopPlaceHolder.setVisibility(View.VISIBLE);
			mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
			mTopPlaceHolder.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
		} else {
			mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
		}
		
		// With no valid instructions text, the instructions view is left as the layout defines it
		// and is not styled.
		if (Utils.isStringValid(mInstructions)) {
			mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
			mInstructionsTextView.setTextSize(mFieldSubtitleSize);
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
			mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
			mInstructionsTextView.setText(mInstructions);
			mInstructionsTextView.setVisibility(View.VISIBLE);
			mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
			mInstructionsTextView.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
			
			// Moves the instructions under the edit text by using the id set above as the anchor.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInstructionsTextView.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, mBasicEditText.getId());
			mInstructionsTextView.setLayoutParams(params);
		}
	}

	/**
	 * Picks the keyboard class and line limits from mFieldType; types with no case here keep
	 * whatever the inflated layout set.
	 */
	private void setEditTextInput() {
		switch (mFieldType) {
		case MAIL:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case NAME:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case WEBSITE:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case NUMBER:
			// Adds a minus sign and a decimal point to the number keyboard, which matches the
			// float parse in isRegexOK.
			mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case PHONE:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case PARAGRAPH:
			// Paragraph text wraps over at least two lines, and the IME flag keeps Enter as a
			// newline key instead of an action button.
			mBasicEditText.setSingleLine(false);
			mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mBasicEditText.setMinLines(2);
			break;
		case SINGLE_LINE:
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isFieldFilled() {
		// Whether the text counts as empty is decided by Utils.isStringValid; the text is not
		// trimmed here.
		return Utils.isStringValid(mBasicEditText.getText().toString());
	}

	@Override
	protected boolean isRegexOK() {
		// Types without a case below, such as NAME, PARAGRAPH and SINGLE_LINE, always pass.
		String text = mBasicEditText.getText().toString();

		switch (mFieldType) {
		case MAIL:
			return Utils.isRegexValid(text , "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
		case NUMBER:
			// Commas become dots, so "3,5" parses as 3.5, while "1,2,3" becomes "1.2.3", throws,
			// and fails the check.
			String convertedText = text.replace(",", ".");
			try {
				Float.parseFloat(convertedText);
			} catch (Exception e) {
				return false;
			}
			return true;

		case PHONE:
			// Allows only digits, spaces and the listed symbols; for example "+33 (1) 23-45"
			// passes, while any letter makes it fail.
			return Utils.isRegexValid(text,"^[0-9,. \\-()+*#]+$");
		case WEBSITE:
			// The text must contain an http or https scheme followed by "://", or a "www" prefix;
			// each letter is matched in either case.
			return Utils.isRegexValid(text,
					"(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*");
		default:
			break;
		}

		return true;
	}

	@Override
	public String getFieldData() {
		switch (mFieldType) {
			case NUMBER:
				// Applies the same comma-to-dot change as validation, so an entry of "3,5" is sent
				// as "3.5".
				return formatToJson(mBasicEditText.getText().toString().replace(",", "."));
			default:
				return formatToJson(mBasicEditText.getText().toString());
		}
	}

	public EditText getBasicEditText() {
		return mBasicEditText;
	}

	@Override
	public void animateFieldError() {
		setErrorState();
		processErrorTranslateAnimationWithView(mBasicEditText);
		
		// The Handler is bound to the calling thread's looper, so setNormalState runs on that
		// thread 2500 ms later.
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
		mBasicEditText.setText("");
	}

	private void setErrorState() {
		// The error background is built without a border color, unlike the normal background
		// rebuilt in setNormalState.
		mBasicEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
		// The labels exist only when initField created them, hence the null checks.
		if (mTopPlaceHolder != null) {
			mTopPlaceHolder.setTextColor(Color.RED);
		}
		
		if (mInstructionsTextView != null) {
			mInstructionsTextView.setTextColor(Color.RED);
		}
	}
	
	private void setNormalState() {
		mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
		if (mTopPlaceHolder != null) {
			mTopPlaceHolder.setTextColor(mFieldTextColor);
		}
		
		if (mInstructionsTextView != null) {
			mInstructionsTextView.setTextColor(mFieldSubtitleColor);
		}
	}
	
	private String formatToJson(String data) {
		data = cleanQuotes(data);
		return "\"" + mId + "\":\"" +data + "\"";
	}

	public void setText(String text) {
		mBasicEditText.setText(text);
	}

	public void setChildId(int childId) {
		// initField uses the stored value; if the edit text already exists, its id is updated
		// right away.
		this.childId = (childId + 1);
		if (mBasicEditText != null) {
			mBasicEditText.setId(childId);
		}
	}
}
