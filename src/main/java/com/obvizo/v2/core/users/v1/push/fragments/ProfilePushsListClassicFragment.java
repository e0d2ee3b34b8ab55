/*
 * Shows a section's push-notification history in a pull-to-refresh list under a collapsed navbar,
 * and opens whatever link a tapped push leads to. onCreateView builds the navbar and list, then
 * asks DataManager for the first page with the cache allowed. The answer comes back through
 * pushsRetrieved or pushsNotRetrieved, which fill or leave mPushsList. Pull-to-refresh resets the
 * page to 1 and reloads without the cache, while load-more asks for the page number taken from the
 * last response.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.push.adapters.ProfilePushsListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements IDataManager.PushsListener,
        SwipeRefreshLayout.Callbacks {

	private SwipeRefreshLayout mSwipeLayout;

	private ListView mPushsListView;
	private ProfilePushsListClassicAdapter mAdapter;

	/**
	 * Page sent with the next request: it starts at 1, is reset to 1 by onRefresh and is replaced
	 * by nextPage from each response, where -1 turns load-more off.
	 */
	private int mPage = 1;
	private ArrayList<GBPush> mPushsList = new ArrayList<GBPush>();
	

	/**
	 * The section id is stored under "sectionId", the key onCreate reads back.
	 */
	public static Fragment newInstance(String mSectionId) {
        Fragment fragment = new ProfilePushsListClassicFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", mSectionId);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be built through newInstance, since args is used without a null check.
		Bundle args = getArguments();
		mSectionId = args.getString("sectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The swipe layout and list looked up on v below come from this layout.
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);


		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);

		// Replaces the hidden stock buttons with a back button that finishes the whole activity
		// with the reverse lateral animation.
		mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
				getActivity().finish();
			}
		});
		
		mNavbar.setTitle(Languages.getPushNotifications(), true);
		
		mNavbar.removeRightButtons();
		// The settings button appears only when the section enables scheduled push display. Its
		// fragment replaces this one and is put on the back stack, so back returns here.
		if(Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)){
			CommonNavbarButton settingsButton = CommonNavbarButton.createSettingsButton(getActivity(), mSectionId);
			settingsButton.setContentDescription(Languages.getAccessibilityProfileV3PushSettingsOpen());
			mNavbar.addRightButton(settingsButton, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction transact = fm.beginTransaction();
					transact.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
							R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
					transact.replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId));
					transact.addToBackStack(null);
					transact.commit();
				}
			});
		}

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mPushsListView = (ListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mPushsListView);
		// The top padding equals the navbar height so the first row starts below the navbar.
		mPushsListView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		mPushsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mPushsList directly, so list rows must match that list's
				// order.
				GBPush push = mPushsList.get(position);
				String pushSectionId = push.getSectionId();
				String pushItemId = push.getItemId();
				String pushUrl = push.getUrl();
				// A section id takes precedence over the push URL. Section "12" with item "5"
				// gives the custom scheme followed by "section=12&item=5". With no valid section
				// the push's own URL is used, and with neither a tap does nothing.
				if (Utils.isStringValid(pushSectionId)) {
					pushUrl = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + pushSectionId;
					if (Utils.isStringValid(pushItemId)) {
						pushUrl += "&item=" + pushItemId;
					}
				}
				if (Utils.isStringValid(pushUrl)) {
					// A link the links manager does not handle internally falls back to the in-app
					// browser.
					if (!GBLinksManager.instance().processInternalLink(pushUrl,
							GBLinkContextBundle.createWebviewContext(getActivity(), pushUrl, mSectionId))) {
						IntentUtils.openInternalBrowser(null, pushUrl, new WeakReference<>(getActivity()));
					}
				}
			}
		});

		mAdapter = new ProfilePushsListClassicAdapter(this, mSectionId);
		mPushsListView.setAdapter(mAdapter);

		attachNavbarToScroll(mPushsListView);

		// The first load replaces the list and may be served from the cache.
		loadPushs(false, true);
		return v;
	}
	
	@Override
	public void pushsRetrieved(IDataManager.PushsContainer pushs) {
		// The swipe layout's state chooses between replace and append. A refresh clears the old
		// rows, load-more keeps them, and any other non-load-more response replaces them.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else if (!pushs.isLoadMore) {
			getmListItems().clear();
		}

		// For example, a nextPage of 3 makes the next onLoadMore request page 3, while -1 disables
		// load-more.
		mPage= pushs.nextPage;
		mSwipeLayout.setLoadMoreEnabled(mPage != -1);
		getmListItems().addAll(pushs.pushs);
		((BaseAdapter) mPushsListView.getAdapter()).notifyDataSetChanged();

		if (!pushs.isLoadMore) {
			mPushsListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	@Override
	public void pushsNotRetrieved() {
		// On failure only the indicators stop; the rows and mPage stay, so the next attempt asks
		// for the same page.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		
	}
	
	/**
	 * Returns the live list, so callers' changes affect what the fragment holds.
	 */
	public ArrayList<GBPush> getmListItems() {
		return mPushsList;
	}
	
	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}


	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		
		// The page is reset before loading so the refresh starts from page 1 and, with append
		// false and no cache, replaces the list.
		mPage= 1;
		loadPushs(false, false);

	}

	@Override
	public void onLoadMore() {
		// Requests the page recorded from the last response and appends it to the list.
		loadPushs(true, false);

	}
	
	private void loadPushs(boolean append, boolean useCache) {
		DataManager.instance().getPushs(this, mSectionId, mPage, append, useCache, true, true);
	}

}
