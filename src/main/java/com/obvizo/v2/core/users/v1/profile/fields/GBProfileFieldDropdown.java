/*
 * Renders one profile field whose value is picked from a configured list of choices, either as an
 * editable spinner or as a read-only label. initField builds the choice list from Settings for the
 * section and field index, inflates the layout for the mode, styles the texts and, in edit mode,
 * fills the spinner through generateSpinnerElements. Stored values are choice indexes written as
 * strings. initFieldWithData turns a stored index into a spinner selection or label text, and
 * getFieldDataAsSimpleString turns the spinner position back into an index. In edit mode a field
 * that Settings marks as not required gets a blank first row, so its spinner positions sit one
 * above the stored indexes.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.common.views.GBSpinner;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBProfileFieldDropdown extends GBProfileFieldCommon {
    private GBSpinner mSpinner;
    private TextView mInfoTextView;
    private TextView mEndtitle;
    private FormsDrowpdownCustomAdapter mAdapter;
    /**
     * Spinner rows in display order: the configured choices, preceded by a blank row for an
     * optional field in edit mode.
     */
    private ArrayList<String> mChoices;
    private String mSectionId;

    public GBProfileFieldDropdown(Context context) {
        super(context);
    }

    public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean isEditMode, GBProfileFieldBaseUIParemeters params) {

        super.initField(sectionId, fieldIndex, isEditMode, params);

        mSectionId = sectionId;
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children.
        final View layout = layoutInflater.inflate(isEditMode ? R.layout.profile_field_dropdown_editmode : R.layout.profile_field_dropdown, this, true);

        mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
        mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

        // The empty-row check below depends on the required flag read here from Settings, not on
        // the inherited mIsRequired.
        final String[] sectionFieldsChoices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, fieldIndex);
        final boolean isRequired = Settings.getGbsettingsSectionsFieldsRequired(mSectionId, fieldIndex);

        mChoices = new ArrayList<String>();

        // Add an empty row for cancel option.
        if (isEditMode && !isRequired)
            mChoices.add("");

        // With no configured choices, the list holds at most the blank row.
        if (sectionFieldsChoices.length > 0) {
            mChoices.addAll(Arrays.asList(sectionFieldsChoices));
        }

        if (isEditMode) {

            // The edit-mode field fills the parent's width and wraps its content height.
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);
            mInfoTextView.setTextColor(mFieldInfosColor);
            final String realFieldName = Settings.getGbsettingsSectionsFieldsName(mSectionId, fieldIndex);
            // A required field's label ends with an asterisk, for example a field named Country
            // shows as "Country *".
            mInfoTextView.setText(mIsRequired ? realFieldName + " *" : realFieldName);

            // The spinner is looked up only in edit mode, so it stays null in read-only mode.
            // initFieldWithData checks for this before selecting.
            mSpinner = ((GBSpinner) findViewById(R.id.profile_field_spinner));
            mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), Color.WHITE, mFieldBorderColor, false));
            // This must run after mChoices is complete, because the adapter is built from its
            // contents.
            generateSpinnerElements();

        } else {

            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);
            mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(mSectionId, fieldIndex));

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            final View separatorView = layout.findViewById(R.id.profile_field_infos_separator);
            // The separator colour comes from the profile section's settings, not from mSectionId.
            separatorView.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
        }

        // This runs last because it needs the text views, and in edit mode the spinner, to be
        // assigned already.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId), isEditMode);
    }

    /**
     * Copies mChoices into a new list and hands it to a dropdown adapter with dark grey text, the
     * infos size and typeface, and the section's RTL flag.
     */
    private void generateSpinnerElements() {

        final List<String> strings = new ArrayList<>();
        for (int i = 0; i < mChoices.size(); i++) {
            strings.add(mChoices.get(i));
        }

        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), R.layout.gb_spinner_dropdown_item, R.id.spinner_item_textview, strings, Color.parseColor("#333333"), mFieldInfosSize,
                mFieldInfosTypeface, true, Settings.getGbsettingsSectionsIsrtl(mSectionId));
        mSpinner.setAdapter(mAdapter);
    }

    /**
     * Always reports the field as filled, so this field never blocks validation.
     */
    @Override
    protected boolean isFieldFilled() {
        return true;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    public void animateFieldError() {
    }

    /**
     * Example for an optional field: spinner position 3 returns "2", and position 0 (the blank
     * row) falls through to "". For a required field, position 3 returns "3". With no selection,
     * position -1 also returns "".
     */
    @Override
    public String getFieldDataAsSimpleString() {
        // Optional field, an empty word is selected -> index 0.
        if (!mIsRequired && mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1) {
            String selectedItem = String.valueOf(mSpinner.getSelectedItemPosition() - 1);
            selectedItem = formatToJson(selectedItem);
            return selectedItem;

        } else if (mIsRequired && mSpinner.getSelectedItemPosition() > -1 && mAdapter.getCount() > 0) {
            String selectedItem = String.valueOf(mSpinner.getSelectedItemPosition());
            selectedItem = formatToJson(selectedItem);
            return selectedItem;
        }
        return "";
    }

    @Override
    public void initFieldWithData(String data, boolean isLive) {
        // Live mode writes to the spinner. Otherwise the stored index is shown as text in the info
        // label.
        if (isLive && mSpinner != null) {
            int select = -1;
            try {
                select = Integer.valueOf(data);
                // An optional field's spinner has the blank row first, so stored index 2 becomes
                // spinner position 3.
                if (!mIsRequired)
                    select++;
            } catch (Exception e) {
            }

            // Unparseable data leaves select at -1, and an index past the list is skipped, so the
            // spinner keeps its current selection.
            if (select > -1 && select < mChoices.size())
                mSpinner.setSelection(select);

        } else if (mInfoTextView != null) {
            // No shift is applied here, because read-only mode adds no blank row to mChoices.
            int select = -1;
            try {
                select = Integer.valueOf(data);
            } catch (Exception e) {
            }

            // Data that is out of range or unparseable clears the label instead of keeping old
            // text.
            if (select > -1 && select < mChoices.size())
                mInfoTextView.setText(mChoices.get(select));
            else
                mInfoTextView.setText("");
        }
    }

    /**
     * Only the text views the current mode uses are aligned. In edit mode that means the spinner;
     * otherwise it means the end title.
     */
    private void setupLayoutDirection(boolean IsRTL, boolean isEditMode) {
        if (isEditMode) {
            mInfoTextView.setGravity(IsRTL ? Gravity.RIGHT : Gravity.LEFT);
            mSpinner.setGravity(IsRTL ? Gravity.RIGHT : Gravity.LEFT);
        } else {
            mInfoTextView.setGravity(IsRTL ? Gravity.RIGHT : Gravity.LEFT);
            mEndtitle.setGravity(IsRTL ? Gravity.RIGHT : Gravity.LEFT);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private String formatToJson(String pScore) {
        return pScore;
    }

}
