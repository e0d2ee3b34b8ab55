/*
 * Shows one sorted tab of a section's users as a grid, loading them through DataManager from a
 * request string built from the section or subsection content source. The sort name and tab index
 * travel in the fragment arguments. The map listener comes from newInstance or, after recreation,
 * from the parent pager fragment. Loaded items go to the base class and then to the map listener,
 * and taps open the user detail screen. Unlike the classic list, the side and top margins are
 * always zero, and item size depends on screen width.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListGridRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class UsersListGridFragment extends AbsBaseListFragment
{
	/**] private members [*/
	private UsersListPagerAdapter.UsersListMapListener mListener;
	
	/**========================= STATIC METHODS =========================*/
	public static UsersListGridFragment newInstance(String sectionId, int sectionIndex, String sortingName, UsersListPagerAdapter.UsersListMapListener listener, int tabIndex)
	{
		UsersListGridFragment fragment = new UsersListGridFragment();
		Bundle args = fragment.createBundle(sectionId, sectionIndex);
		// Sort name and tab index are also kept in the arguments and read back in recoverBundle,
		// which takes the listener from the pager when the system recreates the fragment.
		args.putString("sortingName", sortingName);
		args.putInt("tabIndex", tabIndex);
		// Set only on this instance; after the system recreates the fragment, recoverBundle
		// fetches it again from the parent pager.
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
			// -1 when the arguments carry no tab index.
			mTabIndex = bundle.getInt("tabIndex", -1);
		}
		// The fallback applies only when no listener was given and the parent is a
		// UsersListPagerFragment.
		if (mListener == null && getParentFragment() instanceof UsersListPagerFragment)
			mListener = ((UsersListPagerFragment) getParentFragment()).getUsersListMapListener();
	}

	/**========================= LIFECYCLE =========================*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		//set margins
		int bottom = getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
		setTemplateMargins(0, 0, 0, bottom, true); 

		
		return root;
	}
	
	
	/**========================= ABSTRACT METHODS =========================*/
	
	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String template)
	{
		// The screen width is converted to dp before the comparison, so the threshold does not
		// depend on pixel density.
		int screenWidth = UiUtils.getScreenDimensions(getContext()).x;
		screenWidth = (int) UiUtils.convertPixelsToDp(screenWidth, getContext());
		// The comparison is strict: a width of 411 dp gives big items, while 380 dp or 360 dp
		// gives the smaller ones.
		boolean bigItems = screenWidth > 380;
		return new UsersListGridRecyclerAdapter(context, template, mSortingName, bigItems);
	}
	

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		// The base class takes the container first; the map listener then receives the current
		// items, subsection index and sort name.
		super.itemsRetrieved(container);
		//refresh map points
        if(mListener != null)
        	mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName);
	}


	@Override
	public void onRefresh()
	{
		// The refresh is tracked under the section title even if the content source check below
		// stops the request.
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		GBContentSource cs;
		if(mSubsectionIndex == -1)
			cs = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
		else
			cs = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId,
					mSubsectionIndex);
		// Nothing is requested when the content source is invalid.
		if (!cs.isValid())
			return;

		String requestUrl = cs.getRequestString();

		// A sort name that fails Utils.isStringValid replaces [SORT] with an empty string instead
		// of leaving the placeholder.
		requestUrl = requestUrl.replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");

		if (mSubsectionIndex != -1)
		{
			final String group = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
			// [GROUP] is filled only for a subsection, using its configured id.
			requestUrl = requestUrl.replace("[GROUP]", group);
		}

		// Same request as loadData except that the first boolean flag is false.
		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName,  false, false, true, false, true);
	
		
	}

	@Override
	protected void loadData()
	{
		GBContentSource cs;
		// A subsection index of -1 selects the section's own content source.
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

		// The first boolean flag is true for the initial load; the rest match onRefresh.
		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName,  true, false, true, false, true);
	
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator sectionId, int position)
	{
		// The detail intent gets the full item list and the tapped position, followed by the
		// lateral forward animation.
		startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
		
	}
}
