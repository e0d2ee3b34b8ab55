/*
 * Lists a section's child sections as visual rows in a ListView, using NodeListVisuelsAdapter with
 * an optional colour mode. The section id and isColorMode are read from the saved state or the
 * creation arguments, as in the other list fragments. Tapping a row reads the section id from the
 * row view's tag and either hands a click-to section to the links manager or opens it in
 * HomeRootActivity.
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
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class NodeListVisuelsFragment extends SimpleNavbarFragment {

	/**
	 * Given to the adapter; stays false when no bundle carries the flag.
	 */
	private boolean mIsColorMode;
	private ListView visualList;
	private NodeListVisuelsAdapter listViewAdapter;
	
	public NodeListVisuelsFragment() {
        recoverBundle(getArguments());
	}

    public static NodeListVisuelsFragment newInstance(String sectionId, boolean isColorMode){
        NodeListVisuelsFragment fragment = new NodeListVisuelsFragment();
        Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("isColorMode", isColorMode);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
	    	mIsColorMode = bundle.getBoolean("isColorMode", false);
	    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments; the check after super.onCreate fills in the colour
        // flag if the saved state lacks it.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !savedInstanceState.containsKey("isColorMode") && getArguments() != null) {
            mIsColorMode = getArguments().getBoolean("isColorMode", false);
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview, getContentView(), true);

        visualList = (ListView) v.findViewById(R.id.items_list);

    	UiUtils.reinitListView(visualList);
    	
    	listViewAdapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, this, mIsColorMode);			    	
		visualList.setAdapter(listViewAdapter);

        // Here the navbar is linked to scrolling after the adapter is set, the reverse of the grid
        // fragment's order.
        attachNavbarToScroll(visualList);

		visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The section id comes from the clicked row's tag rather than from the position,
				// so it must be stored on each row as a String.
				String sectionId = (String)view.getTag(); 

				// CALL LINK
            	if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            	    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
            	    return;
            	}
            	
				final Intent i = new Intent(getActivity(), HomeRootActivity.class);
		    	i.putExtra("sectionId", sectionId);
		    	startActivity(i);
		        getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		});
		
        return v;
	}
}
