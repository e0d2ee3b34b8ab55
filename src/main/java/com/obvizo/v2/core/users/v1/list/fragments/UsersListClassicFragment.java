/*
 * Shows one tab of a users list as a classic list. It keeps the section, sort name and tab index
 * in its arguments, builds a request string from the section's content source, and asks
 * DataManager for the items. The first load and a pull-to-refresh follow the same path; they
 * differ only in the first boolean passed to getItems and in a stats event on refresh. Each batch
 * of retrieved items goes to the base class and then to the pager's map listener, and a tapped row
 * opens the user detail screen.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListClassicRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class UsersListClassicFragment extends AbsBaseListFragment
{
	/**] private members [*/
	private UsersListPagerAdapter.UsersListMapListener mListener;
	
	/**] STATIC METHOD [*/
	public static UsersListClassicFragment newInstance(String sectionId, int sectionIndex, String sortingName, UsersListPagerAdapter.UsersListMapListener listener, int tabIndex)
	{
		UsersListClassicFragment fragment = new UsersListClassicFragment();
		Bundle args = fragment.createBundle(sectionId, sectionIndex);
		// Sort name and tab index are also kept in the arguments and read back in recoverBundle,
		// which takes the listener from the pager when the system recreates the fragment.
		args.putString("sortingName", sortingName);
		args.putInt("tabIndex", tabIndex);
		// The listener is set on the instance and not in the arguments, so it lasts only as long
		// as this object.
		fragment.mListener = listener;
		fragment.mSortingName = sortingName;
		fragment.mTabIndex = tabIndex;
		
		return fragment;
	}

	@Override
	protected void recoverBundle(Bundle bundle)
	{
		super.recoverBundle(bundle);
		if (bundle != null)
		{
			mSortingName = bundle.getString("sortingName");
			// Falls back to -1 when the key is absent.
			mTabIndex = bundle.getInt("tabIndex", -1);
		}
		// The listener is filled here only when newInstance did not set it and the parent is the
		// pager fragment; otherwise it stays null and itemsRetrieved skips the map update.
		if (mListener == null && getParentFragment() instanceof UsersListPagerFragment)
			mListener = ((UsersListPagerFragment) getParentFragment()).getUsersListMapListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		//set margins
		int mRight = 0, mLeft = 0, mTop = 0, mBottom = 0;
		mTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		mBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		mRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		mLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The floating-button padding is added on top of the configured bottom margin, e.g. a
		// configured 8 plus a 56-pixel dimension gives 64.
		mBottom += getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
		setTemplateMargins(mLeft, mTop, mRight, mBottom, true); 
		return root;
	}
	
	@Override
	protected void loadData()
	{
		GBContentSource cs;
		// -1 means the section itself; any other index selects that subsection's content source.
		if(mSubsectionIndex == -1)
			cs = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
		else
			cs = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId,
					mSubsectionIndex);
		// An invalid content source ends the load here, with no request sent.
		if (!cs.isValid())
			return;

		String requestUrl = cs.getRequestString();

		// Every [SORT] is replaced: "users?sort=[SORT]" with sort "name" becomes
		// "users?sort=name", and a sort name that fails Utils.isStringValid leaves "users?sort=".
		requestUrl = requestUrl.replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");

		if (mSubsectionIndex != -1)
		{
			final String group = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
			// Only subsections fill [GROUP], with the subsection id; at the top level any [GROUP]
			// is sent unchanged.
			requestUrl = requestUrl.replace("[GROUP]", group);
		}

		// The only difference from onRefresh is the first boolean flag, true here; results return
		// through itemsRetrieved.
		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName,  true, false, true, false, true);
	}

	@Override
	public void onRefresh()
	{
		// The event is logged before the content source is checked, so it is counted even when no
		// request follows.
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		GBContentSource cs;
		if(mSubsectionIndex == -1)
			cs = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
		else
			cs = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId,
					mSubsectionIndex);
		if (!cs.isValid())
			return;

		String requestUrl = cs.getRequestString();

		requestUrl = requestUrl.replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");

		if (mSubsectionIndex != -1)
		{
			final String group = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
			requestUrl = requestUrl.replace("[GROUP]", group);
		}

		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName,  false, false, true, false, true);
	
	}
	
	/**
	 * The whole loaded list is passed with the tapped position, and the lateral transition is
	 * applied right after the activity starts.
	 */
	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator sectionId, int position)
	{
		//Processing click on item
		startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String template)
	{
		return new UsersListClassicRecyclerAdapter(context, template, mSortingName);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		// The base class handles the container first; the listener then gets getmItemsList() with
		// the current subsection and sort name.
		super.itemsRetrieved(container);
		if (mListener != null)
			mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName);
	}
}
