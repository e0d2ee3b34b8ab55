/*
 * Shows a user's redeemed coupons for one section as a list screen under a navbar that has only a
 * back button. The view is built once: onCreateView inflates the layout, styles the empty-state
 * view from the section's historical settings, and asks GBCouponingApiManager for the redeemed
 * coupons, passing this fragment as the listener. The manager then calls onSuccessResponse or
 * onFailedResponse. A success fills the adapter and switches the empty view. A 410 failure swaps
 * the whole list for a GoneFishingCell.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingHistoricalListFragment extends SimpleNavbarFragment implements
		GBCouponingApiManager.OnCouponingApiResponseListener{

	/**
	 * Read from the arguments in onCreate. The adapter, every Settings lookup and the API request
	 * use it, so it stays null when the fragment is built without newInstance.
	 */
	private String mSectionId;
	private static final String TAG = CouponingHistoricalListFragment.class.getSimpleName();
	private ViewGroup viewParentView;
	private ViewGroup viewMainContainer;
	private CouponingListEmptyView viewCouponingEmptyView;
	private CouponingListHistoricalRecyclerAdapter mRecyclerAdapter;
	private GBRecyclerView mRecyclerView;
	private GoneFishingCell mGoneFishingCell;

	public static CouponingHistoricalListFragment newInstance(String sectionId)
	{
		CouponingHistoricalListFragment frag = new CouponingHistoricalListFragment();
		Bundle args = new Bundle();
		// onCreate reads this value back under the same "sectionId" key, so the two strings must
		// match.
		args.putString("sectionId", sectionId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();

		if(data != null)
			mSectionId = data.getString("sectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view tree is built only once per fragment instance. If the view is created again,
		// the cached viewParentView is returned and the coupon request is not sent a second time.
		if(viewMainContainer == null)
		{
			mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot set to true, inflate returns the root it attached to, so
            // viewMainContainer is the content view and the lookups below search all of it.
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_historical_list_layout, getContentView(), true);
			mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);


            viewCouponingEmptyView = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = (GoneFishingCell) viewMainContainer.findViewById(R.id.viewGoneFishingCell);
			
			// The adapter survives view recreation, so coupons that were already loaded are not
			// lost.
			if(mRecyclerAdapter == null)
            {
                mRecyclerAdapter = new CouponingListHistoricalRecyclerAdapter(getActivity(), mSectionId);
            }
			
			mRecyclerView.setGBAdapter(mRecyclerAdapter);


            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId),
					Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId),
					Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor(),
					Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId));
            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // The top padding adds the navbar height. For example, a margin of 10 with a 56 px
            // navbar gives 66, so the first row starts below the bar.
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
            int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);

            mRecyclerView.setPadding(marginLeft, marginTop, marginRight, marginBottom);

            mNavbar.setTitle(Languages.getHistoricalCoupons(), false);
            mNavbar.removeRightButtons();
            if (mMenuButton != null)
                mMenuButton.setVisibility(View.GONE);
            // The back button closes the whole hosting activity, not just this fragment.
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });

			attachNavbarToScroll(mRecyclerView);
			// The second argument is true and the response comes back through the callbacks below.
			GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true, this);
		}
		
		return viewParentView;
	}

	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean isFromCache) {
		// Only a GET_USER_REDEEMED_COUPONS result is used. Entries that are not GBCoupon are
		// dropped, so a list with no coupons adds an empty list.
		if(type != null && type == GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS && response != null)
		{
			List<GBCoupon> gooloosCoupons = new ArrayList<>();
			if(response.getResponseListObjects() != null)
				for (Object obj : response.getResponseListObjects()) {
					if (obj instanceof GBCoupon)
						gooloosCoupons.add((GBCoupon) obj);
				}
			mRecyclerAdapter.addListData(gooloosCoupons, true);
		}


        // This runs for every success callback, even one whose type was ignored, so the empty view
        // always follows the adapter's count.
        updateEmptyListInfo();
	}

	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
		GBLog.e(TAG, "onFailedResponse: " + type.name());

        // With a null response nothing on screen changes, and the empty view keeps whatever state
        // it had.
        if (response != null) {
            // 410 means the section is in "gone fishing" mode
            if (response.getHttpResponseCode() == 410) {
                processGoneFishingLayout();
            } else {
                updateEmptyListInfo();
            }
        }
	}

    /**
     * The empty view is shown when the adapter is missing or holds zero items, and hidden once it
     * has at least one.
     */
    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                viewCouponingEmptyView.setVisibility(View.GONE);
            } else {
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the list: the GoneFishingCell is shown while the recycler and empty view are
     * hidden. Nothing here shows them again.
     */
    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        viewCouponingEmptyView.setVisibility(View.GONE);
    }


    @Override
	public String getScreenTitleForAccessibility() {
		return Languages.getHistoricalCoupons();
	}

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
