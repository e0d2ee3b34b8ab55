/*
 * Lays out a list pager and a map fragment side by side in a horizontally scrolled container and
 * switches between them by scrolling it: scroll 0 shows the list and the device width shows the
 * map, either instantly or through ScrollAnim. Each subsection page reports its items through
 * mMapsListListener, which caches them per subsection and pushes them to the map only when that
 * subsection is on screen. Selecting a page later replays the cached items onto the map.
 * onCreateView sets the container, device width and map fragment that every other method relies
 * on, so it must run first. The floating button, shown only when the section enables list display,
 * toggles the view, and its selected state picks the icon and accessibility text.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle Pager with Maps List Display
 */
public class MapsListPagerFragment extends SimpleNavbarPagerFragment {
    private static final String TAG = MapsListPagerFragment.class.getSimpleName();

    /** Layout Affichage Map Liste */
    private LinearLayout mFragmentContainer;

    /**
     * Screen width in pixels, used both as the map container width and as the scroll offset that
     * shows the map, for example 1080 on a 1080-pixel-wide screen.
     */
    private int mDeviceWidth;

    /**
     * Read back from the "templateType" key in recoverBundle and handed to the pager adapter; it
     * stays null when that recovery fails.
     */
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Items per subsection position, where a section without subsections (reported as -1) uses key
     * 0; each report replaces the previous entry.
     */
    private SparseArray<List<GBItem>> mMapsListItemsBySubsection = new SparseArray<>();

