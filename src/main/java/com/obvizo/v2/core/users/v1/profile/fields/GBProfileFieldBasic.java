/*
 * Shows one profile field either as a read-only label and value or as an editable box, chosen by
 * the edit flag passed to initField. initField first lets the base class load the field's type,
 * required flag and styling from the section settings. It then inflates a layout, styles its views
 * and, in edit mode, applies per-type input rules through setEditTextInput. Values come in through
 * initFieldWithData and go out through getFieldDataAsSimpleString. isRegexOK and isFieldFilled
 * feed the base class's send check, and animateFieldError shows a failed check; the field type
 * held by the base class drives every per-type choice.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class GBProfileFieldBasic extends GBProfileFieldCommon {

	/**
	 * Label shown beside the value in display mode; the edit-mode branches never touch it.
	 */
	private TextView mEndtitle;
	/**
	 * Holds the value in display mode but the label above the box in edit mode, so its text and
	 * meaning depend on the mode passed to initField.
	 */
	protected TextView mInfoTextView;
	/**
	 * Editable value box, used for reading and validating input; only the edit-mode setup styles
	 * it.
	 */
	protected EditText mInfoEditText;


	public GBProfileFieldBasic(Context context) {
		super(context);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("RtlHardcoded")
    @Override
	public void initField(String sectionId, int fieldIndex, boolean editMode, GBProfileFieldBaseUIParemeters uiParemeters) {
		// Must run first: it sets mFieldType, mIsRequired and the style fields that the layout
		// choice and the styling below read.
		super.initField(sectionId, fieldIndex, editMode, uiParemeters);
		
		// Get and inflate the correct layout
		if (mFieldType == SettingsConstants.ProfileFieldType.PARAGRAPH && editMode)
			LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic_editmode_paragraph, this, true);
		else
			LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_basic_editmode : R.layout.profile_field_basic, this, true);
		
		// All three lookups run in both modes, so an id absent from the inflated layout leaves
		// that field null; mEndtitle is only read later in display mode.
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		mInfoEditText =(EditText) findViewById(R.id.profile_field_infos_title_edittext);

        if (editMode){
            // 45 dp minimum height for edit rows; setEditTextInput, called further down, resets it
            // to 0 for paragraphs, so that call must stay after this one.
            setMinimumHeight(UiUtils.convertDpToPixel(45, getContext()));
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);
            mInfoTextView.setTextColor(mFieldInfosColor);

            // The configured name wins; an invalid one falls back to a built-in label for name,
            // description or location types and to an empty string for any other type.
            String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
            if (!Utils.isStringValid(fieldName)){
                fieldName = getSpecificName();
            }
            // Required fields get a trailing asterisk, e.g. a required field named Email shows
            // "Email *". The marker is display only; mName in the base class keeps the raw
            // configured name for the JSON.
            fieldName = mIsRequired ? fieldName + " *" : fieldName;
            mInfoTextView.setText(fieldName);

            // Same background that setNormalState restores after an error.
            mInfoEditText.setBackground(FormFactory.createFieldBackground(getContext(), Color.WHITE, mFieldBorderColor, false));

            mInfoEditText.setTextSize(mFieldInfosSize);
            mInfoEditText.setTypeface(mFieldInfosTypeface);
            mInfoEditText.setTextColor(Color.parseColor("#333333"));

            setEditTextInput();
        } else {
            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);

            // Display mode shows the label without the required marker; as in edit mode, the
            // fallback changes only the label, not mName.
            String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
            if (!Utils.isStringValid(fieldName)){
                fieldName = getSpecificName();
            }
            mEndtitle.setText(fieldName);

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            // The separator color comes from the profile section's settings, not from sectionId.
            findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));

            setGravity(RelativeLayout.CENTER_VERTICAL);

            // Link values become tappable in display mode; the text is read at tap time, so the
            // link follows later initFieldWithData calls.
            if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK){
                mInfoTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
                    }
                });
            }
        }

        // Runs last because it adjusts gravity and layout rules on the views that both branches
        // above have set up.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), editMode);
	}


	/**
	 * Applies per-type input rules to the edit box and is only called from the edit-mode branch of
	 * initField. Types not listed keep what the inflated layout defines, and TEXT only gets forced
	 * onto one line.
	 */
	private void setEditTextInput(){
        switch (mFieldType) {
            case TEXT:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case NAME:
                // setInputType replaces the whole flag set, so the class flag is given with the
                // variation.
                mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case NUMBER:
                // The decimal and signed flags allow a point and a minus sign; a comma typed
                // anyway is still accepted by isRegexOK, which swaps commas for dots.
                mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PHONE:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case MAIL:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case EXTERNAL_LINK:
                // Only a hint; the URL itself is checked in isRegexOK.
                mInfoEditText.setHint("https://");
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PARAGRAPH:
                mInfoEditText.setSingleLine(false);
                // With no enter action, the Enter key inserts a new line instead of triggering an
                // IME action.
                mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mInfoEditText.setMinLines(2);
                mInfoEditText.setMaxLines(6);
                // While the box has focus it asks its parent not to intercept touches, so dragging
                // scrolls the box's own lines rather than an enclosing scroll view; returning
                // false leaves normal EditText handling such as cursor placement in place.
                mInfoEditText.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        if (mInfoEditText.hasFocus()) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_SCROLL:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    return true;
                            }
                        }
                        return false;
                    }
                });
                // Text starts at the top of the multi-line box.
                mInfoEditText.setGravity(Gravity.TOP);
                // Cancels the 45 dp minimum set in initField, so the row height follows the 2 to 6
                // line box.
                setMinimumHeight(0);
                break;
            case DESCRIPTION:
                // Multi-line like PARAGRAPH, but it keeps the default IME options and gravity and
                // the 45 dp minimum height.
                mInfoEditText.setSingleLine(false);
                mInfoEditText.setMinLines(2);
                mInfoEditText.setMaxLines(6);
                // Same focus-based touch handling as the PARAGRAPH case.
                mInfoEditText.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        if (mInfoEditText.hasFocus()) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_SCROLL:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    return true;
                            }
                        }
                        return false;
                    }
                });

                break;
            default:
                break;
        }
    }



    /**
     * Puts a tinted icon inside the edit box on the given side; call it after initField, which
     * assigns mInfoEditText.
     */
    public void setIcon(final int iconResId, int iconColor, boolean isRtl, IconPosition position) {

        Resources res = getResources();
        int iconWidth = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_w);
        int iconHeight =  res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        Drawable icon = UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(iconResId), iconColor);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to the
        // small button icon size.
        icon.setBounds(0, 0, iconWidth, iconHeight);

        switch (position) {
            case LEFT:
                // Absolute left and right slots are used, so sides are mirrored by hand: LEFT in a
                // right-to-left section lands in the right slot, and RIGHT in the left slot.
                mInfoEditText.setCompoundDrawables(isRtl ? null : icon, null, isRtl ? icon : null, null);
                break;
            case TOP:
                // TOP and BOTTOM ignore isRtl.
                mInfoEditText.setCompoundDrawables(null, icon, null, null);
                break;
            case RIGHT:
                mInfoEditText.setCompoundDrawables(isRtl ? icon : null, null, isRtl ? null : icon, null);
                break;
            case BOTTOM:
                mInfoEditText.setCompoundDrawables(null, null, null, icon);
                break;
        }

    }

    /**
     * Checks the entered text against the rule for its type, and types not listed always pass; the
     * base class calls this only for filled fields.
     */
    @Override
	protected boolean isRegexOK() {
		String fieldValue = mInfoEditText.getText().toString();
		boolean regexOk = true;

        switch (mFieldType) {
		case PHONE:
			// One or more digits, commas, dots, spaces, hyphens, parentheses, plus, star or hash
			// signs, e.g. "+33 (0)1 23-45" passes and "12a" fails.
			regexOk = Utils.isRegexValid(fieldValue, "^[0-9,. \\-()+*#]+$");
			break;
		case MAIL:
			// The local part may not start with a dot, and after the @ comes a domain ending in a
			// suffix of 2 to 10 letters.
			regexOk = Utils.isRegexValid(fieldValue, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
			break;
		case NUMBER:
			// A comma is taken as the decimal separator: "3,5" becomes "3.5" and parses, while
			// "1,000.5" becomes "1.000.5" and fails. Float.parseFloat also accepts forms such as
			// "1e3".
			String tempNumber = fieldValue.replace(",", ".");	
			try {
				Float.parseFloat(tempNumber);
			} catch (Exception ex) {
				regexOk = false;
			}
			break;
		case EXTERNAL_LINK:
            // Needs non-null text that URLUtil.isValidUrl accepts.
            regexOk = Utils.isStringNonNull(fieldValue) && URLUtil.isValidUrl(fieldValue);
            break;
        default:
			break;
		}
		
		return regexOk;
	}
	
	@Override
	protected boolean isFieldFilled() {
		// Filled is decided by Utils.isStringValid on the text as typed; isFieldReadyToBeSent uses
		// it to choose between validating the value and checking the required flag.
		return Utils.isStringValid(mInfoEditText.getText().toString());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void animateFieldError() {
		setErrorState();
        processErrorTranslateAnimationWithView(mInfoEditText);
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);

		switch (mFieldType) {
		case EXTERNAL_LINK:
			Toast.makeText(getContext(), Languages.getInvalidUrl(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}

    /**
     * The error and normal states swap the edit box background and the label color; the null
     * checks let both run when the label view was not found.
     */
    private void setErrorState(){
        mInfoEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), Color.WHITE, false));
        if (mInfoTextView != null){
            mInfoTextView.setTextColor(Color.RED);
        }
    }

    private void setNormalState(){
        mInfoEditText.setBackground(FormFactory.createFieldBackground(getContext(), Color.WHITE, mFieldBorderColor, false));
        if (mInfoTextView != null){
            mInfoTextView.setTextColor(mFieldInfosColor);
        }
    }


    @Override
	public String getFieldDataAsSimpleString() {
		// Numbers come back with commas changed to dots, e.g. "3,5" becomes "3.5", matching what
		// isRegexOK parsed; other types return the text as typed.
		String value = "";

        switch (mFieldType) {
		case NUMBER:
			value = mInfoEditText.getText().toString().replace(",", ".");
			break;
		default:
			value = mInfoEditText.getText().toString();
			break;
		}
		
		return value;
	}

	@Override
	public void initFieldWithData(String dataValue, boolean editMode) {
		if (editMode && mInfoEditText != null)
			mInfoEditText.setText(dataValue);
		else if (mInfoTextView != null)
			mInfoTextView.setText(dataValue);
	}
	
	/**
	 * Fallback label for fields without a configured name: NAME, DESCRIPTION and LOCATION get
	 * localized titles, and any other type gets an empty string.
	 */
	public String getSpecificName(){
		String specificName = "";
		
		switch (mFieldType) {
		case NAME:
			specificName = Languages.getName();
			break;
		case DESCRIPTION:
			specificName = Languages.getEventDescriptionTitle();
			break;
		case LOCATION:
			specificName = Languages.getLocation();
			break;
		}
		
		return specificName;
	}

    /**
     * Edit mode aligns the label and box text by gravity; display mode pins the value view to the
     * parent's start or end edge and aligns the label text.
     */
    private void setupLayoutDirection(boolean isRTL, boolean editMode){
        if (editMode){
            mInfoTextView.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
            mInfoEditText.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
        } else {
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) mInfoTextView.getLayoutParams();
            textViewParams.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
            mInfoTextView.setLayoutParams(textViewParams);

            mEndtitle.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
        }
    }
	
}
