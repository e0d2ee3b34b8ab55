/*
 * Displays, for one section, only the reward list entries that carry a redeem date, ordered newest
 * first. newInstance, onCreate and a once-only onCreateView follow the same flow as the gifts
 * list. The view stays hidden until a LoyaltyManager callback answers the request sent on every
 * resume. A successful reply is filtered, sorted and handed to the adapter before the empty panel
 * is updated. A failure while the add-on is deactivated swaps in a GoneFishingRecyclerAdapter.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    private String mSectionId;
    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;
    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mEmptyContainer;
    /**
     * Set by the reward list success callback and by every failure, so onCreateView only hides the
     * view while no answer has come.
     */
    private boolean mApiRequestFinished = false;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    public static LoyaltyHistoricalListGiftsFragment newInstance(String sectionId) {
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("sectionId",sectionId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No default is given here, but a missing key still yields null.
        mSectionId = getArguments().getString("sectionId");
        mShowBackButton = true;
        mShowMenuButton = false;
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same call as the gifts list except that the fourth argument is false; repeated on every
        // resume so the history reloads.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; later calls return the cached parent view.
        if (mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot true, inflate returns getContentView(), so mRootView is that
            // container.
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_historical_list_gifts_fragment, getContentView(), true);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            // Gestion du Empty Layout
            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView imageView = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            // MULTIPLY tints the icon with the section's configured history icon color.
            imageView.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            GBTextView textView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont rewardsTitle = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            rewardsTitle.setSize(0);
            textView.setGBSettingsFont(rewardsTitle);
            textView.setText(Languages.getNoGiftsRedeemed());
            textView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            // The subtitle reuses the same font object as the title, already set to size 0.
            textView.setGBSettingsFont(rewardsTitle);
            textView.setText(Languages.getNoRedeemedForTheMoment());

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Hidden only while no answer has arrived; a callback reveals it.
            if (!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();

            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType apiRequestType, GBBaseModel detailModel, boolean isSuccess) {

    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType apiRequestType, List<GBBaseModel> gbModelList, boolean isSuccess) {
        // Unlike the gifts list, replies of other types leave the flag and the empty panel
        // untouched.
        if(apiRequestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // Starts empty, so a null reply still sorts and passes a zero-item list to the
            // adapter, and the empty panel then shows.
            List<GBGiftDetail> listGifts = new ArrayList<GBGiftDetail>();

            if (gbModelList != null) {
                for(GBBaseModel tmpModel : gbModelList) {
                    if(tmpModel instanceof GBGiftDetail) {
                        GBGiftDetail giftDetail = (GBGiftDetail)tmpModel;
                        // Gifts with a null or empty redeem date are dropped, so the comparator's
                        // null branches are never reached from this list.
                        if(giftDetail.getRedeemedOn() != null && !giftDetail.getRedeemedOn().isEmpty()) {
                            listGifts.add(giftDetail);
                        }
                    }
                }
            }

            Collections.sort(listGifts, COMPARATOR_GIFTS_REDEEM_DATE);

            mRecyclerAdapter.addListData(listGifts, true);

            mRootView.setVisibility(View.VISIBLE);

            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }
    
    /**
     * Orders by redeem date, descending, by calling compareTo on the second object. If object1's
     * value compares greater, the result is negative and object1 sorts first. An entry with a null
     * date sorts after the other entry.
     */
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>() {
        @Override
        public int compare(final GBGiftDetail object1, final GBGiftDetail object2) {
            // Mettre les cadeaux les plus vieux en bas
            if(object1.getRedeemedOn() == null) {
                return 1;
            }
            if(object2.getRedeemedOn() == null) {
                return -1;
            }
            return object2.getRedeemedOn().compareTo(object1.getRedeemedOn());
        }
    };

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType apiRequestType, String message) {
        if(apiRequestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // Shows the toast only when the adapter is empty, so a failed refresh over history
            // already on screen stays silent.
            if (mRecyclerAdapter.getItemCount() == 0) {
                Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        mRootView.setVisibility(View.VISIBLE);

        mApiRequestFinished = true;
        // With the add-on deactivated, the gone-fishing adapter replaces the history and the empty
        // panel is hidden. Otherwise the panel follows the adapter's count.
        if ((LoyaltyManager.instance().isAddonDeactivated())
                && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Fonction pour mettre à jour la visibilité du empty view
     */
    public void updateEmptyListInfo() {
        // Does nothing before onCreateView has found the container. A missing adapter or a count
        // of zero or less shows the panel.
        if (mEmptyContainer != null) {
            if (mRecyclerAdapter == null || mRecyclerAdapter.getGBItemsCount() <= 0) {
                mEmptyContainer.setVisibility(View.VISIBLE);
            } else {
                mEmptyContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getHistorical();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
