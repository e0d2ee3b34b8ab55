/*
 * Shows a section's targets in a ListView placed under the navbar, backed by
 * NodeListClassicAdapter, with the list background color and opacity taken from the section
 * template. The color-mode flag travels in the arguments Bundle built by newInstance and is
 * restored in onCreate. A tapped row's tag is read as the target id: click-to-call targets go to
 * GBLinksManager, and other targets open HomeRootActivity for that section with a lateral
 * transition.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * Classical list fragment
 */
public class NodeListClassicFragment extends SimpleNavbarFragment {
	private boolean mIsColorMode;
	
	/**
	 * No arguments can be attached while the constructor runs, so the flag keeps its false default
	 * until onCreate.
	 */
	public NodeListClassicFragment()
	{
		recoverBundle(getArguments());
	}

	public static NodeListClassicFragment newInstance(String sectionId, boolean isColorMode) {
		NodeListClassicFragment f = new NodeListClassicFragment();
		Bundle args = f.createBundle(sectionId, -1);
		
		// This key must match the one read in recoverBundle and onCreate.
		args.putBoolean("isColorMode", isColorMode);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void recoverBundle(Bundle args) {
		super.recoverBundle(args);
		if (args != null) {//just in case...
			mIsColorMode = args.getBoolean("isColorMode", false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A saved state, when present, takes priority over the arguments.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
		// recoverBundle sets the flag to false when the saved state lacks the key, so the flag is
		// taken from the original arguments instead.
		if (savedInstanceState != null && !savedInstanceState.containsKey("isColorMode") && getArguments() != null) {
			mIsColorMode = getArguments().getBoolean("isColorMode", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The list layout is added into the content container supplied by the base fragment.
		inflater.inflate(R.layout.common_listview, getContentView(), true);

		ListView list = (ListView)v.findViewById(R.id.items_list);
		UiUtils.reinitListView(list);
		
		final String color_token = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		int bgColor = Settings.getGbsettingsSectionsTemplatetokenListbackgroundcolor(mSectionId, color_token);
		float bgOpacity = Settings.getGbsettingsSectionsTemplatetokenListbackgroundopacity(mSectionId, color_token);
		
		list.setBackgroundColor(UiUtils.addOpacity(bgColor, bgOpacity));
		list.setAdapter(new NodeListClassicAdapter(mSectionId, this, mIsColorMode));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Depends on the adapter having tagged each row view with its target id string.
				String target = (String)view.getTag();
				if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO) {
					GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
				}else {
					Intent intent = new Intent(getActivity(), HomeRootActivity.class);
					intent.putExtra("sectionId", target);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,R.anim.activity_forward_exit_lateral_animation);
				}
			}
		});
		// Lets the navbar respond to the list scrolling.
		attachNavbarToScroll(list);
		
		return v;
	}

	@Override
	protected void computeUnderNavbarHeight() {
		// The space kept under the navbar is the full navbar height.
		mUnderNavbarHeight = mNavbar.getNavBarHeight();
	}
}
