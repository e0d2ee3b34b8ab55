/*
 * Lists the coupons a user can still use for one subsection, with pull-to-refresh and paging.
 * onCreate works out the content URL, the category filter and the sort order from Settings. The
 * parent list calls loadData and the swipe layout calls onRefresh and onLoadMore, and each of them
 * asks GBCouponingApiManager for a page. Results build up in the coupons list, which is shared
 * with the adapter and with the details screen. The response also supplies the next contentUrl and
 * nextPage for the following request.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingListBaseFragment extends AbsBaseListFragment implements GBCouponingApiManager.OnCouponingApiResponseListener, SwipeRefreshLayout.Callbacks {

    protected CouponingListEmptyView mEmptyView;
    protected GoneFishingCell mGoneFishingCell;
    protected String contentUrl;
    /**
     * This is created lazily in generateAdapter and then reused for the life of the fragment.
     */
    private CouponingListCouponsRecyclerAdapter mRecyclerAdapter;
    /**
     * This stays null when every category is shown. Otherwise it holds exactly one category id.
     */
    private List<String> listCategories;
    protected View mLayoutView;
    protected String categoryId, categoryOrder;
    /**
     * -1 means "no next page". It starts at -1, onRefresh resets it to -1, and each response
     * overwrites it.
     */
    private int nextPage = -1;
    private static final String TAG = CouponingListBaseFragment.class.getSimpleName();
    /**
     * Every page loaded since the last first page, in arrival order.
     */
    private List<GBCoupon> coupons = new ArrayList<>();
    private CouponingListCouponsRecyclerAdapter.CouponingListType mCouponingListType;


    public CouponingListBaseFragment()
    {
        // The list type depends on the concrete subclass, so a new subclass falls through to
        // UNKNOWN unless it is added here.
        if (this instanceof CouponingListVisualFragment)
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL;
        else if (this instanceof CouponingListClassicFragment)
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC;
        else
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.UNKNOWN;

        Bundle bundle = createOrGetBundle();
        // The type is stored in the arguments under "Coupon" as well as in the field.
        bundle.putSerializable("Coupon", mCouponingListType);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and before the Settings lookups below, which read
        // mSectionId and mSubsectionIndex.
        recoverBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        contentUrl = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex).getRequestString();
        categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
        categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);

        // The "[ALL]" check ignores case, so "[all]" also leaves the filter null. For example, a
        // categoryId of "12" gives the list ["12"].
        if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
            listCategories = new ArrayList<>();
            listCategories.add(categoryId);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.couponing_list_template;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = super.onCreateView(inflater, container, savedInstanceState);

        mEmptyView = (CouponingListEmptyView) mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
        mGoneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);

        // Load-more starts off and is turned on only when a response reports a next page.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setRefreshEnabled(true);

        mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
                Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());

        // The spinner stays on until the first success or failure callback turns it off.
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(true);

        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All children are detached from the root when the view is destroyed.
        if (mLayoutView != null && mLayoutView instanceof ViewGroup)
            ((ViewGroup) mLayoutView).removeAllViews();
    }

    @Override
    protected void loadData() {
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
                true, contentUrl, categoryOrder, this, nextPage);
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean isFromCache) {
        GBLog.i(TAG, "onSuccessResponse: " + type.name() + " ResponseCode: " + (response != null ? response.getHttpResponseCode() : "null"));
        hideProgressBar();
        if (type == GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS && response != null) {
            // A first page replaces the accumulated coupons, and any later page is appended. For
            // example, with 20 coupons held, a first page of 10 leaves 10, while a second page of
            // 10 brings it to 30.
            if (response.isFirstPage()) {
                coupons.clear();
            }

            if (response.getResponseListObjects() != null) {
                for (GBCoupon obj : response.getResponseListObjects()) {
                    coupons.add(obj);
                }
            }

            // The adapter gets a new copy of the list, so later changes to coupons do not reach it
            // until the next update.
            onUpdateAdapterData(new ArrayList<Object>(coupons));
            // The contentUrl and page returned here are what onLoadMore and the details screen use
            // next.
            contentUrl = response.getContentUrl();
            nextPage = response.getNextPage();
        }

        updateEmptyListInfo();

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            // Load-more stays on only while nextPage is not -1.
            mSwipeLayout.setLoadMoreEnabled(nextPage != -1);
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + type.name());
        hideProgressBar();

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            // After a failure, load-more is switched off until a later success turns it back on.
            mSwipeLayout.setLoadMoreEnabled(false);
        }
        // 410 means the section is in "gone fishing" mode
        if (response != null && response.getHttpResponseCode() == 410) {
            processGoneFishingLayout();
        } else
            updateEmptyListInfo();
    }

    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Resetting nextPage does not change the request, which passes -1 directly. Until the
        // response arrives, the reset also keeps a load-more call from asking for a stale page.
        nextPage = -1;
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
                true, contentUrl, categoryOrder, this, -1);
    }

    @Override
    public void onLoadMore() {
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
                true, contentUrl, categoryOrder, this, nextPage);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        if(indicator.getObjectData() instanceof GBCoupon)
        {
            GBCoupon obj = (GBCoupon) indicator.getObjectData();
            // The details screen gets the full accumulated list together with the current
            // contentUrl, so it works on the same coupons that are shown.
            CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(obj.getId()), contentUrl, obj.getListCategories(), obj.getSortRequested(), coupons);
        }
    }


    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        if (mRecyclerAdapter == null) {
            // This is built from the fragment's own mSectionId and the list type set in the
            // constructor.
            mRecyclerAdapter = new CouponingListCouponsRecyclerAdapter(context, mSectionId, mCouponingListType);
        }

        return mRecyclerAdapter;
    }


    /**
     * The empty view is shown when the adapter is missing or has no items.
     */
    public void updateEmptyListInfo() {
        if (mEmptyView != null) {
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }


}
