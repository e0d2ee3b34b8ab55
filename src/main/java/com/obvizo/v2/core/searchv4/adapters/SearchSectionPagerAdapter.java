/*
 * Pages one results fragment per tab target of a section, titled from the section's sorting
 * settings. It tracks the live fragment of each position through instantiateItem and destroyItem,
 * so a keyword can be run on whichever page is shown. executeSearch stores the keyword and runs it
 * on the given page. Pages created later receive the stored keyword through getItem.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.searchv4.fragments.SearchResultsFragment;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * One page of results per tab of the search section; the last keyword searched is run on each
 * page when it is shown.
 */
public class SearchSectionPagerAdapter extends FragmentStatePagerAdapter {

    private final String mSectionId;
    private final List<String> mTabTargets;
    /**
     * Holds only pages currently instantiated; destroyed positions are removed so no stale
     * fragment is searched.
     */
    private final SparseArray<SearchResultsFragment> mPages = new SparseArray<>();
    /**
     * null until executeSearch is first called.
     */
    private String mKeyword;

    public SearchSectionPagerAdapter(FragmentManager fm, String sectionId, List<String> tabTargets) {
        super(fm);
        mSectionId = sectionId;
        mTabTargets = tabTargets;
    }

    @Override
    public int getCount() {
        return mTabTargets.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mTabTargets.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        // New pages start with the latest keyword, which may be null.
        return SearchResultsFragment.newInstance(mSectionId, mTabTargets.get(position), mKeyword);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent returns the existing fragment or creates one through getItem; either way it
        // is recorded for its position.
        SearchResultsFragment page = (SearchResultsFragment) super.instantiateItem(container, position);
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    public void executeSearch(String keyword, int position) {
        mKeyword = keyword;
        // The keyword is stored before the search runs, so pages built afterwards also receive it.
        notifyPageSelected(position);
    }

    /**
     * Runs the current keyword on the shown page, unless that page shows it already.
     */
    public void notifyPageSelected(int position) {
        SearchResultsFragment page = mPages.get(position);
        // Nothing runs when the page is not instantiated or no keyword has been set yet.
        if (page != null && mKeyword != null) {
            page.search(mKeyword);
        }
    }
}
