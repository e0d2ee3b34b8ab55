/*
 * Custom RelativeLayout that inflates the club card layout into itself and caches its child views
 * in findView from every constructor. initUI then fills those views from a GBUserClubCard for one
 * section, and must be called after construction. Colors come from the card's font and background
 * colors. Fonts come from the section settings, with the card's font type taking precedence. The
 * rounded or square shape, the gradient overlay and the avatar depend on section settings and the
 * current app user. Labels are built from language templates by replacing placeholders. Without
 * usable data the whole view is hidden.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedCornersImageView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBClubCard;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

/**
 * this UI class is the view of the club card.
 * This view is light weight class, it contains the initUI method allowing to setup all UI components
 * of this class from the given User Club Card Model
 */
public class LoyaltyUserClubCardView extends RelativeLayout {
    private static final String TAG = LoyaltyUserClubCardView.class.getSimpleName();

    private String mSectionId;
    private RoundedImageView viewIVProfilePhoto;
    private ViewGroup viewFrameProfilePhotoContainer;
    private RoundedCornersImageView viewIVBackgroundImage;
    private ViewGroup viewFrameBackground;
    private ViewGroup viewFrameGradientBackground;
    private ViewGroup viewFrameSeparatorBar;
    private GBTextView viewTVProfileName;
    private GBTextView viewTVMemberCardName;
    private GBTextView viewTVTotalPunchesLabel;
    private GBTextView viewTVRemainingPunchesLabel;
    private GBTextView viewTVBenefitsLabel;
    private GBUserClubCard mGbUserClubCard;
    private GBTextView viewTvShowStaffLabel;

    private GBClubCard mGBClubCard;

    public LoyaltyUserClubCardView(Context context) {
        super(context);

        // Attaching to this view makes the layout's children its own children, which findView
        // relies on.
        LayoutInflater.from(context).inflate(R.layout.loyalty_user_club_card_view, this, true);

        findView();
    }

