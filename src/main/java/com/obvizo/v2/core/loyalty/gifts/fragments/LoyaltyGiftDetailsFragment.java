/*
 * Shows the details of one loyalty gift and lets the user redeem it. newInstance packs the
 * arguments into a Bundle, and onCreate reads them back before initConfigs picks colors and fonts
 * according to how the gift was opened. onCreateView inflates and styles the layout once. It then
 * either renders the gift detail it was given, or hides the root view and asks LoyaltyManager for
 * the details by id; onRequestSuccess later reveals and fills the view. A redeem click goes
 * through a confirmation dialog before doUserRewardRedeem is called. On success, the response
 * overlay's finish callback either closes the host activity or asks the registered listener to
 * refresh the list. initConfigs must run before onCreateView, because the views read the config
 * fields it fills.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.List;

/**
 * A single gift details fragment.
 */
public class LoyaltyGiftDetailsFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, View.OnClickListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {
    /**
     * Log tag, used when styling the redeem button throws.
     */
    private static final String TAG = LoyaltyGiftDetailsFragment.class.getSimpleName();

    /**
     * The detail-object and id keys reuse the string values defined on LoyaltyGiftDetailActivity,
     * so both classes read and write the same extras under the same keys.
     */
    public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_OBJ;
    public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_ID;
    /**
     * The key is built from this class's fully qualified name plus a suffix, so it is distinct
     * from the two shared keys above.
     */
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";

    // Views.
    private ImageView viewIvBackground;
    private FrameLayout viewFrameBackground;
    /**
     * The overlay container follows the background image: it is shown only after the image loads,
     * and it is hidden when there is no image URL or the load fails.
     */
    private FrameLayout viewFrameOverlay;
    private ImageView viewIvGiftIcon;
    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;
    private FrameLayout viewFrameSeparator;
    private GBTextView viewTvRewardDescription;
    private GBTextView viewTvRewardSubtitle;
    private GBButton viewBtnRedeem;
    private GBTextView viewTvNotNow;

    // For configs views.
    private GBSettingsFont fontTitle;
    private GBSettingsFont fontText;
    private GBSettingsFont fontGift;
    private GBSettingsFont fontGiftInfosTitle;
    /**
     * Built in initConfigs from the section's link color and the title font's URL font; it styles
     * the underlined "not now" link.
     */
    private GBSettingsFont fontLinkTextFont;
    private int configIconColor;
    private int configListBackgroundColor;
    /**
     * Passed straight to View.setAlpha on the background frame, where 0 is fully transparent and 1
     * is opaque.
     */
    private float configListBackgroundAlpha;
    private int configSeparatorColor;
    private String configRedeemBtnText;
    private GBSettingsButton redeemSettingsButton;

    /*
     * Variables.
     */
    private DateFormat mExpireDateFormat;
    private String mSectionId;
    /**
     * Used only when no gift detail object was passed, as the id to fetch the details with.
     */
    private String mGiftId;
    private boolean mOpenedFromNotif;
    /**
     * Cached root view. onCreateView inflates and styles it only while it is null, so a later call
     * reuses the same view tree.
     */
    private ViewGroup mRootView;
    /**
     * Null until the details arrive when the fragment was created with only an id. The redeem flow
     * and refreshUIContent both read it.
     */
    private GBGiftDetail mGbGiftDetail;
    private LoyaltyGiftDetailOpenedType mFragmentOpenedType;
    /**
     * Optional; it is notified only when a GIFT_MINIMAL_DETAILS fragment's overlay finishes.
     */
    private OnGiftDetailListener mOnGiftDetailListener;

