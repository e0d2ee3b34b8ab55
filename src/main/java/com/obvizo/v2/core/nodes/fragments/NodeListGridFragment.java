/*
 * Shows a section's targets through NodeListGridAdapter in a ListView centered over a background
 * drawable built from the template's image URL and background color. The fragment also serves as
 * the adapter's NodeGridUneListener, so taps reach onClickItem with a target id instead of going
 * through a list click listener. The color-mode flag is stored in the arguments by newInstance and
 * restored in onCreate, falling back to the arguments when a saved state lacks it.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

/**
 * Grid list fragment.
 */
public class NodeListGridFragment extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener
{
	private boolean mIsColorMode;

	public NodeListGridFragment()
	{
		// No arguments are attached yet at construction, so the flag stays false until onCreate.
		recoverBundle(getArguments());
	}

	public static NodeListGridFragment newInstance(String sectionId, boolean isColorMode) {
		NodeListGridFragment f = new NodeListGridFragment();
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
	public void onCreate(Bundle savedState) {
		// A saved state, when present, takes priority over the arguments.
		recoverBundle(savedState != null ? savedState : getArguments());
		super.onCreate(savedState);
		// super.onCreate() reads savedState again through recoverBundle(), so a saved state
		// without the flag is completed from the arguments after it.
		if (savedState != null && !savedState.containsKey("isColorMode") && getArguments() != null) {
			mIsColorMode = getArguments().getBoolean("isColorMode", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.node_grid_fragment, getContentView(), true);

		final String color_token = Settings.getGbsettingsSectionsTemplateString(mSectionId);

		String bgUrl = Settings.getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(mSectionId, color_token);
		// The background view is looked up in mRootView, while the list below is looked up in the
		// view returned by super.onCreateView.
		ImageView bg = (ImageView)mRootView.findViewById(R.id.main_background);
		bg.setImageDrawable(DataManager.getDefaultDrawable(bgUrl, Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, color_token)));

		ListView list = (ListView)rootView.findViewById(R.id.list);
		UiUtils.reinitListView(list);
		// Half the spacing between cells, used as top and bottom padding. For example, 16px
		// spacing gives 8px at each end.
		int margin = getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells)/2;

	    list.setPadding(0, margin, 0, margin);
	    // WRAP_CONTENT height with CENTER_IN_PARENT centers a short list vertically. These params
	    // take effect only when the list's parent is a RelativeLayout.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    list.setLayoutParams(params);

		// Taps on grid cells are reported back through onClickItem.
		list.setAdapter(new NodeListGridAdapter(this, mSectionId, this, mIsColorMode));
		attachNavbarToScroll(list);

		return rootView;
	}

	@Override
	public void onClickItem(String linkId) {
		// Click-to-call targets are handed to GBLinksManager. Any other target opens
		// HomeRootActivity for that section with a lateral transition.
		if (Settings.getGbsettingsSectionsType(linkId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(getActivity(), linkId);
		}else {
			Intent intent = new Intent(getActivity(), HomeRootActivity.class);
			intent.putExtra("sectionId", linkId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,R.anim.activity_forward_exit_lateral_animation);
		}
	}
	
	@Override
	protected void computeUnderNavbarHeight() {
		// The space kept under the navbar is the full navbar height.
		mUnderNavbarHeight = mNavbar.getNavBarHeight();
	}
}