    public LoyaltyUserClubCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.loyalty_user_club_card_view, this, true);

        findView();
    }

    public LoyaltyUserClubCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.loyalty_user_club_card_view, this, true);

        findView();
    }

    private void findView() {
        // Each cast assumes the view with that ID in the layout has the matching type.
        viewIVProfilePhoto = (RoundedImageView) findViewById(R.id.ivLoyaltyUserClubCardProfilePhoto);
        viewFrameProfilePhotoContainer = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardProfilePhotoContainer);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardBackground);
        viewIVBackgroundImage = (RoundedCornersImageView) findViewById(R.id.ivLoyaltyUserClubCardImageBackground);
        viewFrameGradientBackground = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardOverlayGradient);
        viewFrameSeparatorBar = (ViewGroup) findViewById(R.id.frameLoyaltyUserClubCardSeparatorBar);
        viewTVProfileName = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardProfileName);
        viewTVMemberCardName = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardMemberCardName);
        viewTVTotalPunchesLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardTotalPunchesLabel);
        viewTVRemainingPunchesLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardRemainingPunchesLabel);
        viewTVBenefitsLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardBenefitsLabel);
        viewTvShowStaffLabel = (GBTextView) findViewById(R.id.tvLoyaltyUserClubCardShowStaffBottomLabel);
    }

    /**
     * from the given User Club Card data, this method configure all UI widget and their data
     *
     * @param sectionId the section ID
     * @param gbUserClubCard the user club card to display
     */
    public void initUI(final String sectionId, final GBUserClubCard gbUserClubCard) {

        mSectionId = sectionId;
        mGbUserClubCard = gbUserClubCard;

        // A missing user card or club card hides the whole view and logs an error. The other
        // branch never sets this view back to VISIBLE.
        if (mGbUserClubCard == null || mGbUserClubCard.getClubCard() == null) {
            setVisibility(GONE);

            GBLog.e(TAG, "Impossible to create the User Club Card view because Data is null");
        } else {

            // Collective Reference on the club card object
            mGBClubCard = mGbUserClubCard.getClubCard();

            // FILL THE DATA FIRST
            int backgroundColor = Color.BLACK;
            // Defaults used when the card supplies no colors: black background, white font.
            int fontColor = Color.WHITE;

            if (Utils.isStringValid(mGBClubCard.getFontColor())) {
                // The card font color passes through getFinalColorString before parsing.
                // Color.parseColor throws IllegalArgumentException on an unparsable string.
                fontColor = Color.parseColor(Utils.getFinalColorString(mGBClubCard.getFontColor()));
            }

            // Fonts Settings
            final GBSettingsFont clubCardTitleFont = Settings.getGbsettingsSectionsClubCardTitlefont(sectionId);
            final GBSettingsFont clubCardSubtitleFont = Settings.getGbsettingsSectionsClubCardSubtitlefont(sectionId);
            final GBSettingsFont clubCardInfosFont = Settings.getGbsettingsSectionsClubCardInfosfont(sectionId);
            final GBSettingsFont clubCardGiftFont = Settings.getGbsettingsSectionsClubCardGiftfont(sectionId);
            final GBSettingsFont clubCardStateFont = Settings.getGbsettingsSectionsClubCardStatefont(sectionId);

            // Only the title, subtitle, infos and gift fonts take the card color, and only when it
            // is not white. The state font is colored from the background color further down.
            // setColor is called on the font objects returned by Settings.
            if (fontColor != Color.WHITE) {
                clubCardTitleFont.setColor(fontColor);
                clubCardSubtitleFont.setColor(fontColor);
                clubCardInfosFont.setColor(fontColor);
                clubCardGiftFont.setColor(fontColor);
            }

            if (Utils.isStringValid(mGBClubCard.getBgColor())) {
                // The background color is parsed as given, without getFinalColorString.
                backgroundColor = Color.parseColor(mGBClubCard.getBgColor());
            }

            // The avatar is shown only when the section allows avatars and the classic user's
            // getAllowUser is true. Otherwise it is made INVISIBLE, which keeps its space in the
            // layout.
            if (Settings.getGbsettingsSectionsClubCardAllowAvatar(sectionId) && GBAppUser.instance().getClassicUser().getAllowUser()) {

                // The oval behind the photo uses the card font color. Unlike above, this parse is
                // not guarded by isStringValid.
                GradientDrawable circleWrapper = UiUtils.createOvalBackground(Color.parseColor(Utils.getFinalColorString(mGBClubCard.getFontColor())));

                viewFrameProfilePhotoContainer.setBackground(circleWrapper);

                viewIVProfilePhoto.setVisibility(View.VISIBLE);
                viewFrameProfilePhotoContainer.setVisibility(View.VISIBLE);
                viewIVProfilePhoto.setImageRadius(1f);

                // With a profile picture URL the image is loaded with the placeholder as fallback;
                // without one the placeholder is set directly.
                if (Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {
                    DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), viewIVProfilePhoto,
                            DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                } else {
                    viewIVProfilePhoto.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                }
            } else {
                viewIVProfilePhoto.setVisibility(View.INVISIBLE);
                viewFrameProfilePhotoContainer.setVisibility(View.INVISIBLE);
            }

            // The card's font type overrides the same four fonts recolored above; the state font
            // keeps its settings font type.
            if (mGBClubCard.getFont() != null) {
                clubCardTitleFont.setFontType(mGBClubCard.getFont());
                clubCardSubtitleFont.setFontType(mGBClubCard.getFont());
                clubCardInfosFont.setFontType(mGBClubCard.getFont());
                clubCardGiftFont.setFontType(mGBClubCard.getFont());
            }

            viewTVProfileName.setGBSettingsFont(clubCardTitleFont);

            // The state badge inverts the card colors: its text takes the card background color,
            // and its fill below takes the title font color. Example: black background and a red
            // font give red fill with black text.
            clubCardStateFont.setColor(Color.parseColor(Utils.getFinalColorString(mGBClubCard.getBgColor())));
            viewTVMemberCardName.setGBSettingsFont(clubCardStateFont);


            GradientDrawable stateBackground = UiUtils.createRectangleBackground(clubCardTitleFont.getColor(), getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_state_memeber_bg_radius));
            viewTVMemberCardName.setBackground(stateBackground);


            viewTVTotalPunchesLabel.setGBSettingsFont(clubCardSubtitleFont);
            viewTVRemainingPunchesLabel.setGBSettingsFont(clubCardInfosFont);
            viewFrameSeparatorBar.setBackgroundColor(clubCardTitleFont.getColor());
            viewTVBenefitsLabel.setGBSettingsFont(clubCardGiftFont);


            // The nota bene label uses a copy of the infos font
            final GBSettingsFont notaBeneFontFakeCopy = GBSettingsFont.CloneGBSettinsFont(clubCardInfosFont);
            viewTvShowStaffLabel.setGBSettingsFont(notaBeneFontFakeCopy);

            // Rounded cards draw the background as a rounded rectangle, give the image the same
            // corner radius and use the rounded overlay drawable. Square cards use corner radius 0
            // and a plain background color, and leave the overlay drawable as set in the layout.
            if (Settings.getGbsettingsSectionsClubCardIsRounded(mSectionId)) {
                final GradientDrawable roundedBg = UiUtils.createRectangleBackground(backgroundColor, getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_background_radius_corner));

                viewFrameBackground.setBackground(roundedBg);

                if (Utils.isStringValid(mGBClubCard.getBgImage())) {
                    viewIVBackgroundImage.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_background_radius_corner));
                    DataManager.instance().loadItemImage(mGBClubCard.getBgImage(), viewIVBackgroundImage, null);
                    viewIVBackgroundImage.setVisibility(View.VISIBLE);
                } else {
                    viewIVBackgroundImage.setVisibility(View.GONE);
                }

                viewFrameGradientBackground.setBackgroundResource(R.drawable.club_card_overlay_white_gradient_rounded);
            } else {
                if (Utils.isStringValid(mGBClubCard.getBgImage())) {
                    viewIVBackgroundImage.setCornerRadius(0);
                    DataManager.instance().loadItemImage(mGBClubCard.getBgImage(), viewIVBackgroundImage, null);
                    viewIVBackgroundImage.setVisibility(View.VISIBLE);
                } else {
                    viewIVBackgroundImage.setVisibility(View.GONE);
                }

                viewFrameBackground.setBackgroundColor(backgroundColor);
            }

            // The hide-gradient setting applies to both the rounded and square branches above.
            if (Settings.getGbsettingsSectionsClubCardHideGradient(mSectionId)) {
                viewFrameGradientBackground.setVisibility(View.GONE);
            } else {
                viewFrameGradientBackground.setVisibility(View.VISIBLE);
            }

            viewTVProfileName.setText(GBAppUser.instance().getDisplayName());

            String languageString = Languages.getClubCardTotalPunches();
            // Example: a template "[TOTAL] punches" with 12 total user punches becomes "12
            // punches".
            languageString = languageString.replace("[TOTAL]", String.valueOf(mGbUserClubCard.getTotalUserPunches()));
            viewTVTotalPunchesLabel.setText(languageString);

            // Shown only when the remaining count is 0 or more and a next card exists. A count of
            // -1 hides the label but keeps its space.
            if (mGbUserClubCard.getRemainingPunchesBecomeMember() > -1 && mGbUserClubCard.getNextClubCard() != null) {
                languageString = Languages.getClubCardPunchesBeforeBecomeMember274();
                languageString = languageString.replace("[PUNCHES]", String.valueOf(mGbUserClubCard.getRemainingPunchesBecomeMember()));
                languageString = languageString.replace("[STATE]", mGbUserClubCard.getNextClubCard().getName());
                viewTVRemainingPunchesLabel.setText(languageString);
                viewTVRemainingPunchesLabel.setVisibility(View.VISIBLE);
            } else {
                viewTVRemainingPunchesLabel.setVisibility(View.INVISIBLE);
            }
            languageString = Languages.getClubCardStateMember();
            // [STATE] is replaced by the name of the current club card.
            languageString = languageString.replace("[STATE]", mGBClubCard.getName());
            viewTVMemberCardName.setText(languageString);
            viewTVMemberCardName.invalidate();
            // Benefits and nota bene text are set as given by the card.
            viewTVBenefitsLabel.setText(mGBClubCard.getBenefits());
            viewTvShowStaffLabel.setText(mGBClubCard.getNotaBene());
        }
    }
}
