/*
 * A decimal price input with a currency glyph and a currency code beside it. initField, which must
 * follow the constructors' inflation and come before other calls, styles the edit text and labels
 * from the inherited field settings, fills the glyph and code from Settings, and shows the
 * placeholder either above the box or as its hint. isFieldFilled and isRegexOK check that the text
 * is non-empty and parses as a float after a comma-to-dot swap. animateFieldError briefly marks
 * the field red, and getFieldData returns the raw text as a JSON key/value fragment.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBFieldPrice extends GBFieldCommon {

    private EditText mBasicEditText;
    private TextView mInstructionsTextView;
    private TextView mTopPlaceHolder;
    private LinearLayout mPriceContainer;

    public GBFieldPrice(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    public GBFieldPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_price, this, true);
    }

    @Override
    public void initField(String sectionId, String fieldId) {
        super.initField(sectionId, fieldId);
        mPriceContainer = (LinearLayout) findViewById(R.id.form_field_price_container);
        mPriceContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        mBasicEditText = (EditText) findViewById(R.id.form_field_price_edittext);
        mBasicEditText.setTextSize(mFieldTextSize);
        mBasicEditText.setTextColor(mFieldInsideTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        // The number keyboard allows a decimal separator, which may be a comma in some locales.
        // isRegexOK accepts both.
        mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mBasicEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        TextView placeHolder = (TextView) findViewById(R.id.form_field_price_glyph);
        placeHolder.setTextSize(mFieldSubtitleSize);
        placeHolder.setTextColor(mFieldSubtitleColor);
        placeHolder.setTypeface(mFieldSubtitleTypeface);


        TextView tvCurrencyCode = (TextView)findViewById(R.id.form_field_price_code);
        tvCurrencyCode.setTextSize(mFieldSubtitleSize);
        tvCurrencyCode.setTextColor(mFieldSubtitleColor);
        tvCurrencyCode.setTypeface(mFieldSubtitleTypeface);

        // In RTL the glyph and code views swap their contents
        if(mIsRtl){
            placeHolder.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(sectionId, fieldId));
            // Fresh params replace the ones from the layout file, so the glyph gets wrap_content
            // sizing and only a right margin of forms_padding.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin=(int)getContext().getResources().getDimension(R.dimen.forms_padding);
            placeHolder.setLayoutParams(layoutParams);

            tvCurrencyCode.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(sectionId, fieldId));
        }
        else{
            placeHolder.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(sectionId, fieldId));
            tvCurrencyCode.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(sectionId, fieldId));
        }

        // When the placeholder goes on top, the edit text gets no hint. In the hint case
        // mTopPlaceHolder stays null, hence the null checks in the state methods.
        if (Settings.getGbsettingsSectionsFieldsPlaceholderontop(sectionId, fieldId)) {
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId,
                    mIsRequired));
            mTopPlaceHolder.setVisibility(View.VISIBLE);

            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mTopPlaceHolder.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        } else mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));

        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(View.VISIBLE);

            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mInstructionsTextView.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }
    }

    @Override
    protected boolean isRegexOK() {
        try {
            // A comma becomes a dot before parsing, so "12,50" becomes "12.50" and passes.
            // "1,234.5" becomes "1.234.5" and fails. Empty text also throws and fails. parseFloat
            // trims surrounding whitespace.
            Float.parseFloat(mBasicEditText.getText().toString().replace(",", "."));
        } catch (Exception e) {
            /*If the text can't be parsed to a float, we return false*/
            return false;
        }
        return true;
    }

    @Override
    protected boolean isFieldFilled() {
        // Only checks that text is present. Whether it is a number is left to isRegexOK.
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override
    public void animateFieldError() {
        setErrorState();
        processErrorTranslateAnimationWithView(mBasicEditText);
        // Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
        // After 2500 ms the normal background and label colors return.
        new Handler().postDelayed(new Runnable() {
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
        // The error background is built without the border color. setNormalState rebuilds the
        // normal background with mFieldBorderColor.
        mBasicEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
        if (mTopPlaceHolder != null) mTopPlaceHolder.setTextColor(Color.RED);
        if (mInstructionsTextView != null) mInstructionsTextView.setTextColor(Color.RED);
    }

    private void setNormalState() {
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        if (mTopPlaceHolder != null) mTopPlaceHolder.setTextColor(mFieldTextColor);
        if (mInstructionsTextView != null) mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    @Override
    public String getFieldData() {
        // The text is sent as typed, with no comma-to-dot conversion.
        return formatToJson(mBasicEditText.getText().toString());
    }

    private String formatToJson(String value) {
        // There is no cleanQuotes step here, so the value is inserted unchanged. For example, mId
        // "price" and text "12,50" give "price":"12,50".
        return "\"" + mId + "\":\"" + value + "\"";
    }
}
