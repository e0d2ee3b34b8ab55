/*
 * Shows the advanced filter panel for one section, turns the filled search fields into a JSON
 * string and hands it to a registered listener before popping itself off the activity back stack.
 * The view is built only once and kept in mFragmentLayout. Later calls to onCreateView ask the
 * filter UI to restore its last values instead of building it again. Apply sends the built
 * filters, reset clears the fields and sends null, and the close button only pops. When no
 * listener has been set through setOnAdvancedSearchEvents, apply and reset still close the panel
 * but report nothing.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

public class UsersAdvancedSearchFragment extends SimpleNavbarFragment implements View.OnClickListener{

    private ViewGroup					mFragmentLayout;

    private GBButton					mButtonApplyFilters;
    private CommonNavbarButton			mNavbarResetButton;
    private CommonNavbarButton			mNavbarCrossButton;



    /**
     * Stores the section id and search text in the argument bundle so they survive fragment
     * recreation; onCreate reads them back under the same keys, so getArguments is only non-null
     * when the fragment was created here.
     */
    public static UsersAdvancedSearchFragment newInstance(final String sectionId, final String search) {
        final UsersAdvancedSearchFragment fragment = new UsersAdvancedSearchFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        bundle.putString("search", search);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        final String query = getArguments().getString("search");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Built only on the first call; when the same instance is shown again the cached layout is
        // returned and the field values are recovered instead of re-initialised.
        if (mFragmentLayout == null) {
            mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // attachToRoot is true, so the panel becomes a child of the content view and its views
            // are found through mFragmentLayout below.
            inflater.inflate(R.layout.users_advanced_search_opened_layout, getContentView(), true);

            // Init views
            mSearchFilter.initUI(getActivity(), mSectionId);
            mSearchFilter.setVisibility(View.VISIBLE);

            // The configured background colour is combined with the configured opacity so the
            // results underneath can show through.
            getContentView().setBackgroundColor(
                    UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(mSectionId),
                            Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(mSectionId)));

            // A clickable view consumes touches, so taps on empty parts of the panel do not reach
            // the results list underneath.
            getContentView().setClickable(true);

            mButtonApplyFilters = (GBButton) mFragmentLayout.findViewById(R.id.btn_apply_filters);
            // Style apply button with settings
            GBButtonGlobalStyleHelper.startHelperButton(mButtonApplyFilters).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSearchAdvancedsearchApplybutton(mSectionId));
            mButtonApplyFilters.setText(Languages.getUserSearchApply());
            mButtonApplyFilters.setOnClickListener(this);

            // Set navbar title
            mNavbar.setTitle(Languages.getRefineResults(), true);
            // The inherited navbar buttons are cleared first so only the close and reset buttons
            // added below remain.
            mNavbar.removeLeftButtons();
            mNavbar.removeRightButtons();

            // Init navbar cross button
            mNavbarCrossButton = CommonNavbarButton.createCloseButton(getContext(), mSectionId);
            // This fragment is the listener, and onClick tells the close button from the apply
            // button by comparing view ids.
            mNavbar.addLeftButton(mNavbarCrossButton, this);

            // Create reset button
            mNavbarResetButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, Languages.getUserSearchClear(), 15);
            mNavbarResetButton.setPadding(0, 0, UiUtils.convertDpToPixel(4), 0);
            mNavbar.addRightButton(mNavbarResetButton, new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Order is reset fields, close, then report null; a null filter string means
                    // no field filters, and the result fragment rebuilds them from the now empty
                    // fields.
                    mSearchFilter.resetUI(getContext(), mSectionId);

                    // Close fragment
                    getActivity().getSupportFragmentManager().popBackStack();

                    // Notify reset filters
                    if (mOnAdvancedSearchEvents != null) {
                        mOnAdvancedSearchEvents.onApplyFilters(null);
                    }
                }
            });

        } else {
            // Recover UI
            mSearchFilter.recoverLastValues();
        }
        return mFragmentLayout;

    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Retrieve the currently selected filters
     * 
     * @return the filters as JSON, or null when there are no search fields
     */
    protected String getFilters() {
        // Example: a dropdown with a value and an empty basic field give {"arrayFields":[<dropdown
        // JSON>]}; if every field is empty the result is {"arrayFields":[]}, and null is returned
        // only when there are no child views.
        final LinearLayout ll_search_fields = mSearchFilter.getSearchFields();
        final int childCount = ll_search_fields.getChildCount();
        String filters = null;
        if (childCount > 0) {
            // Append Json with all views data
            final ArrayNode arrayNode = new ArrayNode(JsonNodeFactory.instance);
            for (int i = 0; i < childCount; i++) {
                // Each child must be a GBSearch or the cast throws; only the dropdown and basic
                // kinds with non-empty simple strings contribute JSON.
                final GBSearch child = (GBSearch) ll_search_fields.getChildAt(i);
                if (child instanceof GBSearchDropdown || child instanceof GBSearchBasic) {
                    if (!child.getFieldDataAsSimpleString().isEmpty()) {
                        arrayNode.add(child.getFieldDataAsJson());
                    }
                }

            }
            final ObjectNode objNode = JsonNodeFactory.instance.objectNode();
            objNode.set("arrayFields", arrayNode); // Add the array node to the json
            filters = objNode.toString();
        }
        return filters;
    }

    @Override
    public void onClick(final View v) {
        // Apply reports the filters before closing, so the listener runs while this fragment is
        // still on the back stack.
        if (v.getId() == mButtonApplyFilters.getId()) {
            if (mOnAdvancedSearchEvents != null) {
                mOnAdvancedSearchEvents.onApplyFilters(getFilters());
            }
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v.getId() == mNavbarCrossButton.getId()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Callback for filter changes; filters is the JSON from getFilters, or null after a reset.
     */
    public static interface OnAdvancedSearchEvents {
        public void onApplyFilters(String filters);
    }

    private OnAdvancedSearchEvents	mOnAdvancedSearchEvents;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnAdvancedSearchEvents(final OnAdvancedSearchEvents onMainUIEvents) {
        mOnAdvancedSearchEvents = onMainUIEvents;
    }

}
