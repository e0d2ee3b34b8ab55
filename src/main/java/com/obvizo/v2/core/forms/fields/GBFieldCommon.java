/*
 * Base view for every form field: in each constructor it spans the parent's width with a 15dp top
 * padding, and initField loads the field's styling, required flag and instructions from Settings
 * by section and field id. Subclasses must call super.initField before reading any style field,
 * because every one of those fields is filled only there. isFieldReadyToBeSent combines the two
 * protected checks that subclasses implement. processErrorTranslateAnimationWithView gives
 * subclasses a shared horizontal shake that they can use to flag an error.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

public abstract class GBFieldCommon extends LinearLayout {

    /**
     * Read in initField; when false, an empty field still counts as ready to be sent.
     */
    protected boolean mIsRequired;
    protected String  mId;
    protected String  mInstructions;
    /**
     * Stays UNKNOWN until initField reads the configured type.
     */
    protected FormsFieldType mFieldType = FormsFieldType.UNKNOWN;

    protected int     mFieldBackgroundColor;
    protected int     mFieldBorderColor;
    protected boolean mIsFieldRounded;
    protected int     mFieldTextColor;
    /**
     * Colour for text drawn inside the field box, derived from mFieldTextColor in initField.
     */
    protected int     mFieldInsideTextColor;
    protected int     mFieldSubtitleColor;
    protected int     mFieldTextSize;
    protected int     mFieldSubtitleSize;
    protected Typeface mFieldTextTypeface;
    protected Typeface mFieldSubtitleTypeface;
    protected boolean  mIsRtl;

    public GBFieldCommon(Context context) {
        super(context);

        // Set in all three constructors, so a field inflated from XML gets the same width and 15dp
        // spacing as one created in code.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15f, context), 0, 0);
    }

    public GBFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15f, context), 0, 0);
    }

    public GBFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15f, context), 0, 0);
    }

    /**
     * Puts a backslash before each double quote so the value can sit inside a hand-built JSON
     * string, e.g. say "hi" becomes say \"hi\". Input that fails Utils.isStringValid comes back
     * unchanged.
     */
    protected String cleanQuotes(String str) {
        String returnedString = str;
        if (Utils.isStringValid(returnedString)) {
            returnedString = returnedString.replace("\"", "\\\"");
        }

        return returnedString;
    }

    /**
     * Every value is looked up by the same section and field id pair; subclass overrides call this
     * first and then style their own views from these fields.
     */
    public void initField(String sectionId, String fieldId) {
        mId = fieldId;
        mFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(sectionId, fieldId);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(sectionId, fieldId);
        mFieldTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId, fieldId);
        // A white configured text colour is replaced by gray for text inside the field; any other
        // colour is used unchanged.
        mFieldInsideTextColor = mFieldTextColor == Color.WHITE ? Color.GRAY : mFieldTextColor;
        mFieldTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId, fieldId);
        mFieldTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, fieldId));
        mFieldSubtitleColor = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontColor(sectionId, fieldId);
        mFieldSubtitleSize = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontSize(sectionId, fieldId);
        mFieldSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontUrl(sectionId, fieldId));
        mIsFieldRounded = Settings.getGbsettingsSectionsFieldsFieldrounded(sectionId, fieldId);

        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId);
        mInstructions = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId);
    }

    public String getFieldId() {
        return mId;
    }

    public FormsFieldType getFormsFieldType() {
        return mFieldType;
    }

    /**
     * Filled fields pass only if isRegexOK agrees, and empty fields pass unless required. For
     * example, an empty required field gives false, while an empty optional one gives true without
     * consulting isRegexOK.
     */
    public boolean isFieldReadyToBeSent() {
        boolean isFieldReadyToBeSent = true;

        if (isFieldFilled()) {
            isFieldReadyToBeSent = isRegexOK();

        } else if (mIsRequired) {
            isFieldReadyToBeSent = false;
        }

        return isFieldReadyToBeSent;
    }

    public abstract String getFieldData();
    public abstract void animateFieldError();
    public abstract void cleanField();

    /**
     * isRegexOK is consulted only when isFieldFilled has returned true.
     */
    protected abstract boolean isRegexOK();
    protected abstract boolean isFieldFilled();

    /**
     * Builds five back-to-back 100 ms horizontal translations, 500 ms in all, with targets of +d,
     * −2d, +2d, −2d and +d, where d is 40dp in pixels; these targets sum to zero.
     */
    protected void processErrorTranslateAnimationWithView(View viewToAnimate) {
        // Set up animations.
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation;

        int errorBounceOffset = UiUtils.convertDpToPixel(40, getContext());

        animation = new TranslateAnimation(0, errorBounceOffset, 0, 0);
        animation.setDuration(100);
        animationSet.addAnimation(animation);

        animation = new TranslateAnimation(0, -2 *errorBounceOffset, 0, 0);
        animation.setDuration(100);
        animation.setStartOffset(100);
        animationSet.addAnimation(animation);

        animation = new TranslateAnimation(0, 2 *errorBounceOffset, 0, 0);
        animation.setDuration(100);
        animation.setStartOffset(200);
        animationSet.addAnimation(animation);

        animation = new TranslateAnimation(0, -2 *errorBounceOffset, 0, 0);
        animation.setDuration(100);
        animation.setStartOffset(300);
        animationSet.addAnimation(animation);

        animation = new TranslateAnimation(0, errorBounceOffset, 0, 0);
        animation.setDuration(100);
        animation.setStartOffset(400);
        animationSet.addAnimation(animation);

        // Animate.
        viewToAnimate.startAnimation(animationSet);
    }
}
