/*
 * Base fragment that wraps a section's content in a navbar, a section background, category
 * widgets, an ad container and a search filter, all taken from one shared layout. createBundle
 * stores the section id and subsection index as arguments. onCreate reads them back, preferring
 * saved state, and onCreateView uses them to build the navbar, choose which left button is
 * visible, pick the category template and compute mUnderNavbarHeight. Visibility requests made
 * before the view exists are kept in mShowBackButton, mShowMenuButton and mUseCloseButton and
 * applied during onCreateView. Subclasses place their views in getContentView and link scrolling
 * views to the navbar through attachNavbarToScroll.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.v1.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class SimpleNavbarFragment extends Fragment
        implements IAccessibilityInterface {

    public final static String TAG = SimpleNavbarFragment.class.getSimpleName();

    protected View mRootView;

    /**
     * Pending requests read in onCreateView, where the back flag is checked before the menu flag.
     */
    protected boolean mShowBackButton, mShowMenuButton;
    protected boolean mUseCloseButton = false;
    /**
     * Tracks whether the icon circle band is expanded; expandIconCircle and collapseIconCircle set
     * it.
     */
    protected boolean mIsIconCircleShown = false;

    /**
     * Navbar height plus mCircleHeight, filled by computeUnderNavbarHeight.
     */
    protected int mUnderNavbarHeight;
    protected int mCircleHeight;
    protected int mSubsectionIndex;
    /**
     * Set this to false before onCreateView to force CategoryTemplate.NONE whatever the settings
     * say.
     */
    protected boolean mLocalCategoryEnabled = true;

    protected String mSectionId;
    public SettingsConstants.CategoryTemplate mCategoryTemplate;
    
    public CircleBand mCircleBand;
    public ViewPagerIndicatorDots mViewPagerIndicatorDots;
    public CategorieIconCircleBand mCategorieIconCircleBand;
    public CategorieDropdown mCategorieDropdown;
    public ImageView mFirstCell;
    
    public CommonNavbar mNavbar;

    public SearchFilter mSearchFilter;
    public SortingTab mSortingTab;
    protected String mSortingName;

    protected GBAdBannerContainerView mAdView;

    protected CommonNavbarButton mBackButton;
    protected CommonNavbarButton mMenuButton;
    protected CommonNavbarButton mHomeButton;

    private ViewGroup mContent;

    public SimpleNavbarFragment() {
        super();
        recoverBundle(getArguments());
        // Starts at 0 whatever recoverBundle set, so a fragment without arguments uses the first
        // subsection.
        mSubsectionIndex = 0;
    }

    /**
     * Overwrites both fields: a missing sectionId becomes null and a missing index becomes -1.
     */
    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
            mSubsectionIndex = bundle.getInt("subsection_index", -1);
        }
    }

    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Existing argument keys are kept. The bundle keeps the index as passed while the field clamps
     * negatives to 0, so -1 is stored in the bundle and 0 in mSubsectionIndex.
     */
    protected Bundle createBundle(String sectionId, int subsectionIndex) {
        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        bundle.putInt("subsection_index", subsectionIndex);
        setArguments(bundle);

        mSectionId = sectionId;
        if (subsectionIndex >= 0) {
            mSubsectionIndex = subsectionIndex;
        } else {
            mSubsectionIndex = 0;
        }

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state, when present, replaces the arguments entirely, so it must carry sectionId
        // and subsection_index or the section id becomes null and the index -1.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        recoverBundle(bundle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        GBLog.i(TAG, "onCreateView");

        mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);

        // Built first because the buttons below are added to it and computeUnderNavbarHeight reads
        // its height. isNavbarCollapsed and isOnRootNavigation supply two of its settings.
        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex,
                isNavbarCollapsed(), true, (ViewGroup) mRootView.findViewById(R.id.navbar_container),
                isOnRootNavigation());

        mFirstCell = new ImageView(getActivity());

        // A showCloseButton(true) call made before the view existed selects the close variant
        // here.
        if(mUseCloseButton){
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
        }else{
            mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
        }
        // All three left buttons are added hidden, and the branch below makes at most one of them
        // visible.
        mNavbar.addLeftButton(mBackButton, onBackClickListener, false);
        mBackButton.setVisibility(View.GONE);

        mMenuButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(getContext());
            }
        }, false);
        mMenuButton.setVisibility(View.GONE);

        // Built with the menu button factory, but unlike mMenuButton its click finishes the host
        // activity instead of toggling the menu.
        mHomeButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, false);
        mHomeButton.setVisibility(View.GONE);

        // Example: in a HomeRootActivity at navigation depth 2 with usebackbuttonmenu off, the
        // back button shows and mShowBackButton is recorded; at depth 1 the home button shows
        // instead. Outside HomeRootActivity the menu button shows only when the browsing mode or
        // mShowMenuButton asks for it; otherwise no left button is visible.
        if (mShowBackButton) {
            showBackButton(true);
        } else {
            if (getActivity() instanceof HomeRootActivity) {
                if (GBApplication.getNavigationDepth() > 1 && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
                    showBackButton(true);
                    mShowBackButton = true;
                } else {
                    showHomeButton(true);
                }

            } else if (BrowsingMenuControllerHelper.hasBrowsingModeMenuButton()
                    || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE
                    || mShowMenuButton
                    || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE) {
                showMenuButton(true);
            }
        }

        mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mRootView.findViewById(R.id.viewpager_indicator_dots);
        mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
        mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
        mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);

        final ImageView background = (ImageView) mRootView.findViewById(R.id.main_background);
        // The section's image is drawn over a gradient or plain color background taken from the
        // same section settings.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mContent = (ViewGroup) mRootView.findViewById(R.id.main_content);
        mAdView = (GBAdBannerContainerView) mRootView.findViewById(R.id.ad_view);
        
        // Categories need mLocalCategoryEnabled, subsections enabled and more than one subsection.
        // The template must be set before computeUnderNavbarHeight, which sizes the strip from it.
        if (mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        }else{
            mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
        }

        computeUnderNavbarHeight();

        return mRootView;
    }
    
    public ViewGroup getContentView() {
        return mContent;
    }

    /**
     * Before onCreateView the button is null, so the request is kept in mShowBackButton for later;
     * afterwards only the visibility changes and the flag is left as it was. The navbar is
     * notified only when a button is shown.
     */
    public void showBackButton(boolean bool) {
        if (mBackButton != null) {
            mBackButton.setVisibility(bool ? View.VISIBLE : View.GONE);
        } else {
            mShowBackButton = bool;
        }

        if(bool && mNavbar != null){
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showMenuButton(boolean bool) {
        if (mMenuButton != null) {
            mMenuButton.setVisibility(bool ? View.VISIBLE : View.GONE);
        } else {
            mShowMenuButton = bool;
        }

        if(bool && mNavbar != null){
            mNavbar.notifyLeftButtonShown();
        }
    }

    /**
     * Has no pending flag, so a call before onCreateView has no lasting effect.
     */
    public void showHomeButton(boolean bool) {
        if (mHomeButton != null) {
            mHomeButton.setVisibility(bool ? View.VISIBLE : View.GONE);
        }

        if(bool && mNavbar != null){
            mNavbar.notifyLeftButtonShown();
        }
    }

    /**
     * Swaps the existing back button for a close button. The new button is added to the navbar
     * here, and showBackButton sets its visibility. If called before onCreateView, only the
     * flag is set and the close button is made at view creation.
     */
    public void showCloseButton(boolean bool) {
        mUseCloseButton = bool;

        // A false argument only clears the flag, and a close button already in place stays. The
        // old back button is only hidden; its replacement takes its visibility from
        // mShowBackButton.
        if(mBackButton != null){
            if(bool){
                mBackButton.setVisibility(View.GONE);
                mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
                mNavbar.addLeftButton(mBackButton, onBackClickListener, false);
                showBackButton(mShowBackButton);
            }
        }
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Settings.getGbsettingsSectionsTitle(mSectionId);
    }

    /**
     * Shared by the back and close buttons.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLog.d(TAG, "Back button clicked in fragment!");
            // Checked before RootActivity, so these two activity types finish even if they also
            // extend RootActivity; any other RootActivity pops its fragment stack instead.
            if (getActivity() instanceof HomeRootActivity || getActivity() instanceof DetailSwipeActivity) {
                getActivity().finish();
            } else if (getActivity() instanceof RootActivity) {
                ((RootActivity) getActivity()).popFragments();
            }else{
                getActivity().finish();
            }
        }
    };

    /**
     * Call only after onCreateView, since it uses mNavbar and the icon circle band. The arrow
     * turns 180 degrees about its center over 300 ms, and setFillAfter keeps it turned; the band
     * grows from zero height downward from its top edge.
     */
    protected void expandIconCircle() {
        mIsIconCircleShown = true;
        mCategorieIconCircleBand.setVisibility(View.VISIBLE);

        RotateAnimation rotate = new RotateAnimation(
                0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotate);

        ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scale.setDuration(300);

        mCategorieIconCircleBand.startAnimation(scale);
    }

    /**
     * Reverse of expandIconCircle: the arrow turns back to 0 and the band scales from full to zero
     * height about its top edge.
     */
    protected void collapseIconCircle() {
        mIsIconCircleShown = false;

        RotateAnimation rotate = new RotateAnimation(
                -180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotate);

        ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scale.setDuration(300);

        mCategorieIconCircleBand.startAnimation(scale);
        mCategorieIconCircleBand.setVisibility(View.GONE);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Needs mNavbar, so it can run only after generateNavbar. Example: DROPDOWN with one sorting
     * target gives the dropdown container height alone; with two or more targets the sorting tab
     * height is added, then the navbar's own height.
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

        mUnderNavbarHeight = mNavbar.getNavBarHeight() + mCircleHeight;
    }

    /**
     * Hook whose result is passed to generateNavbar; subclasses override it to change that value.
     */
    protected boolean isNavbarCollapsed(){
        return false;
    }

    /**
     * Each overload does nothing before onCreateView has created mNavbar or when the view is null.
     * The threshold comes from getTemplateNavbarAnimationThreshold, which is 0 unless overridden.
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

    protected void attachNavbarToScroll(ObservableScrollView scrollView) {
        if (mNavbar != null && scrollView != null) {
            NavbarScrollHelper.Builder navbarScrollBuilder = new NavbarScrollHelper.Builder(mNavbar);
            navbarScrollBuilder.setScrollView(scrollView);
            navbarScrollBuilder.setAnimThreshold(getTemplateNavbarAnimationThreshold());

            navbarScrollBuilder.build();
        }
    }
    
    protected int getTemplateNavbarAnimationThreshold(){
        return 0;
    }

    /**
     * Uses the host RootActivity's root section when that id is valid; otherwise, and for any
     * other activity, this fragment's own section decides.
     */
    protected boolean isOnRootNavigation() {
        if (getActivity() instanceof RootActivity) {
            String rootSectionId = ((RootActivity) getActivity()).getRootSectionId();
            if(Utils.isStringValid(rootSectionId)){
                return NavbarUtils.isSectionOnRootNavigation(rootSectionId);
            }
        }
        return NavbarUtils.isSectionOnRootNavigation(mSectionId);
    }
}
