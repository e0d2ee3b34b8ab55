/*
 * Shows a section's child sections as a swipeable pager, one page per target section, with
 * optional indicator dots. The section id comes from the fragment's bundle; onCreateView builds
 * the NodeListSlideshowAdapter and wires a click listener. The listener reads the pager's current
 * item to find which target section to open. Template tokens read from Settings for the current
 * template decide whether the dots are shown and how they are coloured.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class NodeListSlideshowFragment extends SimpleNavbarFragment {

	private NodeListSlideshowAdapter pagerAdapter;
	private ViewPager nodePager;
    private ViewPagerIndicatorDots pagerIndicatorDots;

    public NodeListSlideshowFragment() {
        recoverBundle(getArguments());
	}
    
    public static NodeListSlideshowFragment newInstance(String sectionId){
    	NodeListSlideshowFragment fragment = new NodeListSlideshowFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
    }

    /**
     * Only forwards to the base class; this fragment stores nothing extra in its bundle.
     */
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored state takes priority over the creation arguments, and mSectionId must be set
        // before the base onCreate runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isNavbarCollapsed() {
    	return true;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.node_list_slideshow, getContentView(), true);

        // Template name of this section, used below to look up the pager and dot tokens in
        // Settings.
        final String currentSection = Settings.getGbsettingsSectionsTemplateString(mSectionId);

		nodePager = (ViewPager) v.findViewById(R.id.view_pager_items);
        pagerIndicatorDots = (ViewPagerIndicatorDots) v.findViewById(R.id.node_list_slideshow_dots);

        // A non-zero navbar template moves the pager below the navbar by mUnderNavbarHeight; with
        // 0 the pager starts at the top.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
            final RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams)nodePager.getLayoutParams();
            viewPagerParams.topMargin = mUnderNavbarHeight;
            nodePager.setLayoutParams(viewPagerParams);
        }

		pagerAdapter = new NodeListSlideshowAdapter(mSectionId, currentSection, this);
        pagerAdapter.setOnPagerListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The page index maps straight onto the section's targets array, so page 2 opens
				// the third target; the adapter's pages must follow the same order.
				String sectionId = Settings.getGbsettingsSectionsTargets(mSectionId)[nodePager.getCurrentItem()];
				
				// CALL LINK
				if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				    GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
				    return;
				}
				
				Intent i = new Intent(getActivity(), HomeRootActivity.class);
		    	i.putExtra("sectionId", sectionId);
		    	startActivity(i);
		        getActivity().overridePendingTransition(com.obvizo.lgm2016.R.anim.activity_forward_enter_lateral_animation, com.obvizo.lgm2016.R.anim.activity_forward_exit_lateral_animation);
			}        	
        });
        nodePager.setAdapter(pagerAdapter);

		// The dots stay in their layout visibility unless the template turns the pager on, and
		// then they take colour, background and opacity from the same template.
		if(Settings.getGbsettingsSectionsTemplatetokenShowpager(mSectionId, currentSection)){
            pagerIndicatorDots.setVisibility(View.VISIBLE);
            pagerIndicatorDots.setViewPager(nodePager,Settings.getGbsettingsSectionsTemplatetokenPagerOncolor(mSectionId, currentSection));
            pagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsTemplatetokenPagerBackgroundcolor(mSectionId, currentSection), Settings.getGbsettingsSectionsTemplatetokenPagerBackgroundopacity(mSectionId, currentSection));
        }

		return v;
	}
}
