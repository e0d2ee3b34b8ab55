/*
 * Base list screen shown under the navbar. On view creation it loads the section's ad banner. When
 * the section has subsections enabled and more than one of them, it also shows the category
 * selector (circle band, icon circle band or dropdown) that matches mCategoryTemplate, set to the
 * current mSubsectionIndex. Each selector's initUI receives this fragment, whose
 * notifyChangeSubsection reloads items from DataManager for the chosen subsection. Pull-to-refresh
 * and load-more also request items from DataManager, with this fragment passed as the
 * ItemsListener.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;

public abstract class SimpleNavbarListFragment extends SimpleNavbarFragment implements IDataManager.ItemsListener, RootActivity.SubsectionChangeListener, SwipeRefreshLayout.Callbacks {
    
    /**
     * Paging cursor that onLoadMore hands to DataManager; this class only reads it.
     */
    protected String nextPage;
    /**
     * getmItemsList returns this same instance, not a copy, so changes made by callers show up
     * here.
     */
    private ArrayList<GBItem> mItemsList = new ArrayList<GBItem>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        
        mAdView.initializeAdBanner(mSectionId);
        //Set up views behaviour
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)>1) {
            // These are separate ifs, but mCategoryTemplate holds one value, so at most one
            // selector is set up; selectSubsection puts its highlight on the current index.
            if (mCategoryTemplate == CategoryTemplate.CIRCLEBAND) {
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, SimpleNavbarListFragment.this);
                mCircleBand.selectSubsection(mSubsectionIndex);
            }
            if (mCategoryTemplate == CategoryTemplate.ICON_CIRCLEBAND) {
                mCategorieIconCircleBand.setVisibility(View.VISIBLE);
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, SimpleNavbarListFragment.this);
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
                // Only the icon circle band also turns on the navbar arrow.
                mNavbar.showCircleBandArrow(true);
            }
            if (mCategoryTemplate == CategoryTemplate.DROPDOWN) {
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, SimpleNavbarListFragment.this);
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            }
        }

        // Called last, after any selector has been made visible.
        computeUnderNavbarHeight();
        return parentView;
    }

    @Override
    public void notifyChangeSubsection(int popupIndex) {
        mSubsectionIndex = popupIndex;
        // The index is stored before the request, so both the fetch and the stats title below use
        // the newly chosen subsection.
        DataManager.instance().getItems(SimpleNavbarListFragment.this, mSectionId, mSubsectionIndex, true);
        StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubsectionIndex));
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Uses the same section and subsection as onRefresh, plus the nextPage cursor,
        // mSortingName and a fixed set of flags.
        DataManager.instance().getItems(SimpleNavbarListFragment.this, nextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }
    
    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }
}