    /**
     * Called by the pager adapter when a subsection's items change.
     */
    private MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList<GBItem> listItems, int subSectionPos) {
            // -1 means no subsection: items are stored at position 0
            int storedPos = subSectionPos == -1 ? 0 : subSectionPos;

            // Stored even when the subsection is not on screen so refreshMarkersOnMap can replay
            // it: if subsection 2 reports while page 0 is shown, the items are kept under 2 and
            // sent to the map once page 2 is selected.
            mMapsListItemsBySubsection.put(storedPos, listItems);

            //Refresh map markers
            if(subSectionPos == -1 || getPager().getCurrentItem() == subSectionPos){
                // With -1 there is only one list, so the map is always refreshed; otherwise only
                // when the reporting page is the current one.
                mMapListFragment.refreshMapPoints(listItems, subSectionPos);
            }

        }
    };

    /**
     * Map fragment, reused from the child fragment manager or created in onCreateView.
     */
    private MapListFragment mMapListFragment;

    /*--------------------------------------------*\
        LifeCycle
    \*--------------------------------------------*/
    public MapsListPagerFragment() {
    }

    /**
     * The template type is stored under the same "templateType" key that recoverBundle reads, next
     * to the section id and position from createBundle.
     */
    public static MapsListPagerFragment newInstance (String sectionId, int sectionPosition, SettingsConstants.TemplateType templateType) {
        MapsListPagerFragment fragment = new MapsListPagerFragment();
        Bundle args = fragment.createBundle(sectionId, sectionPosition);
        args.putSerializable("templateType", templateType);
        fragment.setArguments(args);
        return fragment;
    }




    /*********************************************************************************************/
    /********                                 Inheritance method                              ****/
    /*********************************************************************************************/

    @Override
    protected void recoverBundle(Bundle savedInstance) {
        super.recoverBundle(savedInstance);
        // A null bundle leaves mTemplateType as it is, and a failed cast is only logged.
        if (savedInstance != null) try {
            mTemplateType = (SettingsConstants.TemplateType) savedInstance.getSerializable("templateType");
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to recover bundle");
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /*********************************************************************************************/
    /********                                    View management                              ****/
    /*********************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Attached to the parent's content view, so the returned view is the parent layout that
        // contains these children.
        inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(), true);

        //Layout Affichage Map/Liste
        mFragmentContainer = view.findViewById(R.id.horizontal_scroll_content);

        FrameLayout mapContainer = view.findViewById(R.id.map_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        // The top margin is set here; the same params object gets its width further down and is
        // applied again.
        layoutParams.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(layoutParams);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));

        GBFragmentStatePagerAdapter adapter = new MapsListPagerAdapter(getChildFragmentManager(),
                mSectionId,
                mTemplateType,
                mMapsListListener);

        getPager().setAdapter(adapter);

        // Update the navbar scroll state for each created subsection fragment
        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Reports a scroll position of 0 for the newly created subsection index.
                mNavbar.updateSubsectionScrolledY(index,0);
            }
        });

        // The map takes the device width and keeps its top margin under the navbar
        layoutParams.width = mDeviceWidth;
        mapContainer.setLayoutParams(layoutParams);

        //Map fragment in the map container, unless the child fragment manager kept it from a
        //previous view (back stack return), where it is attached again on its own
        mMapListFragment = (MapListFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
        if (mMapListFragment == null) {
            mMapListFragment = new MapListFragment(mSectionId);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The tag includes this fragment's hashCode, so each pager instance adds its map under
            // a different tag.
            ft.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
            ft.commit();
        }

        ImageButton mapButton = view.findViewById(R.id.map_button);
        // When the setting is off, the map is shown straight away and no toggle listener is set.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            customizeFloatingButton(mapButton);

            mapButton.setVisibility(View.VISIBLE);
            boolean isListDisplayedFirst = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId);
            // Gestion du premier affichage
            if (!isListDisplayedFirst) {
                scrollToMapWithoutAnim();
                mapButton.setSelected(true);
            }
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleMapAndList();
                    // After toggling, a selected button means the map is shown, so its description
                    // names the list button and otherwise the map button, matching the initial
                    // description set below.
                    view.setSelected(!view.isSelected());
                    view.setContentDescription(view.isSelected() ? Languages.getAccessibilityMapListButton()
                            : Languages.getAccessibilityMapMapButton());
                }
            });
            mapButton.setContentDescription(isListDisplayedFirst ? Languages.getAccessibilityMapMapButton()
                    : Languages.getAccessibilityMapListButton());

        } else {
            scrollToMapWithoutAnim();
        }

        // Registered after the adapter is set, so page selection drives both the category
        // selection and the markers.
        initPagerBehaviour();

        return view;
    }

    /**
     * Paints an oval background, either a gradient or a solid colour. Builds a state list where
     * the selected state, meaning the map is shown, uses the list icon and the default state uses
     * the map icon. Both icons are tinted with the same section colour.
     */
    private void customizeFloatingButton(ImageButton mapButton) {
        GBSettingsGradient backgroundGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        if (backgroundGradient.isEnabled()) {
            mapButton.setBackground(backgroundGradient.generateOvalDrawable());
        } else {
            ShapeDrawable backgroundDrawable = new ShapeDrawable();
            backgroundDrawable.setShape(new OvalShape());
            backgroundDrawable.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
            mapButton.setBackground(backgroundDrawable);
        }

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(),
                UiUtils.createColoredBitmap(
                        UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon))
                        , Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))));
        drawable.addState(new int[]{}, new BitmapDrawable(getResources(),
                UiUtils.createColoredBitmap(
                        UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon))
                        , Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))));
        mapButton.setImageDrawable(drawable);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setSelection(i);

                // Replays the cached items for the newly selected page onto the map.
                refreshMarkersOnMap(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Chooses the direction from the container's current scroll position, so repeated clicks
     * alternate between the two views.
     */
    private void toggleMapAndList() {
        Animation anim;
        // Si le viewpager est sur l'affichage map
        if (mFragmentContainer.getScrollX() != 0) {
            // For example, at scroll 1080 this animates from 1080 back to 0.
            anim = new ScrollAnim(
                    mFragmentContainer.getScrollX(), 0
            );
            // The category control is shown again only after the scroll back to the list ends, and
            // only when the section has more than one subsection.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
        // si le viewpager est sur l'affichage list
        else {
            anim = new ScrollAnim(
                    0, mDeviceWidth
            );
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                // Hidden at once, before the scroll to the map starts.
                showOrHideCategorie(false);
            }
        }

        // The scroll lasts 300 ms and slows towards the end.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        mFragmentContainer.startAnimation(anim);
    }


    /**
     * Show or hide the circle band Category, the dots or the dropdown
     */
    private void showOrHideCategorie(boolean showIt) {
        GBLog.d(TAG, "on showOrHideCategorie: " + showIt);
        // Only the control that matches the category template changes; any other template value
        // leaves all of them as they are.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(showIt ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(showIt ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(showIt ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Jumps to the map at once. The category control is shown 1200 ms later through a Handler on
     * the calling thread's looper, without the subsection-count check that toggleMapAndList uses.
     */
    private void scrollToMapWithoutAnim() {
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(true);
            }
        }, 1200);

    }

    /**
     * refresh markers only for the consultedSubSection
     *
     * @param consultedSubSection position of the displayed subsection
     */
    private void refreshMarkersOnMap(int consultedSubSection) {
        // When nothing is cached for that position, SparseArray.get returns null and null is
        // passed on.
        mMapListFragment.refreshMapPoints(mMapsListItemsBySubsection.get(consultedSubSection), consultedSubSection);
    }




    /*--------------------------------------------*\
        Animation
    \*--------------------------------------------*/

    private class ScrollAnim extends Animation {
        private int mInitialX, mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend truncated to int: from 0 to 1080 at interpolated time 0.5 this gives
            // 540.
            int newX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newX, 0);
        }
    }
}
