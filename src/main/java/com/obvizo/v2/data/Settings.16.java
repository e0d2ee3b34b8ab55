package com.obvizo.v2.data;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBLink;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

/**
 * Static accessors that read typed values out of the settings JSON tree, one nested key per call.
 * Each call walks the path again from the root, so nothing is cached in this class.
 */
public class Settings {
    private static final String TAG;


    public static GBSettingsButton getGbsettingsSectionsPushEmptyScreenActivatePushButton(String section) {
        return new GBSettingsButton(getObject(getGbsettingsSectionsPushEmptyScreens(section), "activatePushButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsBuyButton(String section) {
        return new GBSettingsButton(getObject(getGbsettingsSections(section), "buyButton"));
    }


    public static JsonNode getGbsettingsConsent() {
        return getObject(getGbsettings(), "consent");
    }

    public static String getGbsettingsConsentAppId() {
        // If the key is absent, an empty string is returned rather than null.
        return getString(getGbsettingsConsent(), "consentAppId", "");
    }

    public static Boolean getGbsettingsTcFormEnabled() {
        // The terms form is off unless "tcFormEnabled" is true.
        return getBool(getGbsettingsConsent(), "tcFormEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsContact(String section) {
        return getObject(getGbsettingsSections(section), "contact");
    }

    public static GBSettingsIcon getGbsettingsSectionsContactIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsContact(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsShare(String section) {
        return getObject(getGbsettingsSections(section), "share");
    }

    public static GBSettingsIcon getGbsettingsSectionsShareIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsShare(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsTerms(String section) {
        return getObject(getGbsettingsSections(section), "terms");
    }

    public static GBSettingsIcon getGbsettingsSectionsTermsIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsTerms(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsPrivacy(String section) {
        return getObject(getGbsettingsSections(section), "privacy");
    }

    public static GBSettingsIcon getGbsettingsSectionsPrivacyIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsPrivacy(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsLogout(String section) {
        return getObject(getGbsettingsSections(section), "logout");
    }

    public static GBSettingsIcon getGbsettingsSectionsLogoutIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsLogout(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsSettingsIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsSettings(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsSubscribe(String section) {
        return getObject(getGbsettingsSections(section), "subscribe");
    }

    public static GBSettingsIcon getGbsettingsSectionsSubscribeIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsSubscribe(section), "icon"));
    }

    private static JsonNode getGbsettingsSectionsRestore(String section) {
        return getObject(getGbsettingsSections(section), "restore");
    }

    public static GBSettingsIcon getGbsettingsSectionsRestoreIcon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsRestore(section), "icon"));
    }

    /**
     * Share is shown unless "displayShare" is explicitly false.
     */
    public static Boolean getGbsettingsSectionsDisplayShare(String section) {
        return getBool(getGbsettingsSections(section), "displayShare", true);
    }

    /**
     * Push is shown unless "displayPush" is explicitly false.
     */
    public static Boolean getGbsettingsSectionsdisplayPush(String section) {
        return getBool(getGbsettingsSections(section), "displayPush", true);
    }

    public static GBSettingsFont getGbsettingsSectionsSubscribedLabelFont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSections(section), "subscribedLabelFont"));
    }

    public static int getGbsettingsSectionsSubscribedLabelBackgroundColor(String section) {
        // The default 0xFFFFFFFF is opaque white (alpha FF).
        return getColor(getGbsettingsSections(section), "subscribedLabelBackgroundColor", 0xFFFFFFFF);
    }

    /**
     * This path differs from the other section getters. It indexes the object returned by the
     * no-argument getGbsettingsSections() by the section key, instead of calling
     * getGbsettingsSections(section).
     */
    public static JsonNode getGbsettingsSectionsAppsettings(String section) {
        return getObject(getObject(getGbsettingsSections(), section), "appSettings");
    }

