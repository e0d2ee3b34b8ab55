/*
 * Displays, for one section, the gift entries returned by LoyaltyManager's user reward list
 * request, and reloads them on every resume. newInstance stores the section id and onCreate reads
 * it back. onCreateView builds the view tree once and keeps it hidden until a request answers. The
 * listener callbacks then fill the adapter, reveal the view and toggle the empty-state panel. If
 * the request fails while the loyalty add-on is deactivated, the list switches to a
 * GoneFishingRecyclerAdapter instead.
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
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    private String mSectionId;
    /**
     * Last gift list received; it stays null until the first non-null reply, which is how
     * onRequestFailed tells a first load from a refresh.
     */
    private List<GBGiftDetail> mListGifts;
    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;
    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mFrameBackground;
    private ViewGroup mEmptyContainer;
    /**
     * Lets onCreateView leave the view visible when a reply came before the view existed.
     */
    private boolean mApiRequestFinished = false;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    public static LoyaltyGiftsListFragment newInstance(String sectionId) {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();

        Bundle bundle = new Bundle();
        // Kept in the arguments bundle, which Android restores when it recreates the fragment, so
        // onCreate can always read it back.
        bundle.putString("sectionId",sectionId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the key is absent; the id feeds every Settings lookup and both adapters.
        mSectionId = getArguments().getString("sectionId", null);
        mShowBackButton = true;
        mShowMenuButton = false;
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on each resume, so returning to the screen reloads the list; this fragment receives
        // the reply.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is built only on the first call; later calls return the cached parent view
        // unchanged.
        if (mParentView == null) {

            mParentView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot true, inflate returns getContentView() itself, so mRootView is
            // that container and the lookups below search the layout inflated into it.
            mRootView = (ViewGroup)inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);

            mFrameBackground = (ViewGroup)mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);
            // Top padding equal to the navbar height starts the list below the navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            // Gestion du Empty Layout
            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView imageView = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            // MULTIPLY tints the icon by multiplying its pixels with the section's configured icon
            // color.
            imageView.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            GBTextView textView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont emptyFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            emptyFont.setSize(0);
            textView.setGBSettingsFont(emptyFont);
            textView.setText(Languages.getNothingToRedeem());
            emptyFont =  Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            emptyFont.setSize(0);
            textView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            textView.setGBSettingsFont(emptyFont);
            textView.setText(Languages.getNoGiftsComeBackLater());

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(getActivity(), mSectionId);
            }

            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // A reply that already arrived leaves the view visible; otherwise it stays hidden
            // until a callback reveals it.
            if (!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.removeRightButtons();
            mNavbar.setTitle(Languages.getMyGifts(), false);

            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType apiRequestType, GBBaseModel detailModel, boolean isSuccess) {
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType apiRequestType, List<GBBaseModel> gbModelList, boolean isSuccess) {
        // Other request types skip the list handling but still set the finished flag and refresh
        // the empty panel.
        if(apiRequestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // A null list leaves the adapter, mListGifts and the visibility untouched, though the
            // request still counts as finished.
            if (gbModelList != null) {
                List<GBGiftDetail> listGifts = new ArrayList<GBGiftDetail>();

                // Only GBGiftDetail entries are kept; for example, a reply of three models with
                // two gift details yields two items.
                for(GBBaseModel tmpModel : gbModelList) {
                    if(tmpModel instanceof GBGiftDetail) {
                        listGifts.add((GBGiftDetail) tmpModel);
                    }
                }
                mListGifts = listGifts;

                mRecyclerAdapter.addListData(listGifts, true);
                // Null when the reply comes before onCreateView; the flag set below then keeps the
                // view from being hidden later.
                if (mRootView != null)
                    mRootView.setVisibility(View.VISIBLE);
            }
        }

        mApiRequestFinished = true;
        updateEmptyListInfo();
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType apiRequestType, String message) {
        if(apiRequestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // On affiche le toast d'erreur seulement si c'est la premiere fois ou on recupere la liste des cadeaux
            if (mListGifts == null && getActivity() != null) {
                Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        // Shown on any failure so the empty panel or earlier data becomes visible.
        if (mRootView != null)
            mRootView.setVisibility(View.VISIBLE);

        mApiRequestFinished = true;
        // With the add-on deactivated, the gone-fishing adapter replaces the gifts and the empty
        // panel is hidden. Otherwise the panel follows the adapter's count.
        if ((LoyaltyManager.instance().isAddonDeactivated())
                && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setAdapter(mGoneFishingAdapter);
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
        // of zero or less shows the panel, while five gifts, for example, hide it.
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
        return Languages.getMyGifts();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
