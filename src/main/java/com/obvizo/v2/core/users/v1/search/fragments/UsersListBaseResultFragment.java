/*
 * Abstract base for screens that list user search results. It builds the empty-state view, an
 * optional map of the results switched on and off by a floating button, and a navbar with a back
 * button and, when the section has filters, a filter button. The filter button opens the advanced
 * search fragment over the activity. Its result returns through onApplyFilters, which caches the
 * field filters in mCurrentFilters and passes them, with the section's group filter JSON, to the
 * subclass's searchUsers. Subclasses report results through setUsersResult, which toggles the
 * empty state and sends the users to the map. getCombinedFilters merges the field and group JSON
 * into one object.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListMapFragment;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment implements UsersAdvancedSearchFragment.OnAdvancedSearchEvents {
    /**
     * Used as the back stack entry name when the advanced search fragment is pushed in
     * expandSearchFilter.
     */
    private static final String				TAG	= UsersListClassicResultFragment.class.getSimpleName();

    protected String						mSearch;

    protected ViewGroup						mLayoutListContainer;
    private ViewGroup						mLayoutMapContainer;
    private FloatingButtonContainerView		mFloatingButtonContainer;
    private UsersListMapFragment			mUsersListMapFragment;
    /**
     * Set true when the filter button is tapped; protected so subclasses can check whether the
     * user asked for a search.
     */
    protected boolean						mSearchRequested;
    private UsersAdvancedSearchFragment		mUserAdvancedSearch;

    private ViewGroup						mEmptyContainer;
    private ImageView						mEmptyImageView;
    private GBTextView						mEmptyTextView;

    /**
     * Field filter JSON: set by onApplyFilters (null after a reset) and otherwise built lazily by
     * getFilters.
     */
    private String							mCurrentFilters;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search text becomes the navbar title and is part of the no-results message.
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.user_search_result_base_fragment, getContentView(), true);

        // Empty views
        mEmptyContainer = (ViewGroup) view.findViewById(R.id.empty_container);
        mEmptyImageView = (ImageView) view.findViewById(R.id.iv_empty_icon);
        mEmptyTextView = (GBTextView) view.findViewById(R.id.tv_empty_text);

        // MULTIPLY tints the icon with the configured colour while keeping its shape.
        mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
        mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
        mEmptyTextView.setText(Languages.getSearchNoResults(mSearch));
        final Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search);

        mEmptyImageView.setImageDrawable(drawable);

        // Hidden until setUsersResult receives a null or empty list.
        mEmptyContainer.setVisibility(View.GONE);

        // List and map container
        mLayoutListContainer = (ViewGroup) view.findViewById(R.id.list_results_container);
        mLayoutMapContainer = (ViewGroup) view.findViewById(R.id.map_results_container);

        // When maps are disabled, mUsersListMapFragment stays null, which setUsersResult checks
        // before touching the map.
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            mFloatingButtonContainer = (FloatingButtonContainerView) view.findViewById(R.id.floating_buttons_container);

            // Stretched to the whole screen, presumably so the floating buttons can be placed
            // anywhere within it.
            final ViewGroup.LayoutParams lp = mFloatingButtonContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mFloatingButtonContainer.setLayoutParams(lp);

            // Init floating buttons UI
            final GBSettingsGradient mBackgroundGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);

            final int mCornerRadius = 0;
            final int mBackgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
            final int mForegroundColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

            // A StateListDrawable uses the first matching entry. Selected shows the list icon, and
            // the empty state set matches anything, so it must be added last as the fallback map
            // icon.
            final StateListDrawable mDrawable = new StateListDrawable();

            final Drawable listDrawable = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(
                    UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)),
                    Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId)));
            final Drawable mapDrawable = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(
                    UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)),
                    Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId)));

            mDrawable.addState(new int[] {
                android.R.attr.state_selected
            }, listDrawable);
            mDrawable.addState(new int[] {}, mapDrawable);

            final FloatingButtonView.FloatingButtonUIParameters uiParameters = new FloatingButtonView.FloatingButtonUIParameters(mCornerRadius, mBackgroundColor, mForegroundColor, mDrawable,
                    mBackgroundGradient);
            mFloatingButtonContainer.initUI(mSectionId, uiParameters);
            mFloatingButtonContainer.setOnMainFloatingButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    toggleMapAndList();
                    // Flipping the selected state keeps the icon in step: unselected with a map
                    // icon while the list shows, selected with a list icon once the map is
                    // visible.
                    view.setSelected(!view.isSelected());
                }
            });

            // The map fragment lives in the child fragment manager inside the map container, which
            // stays hidden until the first toggle.
            mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);

            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.map_results_container, mUsersListMapFragment);
            transaction.commit();

            mLayoutMapContainer.setVisibility(View.GONE);

        }

        // Prepare navbar
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().onBackPressed();
            }
        });

        mNavbar.setTitle(mSearch, true);
        mNavbar.removeRightButtons();
        // The filter UI must be initialised before hasFilters is asked; the filter button appears
        // only when the section defines filters.
        mSearchFilter.initUI(getActivity(), mSectionId);
        if (mSearchFilter.hasFilters()) {
            final CommonNavbarButton filterButton = CommonNavbarButton.createFilterButton(getActivity(), mSectionId);
            filterButton.setContentDescription(Languages.getAccessibilityUserListAdvancedSearchButton());
            mNavbar.addRightButton(filterButton, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mSearchRequested = true;
                    expandSearchFilter();
                }
            });
        }

        return view;
    }

    protected void expandSearchFilter() {
        // One advanced search instance is created lazily and reused, so its cached layout and
        // field values persist between openings; this fragment listens for its results.
        if (mUserAdvancedSearch == null) {
            mUserAdvancedSearch = UsersAdvancedSearchFragment.newInstance(mSectionId, mSearch);
            mUserAdvancedSearch.setOnAdvancedSearchEvents(this);
        }
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom, R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom);
        // It is added over R.id.container rather than replacing it, so the results stay beneath.
        // The back stack entry is what lets popBackStack in the search fragment close it.
        transaction.add(R.id.container, mUserAdvancedSearch);
        transaction.addToBackStack(TAG);
        transaction.commit();

    }

    /**
     * Retrieve the currently selected filters, built from the search fields
     * only when no filters are cached yet
     * 
     * @return the filters as JSON
     */
    protected String getFilters() {

        // A cached value that passes Utils.isStringNonNull is returned as is. Otherwise the fields
        // are read exactly as in the advanced search fragment and the JSON is cached. With no
        // field views the cache is left unchanged, possibly null.
        if (!Utils.isStringNonNull(mCurrentFilters)) {
            final LinearLayout ll_search_fields = mSearchFilter.getSearchFields();
            final int childCount = ll_search_fields.getChildCount();
            if (childCount > 0) {
                // Append Json with all views data
                final ArrayNode arrayNode = new ArrayNode(JsonNodeFactory.instance);
                for (int i = 0; i < childCount; i++) {
                    final GBSearch child = (GBSearch) ll_search_fields.getChildAt(i);
                    if (child instanceof GBSearchDropdown || child instanceof GBSearchBasic) {
                        if (!child.getFieldDataAsSimpleString().isEmpty()) {
                            arrayNode.add(child.getFieldDataAsJson());
                        }
                    }

                }
                final ObjectNode objNode = JsonNodeFactory.instance.objectNode();
                objNode.set("arrayFields", arrayNode); // Add the array node to the json

                mCurrentFilters = objNode.toString();
            }
        }
        return mCurrentFilters;
    }

    /**
     * Example: subsection ids "3,7" and "9" give {"groups":["3","7","9"]}. Any part containing
     * "ALL" returns "" at once, discarding groups already collected. Null ids are skipped, and no
     * subsections gives {"groups":[]}.
     */
    protected String getUserGroupsFilters() {
        // Retrieve user groups section filters

        // Append Json with all views data
        final ArrayNode arrayNode = new ArrayNode(JsonNodeFactory.instance);

        // Sections
        for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(mSectionId); i++) {
            final String ids = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, i);
            if (ids != null) {
                final String[] split = ids.split(",");
                for (int j = 0; j < split.length; j++) {
                    if (split[j].contains("ALL")) {
                        // All groups: no group filter
                        return "";
                    }
                    arrayNode.add(split[j]);
                }
            }
        }

        final ObjectNode objNode = JsonNodeFactory.instance.objectNode();
        objNode.set("groups", arrayNode); // Add the array node to the json

        return objNode.toString();
    }

    @Override
    public void onApplyFilters(final String filters) {
        // Search users
        mCurrentFilters = filters;
        // Caching first makes later getFilters calls return these filters. A null after a reset
        // makes getFilters rebuild from the fields. The search always refreshes.
        searchUsers(true, mCurrentFilters, getUserGroupsFilters());

    }

    /**
     * Implemented by subclasses to run the query; onApplyFilters always passes refresh as true.
     */
    protected abstract void searchUsers(final boolean refresh, final String filters, final String userGroupsFilter);

    /**
     * Example: {"arrayFields":[a]} and {"groups":["3"]} give {"arrayFields":[a],"groups":["3"]}.
     * Null inputs are skipped, so two nulls give "{}". A parse failure or missing key, as with the
     * "" group filter, is caught and printed, and the keys already copied are kept.
     */
    protected String getCombinedFilters(final String filter1, final String filter2) {
        final JSONObject jsonCombined = new JSONObject();
        try {
            if (filter1 != null) {
                final JSONObject objFilter1 = new JSONObject(filter1);
                final Object array1 = objFilter1.get("arrayFields");
                jsonCombined.put("arrayFields", array1);
            }
            if (filter2 != null) {
                final JSONObject objFilter2 = new JSONObject(filter2);
                final Object array2 = objFilter2.get("groups");
                jsonCombined.put("groups", array2);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonCombined.toString();
    }

    private void toggleMapAndList() {
        // Visibility is set right after the animation starts. Hiding the map brings back the
        // navbar, and showing it hides the navbar so the map fills the screen.
        if (mLayoutMapContainer.getVisibility() == View.VISIBLE) {
            // Remove fullScreen and show UI
            final Animation hideMapAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_top_to_bottom);
            mLayoutMapContainer.startAnimation(hideMapAnimation);
            mLayoutMapContainer.setVisibility(View.GONE);
            mNavbar.setIsVisible(true);
            mNavbar.setVisibility(View.VISIBLE);

        } else {
            final Animation fullScreenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_bottom_to_top);

            mLayoutMapContainer.startAnimation(fullScreenAnimation);
            mLayoutMapContainer.setVisibility(View.VISIBLE);
            mNavbar.setIsVisible(false);
            mNavbar.setVisibility(View.GONE);
        }

    }

    public void setUsersResult(final List<GBUser> users) {
        // Both null and empty lists show the empty state.
        if ((users == null) || users.isEmpty()) {
            mEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            mEmptyContainer.setVisibility(View.GONE);
        }

        // The map is refreshed only when maps are enabled and the list is non-null. The users are
        // copied into a new GBItem list because a List<GBUser> cannot be passed where a
        // List<GBItem> is expected.
        if (mUsersListMapFragment != null && users != null) {
            final List<GBItem> usersItems = new ArrayList<GBItem>();
            for (final GBUser user: users) {
                usersItems.add(user);
            }
            mUsersListMapFragment.refreshMapPoints(usersItems);
        }
    }
}
