/*
 * Dropdown field: a Spinner lists the configured choices after a leading blank entry, with an
 * optional placeholder label and instructions above it. initField must be called first, because it
 * finds the spinner, builds the adapter and styles the labels. Position 0 means nothing has been
 * chosen, so a required field needs a position above 0 to count as filled. On error,
 * animateFieldError turns the labels red, shakes the whole field and restores the colours 2.5
 * seconds later. getFieldData returns an escaped "id":"choice" fragment.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBFieldDropdown extends GBFieldCommon {

    /**
     * These two labels stay null when their text is not configured, which is why setErrorState and
     * setNormalState check them for null.
     */
    private TextView                     mTopPlaceHolder;
    private TextView                     mInstructionsTextView;
    private Spinner                      mSpinner;
    private FormsDrowpdownCustomAdapter  mAdapter;

    public GBFieldDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    public GBFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    public GBFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    @Override
    public void initField(String sectionId, final String fieldId) {
        super.initField(sectionId, fieldId);

        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));

        generateSpinnerElements(sectionId, fieldId);
        // The placeholder label is styled and shown only when its text is non-empty.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
            mTopPlaceHolder = ((TextView) findViewById(R.id.form_field_top_placeholder));
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            mTopPlaceHolder.setVisibility(View.VISIBLE);
            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mTopPlaceHolder.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        }

        // Instructions
        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mInstructionsTextView.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        } else {
            TextView displayText = (TextView) findViewById(R.id.form_field_instructions);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) displayText.getLayoutParams();
            params.height = 0;
            params.bottomMargin = 0;
            displayText.setLayoutParams(params);
        }
    }

    private void generateSpinnerElements(String sectionId, String fieldId) {
        // The choices are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size and add(0, …) on it would throw. The blank entry shifts choices A and B to
        // positions 1 and 2.
        List<String> stringList = new ArrayList<String>(Arrays.asList(Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId)));
        stringList.add(0, "");

        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, stringList, mFieldInsideTextColor, mFieldTextSize, mFieldTextTypeface, true, mIsRtl);
        mSpinner.setAdapter(mAdapter);
        // Starts on the blank entry, so a required field counts as empty until the user picks a
        // choice.
        mSpinner.setSelection(0);
    }

    @Override
    protected boolean isFieldFilled() {
        // An optional field always counts as filled; a required one counts only if something past
        // the blank entry is selected, e.g. position 1 for choice A.
        return !mIsRequired || mSpinner.getSelectedItemPosition() > 0;
    }

    @Override
    protected boolean isRegexOK() {
        //No regex verification is needed for this type of field
        return true;
    }

    @Override
    public void animateFieldError() {
        // The labels turn red before the whole field shakes; after 2500 ms the posted runnable
        // restores the configured colours.
        setErrorState();

        processErrorTranslateAnimationWithView(this);

        // A Handler built with no arguments posts to the calling thread's Looper, so the colours
        // are restored on that same thread.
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
        // Returns to the blank entry, which is the same state a required field starts in.
        mSpinner.setSelection(0);
    }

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

    private String formatToJson(String str) {
        // Quotes in the choice text are escaped; mId is inserted unchanged.
        String escaped = cleanQuotes(str);
        String valueToGive = "\"" + mId + "\"" + ":" + "\"" + escaped + "\"";
        return valueToGive;
    }

    @Override
    public String getFieldData() {
        String data = "";
        // The check skips a spinner with no selection, which reports -1, and an empty adapter; in
        // that case the method returns "" rather than a fragment, while position 0 gives "id":"".
        if (mSpinner.getSelectedItemPosition() >= 0 && mAdapter.getCount() > 0) {
            data = formatToJson(mAdapter.getItem(mSpinner.getSelectedItemPosition()));
        }

        return data;
    }
}
