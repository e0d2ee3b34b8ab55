/*
 * Builds a single-choice form field: initField reads the section and field settings, then fills
 * the inflated RadioGroup with one RadioButton per configured choice, optionally shuffled, using a
 * circle drawing that changes with the checked state as the indicator. The checked button's label
 * is what getFieldData sends as an "id":"text" pair, and isFieldFilled reports whether any button
 * is checked. initField must run before the other methods, because mRadioGroup and the option
 * style fields are only assigned there. animateFieldError turns the placeholder and instructions
 * red and restores their colors after 2.5 seconds, and cleanField resets the selection to the
 * optional default.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBFieldRadio extends GBFieldCommon {

    private RadioGroup mRadioGroup;
    private TextView mTopPlaceHolder;
    private TextView mInstructionsTextView;
    /**
     * Style for the choice labels, resolved per field with the section-wide text font as fallback,
     * and set in initField before any button copies it.
     */
    private int mFieldOptionTextColor;
    private int mFieldOptionTextSize;
    private Typeface mFieldOptionTextTypeface;
    /**
     * Button preselected from the default-choice setting; it stays null for required fields or
     * when no choice index matches, and cleanField checks it again.
     */
    private RadioButton mDefaultRadioButton;

    public GBFieldRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_radio, this, true);
    }

    public GBFieldRadio(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_radio, this, true);
    }

    public GBFieldRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_radio, this, true);
    }

    public void initField(String sectionId, String fieldId)
    {
        // The common setup runs first because the code below reads inherited fields such as
        // mIsRtl, mIsRequired and mFieldTextSize.
        super.initField(sectionId, fieldId);
        mFieldOptionTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(sectionId,fieldId,Settings.getGbsettingsSectionsTextfontColor(sectionId));
        mFieldOptionTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(sectionId,fieldId,Settings.getGbsettingsSectionsTextfontSize(sectionId));
        mFieldOptionTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(sectionId, fieldId, Settings.getGbsettingsSectionsTextfontUrl(sectionId)));

        mRadioGroup = ((RadioGroup)findViewById(R.id.form_field_radiogroup));
        mRadioGroup.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        // Buttons are generated only after the three option style fields above are set, since each
        // new button takes its text size, color and typeface from them.
        generateRadioButtons(sectionId, fieldId);

        // The top label is shown only when the placeholder setting is a valid string; otherwise
        // mTopPlaceHolder stays null, which setErrorState and setNormalState check for.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired)))
        {
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            mTopPlaceHolder.setVisibility(VISIBLE);

            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mTopPlaceHolder.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }

        if (Utils.isStringValid(mInstructions))
        {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(VISIBLE);

            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mInstructionsTextView.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }
        else
        {
            // Without instructions the hint view is collapsed to zero height and zero bottom
            // margin so it takes no space; the cast requires its parent to be a RelativeLayout.
            TextView hintTextView = (TextView) findViewById(R.id.form_field_instructions);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hintTextView.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            hintTextView.setLayoutParams(params);
            hintTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }
    }

    private void generateRadioButtons(String sectionId, String fieldId)
    {
        // The indicator grows with the label: a field text size of 16 gives 26dp, which is then
        // converted to pixels.
        int radioDimension = UiUtils.convertDpToPixel(mFieldTextSize + 10 ,getContext());
        String[] choiceList = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);
        int defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(sectionId, fieldId);
        int spacingInPixel = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // Used so that only the first button added gets no top margin, putting the spacing between
        // buttons rather than above the first one.
        boolean mFirstTime = true;

        // Shuffling a list of indices instead of the choices keeps radioPos equal to the original
        // choice index. For 3 choices, [0,1,2] may become [2,0,1], and position 2 still shows
        // choiceList[2] and still matches a default choice of 2.
        List<Integer> radioPositionsList = new ArrayList<Integer>(choiceList.length);
        for(int i = 0; i < choiceList.length ; i++)
        {
            radioPositionsList.add(i);
        }
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, fieldId))
        {
            Collections.shuffle(radioPositionsList);
        }

        for(int radioPos : radioPositionsList)
        {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(choiceList[radioPos]);
            // In RTL the standard indicator is removed and the circle is set as the relative end
            // compound drawable, separated from the text by the common padding.
            if (mIsRtl)
            {
                radioButton.setButtonDrawable(null);
                Drawable radioDrawable = createRadioDrawable(getContext(), Settings.getGbsettingsSectionsFieldoncolor(sectionId), Settings.getGbsettingsSectionsFieldoffcolor(sectionId), radioDimension);
                radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, radioDrawable, null);
                radioButton.setCompoundDrawablePadding(spacingInPixel);
            }
            else
            {
                // In LTR the circle replaces the standard indicator, and the left padding keeps
                // the label away from it.
                radioButton.setButtonDrawable(createRadioDrawable(getContext(), Settings.getGbsettingsSectionsFieldoncolor(sectionId), Settings.getGbsettingsSectionsFieldoffcolor(sectionId), radioDimension));
                radioButton.setPadding(spacingInPixel, 0, 0, 0);
            }
            radioButton.setTextSize(mFieldOptionTextSize);
            radioButton.setTextColor(mFieldOptionTextColor);
            radioButton.setTypeface(mFieldOptionTextTypeface);
            radioButton.setBackgroundColor(Color.TRANSPARENT);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            if (!mFirstTime)
            {
                layoutParams.topMargin = spacingInPixel;
            }
            radioButton.setLayoutParams(layoutParams);

            mRadioGroup.addView(radioButton);

            // A default is preselected only for optional fields, so a required field starts with
            // nothing checked.
            if (!mIsRequired && defaultChoice == radioPos)
            {
                radioButton.setChecked(true);
                mDefaultRadioButton = radioButton;
            }
            mFirstTime = false;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        // RadioGroup returns -1 when nothing is checked, so this becomes true once any choice is
        // checked, including a preselected default.
        if (mRadioGroup.getCheckedRadioButtonId() != -1)
            return true;

        return false;
    }

    @Override
    protected boolean isRegexOK() {
        // There is no typed text to match, so every selection passes the pattern check.
        return true;
    }

    /**
     * Checked look: a 3dp ring in couleurCadre layered over a filled shape of the same size whose
     * 12dp transparent stroke pulls the visible fill inside the ring. Both are RECTANGLE shapes
     * with a 20dp corner radius, which looks round while radioDimension is at most 40dp.
     */
    private LayerDrawable createFieldRadioOnStateDrawable(Context context, int couleurCadre, int radioDimension)
    {
        GradientDrawable externalCirleDrawable = new GradientDrawable();
        externalCirleDrawable.setShape(GradientDrawable.RECTANGLE);
        externalCirleDrawable.setCornerRadius(UiUtils.convertDpToPixel(20, context));
        externalCirleDrawable.setStroke(UiUtils.convertDpToPixel(3, context), couleurCadre);
        externalCirleDrawable.setColor(Color.TRANSPARENT);
        externalCirleDrawable.setSize(radioDimension, radioDimension);

        GradientDrawable innerCirleDrawable= new GradientDrawable();
        innerCirleDrawable.setShape(GradientDrawable.RECTANGLE);
        innerCirleDrawable.setCornerRadius(UiUtils.convertDpToPixel(20, context));
        innerCirleDrawable.setStroke(UiUtils.convertDpToPixel(12, context), Color.TRANSPARENT);
        innerCirleDrawable.setColor(couleurCadre);
        innerCirleDrawable.setSize(radioDimension, radioDimension);

        Drawable[] layers = new Drawable[2];
        layers[0] = externalCirleDrawable;
        layers[1] = innerCirleDrawable;

        return new LayerDrawable(layers);
    }

    /**
     * Unchecked look: only a thinner 2dp ring with a transparent center.
     */
    private GradientDrawable createFieldRadioOffStateDrawable(Context context, int couleurCadre, int radioDimension)
    {
        GradientDrawable externalCirleDrawable = new GradientDrawable();
        externalCirleDrawable.setShape(GradientDrawable.RECTANGLE);
        externalCirleDrawable.setCornerRadius(UiUtils.convertDpToPixel(20, context));
        externalCirleDrawable.setStroke(UiUtils.convertDpToPixel(2, context), couleurCadre);
        externalCirleDrawable.setColor(Color.TRANSPARENT);
        externalCirleDrawable.setSize(radioDimension, radioDimension);

        return externalCirleDrawable;
    }

    /**
     * The checked state draws both layers in couleurCadre, the field on color, while the unchecked
     * ring uses couleurInterne, the field off color.
     */
    private StateListDrawable createRadioDrawable(Context context, int couleurCadre, int couleurInterne, int radioDimension)
    {
        StateListDrawable selector = new StateListDrawable();

        LayerDrawable stateOnDrawable = createFieldRadioOnStateDrawable(context, couleurCadre, radioDimension);
        selector.addState(new int[] {android.R.attr.state_checked}, stateOnDrawable);

        GradientDrawable stateOffDrawable = createFieldRadioOffStateDrawable(context, couleurInterne, radioDimension);
        // The empty state set matches every state, so it has to be added after the checked entry:
        // StateListDrawable uses the first match, and the checked look would otherwise never
        // appear.
        selector.addState(new int[] {}, stateOffDrawable);

        return selector;
    }

    /**
     * Marks the labels red and shakes the whole field, then restores the normal colors after 2500
     * ms on the calling thread's looper; each call schedules its own reset.
     */
    public void animateFieldError()
    {
        setErrorState();
        processErrorTranslateAnimationWithView(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    public void cleanField()
    {
        // Every field is cleared, then an optional field gets its preselected default back
        // after a reset.
        mRadioGroup.clearCheck();
        if (mDefaultRadioButton != null)
        {
            mDefaultRadioButton.setChecked(true);
        }
    }

    /**
     * Only the labels that initField made visible are recolored; the choice texts keep
     * mFieldOptionTextColor.
     */
    private void setErrorState()
    {
        if (mTopPlaceHolder != null)
        {
            mTopPlaceHolder.setTextColor(Color.RED);
        }
        if (mInstructionsTextView != null)
        {
            mInstructionsTextView.setTextColor(Color.RED);
        }
    }

    /**
     * Restores the colors initField applied: the field text color for the placeholder and the
     * subtitle color for the instructions.
     */
    private void setNormalState()
    {
        if (mTopPlaceHolder != null)
        {
            mTopPlaceHolder.setTextColor(mFieldTextColor);
        }
        if (mInstructionsTextView != null)
        {
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
        }
    }

    private String formatToJson(String string)
    {
        String stringReturn;

        // The label goes through cleanQuotes before it is wrapped, so choice Yes in field q1 gives
        // "q1":"Yes".
        stringReturn = cleanQuotes(string);
        stringReturn = "\"" + mId + "\":\"" + stringReturn + "\"";

        return stringReturn;
    }

    public String getFieldData()
    {
        // Children are scanned in display order, which may be shuffled, and the label text of the
        // first checked button is sent rather than its index.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            if (((RadioButton)mRadioGroup.getChildAt(i)).isChecked())
                return formatToJson(((RadioButton)mRadioGroup.getChildAt(i)).getText().toString());
        }
        // No choice checked: the field is sent empty, "id":"" (the form joins every field's data with ",").
        return formatToJson("");
    }
}
