/*
 * Shows one subsection's events grouped by date, with every group kept open, and loads pages
 * through DataManager with pull-to-refresh and load-more. Each answer is merged into the inherited
 * item list. The event list is then rebuilt from it, handed to the adapter and, when the section's
 * map is on, passed to the pager's map listener. The fragment must live inside a
 * SimpleNavbarPagerFragment, whose navbar it borrows.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * Events of a subsection grouped by day, every day opened; each load is handed to the listener
 * for the map.
 */
public class EventListExpandableFragment extends SimpleMulticatListFragment {

    /**
     * Shared with the adapter and the detail screen; it is refilled in place so the adapter keeps
     * seeing the same list.
     */
    private final ArrayList<GBEvent> mEvents = new ArrayList<>();
    private EventsListExpandableAdapter mAdapter;
    private ExpandableListView mList;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Set only by newInstance and not kept in the bundle, so a fragment rebuilt by the system has
     * no listener and skips map updates.
     */
    private EventListPagerAdapter.MapsListListener mListener;

    public static EventListExpandableFragment newInstance(String sectionId, int subsectionIndex, EventListPagerAdapter.MapsListListener listener) {
        EventListExpandableFragment f = new EventListExpandableFragment();
        f.createBundle(sectionId, subsectionIndex);
        f.mListener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.event_list_expandable_fragment, getContentView(), true);
        // Casts the parent, so this fails unless the fragment is hosted in a
        // SimpleNavbarPagerFragment.
        mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mList = (ExpandableListView) view.findViewById(R.id.list);
        mList.setGroupIndicator(null);
        // The list starts under the navbar and the category band, as its siblings' lists do.
        mList.setPadding(0, mUnderNavbarHeight, 0, 0);
        mList.setClipToPadding(false);
        mAdapter = new EventsListExpandableAdapter(getActivity(), mSectionId, mEvents);
        mList.setAdapter(mAdapter);
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks keeps every day open, because the list never collapses a
                // group.
                return true;
            }
        });
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                GBEvent event = mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
                // Opens the detail screen with the full loaded event list and the index of the
                // tapped event in it.
                startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, mEvents, mEvents.indexOf(event), getActivity()));
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                return true;
            }
        });
        attachNavbarToScroll(mList);

        // The first load asks DataManager with this fragment as the callback; the answer arrives
        // in itemsRetrieved or itemsNotRetrieved.
        showProgressBar();
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        hideProgressBar();
        // Decides how the new page joins the old items. A refresh replaces them and a load-more
        // appends. A plain answer replaces them unless the container marks it as a load-more.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmItemsList().clear();
        }
        mNextPage = container.nextPage;
        // A null next page ends paging by disabling load-more.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmItemsList().addAll(container.items);

        // Rebuilt from all items, not only the new page, keeping only GBEvent entries.
        mEvents.clear();
        for (GBItem item : getmItemsList()) {
            if (item instanceof GBEvent) {
                mEvents.add((GBEvent) item);
            }
        }
        // Groups are recomputed before notifying, so the group count below matches the new events.
        mAdapter.refreshDateGroups();
        mAdapter.notifyDataSetChanged();
        // Groups are expanded again after each load because new date groups start collapsed.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mList.expandGroup(i);
        }
        // the pager makes its map only for a section whose map is enabled
        if (mListener != null && Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) {
            mListener.refreshMapPlaces(mEvents, mSubsectionIndex);
        }
    }

    @Override
    public void itemsNotRetrieved() {
        hideProgressBar();
        // On failure the items stay as they were; only the loading indicators are stopped.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }
}
