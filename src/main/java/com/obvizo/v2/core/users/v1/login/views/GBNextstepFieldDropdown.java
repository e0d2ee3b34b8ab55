/*
 * Dropdown form field whose first entry is the field name used as a hint, followed by the
 * configured choices. initField builds the choice list and the spinner, and
 * generateSpinnerElements wraps the list in an adapter that shows the first item as a hint. Values
 * are zero-based choice indexes stored as strings, offset by one from spinner positions because of
 * the hint row. isRegexOK always passes, so only isFieldFilled judges the selection.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBNextstepFieldDropdown extends GBProfileFieldCommon {

    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");


    private Spinner mSpinner;
    private FormsDrowpdownCustomAdapter mAdapter;

    /**
     * Index 0 holds the hint, so configured choice k sits at index k + 1.
     */
    private ArrayList<String> mChoices;
    /**
     * Kept for the section's RTL lookup when the adapter is built.
     */
    private String mSectionId;

    public GBNextstepFieldDropdown(Context context) {
        super(context);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String sectionID, int fieldIdx, boolean isFromSnp, GBProfileFieldBaseUIParemeters uiParams) {
        //init
        super.initField(sectionID, fieldIdx, isFromSnp, uiParams);
        mSectionId = sectionID;

        //inner views
        mSpinner = new Spinner(getContext());
        // The spinner fills the container in both directions (MATCH_PARENT).
        addView(mSpinner, -1, -1);


        String[] array = Settings.getGbsettingsSectionsFieldsChoices(sectionID, fieldIdx);
        mChoices = new ArrayList<String>();

        String mName = Settings.getGbsettingsSectionsFieldsName(sectionID, fieldIdx);
        boolean isMandatory = Settings.getGbsettingsSectionsFieldsRequired(sectionID, fieldIdx);
        // Required fields get a trailing star, for example "Size" becomes "Size*".
        String stringHint = isMandatory ? mName + "*" : mName;

        mChoices.add(stringHint);
        // An empty choice array leaves only the hint in the list.
        if(array.length > 0){
            mChoices.addAll(Arrays.asList(array));
        }


        // Spinner
        mSpinner.setMinimumHeight(UiUtils.convertDpToPixel(40, getContext()));
        mSpinner.setBackground(LoginUtils.createButtonBackground(getContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        int hz = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        mSpinner.setPadding(mSpinner.getPaddingLeft(), 0, hz, 0);

        generateSpinnerElements();
    }


    /**
     * Copies mChoices into a new list for an adapter with black text, the login field font and
     * size, and the section's RTL setting.
     */
    private void generateSpinnerElements() {
        List<String> listChoices = new ArrayList<String>();
        for (int i = 0; i < mChoices.size(); i++) {
            listChoices.add(mChoices.get(i));
        }

        // actual edittext color
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, listChoices,
                Color.BLACK, Settings.getGbsettingsLoginFieldtextfontSize(),
                DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()), true, Settings.getGbsettingsSectionsIsrtl(mSectionId));
        // Position 0 is drawn as a hint rather than as a real selection.
        mAdapter.setShowFirstChoiceAsHint(true);
        mSpinner.setAdapter(mAdapter);
    }

    @Override
    protected boolean isFieldFilled() {
        // Filled only when a real choice (position 1 or more) is selected and at least one choice
        // exists besides the hint.
        return mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1;
    }

    @Override
    public void animateFieldError() {
        LoginUtils.animateFieldError(mSpinner, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
    }


    @Override
    public String getFieldDataAsSimpleString() {
        if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1) {
            // For example, spinner position 3 is the third configured choice and is returned as
            // "2".
            String s = String.valueOf(mSpinner.getSelectedItemPosition() - 1); //ignore first item, since it's the actual value name
            s = formatToJson(s);
            return s;
        }
        else {
            return "";
        }
    }

    @Override
    public void initFieldWithData(String data, boolean isInitializedForDiff) {
        if (mSpinner != null) {
            int appropriateChoiceIdx = -1;
            try{
                // Inverse of the output: "2" selects position 3 and "-1" gives 0, the hint;
                // non-numeric data is logged and leaves -1, and out-of-range indexes are ignored,
                // so the selection stays as it was.
                appropriateChoiceIdx = Integer.valueOf(data);
                appropriateChoiceIdx = appropriateChoiceIdx + 1;
            }catch(Exception e){
                GBLog.e("nextstep dropdown", "problem on spinner", e);
            }
            if (appropriateChoiceIdx > -1 && appropriateChoiceIdx < mChoices.size())
                mSpinner.setSelection(appropriateChoiceIdx);
        }
    }



    private String formatToJson(String inputHtml) {
        return inputHtml;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }
}
