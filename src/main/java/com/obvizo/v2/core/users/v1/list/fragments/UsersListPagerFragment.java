/*
 * Shows a section's users as a horizontal pager of list pages that can slide sideways to reveal a
 * map fragment of the same users. onCreateView builds the sorting bar, the floating buttons, the
 * pager adapter and the map child fragment, then applies the first selection. The adapter reports
 * each page's loaded items through the map listener; they are cached under a key made from the
 * sorting name and subsection index. The map is redrawn when the reported page is the one on
 * screen and whenever a page is selected. When more than one sorting target is enabled, pager
 * positions stand for sorting tabs instead of subsections, so the selection and change handlers
 * branch on that count.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView.FloatingSecondaryEditor;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView.FloatingButtonUIParameters;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener{

    private static final String TAG = UsersListPagerFragment.class.getSimpleName();
    /**
     * Restored from saved state in recoverBundle and handed to the pager adapter when the view is
     * created.
     */
    private SettingsConstants.TemplateType mTemplateType;

    private LinearLayout mFragmentContainer;
    private UsersListMapFragment mUsersListMapFragment;
    /**
     * Cache of the last items reported per page, keyed by getItemsKey; the map listener writes it
     * and refreshMarkersOnMap reads it.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<>();
    private UsersListPagerAdapter mPagerAdapter;
    private FloatingButtonContainerView mFloatingButtonContainer;
    /**
     * Screen width in pixels, used both as the map container width and as the scroll offset that
     * brings the map fully into view.
     */
    private int mDeviceWidth;
    /**
     * Filled by initializeSortingBar at the start of onCreateView; every later size check depends
     * on that order, and a size above 1 switches the fragment into sorting mode.
     */
    protected List<String> mSortingsTargets;

    /**
     * new instance
     *
     * @param sectionId the section id
     * @param templateType the template type
     * @param subsectionIndex the default subsection index
     * @return a new fragment
     */
    public static UsersListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        UsersListPagerFragment fragment = new UsersListPagerFragment();
        Bundle args = fragment.createBundle(sectionId, subsectionIndex);
        // Stored as a Serializable under the same "templateType" key that recoverBundle reads
        // back.
        args.putSerializable("templateType", templateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        if (savedInstanceState != null)  {
            try {
                // A missing key or a value of another type is caught and only logged, so
                // mTemplateType keeps its previous value.
                mTemplateType = (SettingsConstants.TemplateType)savedInstanceState.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to retrieve bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own layout is attached inside the content view supplied by the parent
        // navbar fragment.
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);

        // Runs first because the pager behaviour, the first selection and the toggle all read
        // mSortingsTargets.
        initializeSortingBar();

        mFragmentContainer = rootView.findViewById(R.id.horizontal_scroll_content);

        FrameLayout map_container = rootView.findViewById(R.id.map_container);
        LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) map_container.getLayoutParams();
        mapLayoutParams.topMargin = mNavbar.getNavBarHeight();
        map_container.setLayoutParams(mapLayoutParams);

        mFloatingButtonContainer = rootView.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mDeviceWidth = displayMetrics.widthPixels;

        //set the pager
        setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);
        // Each time the adapter reports a newly created page, the navbar's stored scroll position
        // for that subsection is reset to 0.
        mPagerAdapter.getCreatedFragmentIndexLiveData().observe(this,new Observer<Integer>() {
            @Override
            public void onChanged(final Integer subsectionIndex) {
                mNavbar.updateSubsectionScrolledY(subsectionIndex, 0);
            }
        });

        // The map container gets exactly one screen width, so scrolling the horizontal container
        // by mDeviceWidth shows only the map.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mDeviceWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        map_container.setLayoutParams(layoutParams);

        // After recreation the child fragment manager may already hold the map fragment in this
        // container; reusing it avoids adding a second map.
        mUsersListMapFragment = (UsersListMapFragment) getChildFragmentManager().findFragmentById(map_container.getId());
        if (mUsersListMapFragment == null) {
            mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(map_container.getId(), mUsersListMapFragment, "map"+hashCode());
            ft.commit();
        }

        // init pager behavior
        initPagerBehaviour();

        // Called last so the pager, its adapter and the page listener are all in place when the
        // initial position is applied.
        doFirstSelection();

        return rootView;
    }

    /**
     * Builds up to two button descriptors, id 1 for search and id 0 for the map/list toggle. With
     * none the container is hidden; with two a menu button opens them as secondary buttons whose
     * clicks arrive through onItemClick; with one that button becomes the main button itself,
     * keeping its id so the same click handler applies.
     */
    private void setupFloatingButtons(FloatingButtonContainerView floatingButtonContainer) {
        GBSettingsGradient mFloatingButtonsContainerGradientParams = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        List<FloatingButtonSecondaryUIParameters> uiParameters = new ArrayList<>();

        int backgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        int iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

        boolean enableSearch = Settings.getGbsettingsSectionsSearchenabled(mSectionId);
        if (enableSearch) {
            Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.search_advanced);

            FloatingButtonUIParameters mFloatingButtonUIParams =  new FloatingButtonUIParameters(1, iconColor, backgroundColor, drawable, Languages.getAccessibilityUserListSearchButton());

            uiParameters.add(new FloatingButtonSecondaryUIParameters(mFloatingButtonUIParams));
        }

        boolean showMap = Settings.getGbsettingsSectionsMapenabled(mSectionId);
        if (showMap) {

            StateListDrawable stateListDrawable = new StateListDrawable();

            // Selected state shows the list icon, default state shows the map icon
            Bitmap listBitmap = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)),backgroundColor);
            BitmapDrawable selectedListDrawable = new BitmapDrawable(getResources(), listBitmap);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedListDrawable);

            Bitmap mapBitmap = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)),backgroundColor);
            BitmapDrawable mapDrawableStateList = new BitmapDrawable(getResources(), mapBitmap);
            stateListDrawable.addState(new int[]{}, mapDrawableStateList);

            FloatingButtonUIParameters mFloatingButtonUIParams =  new FloatingButtonUIParameters(0, iconColor, backgroundColor, stateListDrawable, Languages.getAccessibilityMapMapButton());

            uiParameters.add(new FloatingButtonSecondaryUIParameters(mFloatingButtonUIParams));
        }

        if(uiParameters.isEmpty()) {
            floatingButtonContainer.setVisibility(View.GONE);
        } else if(uiParameters.size() > 1){
            floatingButtonContainer.setVisibility(View.VISIBLE);
            // The menu button passes the two section colors in the opposite order from the
            // secondary buttons and uses the section gradient.
            FloatingButtonUIParameters mFloatingButtonUIParams =  new FloatingButtonUIParameters(0, backgroundColor, iconColor, DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android) , mFloatingButtonsContainerGradientParams);

            floatingButtonContainer.initUI(mSectionId, mFloatingButtonUIParams);
            floatingButtonContainer.setOnMenuClickListener(this);
            FloatingSecondaryEditor editor = floatingButtonContainer.getFloatingSecondaryEditor();
            for (FloatingButtonSecondaryUIParameters params : uiParameters) {
                editor.addSecondaryFloatingButton(params);
            }
            editor.cleanAndCommit();
        } else {
            floatingButtonContainer.setVisibility(View.VISIBLE);
            FloatingButtonSecondaryUIParameters secondaryUIParameters = uiParameters.get(0);
            // Reuses the single descriptor's id and icon, so a tap maps to the same case in
            // onFloatingButtonClick as it would from the menu.
            FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonUIParameters(secondaryUIParameters.mFloatingButtonUIParams.mUniqueId, backgroundColor,iconColor, secondaryUIParameters.mFloatingButtonUIParams.mIcon, mFloatingButtonsContainerGradientParams);
            floatingButtonContainer.initUI(mSectionId, floatingButtonUIParameters);
            floatingButtonContainer.setOnMainFloatingButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFloatingButtonClick(view, floatingButtonUIParameters.mUniqueId);
                }
            });
        }
    }

    /**
     * Id 0 toggles between map and list, flips the button's selected state (which swaps the
     * state-list icon) and updates the accessibility text to describe the next action. Id 1 opens
     * the search screen for this section with a lateral transition. Any other id does nothing but
     * close the menu, which happens in every case.
     */
    private void onFloatingButtonClick(View v, int floatingButtonId){
        switch (floatingButtonId){
            case 0:
                toggleMapAndList();
                v.setSelected(!v.isSelected());
                v.setContentDescription(v.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());
                break;
            case 1:
                getActivity().startActivity(new Intent(getContext(),UsersSearchActivity.class).putExtra("sectionId", mSectionId));
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                break;
        }

        mFloatingButtonContainer.closeMenu();
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int i) {
        // The indicator's UI params id is parsed with Integer.valueOf, so it has to be a numeric
        // string matching the ids 0 or 1 set in setupFloatingButtons.
        onFloatingButtonClick(view, Integer.valueOf(gbRecyclerViewIndicator.getUIParamsId()));
    }

    /**
     * Set the page change listener
     */
    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0){}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2){}

            @Override
            public void onPageSelected(int position){
                // Goes through this class's override, so in sorting mode the position is treated
                // as a sorting tab index.
                setSelection(position);
                // Redraws the map from the cache for the newly shown page, without waiting for the
                // adapter to report again.
                refreshMarkersOnMap();
            }

        });
    }

    /**
     * A non-zero scroll offset means the map is showing. Example with width 1080: the map is at
     * scrollX 1080, so the list is restored by animating 1080 to 0; from the list the animation
     * runs 0 to 1080. Category and sorting views are hidden at once when going to the map but
     * shown again only after the return animation ends.
     */
    private void toggleMapAndList() {
        Animation anim;

        if (mFragmentContainer.getScrollX() != 0) {
            // Show the navbar
            mNavbar.setIsVisible(true);
            mNavbar.setVisibility(View.VISIBLE);

            // Show the list
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);

            // Show the Categorie once the animation ends if they exist
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                // The listener is attached only when a category view or sorting bar exists to be
                // shown again.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }
                });
            }

        } else {
            // Hide the navbar
            mNavbar.setIsVisible(false);
            mNavbar.setVisibility(View.GONE);

            // Show the map
            anim = new ScrollAnim(0, mDeviceWidth);

            // Hide the Categorie if they exist
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }

        // Both directions use the same 300 ms decelerating slide.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);

        mFragmentContainer.startAnimation(anim);
    }


    /**
     * Only the circle band, pager dots and dropdown templates have a view to toggle; any other
     * template leaves the UI unchanged.
     */
    private void showOrHideCategorie(boolean show) {
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
                break;

            case PAGER:
                mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
                break;

            case DROPDOWN:
                mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
                break;

            default:
                break;
        }
    }

    private void showOrHideSorting(boolean show){
        // The sorting tab is only created when more than one sorting target is enabled, so it is
        // null otherwise.
        if(mSortingTab != null){
            mSortingTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshMarkersOnMap(){
        // If the adapter has not reported items for the current subsection and sorting yet, the
        // map receives null from the cache lookup.
        mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName)));
    }

    /**
     * Moves the container by scrolling its content instead of translating the view. Example: from
     * 0 to 1080 at interpolated time 0.5 gives delta 1080 and scrollX 540.
     */
    private class ScrollAnim extends Animation {
        private int mTargetedX;
        private int mInitialX;

        public ScrollAnim(int initialX, int scrollTo) {
            mInitialX = initialX;
            mTargetedX = scrollTo;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int delta = mTargetedX - mInitialX;
            float xVal = mInitialX + (delta * interpolatedTime);
            mFragmentContainer.scrollTo((int) xVal, 0);
        }
    }

    //<editor-fold desc="Sorting methods">
    private void initializeSortingBar(){

        // The number of enabled targets decides whether a sorting bar exists at all; with one
        // target or none no tab is built.
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);

        // Init the sorting tab
        if (mSortingsTargets.size() > 1) {

            SettingsConstants.TabTemplate currentTabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

            mSortingTab = null;

            switch (currentTabTemplate) {
            case BLOCK:
                mSortingTab = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                mSortingTab = new SortingTabCapsule(getActivity());
                break;
            default:
                mSortingTab = new SortingTabMaterial(getActivity());
                break;
            }

            // This fragment is passed as the SortingChangeListener, so tab taps reach
            // notifyChangeSorting.
            mSortingTab.initUI(getActivity(), mSectionId, this);
            addSortingBarToLayout(mSortingTab);
        }
    }

    /**
     * Places the bar in the snf_root relative layout below the category view when the section has
     * several subsections, otherwise below the navbar's parent view.
     */
    private void addSortingBarToLayout(View sortingBar){
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            // Category template is enable so add the tab below it
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    params.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;

                case PAGER:
                    params.addRule(RelativeLayout.BELOW, R.id.viewpager_indicator_dots);
                    break;

                case DROPDOWN:
                    params.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;

                default:
                    params.addRule(RelativeLayout.BELOW, R.id.navbar_container);
                    break;
            }
        }
        else {
            // Add the tab below the navbar
            params.addRule(RelativeLayout.BELOW, ((View)mNavbar.getParent()).getId());
        }

        ViewGroup root = mRootView.findViewById(R.id.snf_root);
        root.addView(sortingBar, params);
    }

    @Override
    public void setSelection(int position) {
        // Negative positions are always ignored; in sorting mode so is any position at or past the
        // number of targets, e.g. position 3 with 3 targets.
        if (position < 0 ||
                (mSortingsTargets.size() > 1 && mSortingsTargets.size() <= position)) {
            return;
        }

        // Only handle the case that page is changed by the sorting
        if (mSortingsTargets.size() > 1) {
            // In sorting mode the pager position is a sorting index, so the sorting name, the tab
            // highlight and the navbar's current index are all moved to it.
            mSortingName = mSortingsTargets.get(position);
            mSortingTab.setSelection(position);

            mNavbar.setCurrentSubsecitonIndex(position);
            mNavbar.refreshNavbarState(0);
        } 
        else {
            // Do the default behaviour
            super.setSelection(position);
        }
    }

    private void doFirstSelection() {
        // Init the first tab
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
            notifyChangeSubsection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1) {
            // Select the default sorting tab
            int indexToSelect = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            // A non-zero default tab moves the pager and lets the page listener sync the tab; for
            // index 0 the pager is already there and no page-selected event follows, so the tab is
            // selected directly.
            if (indexToSelect != 0){
                getPager().setCurrentItem(indexToSelect, true);
            }
            else {
                mSortingTab.setSelection(indexToSelect);
            }
        }


    }
    //</editor-fold>

    @Override
    public void notifyChangeSorting(int position) {
        // The sorting name is set before the pager moves, so the page-selected refresh looks up
        // the map items under the new key.
        mSortingName = mSortingsTargets.get(position);
        getPager().setCurrentItem(position, true);
        String target = Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId,
                mSortingsTargets.get(position));
        // The stats event carries the tab's display title, not the internal target name.
        StatsManager.getInstance().trackEvent("sorting", "Did Appear", target);
    }

    @Override
    public void notifyChangeSubsection(int position) {
        mSubsectionIndex = position;

        // Resets the stored scroll of the subsection the navbar currently shows before the title
        // and state are redrawn for the new one.
        mNavbar.updateSubsectionScrolledY(mNavbar.getCurrentSubsectionIndex(), 0);
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex, false);
        mNavbar.refreshNavbarState(0);

        if (mSortingsTargets.size() > 1) {
            // Go back to the default sorting tab
            int indexToSelect = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            // Each subsection change returns to the section's default sorting tab, then the
            // adapter rebuilds its pages for the new subsection.
            getPager().setCurrentItem(indexToSelect, true);
            mSortingName = mSortingsTargets.get(indexToSelect);
            mPagerAdapter.refreshPagerWithTabs(mSubsectionIndex);
            mPagerAdapter.notifyDataSetChanged();
        }
        else {
            // Without sorting, pager positions are subsections, so the pager moves straight to the
            // chosen one and the category title is tracked.
            getPager().setCurrentItem(position, true);

            String target = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
            StatsManager.getInstance().trackEvent("category", "Did Appear", target);
        }
    }

    /**
     * Returns the same listener instance that was given to the pager adapter.
     */
    public UsersListPagerAdapter.UsersListMapListener getUsersListMapListener() {
        return mUsersListMapListListener;
    }

    /**
     * Receives the items each pager page loads, caches them and forwards them to the map only when
     * they belong to what the user is looking at.
     */
    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {
        @Override
        public void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName) {
            mUsersListItemsByKey.put(getItemsKey(subsectionIndex, sortingName), items);
            // An index of -1 always reaches the map, whatever page is displayed.
            if (subsectionIndex == -1 || isPageCurrentlyDisplayed(subsectionIndex, sortingName)) {
                mUsersListMapFragment.refreshMapPoints(items);
            }
        }

        private boolean isPageCurrentlyDisplayed(int subsectionIndex, String sortingName) {
            // In sorting mode both the subsection and a valid current sorting name must match;
            // otherwise only the subsection index is compared.
            if (mSortingsTargets.size() > 1) {
                return mSubsectionIndex == subsectionIndex &&
                        Utils.isStringValid(mSortingName) && mSortingName.contentEquals(sortingName);
            } else {
                return mSubsectionIndex == subsectionIndex;
            }
        }
    };

    /**
     * The sorting name, or an empty string for null, is followed by the index. Example: "popular"
     * with index 2 gives "popular2", and null with -1 gives "0".
     */
    private String getItemsKey(int subsectionIndex, String sortingName){
        String key = sortingName != null ? sortingName : "";
        // Index -1 is stored under the first subsection
        key += subsectionIndex == -1 ? 0 : subsectionIndex;
        return key;
    }
}
