/*
 * Abstract base for a section's horizontal, page-by-page list with optional pager dots. The first
 * onCreateView builds and caches the root view, links the recycler view to a horizontal adapter
 * from the subclass, sets up the horizontal swipe layout and adds top padding under a transparent
 * navbar. Every onCreateView then loads data. Pull-to-refresh and load-more arrive through this
 * class's own Callbacks methods, which ask DataManager for items. The answer comes back through
 * itemsRetrieved or itemsNotRetrieved, which merge the items into the adapter.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handle an horizontal list, create the right adapter and refresh the data when asked by the user. The class must be extended.
 */
public abstract class AbsBaseListHorizontalFragment extends SimpleNavbarListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, HorizontalSwipeRefreshLayout.Callbacks {


    private static final String TAG = AbsBaseListHorizontalFragment.class.getSimpleName();

    private static int LAYOUT_ID = R.layout.root_base_horizontal_list_fragment_layout;


    protected GBRecyclerView mRecyclerView;

    private GBBaseRecyclerAdapter mRecyclerAdapter;

    protected HorizontalSwipeRefreshLayout mSwipeLayout;

    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

    protected String mNextPage;
    /**
     * Caches the root view. Later onCreateView calls return this same view instead of inflating
     * the layout again.
     */
    private ViewGroup viewMainContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        // Inflation and view setup happen only on the first call. Later calls skip straight to
        // loading data, so the views, adapter and padding set here are kept.
        if(viewMainContainer == null) {
            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            inflater.inflate(getLayoutId(), getContentView(), true);

            mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);
            if (mRecyclerView != null) {
                mRecyclerAdapter = getRecyclerAdapter();
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
                mRecyclerView.setGBAdapter(mRecyclerAdapter);

                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Scrolling snaps page by page rather than moving freely.
                mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);

            } else {
                GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
            }

            mSwipeLayout = (HorizontalSwipeRefreshLayout) viewMainContainer.findViewById(R.id.swipe_layout);
            if (mSwipeLayout != null) {
                mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
                mSwipeLayout.setCallbacks(this);
            } else {
                GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
            }

            // The dots view is only looked up here. It is linked to the list only when
            // enablePagerIndicator is called.
            mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) viewMainContainer.findViewById(R.id.pager_indicator);

            // By default the width of the cells is adjusted to the viewport.
            // But if the navbar is transparent, we add a padding to correctly adjust the content and have cells full screen
            if(NavbarUtils.isNavbarTransparent(mSectionId) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1){
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mUnderNavbarHeight, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
            }
        }

        // Each onCreateView call registers an observer bound to that view's lifecycle. In classic
        // V3 mode, each subscription value delivered to it reloads the data; otherwise data loads
        // once here.
        if(GBApiUserHelper.INSTANCE.isClassicV3()){
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> strings) {
                    loadData();
                }
            });
        }else{
            loadData();
        }

        return viewMainContainer;
    }

    protected void loadData(){
        // Load directly the cached data

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

    }


    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
                getmItemsList().clear();
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            } else {
                getmItemsList().clear();
            }
        } else {
            getmItemsList().clear();
        }

        // A null next page turns off load-more. onLoadMore sends this value back to DataManager as
        // the page to fetch.
        mNextPage = itemsContainer.nextPage;
        if (mSwipeLayout != null) {
            mSwipeLayout.setLoadMoreEnabled(!(mNextPage == null));
        }
        getmItemsList().addAll(itemsContainer.items);
        onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
    }

    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            }
        }
    }

    /**
     * Methods to manage the pager dots.
     */

    public void enablePagerIndicator(int sizeDots, int bgDotsColor, float bgDotsOpacity){
        // Detaches any earlier binding before attaching to the current recycler view with the
        // given dot size. Calls must come after onCreateView, because the dots view is looked up
        // there.
        mRecyclerPagerIndicatorDots.removeRecyclerView();
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, sizeDots);
        mRecyclerPagerIndicatorDots.setBackgroundColor(bgDotsColor, bgDotsOpacity);
        mRecyclerPagerIndicatorDots.setVisibility(RecyclerPagerIndicatorDots.VISIBLE);
    }

    /**
     * Hides the dots first, then unlinks them from the list.
     */
    public void disablePagerIndicator(){
        mRecyclerPagerIndicatorDots.setVisibility(RecyclerPagerIndicatorDots.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }
    /**
     * Add margins to a section
     * @param paddingLeft      Margin at the left
     * @param paddingTop       Margin at the top
     * @param paddingRight     Margin at the right
     * @param paddingBottom    Margin at the bottom
     * @param useTransparentNavbarAdaptation  Add the height under the navbar to the top margin
     */
    protected void setTemplateMargins(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,boolean useTransparentNavbarAdaptation){
        // Only the top padding can grow. For example, a top of 0 with the flag set and an
        // under-navbar height of 48 gives 48.
        getRecyclerView().setPadding(paddingLeft, useTransparentNavbarAdaptation ? paddingTop + mUnderNavbarHeight : paddingTop, paddingRight, paddingBottom);
    }


    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    public RecyclerPagerIndicatorDots getRecyclerPagerIndicatorDots(){
        return mRecyclerPagerIndicatorDots;
    }

    @Override
    public void onItemClick(View v, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(v, indicator, position);
    }

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            // The adapter is set up for horizontal layout before the subclass creates it. It is
            // built once and cached.
            GBBaseAdapterConfigs.Builder mAdapterBuilder = new GBBaseAdapterConfigs.Builder();
            mAdapterBuilder.setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL);
            GBBaseAdapterConfigs mAdapterConfigs = mAdapterBuilder.build();
            mRecyclerAdapter = generateAdapter(getActivity(), mAdapterConfigs, mSectionId);
        }
        return mRecyclerAdapter;
    }

    protected void onUpdateAdapterData(List<Object> list) {
        getRecyclerAdapter().addListData(list, true);
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs mAdapterConfigs,  String mSectionId);

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    @Override
    public void onRefresh() {
        // A refresh logs a stats event with the section title, then requests items with false
        // where loadData passes true. The reply reaches itemsRetrieved while isRefreshing is true,
        // so the list is replaced.
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page stored in mNextPage, with the current sort. The reply arrives while
        // isLoadingMore is true, so itemsRetrieved appends it.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

}