    /**
     * Instantiates a {@link LoyaltyGiftDetailsFragment}.
     *
     * @param sectionId the section id
     * @param dataModel the data model
     * @param opendFromNotification for determinate if the {@link LoyaltyGiftDetailsFragment} is opened from notification (true) or listview (false)
     * @param giftId the gift id, used to fetch the details when no data model is given
     * @param openedType the opened type
     * @return a new {@link LoyaltyGiftDetailsFragment}, or null if both the data model and the gift id are null
     */
    public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail dataModel, boolean opendFromNotification, String giftId,
                                                         LoyaltyGiftDetailOpenedType openedType) {
        // Without a model or an id there is nothing to show or fetch, so callers must handle the
        // null result.
        if (dataModel == null && giftId == null) {
            return null;
        }

        LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
        Bundle args = new Bundle();

        // The literal keys "sectionId" and "isNotification" must match the ones onCreate reads
        // back.
        args.putString("sectionId", sectionId);
        // A null model is stored as well; getSerializable then returns null, which later makes
        // onCreateView fetch the details by id.
        args.putSerializable(EXTRA_GIFT_DETAIL_OBJ, dataModel);

        args.putBoolean("isNotification", opendFromNotification);
        args.putString(EXTRA_GIFT_DETAIL_ID, giftId);

        args.putSerializable(EXTRA_GIFT_OPENED_TYPE, openedType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init formaters.
        mExpireDateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat();

        // Get informations about the current gift detail.
        mSectionId = getArguments().getString("sectionId", null);
        // Deserialized from the arguments; it stays null when the fragment was created with only a
        // gift id.
        mGbGiftDetail = (GBGiftDetail) getArguments().getSerializable(EXTRA_GIFT_DETAIL_OBJ);
        mOpenedFromNotif = getArguments().getBoolean("isNotification", false);
        mGiftId = getArguments().getString(EXTRA_GIFT_DETAIL_ID, null);

        mFragmentOpenedType = (LoyaltyGiftDetailOpenedType) getArguments().getSerializable(EXTRA_GIFT_OPENED_TYPE);
        // A missing opened type falls back to the classic details type, so the switch statements
        // further on always see a value.
        if (mFragmentOpenedType == null) {
            mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        }

        // init the config views.
        initConfigs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens with a null parent, and only on the first call; styling and the "not
        // now" setup are applied once per root view.
        if (mRootView == null) {

            // Inflate, and find views elemets.
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_details_fragment, null, false);

            viewIvBackground = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailBackground);

            viewFrameBackground = (FrameLayout) mRootView.findViewById(R.id.frameLoyaltyGiftDetailBackground);
            viewFrameOverlay = (FrameLayout) mRootView.findViewById(R.id.frameLoyaltyGiftDetailOverlayContainer);
            viewIvGiftIcon = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailGiftIcon);

            viewTvTitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailTitle);
            viewTvSubTitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailSubTitle);

            viewFrameSeparator = (FrameLayout) mRootView.findViewById(R.id.frameLoyaltyGiftDetailSeparator);

            viewTvRewardDescription = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardDescription);
            viewTvRewardSubtitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardSubtitle);

            viewBtnRedeem = (GBButton) mRootView.findViewById(R.id.btnLoyaltyGiftDetailRedeem);

            viewTvNotNow = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailNotNow);


            // Configure view with their config colors
            viewFrameBackground.setBackgroundColor(configListBackgroundColor);
            viewFrameBackground.setAlpha(configListBackgroundAlpha);

            viewTvTitle.setGBSettingsFont(fontTitle);
            viewTvSubTitle.setGBSettingsFont(fontText);
            viewFrameSeparator.setBackgroundColor(configSeparatorColor);
            viewTvRewardDescription.setGBSettingsFont(fontGift);
            // Made visible here, but refreshUIContent hides the subtitle again when the gift has
            // no expiry date.
            viewTvRewardSubtitle.setVisibility(View.VISIBLE);
            viewTvRewardSubtitle.setGBSettingsFont(fontGiftInfosTitle);


            viewBtnRedeem.setText(configRedeemBtnText);
            // A failure while styling the button is logged by its message only, leaving the button
            // with its text but without the configured style.
            try {
                // Start the button helper.
                GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem).styleButtonWithLevel(1, redeemSettingsButton);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage());
            }

            // The underlined "not now" link appears only for a full punch reward or when opened
            // from a notification; in the list flows it is removed from the layout.
            // refreshUIContent can still hide it later for an invalid gift.
            if (mFragmentOpenedType == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD || mOpenedFromNotif) {
                viewTvNotNow.setPaintFlags(viewTvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewTvNotNow.setText(Languages.getNotRightNow());
                viewTvNotNow.setGBSettingsFont(fontLinkTextFont);
            } else {
                viewTvNotNow.setVisibility(View.GONE);
            }
        }

        // With a model at hand the UI is filled right away; otherwise the root stays INVISIBLE
        // (keeping its layout) until onRequestSuccess makes it VISIBLE again.
        if (mGbGiftDetail != null) {
            // Refresh the UI,
            refreshUIContent(mGbGiftDetail, true);
        } else {
            // Fetch the gift details, the view stays hidden until they are received.
            mRootView.setVisibility(View.INVISIBLE);
            // This fragment is passed as the listener, so the response arrives in onRequestSuccess
            // with GET_USERREWARD_DETAILS, or in onRequestFailed.
            LoyaltyManager.instance().getUserRewardDetails(getActivity(), this, mGiftId);
        }

        // Click listeners are set again on every onCreateView call, whether or not the views were
        // just inflated.
        viewTvNotNow.setOnClickListener(this);
        viewBtnRedeem.setOnClickListener(this);

        return mRootView;
    }

    /**
     * Refresh ui content with the given gift detail.
     *
     * @param dataModel  the data model
     * @param loadImages the load images
     */
    private void refreshUIContent(GBGiftDetail dataModel, boolean loadImages) {
        // A null model leaves the current content and the stored detail untouched.
        if (dataModel != null) {
            mGbGiftDetail = dataModel;

            // The refresh after a redeem passes false, so only the texts and buttons are updated
            // and the images are not reloaded.
            if (loadImages) {
                // Load the image background.
                if (Utils.isStringValid(dataModel.getReward().getDetailBackgroundImageUrl())) {
                    // The background and overlay are hidden before the load starts. The success
                    // callback shows them, and the failure callback keeps them hidden and clears
                    // any drawable the image view held.
                    viewIvBackground.setVisibility(View.GONE);
                    viewFrameOverlay.setVisibility(View.GONE);
                    DataManager.instance().loadItemImage(dataModel.getReward().getDetailBackgroundImageUrl(), viewIvBackground, null, true, true,
                     false, new DataManager.OnLoadItemImageListener() {
                                @Override
                                public void onImageLoadedSuccess() {
                                    viewIvBackground.setVisibility(View.VISIBLE);
                                    viewFrameOverlay.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onImageLoadedFailed() {
                                    viewIvBackground.setVisibility(View.GONE);
                                    viewFrameOverlay.setVisibility(View.GONE);
                                    viewIvBackground.setImageDrawable(null);
                                }
                    });
                } else {
                    viewIvBackground.setVisibility(View.GONE);
                    viewFrameOverlay.setVisibility(View.GONE);
                }

                // Load the gift icon.
                viewIvGiftIcon.setVisibility(View.GONE);
                // The icon is hidden first, and this method never sets it back to VISIBLE. When
                // icons are disabled it therefore stays hidden, and its color filter is left
                // unchanged.
                if (dataModel.getReward().isIconEnabled()) {
                    // Load the URL icon of the gift.
                    String giftIconUrl = dataModel.getReward().getIconUrl();
                    // A relative icon URL is prefixed with the app base URL, so "/img/gift.png"
                    // becomes base + "/img/gift.png". A URL starting with "http" (which also
                    // covers "https") is kept as is, and a null URL is passed on unchanged.
                    if (giftIconUrl != null && !giftIconUrl.startsWith("http")) {
                        giftIconUrl = GBApplication.getAppBaseUrl() + giftIconUrl;
                    }
                    DataManager.instance().loadItemImage(giftIconUrl, viewIvGiftIcon, null);

                    // Define the icon color with the configuration color.
                    if (!dataModel.getReward().isIconColored()) {
                        // Icons that are not colored are tinted by multiplying with the configured
                        // icon color. Colored icons have any filter cleared, so a reused view does
                        // not keep an earlier tint.
                        viewIvGiftIcon.setColorFilter(configIconColor, android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        viewIvGiftIcon.setColorFilter(null);
                    }
                }
            }

            // Update the text view with the current valuess.
            viewTvTitle.setText(dataModel.getReward().getTitle());
            viewTvSubTitle.setText(dataModel.getReward().getDescription());
            viewTvRewardDescription.setText(dataModel.getReward().getReward());

            // An invalid gift hides the redeem button (INVISIBLE, so its space is kept) and
            // removes the "not now" link. Nothing here shows them again when a gift later becomes
            // valid.
            if (!dataModel.isGiftValid()) {
                viewBtnRedeem.setVisibility(View.INVISIBLE);
                viewTvNotNow.setVisibility(View.GONE);
            }

            // Set the expired date if needed.
            if (mGbGiftDetail.getReward().getWillExpireAt() != null && !mGbGiftDetail.getReward().getWillExpireAt().isEmpty()) {
                String giftExpiredOn = mExpireDateFormat.format(Utils.parseDate(dataModel.getReward().getWillExpireAt(), CommonConstants.FORMATERS));
                String notClaimedUntil = Languages.getExpiresOnDate().replace("[DATE]", giftExpiredOn);
                viewTvRewardSubtitle.setText(notClaimedUntil);
                viewTvRewardSubtitle.setVisibility(View.VISIBLE);
            } else {
                viewTvRewardSubtitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This fragment issues no list requests, so the body is empty.
     */
    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> dataModelList, boolean isCachedData) {
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel dataModel, boolean isCachedData) {
        // A details response that is not a GBGiftDetail is ignored, and the root view then stays
        // invisible.
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS) {
            if (dataModel == null || !(dataModel instanceof GBGiftDetail)) {
                return;
            }

            // Reveals the root view that onCreateView hid while the details were being fetched.
            if (mRootView != null) {
                mRootView.setVisibility(View.VISIBLE);
            }

            refreshUIContent((GBGiftDetail) dataModel, true);
        } else if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM) {
            // When the redeem response carries a gift detail it replaces the stored one. Otherwise
            // the stored gift gets "redeemed" as its redeemed-on value before the refresh.
            if (dataModel != null && dataModel instanceof GBGiftDetail) {
                mGbGiftDetail = (GBGiftDetail) dataModel;
            } else {
                // No gift detail returned, mark the current gift as redeemed.
                mGbGiftDetail.setRedeemedOn("redeemed");
            }

            // Refreshes the texts without reloading the images, then shows the success overlay.
            // Because this fragment is the overlay's finish listener, closing it leads to
            // onDialogAnimFinished.
            refreshUIContent(mGbGiftDetail, false);

            // Show the success overlay.
            LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getRewardRedeemed(), mSectionId, this);
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
        // The same localized toast is shown for every failed request type, and the error message
        // is not displayed. Nothing is shown once the fragment is detached from its activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by their view id.
        switch (v.getId()) {
            case R.id.btnLoyaltyGiftDetailRedeem:
                // Open confirmation dialog.
                GiftRedeemConfirmationDialog giftDialog = new GiftRedeemConfirmationDialog(getActivity());
                // Only the positive button triggers the redeem, with the gift detail current at
                // click time. The negative callback does nothing here.
                giftDialog.initUI(getActivity(), mSectionId, new GiftRedeemConfirmationDialog.OnGiftRedeemClick() {
                    @Override
                    public void onPositiveClick() {
                        LoyaltyManager.instance().doUserRewardRedeem(getActivity(), LoyaltyGiftDetailsFragment.this, mGbGiftDetail);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                giftDialog.show();
                break;

            // "Not now" closes the whole host activity, not just this fragment.
            case R.id.tvLoyaltyGiftDetailNotNow:
                getActivity().finish();
                break;
        }
    }

    /* ############### Data gets ######################## */

    /**
     * Init configuration.
     * Get all the configuration settings to update the view like the background color. The configuration differs according to the opened type.
     */
    private void initConfigs() {
        // Same default as in onCreate, so the switch below always has a type to act on.
        if (mFragmentOpenedType == null) {
            mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        }


        // Classic details and full punch reward share the section's "Detail" settings. The minimal
        // type uses the list-level settings, but takes its title size from the detail title font.
        switch (mFragmentOpenedType) {
            case GIFT_LIST_CLASSIC_DETAILS: // Get the "Details" configuration settings.
            case GIFT_FULL_PUNCH_REWARD:
                configListBackgroundColor = Settings.getGbsettingsSectionsRewardsDetailListbackgroundcolor(mSectionId);
                configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsDetailListbackgroundopacity(mSectionId);
                configIconColor = Settings.getGbsettingsSectionsRewardsDetailIconcolor(mSectionId);
                fontTitle = Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId);
                fontText = Settings.getGbsettingsSectionsRewardsDetailTextfont(mSectionId);
                configSeparatorColor = Settings.getGbsettingsSectionsRewardsDetailSeparatorcolor(mSectionId);
                fontGift = Settings.getGbsettingsSectionsRewardsDetailGiftfont(mSectionId);
                fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsDetailInfosfont(mSectionId);
                configRedeemBtnText = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId);
                redeemSettingsButton = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton(mSectionId);

                // The link font has only a default color (the section's link color) and the title
                // font's URL font; no other attribute is set on the builder.
                GBSettingsFont.Builder builder = GBSettingsFont.Builder();
                builder.setDefaultColor(Settings.getGbsettingsSectionsRewardsDetailLinkcolor(mSectionId));
                builder.setDefaultUrlFont(fontTitle.getUrlFont());
                fontLinkTextFont = builder.build();

                break;

            case GIFT_MINIMAL_DETAILS:
                // Get the "Minimal" configuration settings.
                configListBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId);
                configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId);
                configIconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);
                fontTitle = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
                // setSize is called on the font returned for the list title, which now carries the
                // detail title's size.
                fontTitle.setSize(Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId).getSize());
                fontText = Settings.getGbsettingsSectionsRewardsTextfont(mSectionId);
                configSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);
                fontGift = Settings.getGbsettingsSectionsRewardsGiftfont(mSectionId);
                fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsInfosfont(mSectionId);
                configRedeemBtnText = Settings.getGbsettingsSectionsRewardsRedeembuttonText(mSectionId);
                redeemSettingsButton = Settings.getGbsettingsSectionsRewardsRedeembuttonSettingsButton(mSectionId);

                GBSettingsFont.Builder builder2 = GBSettingsFont.Builder();
                builder2.setDefaultColor(Settings.getGbsettingsSectionsRewardsLinkcolor(mSectionId));
                builder2.setDefaultUrlFont(fontTitle.getUrlFont());
                fontLinkTextFont = builder2.build();
                break;

            // All three constants are handled above. Any other value leaves the config fields at
            // their defaults of zero and null.
            default:
                break;
        }
    }

    /**
     * SetOnGiftDetailListener
     *
     * @param listener : listener
     */
    public void setOnGiftDetailListener(OnGiftDetailListener listener) {
        // Replaces any previous listener; passing null stops the list-refresh notification.
        mOnGiftDetailListener = listener;
    }

    /**
     * How the gift detail was opened; selects the configuration settings used
     * and what happens once the redeem overlay is closed.
     */
    public enum LoyaltyGiftDetailOpenedType {
        /**
         * Also decides whether the "not now" link is shown and which settings group initConfigs
         * reads.
         */
        GIFT_MINIMAL_DETAILS, GIFT_FULL_PUNCH_REWARD, GIFT_LIST_CLASSIC_DETAILS
    }

    /* ################## Listener from open/close dialog. ############################*/
    @Override
    public void onDialogAnimFinished(boolean isBtnValidClick) {
        // isBtnValidClick is not used. The classic and full punch flows close the host activity,
        // while the minimal flow keeps it open and only asks the listener, if one is set, to
        // refresh the list.
        switch (mFragmentOpenedType) {
            case GIFT_LIST_CLASSIC_DETAILS:
            case GIFT_FULL_PUNCH_REWARD:
                getActivity().finish();
                break;
            case GIFT_MINIMAL_DETAILS:
                if (mOnGiftDetailListener != null) {
                    mOnGiftDetailListener.onRefreshList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener interface for receiving onGiftDetail events.
     * It is registered with setOnGiftDetailListener and notified
     * when the gift list needs to be refreshed.
     */
    public interface OnGiftDetailListener {
        /**
         * Called from onDialogAnimFinished after a GIFT_MINIMAL_DETAILS redeem overlay finishes.
         */
        public void onRefreshList();
    }

}
