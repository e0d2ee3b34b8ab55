/*
 * Shows user search results as a grid inside a pull-to-refresh recycler list, asking DataManager
 * for the users and getting them back through the ItemsListener callbacks. onCreateView builds the
 * views and starts the first search, while onRefresh and onLoadMore send later requests. When a
 * response arrives, itemsRetrieved or itemsNotRetrieved stops the active spinner, updates
 * mUsersList and hands the list to setUsersResult. The fragment also listens for clicks on its own
 * adapter and uses the clicked position as an index into mUsersList.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Context;
import android.graphics.Point;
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
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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
import com.obvizo.v2.core.users.v1.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListGridResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, SwipeRefreshLayout.Callbacks {
	
	// Local data list to keep track of the current list state and to facilitate reccord
	private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();
	
	private GBRecyclerView usersList;
	
	/**
	 * Held as the base adapter type, since only addListData and the click listener are used here.
	 */
	private GBBaseRecyclerAdapter adapter;
	
	/**
	 * URL of the next page from the last response. Null turns off load more and makes onLoadMore
	 * return without sending a request.
	 */
	protected String mNextPage;
	
	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Private and never reassigned, so initUI always receives NONE.
	 */
	private SettingsConstants.CategoryTemplate mTemplate = SettingsConstants.CategoryTemplate.NONE;
	
	/**
	 * The "sectionId" and "search" argument keys must match the keys that onCreate reads back.
	 */
	public static Fragment newInstance(String sectionId, String search){
		Fragment providerListFragment = new UsersListGridResultFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putString("search", search);
		providerListFragment.setArguments(args);
		return providerListFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSectionId = getArguments().getString("sectionId");
		// mSearch is sent as the "keywords" parameter of every request this fragment makes.
		mSearch = getArguments().getString("search");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View getContent = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

		// Get the screen dimension
		Context context = getContent.getContext();
		Point screenSize = UiUtils.getScreenDimensions(context);
		int screenWidthDp = (int) UiUtils.convertPixelsToDp(screenSize.x, context);
		int collapsedHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		
		mSwipeLayout = (SwipeRefreshLayout) getContent.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI("", mTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		
		usersList = (GBRecyclerView) getContent.findViewById(R.id.list);
		
		UiUtils.reinitRecyclerView(usersList);
	    // The top padding keeps the first row below the collapsed navbar plus mUnderNavbarHeight,
	    // which computeUnderNavbarHeight sets from the navbar height. The side and bottom padding
	    // is zero.
	    usersList.setPadding(0, collapsedHeight + mUnderNavbarHeight, 0, 0);
	    
		// The width is compared in dp so the threshold does not depend on screen density. A width
		// of 411 dp is above 380 and selects wide mode, while 360 dp keeps the narrow grid.
		boolean isWideMode = false;
		if(screenWidthDp > 380)
			isWideMode = true;
		
		adapter = new UsersListGridResultRecyclerAdapter(getContext(), mSectionId, isWideMode);
	    // The fragment is its own click listener; see onItemClick.
	    adapter.setOnClickRecyclerAdapterViewListener(this);
	    usersList.setAdapter(adapter);
    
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
	 * Stops whichever indicator is running and reports a null result. mUsersList is left as it
	 * was.
	 */
	@Override
	public void itemsNotRetrieved() {
		// Terminating current actions for refresh or loadmore
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		
		setUsersResult(null);
	}
    
	/**
	 * Decides whether to clear mUsersList before adding the new items. A pull-to-refresh response
	 * replaces the list. A load-more response is appended. Any other response, such as the first
	 * search, replaces the list unless items.isLoadMore is set. The raw Collection cast lets
	 * items.items be added as GBUser without a compile-time check.
	 */
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		// Terminating current actions for refresh or loadmore to complete refresh process
		if(mSwipeLayout.isRefreshing()) {
			// Clearing here stops a refresh from stacking the same users on top of the old list.
			mSwipeLayout.setRefreshing(false);
			// Empty the list in order to prevent duplicated data.
			getmListItems().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else {
			// Reached when neither indicator is active, so the response's own flag decides whether
			// to append.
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
	 * Returns the live field, not a copy, so callers that change it change the fragment's state.
	 */
	public ArrayList<GBUser> getmListItems() {
		return mUsersList;
	}
	
	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		
		// The user-group filter is always sent. The other filters are added only once a filtered
		// search has been requested.
		if(mSearchRequested) {
			searchUsers(true, getFilters(), getUserGroupsFilters());
		} else {
			searchUsers(true, null, getUserGroupsFilters());
		}
	}
	
	@Override
	public void onLoadMore() {
		// The guard holds because load more is enabled only when the last response gave a next
		// page.
		if(mNextPage == null)
			return;
		
		GBGeolocManager lm = GBGeolocManager.getInstance();
		Location lastLocation = lm.getLastLocation();
		String loadMoreUrlBasePreparation = null;
		if (lastLocation != null) {
			// The [GEOLOC] placeholder becomes "latitude,longitude", for example "48.85,2.35".
			// Without a known location it is replaced by an empty string.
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
		
		// Passes this fragment as the listener, so the appended page arrives in itemsRetrieved
		// while the swipe layout is loading more.
		DataManager.instance().searchUsers(this, loadMoreUrlBasePreparation, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
	}

	@Override
	protected void searchUsers(boolean isRefreshing, String filters, String userGroupFilter) {
		String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);
		
		// Without a valid search URL no request is sent.
		if (!Utils.isStringValid(searchUrl))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", mSearch);
		
		// The "filters" parameter is added only when at least one filter is non-null.
		// getCombinedFilters may therefore get a null for the other one.
		if (filters != null || userGroupFilter != null) {
			params.put("filters", getCombinedFilters(filters, userGroupFilter));
		}
		
		// A URL containing [GEOLOC] goes to the geolocation search when refreshing, and otherwise
		// has its placeholder filled with ",". A URL without the placeholder uses the
		// section-based search, which takes no URL.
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
		// For example, "...&pos=[GEOLOC]" becomes "...&pos=,", which sends an empty coordinate
		// pair.
		String loadMoreUrlBasePreparation = searchUrl.replace("[GEOLOC]", ",");
		DataManager.instance().searchUsers(this, loadMoreUrlBasePreparation, mSectionId, mSubsectionIndex, null, false, false, false, false, params);
	}
	
	private boolean hasGeolocPattern(String searchUrl) {
		return searchUrl.contains("[GEOLOC]");
	}

	@Override
	public void onItemClick(View v, GBRecyclerViewIndicator recyclerViewQuickReturnIndicator, int position) {	
		// The detail intent gets the whole list and the clicked position, so the position must
		// index the same mUsersList the adapter was given.
		startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity()));
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
