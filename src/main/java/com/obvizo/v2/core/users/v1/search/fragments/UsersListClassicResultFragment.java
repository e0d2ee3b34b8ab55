package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Result list for a user search in the classic template; it receives pages from DataManager as
 * their ItemsListener and drives refresh and load more through the swipe layout callbacks.
 */
public class UsersListClassicResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {
	
	// Local data list to keep track of the current list state and to facilitate reccord
	private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();
	
	// The recycler view
	private GBRecyclerView usersList;
	
	// The list adapter
	private UserListClassicResultRecyclerAdapter adapter;
	
	// On load more, indicates the next page to use
	protected String mNextPage;

	// The refresh layout
	private SwipeRefreshLayout mSwipeLayout;
	
	private SettingsConstants.CategoryTemplate mTemplate = SettingsConstants.CategoryTemplate.NONE;
	
	public static Fragment newInstance(String sectionId, String search){
		Fragment providerListFragment = new UsersListClassicResultFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putString("search", search);
		providerListFragment.setArguments(args);
		return providerListFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the section id is read back here, while the grid variant also reads "search";
		// mSearch in this class is whatever the base fragment set.
		mSectionId = getArguments().getString("sectionId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View getContent = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);
		
		// Gathering the content padding for correct margin management
		int contentPaddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int contentPaddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int contentPaddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int contentPaddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		
		// Getting and initializing the swipe to refresh layout which will contain the list
		mSwipeLayout = (SwipeRefreshLayout) getContent.findViewById(R.id.swipe_layout);
		// The template stays NONE because no code in this class sets it.
		mSwipeLayout.initUI("", mTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor()); 
		mSwipeLayout.setCallbacks(this);
		
		// Here are initialized the resources needed for the list view management
		usersList = (GBRecyclerView) getContent.findViewById(R.id.list);
		UiUtils.reinitRecyclerView(usersList);
		// The top padding adds mUnderNavbarHeight so the first row starts below the navbar, which
		// computeUnderNavbarHeight sets from the navbar height.
		usersList.setPadding(contentPaddingLeft, contentPaddingTop + mUnderNavbarHeight, contentPaddingRight, contentPaddingBottom);
		adapter = new UserListClassicResultRecyclerAdapter(getContext(), mSectionId);
	    usersList.setAdapter(adapter);
	    
	    // Managing user click on list item and reacting
	    adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
			@Override
			public void onItemClick(View v, GBRecyclerViewIndicator recyclerViewQuickReturnIndicator, int position) {
				// The whole current list and the clicked position are passed, so the position must
				// index the same list the adapter was given.
				Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
	            startActivity(intent);
	            NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
			}
		});
	    
		// Switch to scroll down / up mechanism for configuration loaded navbar
	    attachNavbarToScroll(usersList);
		
		// Initialize the fragment with the stored query if any
		searchUsers(true, null, getUserGroupsFilters());
        
		return getContent;
	}
	
	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}
	
	@Override
	protected void computeUnderNavbarHeight() {
		mUnderNavbarHeight = mNavbar.getNavBarHeight();
	}
	
	/**
	 * When no items come back, only the pending refresh or load more spinner is stopped, and the
	 * result is reported as null, not as an empty list.
	 */
	@Override
	public void itemsNotRetrieved() {
		// Terminating current actions for refresh or loadmore
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		
		// The search provide no results at all
		setUsersResult(null);
	}
    
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		
		// Terminating current actions for refresh or loadmore to complete refresh process
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			// Empty the list in order to prevent duplicated data.
			getmListItems().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else {
			// With neither spinner active, as on the first load, only the isLoadMore flag of the
			// response decides whether the old rows are dropped.
			if(!items.isLoadMore)
				getmListItems().clear();
		}
		
		// Recording next page for loading incrementation
		mNextPage = items.nextPage;

		// Enabling load more only if the current query response gave a next page
		// Otherwise there is no more data to incorporate
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		
		// Adding retrieved items to list
		getmListItems().addAll((Collection<? extends GBUser>) (Collection) items.items);
		
		//Add for list view display
		adapter.addListData(getmListItems(), true);
		
		// Setting again the focus when it is not a loadmore
		if (!items.isLoadMore)
			usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		
		// Notifying the retrieved list
		setUsersResult(getmListItems());
	}
	
	/**
	 * This returns the live backing list, not a copy; callers that change it change what the
	 * adapter and the detail screen see.
	 */
	public ArrayList<GBUser> getmListItems() {
		return mUsersList;
	}
	
	@Override
	public void onRefresh() {
		// Search again, keeping the filters when a filtered search was requested
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		
		// Refresh keeps the user's filters only once a filtered search was requested; otherwise
		// only the group filters are sent.
		if(mSearchRequested) {
			searchUsers(true, getFilters(), getUserGroupsFilters());
		} else {
			searchUsers(true, null, getUserGroupsFilters());
		}
	}
	
	@Override
	public void onLoadMore() {
		if(mNextPage == null)
			return;
		
		GBGeolocManager lm = GBGeolocManager.getInstance();
		Location lastLocation = lm.getLastLocation();
		String loadMoreUrlBasePreparation = null;
		if (lastLocation != null) {
			// The [GEOLOC] placeholder becomes "lat,lon", for example "48.85,2.35"; without a
			// known location it is removed, whereas the first load puts "," in its place.
			loadMoreUrlBasePreparation = mNextPage.replace("[GEOLOC]", (lastLocation.getLatitude() + "," + lastLocation.getLongitude()));
		} else {
			loadMoreUrlBasePreparation = mNextPage.replace("[GEOLOC]", "");
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", mSearch);
		
		if (this.mSearchRequested) {
			params.put("filters", getCombinedFilters(getFilters(), getUserGroupsFilters()));
		} else {
			params.put("filters", getCombinedFilters(null, getUserGroupsFilters()));
		}
		
		// The true argument marks this request as a load more, unlike the calls in searchUsers,
		// which pass false there.
		DataManager.instance().searchUsers(this, loadMoreUrlBasePreparation, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
	}

	@Override
	protected void searchUsers(boolean isRefreshing, String filters, String userGroupFilter) {
		String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);
		
		// With no search URL set for the section, nothing is requested and the spinners keep
		// whatever state they had.
		if (!Utils.isStringValid(searchUrl))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", mSearch);
		
		// "filters" is sent only when at least one part is non-null; load more always sends it.
		if (filters != null || userGroupFilter != null) {
			params.put("filters", getCombinedFilters(filters, userGroupFilter));
		}
		
		// Only a refresh uses the geolocated search; other calls on a [GEOLOC] URL fill the
		// placeholder with a bare ",".
		if (hasGeolocPattern(searchUrl) && isRefreshing) {
			searchUsersWithGeoloc(searchUrl, params);
		} else if (hasGeolocPattern(searchUrl)){
			searchUsersWithoutGeoloc(searchUrl, params);
		} else {
			DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, params);
		}
	}
	
	private void searchUsersWithGeoloc(String searchUrl, Map<String, String> params) {
		DataManager.instance().searchUsersByGeoloc(this, searchUrl, mSectionId, mSubsectionIndex, null, false, false, false, params);
	}

	private void searchUsersWithoutGeoloc(String searchUrl, Map<String, String> params) {
		String loadMoreUrlBasePreparation = searchUrl.replace("[GEOLOC]", ",");
		DataManager.instance().searchUsers(this, loadMoreUrlBasePreparation, mSectionId, mSubsectionIndex, null, false, false, false, false, params);
	}
	
	private boolean hasGeolocPattern(String searchUrl) {
		return searchUrl.contains("[GEOLOC]");
	}
}
