/*
 * Shows another user's public profile: avatar, optional photo banner, name, description, social
 * account buttons and a list of info fields, all styled from per-section settings. newInstance
 * packs the section id and user into the arguments, and onCreate reads them back before any view
 * work. onCreateView inflates and styles the views once and wires the send-message button.
 * onResume calls refreshUI, which rebuilds the content each time the fragment comes back to the
 * front. Tapping send-message while not logged in starts login for a result, and onActivityResult
 * then opens the chat; social buttons call back into onSocialButtonClick, which opens their link
 * in the internal browser.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Implements the social button listener so that every button built in refreshSocialInfos reports
 * its clicks back to this fragment.
 */
public class ProfilePublicDetailFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener {
    private static final String TAG = ProfilePublicDetailFragment.class.getSimpleName();
    /**
     * Request code that lets onActivityResult recognise the return from the login screen started
     * by the send-message button.
     */
    private static final int REQ_CODE_LOGIN = 2001;
    /**
     * Section whose detail settings (colors, fonts, button style) style this screen; avatar,
     * social and field lists are read from Settings.getProfileSectionId() instead.
     */
    private String mSectionId;
    /**
     * User being displayed; onCreateView and the refresh methods dereference it directly, so it
     * has to be set from the arguments before the view is created.
     */
    protected GBUser mUser;

    protected RoundedImageView mProfilePicture;
    protected TextView mName;
    protected TextView mDescription;
    protected ImageView mProfilePictureBackground;
    protected View mProfilePictureBackgroundOverlay;
    private FlexboxLayout mSocialContainer;
    protected LinearLayout mInfosContainer;
    protected GBButton sendMessageButton;

    /**
     * Arguments have not been attached yet when the constructor runs, so recoverBundle receives
     * null and leaves the fields unset; onCreate does the real read.
     */
    public ProfilePublicDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * The arguments bundle is kept by the framework across recreation, which is why the data goes
     * there rather than into fields; the keys must match those read in recoverBundle.
     */
    public static ProfilePublicDetailFragment newInstance(String sectionId, GBUser user, int subSectionIndex) {
        ProfilePublicDetailFragment fragment = new ProfilePublicDetailFragment();

        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putInt("subsection_index", subSectionIndex);
        args.putParcelable("user", user);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Despite its parameter name this is given the arguments bundle; a null bundle leaves both
     * fields unchanged.
     */
    private void recoverBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSectionId = savedInstanceState.getString("sectionId");
            savedInstanceState.getInt("subsection_index", -1);
            mUser = savedInstanceState.getParcelable("user");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By onCreate the arguments set in newInstance are available, so mSectionId and mUser are
        // filled before onCreateView uses them.
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.profil_public, container, false);

        // Only this host activity gets the scroll view to drive its navbar; any other host skips
        // that hookup.
        if (getActivity() instanceof ProfilPublicDetailActivity) {
            ((ProfilPublicDetailActivity) getActivity()).attachNavbarToScroll((ObservableScrollView) view.findViewById(R.id.profile_scrollview));
        }

