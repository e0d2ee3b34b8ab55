package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

public class Settings {

    // GBSETTINGS / CATEGORIES / ICON CIRCLE
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String columns) {
        // The section settings for these columns are read first. When the key is absent there, the
        // global categories icon circle value applies. The same section-then-global pattern is
        // used by the getters below that pass a getGbsettingsCategories... default.
        return getColor(getGbsettingsSectionsCategoriesIconcircle(columns), "backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(columns), "selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(columns), "normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
    }

    public static String getGbsettingsSectionsCategoriesIconcircleTitle(String columns) {
        return getString(getGbsettingsSectionsCategoriesIconcircle(columns), "title", getGbsettingsCategoriesIconcircleTitle());
    }

    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(columns));
        // Values missing from the section's "titleFont" node come from the global categories icon
        // circle title font.
        builder.setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont());
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String columns) {
        // This builds the whole font object on every call just to read one field. Callers needing
        // several fields should call the font getter once.
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(columns).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String columns) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(columns).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String columns) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(columns).getUrlFont();
    }

    // GBSETTINGS / CATEGORIES / DROPDOWN
    private static JsonNode getGbsettingsSectionsCategoriesDropdown(String columns) {
        return getObject(getGbsettingsSectionsCategories(columns), "dropdown");
    }

    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(columns), "backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesDropdownOpacity(String columns) {
        // The key read is "backgroundOpacity", not "opacity", even though the method name says
        // Opacity.
        return getFloat(getGbsettingsSectionsCategoriesDropdown(columns), "backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());
    }

    public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(columns), "titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());
    }

    private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsCategoriesDropdown(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(columns));
        // Missing dropdown title font values come from the global categories dropdown title font.
        builder.setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont());
        return builder.build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String columns) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(columns).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String columns) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(columns).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String columns) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(columns).getUrlFont();
    }

    // GBSETTINGS / CATEGORIES / PAGER
    private static JsonNode getGbsettingsSectionsCategoriesPager(String columns) {
        return getObject(getGbsettingsSectionsCategories(columns), "pager");
    }

    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesPager(columns), "backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String columns) {
        return getFloat(getGbsettingsSectionsCategoriesPager(columns), "backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(String columns) {
        return getColor(getGbsettingsSectionsCategoriesPager(columns), "onColor", getGbsettingsCategoriesPagerOncolor());
    }

    // GBSETTINGS / SECTIONS
    public static int getGbsettingsSectionsValidationDelay(String columns) {
        // Defaults to 3600 when "validationDelay" is absent. The unit is set by whoever reads this
        // value.
        return getInt(getGbsettingsSections(columns), "validationDelay", 3600);
    }

    public static boolean getGbsettingsSectionsPunchenabled(String columns) {
        // Punch cards are enabled unless the settings explicitly set "punchEnabled" to false. Club
        // cards, below, are the opposite: they are off unless enabled.
        return getBool(getGbsettingsSections(columns), "punchEnabled", true);
    }

    public static boolean getGbsettingsSectionsClubcardenabled(String columns) {
        return getBool(getGbsettingsSections(columns), "clubCardEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsClubCard(String columns) {
        // The key is the lowercase "clubcard", unlike the camel-case "clubCardEnabled" flag read
        // beside it.
        return getObject(getGbsettingsSections(columns), "clubcard");
    }

    private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(columns));
        // Defaults are -1 for color (0xFFFFFFFF, all bits set) and 21 for size. The other club
        // card fonts differ only in size: state 17, infos 24, gift 23.
        builder.setDefaultColor(-1);
        builder.setDefaultSize(21);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(columns));
        // The subtitle font takes the club card infos font as its fallback, so a subtitle missing
        // from the section settings looks like the infos text. The default size is set after the
        // fallback object so that size 0 is the last size default the builder receives.
        builder.setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(columns));
        // This overrides the fallback's default size of 24 with 0. Keep this call after
        // setDefaultFontObject if the builder keeps the last value it is given.
        builder.setDefaultSize(0);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardStatefontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "stateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(17);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardInfosfontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(24);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsClubCardGiftfontNode(String columns) {
        return getObject(getGbsettingsSectionsClubCard(columns), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(23);
        return builder.build();
    }

    public static boolean getGbsettingsSectionsClubCardHideGradient(String columns) {
        return getBool(getGbsettingsSectionsClubCard(columns), "hideGradient", false);
    }

    public static boolean getGbsettingsSectionsClubCardIsRounded(String columns) {
        // Club cards are rounded and allow an avatar unless the settings disable it. The gradient
        // is shown unless "hideGradient" is true.
        return getBool(getGbsettingsSectionsClubCard(columns), "isRounded", true);
    }

    public static boolean getGbsettingsSectionsClubCardAllowAvatar(String columns) {
        return getBool(getGbsettingsSectionsClubCard(columns), "allowAvatar", true);
    }

    public static int getGbsettingsSectionsClubCardNoCardIconColor(String columns) {
        // With no "noCardIconColor", the icon color follows the punches "iconColorOff". That value
        // itself defaults to -1, so the chain ends at -1 when both keys are absent.
        return getColor(getGbsettingsSectionsClubCard(columns), "noCardIconColor", getGbsettingsSectionsPunchesIconcoloroff(columns));
    }

    public static int getGbsettingsSectionsClubCardNoCardTextColor(String columns) {
        // The text color shares its fallback with the icon color above. Without an override, both
        // match the punches "iconColorOff".
        return getColor(getGbsettingsSectionsClubCard(columns), "noCardTextColor", getGbsettingsSectionsPunchesIconcoloroff(columns));
    }

    private static JsonNode getGbsettingsSectionsPunches(String columns) {
        return getObject(getGbsettingsSections(columns), "punches");
    }

    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(String columns) {
        return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(columns), "template");
    }

    public static int getGbsettingsSectionsPunchesIconcoloron(String columns) {
        // -1 is the int 0xFFFFFFFF. It is the default for the on and off icon colors, so those two
        // are equal unless the settings set one of them.
        return getColor(getGbsettingsSectionsPunches(columns), "iconColorOn", -1);
    }

    public static int getGbsettingsSectionsPunchesIconcoloroff(String columns) {
        return getColor(getGbsettingsSectionsPunches(columns), "iconColorOff", -1);
    }

    private static JsonNode getGbsettingsSectionsPunchesIcon(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "icon");
    }

    private static JsonNode getGbsettingsSectionsPunchesIconImage(String columns) {
        return getObject(getGbsettingsSectionsPunchesIcon(columns), "image");
    }

    public static String getGbsettingsSectionsPunchesIconImageurl(String columns) {
        // Only the 3x variant of the punch icon image is returned.
        return getImage3x(getGbsettingsSectionsPunchesIconImage(columns));
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloroff(String columns) {
        // The off background defaults to 0, all bits clear, while the on background defaults to
        // -1.
        return getColor(getGbsettingsSectionsPunches(columns), "backgroundColorOff", 0);
    }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron(String columns) {
        return getColor(getGbsettingsSectionsPunches(columns), "backgroundColorOn", -1);
    }

    public static int getGbsettingsSectionsPunchesBorderon(String columns) {
        // The border falls back to the punches on-icon color, not to a fixed value. Changing the
        // iconColorOn default also changes this border.
        return getColor(getGbsettingsSectionsPunches(columns), "borderOn", getGbsettingsSectionsPunchesIconcoloron(columns));
    }

    public static int getGbsettingsSectionsPunchesBorderoff(String columns) {
        // The off border follows the off-icon color when "borderOff" is absent, and ends at -1
        // when neither key is present.
        return getColor(getGbsettingsSectionsPunches(columns), "borderOff", getGbsettingsSectionsPunchesIconcoloroff(columns));
    }

    private static JsonNode getGbsettingsSectionsPunchesImageon(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "imageOn");
    }

    public static String getGbsettingsSectionsPunchesImageonImageurl(String columns) {
        // This returns null when "imageOn" or its "imageUrl" is absent, so callers must handle
        // null. The same applies to the off image below.
        return getString(getGbsettingsSectionsPunchesImageon(columns), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesImageoff(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "imageOff");
    }

    public static String getGbsettingsSectionsPunchesImageoffImageurl(String columns) {
        return getString(getGbsettingsSectionsPunchesImageoff(columns), "imageUrl", null);
    }

    private static JsonNode getGbsettingsSectionsPunchesTextfontNode(String columns) {
        return getObject(getGbsettingsSectionsPunches(columns), "textFont");
    }

    public static String getGbsettingsSectionsPunchesTextfontUrl(String columns) {
        // Two candidate keys are given for the font location, with null as the final fallback.
        return getString2(getGbsettingsSectionsPunchesTextfontNode(columns), "urlFont", "localFont", null);
    }

    public static GBSettingsButton getGbsettingsSectionsValidationbuttonSettingsButton(String columns) {
        // A button object is always returned. When "validationButton" is absent, GBSettingsButton
        // receives whatever getObject yields for a missing key.
        return new GBSettingsButton(getObject(getGbsettingsSections(columns), "validationButton"));
    }

    private static JsonNode getGbsettingsSectionsPager(String columns) {
        return getObject(getGbsettingsSections(columns), "pager");
    }

    public static int getGbsettingsSectionsPagerOncolor(String columns) {
        // When "onColor" is absent, the pager indicator uses the punches "backgroundColorOn",
        // which defaults to -1.
        return getColor(getGbsettingsSectionsPager(columns), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(columns));
    }

    public static int getGbsettingsSectionsPagerBackgroundcolor(String columns) {
        // The pager background defaults to 0 with full opacity (1.0), so the background color
        // alone decides what shows.
        return getColor(getGbsettingsSectionsPager(columns), "backgroundColor", 0);
    }

    public static float getGbsettingsSectionsPagerBackgroundopacity(String columns) {
        return getFloat(getGbsettingsSectionsPager(columns), "backgroundOpacity", 1.0F);
    }

    private static JsonNode getGbsettingsSectionsProgressbar(String columns) {
        return getObject(getGbsettingsSections(columns), "progressBar");
    }

    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(String columns) {
        return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(columns), "template");
    }

    public static int getGbsettingsSectionsProgressbarColor(String columns) {
        return getColor(getGbsettingsSectionsProgressbar(columns), "color", -1);
    }

    public static int getGbsettingsSectionsProgressbarBackgroundcolor(String columns) {
        // -16777216 is 0xFF000000: the top byte set, the rest clear. It is the dark default shared
        // by the progress bar, result and confirmation backgrounds and the QR code button color.
        return getColor(getGbsettingsSectionsProgressbar(columns), "backgroundColor", -16777216);
    }

    public static int getGbsettingsSectionsProgressbarIconcolor(String columns) {
        return getColor(getGbsettingsSectionsProgressbar(columns), "iconColor", -1);
    }

    private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode(String columns) {
        return getObject(getGbsettingsSectionsProgressbar(columns), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(22);
        return builder.build();
    }

    public static GBSettingsIcon getGbsettingsSectionsProgressbarIcon(String columns) {
        // The icon and image wrappers are always constructed, even when the node is absent.
        return new GBSettingsIcon(getObject(getGbsettingsSectionsProgressbar(columns), "icon"));
    }

    public static JsonNode getGbsettingsSectionsProgressbarImageNode(String columns) {
        return getObject(getGbsettingsSectionsProgressbar(columns), "image");
    }

    public static GBSettingsImage getGbsettingsSectionsProgressbarImage(String columns) {
        return new GBSettingsImage(getGbsettingsSectionsProgressbarImageNode(columns));
    }

    private static JsonNode getGbsettingsSectionsActionscreens(String columns) {
        return getObject(getGbsettingsSections(columns), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResult(String columns) {
        return getObject(getGbsettingsSectionsActionscreens(columns), "result");
    }

    private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode(String columns) {
        return getObject(getGbsettingsSectionsActionscreensResult(columns), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(24);
        return builder.build();
    }

    public static int getGbsettingsSectionsActionscreensResultIconcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensResult(columns), "iconColor", -1);
    }

    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensResult(columns), "backgroundColor", -16777216);
    }

    public static GBSettingsButton getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(String columns) {
        // This reads from the confirmation node defined just below. Both the button and the
        // confirmation text font live under "actionScreens"/"confirmation".
        return new GBSettingsButton(getObject(getGbsettingsSectionsActionscreensConfirmation(columns), "confirmationButton"));
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmation(String columns) {
        return getObject(getGbsettingsSectionsActionscreens(columns), "confirmation");
    }

    private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode(String columns) {
        return getObject(getGbsettingsSectionsActionscreensConfirmation(columns), "textFont");
    }

    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(26);
        return builder.build();
    }

    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensConfirmation(columns), "backgroundColor", -16777216);
    }

    public static String getGbsettingsSectionsActionscreensConfirmationText(String columns) {
        // When no "text" is configured, the localized reward confirmation string from Languages is
        // used.
        return getString(getGbsettingsSectionsActionscreensConfirmation(columns), "text", Languages.getAreYourSureReward());
    }

    private static JsonNode getGbsettingsSectionsActionscreensQrcode(String columns) {
        return getObject(getGbsettingsSectionsActionscreens(columns), "qrCode");
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(columns), "buttonBackgroundColor", -1);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(String columns) {
        // A gradient object is returned even without a configured gradient. The plain
        // "buttonBackgroundColor" above is read separately.
        JsonNode node = getObject(getGbsettingsSectionsActionscreensQrcode(columns), "buttonBackgroundColorGradient");
        return new GBSettingsGradient(node);
    }

    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String columns) {
        return getColor(getGbsettingsSectionsActionscreensQrcode(columns), "buttonColor", -16777216);
    }

    private static JsonNode getGbsettingsSectionsRewards(String columns) {
        return getObject(getGbsettingsSections(columns), "rewards");
    }

    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(String columns) {
        return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(columns), "template");
    }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor(String columns) {
        // The list background defaults to 0 with opacity 1.0.
        return getColor(getGbsettingsSectionsRewards(columns), "listBackgroundColor", 0);
    }

    public static float getGbsettingsSectionsRewardsListbackgroundopacity(String columns) {
        return getFloat(getGbsettingsSectionsRewards(columns), "listBackgroundOpacity", 1.0F);
    }

    public static int getGbsettingsSectionsRewardsSeparatorcolor(String columns) {
        // The separator color and type fall back to the app-wide separator settings rather than to
        // fixed values.
        return getColor(getGbsettingsSectionsRewards(columns), "separatorColor", getGbsettingsSeparatorcolor());
    }

    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(String columns) {
        return getSeparatorType(getGbsettingsSectionsRewards(columns), "separatorType", getGbsettingsSeparatortype());
    }

    private static JsonNode getGbsettingsSectionsRewardsTitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsRewards(columns), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(columns));
        builder.setDefaultColor(-1);
        // Rewards title and subtitle fonts default to color -1 with sizes 16 and 12.
        builder.setDefaultSize(16);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode(String columns) {
        return getObject(getGbsettingsSectionsRewards(columns), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(columns));
        builder.setDefaultColor(-1);
        builder.setDefaultSize(12);
        return builder.build();
    }

    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode(String columns) {
        return getObject(getGbsettingsSectionsRewards(columns), "giftFont");
    }

    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String columns) {
        GBSettingsFont.Builder builder = GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(columns));
        builder.setDefaultColor(-1);
        // The default size is copied from the rewards detail gift font. Every call therefore
        // builds that second font as well, and a change to the detail gift font's default size
        // also changes this one.
        builder.setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(columns).getSize());
        return builder.build();
    }

    public static int getGbsettingsSectionsRewardsLinkcolor(String columns) {
        return getColor(getGbsettingsSectionsRewards(columns), "linkColor", -1);
    }

    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode(String columns) {
        // Every getter re-walks the settings tree from the columns key on each call. Nothing is
        // cached in this class.
        return getObject(getGbsettingsSectionsRewards(columns), "infosFont");
    }
}