    public static GBSettingsFont getGbsettingsSectionsAppsettingsTitlefont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsAppsettings(section), "titleFont"));
    }

    public static int getGbsettingsSectionsAppsettingsOptionselectedcolor(String section) {
        // The default 0xFF000000 is opaque black, unlike the 0x000000 defaults, which have alpha 0
        // and are transparent.
        return getColor(getGbsettingsSectionsAppsettings(section), "optionSelectedColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsAppsettingsListbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsAppsettings(section), "listBackgroundColor", 0xFFFFFFFF);
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDistance(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "distance");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsConsent(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "consent");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsClearcache(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "clearCache");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDeletecache(String section) {
        return getObject(getGbsettingsSectionsAppsettings(section), "deleteCache");
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsDistanceicon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsDistance(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsConsenticon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsConsent(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsClearcacheicon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsClearcache(section), "icon"));
    }

    public static GBSettingsIcon getGbsettingsSectionsAppsettingsDeletecacheicon(String section) {
        return new GBSettingsIcon(getObject(getGbsettingsSectionsAppsettingsDeletecache(section), "icon"));
    }

    public static int getGbsettingsSectionsLogoutButtonColor(String section) {
        return getColor(getGbsettingsSections(section), "logoutButtonColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsLogoutButtonBackgroundColor(String section) {
        // The default 0x000000 has alpha 0, so an unset value draws as fully transparent. The
        // opaque defaults in this class are written 0xFF000000.
        return getColor(getGbsettingsSections(section), "logoutButtonBackgroundColor", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsSectionsLogoutButtonBackgroundColorGradient(String section) {
        return new GBSettingsGradient(getObject(getGbsettingsSections(section), "logoutButtonBackgroundColorGradient"));
    }

    private static JsonNode getGbsettingsSectionsPushSettings(String section) {
        return getObject(getGbsettingsSectionsPush(section), "settings");
    }

    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String section) {
        return getColor(getGbsettingsSectionsPushSettings(section), "listBackgroundColor", 0xFFFFFFFF);
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(section), "textFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String section) {
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(section), "titleFont"));
    }

    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String section) {
        return getColor(getGbsettingsSectionsPushSettings(section), "toggleSelectedColor", 0xFF000000);
    }


    public static JsonNode getGbsettingsRestrictedContent() {
        return getObject(getGbsettings(), "restrictedContent");
    }

    public static JsonNode getGbsettingsRestrictedContentBackground() {
        return getObject(getGbsettingsRestrictedContent(), "background");
    }

    public static int getGbsettingsRestrictedContentBackgroundColor() {
        // The default 0x000000 is transparent black because its alpha byte is 0.
        return getColor(getGbsettingsRestrictedContentBackground(), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentBackgroundColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsRestrictedContentBackground(), "colorGradient"));
    }

    public static String getGbsettingsRestrictedContentShape() {
        return getString(getGbsettingsRestrictedContent(), "shape", "");
    }

    public static float getGbsettingsRestrictedContentRadius() {
        // If "radius" is absent, the radius is 0.
        return getFloat(getGbsettingsRestrictedContent(), "radius", 0);
    }

    /**
     * Maps the raw "shape" string to an enum. Any value not listed, including an empty string,
     * gives SHARP.
     */
    public static SettingsConstants.RestrictedContentShape getRestrictedContentShape(String shape) {

        try {
            // A switch on a null String throws NullPointerException, which the catch below logs,
            // so null input also ends at SHARP.
            switch (shape) {
                case "sharp":
                    return SettingsConstants.RestrictedContentShape.SHARP;
                case "rounded":
                    return SettingsConstants.RestrictedContentShape.ROUNDED;
                case "round":
                    return SettingsConstants.RestrictedContentShape.ROUND;
                case "custom":
                    return SettingsConstants.RestrictedContentShape.CUSTOM;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Restricted content shape impossible to get " + shape);
        }
        // This is the fallback for unknown, empty and null shapes alike, which keeps callers free
        // of null checks.
        return SettingsConstants.RestrictedContentShape.SHARP;
    }

    public static String getGbsettingsRestrictedContentTitleText() {
        // The default is null rather than "", so callers must handle a missing title as null.
        return getString(getGbsettingsRestrictedContent(), "titleText", null);
    }

    public static GBSettingsFont getGbsettingsRestrictedContentTitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(), "titleFont"));
    }

    public static String getGbsettingsRestrictedContentSubtitleText() {
        // The default is null, as it is for the title text, so a missing subtitle comes back as
        // null.
        return getString(getGbsettingsRestrictedContent(), "subtitleText", null);
    }

    public static GBSettingsFont getGbsettingsRestrictedContentSubtitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(), "subtitleFont"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentSubscriptionButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(), "subscriptionButton"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentLoginButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(), "loginButton"));
    }

    public static JsonNode getGbsettingsRestrictedContentObstrusiveBackground() {
        return getObject(getGbsettingsRestrictedContent(), "obstrusiveBackground");
    }

    public static int getGbsettingsRestrictedContentObstrusiveBackgroundColor() {
        // Opaque black by default, and the separate opacity below also defaults to 1.
        return getColor(getGbsettingsRestrictedContentObstrusiveBackground(), "color", 0xFF000000);
    }

    public static float getGbsettingsRestrictedContentObstrusiveBackgroundOpacity() {
        // 1f is the default when "opacity" is absent.
        return getFloat(getGbsettingsRestrictedContentObstrusiveBackground(), "opacity", 1f);
    }

    public static JsonNode getGbsettingsRestrictedContentPremiumSticker() {
        return getObject(getGbsettingsRestrictedContent(), "premiumSticker");
    }

    public static Boolean getGbsettingsRestrictedContentPremiumStickerShowIcon() {
        // The sticker icon is hidden unless "showIcon" is set to true.
        return getBool(getGbsettingsRestrictedContentPremiumSticker(), "showIcon", false);
    }

    public static GBSettingsIcon getGbsettingsRestrictedContentPremiumStickerIcon() {
        return new GBSettingsIcon(getObject(getGbsettingsRestrictedContentPremiumSticker(), "icon"));
    }

    public static int getGbsettingsRestrictedContentPremiumStickerIconColor() {
        return getColor(getGbsettingsRestrictedContentPremiumSticker(), "iconColor", 0xFF000000);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerIconColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsRestrictedContentPremiumSticker(), "iconColorGradient"));
    }

    private static JsonNode getGbsettingsRestrictedContentPremiumStickerLogo() {
        return getObject(getGbsettingsRestrictedContentPremiumSticker(), "logo");
    }

    public static String getGbsettingsRestrictedContentPremiumStickerLogoUrl() {
        // Only the 3x image variant of the logo object is read.
        return getImage3x(getGbsettingsRestrictedContentPremiumStickerLogo());
    }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerBackground() {
        return getObject(getGbsettingsRestrictedContentPremiumSticker(), "background");
    }

    public static int getGbsettingsRestrictedContentPremiumStickerBackgroundColor() {
        // The default 0x000000 has alpha 0, so an unset sticker background is transparent.
        return getColor(getGbsettingsRestrictedContentPremiumStickerBackground(), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsRestrictedContentPremiumStickerBackground(), "colorGradient"));
    }

    /**
     * Works like getRestrictedContentShape, but there is no CUSTOM case here, so "custom" falls
     * back to SHARP.
     */
    public static SettingsConstants.PremiumStickerShape getPremiumStickerShape(String shape) {
        try {
            // A null shape throws from the switch, is logged, and returns SHARP.
            switch (shape) {
                case "sharp":
                    return SettingsConstants.PremiumStickerShape.SHARP;
                case "rounded":
                    return SettingsConstants.PremiumStickerShape.ROUNDED;
                case "round":
                    return SettingsConstants.PremiumStickerShape.ROUND;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Premium sticker shape impossible to get " + shape);
        }
        return SettingsConstants.PremiumStickerShape.SHARP;
    }

    public static String getGbsettingsRestrictedContentPremiumStickerShape() {
        return getString(getGbsettingsRestrictedContentPremiumSticker(), "shape", "");
    }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerDetail() {
        return getObject(getGbsettingsRestrictedContentPremiumSticker(), "detail");
    }

    public static String getGbsettingsRestrictedContentPremiumStickerDetailText() {
        return getString(getGbsettingsRestrictedContentPremiumStickerDetail(), "text", "");
    }

    public static GBSettingsFont getGbsettingsRestrictedContentPremiumStickerDetailTextFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContentPremiumStickerDetail(), "textFont"));
    }

    public static JsonNode getGbsettingsSubscription() {
        return getObject(getGbsettings(), "subscription");
    }

    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsSubscription(), "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionTextFont() {
        return new GBSettingsFont(getObject(getGbsettingsSubscription(), "textFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() {
        return new GBSettingsFont(getObject(getGbsettingsSubscription(), "linkFont"));
    }

    public static int getGbsettingsSubscriptionCloseIconColor() {
        // The default 0x000000 has alpha 0, so a close icon with no configured color is
        // transparent.
        return getColor(getGbsettingsSubscription(), "closeIconColor", 0x000000);
    }

    public static String getGbsettingsSubscriptionShape() {
        return getString(getGbsettingsSubscription(), "shape", "");
    }

    /**
     * "sharp" has no case here. It and every other unmatched or null value reach the SHARP
     * fallback at the end.
     */
    public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape) {
        try {
            // A null shape makes the switch throw, and the catch only logs it before falling
            // through to SHARP.
            switch (shape) {
                case "rounded":
                    return SettingsConstants.SubscriptionShape.ROUNDED;
                case "round":
                    return SettingsConstants.SubscriptionShape.ROUND;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Subscription Style impossible to get " + shape);
        }
        return SettingsConstants.SubscriptionShape.SHARP;
    }

    public static Boolean getGbsettingsSubscriptionShadowEnabled() {
        return getBool(getGbsettingsSubscription(), "shadowEnabled", false);
    }

    public static JsonNode getGbsettingsSubscriptionSeparator() {
        return getObject(getGbsettingsSubscription(), "separator");
    }

    public static int getGbsettingsSubscriptionSeparatorColor() {
        // A missing separator color gives transparent black (alpha 0).
        return getColor(getGbsettingsSubscriptionSeparator(), "color", 0x000000);
    }

    public static JsonNode getGbsettingsSubscriptionBackground() {
        return getObject(getGbsettingsSubscription(), "background");
    }

    public static int getGbsettingsSubscriptionBackgroundColor() {
        // A missing background color gives transparent black (alpha 0).
        return getColor(getGbsettingsSubscriptionBackground(), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionBackgroundColorGradient() {
        return new GBSettingsGradient(getObject(getGbsettingsSubscriptionBackground(), "colorGradient"));
    }

    private static JsonNode getGbsettingsSubscriptionBackgroundImage() {
        return getObject(getGbsettingsSubscriptionBackground(), "image");
    }

    public static String getGbsettingsSubscriptionBackgroundImageUrl() {
        // Only the 3x variant of the background image is used.
        return getImage3x(getGbsettingsSubscriptionBackgroundImage());
    }

    /**
     * The entry order comes from the "subscriptionOrder" string array.
     */
    public static String[] getGbsettingsSubscriptionOrder() {
        return getStringArray(getGbsettingsSubscription(), "subscriptionOrder");
    }

    public static JsonNode getGbsettingsSubscriptionContent() {
        return getObject(getGbsettingsSubscription(), "subscriptionContent");
    }

    private static JsonNode getGbsettingsSubscriptionContentLogo() {
        return getObject(getGbsettingsSubscriptionContent(), "logo");
    }

    public static String getGbsettingsSubscriptionContentLogoUrl() {
        // Only the 3x variant of the logo is used.
        return getImage3x(getGbsettingsSubscriptionContentLogo());
    }

    public static String getGbsettingsSubscriptionContentTitle() {
        return getString(getGbsettingsSubscriptionContent(), "title", "");
    }

    public static String getGbsettingsSubscriptionContentDescription() {
        return getString(getGbsettingsSubscriptionContent(), "description", "");
    }

    public static String getGbsettingsSubscriptionContentTerms() {
        return getString(getGbsettingsSubscriptionContent(), "terms", "");
    }

    public static String[] getGbsettingsSubscriptionLinksOrder() {
        // The keys in this array are meant for getGbsettingsSubscriptionContentLinks(String).
        return getStringArray(getGbsettingsSubscriptionContent(), "linksOrder");
    }

    public static JsonNode getGbsettingsSubscriptionContentLinks() {
        return getObject(getGbsettingsSubscriptionContent(), "links");
    }

    /**
     * The key selects one child of the "links" object, and that child is wrapped in a GBLink.
     */
    public static GBLink getGbsettingsSubscriptionContentLinks(String key) {
        return new GBLink(getObject(getGbsettingsSubscriptionContentLinks(), key));
    }

    /**
     * The no-argument overload returns the whole "subscriptions" object. The String overload below
     * picks one entry from it by type.
     */
    public static JsonNode getGbsettingsSubscriptions() {
        return getObject(getGbsettingsSubscription(), "subscriptions");
    }

    /**
     * The type key selects one child of "subscriptions". Every per-type getter below goes through
     * this method.
     */
    public static JsonNode getGbsettingsSubscriptions(String type) {
        return getObject(getGbsettingsSubscriptions(), type);
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String type) {
        return new GBSettingsFont(getObject(getGbsettingsSubscriptions(type), "titleFont"));
    }

    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String type) {
        return new GBSettingsFont(getObject(getGbsettingsSubscriptions(type), "textFont"));
    }

    public static JsonNode getGbsettingsSubscriptionsBackground(String type) {
        return getObject(getGbsettingsSubscriptions(type), "background");
    }

    public static int getGbsettingsSubscriptionsBackgroundColor(String type) {
        // The default 0x000000 has alpha 0, so a type with no background color set is transparent.
        return getColor(getGbsettingsSubscriptionsBackground(type), "color", 0x000000);
    }

    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String type) {
        return new GBSettingsGradient(getObject(getGbsettingsSubscriptionsBackground(type), "colorGradient"));
    }

    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String type) {
        return new GBSettingsButton(getObject(getGbsettingsSubscriptions(type), "actionButton"));
    }

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContent(String type) {
        return getObject(getGbsettingsSubscriptions(type), "subscriptionContent");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String type) {
        return getString(getGbsettingsSubscriptionsSubscriptionContent(type), "title", "");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String type) {
        return getString(getGbsettingsSubscriptionsSubscriptionContent(type), "description", "");
    }

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContentActionButton(String type) {
        return getObject(getGbsettingsSubscriptionsSubscriptionContent(type), "actionButton");
    }

    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String type) {
        return getString(getGbsettingsSubscriptionsSubscriptionContentActionButton(type), "title", "");
    }

}
