/*
 * Builds one tab of a profile page as a vertical LinearLayout, filled either with
 * ProfileAccountCell shortcut rows or with profile field views, depending on the position passed
 * to newInstance. onCreate reads the position and section id from the fragment arguments, and
 * onCreateView relies on them being set. At position 0, onCreateView adds the shortcut rows. Each
 * row is gated by module presence or section settings, and the loyalty rows start asynchronous
 * LoyaltyManager requests whose listeners write back into the cell fields. At positions 1 and -1,
 * nothing is built until onResume, which rebuilds the field views and refreshes the loyalty
 * bullets from LoyaltyManager caches on every resume.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.util.List;

/**
 * Fragment which displays the content of a profile page.
 * Each tab displays a specific kind of profile informations:
 * <ul>
 * <li>Position 0 shows the shortcuts to other pages.</li>
 * <li>Positions 1 and -1 show the fields of the user's profile.</li>
 * </ul>
 */
public class ProfileTabFragment extends Fragment {
    /**
     * Root view returned by onCreateView and shared by both kinds of tab; refreshProfileInfos
     * empties it before re-adding fields, while shortcut rows are only ever appended.
     */
    private LinearLayout mContainer;

    /**
     * Read from the arguments and null when they are missing; passed to every cell's initUI, to
     * the field factory and to the section settings lookups.
     */
    private String mSectionId;

    /**
     * Each cell stays null unless its module or setting enabled it at position 0, which is why
     * refreshFragment null-checks the gifts and club card cells before updating them.
     */
    private ProfileAccountCell mCouponingFavsButton;
    private ProfileAccountCell mMyGiftsButton;
    private ProfileAccountCell mClubCardButton;
    private ProfileAccountCell mChatButton;

    /**
     * 0 selects shortcuts, 1 or -1 selects profile fields, and any other value leaves the
     * container empty; it stays 0 when no arguments were set.
     */
    private int mPosition;


