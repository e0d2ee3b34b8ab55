package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Present a single swipable map.
 * When swiping is starting / ending, the map is hidden and a progress indicator is displayed instead.
 */
public class MapSingleFragment extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener {
    /**
     * Holds the map fragment. It is hidden while a pane swipe is in progress, and mapProgress is
     * shown in its place.
     */
    private RelativeLayout  borderContainer;    // container holding the map
    private ProgressBar     mapProgress;

    public static MapSingleFragment newInstance(final String sectionId) {
        MapSingleFragment f = new MapSingleFragment();
        // -1 means no subsection, since this fragment shows a single map for the whole section.
        f.createBundle(sectionId, -1);
        return f;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Apply margins
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added to the top padding so that the map starts below the collapsed
        // navbar instead of under it.
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        getContentView().setPadding(marginLeft, marginTop, marginRight, marginBottom);

        // The map layout goes into the content view, so the padding set just above applies to it.
        inflater.inflate(R.layout.map_fragment, getContentView());

        mapProgress = (ProgressBar) view.findViewById(R.id.map_progress);
        borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);

        borderContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

        // The map must be added after borderContainer is found, because its id is used as the
        // fragment container.
        addMap(borderContainer);

        // Border color
        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        View cell_border_top = (View) view.findViewById(R.id.cell_border_top);
        View cell_border_left = (View) view.findViewById(R.id.cell_border_left);
        View cell_border_right = (View) view.findViewById(R.id.cell_border_right);
        View cell_border_bottom = (View) view.findViewById(R.id.cell_border_bottom);

        cell_border_top.setBackgroundColor(bordercolor);
        cell_border_left.setBackgroundColor(bordercolor);
        cell_border_right.setBackgroundColor(bordercolor);
        cell_border_bottom.setBackgroundColor(bordercolor);

        // Initial state of visibility, depending on the parent root view
        if (getActivity() instanceof SwipeRootBrowsingActivity) {
            // Inside a swipe root, only the progress indicator is shown at first. The map
            // container keeps its layout visibility until the first panel close reveals it.
            mapProgress.setVisibility(View.VISIBLE);
        } else if (getActivity() instanceof LittleSwipeRootBrowsingActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else {
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Add a map where specified, with no id clash.
     * 
     * @param container
     *            the parent container to which the map will be added.
     */
    private void addMap(RelativeLayout container) {

        // Keep the layout id, so a restored map finds its container when the view is recreated
        container.setId(R.id.border_container);
        // Child fragments look up their container inside this fragment's own view, so several
        // instances of this fragment can each host their own map under the same container id.
        if (getChildFragmentManager().findFragmentById(container.getId()) != null) {
            // The map was kept by the child fragment manager and is attached again on its own.
            return;
        }
        SupportMapFragment map = SupportMapFragment.newInstance();
        FragmentTransaction mapTransaction = getChildFragmentManager().beginTransaction();
        mapTransaction.add(container.getId(), map, "map" + container.getId()); // Same as the container id
        mapTransaction.commit();

    }

    public void onSwipeAnimationStart(boolean isOpeningFromLeft) {

        mapProgress.setVisibility(View.VISIBLE);
        // Hidden rather than gone, so the map keeps its size during the slide.
        borderContainer.setVisibility(View.INVISIBLE);
    }

    public void onSwipeAnimationEnd(boolean isOpeningFromLeft) {

        // Opened from the left means the pane now covers the map, so it stays hidden. Otherwise
        // the map is shown again.
        mapProgress.setVisibility(isOpeningFromLeft ? View.VISIBLE : View.INVISIBLE);
        borderContainer.setVisibility(isOpeningFromLeft ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    public void onPanelClosed(View panel) {
        onSwipeAnimationEnd(false);
    }

    @Override
    public void onPanelOpened(View panel) {
        onSwipeAnimationEnd(true);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Called for every slide offset, so the map stays hidden for the whole drag.
        onSwipeAnimationStart(false);

    }
}