        int bgcolor = Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId);
        float alphabgcolor = Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId);

        view.setBackgroundColor(UiUtils.addOpacity(bgcolor, alphabgcolor));

        // PROFILE
        mProfilePicture = (RoundedImageView) view.findViewById(R.id.profile_picture);
        mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
        mProfilePicture.setImageRadius(1f);

        mName = (TextView) view.findViewById(R.id.profile_name);
        mName.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        mName.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        mDescription = (TextView) view.findViewById(R.id.profile_description);
        mDescription.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        mDescription.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        mProfilePictureBackground = (ImageView) view.findViewById(R.id.profile_background);
        mProfilePictureBackgroundOverlay = view.findViewById(R.id.background_overlay);

        // Full opacity by default so the overlay covers the header area; it drops to 0.3 only when
        // avatars are allowed and the photo is used as a banner, letting the banner image show
        // through.
        float alphaOverlay = 1;

        if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())
                && Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId)) {
            alphaOverlay = 0.3f;
        }

        mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId), alphaOverlay));

        RelativeLayout topContaine = (RelativeLayout) view.findViewById(R.id.profile_top_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContaine.getLayoutParams();
        // Top margin equals the collapsed navbar height so the header content starts below the
        // navbar instead of under it.
        layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.userprofile_topcontainer_bottom_padding);

        mSocialContainer = (FlexboxLayout) view.findViewById(R.id.social_accounts_container);

        int bgcolorinfo = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float alphabgcolorinfo = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);

        mInfosContainer = (LinearLayout) view.findViewById(R.id.profile_infos_container);
        mInfosContainer.setBackgroundColor(UiUtils.addOpacity(bgcolorinfo, alphabgcolorinfo));

        sendMessageButton = (GBButton) view.findViewById(R.id.button_send_message);

        // Hidden when the chat module is absent, the user does not allow contact, or the profile
        // is the signed-in user's own; refreshUI repeats this test on every resume.
        if (!Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) || !mUser.isAllowContact() || mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())) {
            sendMessageButton.setVisibility(View.GONE);
        } else {
            sendMessageButton.setText(Languages.getSendAMessage());
            final GBSettingsButton sendMsgSettingsBtn = Settings.getGbsettingsSectionsDetailSendmessagebutton(mSectionId);
            GBButtonGlobalStyleHelper.startHelperButton(sendMessageButton).styleButtonWithLevel(1, sendMsgSettingsBtn);
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not valid classic users are sent to login with REQ_CODE_LOGIN
                    // so onActivityResult can continue to the chat; when the fragment is detached
                    // there is no activity to start from, so a toast asks them to log in instead.
                    if (!GBAppUser.instance().isValidClassicUser()) {
                        if (getActivity() == null) {
                            Toast.makeText(v.getContext(), Languages.getPleaseLogin(), Toast.LENGTH_SHORT).show();
                        } else
                            GBLoginActivity.startActivityFromFragment(getActivity(), ProfilePublicDetailFragment.this, REQ_CODE_LOGIN);
                    } else {
                        if (mUser != null)
                            openChatConversationActivity();
                    }

                }
            });
        }

        return view;
    }


    /**
     * Runs on every onResume, so button visibility and all content reflect the current login state
     * and user data each time the screen returns.
     */
    private void refreshUI() {
        GBLog.d(TAG, "refreshing profile");

        if (!Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) || !mUser.isAllowContact() || mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())) {
            sendMessageButton.setVisibility(View.GONE);
        } else
            sendMessageButton.setVisibility(View.VISIBLE);

        refreshProfile();
        refreshSocialInfos();
        refreshProfileInfos();
    }

    /**
     * MAIN CONTAINER *
     */

    private void refreshProfile() {
        // Avatars are controlled by the profile section's setting; when they are off, only the
        // overlay is shown.
        if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())) {
            // Default image comes from the section settings, with the bundled placeholder as
            // fallback; it is shown while the photo loads or when the user has none.
            Bitmap defaultBmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
            if (defaultBmp == null)    //no default image in the app, replace it with the default placeholder
                defaultBmp = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

            mProfilePicture.setVisibility(View.VISIBLE);
            if (Utils.isStringValid(mUser.getUrlPhoto())) {
                DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePicture, defaultBmp);
                // With the photo-as-banner setting, the same photo URL is loaded into the
                // background view as well, and the overlay goes on top of it.
                if (Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId)) {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePictureBackground, null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }

                //setting the PictureDetailActivity on picture click
                mProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Screen position and size are passed so the picture activity can animate
                        // from where the avatar sits; note y (position[1]) is passed before x
                        // (position[0]).
                        int position[] = new int[2];
                        v.getLocationOnScreen(position);
                        PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, position[1], position[0], v.getWidth(), v.getHeight(), mUser.getUrlPhoto());
                    }
                });

            } else {
                // No usable photo URL: show the default image and clear the banner.
                mProfilePicture.setImageBitmap(defaultBmp);
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each of the user's social accounts with a valid URL, scans the profile section's
     * configured social types and adds one button per match, styled from that settings entry. For
     * example, if the user's account at index 0 has a URL and the settings list the same service
     * name at index 2, one button is built from index 2's icon, background image and color.
     */
    private void refreshSocialInfos() {
        int socialCount = mUser.getSocialAccountCount();
        int button_margin = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);

        // Cleared first because this runs on every resume; without it buttons would pile up.
        mSocialContainer.removeAllViews();

        for (int i = 0; i < socialCount; i++) {
            String serviceName = mUser.getSocialService(i);
            String serviceUrl = mUser.getSocialServiceURL(serviceName);

            if (Utils.isStringValid(serviceUrl)) {
                //searching the social service settings and adding a button for each match
                for (int j = 0; j < Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId()); j++) {
                    String server_name = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), j);
                    // A settings list naming the same service twice yields two buttons for one
                    // account.
                    if (server_name.equals(serviceName)) {
                        //creating the social account button
                        GBSocialAccountButton socialButton = new GBSocialAccountButton(getActivity());
                        String on_image_url = Settings.getGbsettingsSectionsSocialIconImageurl(Settings.getProfileSectionId(), j);
                        String onColor_background_image_url = Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(Settings.getProfileSectionId(), j);
                        int on_image_color = Settings.getGbsettingsSectionsSocialOncolor(Settings.getProfileSectionId(), j);
                        socialButton.initUI(on_image_url, onColor_background_image_url, on_image_color, Color.GRAY, serviceUrl, false, serviceName, this);
                        int buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height);
                        // Width wraps the button content, height is a fixed dimension, and the
                        // same margin on all four sides spaces buttons evenly as the flexbox wraps
                        // them.
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, buttonHeight);
                        params.topMargin = button_margin;
                        params.bottomMargin = button_margin;
                        params.leftMargin = button_margin;
                        params.rightMargin = button_margin;
                        socialButton.setLayoutParams(params);
                        mSocialContainer.addView(socialButton);
                    }

                }
            }
        }
        if (mSocialContainer.getChildCount() > 0) {
            //At least one social network is available. We have to show the entire container.
            mSocialContainer.setVisibility(View.VISIBLE);
        } else {
            //No social network is available: hide the container but keep its space.
            mSocialContainer.setVisibility(View.INVISIBLE);
        }
    }

    //Informations Fields
    protected void refreshProfileInfos() {
        // build list of fields
        // refresh them with the good style/order
        // refresh them with the good content

        mInfosContainer.removeAllViews();

        // Shown only for a non-null, non-empty description; the text is set either way.
        if (!(mUser.getDescription() == null || mUser.getDescription().isEmpty())) {
            mDescription.setVisibility(View.VISIBLE);
        } else {
            mDescription.setVisibility(View.GONE);
        }
        mDescription.setText(mUser.getDescription());

        // Field definitions come from the profile section, while the shared UI parameters built
        // once below style them with this section's detail settings.
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(Settings.getProfileSectionId());

        GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForDetail(mSectionId);

        for (int i = 0; i < fieldsCount; i++) {
            GBPublicProfileFieldCommon field = GBProfileUtils.createPublicProfileField(getActivity(), mSectionId, i, params);

            // HIDDEN and PRIVATE fields never appear on a public profile.
            if (field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN
                    || field.getFieldState() == SettingsConstants.ProfileFieldState.PRIVATE
                    || (Utils.isStringValid(field.getFieldId()) && field.getFieldId().contentEquals("")))
                continue;

            // Basic NAME and DESCRIPTION fields are rendered in the header rather than the list:
            // NAME sets mName and DESCRIPTION was handled above. Fields of those types that are
            // not basic fall through to fillInfosField.
            if (field instanceof GBPublicProfileFieldBasic) {
                if (field.getFieldType() == SettingsConstants.ProfileFieldType.DESCRIPTION) {
                    continue;
                } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                    mName.setText(mUser.getDisplayName());
                    continue;
                }
            }

            fillInfosField(field);
        }
    }

    /**
     * Chooses the user value by field type, using the custom attribute with the field's id for any
     * other type; the field is added only when that value is valid, so an empty field leaves no
     * row.
     */
    protected void fillInfosField(GBPublicProfileFieldCommon field) {
        String content = null;

        switch (field.getFieldType()) {
            case NAME:
                content = mUser.getDisplayName();
                break;
            case LOCATION:
                content = mUser.getLocation();
                break;
            case DESCRIPTION:
                content = mUser.getDescription();
                break;
            default:
                content = mUser.getInternAttribWithId(field.getFieldId());
                break;
        }


        // Example: a LOCATION field for a user with no location gets no data and is never added to
        // the container.
        if (Utils.isStringValid(content)) {
            field.initFieldWithData(content);
            field.setFieldClickable(mSectionId);
            mInfosContainer.addView(field);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void onSocialButtonClick(String url) {
        if (getActivity() != null) {
            NavigationAnimationUtils.NavigationAnimationType animation = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animation);
        }
    }

    private void openChatConversationActivity() {
        // Checks login and own-profile again because this also runs after login returns, when the
        // signed-in account may turn out to be the very user being viewed.
        if (mUser != null && GBAppUser.instance().isValidClassicUser() && !GBAppUser.instance().getUserId().contentEquals(mUser.getUnformattedId())) {
            ChatDetailActivity.startActivity(getActivity(), Settings.getChatSectionId(), mUser);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login request is handled; the result code is not read, and the current login
        // state alone decides whether the chat opens.
        switch (requestCode) {
            case REQ_CODE_LOGIN: {
                if (GBAppUser.instance().isValidClassicUser()) {
                    openChatConversationActivity();
                }
            }
            break;
        }
    }
}
