/*
 * Shows one subsection of a map section in a ListView with pull-to-refresh and load-more, and
 * reports the loaded places to a listener. onCreateView inflates the list layout, borrows the
 * navbar from the parent pager fragment, gives the adapter the fragment's item list and asks
 * DataManager for the items with this fragment as the callback. itemsRetrieved and
 * itemsNotRetrieved then edit that list, refresh the adapter and reset the swipe layout's refresh
 * and load-more states.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class MapsListGridFragment extends SimpleMulticatListFragment {

    private ListView               mPlacesList;
    private MapsListGridAdapter    mAdapter;
    private SwipeRefreshLayout     mSwipeLayout;
    /**
     * Assigned only in newInstance, so a system-rebuilt instance has it null and the listener call
     * below is skipped.
     */
    private MapsListPagerAdapter.MapsListListener mListener;



    public static MapsListGridFragment newInstance(final String sectionId, final int subsectionIndex, final MapsListPagerAdapter.MapsListListener listener) {
        MapsListGridFragment f = new MapsListGridFragment();
        f.createBundle(sectionId, subsectionIndex);
		f.mListener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The parent fragment must be a SimpleNavbarPagerFragment or this cast throws; the list
        // then scrolls with the parent's navbar.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		// This fragment receives the swipe layout's refresh and load-more callbacks.
		mSwipeLayout.setCallbacks(this);

        mPlacesList   = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mPlacesList);

        mAdapter = new MapsListGridAdapter(getActivity(), mSectionId, getmItemsList());
        mPlacesList.setAdapter(mAdapter);
        // The first row starts under the navbar; bottom padding leaves room for the floating button below the last row.
        mPlacesList.setPadding(0, mUnderNavbarHeight, 0, getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding));
		mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intentDetail = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, getActivity());
				startActivity(intentDetail);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
			}
		});

        attachNavbarToScroll(mPlacesList);

        // The request comes last, after mSwipeLayout and the adapter exist, because both result
        // callbacks use them.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return view;
    }

	@Override
	public void itemsNotRetrieved() {
		// Stops whichever indicator is running and leaves the item list as it was.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
		else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
	}

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        
		// A refresh replaces the list: with 20 places shown and 20 returned, 20 remain.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if (mSwipeLayout.isLoadingMore()) {
			// Load-more appends: 20 places shown plus 20 returned gives 40.
			mSwipeLayout.setLoadingMore(false);
		}
		else if (!container.isLoadMore) {
			// A result that is not a load-more continuation, such as the first request, also
			// replaces the list.
			getmItemsList().clear();
		}

		mNextPage = container.nextPage;
		// A null next page means no further pages, so load-more is switched off.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmItemsList().addAll(container.items);

        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();

        // The listener gets the whole merged list, not only the new batch.
        if (mListener != null) {
            mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
        }
    }

}
