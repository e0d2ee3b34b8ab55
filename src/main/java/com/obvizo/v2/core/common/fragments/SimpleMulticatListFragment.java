/*
 * Base list fragment for one section, which may be split into subsections: it reads a section id
 * and subsection index from its arguments, asks DataManager for items with itself as the listener,
 * and inflates a shared layout with a progress bar and a no-content image. The category template
 * that recoverBundle picks from settings drives computeUnderNavbarHeight, so onCreate must run
 * before onCreateView. Refresh reloads the section without a page token, while load-more sends
 * whatever mNextPage and mSortingName currently hold.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public abstract class SimpleMulticatListFragment extends Fragment implements IDataManager.ItemsListener,  SwipeRefreshLayout.Callbacks{
    protected String mSectionId = null;
    /**
     * -1 means no subsection was given; createBundle stores 0 in this field for a negative index,
     * while recoverBundle keeps -1.
     */
    protected int mSubsectionIndex = -1;
    
    protected int mTabIndex = -1;

    protected String mNextPage;
    protected String mSortingName;

    /**
     * Recreated empty in every onCreate; getmItemsList returns this same list object.
     */
    ArrayList<GBItem> mItemsList;

    protected View mRootView;
    private ViewGroup mContentView;
    protected ProgressBar mProgressBar;
    protected ImageView mNoContentImage;
    /**
     * Navbar height plus mCircleHeight: the space the content must leave at its top. Set by
     * computeUnderNavbarHeight.
     */
    protected int mUnderNavbarHeight;

    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    /**
     * Height of the category strip for mCategoryTemplate, plus the sorting tab when that tab is
     * counted.
     */
    protected int mCircleHeight = 0;


    protected CommonNavbar mNavbar;

    public SimpleMulticatListFragment(){
        super();
        recoverBundle(getArguments());
    }

    /**
     * A missing sectionId keeps the current mSectionId, while a missing index resets it to -1.
     * Categories are used only when the section enables subsections and has more than one, so a
     * section with exactly one subsection gets NONE.
     */
    protected void recoverBundle(Bundle bundle){
        if(bundle != null){
            if(bundle.getString("sectionId") != null){
                mSectionId = bundle.getString("sectionId");
            }
            mSubsectionIndex = bundle.getInt("subsection_index", -1);

            mCategoryTemplate = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 ?
                    Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId)
                    : SettingsConstants.CategoryTemplate.NONE;
        }
    }

    public Bundle createOrGetBundle(){
        Bundle bundle = getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Reuses the existing arguments bundle when there is one, so its other keys survive. The
     * bundle keeps the index as passed but the field is clamped: -1 goes into the bundle as -1 and
     * into mSubsectionIndex as 0, and the next recoverBundle reads -1 back.
     */
    protected Bundle createBundle(String sectionId, int subSectionIndex){
        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        bundle.putInt("subsection_index", subSectionIndex);
        // setArguments throws once the fragment's state has been saved, so call this right after
        // construction.
        setArguments(bundle);

        mSectionId = sectionId;
        if(subSectionIndex >= 0){
            mSubsectionIndex = subSectionIndex;
        }else{
            mSubsectionIndex = 0;
        }

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before the view exists, so mCategoryTemplate is ready for
        // computeUnderNavbarHeight in onCreateView.
        recoverBundle(getArguments());

        mItemsList = new ArrayList<>();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);
        mContentView = (ViewGroup) mRootView.findViewById(R.id.multicat_page_root);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.root_list_progressbar);
        mNoContentImage = (ImageView) mRootView.findViewById(R.id.no_content_image);
        
        mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));
        
        // Depends on mSectionId and mCategoryTemplate set in onCreate.
        computeUnderNavbarHeight();
        
        return mRootView;
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Continues from mNextPage with the current sort name; the boolean flags are passed to
        // DataManager as they stand.
        DataManager.instance()
                .getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName,
                        false, true, true, false, false);
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    protected ViewGroup getContentView(){
        return mContentView;
    }

    protected void showProgressBar(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar(){
        // INVISIBLE keeps the bar's space in the layout, so the content does not shift when it
        // hides.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: with template PAGER and three enabled sorting targets, the pager indicator height
     * and the sorting tab height are summed, then the navbar height is added. Only a
     * SimpleNavbarPagerFragment parent can report root navigation; with any other parent isOnRoot
     * stays false.
     */
    protected void computeUnderNavbarHeight(){
        if(mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND){
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER){
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        }else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN){
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        }else{
            mCircleHeight = 0;
        }
        
        if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1){
            mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);
        }

        boolean isOnRoot = false;
        if(getParentFragment() instanceof SimpleNavbarPagerFragment){
            isOnRoot = ((SimpleNavbarPagerFragment) getParentFragment()).isOnRootNavigation();
        }
        
        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId, isOnRoot) + mCircleHeight;
    }

    public void setNavbar(CommonNavbar mNavbar) {
        this.mNavbar = mNavbar;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    public void setSubsectionIndex(int mSubsectionIndex) {
        this.mSubsectionIndex = mSubsectionIndex;
    }

    /**
     * Does nothing until setNavbar has given a navbar, or when the view is null. The threshold
     * comes from getTemplateNavbarAnimationThreshold so that subclasses can tune it.
     */
    protected void attachNavbarToScroll(RecyclerView recyclerView) {
        if (mNavbar != null && recyclerView != null) {
            NavbarScrollHelper.Builder navbarScrollBuilder = new NavbarScrollHelper.Builder(mNavbar);
            navbarScrollBuilder.setRecycler(recyclerView);
            navbarScrollBuilder.setAnimThreshold(getTemplateNavbarAnimationThreshold());

            navbarScrollBuilder.build();
        }
    }

    protected void attachNavbarToScroll(ListView listView) {
        if (mNavbar != null && listView != null) {
            NavbarScrollHelper.Builder navbarScrollBuilder = new NavbarScrollHelper.Builder(mNavbar);
            navbarScrollBuilder.setListview(listView);
            navbarScrollBuilder.setAnimThreshold(getTemplateNavbarAnimationThreshold());

            navbarScrollBuilder.build();
        }
    }

    /**
     * Hook for subclasses; the base value is 0.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }
}
