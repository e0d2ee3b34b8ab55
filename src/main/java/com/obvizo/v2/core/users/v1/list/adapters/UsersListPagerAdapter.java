/*
 * Decides how many user list pages a section shows and builds the fragment for each page. The
 * constructor reads the sorting targets and subsection settings once. getCount and getItem then
 * choose between sorting tabs, used when there is more than one sorting, and one page per
 * subsection. refreshPagerWithTabs changes which subsection the sorting tabs show. Each position
 * built is also posted to a LiveData for observers.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListClassicFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListGridFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a users list section. With several sorting tabs there is one page per sorting, all of
 * the current subsection; otherwise one page per subsection (one page without subsections).
 */
public class UsersListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Told of the users of each page as they are loaded, to show them on the map.
     */
    public interface UsersListMapListener {
        void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName);
    }

    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplateType;
    private final UsersListMapListener mListener;
    private final List<String> mSortingsTargets;
    private final boolean mHasSubsections;
    private final int mSubsectionsCount;
    private int mSubsectionIndex;
    private final MutableLiveData<Integer> mCreatedFragmentIndexLiveData = new MutableLiveData<>();

    public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, UsersListMapListener listener) {
        super(fm);
        mSectionId = sectionId;
        mTemplateType = templateType;
        mListener = listener;
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        // Subsections count only when they are both enabled and configured; enabled with a count
        // of 0 is treated as none.
        mHasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && mSubsectionsCount != 0;
        // -1 marks "no subsection"; with subsections, the first one starts as current.
        mSubsectionIndex = mHasSubsections ? 0 : -1;
    }

    /**
     * With sorting tabs, the pages then show the sortings of this subsection.
     */
    public void refreshPagerWithTabs(int subsectionIndex) {
        // Only stores the index, which getItem reads later. Pages change only after the caller
        // calls notifyDataSetChanged. Without subsections the index stays -1 whatever is passed.
        mSubsectionIndex = mHasSubsections ? subsectionIndex : -1;
    }

    @Override
    public int getCount() {
        // Example: sortings [a, b, c] give 3 pages whatever the subsections are; one sorting with
        // 4 subsections gives 4 pages; no subsections gives 1 page.
        if (mSortingsTargets.size() > 1) {
            return mSortingsTargets.size();
        }
        return mHasSubsections ? mSubsectionsCount : 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Posted on each page creation. setValue must run on the main thread, which is where the
        // pager calls getItem.
        mCreatedFragmentIndexLiveData.setValue(position);
        boolean sortingTabs = mSortingsTargets.size() > 1;
        // Example: with sorting tabs, current subsection 2 and position 1, the page gets
        // subsection 2 and the sorting at index 1; without tabs but with subsections, position 3
        // gets subsection 3.
        int subsectionIndex = sortingTabs ? mSubsectionIndex : (mHasSubsections ? position : -1);
        // With exactly one sorting every page uses it; with none, the sorting name is null.
        String sortingName = sortingTabs ? mSortingsTargets.get(position) : (mSortingsTargets.size() == 1 ? mSortingsTargets.get(0) : null);
        // -1 tells the fragment it isn't inside a sorting tab.
        int tabIndex = sortingTabs ? position : -1;
        // Any template other than the grid gets the classic list fragment.
        if (mTemplateType == SettingsConstants.TemplateType.USER_LIST_GRID) {
            return UsersListGridFragment.newInstance(mSectionId, subsectionIndex, sortingName, mListener, tabIndex);
        }
        return UsersListClassicFragment.newInstance(mSectionId, subsectionIndex, sortingName, mListener, tabIndex);
    }

    /**
     * Pages are rebuilt on every change, since a new subsection changes every page.
     */
    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy every page fragment on notifyDataSetChanged and create it again
        // through getItem.
        return POSITION_NONE;
    }

    /**
     * Exposed as read-only LiveData so that observers cannot post positions themselves.
     */
    public LiveData<Integer> getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndexLiveData;
    }
}
