/*
 * Builds the advanced-search filter panel for a section. initUI tints the container and walks
 * every field of the profile section, skipping hidden and private ones. For each field whose id is
 * in the section's filter list, it adds a GBSearch subclass chosen by field type to a
 * LinearLayout. recoverLastValues asks each added field to restore its last value. resetUI clears
 * the list and runs initUI again. hasFilters reports whether any field has been added.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout {
    public SearchFilter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    private LinearLayout mSearchFields;
    /**
     * Set to true when initUI adds a field; nothing in this class sets it back to false.
     */
    private boolean hasFilters = false;


    /**
     * The context is used to create the field views, which are added in profile field order, not
     * in the order of the filter list.
     */
    public void initUI(Context context, String sectionId) {
        //background
        findViewById(R.id.search_filter_container).setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(sectionId), Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(sectionId)));

        // Assigned only here, so recoverLastValues and getSearchFields depend on initUI having
        // run.
        mSearchFields = (LinearLayout) findViewById(R.id.search_filter_fields_container);

        List<String> fieldIds = Arrays.asList(Settings.getGbsettingsSectionsSearchAdvancedsearchFilters(sectionId));

        String profileSectionId = Settings.getProfileSectionId();

        // When there are no filters or no profile section, no field is built and hasFilters keeps
        // its previous value.
        if (!fieldIds.isEmpty() && profileSectionId != null) {

            int itemCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);

            for (int i = 0; i < itemCount; i++) {
                SettingsConstants.ProfileFieldState state = Settings.getGbsettingsSectionsFieldsState(profileSectionId, i);
                // Hidden and private profile fields are never offered as filters, even when their
                // id is listed.
                if (state == SettingsConstants.ProfileFieldState.HIDDEN || state == SettingsConstants.ProfileFieldState.PRIVATE)
                    continue;

                if (fieldIds.contains(Settings.getGbsettingsSectionsFieldsId(profileSectionId, i))) {

                    GBSearch searchField;
                    // Text-like types get an EditText field and DROPDOWN gets a spinner field.
                    // URL, DATE and any other type get a GBSearchEmpty.
                    switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i)) {
                        case TEXT:
                        case PHONE:
                        case NUMBER:
                        case MAIL:
                        case PARAGRAPH:
                        case NAME:
                        case DESCRIPTION:
                        case LOCATION:
                            searchField = new GBSearchBasic(context);
                            break;
                        case DROPDOWN:
                            searchField = new GBSearchDropdown(context);
                            break;
                        case URL:
                        case DATE:
                            searchField = new GBSearchEmpty(context);
                            break;
                        default:
                            searchField = new GBSearchEmpty(context);
                            break;
                    }
                    // The field gets both ids plus the profile field index i: the basic field
                    // reads its hint with sectionId, and the dropdown reads its choices with
                    // profileSectionId.
                    searchField.initField(sectionId, profileSectionId, i);

                    mSearchFields.addView(searchField);

                    hasFilters = true;
                }
            }
        }
    }

    public void recoverLastValues() {
        // Casts each child to GBSearch; this holds for everything initUI adds.
        for (int i = 0; i < mSearchFields.getChildCount(); i++) {
            GBSearch field = ((GBSearch) mSearchFields.getChildAt(i));
            field.recoverLastSelection();
        }
    }

    public void resetUI(Context context, String sectionId) {
        // The null check covers a reset before initUI has ever run, when the container is not yet
        // looked up.
        if (mSearchFields != null)
            mSearchFields.removeAllViews();
        initUI(context, sectionId);
    }

    public LinearLayout getSearchFields() {
        return mSearchFields;
    }


    public boolean hasFilters() {
        return hasFilters;
    }
}
