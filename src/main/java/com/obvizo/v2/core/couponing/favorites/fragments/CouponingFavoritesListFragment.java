/*
 * Shows the user's favorite coupons for one section in a GBRecyclerView under a navbar that has
 * only a back button. The view tree is built once in onCreateView and kept in fields, so later
 * calls return the same parent view. That first build, and every onResume once the view exists,
 * asks GBCouponingApiManager for the favorites with this fragment as listener. A successful
 * response fills the adapter and toggles the empty view by item count. A failure with HTTP code
 * 410 swaps the list and empty view for the gone-fishing cell, and tapping a coupon opens its
 * details by id.
 */
package com.obvizo.v2.core.couponing.favorites.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.adapters.CouponingListFavoriteCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingFavoritesListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = CouponingFavoritesListFragment.class.getSimpleName();
    private String mSectionId;
    private GBRecyclerView mRecyclerView;
    private CouponingListFavoriteCouponsRecyclerAdapter mRecyclerAdapter;

    private ViewGroup viewMainContainer;
    private ViewGroup viewParentView;
    private CouponingListEmptyView viewCouponingEmptyView;
    private GoneFishingCell mGoneFishingCell;

    public static CouponingFavoritesListFragment newInstance(String sectionId) {
        Bundle args = new Bundle();
        // Stored in the arguments bundle, which the framework keeps across re-creation, so
        // onCreate can read it back under the same key.
        args.putString("sectionId", sectionId);
        CouponingFavoritesListFragment instance = new CouponingFavoritesListFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mSectionId stays null and is passed as null to the settings and
            // API calls below.
            mSectionId = args.getString("sectionId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches on each resume after the view exists, so the list is reloaded when the user
        // comes back to this screen.
        if (viewMainContainer != null)
            GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Guarding on the cached container builds the views, adapter and navbar only once per
        // fragment instance; later calls skip all of it and return the same viewParentView.
        if (viewMainContainer == null){
            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns the root it attached to, so
            // viewMainContainer is the base class's content view, which now holds the inflated
            // layout.
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_favorites_list_layout, getContentView(), true);
            mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);

            //init ui for empty view
            viewCouponingEmptyView = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = (GoneFishingCell) viewMainContainer.findViewById(R.id.viewGoneFishingCell);
            // The adapter is created only if absent and registers this fragment as its click
            // listener, which routes taps to onItemClick.
            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new CouponingListFavoriteCouponsRecyclerAdapter(getActivity(), mSectionId);
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            //fonts and colors come from the saved section settings
            final GBSettingsFont fontSavedTitle = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
            final GBSettingsFont fontSavedSubTitle = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
            final int colorSavedFonts = Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor();
            final int colorSavedbackground = Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId);
            // call to setup fonts
            viewCouponingEmptyView.setupUI(fontSavedTitle, fontSavedSubTitle, colorSavedFonts, colorSavedbackground);
            viewCouponingEmptyView.setTitleText(Languages.getNoCouponSaved());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // manage paddings properly
            final int navbarHeight = mNavbar.getNavBarHeight();
            // Top padding adds the navbar height to the section margin so the first row starts
            // below the navbar; for example, a margin of 16 and a navbar height of 56 give 72.
            int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + navbarHeight;
            int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // setup navbar
            mNavbar.setTitle(Languages.getSavedCoupons(), false);
            // hide the menu button
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }
            // add back button
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //close the activity
                    getActivity().finish();
                }
            });
            // remove all right buttons
            mNavbar.removeRightButtons();
            attachNavbarToScroll(mRecyclerView);
            // First load of the favorites; the result comes back through onSuccessResponse or
            // onFailedResponse.
            GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
        }
        return viewParentView;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always reports a collapsed navbar to the base class.
        return true;
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean isFullListResponse) {
        // Only a GET_USER_FAVORITE_COUPONS response with a body updates the adapter; any other
        // call still reaches updateEmptyListInfo below.
        if (requestType != null && requestType == GBCouponingApiManager.RequestType.GET_USER_FAVORITE_COUPONS && response != null) {
            List<GBCoupon> couponsList = new ArrayList<>();
            if (response.getResponseListObjects() != null) {
                // Items that are not GBCoupon are dropped, and a null list yields an empty list,
                // so the adapter receives only coupons.
                for (Object responseObject : response.getResponseListObjects()) {
                    if (responseObject instanceof GBCoupon) {
                        GBCoupon coupon = (GBCoupon) responseObject;
                        couponsList.add(coupon);
                    }
                }
            }
            mRecyclerAdapter.addListData(couponsList, true);
        }
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: "+requestType.name());
        // 410 response = gone fishing layout
        if(response.getHttpResponseCode() == 410){
            processGoneFishingLayout();
            return;
        }
        updateEmptyListInfo();
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator GBRecyclerViewIndicator, int adapterPosition) {
        if (GBRecyclerViewIndicator.getObjectData() != null && GBRecyclerViewIndicator.getObjectData() instanceof GBCoupon) {
            // The numeric coupon id is turned into a String, the form the details screen takes.
            CouponingDetailsActivity.startActivityFromFavoriteCoupons(getContext(), mSectionId, String.valueOf(((GBCoupon) GBRecyclerViewIndicator.getObjectData()).getId()));
        }
    }

    /**
     * Function call to change layout view if adapter content is empty
     */
    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            // The empty view shows when there is no adapter or it holds zero items, as after a
            // response with no coupons; one or more items hide it.
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0)
                viewCouponingEmptyView.setVisibility(View.GONE);
            else
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void processGoneFishingLayout() {
        // show the gone fishing layout instead of the list
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // Hiding the empty view as well keeps the no-coupon message from showing alongside the
        // cell.
        viewCouponingEmptyView.setVisibility(View.GONE);
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Uses the same localized text as the navbar title.
        return Languages.getSavedCoupons();
    }
}
