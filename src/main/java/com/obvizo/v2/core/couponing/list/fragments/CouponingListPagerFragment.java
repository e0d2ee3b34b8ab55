/*
 * Hosts the couponing list as a pager screen with a floating action menu. newInstance stores the
 * section id, fragment id and template type in the arguments, and recoverBundle reads the template
 * type back. onCreateView passes that template type, the section id and the navbar to
 * CouponingListPagerAdapter, which builds the pages. A floating button container is appended to
 * the root view with two secondary buttons. Taps on those buttons come back through onItemClick,
 * which opens the historical or saved coupons activity for the same section. The root view is
 * built once and cached in viewMainContainer.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListPagerAdapter;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class CouponingListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
    //====================================================================================================
    // IMPLEMENTING OnClickRecyclerAdapterViewListener
    //====================================================================================================

    @Override
    public void onItemClick(View adapterView, GBRecyclerViewIndicator cellIndicator, int position) {
        // Position 0 opens the historical coupons activity and position 1 opens the saved
        // favorites activity, both scoped to this section. Any other position falls through the
        // switch and does nothing.
        switch (position) {
            case 0: {
                CouponingHistoricalActivity.startActivity(getContext(), mSectionId);
                break;
            }
            case 1: {
                CouponingFavoritesSavedActivity.startActivity(getContext(), mSectionId);
                break;
            }
        }
    }

    //====================================================================================================
    // CONSTANTS
    //====================================================================================================
    private static final String TAG = CouponingListPagerFragment.class.getSimpleName();

    //====================================================================================================
    // ATTRIBUTES
    //====================================================================================================
    private SettingsConstants.TemplateType mTemplateType = SettingsConstants.TemplateType.COUPONING_LIST_CLASSIC;
    /**
     * Root view cached across onCreateView calls, so the pager, adapter, observer and floating
     * buttons are built once per fragment instance.
     */
    private ViewGroup viewMainContainer;
    /**
     * Floating menu appended to the root in onCreateView. It is null until then, so
     * setupFloatingButtons can only run after it is created.
     */
    private FloatingButtonContainerView mFloatingButtonsContainer;

    //====================================================================================================
    // CONSTRUCTORS
    //====================================================================================================

    public static CouponingListPagerFragment newInstance(String section_id, int fragment_id, SettingsConstants.TemplateType templateType) {

        CouponingListPagerFragment fragment = new CouponingListPagerFragment();

        /* Handling standard bundle */
        fragment.createBundle(section_id, fragment_id);

        /* Adding specific values */
        Bundle bundle = fragment.createOrGetBundle();
        // Stored under the same "templateType" key that recoverBundle reads, with the enum put in
        // as a Serializable.
        bundle.putSerializable("templateType", templateType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        // A null bundle leaves the classic default in place. If the key is absent, getSerializable
        // returns null and the field becomes null. A failing cast is only logged, and the previous
        // value is kept.
        if (bundle != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    //====================================================================================================
    // INHERITED METHODS
    //====================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the cached root is returned as is, without a new adapter, observer or
        // buttons.
        if (viewMainContainer == null) {
            /** creating the common fragment (that embeds the viewpager, header navbar, ...) */
            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            GBLog.i(TAG, "onCreateView");
            /** embedding the viewpager */
            inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
            // The pager view comes from the layout just inflated into the content view, so this
            // lookup has to follow that inflate.
            setPager((ViewPager) viewMainContainer.findViewById(R.id.multicat_pager));

            // The adapter builds its pages from the section id and template type recovered from
            // the arguments, and it also receives the navbar.
            GBFragmentStatePagerAdapter adapter = new CouponingListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mNavbar);
            getPager().setAdapter(adapter);
            initPagerBehaviour();

            // Observed with the fragment as lifecycle owner. Each time the adapter reports a
            // created page index, the navbar records a scroll offset of 0 for that subsection; for
            // example, index 2 gives updateSubsectionScrolledY(2, 0).
            adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer createdIndex) {
                    mNavbar.updateSubsectionScrolledY(createdIndex, 0);
                }
            });

            mFloatingButtonsContainer = new FloatingButtonContainerView(getContext());
            // Added after the pager layout, so it becomes the last child of the root.
            viewMainContainer.addView(mFloatingButtonsContainer);
            setupFloatingButtons();
        }

        return viewMainContainer;
    }

    //====================================================================================================
    // PRIVATE METHODS
    //====================================================================================================

    private void setupFloatingButtons() {
        FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(
                0, mSectionId, DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android));
        // The main button uses the menu icon. Each secondary button clones the main parameters
        // with inverted colors and gets its own icon and label. They are added historical first
        // and saved second, the same order onItemClick maps to positions 0 and 1.
        mFloatingButtonsContainer.initUI(mSectionId, floatingButtonUIParameters);
        FloatingButtonContainerView.FloatingSecondaryEditor secondaryEditor = mFloatingButtonsContainer.addSecondaryFloatingButton(
                new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getHistoricalCoupons(), -1,
                        floatingButtonUIParameters.cloneWithInvertedColorsNewIcon(2, floatingButtonUIParameters, DataManager.getVectorDrawableFromResource(R.drawable.history))));
        secondaryEditor.addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getSavedCoupons(), -1,
                floatingButtonUIParameters.cloneWithInvertedColorsNewIcon(1, floatingButtonUIParameters, DataManager.getVectorDrawableFromResource(R.drawable.ic_couponing_empty_icon))));
        // Commits the secondary buttons only after both have been added to the editor.
        secondaryEditor.cleanAndCommit();
        // Menu taps are routed back to this fragment's onItemClick.
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }
}
