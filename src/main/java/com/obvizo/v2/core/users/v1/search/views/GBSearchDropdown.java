/*
 * A search filter field shown as a Spinner. Its first row is a localized "all" entry, followed by
 * the choices configured for the profile field. getFieldDataAsSimpleString stores the raw spinner
 * position. It returns the chosen option's index within the configured choices, or "" when "all"
 * is selected. recoverLastSelection reselects the stored position. initField must run before
 * either method, since it assigns the spinner and its adapter.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch {
    public GBSearchDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
        mLastSelection = -1;
    }

    private Spinner mSpinner;
    private SearchDropdownAdapter mAdapter;
    /**
     * Raw spinner position, including the "all" row at 0; -1 means the field has never been read,
     * and recoverLastSelection then skips.
     */
    private int mLastSelection;

    @Override
    public void initField(String sectionId, String profileSectionId, int fieldIndex) {
        super.initField(sectionId, profileSectionId, fieldIndex);
        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        generateSpinnerElements(profileSectionId, fieldIndex);
    }

    private void generateSpinnerElements(String profileSectionId, int fieldIndex) {

        // Choices are read with the profile section id, not the search section id.
        String[] options = Settings.getGbsettingsSectionsFieldsChoices(profileSectionId, fieldIndex);

        List<String> entries = new ArrayList<>();
        // Row 0 is "all", so each configured choice sits one position after its index in options.
        entries.add(Languages.getTabText("all"));
        Collections.addAll(entries, options);

        mAdapter = new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, entries, mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(profileSectionId, fieldIndex));
        mSpinner.setAdapter(mAdapter);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        mLastSelection = mSpinner.getSelectedItemPosition();
        // Position minus one maps back to the options index. For example, position 3 gives "2",
        // the third configured choice, while position 0 gives "", meaning no filter.
        if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0) {
            return String.valueOf(mSpinner.getSelectedItemPosition() - 1);
        } else {
            return "";
        }

    }

    @Override
    public void recoverLastSelection() {
        if (mLastSelection != -1) {
            // The selection is applied through the view's message queue instead of being set
            // directly.
            mSpinner.post(new Runnable() {
                @Override
                public void run() {
                    mSpinner.setSelection(mLastSelection);
                }
            });
        }
    }

}
