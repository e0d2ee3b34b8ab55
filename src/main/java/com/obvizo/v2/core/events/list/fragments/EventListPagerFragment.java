/*
 * Hosts a pager of event-list subsections and an optional map panel that slides in beside the
 * list. The pager adapter reports each subsection's events through a listener. Those lists are
 * cached by subsection index and pushed to the map fragment for the page on screen, and pushed
 * again when the user changes page. A floating button animates the horizontal container's scroll
 * between the list (x = 0) and the map (x = device width), hiding the navbar and category selector
 * while the map shows. A lock flag is set on tap and cleared when the animation ends.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class EventListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = EventListPagerFragment.class.getSimpleName();

    private LinearLayout mFragmentContainer;
    private ImageView mFloatingMapButton;
    private EventMapListFragment mMapListFragment;
    private EventListPagerAdapter adapter;

    private int mDeviceWidth;
    private boolean mLockButtonState, mHasSeveralCategories;
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Latest event list reported for each subsection index. The adapter listener writes it, and
     * page changes read it to redraw the map for the newly selected page.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<>();

    /**
     * Receives event lists from the adapter. Each list is cached first, so a page that is not
     * visible yet can still be drawn later from the cache.
     */
    private EventListPagerAdapter.MapsListListener mMapsListListener = new EventListPagerAdapter.MapsListListener() {

        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> items, int subSectionIndex) {
            // An index of -1 is stored under slot 0. It is also always forwarded to the map,
            // whatever page is current.
            int subsectionIndexToUse = (subSectionIndex == -1) ? 0 : subSectionIndex;

            mMapsListItemsBySubsection.put(subsectionIndexToUse, items);

            // For a real index, the map is redrawn only when that subsection is the visible page.
            // For example, an update for index 1 while page 2 shows is only cached until
            // onPageSelected(1) replays it.
            if ((subSectionIndex == -1) || (getPager().getCurrentItem() == (subSectionIndex))) {

                mMapListFragment.refreshEventPoints(items, subSectionIndex);
            }
        }
    };

    /**
     * Builds the base section bundle and adds the template type, which recoverBundle reads back.
     */
    public static EventListPagerFragment newInstance(String sectionId, int positionFromParentAdapter, SettingsConstants.TemplateType templateType) {
        EventListPagerFragment f = new EventListPagerFragment();
        Bundle bundle = f.createBundle(sectionId, positionFromParentAdapter);
        bundle.putSerializable("templateType", templateType);
        f.setArguments(bundle);
        return f;
    }

    /**
     * If reading the template type throws, the failure is only logged and mTemplateType stays
     * null, which is then passed on to the adapter.
     */
    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        try {
            if (bundle != null) {
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            }
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to recover bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The pager layout is attached inside the content view that the base class created, so the
        // pager and scroll container are looked up from the returned root.
        inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);
        setPager((ViewPager) root.findViewById(R.id.multicat_pager));

        mFragmentContainer = (LinearLayout) root.findViewById(R.id.horizontal_scroll_content);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // The adapter gets the maps listener, so every list it loads reaches refreshMapPlaces.
        adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        // Each time the adapter reports a created fragment index, the navbar's scroll position for
        // that subsection is reset to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                //Initialize the Navbar subsections
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });
        getPager().setAdapter(adapter);

        initPagerBehaviour();


        // Category selectors are hidden and restored during map transitions only when the section
        // has more than one subsection.
        mHasSeveralCategories = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1;

        // === MAP ===

        if (Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) {

            // The map panel and button are set up only when the map is enabled for this section.
            // Otherwise mMapListFragment stays null, and onPageSelected skips the marker refresh.
            FrameLayout lMapcontainer = (FrameLayout) root.findViewById(R.id.map_container);
            initMapContainer(lMapcontainer);

            mFloatingMapButton = (ImageView) root.findViewById(R.id.map_button);
            mFloatingMapButton.setContentDescription(Languages.getAccessibilityEventMapButton());
            customizeMapFloatingButton(mFloatingMapButton);
            mFloatingMapButton.setVisibility(View.VISIBLE);
            mFloatingMapButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean scrollingToMap;
                    // Taps are ignored while a transition animation runs, because the lock is
                    // cleared only in onAnimationEnd.
                    if (!mLockButtonState) {
                        // A scroll of 0 means the list is showing, so this tap slides one device
                        // width to the right to reveal the map and hides the navbar.
                        if (mFragmentContainer.getScrollX() == 0) {
                            scrollingToMap = true;
                            ScrollAnim anim = new ScrollAnim(0, mDeviceWidth);
                            anim.setDuration(300);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.setStartOffset(0);
                            anim.setAnimationListener(new MapButtonAnimationListener(scrollingToMap));
                            mFragmentContainer.startAnimation(anim);
                            mNavbar.setVisibility(View.GONE);
                            mNavbar.setIsVisible(false);
                        } else {
                            scrollingToMap = false;
                            ScrollAnim anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
                            anim.setDuration(300);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.setStartOffset(0);
                            anim.setAnimationListener(new MapButtonAnimationListener(scrollingToMap));
                            mFragmentContainer.startAnimation(anim);
                            mNavbar.setVisibility(View.VISIBLE);
                            mNavbar.setIsVisible(true);
                        }
                        // The selected state swaps the button's icon through the StateListDrawable
                        // built in customizeMapFloatingButton. The accessibility text is updated
                        // to match the new state.
                        mFloatingMapButton.setSelected(!mFloatingMapButton.isSelected());
                        mFloatingMapButton.setContentDescription(mFloatingMapButton.isSelected() ? Languages.getAccessibilityEventListButton() : Languages.getAccessibilityEventMapButton());
                        mLockButtonState = true;
                    }
                }
            });
        }

        return root;
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // The base behaviour runs first, then this listener is set, which replaces any page-change
        // listener the base set through the same setter.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
                // Switching pages redraws the map with that subsection's cached events.
                if (mMapListFragment != null) {
                    refreshMarkersOnMap(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows or hides whichever category selector the base class's template uses. Templates other
     * than the three handled here do nothing.
     */
    private void showOrHideCategorie(boolean show) {
        switch (mCategoryTemplate) {
            case DROPDOWN:
                mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case CIRCLEBAND:
                mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            default:
                //None
                break;
        }
    }

    /**
     * Runs category visibility changes around the slide and releases the tap lock at the end of
     * every animation, in either direction.
     */
    private class MapButtonAnimationListener implements Animation.AnimationListener {

        boolean scrollingToMap = false;

        public MapButtonAnimationListener(boolean show) {
            this.scrollingToMap = show;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Selectors are hidden as the slide toward the map begins.
            if (scrollingToMap && mHasSeveralCategories)
                showOrHideCategorie(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Selectors reappear only after the list has fully slid back into view.
            if (!scrollingToMap && mHasSeveralCategories)
                showOrHideCategorie(true);
            mLockButtonState = false;
        }
    }


    /**
     * Animates the container's horizontal scroll rather than a view transform, so the list and map
     * panel move together inside the scroll container.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int a, int b) {
            mInitialX = a;
            mTargetedX = b;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between start and target after interpolation. For 0 to 1080 at
            // interpolatedTime 0.5, newX is 540.
            int newX = (int) (mInitialX + ((mTargetedX - mInitialX) * interpolatedTime));
            mFragmentContainer.scrollTo(newX, 0);
        }
    }

    /**
     * The map panel is as wide as the screen, so scrolling the container by mDeviceWidth brings it
     * fully into view.
     */
    private void initMapContainer(FrameLayout mapContainer) {

        //Adapt the container to the device width and height
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // Reuse the map fragment the child manager kept, if any.
        Fragment existing = getChildFragmentManager().findFragmentById(mapContainer.getId());
        // After the view is recreated, the child manager may still hold the map fragment in this
        // container. Reusing it avoids adding a second one.
        if (existing instanceof EventMapListFragment) {
            mMapListFragment = (EventMapListFragment) existing;
            return;
        }

        //Create the map fragment.
        mMapListFragment = new EventMapListFragment(mSectionId);
        //Add it to the container as a child fragment

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // The tag includes this fragment's hash code.
        ft.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
        ft.commit();
    }


    /**
     * Styles the floating map button. The background is an oval, either from the section's
     * gradient or from a solid color. The icon is a state list of two tinted bitmaps.
     */
    private void customizeMapFloatingButton(ImageView floatingButton) {

        // _background
        GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        // The gradient takes precedence when enabled. Otherwise a plain oval ShapeDrawable is
        // filled with the section's button color.
        if (gradient.isEnabled()) {
            floatingButton.setBackground(gradient.generateOvalDrawable());
        } else {
            ShapeDrawable backgroundShape = new ShapeDrawable();
            backgroundShape.setShape(new OvalShape());
            backgroundShape.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
            floatingButton.setBackground(backgroundShape);
        }

        // _icon

        StateListDrawable states = new StateListDrawable();

        // This icon shows while the button is selected, that is, while the map is visible.
        Bitmap imgMapFull = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon));

        int iconCollor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
        imgMapFull = UiUtils.createColoredBitmap(imgMapFull, iconCollor);

        //Tinted icon for the selected state
        states.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), imgMapFull));


        // The default icon is added after the selected one. A StateListDrawable uses the first
        // matching entry, and the empty state set matches every state.
        Bitmap imgMapEmpty = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon));

        imgMapEmpty = UiUtils.createColoredBitmap(imgMapEmpty, iconCollor);

        //Tinted icon for the default state
        states.addState(new int[]{}, new BitmapDrawable(getResources(), imgMapEmpty));

        floatingButton.setImageDrawable(states);
    }

    /**
     * Pushes the cached list for the page. If nothing is cached yet, it passes null, which
     * refreshEventPoints ignores after logging.
     */
    private void refreshMarkersOnMap(int subsectionIndex) {
        mMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(subsectionIndex), subsectionIndex);
    }
}
