/*
 * Shows one section's club card, or a message telling the user how many punches they still need to
 * become a member. onCreate reads the section id from the arguments, and onCreateView builds the
 * layout with both panels hidden and asks LoyaltyManager for the user's club card details. The
 * answer arrives through the GBLoyaltyApiListener callbacks, which store it in
 * mCurrentUserClubCard and call refreshUI to choose the panel to show. A local broadcast receiver
 * asks for the details again after each successful punch; it is registered in onResume and
 * unregistered in onDestroy. When the loyalty addon is deactivated, a failed request swaps the
 * screen for the gone-fishing cell.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBClubCard;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.LoyaltyUserClubCardView;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Fragment dedicated to display a LoyaltyClubCardFragment
 */

public class LoyaltyClubCardFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyClubCardFragment.class.getSimpleName();
    /**
     * The bundle key is prefixed with the class name so it cannot clash with other argument keys.
     */
    private static final String EXTRA_SECTION_ID = LoyaltyClubCardFragment.class.getName() + ".EXTRA_SECTION_ID";

    private ViewGroup viewMainContainer;
    private ViewGroup viewFrameBackground;
    private ScrollView viewScrollContainer;
    private ViewGroup viewClubCardContainer;
    private ViewGroup viewNoClubCardContainer;
    private LoyaltyUserClubCardView viewUserClubCardView;

    /**
     * Holds the latest club card result, and stays null until the first GET_USER_CLUBCARD_DETAILS
     * success; refreshUI treats null as nothing to show.
     */
    private GBUserClubCard mCurrentUserClubCard;

    private String mSectionId;

    /**
     * The section id travels in the arguments bundle, so it is restored when Android recreates the
     * fragment.
     */
    public static LoyaltyClubCardFragment newInstance(String sectionId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SECTION_ID, sectionId);

        LoyaltyClubCardFragment fragment = new LoyaltyClubCardFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        mSectionId = extras.getString(EXTRA_SECTION_ID);
        // A missing id is only logged, so the settings lookups in onCreateView then run with a
        // null section id.
        if (mSectionId == null) {
            GBLog.e(TAG, "LoyaltyClubCardFragment can't be open because mSectionId is null!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but manageBroadcastReceiver registers only while
        // mBroadcastReceiver is null, so the receiver is registered once; it stays registered
        // while the fragment is paused.
        manageBroadcastReceiver(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMainContainer = (ViewGroup)inflater.inflate(R.layout.loyalty_club_card_layout, container, false);
        viewFrameBackground = viewMainContainer.findViewById(R.id.frameLoyaltyClubCardBackground);
        viewScrollContainer = viewMainContainer.findViewById(R.id.scrollLoyaltyClubCardLayoutContainer);
        viewClubCardContainer = viewMainContainer.findViewById(R.id.frameLoyaltyClubCardInfoContainer);
        viewNoClubCardContainer = viewMainContainer.findViewById(R.id.layoutLoyaltyClubCardNoCardContainer);
        viewUserClubCardView = viewMainContainer.findViewById(R.id.viewLoyaltyUserClubCardView);

        // The list background colour and opacity are used first; refreshUI switches to the section
        // background colour once a card is shown.
        viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        // init no card UI
        ImageView noCardImg = viewNoClubCardContainer.findViewById(R.id.ivLoyaltyClubCardNoCardIcon);
        // MULTIPLY tints the no-card icon with the configured colour while keeping its shape and
        // shading.
        noCardImg.setColorFilter(Settings.getGbsettingsSectionsClubCardNoCardIconColor(mSectionId), PorterDuff.Mode.MULTIPLY);
        GBTextView tvNoCardText = viewNoClubCardContainer.findViewById(R.id.tvLoyaltyClubCardNoCardText);
        GBSettingsFont titleFont = Settings.getGbsettingsSectionsClubCardTitlefont(mSectionId);
        // The colour is set on the font object from Settings before it is applied, so the text
        // gets the no-card colour with the title font.
        titleFont.setColor(Settings.getGbsettingsSectionsClubCardNoCardTextColor(mSectionId));
        tvNoCardText.setGBSettingsFont(titleFont);
        // Both panels start hidden so nothing shows before the request answers; refreshUI decides
        // which one becomes visible.
        viewNoClubCardContainer.setVisibility(View.GONE);

        // init club card UI
        viewClubCardContainer.setVisibility(View.GONE);

        // This fragment is the listener, so the result comes back through onRequestSuccess or
        // onRequestFailed, and both end in refreshUI.
        LoyaltyManager.instance().getUserClubCardDetails(getActivity(), this, true);

        return viewMainContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the inflated children when the view is destroyed; the field itself keeps pointing
        // at the old container.
        if (viewMainContainer != null) {
            // remove all children
            viewMainContainer.removeAllViews();
        }
    }

    private void refreshUI() {
        // There are three outcomes: with a club card, the card panel is shown; with no card but a
        // next target card, the "become member" message is shown; otherwise (including a null
        // result) every panel is hidden and only the background stays.
        if (mCurrentUserClubCard != null && (mCurrentUserClubCard.getClubCard() != null || mCurrentUserClubCard.getPunchesNextClubCard() != null)) {

            if (mCurrentUserClubCard.getClubCard() == null) {
                viewNoClubCardContainer.setVisibility(View.VISIBLE);
                viewClubCardContainer.setVisibility(View.GONE);
                viewScrollContainer.setVisibility(View.GONE);

                viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
                viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

                String noClubCardText = Languages.getClubCardYouMustHavePunchesToBecomeMember();
                GBClubCard targetClubCard = mCurrentUserClubCard.getPunchesNextClubCard();
                // The placeholders are filled from the result; for example, with 3 remaining
                // punches and a target card named X, "[PUNCHES]" becomes "3" and "[STATE]" becomes
                // "X".
                noClubCardText = noClubCardText.replace("[PUNCHES]", String.valueOf(mCurrentUserClubCard.getRemainingPunchesBecomeMember()));
                noClubCardText = noClubCardText.replace("[STATE]", targetClubCard.getName());
                TextView tvNoCardText = viewNoClubCardContainer.findViewById(R.id.tvLoyaltyClubCardNoCardText);
                tvNoCardText.setText(noClubCardText);

            } else {
                viewNoClubCardContainer.setVisibility(View.GONE);
                viewClubCardContainer.setVisibility(View.VISIBLE);
                viewUserClubCardView.setVisibility(View.VISIBLE);
                viewScrollContainer.setVisibility(View.VISIBLE);

                // The card view is rebuilt from the current card on each refresh; only the
                // background colour changes here, so the alpha keeps the list opacity set earlier.
                viewUserClubCardView.initUI(mSectionId, mCurrentUserClubCard);
                viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
            }

        } else {
            viewNoClubCardContainer.setVisibility(View.GONE);
            viewClubCardContainer.setVisibility(View.GONE);
            viewScrollContainer.setVisibility(View.GONE);

            viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        }
    }

    // ====================================
    // region GBLoyaltyApiListener

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel result, boolean cache) {
        // Only GET_USER_CLUBCARD_DETAILS is handled; a result of any other class is ignored, and
        // the previous card stays on screen.
        switch (requestType) {
            case GET_USER_CLUBCARD_DETAILS:
            {
                if (result instanceof GBUserClubCard) {

                    mCurrentUserClubCard = (GBUserClubCard)result;

                    refreshUI();
                }
            }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean cache) {

    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMsg) {

        // While the addon is active, a failure redraws from the last stored card (or the empty
        // state if there is none) and shows the error as a toast, but only while the fragment is
        // attached to an activity.
        if (!LoyaltyManager.instance().isAddonDeactivated()) {
            refreshUI();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else {

            // The gone-fishing cell and the main container are looked up inside this fragment's
            // own inflated layout.
            GoneFishingCell goneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);
            View layoutMainContainer = viewMainContainer.findViewById(R.id.layoutMainContainer);
            processGoneFishingLayout(goneFishingCell, layoutMainContainer);

        }


        GBLog.e(TAG, "Request failed: " + requestType.name()  + " Message Error: " + errorMsg);
    }

    /**
     * The deactivation check is repeated here, so the method does nothing when called while the
     * addon is active, or when either view is missing.
     */
    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View layoutMainContainer) {
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            if (goneFishingCell != null && layoutMainContainer != null) {
                goneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
                goneFishingCell.setVisibility(View.VISIBLE);
                layoutMainContainer.setVisibility(View.GONE);
            }
        }
    }


    // endregion

    // ====================================
    // region broadcast management


    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Passing true registers the receiver once and false unregisters it; the null checks make
     * repeated calls in either direction harmless.
     */
    private void manageBroadcastReceiver(boolean toEnable) {

        if (toEnable) { // Register receiver

            if (mBroadcastReceiver == null) {

                mBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && intent.getAction() != null) {
                            // The filter already limits the receiver to this action, so this check
                            // only repeats that condition and ignores case.
                            if (intent.getAction().equalsIgnoreCase(LoyaltyManager.BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS)) {
                                // Fetches the card again after a punch, and the new result reaches
                                // refreshUI through onRequestSuccess.
                                LoyaltyManager.instance().getUserClubCardDetails(getActivity(), LoyaltyClubCardFragment.this, true);
                            }
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(LoyaltyManager.BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
                // LocalBroadcastManager delivers only broadcasts sent inside this app process.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
            }

        } else {
            if (mBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the single registration made in onResume, so punch broadcasts
        // can still trigger a refresh while the fragment is stopped but not yet destroyed.
        manageBroadcastReceiver(false);
    }

    // endregion
}
