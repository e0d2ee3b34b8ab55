/*
 * Base for profile field views: a full-width, wrap-content row that loads a field's id, type,
 * required flag, name, visibility state and styling from the section settings. Subclasses must
 * call initField before anything else. They supply reading, writing and validation through the
 * abstract methods, which the base combines into isFieldReadyToBeSent and getFieldDataAsJson for
 * sending. processErrorTranslateAnimationWithView gives subclasses a shared shake for their error
 * display.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import org.json.JSONObject;

public abstract class GBProfileFieldCommon extends RelativeLayout {
	
	private static final String TAG = GBProfileFieldCommon.class.getSimpleName();

	/**
	 * UNKNOWN until initField reads the configured type.
	 */
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	/**
	 * Raw type text from the settings, sent as the JSON type instead of the enum.
	 */
	protected String mFieldTypeString;
	protected String mId;
	protected String mName;
	/**
	 * PUBLIC until initField loads the configured state.
	 */
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
	protected boolean mIsRequired;
	
	// field informations
	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;
	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;
	protected int mFieldBorderColor;

	
	public GBProfileFieldCommon(Context context) {
		super(context);	
		// Wrap content height because fields such as the description can wrap to several lines
		// and the layout must increase its height accordingly
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Top padding only, from the profile infos padding dimension. Every constructor repeats
		// these two steps, so all creation paths produce the same row.
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	/**
	 * Reads every setting for the field at fieldIndex in sectionId and copies the style values;
	 * uiParemeters must be non-null because its fields are read directly.
	 */
	public void initField(String sectionId, int fieldIndex, boolean editMode, GBProfileFieldBaseUIParemeters uiParemeters) {
		mId = Settings.getGbsettingsSectionsFieldsId(sectionId, fieldIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, fieldIndex);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);

		// setup UI parameters
		mFieldEntitledColor = uiParemeters.mFieldEntitledColor;
		mFieldEntitledSize = uiParemeters.mFieldEntitledSize;
		mFieldEntitledTypeface = uiParemeters.mFieldEntitledTypeface;
		mFieldInfosColor = uiParemeters.mFieldInfosColor;
		mFieldInfosSize = uiParemeters.mFieldInfosSize;
		mFieldInfosTypeface = uiParemeters.mFieldInfosTypeface;
		// 0 counts as unset and becomes light grey, so a fully transparent border cannot be
		// requested.
		mFieldBorderColor = uiParemeters.mFieldBorderColor == 0 ? Color.parseColor("#DDDDDD") : uiParemeters.mFieldBorderColor;

		// The raw configured name, without the required marker or the fallback label that
		// GBProfileFieldBasic may show.
		mName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
		mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, fieldIndex);
	}

	public String getFieldId() {
		return mId;
	}
	
	public SettingsConstants.ProfileFieldType getFieldType() {
		return mFieldType;
	}

	/**
	 * Builds an object with type, value and name keys; org.json drops a key whose value is null,
	 * and any failure is logged and the partly filled object returned.
	 */
	public JSONObject getFieldDataAsJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("type", mFieldTypeString);
			json.put("value", getFieldDataAsSimpleString());
			json.put("name", mName);
		} catch (Exception ex) {
			GBLog.e(TAG, "error on building field data json");
		}
		
		return json;
	}
	
	/**
	 * Filled fields must pass isRegexOK, and empty ones are ready only when not required. For
	 * example, an empty optional email is ready, but a filled "abc" email is not, even when
	 * optional.
	 */
	public boolean isFieldReadyToBeSent() {

		if (isFieldFilled())
			return isRegexOK();

		return !mIsRequired;
	}

	protected void processErrorTranslateAnimationWithView(View viewToAnimate) {
		// The shake moves by +1, -2, +2, -2 and +1 times this 40 dp offset, which sums to zero. It
		// runs as five 100 ms steps started 100 ms apart, so it lasts 500 ms.
		final int animationOffset = (UiUtils.convertDpToPixel(40, getContext()));
		
		// true makes the child animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);

		TranslateAnimation animation = new TranslateAnimation(0f, animationOffset, 0f, 0f);
		animation.setDuration(100);
		animationSet.addAnimation(animation);

		animation = new TranslateAnimation(0f, -animationOffset * 2, 0f, 0f);
		animation.setDuration(100);
		animation.setStartOffset(100);
		animationSet.addAnimation(animation);

		animation = new TranslateAnimation(0f, animationOffset * 2, 0f, 0f);
		animation.setDuration(100);
		animation.setStartOffset(200);
		animationSet.addAnimation(animation);

		animation = new TranslateAnimation(0f, -animationOffset * 2, 0f, 0f);
		animation.setDuration(100);
		animation.setStartOffset(300);
		animationSet.addAnimation(animation);

		animation = new TranslateAnimation(0f, animationOffset, 0f, 0f);
		animation.setDuration(100);
		animation.setStartOffset(400);
		animationSet.addAnimation(animation);

		viewToAnimate.startAnimation(animationSet);
	}

	public SettingsConstants.ProfileFieldState getFieldState() {
		return mFieldState;
	}

	// methods to be implemented
	
	abstract protected boolean isRegexOK();
	
	abstract protected boolean isFieldFilled();
	
	abstract public void animateFieldError();
	
	abstract public String getFieldDataAsSimpleString();
	
	abstract public void initFieldWithData(String stringData, boolean editMode);

    /**
     * Side of the edit box for GBProfileFieldBasic.setIcon, where LEFT and RIGHT are mirrored for
     * right-to-left sections.
     */
    public enum IconPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

}
