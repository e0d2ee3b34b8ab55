/*
 * Builds a tabbed search screen on top of the searchable base fragment. It inflates a tab bar and
 * view pager into the base's content area and feeds the section's enabled sorting targets from
 * settings to the pager adapter. It then styles the tabs from per-section settings. A search goes
 * to the adapter for the page currently shown, and switching pages notifies the adapter and hides
 * the keyboard. When the fragment is created with a keyword, it swaps in a back button, shows the
 * keyword, records it in recent searches and runs the search at once.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonTabLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.adapters.SearchSectionPagerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class SearchSectionFragment extends SearchableSectionFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = SearchSectionFragment.class.getSimpleName();

    private SearchSectionPagerAdapter mPagerAdapter;

    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mFragmentLayout;
    private String mWidgetKeywords;

    /**
     * Method used to instantiate an fragment with just a section id
     **/
    public static SearchSectionFragment newInstance(String sectionID, int index) {
        // A null keyword is stored as an empty string by the three-argument overload rather than
        // left null.
        return newInstance(sectionID, index, null);
    }

    /**
     * Method used to instantiate an fragment with a section id and a given search keyword
     **/
    public static SearchSectionFragment newInstance(String sectionID, int index, String keyword) {
        SearchSectionFragment fragment = new SearchSectionFragment();
        // The "keyword" key must match the one read in recoverBundle; the String written with
        // putSerializable is read back there with getString.
        fragment.createBundle(sectionID, index).putSerializable("keyword", keyword == null ? "" : keyword);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if(bundle != null){
            // A failed read is only logged, leaving mWidgetKeywords null, so the keyword branch in
            // onCreateView is skipped.
            try {
                mWidgetKeywords = bundle.getString("keyword");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        // The view is built once and cached, so a repeated onCreateView returns the same layout
        // without adding listeners or tabs again.
        if (mFragmentLayout == null) {

            // Inflate the fragment layout
            mFragmentLayout = super.onCreateView(inflater, group, savedInstanceState);
            // The base class's onCreateView has already run, so getLayoutContent is set and the
            // pager layout can be inflated into it with this AppCompat-themed inflater.
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), com.facebook.login.R.style.Theme_AppCompat_NoActionBar);
            inflater = inflater.cloneInContext(contextThemeWrapper);
            inflater.inflate(R.layout.search_section_layout, getLayoutContent(), true);

            mTabLayout = mFragmentLayout.findViewById(R.id.tab_layout);
            mViewPager = mFragmentLayout.findViewById(R.id.view_pager);

            // Get widgetIDs
            List<String> widgetIds = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);

            // Handle view pager
            mPagerAdapter = new SearchSectionPagerAdapter(getChildFragmentManager(), mSectionId, widgetIds);

            // The adapter must be attached before setupUITablayout, which reads its page count and
            // builds tabs from it.
            mViewPager.setAdapter(mPagerAdapter);

            setupUITablayout();


            // Handle listener for the current view pager
            mViewPager.addOnPageChangeListener(this);

            /*
             * Handle specific behavior when the searchSectionFragment is launched with a given keyword
             */
            if (Utils.isStringValid(mWidgetKeywords)) {

                // Remove navbar left buttons
                mNavbar.removeLeftButtons();
                // Add custom back button to the navbar
                mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes through the activity's back handling rather than just closing
                        // this fragment.
                        getActivity().onBackPressed();
                    }
                });

                // Add the search view to the navbar
                mNavbar.addLeftView(mNavbarSearchView);
                // Puts the launch keyword in the search field before it is saved and searched
                // below.
                mNavbarSearchView.setSearchKeyword(mWidgetKeywords);

                // Save keyword in recent searches
                RecentSearchManager.getInstance().putSearch(mSectionId, mWidgetKeywords);

                // Send request of search
                mNavbarSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the search until the search view's message queue runs,
                        // after onCreateView has returned and the view hierarchy is attached.
                        mNavbarSearchView.executeSearch();
                    }
                });
            }
        }

        return mFragmentLayout;
    }

    /**
     * Styles the tab bar from per-section settings and chooses tab mode and width from the page
     * count; it needs mPagerAdapter and mViewPager to be set.
     */
    private void setupUITablayout() {

        // Get colors
        GBSettingsFont gbsettingsSectionsSortingTitlefont = Settings.getGbsettingsSectionsSortingTitlefont(mSectionId);
        // The selected title color is stored on the font object, so later getSelectedColor calls
        // return it for both text and indicator.
        gbsettingsSectionsSortingTitlefont.setSelectedColor(Settings.getGbsettingsSectionsSortingTitleselectedcolor(mSectionId));
        final int normalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(mSectionId);
        final int selectedColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(mSectionId);
        final SettingsConstants.TabTemplate template = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        // Setup tablayout
        mTabLayout.setupWithViewPager(mViewPager, true);
        mTabLayout.init();

        int tabWidth = 0;

        // Example: 5 pages scroll with the fixed dimension width, 3 pages on a 1080 px screen get
        // fixed tabs of 360 px each, and 1 or 0 pages hide the tab bar with tabWidth left at 0.
        if(mPagerAdapter.getCount() > 3){
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabWidth = getResources().getDimensionPixelSize(R.dimen.search_default_tab_width);
        } else {
            if(mPagerAdapter.getCount() > 1){
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                int pagerWidth = UiUtils.getScreenWidth(getContext());
                tabWidth = pagerWidth / mPagerAdapter.getCount();
            } else {
                mTabLayout.setVisibility(View.GONE);
            }
        }
        mViewPager.requestLayout();

        // Setup ui
        mTabLayout.setTabTextColors(gbsettingsSectionsSortingTitlefont.getColor(), gbsettingsSectionsSortingTitlefont.getSelectedColor());
        mTabLayout.setBackgroundColor(normalColor);
        mTabLayout.setupTabs(gbsettingsSectionsSortingTitlefont, tabWidth);

        // Page 0 is selected so that the manual highlight of tab 0 in the block template matches
        // the shown page.
        mViewPager.setCurrentItem(0);

        // The block template hides the indicator and marks the selected tab by its background
        // instead, swapping colors in the listener.
        if(template == SettingsConstants.TabTemplate.BLOCK){

            mTabLayout.setSelectedTabIndicatorHeight(0);

            // Handle color selection
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), selectedColor);
                }

                @Override
                public void onTabUnselected(final TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), normalColor);
                }

                @Override
                public void onTabReselected(final TabLayout.Tab tab) {

                }
            });

            // The listener only reacts to later changes, so the initially selected tab 0 is
            // colored here.
            mTabLayout.setTabBackgroundColor(0, selectedColor);

        } else {
            // Other templates use a 4 dp indicator in the selected title color.
            mTabLayout.setSelectedTabIndicatorHeight(UiUtils.convertDpToPixel(4));
            mTabLayout.setSelectedTabIndicatorColor(gbsettingsSectionsSortingTitlefont.getSelectedColor());
        }
    }

    @Override
    public void onSearchPressed(String keyword) {
        // Send search request
        mPagerAdapter.executeSearch(keyword, mViewPager.getCurrentItem());
        // Hide recent search container
        mRecentSearchContainerView.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The adapter is told which page became visible, and the keyboard is closed so it does not
        // cover the new page.
        mPagerAdapter.notifyPageSelected(i);

        // Hide keyboard if visible
        UtilsSearch.hideKeyboard(mViewPager);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
