/*
 * Abstract base for a section's vertical item list. onCreateView places the list layout inside the
 * parent's content view, links the recycler view to an adapter the subclass builds once, borrows
 * the navbar, sets up pull-to-refresh, shows a progress bar and then calls loadData. DataManager
 * replies through itemsRetrieved or itemsNotRetrieved. These hide the progress bar, reset the
 * swipe layout's spinners and, on success, merge the items and pass a copy to the adapter.
 * Subclasses supply generateAdapter and processOnCellClick, and they may override getLayoutId or
 * loadData.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListFragment extends SimpleMulticatListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private final static String TAG = AbsBaseListFragment.class.getSimpleName();

    /**
     * Default layout. It must hold a GBRecyclerView with id list, and it may hold a swipe_layout.
     * getLayoutId can return another layout that keeps these ids.
     */
    private static int LAYOUT_ID = R.layout.root_base_list_fragment_layout;

    protected GBRecyclerView mRecyclerView;
    protected com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout mSwipeLayout;

    private GBBaseRecyclerAdapter mRecyclerAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The parent builds the root view. The list layout is attached to getContentView(), so the
        // findViewById calls on root below can reach its children.
        final ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(getLayoutId(), getContentView(), true);

        mRecyclerView = (GBRecyclerView) root.findViewById(R.id.list);

        if (mRecyclerView != null) {
            // getRecyclerAdapter builds the adapter only while the field is null. Later calls get
            // the same adapter.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            UiUtils.reinitRecyclerView(mRecyclerView);

        } else {
            GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
        }

        // If the fragment has no navbar yet, it takes the one owned by a parent
        // SimpleNavbarPagerFragment. onStop clears it again, so this runs each time the view is
        // created.
        if(mNavbar == null && this.getParentFragment() instanceof SimpleNavbarPagerFragment){
            mNavbar = ((SimpleNavbarPagerFragment) this.getParentFragment()).mNavbar;
        }else{
            GBLog.e(TAG, "Was not possible to find the NavBar");
        }

        // The tag holds the tab index, or the subsection index when mTabIndex is -1. For example,
        // mTabIndex -1 with mSubsectionIndex 2 stores 2.
        mRecyclerView.setTag(R.id.recyclerTag, (mTabIndex == -1)? mSubsectionIndex  : mTabIndex);
        mRecyclerView.smoothScrollToPosition(0);
        attachNavbarToScroll(mRecyclerView);

        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        if (mSwipeLayout != null) {
            mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
            mSwipeLayout.setCallbacks(this);

        } else {
            GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
        }

        // The progress bar stays up until itemsRetrieved or itemsNotRetrieved hides it.
        showProgressBar();

        // In classic V3 mode, data loading follows the user-subscriptions LiveData, tied to the
        // view lifecycle. Each value it delivers to this observer triggers a fresh loadData.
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


        return root;
    }

    @Override
    public void onStop() {
        mNavbar = null;
        super.onStop();
    }

    protected void loadData() {
        // Load directly the cached data
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        hideProgressBar();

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

        // A null next page means there is nothing more to fetch, so load-more is turned off.
        mNextPage = itemsContainer.nextPage;
        if (mSwipeLayout != null) {
            mSwipeLayout.setLoadMoreEnabled(!(mNextPage == null));
        }
        getmItemsList().addAll(itemsContainer.items);
        // The adapter gets a copy, so later changes to the items list do not touch the adapter's
        // data.
        onUpdateAdapterData(new ArrayList<Object>(getmItemsList()));
    }

    @Override
    public void itemsNotRetrieved() {
        hideProgressBar();

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);

            }
        }
    }

    /**
     * Add margins to a section
     * @param paddingLeft      Margin at the left
     * @param paddingTop       Margin at the top
     * @param paddingRight     Margin at the right
     * @param paddingBottom    Margin at the bottom
     * @param underNarbarMargin  Add the height under the navbar to the top margin
     */
    protected void setTemplateMargins(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean underNarbarMargin) {
        // The navbar height is added only to the top padding. For example, a top of 10 with an
        // under-navbar height of 56 and the flag set gives 66.
        getRecyclerView().setPadding(paddingLeft, underNarbarMargin? paddingTop + mUnderNavbarHeight : paddingTop, paddingRight, paddingBottom);
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }

    // Return the adapter of the list
    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        // The adapter is created lazily through the subclass with the current activity and section
        // id. It is then cached for the life of this fragment instance.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(getActivity(), mSectionId);
        }
        return mRecyclerAdapter;
    }

    // Update the datas of the adapter (every classes can handle this update)
    protected void onUpdateAdapterData(List<Object> list) {
        getRecyclerAdapter().addListData(list, true);
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, String mSectionId);

    // Called when the user clicks on an item of the list
    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

}