    /**
     * Values go into the arguments bundle rather than fields, so they survive when the framework
     * recreates the fragment through the empty constructor.
     */
    public static Fragment newInstance(int position, String sectionId) {
        Fragment fragment = new ProfileTabFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Public no-argument constructor that the framework uses when it re-instantiates the fragment;
     * state must come from the arguments.
     */
    public ProfileTabFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Without arguments, mPosition keeps its default of 0 and mSectionId stays null, so the
        // shortcut tab is shown.
        if (args != null) {
            mPosition  = args.getInt("position");
            mSectionId = args.getString("sectionId", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContainer = new LinearLayout(container.getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // Full width, with height wrapping its rows so the container grows as cells or fields are
        // added.
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only the shortcut tab is built here; field tabs stay empty until onResume calls
        // refreshFragment.
        if (mPosition == 0){
            initAccountInfos();
        }

        return mContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so field values and loyalty bullets pick up changes made in screens
        // opened from this tab.
        refreshFragment();
    }

    private void refreshFragment() {
        if (mPosition == -1 || mPosition == 1) {
            refreshProfileInfos();
        }

        // Uses only the cached reward count; the network call that refreshes it is issued once, in
        // initAccountInfos.
        if (mMyGiftsButton != null)
            mMyGiftsButton.refreshUIWithBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());

        if (mClubCardButton != null) {
            // With a cached club card, text and colours come straight from the cache and no
            // request is made; only a missing cache triggers getUserClubCardDetails below.
            GBUserClubCard clubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
            if (clubCard != null) {
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                if (clubCard != null && clubCard.getClubCard() != null)
                    mClubCardButton.refreshBulletUIColores(clubCard.getClubCard().getBgColor(), clubCard.getClubCard().getFontColor());
            } else {
                LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String gbApiMessage) {
                        // On failure the bullet text is cleared by passing null.
                        mClubCardButton.refreshBulletUIText(null);
                    }

                    @Override
                    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean revalidate) {
                        // Reads the caches again rather than the returned model, so the bullet
                        // reflects whatever the request stored in LoyaltyManager.
                        mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                        GBUserClubCard clubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                        if (clubCard != null && clubCard.getClubCard() != null)
                            mClubCardButton.refreshBulletUIColores(clubCard.getClubCard().getBgColor(), clubCard.getClubCard().getFontColor());
                    }

                    // The club card request reports through onRequestSuccess, so the list callback
                    // does nothing here.
                    @Override
                    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean revalidate) {

                    }
                }, true);
            }
        }
    }



    /**
     * Initialise the views
     */
    private void initAccountInfos() {
        // Coupon
        if (Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)) {
            // Rows appear in the order they are added: coupons, club card, gifts, chat, then push
            // history.
            mCouponingFavsButton = new ProfileAccountCell(getActivity());
            mCouponingFavsButton.initUI(getActivity(), mSectionId,
                    Languages.getSavedCouponsProfile(), R.drawable.ic_couponing_empty_icon);
            mCouponingFavsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the couponing section's favourites, not this fragment's mSectionId.
                    CouponingFavoritesSavedActivity.startActivity(getActivity(), Settings.getCouponingSectionId());
                }
            });
            mContainer.addView(mCouponingFavsButton);
        }

        // Gifts and ClubCard
        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
            // Club card and gift rows depend on the loyalty punch section's settings rather than
            // on this profile section.
            if (Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                //ClubCard
                mClubCardButton = new ProfileAccountCell(getActivity());
                mClubCardButton.initUI(getActivity(), mSectionId,
                        Languages.getMyCard(), R.drawable.ic_clubcard_profile_button,
                        ProfileAccountCell.BulletBgType.RECTANGLE_ROUNDED);
                mClubCardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                        intent.putExtra("sectionId", Settings.getLoyaltyCardPunchSectionId());
                        intent.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });

                if (mClubCardButton != null) {
                    // Cached values are applied immediately so the row has content before the
                    // request below returns.
                    mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                    GBUserClubCard clubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                    if (clubCard != null && clubCard.getClubCard() != null)
                        mClubCardButton.refreshBulletUIColores(clubCard.getClubCard().getBgColor(), clubCard.getClubCard().getFontColor());
                }

                mContainer.addView(mClubCardButton);

                // The club card details are fetched right after the row is added; a failure leaves
                // the cached text shown at creation.
                LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String gbApiMessage) {

                    }

                    @Override
                    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean revalidate) {
                        mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                        GBUserClubCard clubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                        if (clubCard != null && clubCard.getClubCard() != null)
                            mClubCardButton.refreshBulletUIColores(clubCard.getClubCard().getBgColor(), clubCard.getClubCard().getFontColor());
                    }

                    @Override
                    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean revalidate) {

                    }
                }, true);
            }

            //Gifts
            if (Settings.getGbsettingsSectionsPunchenabled(Settings.getLoyaltyCardPunchSectionId())) {

                // Added without a bullet; the count arrives through the reward list request or
                // later from the cache in refreshFragment.
                mMyGiftsButton = new ProfileAccountCell(getActivity());
                mMyGiftsButton.initUI(getActivity(), mSectionId,
                        Languages.getMyGifts(), R.drawable.gift_icon);
                mMyGiftsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoyaltyGiftListActivity.startActivity(getActivity());
                    }
                });
                mContainer.addView(mMyGiftsButton);

                // Requests the user's rewards with both trailing flags true; the result drives the
                // gift count bullet.
                LoyaltyManager.instance().getUserRewardList(getActivity(), new LoyaltyManager.GBLoyaltyApiListener() {
                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String gbApiMessage) {

                    }

                    @Override
                    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean revalidate) {

                    }

                    @Override
                    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> offers, boolean revalidate) {
                        // Only a non-empty GET_USERREWARD_LIST result updates the bullet. For
                        // example, three offers set the bullet to 3, while an empty or null list
                        // leaves it unchanged.
                        if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
                            if(offers != null && !offers.isEmpty()) {
                                if (mMyGiftsButton != null)
                                    mMyGiftsButton.refreshUIWithBullet(offers.size());
                            }
                        }

                    }
                }, true, true);
            }
        }
        // Chat
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            mChatButton = new ProfileAccountCell(getActivity());
            mChatButton.initUI(getActivity(), mSectionId, Languages.getMyMessages(), R.drawable.account_chat);
            mChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens HomeRootActivity on the chat section with the same lateral animation
                    // as the club card row.
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId", Settings.getChatSectionId());

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });
            mContainer.addView(mChatButton);
        }

        // Push Notifications
        SharedPreferences prefs = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        // The token is read from the stats preferences, whose file name carries the sandbox
        // directory prefix, and falls back to "" when it is absent.
        String deviceToken = prefs.getString("deviceToken", "");
        // Push history needs the section setting and either a token accepted by
        // Utils.isStringValid or a sandbox app. For example, with the setting on, no stored token
        // and no sandbox, the row is hidden.
        boolean displayPushhistory = Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) &&
                (Utils.isStringValid(deviceToken) || GBApplication.isSandboxApp());

        if (displayPushhistory){
            ProfileAccountCell pushHistoryButton = new ProfileAccountCell(getActivity());
            pushHistoryButton.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.ic_account_bell);
            pushHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the clicked view's context to open the push list for this section.
                    ProfilePushsListActivity.startActivity(v.getContext(), mSectionId, false);
                }
            });
            mContainer.addView(pushHistoryButton);
        }
    }


    /**
     * Display the informations of the profile.
     * Load and configure profile fields
     */
    private void refreshProfileInfos() {
        // Without clearing, every resume would append a second copy of each field.
        mContainer.removeAllViews();

        // UI parameters are computed once per refresh and shared by every field created in the
        // loop.
        GBProfileFieldBaseUIParemeters parameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);

        int size = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < size; i++) {
            // Each index up to the section's configured field count yields one field built by
            // GBProfileUtils.
            GBProfileFieldCommon field = GBProfileUtils.createProfileField(getActivity(), mSectionId, i, parameters);

            // Hidden fields are skipped. GBProfileFieldBasic fields of type DESCRIPTION or NAME
            // are also skipped, while any other field class passes through whatever its type.
            if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                if (field instanceof GBProfileFieldBasic) {
                    if ((field.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION) &&
                            (field.getFieldType() != SettingsConstants.ProfileFieldType.NAME))
                    {
                        fillInfosField(field);
                    }
                } else {
                    fillInfosField(field);
                }
            }
        }
    }

    /**
     * Picks the user value by field type, falling back to the classic user's attribute stored
     * under the field id. The field is added only when Utils.isStringValid accepts the value, so
     * empty profile entries take no space.
     */
    private void fillInfosField(GBProfileFieldCommon field) {
        String value;
        switch (field.getFieldType()) {
            case NAME:
                // NAME and DESCRIPTION reach this switch only through field classes other than
                // GBProfileFieldBasic, because refreshProfileInfos filters them out for basic
                // fields.
                value = GBAppUser.instance().getDisplayName();
                break;
            case LOCATION:
                value = GBAppUser.instance().getClassicUser().getLocation();
                break;
            case DESCRIPTION:
                value = GBAppUser.instance().getClassicUser().getDescription();
                break;
            default:
                value = GBAppUser.instance().getClassicUser().getInternAttribWithId(field.getFieldId());
                break;
        }
        if (Utils.isStringValid(value)) {
            // The value is bound with false before the field is attached to the container.
            field.initFieldWithData(value, false);
            mContainer.addView(field);
        }
    }
}
