/*
 * Builds the loyalty section screen, which holds a punch card tab, a club card tab, or both,
 * depending on the section settings. onCreate reads which tab the launching intent asks for.
 * onCreateView builds the layout once and adds the enabled child fragments, all hidden, to one
 * container. It then shows the requested tab through changeSelectedTab, which needs
 * mListTabFragments filled first. Clicks on the tab bar come back through notifyChangeSorting, and
 * clicks on the floating menu come back through onItemClick, which opens the history or gifts
 * screens.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for Punch list view
 * e.g. Round/square
 */
public class LoyaltyListMainFragment extends SimpleNavbarFragment implements RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = LoyaltyListMainFragment.class.getSimpleName();

    /** Loyalty tab selection Punchard/Clubcard */
    public enum LoyaltyPunchTabSelection {
        /**
         * onCreateView maps these values to tab positions: PUNCHARD to POSITION_PUNCHS (0) and
         * CLUBCARD to POSITION_CLUBCARD (1).
         */
        PUNCHARD,
        CLUBCARD;
    }

    /** Container of all views */
    private ViewGroup mLayoutContainer;

    /** Root view of the fragment */
    private ViewGroup mParentLayout;

    /** Container of all tabs */
    private ViewGroup mFragmentContainer;

    /** Container of the sorting tabs */
    private ViewGroup mSortingTabsContainer;

    /** Tabbar sorting */
    private SortingTab mSortingTab;

    /** Current tab position selected */
    private int currentTabSelected = -1;

    /** Tab position of "Punchs" */
    protected static final int POSITION_PUNCHS = 0;

    /** Tab position of "Clubcard" */
    protected static final int POSITION_CLUBCARD= 1;

    //FloatingButtons
    /** Floating menu container */
    private FloatingButtonContainerView mFloatingButtonsContainer;

    /** Clubcard and punchs tabs fragments */
    private List<Fragment> mListTabFragments;

    /**
     * Tab requested by the launching activity's intent. It is read in onCreate and applied only
     * when the view hierarchy is first built.
     */
    private LoyaltyPunchTabSelection mExtraTabSelection;

    public static LoyaltyListMainFragment newInstance(String sectionId) {
        LoyaltyListMainFragment result = new LoyaltyListMainFragment();
        // The section id stored here becomes mSectionId, which every settings lookup in this class
        // is keyed by.
        result.createBundle(sectionId, -1);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Read extra to know tab selection position
        mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");

        // The cast gives null when the intent has no "EXTRA_TAB_SELECTION" extra, so the punch tab
        // is the default.
        if(mExtraTabSelection == null) {
            mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hierarchy and child fragments are built only once, so a second onCreateView reuses
        // them instead of adding duplicate fragments; only the reward list request below runs
        // again.
        if(mParentLayout == null) {

            mParentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            GBLog.i(TAG, "onCreateView");

            // The layout is attached to the content view, and the lookups below search
            // mParentLayout for the ids inflated here.
            inflater.inflate(R.layout.loyalty_list_main_fragment, getContentView(), true);

            mFragmentContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);

            mLayoutContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListMainContainer);

            mSortingTabsContainer = mParentLayout.findViewById(R.id.layoutLoyaltyPunchListTopTabs);

            mFloatingButtonsContainer = mParentLayout.findViewById(R.id.floating_buttons_container);

            //Set the background color and opacity set on backoffice
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

            // This must run before changeSelectedTab, which indexes and sizes mListTabFragments.
            setupTabFragments();
            mLayoutContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            // Positions map to list indexes, not to fixed tabs. If only the club card is enabled,
            // it sits at index 0, so PUNCHARD (0) shows it. A CLUBCARD request (1) is clamped to 0
            // and shows it too.
            switch (mExtraTabSelection) {
                case PUNCHARD:
                    changeSelectedTab(POSITION_PUNCHS);
                    break;
                case CLUBCARD:
                    changeSelectedTab(POSITION_CLUBCARD);
                    break;
            }

            setupFloatingButtons();
        }

        // This call is outside the cached block, so the reward list is requested every time the
        // view is created.
        LoyaltyManager.instance().getUserRewardList(getActivity(), null, true,true);

        return mParentLayout;
    }

    /**
     * Builds the floating menu: a main button with a menu icon, plus history and "my gifts"
     * secondary buttons that reuse the main button's parameters with inverted colours and their
     * own icons. The listener set at the end routes item clicks to onItemClick.
     */
    private void setupFloatingButtons() {
        FloatingButtonView.FloatingButtonUIParameters menuParameters = new FloatingButtonView.FloatingButtonUIParameters(0, mSectionId, DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android));
        mFloatingButtonsContainer.initUI(mSectionId, menuParameters);

        FloatingButtonContainerView.FloatingSecondaryEditor fabMenuEditor = mFloatingButtonsContainer.addSecondaryFloatingButton(
                new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getHistorical(), -1, menuParameters.cloneWithInvertedColorsNewIcon(2, menuParameters, DataManager.getVectorDrawableFromResource(R.drawable.history))));
        fabMenuEditor.addSecondaryFloatingButton(
                new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getMyGifts(), -1, menuParameters.cloneWithInvertedColorsNewIcon(1, menuParameters, DataManager.getVectorDrawableFromResource(R.drawable.gift_icon)))
        );
        // The secondary buttons are only applied once the editor commits.
        fabMenuEditor.cleanAndCommit();
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator viewHolder, int position) {
        // Position 0 opens the gift history for this section and position 1 opens the gift list.
        // Any other position does nothing.
        switch(position) {
            case 0:
                LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
                break;
            case 1:
                LoyaltyGiftListActivity.startActivity(getActivity());
                break;
        }
    }

    /* Interface method callback from sorting tab to fragment to know which tab was clicked */
    @Override
    public void notifyChangeSorting(int position) {
        // Called by the tab bar with the tapped tab's index. changeSelectedTab also calls
        // setSelection on the tab bar again with the same index.
        changeSelectedTab(position);
    }

    /**
     * Select the given tab in the tabbar
     * @param counterTotal position of the tab to select
     */
    private void changeTabSelection(int counterTotal) {
        // Negative positions are skipped. These come from clamping when no tab is enabled.
        // mSortingTab is null when fewer than two tabs exist.
        if(counterTotal >= 0 && mSortingTab != null) {
            mSortingTab.setSelection(counterTotal);
        }
    }

    /**
     * Shows the fragment at position and hides the one at currentTabSelected; all other fragments
     * stay hidden from setup. When no tab is enabled, the size is 0 and position becomes -1. The
     * loop then does nothing, and changeTabSelection ignores the value.
     */
    private void changeSelectedTab(int position) {
        //Clamp position to the last tab
        if(position >= mListTabFragments.size())
            position = mListTabFragments.size() - 1;

        //Show the selected tab and hide the previous one
        for (int i = 0; i < mListTabFragments.size(); i++) {
            Fragment fragment = mListTabFragments.get(i);

            int animationEnterResource, animationExitResource;

            // The direction depends only on the target. Going to tab 0 uses the "back" lateral
            // animations, and any other target uses the "forward" ones.
            if(position == 0) {
                animationEnterResource = R.anim.activity_back_enter_lateral_animation;
                animationExitResource = R.anim.activity_back_exit_lateral_animation;
            } else {
                animationEnterResource = R.anim.activity_forward_enter_lateral_animation;
                animationExitResource = R.anim.activity_forward_exit_lateral_animation;
            }

            //Hide or show tabbar fragment and set animations if necessary
            if(i == position) {
                // The show branch is tested first. Reselecting the current tab therefore only
                // shows it again and never hides it.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setCustomAnimations(animationEnterResource, animationExitResource);
                ft.show(fragment);
                ft.commit();
            } else if(i == currentTabSelected) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setCustomAnimations(animationEnterResource, animationExitResource);
                ft.hide(fragment);
                ft.commit();
            }
        }

        //Animate tab
        changeTabSelection(position);
        //Save current position
        currentTabSelected = position;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Sections with the LOYALTY_LIST_PROGRESS template get the progress fragment. Every other
     * template gets the rounded or square fragment.
     */
    private Fragment getPunchTemplateFragment() {
        switch (Settings.getGbsettingsSectionsTemplate(mSectionId)) {
            case LOYALTY_LIST_PROGRESS:
                return LoyaltyListPunchProgressFragment.newInstance(mSectionId);
            default:
                return LoyaltyListPunchRoundedOrSquareFragment.newInstance(mSectionId);
        }
    }

    /**
     * The add order sets each fragment's index. The punch fragment is added first, then the club
     * card. With both enabled, this matches POSITION_PUNCHS and POSITION_CLUBCARD. With only one
     * enabled, that fragment is at index 0.
     */
    private void setupTabFragments() {
        mListTabFragments = new ArrayList<>();
        final boolean enablePunchs = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
        final boolean enableClubcard = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);


        if(enablePunchs) {
            Fragment punchFragment = getPunchTemplateFragment();

            // Each fragment is added and then hidden in a separate transaction. None is visible
            // until changeSelectedTab shows one.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(mFragmentContainer.getId(), punchFragment);
            fragmentTransaction.commit();

            mListTabFragments.add(punchFragment);

            //Hide punch fragment by default
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(punchFragment);
            ft.commit();
        }

        if(enableClubcard) {
            Fragment clubcardFragment = LoyaltyClubCardFragment.newInstance(mSectionId);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(mFragmentContainer.getId(), clubcardFragment);
            fragmentTransaction.commit();

            mListTabFragments.add(clubcardFragment);

            //Hide clubcard fragment by default
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.hide(clubcardFragment);
            ft.commit();
        }


        // The tab bar exists only when both fragments exist. Otherwise mSortingTab stays null and
        // no tab bar view is added.
        if (mListTabFragments.size() > 1) {
            mSortingTab = initializeTabbar(mSortingTabsContainer, true);
        }
    }


    /**
     * Picks the tab bar style from the section's sorting template: BLOCK or CAPSULE, with Material
     * for any other value. The bar is added to container, and the container is hidden when animate
     * is false.
     */
    private SortingTab initializeTabbar(ViewGroup container, boolean animate) {
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        SortingTab tabbar;
        switch (tabTemplate) {
            case BLOCK:
                tabbar = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                tabbar = new SortingTabCapsule(getActivity());
                break;
            default:
                tabbar = new SortingTabMaterial(getActivity());
                break;
        }

        // The titles are fixed as punches then club card, which matches the fragment order. This
        // holds only because setupTabFragments calls this method only when both tabs are enabled.
        List<String> tabsTitle = new ArrayList<>();
        tabsTitle.add(Languages.getPunches());
        tabsTitle.add(Languages.getClubCard());

        // This fragment is passed in as the listener, so taps on the tab bar arrive in
        // notifyChangeSorting.
        tabbar.initUIWithTabsName(getActivity(), mSectionId, this, tabsTitle);
        container.addView(tabbar);
        if(!animate){
            container.setVisibility(View.GONE);
        }
        return tabbar;
    }
}
