/*
 * Base pager screen whose subsections are pages of a ViewPager supplied through setPager.
 * onCreateView reads the section's category template and, when subsections are enabled and there
 * are more than one, sets up the matching selector; otherwise the template is forced to NONE.
 * initPagerBehaviour links pager and selectors in both directions. A selector choice reaches
 * notifyChangeSubsection (this fragment is the listener given to each selector's initUI), which
 * moves the pager. Each page selection comes back through setSelection to update the selector
 * highlight and the navbar title. setPager has to run before initPagerBehaviour and
 * notifyChangeSubsection, because both dereference mPager.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener {

    /**
     * Set in onCreateView and forced to NONE when subsections are disabled or there are fewer than
     * two, so setPager binds the indicator dots only for the PAGER template.
     */
    public CategoryTemplate mCategoryTemplate;
    private ViewPager mPager;
    /**
     * -1 until initPagerBehaviour stores the index it applied; only the onViewStateRestored log
     * reads it.
     */
    private int mSubsectionIndexInInitBehaviour = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        mAdView.initializeAdBanner(mSectionId);
        
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        //Set up views behaviour
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)>1) {
            
            if (mCategoryTemplate == CategoryTemplate.CIRCLEBAND) {
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mCircleBand.selectSubsection(mSubsectionIndex);
            } else if (mCategoryTemplate == CategoryTemplate.ICON_CIRCLEBAND) {
                // Unlike the circle band and the dropdown, the icon band is not made visible here;
                // the navbar logo toggles it with expand or collapse, depending on
                // mIsIconCircleShown.
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
                mNavbar.setLogoClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mIsIconCircleShown) {
                            collapseIconCircle();
                        } else {
                            expandIconCircle();
                        }
                    }
                });
                mNavbar.showCircleBandArrow(true);
            } else if (mCategoryTemplate == CategoryTemplate.PAGER) {
                mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
                // mPager is null here if setPager has not run yet; for the PAGER template setPager
                // repeats this binding once the pager arrives.
                mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId));
                mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(mSectionId));
            } else if (mCategoryTemplate == CategoryTemplate.DROPDOWN) {
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            }
        } else {
            mCategoryTemplate = CategoryTemplate.NONE;
        }

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void notifyChangeSubsection(int popupIndex) {
        mSubsectionIndex = popupIndex;
        // Animated page change; the page listener installed in initPagerBehaviour then calls
        // setSelection, which updates the selector and the title.
        mPager.setCurrentItem(popupIndex, true);
        StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubsectionIndex));
    }

    protected void initPagerBehaviour() {
        // Page count is the configured subsection count when subsections are enabled and the count
        // is nonzero, else 1. With 5 subsections numPages is 5 and the offscreen limit is min(5,1)
        // = 1.
        int numPages = (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)!=0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1);
        mPager.setOffscreenPageLimit(Math.min(numPages, 1));

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        
        // Page 0 is where the pager starts, so only a positive index needs a jump.
        if (mSubsectionIndex>0) {
            mPager.setCurrentItem(mSubsectionIndex, true);
        }
        GBLog.i("onViewCreated initBehaviour", "subections index = " + mSubsectionIndex);
        // Called directly because staying on the current page fires no onPageSelected, so index 0
        // would otherwise leave the selector and the title untouched.
        setSelection(mSubsectionIndex);

        mSubsectionIndexInInitBehaviour = mSubsectionIndex;
    }



    /**
     * Records the index, then highlights it on the first selector that applies: the circle band if
     * it is on screen, else the icon band if initialized, else the dropdown if initialized. The
     * navbar title and state are refreshed in every case.
     */
    public void setSelection(int index) {
        mSubsectionIndex = index;
        if (mCircleBand.isShown()) {
            mCircleBand.selectSubsection(index);
        } else if (mCategorieIconCircleBand.hasBeenInitialized()) {
            mCategorieIconCircleBand.selectSubsection(index);
        } else if (mCategorieDropdown.hasBeenInitialized()) {
            mCategorieDropdown.selectSubsection(index);
        }
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);
        mNavbar.refreshNavbarState(0);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        // Logs the current index, whether a saved state exists, the index applied by
        // initPagerBehaviour and the pager's current page, so they can be compared after a
        // restore.
        GBLog.i("onViewStateRestored", "subections index = " + mSubsectionIndex + " and savedInstance = null ?" + String.valueOf(savedInstanceState == null) 
                + " init subsection index = " + mSubsectionIndexInInitBehaviour + " pager current item " + mPager.getCurrentItem());
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * For the PAGER template, binds the indicator dots to the new pager with the section's
     * on-color. Whichever of this and onCreateView runs second sees both the pager and the
     * template.
     */
    public void setPager(ViewPager pager) {
        this.mPager = pager;
        if (mCategoryTemplate==CategoryTemplate.PAGER) {
            this.mViewPagerIndicatorDots.setViewPager(pager, Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId));
        }
    }

    public ViewPager getPager() {
        return mPager;
    }

}
